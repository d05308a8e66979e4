/*
 * Toast-like popup that shows one message at the bottom of the screen in the Arapey font asset,
 * with no dimming. It dismisses itself two seconds after creation.
 */
package circle.game.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.font.FontFiles;

public class MessageDialog extends BaseDialog {

    private Context context;
    private String message;
    /**
     * Public, but it is assigned only in onCreate, so it is null until the dialog has been shown.
     */
    public TextView messageView;
    CountDownTimer timer;

    public MessageDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    public void styleDialog() {
        getWindow().getAttributes().windowAnimations = R.style.ChatReceiveDialogAnimation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_receive);
        styleDialog();
        messageView = (TextView) findViewById(R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                FontFiles.arapeyFont));
        messageView.setText(message);
        // The one-second ticks do nothing; only onFinish at 2000 ms matters.
        timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                dismiss();
            }
        }.start();
    }
}
