#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied every AAR
# (main and test scope) into target/aar/.
#  1. unpacks each AAR into target/aar/<name>/ with unzip (apt package unzip), and unpacks its
#     classes.jar (+ libs/*.jar) into target/classes, so kotlinc, javac and surefire all see them.
#     (Needs Kotlin 2.x: Kotlin 1.9's K1 cannot resolve nested classes that sit in its own -d dir.)
#  2. compiles app + library resources with Debian's aapt (Android 10) into target/app-res.apk,
#     writing R.java for the app package and for every library package (--extra-packages).
set -euo pipefail
basedir=$1; target=$2
aar_dir=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null || { echo "needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/generated-sources/aapt"
res_args=(-S "$basedir/src/main/res")
pkgs=()
for f in "$aar_dir"/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 predates two things aapt2-era AARs use in values XML:
    #  <id name="x"/>                               -> <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/> (no format on framework attrs)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
# the app's assets and the stand-in data of stubs/assets (aapt takes one -A per folder)
for a in "$basedir/src/main/assets" "$basedir/stubs/assets"; do
  [ -d "$a" ] && assets+=(-A "$a")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/aapt" \
  --extra-packages "$extra" \
  -F "$target/app-res.apk"
