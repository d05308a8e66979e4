/*
 * Checks how pieceA could answer a pieceB capture, working on its own static board and boardString
 * rather than MoveSolver's. buildChain applies the capture and searches breadth-first through
 * pieceA capture chains whose first jump takes the bead that just landed, returning the deepest.
 * canChain asks whether a pieceA capture into the capture's vacated origin can be followed by
 * another. Both reparse the encoded board they are given, so results do not carry over between
 * calls, but calls must not overlap.
 */
package circle.game.board2;

import circle.game.board.CodeTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathPlanner {


    /**
     * Working grid for this class only; each helper reads or mutates it.
     */
    public static int[][] board = new int[9][5];
    /**
     * Last encoded board given to buildChain or canChain; linkedCodes and predecessorCodes reparse
     * it.
     */
    private static String boardString;

    /**
     * Applies move, then searches breadth-first for pieceA capture chains that start by jumping
     * over the bead it moved. Returns the deepest found, or an empty list.
     */
    public static List<String> buildChain(String move, String encodedBoard) {
	    boardString = encodedBoard;
        board = parseBoard(encodedBoard);
	    List<String> ret = new ArrayList<String>();
	    List<SearchNode> path = new ArrayList<SearchNode>();

	    applyCode(move);
	    // predecessorCodes reparses and reapplies move itself, leaving board in the state after
	    // move.
	    String[] startMoves = predecessorCodes(move);
	    int nodeIndex = 0;
	    for (String r : startMoves) {
		    SearchNode n = new SearchNode(r,applyCode(r),nodeIndex);
		    path.add(n);
		    board = parseBoard(encodedBoard);
			// Reset to the state just after move so each root sees the same board.
			applyCode(move);
		    nodeIndex++;
	    }

	    // Children are pieceA captures starting where the parent landed, so each path is a run of
	    // jumps by one bead.
	    for (int i = 0; i < path.size(); i++) {
		    SearchNode s = path.get(i);
		    String parent = s.getKey();
		    board = s.copyCells();
		    int parentIndex = s.getIndex();
		    for (String follow : successorCodes(parent)) {
			    path.add(new SearchNode(follow, applyCode(follow),path.size(),parentIndex));
			    board = s.copyCells();
		    }
	    }

	    // The last appended node is at the greatest depth; its parents are followed back to -1 and
	    // keys are prepended so the list runs root first.
	    if (path.size() != 0) {
		    SearchNode current = path.get(path.size() - 1);
		    int pred = current.getParentIndex();
			ret.add(current.getKey());
		    while (pred != -1) {
			    current = path.get(pred);
			    ret.add(0, current.getKey());
			    pred = current.getParentIndex();
		    }
 	    }

	    return ret;
    }

    public static void moveCell(int r0, int c0, int r1, int c1) {
        int p = board[r0][c0];
        board[r0][c0] = 333;
        board[r1][c1] = p;
    }

    public static boolean isEmpty(int r, int c) {
        return (board[r][c] == 333);
    }

    /**
     * Same digit-per-character reading as MoveSolver.parseCode; dashes give 0.
     */
    public static int[] parseCode(String c) {
        int[] ret = new int[c.length()];
        for (int i = 0; i < c.length(); i++) {
            if (!("" + c.charAt(i)).equals("-")) {
                ret[i] = Integer.parseInt("" + c.charAt(i));
            }
        }
        return ret;
    }

    /**
     * Unlike MoveSolver.applyCode this also clears the jumped cell, and it returns the live board
     * array.
     */
    private static int[][] applyCode(String c) {
        int[] coords = parseCode(c);
        moveCell(coords[0], coords[1], coords[2], coords[3]);
        board[coords[5]][coords[6]] = 333;
        return board;
    }

    /**
     * True when a capture pieceA can make into move's origin is followed by a second capture.
     * Only the first candidate from the shuffled list is checked.
     */
    public static boolean canChain(String move, String encodedBoard) {
	    boardString = encodedBoard;
        // linkedCodes resets board from boardString and applies move, so encodedBoard acts only
        // through that field.
        List<String> chain = linkedCodes(move);
	    if(chain.size()>0) {
		    String next = chain.get(0);
		    // Only the first shuffled recapture is applied and tested; other candidates are not
		    // tried, so repeated calls can differ.
		    applyCode(next);
		    for (int i = 0; i < CodeTables.moves.length; i++) {
			    String c = CodeTables.moves[i];
			    if (next.substring(2, 4).equals(c.substring(0, 2))) {
				    if (isLinkable(c)) {
					    return true;
				    }
			    }
		    }

	    }
        return false;
    }

    public static boolean isPieceA(int r, int c) {
        return (board[r][c] == 222);
    }

    /**
     * Same format as MoveSolver.parseBoard: rows split on dashes, cells on commas, uncovered cells
     * left 0.
     */
    private static int[][] parseBoard(String boardString) {
	    int[][] ret = new int[9][5];
	    String[] rows = boardString.split("-");
	    for (int i = 0; i < rows.length; i++) {
		    String[] pieces = rows[i].split(",");
		    for (int j = 0; j < pieces.length; j++) {
			    ret[i][j] = Integer.parseInt(pieces[j]);
		    }
	    }

	    return ret;
    }

    public static boolean isPieceB(int r, int c) {
        return (board[r][c] == 111);
    }

    /**
     * A pieceA capture: pieceA at the origin, empty landing and pieceB on the jumped cell.
     */
    private static boolean isLinkable(String move) {
        int[] m = parseCode(move);
        return (isPieceA(m[0], m[1]) && isEmpty(m[2], m[3]) && isPieceB(m[5],m[6]));
    }

    /**
     * pieceA captures that land on code's origin once code is played, in shuffled order.
     */
    private static List<String> linkedCodes(String code) {
        List<String> r = new ArrayList<String>();
        board = parseBoard(boardString);
        applyCode(code);
        for (int i = 0; i < CodeTables.moves.length; i++) {
            String c = CodeTables.moves[i];
            if (code.substring(0, 2).equals(c.substring(2, 4))) {
                if (isLinkable(c)) {
                    r.add(c);
                }
            }
        }

        Collections.shuffle(r);
        return r;
    }

    /**
     * Uses whatever board is current, so the caller must first set it to the parent's state.
     */
    private static String[] successorCodes(String code){
        List<String> all = new ArrayList<String>();
        for (int i = 0; i < CodeTables.moves.length; i++) {
            String move = CodeTables.moves[i];
            if (code.substring(2, 4).equals(move.substring(0, 2))) {
                if (isLinkable(move)) {
                    all.add(move);
                }
            }
        }

        Collections.shuffle(all);
        return all.toArray(new String[0]);
    }

    /**
     * pieceA captures whose jumped cell is code's landing cell, that is, ones taking the bead code
     * just moved.
     */
    private static String[] predecessorCodes(String code) {
        List<String> ret = new ArrayList<String>();
        board = parseBoard(boardString);
        applyCode(code);
        for (int i = 0; i < CodeTables.moves.length; i++) {
            String move = CodeTables.moves[i];
            if (code.substring(2, 4).equals(move.split("-")[1])) {
                if (isLinkable(move)) {
                    ret.add(move);
                }
            }
        }

	    Collections.shuffle(ret);
        return ret.toArray(new String[0]);
    }


}
