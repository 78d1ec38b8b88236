/*
 * Builds a file URI for a country's flag, assets flag/<country>.webp; a null country throws.
 */
package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class CountryFlagKt {
    public static final Uri toCountryFlag(String country) {
        Objects.requireNonNull(country, "country");
        return Uri.parse("file:///android_asset/flag/" + country + ".webp");
    }
}
