// Stand-in for the Android support library's ContextCompat under the obfuscated name Bead16 calls:
// c(Context, int) is getColor, the colour of a resource id.
package android.support.v4.b;

import android.content.Context;

public class a_2 {
    public static int c(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
