/*
 * Turns a computed board layout into drawing: it scales and crops the background and header
 * images, builds the Paint objects used elsewhere, and strokes the board's 20 lines. All state is
 * static, so the constructor must run first to store the Context and sharedPaint that the bitmap
 * helpers and drawSegment read. drawBoard then stores the canvas and coordinate arrays in statics
 * before drawing each segment from them.
 */
package circle.game.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import circle.game.bead16aq.R;
import circle.game.font.FontFiles;

public class BoardPainter {

   private static float density;

   private static int[][] xs;
   private static int[][] ys;
   private static Context context;
   private static Canvas canvas;


   /**
    * Black line paint built by the constructor; drawSegment strokes every board line with it.
    */
   static Paint sharedPaint;

   /**
    * Sets statics shared by every instance, so the last Context passed in is the one the static
    * bitmap helpers load resources with.
    */
   public BoardPainter(Context context) {
      BoardPainter.context = context;
      this.sharedPaint = createBlackPaint();
      DisplayMetrics metrics = context.getResources().getDisplayMetrics() ;
      density = metrics.density;
   }

   /**
    * Each ratio divides back out, so the result is exactly screenWidth by screenHeight after
    * rounding, stretched whatever the image's aspect ratio: a 1000x2000 image on a 480x800 screen
    * becomes 480x800.
    */
   public static Bitmap scaledBackground(float screenWidth, float screenHeight) {
      Bitmap original = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.background);
      float ratio1 = original.getHeight() / screenHeight;
      float ratio2 = original.getWidth() / screenWidth;
      float finalwidth = original.getWidth() / ratio2;
      float finalheight = original.getHeight() / ratio1;

