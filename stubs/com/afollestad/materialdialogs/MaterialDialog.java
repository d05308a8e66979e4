// Stand-in for the material-dialogs library's MaterialDialog under its plain names (BaseActivity):
// the same dialog and builder as f and f.a, with the callback under its plain name.
package com.afollestad.materialdialogs;

import android.content.Context;

public class MaterialDialog extends f {

    MaterialDialog(f.a builder) {
        super(builder);
    }

    public static class Builder extends f.a {
        public Builder(Context context) {
            super(context);
        }
    }

    public interface SingleButtonCallback extends f.k {
        void onClick(MaterialDialog dialog, DialogAction which);

        @Override
        default void a(f dialog, b which) {
            onClick((MaterialDialog) dialog, (DialogAction) which);
        }
    }
}
