/*
 * Keeps a 9 by 5 grid of cell codes and changes it through move strings, where parseMove turns
 * each digit into an int and leaves '-' as 0. In those strings, indices 0-3 are the from and to
 * cells and 5-6 the jumped cell. initBoard fills the grid, the query methods check it against the
 * lists in CodeTables, and the move methods change it through moveCell. playNextMove sends
 * encode() output to MoveSolver and applies the answer, and the pause methods block the calling
 * thread.
 */
package circle.game.board2;

import android.content.Context;

import circle.game.board.CodeTables;

import java.util.Arrays;
import java.util.List;

public class Board {

    /**
     * xCoords and yCoords hold per-cell screen positions for findNearestCell. pieces holds cell
     * codes: 333 is empty, 111 is what isPlayerA tests for and 222 is what isPlayerB tests for.
     */
    public int[][] xCoords, yCoords, pieces;
    public static int startingSide;
    public int boardX, boardY;
    public int cellWidth, cellHeight;
    Context context;

    public Board(Context context) {
        xCoords = new int[9][5];
        yCoords = new int[9][5];
        pieces = new int[9][5];
        this.context = context;
    }

    /**
     * Accepts only a 222 piece at indices 0-1 jumping a 111 piece at 5-6 onto an empty cell at
     * 2-3, so a capture by 111 is never accepted.
     */
    private boolean isMoveValid(String moves) {
        boolean playerA = false, empty = false, playerB = false;
        int code[] = parseMove(moves);

        if (isPlayerB(code[0], code[1]) && isEmpty(code[2], code[3]) && isPlayerA(code[5], code[6])) {
            playerB = true;
        }
        if (isEmpty(code[2], code[3])) {
            empty = true;
        }
        if (isPlayerA(code[5], code[6])) {
            playerA = true;
        }

        return playerB && empty && playerA;
    }

