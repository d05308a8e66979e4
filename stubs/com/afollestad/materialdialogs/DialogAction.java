// Stand-in for the material-dialogs library's DialogAction under its plain name (BaseActivity): the
// button a dialog's callback reports; b is the same type under its obfuscated name.
package com.afollestad.materialdialogs;

public enum DialogAction implements b {
    POSITIVE, NEGATIVE
}
