package unnamed;

import android.net.Uri;

public final class CountryFlagKt {
    public static final Uri toCountryFlag(String str) {
        o.j.b.g.e(str, "$this$toCountryFlag");
        Uri parse = Uri.parse("file:///android_asset/flag/" + str + ".webp");
        o.j.b.g.d(parse, "Uri.parse(\"file:///android_asset/flag/$this.webp\")");
        return parse;
    }
}
