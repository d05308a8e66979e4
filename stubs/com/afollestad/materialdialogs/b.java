// Stand-in for the material-dialogs library's DialogAction under the obfuscated name that GameOnline's
// f.k callback takes; the values are DialogAction's.
package com.afollestad.materialdialogs;

public interface b {
}