      return Bitmap.createScaledBitmap(original, Math.round(finalwidth),
              Math.round(finalheight), true);
   }

   /**
    * Requires border + borderY below the scaled height, or createBitmap throws; viewHeight is unused
    * here.
    */
   public static Bitmap croppedBackground(float screenWidth, float viewHeight, float screenHeight, int border, int borderY) {
      Bitmap original = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.background);
      float ratio1 = original.getHeight() / screenHeight;
      float ratio2 = original.getWidth() / screenWidth;
      original = Bitmap.createScaledBitmap(original, Math.round(original.getWidth() / ratio2),
              Math.round(original.getHeight() / ratio1), true);

      // crop "border" pixels from the top and "borderY" pixels from the bottom
      return Bitmap.createBitmap(original, 0, border, original.getWidth(),
              original.getHeight() - border - borderY);
   }

   public static Bitmap headerBitmap(int width) {
      Bitmap originalHeader = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.header);
      // Height is the fixed headerHeight in raw pixels, not converted from dp.
      return Bitmap.createScaledBitmap(originalHeader, width,
              GameConstants.headerHeight, true);
   }

   public static Bitmap iconBitmap(Integer iconId) {
      Bitmap original = BitmapFactory.decodeResource(context.getResources(),
              iconId);
      int w = original.getWidth();
      // Output is square at the original width, so a non-square icon has its height stretched or
      // squashed to match.
      return Bitmap.createScaledBitmap(original, w, w, true);
   }

   public static Paint createBlackPaint() {
      Paint blackPaint = new Paint();
      blackPaint.setColor(GameConstants.lineColor);
      blackPaint.setStrokeWidth(GameConstants.lineWidth);
      blackPaint.setAntiAlias(true);
      return blackPaint;
   }

   /**
    * Function to specify Font and color for Labels
    */
   public static Paint createLabelPaint(final Context context) {
      Typeface face = Typeface.createFromAsset(context.getAssets(),
              FontFiles.fireyeFont);
      Paint textPaint = new Paint();
      textPaint.setColor(Color.BLACK);
      textPaint.setTextSize(20.0F);
      textPaint.setTypeface(face);
      textPaint.setAntiAlias(true);
      return textPaint;
   }

   /**
    * Relies on drawBoard having set canvas, xs and ys first; indexes are [row][column] into the
    * layout arrays.
    */
   private static void drawSegment(int iFrom, int jFrom, int iTo, int jTo) {
      canvas.drawLine(xs[iFrom][jFrom], ys[iFrom][jFrom], xs[iTo][jTo], ys[iTo][jTo], sharedPaint);
   }

   public static Paint createRedPaint() {
      Paint paint = new Paint();
      paint.setColor(Color.RED);
      paint.setStrokeWidth(GameConstants.lineWidth);
      paint.setAntiAlias(true);
      return paint;
   }

   public static Paint createLargeTextPaint(final Context context) {
      Typeface face = Typeface.createFromAsset(context.getAssets(),
              FontFiles.xcelsionFont);
      Paint textPaint = new Paint();
      textPaint.setColor(Color.BLACK);
      textPaint.setTextSize(24.0F);
      textPaint.setTypeface(face);
      textPaint.setAntiAlias(true);
      return textPaint;
   }

   public static Paint createBluePaint() {
      Paint paint = new Paint();
      paint.setColor(Color.BLUE);
      paint.setAntiAlias(true);
      return paint;
   }

   public static Paint createBlueTextPaint(final Context context) {
      Typeface face = Typeface.createFromAsset(context.getAssets(),
              FontFiles.xcelsionFont);
      Paint textPaint = new Paint();
      textPaint.setColor(Color.BLUE);
      textPaint.setTextSize(18.0F);
      textPaint.setTypeface(face);
      textPaint.setAntiAlias(true);
      return textPaint;
   }

   public static Paint createGreenPaint() {
      Paint paint = new Paint();
      paint.setColor(Color.GREEN);
      paint.setAntiAlias(true);
      return paint;
   }

   public static Paint createGreenTextPaint(final Context context) {
      Typeface face = Typeface.createFromAsset(context.getAssets(),
              FontFiles.xcelsionFont);
      Paint textPaint = new Paint();
      textPaint.setColor(Color.GREEN);
      textPaint.setTextSize(18.0F);
      textPaint.setTypeface(face);
      textPaint.setAntiAlias(true);
      return textPaint;
   }

   public static Paint createRedStrokePaint() {
      Paint paint = new Paint();
      paint.setColor(Color.RED);
      paint.setStrokeWidth(GameConstants.strokeWidth);
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      return paint;
   }

   /**
    * Function to create the Outline color stroke Paint
    */
   public static Paint createOutlinePaint() {
      Paint paint = new Paint();
      paint.setColor(GameConstants.outlineColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(GameConstants.outlineWidth);
      paint.setAntiAlias(true);
      return paint;
   }

   /**
    * Expects 9x5 [row][column] arrays whose cells at each segment end are filled, as computeLayout
    * does for the cells used here.
    */
   public void drawBoard(Canvas canvas, int[][] xs, int[][] ys) {
      this.canvas = canvas;
      this.xs = xs;
      this.ys = ys;
      // The first ten segments are the five grid rows and the five columns; column 2 runs from row
      // 0 to row 8, through both triangles.
      drawSegment(2, 0, 2, 4);
      drawSegment(2, 0, 6, 0);
      drawSegment(6, 0, 6, 4);
      drawSegment(2, 4, 6, 4);
      drawSegment(3, 0, 3, 4);
      drawSegment(4, 0, 4, 4);
      drawSegment(5, 0, 5, 4);
      drawSegment(2, 1, 6, 1);
      drawSegment(0, 2, 8, 2);
      drawSegment(2, 3, 6, 3);
      drawSegment(2, 0, 6, 4);
      drawSegment(2, 4, 6, 0);
      // These four run from the ends of middle row 4 to the outer corners of rows 0 and 8; with
      // the example layout, (4,0) to (0,4) passes through the grid point at (2,2).
      drawSegment(4, 0, 0, 4);
      drawSegment(4, 0, 8, 4);
      drawSegment(0, 0, 4, 4);
      drawSegment(4, 4, 8, 0);
      // The last four close the triangles with the horizontal lines of rows 0, 1, 8 and 7.
      drawSegment(0, 0, 0, 4);
      drawSegment(1, 1, 1, 3);
      drawSegment(8, 0, 8, 4);
      drawSegment(7, 1, 7, 3);
   }
}
