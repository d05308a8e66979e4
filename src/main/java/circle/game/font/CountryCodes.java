package circle.game.font;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import circle.game.bead16aq.R;

/**
 * Lower-case ISO country codes to flag drawables and English country names.
 */
public class CountryCodes {

    private static final Map<String, Integer> flags = new HashMap<>();

    static {
        flags.put("bd", R.drawable.bd);
        flags.put("nz", R.drawable.nz);
        flags.put("us", R.drawable.us);
        flags.put("gb", R.drawable.gb);
    }

    // Any other code, "unknown", "" or null gets the unknown flag.
    public static int flagResource(String countryCode) {
        Integer flag = flags.get(countryCode);
        return flag == null ? R.drawable.unknown : flag;
    }

    public static String countryName(String countryCode) {
        return new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH);
    }
}
