/*
 * Builds its own horizontal bar in code: a weighted message, a hidden action button and a touch
 * listener for swiping. make finds a FrameLayout above the anchor to hold it, the setters
 * configure it in chained calls, and show adds it at the top of that frame and schedules the
 * timeout. Every dismiss path ends in the private dismiss, which removes the view and tells the
 * callback.
 */
package circle.game.ui.tsnackbar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import circle.game.bead16aq.R;

/**
 * A snackbar shown at the top of the screen: a message (id snackbar_text), an optional action and
 * icon, dismissed by the action, a swipe, its duration or dismiss(). A duration is one of the
 * LENGTH_ values or else milliseconds.
 */
public class TSnackbar {
    /**
     * LENGTH_LONG is 0, so a duration of 0 ms cannot be asked for; show turns it into 2750 ms.
     */
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView messageView;
    private final Button actionView;
    private final int duration;
    private Callback callback;
    /**
     * Raw X of the last touch-down; each move shifts the bar by the distance from it.
     */
    private float downX;

    /**
     * Called when the snackbar goes away, with the dismiss event.
     */
    public static abstract class Callback {
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;

        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(Color.DKGRAY);
        // 12 dp on every side; at density 3.0 that is 36 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        messageView = new TextView(parent.getContext());
        // The fixed id lets code holding getView() find the message with findViewById.
        messageView.setId(R.id.snackbar_text);
        messageView.setText(text);
        messageView.setTextColor(Color.WHITE);
        // Width 0 with weight 1, so the message takes whatever space the action button leaves.
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        actionView = new Button(parent.getContext());
        // Gone until setAction, so a plain snackbar has no empty button taking space.
        actionView.setVisibility(View.GONE);
        view.addView(actionView);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(event.getRawX() - downX);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A swipe counts once the finger has moved more than a third of the width
                    // either way; on a 900 px bar that is over 300 px, and anything shorter snaps
                    // the bar back.
                    if (Math.abs(event.getRawX() - downX) > v.getWidth() / 3) {
                        dismiss(Callback.DISMISS_EVENT_SWIPE);
                    } else {
                        v.setTranslationX(0);
                    }
                }
                // Every event is consumed, including the down, so the move and up events keep
                // arriving here.
                return true;
            }
        });
    }

    /**
     * The snackbar goes into the screen's content frame that holds the given view.
     */
    public static TSnackbar make(View anchor, CharSequence text, int duration) {
        View parent = anchor;
        // Stops at the anchor itself if it is a FrameLayout, at its nearest FrameLayout ancestor,
        // or else at the topmost view reached.
        while (!(parent instanceof FrameLayout) && parent.getParent() instanceof View) {
            parent = (View) parent.getParent();
        }
        return new TSnackbar((ViewGroup) parent, text, duration);
    }

    /**
     * The action dismisses the snackbar after calling the listener.
     */
    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the bar is removed with the action event.
                listener.onClick(v);
                dismiss(Callback.DISMISS_EVENT_ACTION);
            }
        });
        return this;
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    /** A drawable before the message, sizeDp wide and high. */
    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        Drawable icon = parent.getResources().getDrawable(drawableRes, null);
        // For 24 dp at density 2.0 this gives a 48 px square; setBounds is needed because
        // setCompoundDrawables draws the drawable with the bounds it already has.
        int size = (int) (sizeDp * parent.getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        messageView.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    /** In pixels. */
    public TSnackbar setIconPadding(int padding) {
        messageView.setCompoundDrawablePadding(padding);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration != LENGTH_INDEFINITE) {
            // The delay is posted on the bar itself; if it fires after an earlier dismiss, the
            // guard in dismiss makes it do nothing.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(Callback.DISMISS_EVENT_TIMEOUT);
                }
            }, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        dismiss(Callback.DISMISS_EVENT_MANUAL);
    }

    private void dismiss(int event) {
        // An already removed bar is left alone, so the callback hears of each shown bar at most
        // once, whichever path comes first.
        if (view.getParent() == null) {
            return;
        }
        parent.removeView(view);
        if (callback != null) {
            callback.onDismissed(this, event);
        }
    }
}
