// Stand-in for the material-dialogs library's DialogAction: the button a dialog's callback reports.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
