/*
 * Computes pixel centres for the board's 9-by-5 cell grid from the screen size and fills two
 * arrays that GameView hands to its GameBoard as xCoords and yCoords. layout must run before the
 * getters return useful values. Every field is static, so all instances share one context, one
 * layout and one pair of arrays, and each layout call overwrites them.
 */
package circle.game.board4;

import android.content.Context;

import circle.game.graphics.GameConstants;

public class PositionGrid {
    private static Context context;
    private static int innerWidth;
    private static int innerHeight;
    private static int stepX;
    private static int stepY;
    public static int[][] xPositions=new int[9][5];
    public static int[][] yPositions=new int[9][5];
    private static int paddingX, paddingY;

    public PositionGrid(Context ctx){
        context = ctx;
    }

    /**
     * Example: width 1000 and side padding 100 give a usable width of 800 and a column step of
     * 200, so columns fall at x = 100, 300, 500, 700 and 900. Height 1600 and top padding 100 give
     * a row step of 1400/6 = 233. Cells that are not assigned keep zero.
     */
    public void layout(int screenWidth, int screenHeight){

        paddingX = GameConstants.dpToPx(context, GameConstants.buttonSize);
        paddingY = GameConstants.dpToPx(context,GameConstants.labelSize);

        innerWidth = (screenWidth - paddingX * 2) / 2;
        innerHeight = (screenHeight - paddingY * 2) / 3;

        stepX = innerWidth / 2;
        stepY = innerHeight / 2;

        // central grid, rows 2 to 6
        for (int row=2; row<7; row++){
            for (int col=0; col<5; col++){
                xPositions[row][col] = paddingX + stepX * col ;
                yPositions[row][col] = paddingY + stepY * (row - 1) ;
            }
        }
        // top section, rows 0 and 1
        xPositions[0][0] = xPositions[2][1];
        yPositions[0][0] = paddingY;
        xPositions[0][2] = xPositions[2][2]; 
        yPositions[0][2] = paddingY;
        xPositions[0][4] = xPositions[2][3];
        yPositions[0][4] = paddingY;

        // Row 1 lies halfway between row 0 and the centre of row 2; in the example, cell (1,1) is
        // at x = (300+500)/2 = 400 and y = (100+333)/2 = 216.
        xPositions[1][1] = (xPositions[0][0] + xPositions[2][2]) / 2;
        yPositions[1][1] = (yPositions[0][0] + yPositions[2][2]) / 2;

        xPositions[1][2] = xPositions[2][2]; 
        yPositions[1][2] = yPositions[1][1]; 

        xPositions[1][3] = (xPositions[0][4] + xPositions[2][2]) / 2;
        yPositions[1][3] = yPositions[1][1]; 

        // bottom section, rows 7 and 8
        xPositions[8][0] = xPositions[2][1];
        yPositions[8][0] = screenHeight - paddingY;
        xPositions[8][2] = xPositions[2][2]; 
        yPositions[8][2] = yPositions[8][0];
        xPositions[8][4] = xPositions[2][3];
        yPositions[8][4] = yPositions[8][0];

        xPositions[7][1] = xPositions[1][1]; 
        // Row 7 lies halfway between row 8 and row 6; in the example, (1500+1265)/2 = 1382. Its x
        // values are copied from row 1.
        yPositions[7][1] = (yPositions[8][0] + yPositions[6][2]) / 2;
        xPositions[7][2] = xPositions[1][2]; 
        yPositions[7][2] = yPositions[7][1];
        xPositions[7][3] = xPositions[1][3]; 
        yPositions[7][3] = yPositions[7][1];
    }

    public int[][] getXPositions() {
        return xPositions;
    }

    public int[][] getYPositions() {
        return yPositions;
    }
}
