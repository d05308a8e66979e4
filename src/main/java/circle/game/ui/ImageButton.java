package circle.game.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A bitmap button drawn on a board surface (not a View): the board draws it in onDraw and tests
 * its bounds against a tap.
 */
public class ImageButton {
    public Rect bounds = new Rect();
    private int size;
    private Bitmap bitmap;

    public ImageButton(int size, Bitmap bitmap) {
        this.size = size;
        this.bitmap = bitmap;
    }

    /**
     * Places the top-left corner; the bounds are a square of the given size.
     */
    public void setPosition(int x, int y) {
        bounds.set(x, y, x + size, y + size);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
    }
}
