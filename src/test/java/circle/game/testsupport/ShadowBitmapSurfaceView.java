/*
 * Gives a test a SurfaceView whose drawing it can inspect. getHolder hands every caller the same
 * BitmapHolder, whose lockCanvas draws into one bitmap sized to the view's current layout, and a
 * test reads that bitmap and the posted count afterwards. Callbacks registered through addCallback
 * run only when the test calls fireSurfaceCreated, so no app code learns of a surface until then.
 */
package circle.game.testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-only shadow: Robolectric's own ShadowSurfaceView hands out a FakeSurfaceHolder whose
 * lockCanvas() returns null and which never calls surfaceCreated. This one returns a Canvas
 * on an offscreen Bitmap (the last posted frame is kept) and lets a test fire the callbacks.
 * Use with @Config(shadows = ShadowBitmapSurfaceView.class).
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
    /**
     * The SurfaceView this shadow is attached to, injected by Robolectric; its laid-out width and
     * height size both the bitmap and the surface frame.
     */
    @RealObject private SurfaceView realView;
    private final BitmapHolder holder = new BitmapHolder();

    /**
     * Replaces the parent shadow's holder, so the app's code gets the bitmap-backed holder.
     */
    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public BitmapHolder getBitmapHolder() {
        return holder;
    }

    /** Fires surfaceCreated then surfaceChanged with the view's laid-out size, as a device would. */
    public void fireSurfaceCreated() {
        // Iterates over a copy, so a callback that adds or removes callbacks while being notified
        // does not cause a ConcurrentModificationException.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.callbacks)) {
            cb.surfaceCreated(holder);
        }
        // surfaceChanged runs only after every callback has had surfaceCreated; the sizes are 0 if
        // the view has not been laid out yet.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.callbacks)) {
            cb.surfaceChanged(holder, PixelFormat.RGBA_8888, realView.getWidth(), realView.getHeight());
        }
    }

    public class BitmapHolder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        private Bitmap bitmap;
        /**
         * Counts unlockCanvasAndPost calls, so a test can check how many frames were drawn.
         */
        public int posted;

        public Bitmap getBitmap() {
            return bitmap;
        }

        private Bitmap ensureBitmap() {
            // Clamped to at least 1 because Bitmap.createBitmap rejects a zero size; an unlaid-out
            // 0x0 view gets a 1x1 bitmap.
            int w = Math.max(1, realView.getWidth());
            int h = Math.max(1, realView.getHeight());
            // The bitmap is reused while the size is unchanged, so each frame draws over the
            // previous one; a resize swaps in a new blank bitmap.
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        /**
         * Each lock wraps the same bitmap in a new Canvas; the dirty rect of the other overload is
         * ignored.
         */
        @Override public Canvas lockCanvas() { return new Canvas(ensureBitmap()); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Posting only counts the frame; the pixels are already in the bitmap.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, realView.getWidth(), realView.getHeight()); }
        /**
         * Gives null, so code that needs a real Surface from this holder gets none.
         */
        @Override public Surface getSurface() { return null; }
    }
}
