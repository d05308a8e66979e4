/*
 * Holds the same 9 by 5 grid of cell codes as board2's Board, with the same encode, parseMove and
 * CodeTables lookups, but its move methods capture. makeMove moves the bead and writes 333 to the
 * jumped cell. applyLinkedMove finds the table entry for a from-to pair, applies it and returns
 * it. applyMoves and replayMoves run a list through makeMove or playLinkedMove and then block for
 * two seconds, and hasValidMoveFrom and isReachable accept captures in either direction.
 */
package circle.game.solver;

import android.content.Context;

import circle.game.board.CodeTables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameBoard {

    public int[][] xCoords, yCoords, pieces;
    /**
     * volatile makes a newly assigned array visible to other threads, but not writes to its
     * elements.
     */
    public volatile int[][] snapshot;
    public int boardX, boardY;
    public int cellWidth, cellHeight;
    Context context;

    public List<String> history;
    public int lastIndex, lastParent;
    
    public GameBoard(Context context) {
        xCoords = new int[9][5];
        yCoords = new int[9][5];
        pieces = new int[9][5];
        snapshot = new int[9][5];
        lastIndex = -1;
        lastParent = -1;
        history = new ArrayList<>();
        this.context = context;
    }

    /**
     * Cells are joined by ',' and rows by '-', so a row of five 111 cells becomes
     * "111,111,111,111,111".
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
     * Each string must include the jumped cell at indices 5-6, since makeMove clears it.
     */
    public void applyMoves(List<String> moves) {
        for (String code : moves) {
            makeMove(code);
        }
        pauseLong();
    }

    /**
     * Each character becomes one int, with '-' left as 0: "6050-55" gives [6,0,5,0,0,5,5].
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

                // A cell wins only if it is no farther on both axes than the best so far, and ties
                // go to the later cell.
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
     * Starts with 16 cells each of 111 and 222, row 4 as 333, and 444 on eight cells in rows 0, 1,
     * 7 and 8.
     */
    public void initBoard() {
        //Initialize the game board state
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
     * No table or cell check is made, and a string shorter than seven characters throws at
     * code[5].
     */
    public void makeMove(String moves) {
        int[] code = parseMove(moves);
        // Move the bead
        moveCell(code[0], code[1], code[2], code[3]);
        //Do Capture
        pieces[code[5]][code[6]] = 333;
    }

    /**
     * Unlike applyMoves, this looks each move up in CodeTables.moves by its first four digits, so
     * the jumped cell comes from the table.
     */
    public void replayMoves(List<String> moves) {
        for (String move : moves) {
            playLinkedMove(move);
        }
        pauseLong();
    }

    public boolean isEmpty(int r2, int c2) {
        return pieces[r2][c2] == 333;
    }

    public boolean isKnownMove(int r1, int c1, int r2, int c2) {
        return Arrays.asList(CodeTables.codes).contains(r1 + "" + c1 + r2 + "" + c2);
    }

    /**
     * Only indices 0-3 are used, and the entry returned by applyLinkedMove is dropped.
     */
    public void playLinkedMove(String moves) {
        int[] code = parseMove(moves);
        applyLinkedMove(code[0], code[1], code[2], code[3]);
    }

    public boolean isPlayerB(int row, int col) {
        return pieces[row][col] == 222;
    }

    public boolean isMoveAllowed(int r1, int c1, int r2, int c2) {
        boolean valid = Arrays.asList(CodeTables.codes).contains(r1 + "" + c1 + r2 + "" + c2);
        boolean isEmpty = isEmpty(r2, c2);
        return valid && isEmpty;
    }

    // Method to count the pieces on board
    public int[] countPieces() {
        // Index 0 counts 222 and index 1 counts 111, so a fresh board gives [16, 16].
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

    public void pauseLong() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void playMove(String move) {
        int[] nextMove = parseMove(move);
        moveCell(nextMove[0], nextMove[1], nextMove[2], nextMove[3]);
    }

    public boolean isPlayerA(int row, int col) {
        return pieces[row][col] == 111;
    }

    /**
     * A match counts when the landing cell is empty and the jumped cell is non-empty and differs
     * from the source. The loop keeps going after a match.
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

    public int getCell(int r, int c) {
        return pieces[r][c];
    }

    /**
     * Returns at the first entry whose from-to part contains the key, after moving the bead and
     * clearing the jumped cell. Example: 5,0,3,0 builds "5030", and with no entry it returns
     * "5030-00" and leaves the board unchanged.
     */
    public String applyLinkedMove(int r1, int c1, int r2, int c2) {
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
                return capture; //Return valid move if found
            }
        }
        return search1 + "-00"; //no valid capture move found
    }

    /**
     * The destination is overwritten, and moving a cell onto itself keeps its value.
     */
    public void moveCell(int r1, int c1, int r2, int c2) {
        int code = pieces[r1][c1];
        pieces[r1][c1] = 333; //old position is now empty
        pieces[r2][c2] = code;
    }

    /**
     * Returns true at once if any neighbour listed in CodeTables.codes is empty. Otherwise, for a
     * neighbour holding a different code, it looks for a jump over it onto an empty cell and keeps
     * scanning.
     */
    public boolean isReachable(int r, int c) {

        boolean result = false;
        String pos = r + "" + c;
        for (int i = 0; i < CodeTables.codes.length; i++) {
            String string = CodeTables.codes[i];
            if (string.substring(0, 2).equals(pos)) {
                //check if there is a nearby captured piece
                int r2 = Integer.parseInt("" + string.charAt(2));
                int c2 = Integer.parseInt("" + string.charAt(3));

                if (isEmpty(r2, c2)) {
                    return true;
                } else if (getCell(r, c) != getCell(r2, c2)) {

                    for (int x = 0; x < CodeTables.moves.length; x++) {
                        int[] parsed = parseMove(CodeTables.moves[x]);
                        if (r == parsed[0] && c == parsed[1]) {

                            if (r2 == parsed[5] && c2 == parsed[6] && isEmpty(parsed[2], parsed[3])) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * True at the first move from "rc" whose landing cell is empty and whose jumped cell holds the
     * opposite code, meaning 222 over 111 or 111 over 222.
     */
    public boolean hasValidMoveFrom(int r, int c) {
        String src = r + "" + c;
        for (int i = 0; i < CodeTables.moves.length; i++) {
            String move = CodeTables.moves[i];

            if (move.substring(0, 2).equals(src)) {
                int mCode[] = parseMove(move);
                int src_code = getCell(r, c);
                int cap_code = getCell(mCode[5], mCode[6]);
                boolean isEmpty = isEmpty(mCode[2], mCode[3]);

                if (src_code == 222 && cap_code == 111 && isEmpty) {
                    return true;

                } else if (src_code == 111 && cap_code == 222 && isEmpty) {
                    return true;

                }
            }
        }
        return false;
    }
}
