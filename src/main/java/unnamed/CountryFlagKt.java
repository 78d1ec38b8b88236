package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class CountryFlagKt {
    public static final Uri toCountryFlag(String str) {
        Objects.requireNonNull(str, "$this$toCountryFlag");
        Uri parse = Uri.parse("file:///android_asset/flag/" + str + ".webp");
        Objects.requireNonNull(parse, "Uri.parse(\"file:///android_asset/flag/$this.webp\")");
        return parse;
    }
}
