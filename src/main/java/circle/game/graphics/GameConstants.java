/*
 * Holds mutable static settings shared by the drawing code, plus helpers that turn dp sizes into
 * pixels and pick random numbers in a fixed range.
 */
package circle.game.graphics;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.util.Random;

public class GameConstants {
           

   public static int startingBeads = 16;
   public static int headerHeight = 60;
   public static int horizontalMargin = 40;
   /**
    * Computed once at class load (60 * 1.5 = 90), so changing headerHeight later does not update
    * it.
    */
   public static int verticalMargin = (int) (headerHeight * 1.5f);
   public static int buttonSize = 30;
   public static int labelSize = 20;
   public static int lineColor = Color.BLACK;
   public static int outlineColor = Color.BLACK;
   public static int lineWidth = 2;
   public static int strokeWidth = 2;
   public static int outlineWidth = 2;
   public static int beadRadiusDp = 10; //dp = density-independent pixels
   public static int markerRadiusDp = 14; //dp = density-independent pixels
   public static int shortDelayMs = 5000;
   public static int longDelayMs = 16000;

   public static int dpToPx(Context context, int dpVal) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Truncates: density 2.625 turns 10 dp into 26.25, stored as 26.
      return (int) (dpVal * metrics.density);
   }

   public static int getBeadRadiusPx(Context context) {
      return dpToPx(context, beadRadiusDp);
   }

   public static int getMarkerRadiusPx(Context context) {
      return dpToPx(context, markerRadiusDp);
   }


   /**
    * MinRandom
    */
   public static int minRandom;
   /**
    * MaxRandom
    */
   public static int maxRandom;

   static {
      minRandom = 35;
      maxRandom = 45;
   }

   /**
    * Function to generate a random value between MinRandom and MaxRandom
    * both included
    */
   public static int randomInRange() {
      // nextInt(11) returns 0 to 10, so the result is 35 to 45 inclusive; if minRandom exceeds
      // maxRandom the bound is not positive and nextInt throws.
      return new Random().nextInt(maxRandom - minRandom + 1) + minRandom;
   }

   public static int randomEvenValue() {
      // Doubling yields only even values, from 70 to 90.
      return randomInRange() * 2;
   }

}
