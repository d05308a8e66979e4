package circle.game.ui.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The replay / new match button of the online result panel; ShimmerAnimator makes it shimmer.
 */
public class ShimmerButton extends Button {

    public ShimmerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
