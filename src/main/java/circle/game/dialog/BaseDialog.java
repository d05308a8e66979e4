/*
 * Base dialog for EmoticonDialog, InfoDialog and MessageDialog. styleDialog gives a full-width
 * window with a custom animation and no background dim. The default onCreate only makes the window
 * full screen with no title; those subclasses replace onCreate and call their own styleDialog
 * override.
 */
package circle.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import circle.game.bead16aq.R;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public void styleDialog() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().windowAnimations = R.style.YourTurnDialogAnimation;
        getWindow().setAttributes(layoutParams);
        // The attributes are read again after the first setAttributes, so the dim change is
        // applied on top of the width and animation just set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }

    public void enableFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableFullscreen();
    }
}
