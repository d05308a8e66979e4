// Stand-in for the mod tool's toast helper that Bead16 calls at start: shows one toast naming the app.
package com.a.a;

import android.content.Context;
import android.widget.Toast;

public class mToast {
    public static void mShowCustomToast(Context context) {
        Toast.makeText(context, context.getApplicationInfo().loadLabel(context.getPackageManager()),
                Toast.LENGTH_LONG).show();
    }
}