    /**
     * Joins cells with ',' and rows with '-', trimming each trailing separator. For example, a row
     * of five 111 cells becomes "111,111,111,111,111".
     */
    public String encode() {
        int[][] board = pieces;
        String code = "";
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 5; c++) {
                int val = board[r][c];
                code += val + ",";
            }
            code = code.substring(0, code.length() - 1);
            code += "-";
        }
        return code.substring(0, code.length() - 1);
    }

    /**
     * Each move must carry its jumped cell, since applyCapture clears it. The two-second wait
     * comes after the whole list.
     */
    public void applyMoves(List<String> moves) {
        for (String move : moves) {
            applyCapture(move);
        }
        pauseLong();
    }

    public boolean isSameCell(int r1, int c1, int r2, int c2) {
        return r1 == r2 && c1 == c2;
    }

    // Method to find the nearest cell given x, y coordinates
    public int[] findNearestCell(int x, int y) {

        int[] ret = new int[2];
        int r = 0, c = 0, diffX = 32768, diffY = 32768;

        for (int rr = 0; rr < 9; rr++) {
            for (int cc = 0; cc < 5; cc++) {

                int dx = Math.abs(xCoords[rr][cc] - x);
                int dy = Math.abs(yCoords[rr][cc] - y);

                // A cell replaces the best only when it is no farther on both axes, so one nearer
                // in x but farther in y is skipped. With >=, a later tie wins.
                if (diffX >= dx && diffY >= dy) {
                    r = rr;
                    c = cc;
                    diffX = dx;
                    diffY = dy;
                }
            }
        }
        ret[0] = r;
        ret[1] = c;
        return ret;
    }

    /**
     * Example: "4232-33" gives [4,2,3,2,0,3,3]. Any other non-digit makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int[] parseMove(String moves) {
        int[] result = new int[moves.length()];

        for (int i = 0; i < moves.length(); i++) {
            String s = "" + moves.charAt(i);

            if (!s.equals("-")) {
                result[i] = Integer.parseInt("" + moves.charAt(i));
            }
        }
        return result;
    }

    // Method to initialize the game board state
    public void initBoard() {
        // Rows 0-3 start as 111, row 4 as 333 and rows 5-8 as 222. The eight 444 writes below then
        // leave 16 cells each of 111 and 222.
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (i < 4) { //1st four rows
                    pieces[i][j] = 111;
                } else if (i > 4) { //last four rows
                    pieces[i][j] = 222;
                } else {
                    pieces[i][j] = 333; //empty
                }
            }
        }
        pieces[0][1] = 444;
        pieces[0][3] = 444;
        pieces[1][0] = 444;
        pieces[1][4] = 444;
        pieces[7][0] = 444;
        pieces[7][4] = 444;
        pieces[8][1] = 444;
        pieces[8][3] = 444;
    }

    /**
     * Only relocates the bead, so the jumped cell at indices 5-6 keeps its value.
     */
    public void makeMove(String moves) {
        int[] code = parseMove(moves);
        // Move the bead
        moveCell(code[0], code[1], code[2], code[3]);
    }

    public boolean isEmpty(int r2, int c2) {
        return pieces[r2][c2] == 333;
    }

    /**
     * Builds the key from the four digits, so 4,2,3,2 gives "4232". Cell contents are not checked.
     */
    public boolean isKnownMove(int r1, int c1, int r2, int c2) {
        return Arrays.asList(CodeTables.codes).contains(r1 + "" + c1 + r2 + "" + c2);
    }

    /**
     * Needs a string of at least seven characters, or code[5] is out of range.
     */
    public void applyCapture(String moves) {
        int[] code = parseMove(moves);
        moveCell(code[0], code[1], code[2], code[3]);
        pieces[code[5]][code[6]] = 333;
    }

    public boolean isPlayerB(int row, int col) {
        return pieces[row][col] == 222;
    }

    /**
     * Adds an empty landing cell to the isKnownMove lookup, but checks neither the from cell nor
     * any jumped piece.
     */
    public boolean isMoveAllowed(int r1, int c1, int r2, int c2) {
        boolean valid = Arrays.asList(CodeTables.codes).contains(r1 + "" + c1 + r2 + "" + c2);
        boolean isEmpty = isEmpty(r2, c2);
        return valid && isEmpty;
    }

    // Method to count the pieces on board
    public int[] countPieces() {
        // Index 0 counts 222 and index 1 counts 111, while 333 and 444 fall in neither. A fresh
        // board gives [16, 16].
        int[] sum = new int[2];
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 5; c++) {
                if (pieces[r][c] == 222) {
                    sum[0]++;
                } else if (pieces[r][c] == 111) {
                    sum[1]++;
                }
            }
        }
        return sum;
    }

    /**
     * Waits 400 ms, then applies MoveSolver's answer through makeMove unless that answer is empty.
     */
    public void playNextMove() {
        pauseShort();

        String nextmove = MoveSolver.nextMove(encode());
        if (!nextmove.equals("")) {
            makeMove(nextmove);
        }
    }

    public int getCell(int r, int c) {
        return pieces[r][c];
    }

    /**
     * Returns true at the first CodeTables.moves entry starting with "rc" that isMoveValid
     * accepts.
     */
    public boolean hasValidMoveFrom(int r, int c) {

        for (int i = 0; i < CodeTables.moves.length; i++) {
            String move = CodeTables.moves[i];
            String fromCell = move.substring(0, 2);

            if (fromCell.equals(r + "" + c)) {

                //return true if either one of the capture moves is valid
                if (isMoveValid(move)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPlayerA(int row, int col) {
        return pieces[row][col] == 111;
    }

    /**
     * The part before '-' must match exactly. A match counts when the landing cell is empty and
     * the jumped cell is non-empty and differs from the source, and once valid is true no later
     * entry resets it.
     */
    public boolean isCaptureMove(int r1, int c1, int r2, int c2) {
        boolean valid = false;
        String search1 = r1 + "" + c1 + r2 + "" + c2;

        for (int i = 0; i < CodeTables.moves.length; i++) {
            String capture = CodeTables.moves[i];
            String[] split = capture.split("-");
            String fromto = split[0];
            if (fromto.equals(search1)) {
                String jumped = split[1];
                int r3 = Integer.parseInt("" + jumped.charAt(0));
                int c3 = Integer.parseInt("" + jumped.charAt(1));

                int source = getCell(r1, c1);
                int jumpedBead = getCell(r3, c3);

                boolean isEmpty = isEmpty(r2, c2);

                if (isEmpty && source != jumpedBead && jumpedBead != 333) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * For every entry whose from-to part contains the key, it moves the bead and clears that
     * entry's jumped cell. With no match, the board is left unchanged.
     */
    public void applyLinkedMove(int r1, int c1, int r2, int c2) {
        String search1 = r1 + "" + c1 + r2 + "" + c2;
        for (int i = 0; i < CodeTables.moves.length; i++) {
            String capture = CodeTables.moves[i];
            String[] split = capture.split("-");
            String fromto = split[0];
            if (fromto.contains(search1)) {
                String jumped = split[1];
                int r3 = Integer.parseInt("" + jumped.charAt(0));
                int c3 = Integer.parseInt("" + jumped.charAt(1));
                moveCell(r1, c1, r2, c2);
                pieces[r3][c3] = 333;
            }
        }
    }

    /**
     * The destination is overwritten, not swapped. Moving a cell onto itself keeps its value,
     * because the 333 write comes before the copy.
     */
    public void moveCell(int r1, int c1, int r2, int c2) {
        int code = pieces[r1][c1];
        pieces[r1][c1] = 333; //old position is now empty
        pieces[r2][c2] = code;
    }

    /**
     * True as soon as an adjacent table move reaches an empty cell. Otherwise it looks for a
     * capture over a neighbouring 111 piece whose landing cell is empty.
     */
    public boolean isReachable(int r, int c) {

        boolean result = false;
        String pos = r + "" + c;
        // Each codes entry is four digits: a from cell, then a neighbour.
        for (int i = 0; i < CodeTables.codes.length; i++) {
            String string = CodeTables.codes[i];
            if (string.substring(0, 2).equals(pos)) {
                //check if there is a nearby captured piece
                int r2 = Integer.parseInt("" + string.charAt(2));
                int c2 = Integer.parseInt("" + string.charAt(3));

                if (isEmpty(r2, c2)) {
                    return true;
                } else if (isPlayerA(r2, c2)) {

                    // This branch never returns early; it can only turn result from false to true.
                    for (int x = 0; x < CodeTables.moves.length; x++) {
                        int[] parsed = parseMove(CodeTables.moves[x]);
                        if (r == parsed[0] && c == parsed[1]) {

                            if (r2 == parsed[5] && c2 == parsed[6]) {
                                if (isEmpty(parsed[2], parsed[3])) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * An interrupt during any of these pauses ends it early and is kept on the thread.
     */
    public void pauseShort() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void pauseMedium() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Used by applyMoves once the whole list is applied.
     */
    public void pauseLong() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }
}
