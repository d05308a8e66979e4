/*
 * Short-lived popup that shows one emoticon image near a player's side of the screen and closes
 * itself 800 milliseconds after creation. The side string chooses the corner and animation, and
 * the offsets shift the window from that corner. The name is turned into a drawable through
 * Backgrounds.idFor.
 */
package circle.game.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import circle.game.bead16.GameOnline;
import circle.game.bead16aq.R;
import circle.game.font.Backgrounds;

public class EmoticonDialog extends BaseDialog {

    String side, emoticonName;
    int offsetX, offsetY;
    private Context context;
    CountDownTimer timer;
    GameOnline game;

    public EmoticonDialog(Context context, String side, String emoticonName,
                          int offsetX, int offsetY) {
        super(context);
        this.context = context;
        game = (GameOnline) context;
        this.side = side;
        this.emoticonName = emoticonName;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * "me" anchors top-left with the send animation, and "opp" anchors top-right with the receive
     * animation. Any other side keeps the window's default gravity and animation, with only the
     * offsets and zero dim applied.
     */
    @Override
    public void styleDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        params.x = offsetX;
        params.y = offsetY;
        if (side.equals("me")) {
            getWindow().getAttributes().windowAnimations = R.style.EmoticonSendAnimation;
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (side.equals("opp")) {
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().getAttributes().windowAnimations = R.style.EmoticonReceiveAnimation;
        }
        getWindow().setAttributes(params);
        // A transparent window background leaves only the emoticon image visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_emoticon_display);
        ImageView imageView = (ImageView) findViewById(R.id.emo);
        imageView.setBackgroundResource(Backgrounds.idFor(emoticonName));
        styleDialog();
        // The tick interval equals the total, so onTick has nothing to do and onFinish dismisses
        // the dialog after 800 ms.
        timer = new CountDownTimer(800, 800) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                dismiss();
            }
        }.start();
    }
}
