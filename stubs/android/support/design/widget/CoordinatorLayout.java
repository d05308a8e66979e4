// Stand-in for the Android design support library's CoordinatorLayout: a FrameLayout that GameOnline's
// layout holds and that Snackbar shows its bar in.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
