/*
 * Computes pixel positions for a board of 9 rows by 5 columns, indexed [row][column]: rows 2 to 6
 * form a full 5x5 grid, and rows 0-1 and 7-8 hold narrower triangles above and below it.
 * computeLayout writes into the static xs and ys arrays, so all instances share one layout, and
 * the getters hand out those same arrays, which hold nothing useful until computeLayout has run.
 */
package circle.game.graphics;

import android.content.Context;

/**
 * Class for the Board Layout
 */
public class BoardLayout {


   public static int[][] xs; //Dimension 9x5
   public static int[][] ys; //Dimension 9x5

   private static int marginX;
   private static int marginY;
   private static int spanX;
   private static int spanY;
   private static int stepX;
   private static int stepY;

   private static Context context;

   static {
      xs = new int[9][5];
      ys = new int[9][5];
   }

   public BoardLayout(Context context) {
      BoardLayout.context = context;
   }

   /**
    * Method responsible for the dimensioning of the game Board, having
    * the horizontal/vertical screen width/height
    */
   public void computeLayout(int screenWidth, int screenHeight) {
      marginX = GameConstants.horizontalMargin;
      marginY = GameConstants.verticalMargin;
      // Example: width 480 with margin 40 gives spanX 200 and stepX 100, so columns sit at x 40,
      // 140, 240, 340, 440; height 800 with margin 90 gives stepY 103 and grid rows from y 193 to
      // 605.
      spanX = (screenWidth - 2 * marginX) / 2;
      spanY = (screenHeight - 2 * marginY) / 3;
      stepX = spanX / 2;
      stepY = spanY / 2;
      for (int i = 2; i < 7; i++)
         for (int j = 0; j < 5; j++) {
            xs[i][j] = marginX + stepX * j;
            ys[i][j] = marginY + stepY * (i - 1);
         }
      // top rectangle
      xs[0][0] = xs[2][1];
      ys[0][0] = marginY;
      xs[0][2] = xs[2][2];
      ys[0][2] = marginY;
      xs[0][4] = xs[2][3];
      ys[0][4] = marginY;
      // Only columns 0, 2 and 4 of rows 0 and 8 and columns 1 to 3 of rows 1 and 7 are set; row 1
      // uses midpoints, e.g. x (140 + 240) / 2 = 190.
      xs[1][1] = (xs[0][0] + xs[2][2]) / 2;
      ys[1][1] = (ys[0][0] + ys[2][2]) / 2;
      xs[1][2] = xs[2][2];
      ys[1][2] = (ys[1][1]);
      xs[1][3] = (xs[0][4] + xs[2][2]) / 2;
      ys[1][3] = (ys[1][1]);
      // bottom rectangle
      xs[8][0] = xs[2][1];
      // Anchored to the screen edge rather than to marginY + 6 * stepY, so integer truncation can
      // shift it: 710 here against 708 in the example.
      ys[8][0] = screenHeight - marginY;
      xs[8][2] = xs[2][2];
      ys[8][2] = (ys[8][0]);
      xs[8][4] = xs[2][3];
      ys[8][4] = (ys[8][0]);
      xs[7][1] = xs[1][1];
      ys[7][1] = (ys[8][0] + ys[6][2]) / 2;
      xs[7][2] = xs[1][2];
      ys[7][2] = (ys[7][1]);
      xs[7][3] = xs[1][3];
      ys[7][3] = (ys[7][1]);
   }

   public int[][] getXs() {
      return xs;
   }

   public int[][] getYs() {
      return ys;
   }
}
