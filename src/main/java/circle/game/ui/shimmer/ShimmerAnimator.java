package circle.game.ui.shimmer;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Draws the eye to a view: its brightness fades down and back up once per duration, repeated
 * the given number of times after the first run.
 */
public class ShimmerAnimator {
    private long duration = 1000;
    private int repeatCount = 0;

    public ShimmerAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ShimmerAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public void start(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.start();
    }
}
