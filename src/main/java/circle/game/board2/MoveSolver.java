/*
 * Picks a move for the pieceB side (cells holding 111) on a 9 by 5 board read from a string of
 * comma-separated cells in dash-separated rows. nextMove chooses among simple moves from
 * CodeTables.codes, preferring ones after which pieceA has no capture on the moved bead or into
 * its vacated cell, and among those ones that fill a cell a pieceA capture would land on.
 * buildPath searches breadth-first through chains of pieceB captures from CodeTables.moves and
 * returns the longest one it reaches. When that is a single capture, it falls back to a capture
 * that PathPlanner does not find opening a pieceA chain. Helpers read and write the shared static
 * board, and many reset it from boardString, which nextMove or buildPath must set first.
 */
package circle.game.board2;

import circle.game.board.CodeTables;
import circle.game.board.CoinFlip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * All state is static and board is overwritten by almost every helper, so calls are not reentrant
 * and must not run in parallel. Cells hold 222 for pieceA, 111 for pieceB and 333 for an empty
 * cell.
 */
public class MoveSolver {


    /**
     * Shared working grid indexed [row][column]; parseBoard replaces it and moveCell mutates it in
     * place, so its contents depend on whichever helper ran last.
     */
    public static int[][] board = new int[9][5];
    /**
     * Encoded board given to the last nextMove or buildPath call; helpers reparse it to undo trial
     * moves.
     */
    private static String boardString;
    /**
     * End cell of the capture chain being extended in buildPath; takeMove moves it to each new
     * landing cell.
     */
    private static int targetRow;
    private static int targetCol;


    /**
     * Clears, refills and shuffles the caller's safeMoves list, so the caller sees it changed
     * after this returns.
     */
    private static String chooseMove(List<String> safeMoves, List<String> avoidMoves) {
    	board = parseBoard(boardString);
        String best = "";

        List<String> nextMoves = new ArrayList<String>();
        // Taken before the shuffle and the clear below, so it keeps the original safeMoves entries
        // for the last-resort pick.
        String[] all = safeMoves.toArray(new String[0]);
        //try to find a safe move that lands where an opponent capture would land
        Collections.shuffle(safeMoves);

        // Matching is on landing cells only: a move landing where a pieceA capture, legal on the
        // unmodified board, would land fills that cell, so the capture can no longer be made.
        for(int i = 0; i < safeMoves.size(); i++) {
        	best = safeMoves.get(i);
	        for (String c : CodeTables.moves) {
		        if (best.substring(2, 4).equals(c.substring(2, 4))) {
			        if (isOpponentCapture(c)) {
				        return best;
			        }
		        }
	        }
        }

        //if none was found, collect the moves that would trap you but also block an opponent capture
	    safeMoves.clear();
	    // A risky move is added once per capture it blocks, so it can appear several times, which
	    // raises its chance of coming first after the shuffle.
	    for(int i = 0; i < avoidMoves.size(); i++) {
		    String a = avoidMoves.get(i);
		    for (String c : CodeTables.moves) {
			    if (a.substring(2, 4).equals(c.substring(2, 4))) {
				    if (isOpponentCapture(c)) {
					    safeMoves.add(a);
				    }
			    }
		    }
	    }

	    Collections.shuffle(safeMoves);
	    //after making one of those moves, accept it if a move landing on its origin
	    //is not an opponent capture
	    for (String r: safeMoves){
		    // Reparsed for each candidate so earlier trial moves do not stay applied.
		    board = parseBoard(boardString);
			applyCode(r);
	        // The first code landing on r's origin that is not a pieceA capture is enough to
	        // accept r; other codes landing there are not checked.
	        for (String c : CodeTables.moves) {
	            if (r.substring(0, 2).equals(c.substring(2, 4))) {
	                if (!isOpponentCapture(c)) {
	                    return r;
	                }
	            }
	        }
	    }


	    // Reached when nothing blocks a capture: a uniform pick among the original safeMoves
	    // entries, or "" when there were none.
	    if(all.length>0) {
	        Random rand = new Random();
	        List<String> copy = Arrays.asList(all);
	        best = copy.get(rand.nextInt(copy.size()));
	    }else{
	    	best = "";
	    }
	    return best;
    }


    /**
     * Keeps the captures after which pieceA cannot take the landed bead or jump into the vacated
     * origin, tested with the jumped bead removed, and picks one uniformly. pickSafeMove may
     * return "", so the result can be empty even when moves is not.
     */
    private static String chooseRandomMove(String[] moves) {
	    String r = "";
	    Random rand = new Random();
	    List<String> onlyMoves = new ArrayList<String>();
	    for (String m : moves) {
		    if(!wouldTrapAfter(m)) {
			    onlyMoves.add(m);
		    }
	    }
	    if(onlyMoves.size()==0){
	    	// With more than 11 pieceA pieces a risky move is always tried; otherwise only half
	    	// the time. The count is taken on the given board, not on the last trial capture.
	    	board = parseBoard(boardString);
	    	if(countPieces()[0]>11){
			    r = pickSafeMove(moves);
		    }else{
		    	if(CoinFlip.coinFlip()){
				    r = pickSafeMove(moves);
			    }
		    }
	    }else{
	    	r = onlyMoves.get(rand.nextInt(onlyMoves.size()));
	    }

		return r;
    }

    /**
     * Moves whatever value sits at the origin and empties the origin; the jumped cell is left
     * alone, so callers that capture clear it themselves.
     */
    public static void moveCell(int r0, int c0, int r1, int c1) {
        int p = board[r0][c0];
        board[r0][c0] = 333;
        board[r1][c1] = p;
    }

    public static boolean isEmpty(int r, int c) {
        return (board[r][c] == 333);
    }

    /**
     * Returns {pieceA count, pieceB count}; empty cells and other values, such as the 0 left by a
     * short board string, are skipped.
     */
    public static int[] countPieces() {
        int[] out = new int[2];
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 5; c++) {
                if (board[r][c] == 222) {
                    out[0]++;
                } else if (board[r][c] == 111) {
                    out[1]++;
                }
            }
        }
        return out;
    }

    /**
     * Turns each character into a digit at the same index and leaves 0 where a dash stands;
     * callers read the origin at 0 and 1, the landing at 2 and 3, and the jumped cell at 5 and 6.
     * For example, "2022-21" gives {2,0,2,2,0,2,1}. Any other non-digit throws
     * NumberFormatException.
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
     * Scans CodeTables.codes, not the capture table, and keeps entries in table order.
     */
    public static String[] listPlayableCodes() {
        List<String> ret = new ArrayList<String>();
        for (String c : CodeTables.codes) {
            if (isPlayable(c)) {
                ret.add(c);
            }
        }

        return ret.toArray(new String[0]);
    }

    /**
     * Plain move: unlike applyMove, the cell at indices 5 and 6 is not cleared.
     */
    public static void applyCode(String c) {
        int[] coords = parseCode(c);
        moveCell(coords[0], coords[1], coords[2], coords[3]);
    }

    /**
     * Takes the first entry after a shuffle, which is a uniform pick.
     * Arrays.asList shuffles the caller's array in place. Any pick that starts an opponent chain
     * longer than one, or one that canChain finds, gives "".
     */
    private static String pickSafeMove(String[] moves) {
	    String r = "";
        List<String> ret = Arrays.asList(moves);
	    Collections.shuffle(ret);
	    if(ret.size()>0) {
	    	r = ret.get(0);
	    	List<String> chain = PathPlanner.buildChain(r,boardString);
	    	if(chain.size()>1){
	    		r =  "";
		    }else if(PathPlanner.canChain(r, boardString)){
			    r =  "";
		    }
	    }
	    return r;
    }


    public static boolean isPieceA(int r, int c) {
        return (board[r][c] == 222);
    }

    /**
     * Every capture pieceB can make anywhere on the current board, in random order; these are the
     * roots of buildPath's search.
     */
    private static String[] shuffledFreeCodes() {
	    List<String> all = new ArrayList<String>();
	    for (int i = 0; i < CodeTables.moves.length; i++) {
		    String move = CodeTables.moves[i];
		    if (canPlay(move)) {
			    all.add(move);
		    }
	    }

	    Collections.shuffle(all);
	    return all.toArray(new String[0]);
    }


    /**
     * Returns an empty list when no capture exists, or when the only path found is one capture and
     * chooseRandomMove gives "".
     */
    public static List<String> buildPath(String encodedBoard) {
        boardString = encodedBoard;
        board = parseBoard(encodedBoard);
	    List<String> ret = new ArrayList<String>();
	    List<SearchNode> path = new ArrayList<SearchNode>();

	    String[] startMoves = shuffledFreeCodes();
	    int nodeIndex = 0;
	    for (String r : startMoves) {
		    SearchNode n = new SearchNode(r,applyMove(r),nodeIndex);
		    path.add(n);
		    // applyMove returns the live array, which n now holds, so a fresh parse is assigned
		    // instead of undoing the move on that array.
		    board = parseBoard(encodedBoard);
		    nodeIndex++;
	    }

	    // Breadth-first: path grows while it is walked, so children are appended after every node
	    // of the depth before, and the loop stops once no node adds a further capture.
	    for (int i = 0; i < path.size(); i++) {
		    SearchNode s = path.get(i);
		    String parent = s.getKey();
		    board = s.copyCells();
		    int parentIndex = s.getIndex();
		    for (String follow : followingCodes(parent)) {
			    path.add(new SearchNode(follow, applyMove(follow),path.size(),parentIndex));
			    // A copy of s's cells is given back after each child so siblings expand from the
			    // parent state.
			    board = s.copyCells();
		    }
	    }

	    // Nodes are appended level by level, so the last node is one of the deepest. Following
	    // parent indices back to -1 rebuilds its chain root first; for example, root A at 0, child
	    // B at 3 and grandchild C at 7 give [A, B, C].
	    if (path.size() != 0) {
		    SearchNode current = path.get(path.size() - 1);
		    int pred = current.getParentIndex();
			ret.add(current.getKey());
		    while (pred != -1) {
			    current = path.get(pred);
			    ret.add(0, current.getKey());
			    pred = current.getParentIndex();
		    }

			// The chain is replayed on a fresh board to reach its end state, then extended with
			// random captures from the end cell for as long as one is free.
			if(ret.size()>1) {
				board = parseBoard(encodedBoard);
				for(String temp: ret){
					applyMove(temp);
				}
				int[] code = parseCode(ret.get(ret.size()-1));
				targetRow = code[2];
				targetCol = code[3];

				while (hasFreeMove(targetRow, targetCol)) {
					String add = takeMove(targetRow, targetCol);
					ret.add(add);
				}
			}

			// A single capture is replaced by chooseRandomMove over all roots, which prefers one
			// after which pieceA cannot recapture.
			if(ret.size()==1) {
				String random = chooseRandomMove(startMoves);
				ret.clear();
				if(!random.equals("")){
					ret.add(random);
				}
			}
 	    }

	    return ret;
    }


    public static boolean isPieceB(int r, int c) {
        return (board[r][c] == 111);
    }


    /**
     * Returns "" only when no playable code exists at all. safeMoves is made from listPlayableCodes
     * once no chosen move is found.
     */
    public static String nextMove(String encodedBoard) {
        boardString = encodedBoard;
        List<String> safeMoves = new ArrayList<String>();
        board = parseBoard(encodedBoard);
        // Simple moves that are playable now; each one is classed by wouldTrap into safeMoves or
        // riskyMoves.
        String[] ret = listPlayableCodes();
        for (String c : ret) {
            if(!wouldTrap(c)){
                safeMoves.add(c);
            }
        }

        List<String> riskyMoves = new ArrayList<String>();
        riskyMoves.addAll(Arrays.asList(ret));
        riskyMoves.removeAll(safeMoves);
        // chooseMove clears safeMoves and refills it with the risky moves that block a capture, so
        // after this line the list no longer holds the untrapped moves.
        String chosen = chooseMove(safeMoves, riskyMoves);
        if(chosen.equals("")) {
	        if (safeMoves.size() == 0) {
		        // Arrays.asList gives a fixed-size view of ret; the shuffle below reorders ret
		        // itself.
		        safeMoves = Arrays.asList(ret);
	        }
	        if (safeMoves.size() == 0) {
		        return "";
	        } else {
		        Collections.shuffle(safeMoves);
		        Random rand = new Random();
		        chosen = safeMoves.get(rand.nextInt(safeMoves.size()));
	        }
        }

        return chosen;
    }


    /**
     * Plays a random pieceB capture from (r, c), removing the jumped bead, and moves the target to
     * its landing. Comparing with "" + r + c relies on one-digit rows and columns, which the 9 by
     * 5 grid keeps. With no capture, co stays zeros, so the target becomes row 0, column 0 and ""
     * is returned.
     */
    public static String takeMove(int r, int c) {
        String ret = "";
        List<String> filter = new ArrayList<String>();
        for (String move : CodeTables.moves) {
            if (move.substring(0, 2).equals("" + r + "" + c)) {
                if (canPlay(move)) {
                    filter.add(move);
                }
            }
        }

        String[] moves = filter.toArray(new String[0]);
        int[] co = new int[8];
        if (moves.length > 0) {
            Random rand = new Random();
            ret = moves[rand.nextInt(moves.length)];
            co = parseCode(ret);
            moveCell(co[0], co[1], co[2], co[3]);
            board[co[5]][co[6]] = 333;
        }
        targetRow = co[2];
        targetCol = co[3];
        return ret;
    }

    /**
     * Rows split on dashes and cells on commas fill the grid from the top left; uncovered cells
     * stay 0, which counts as neither piece nor empty, and more than 9 rows or 5 cells throws
     * ArrayIndexOutOfBoundsException. For example, "222,333-111" sets [0][0]=222, [0][1]=333 and
     * [1][0]=111.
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

    /**
     * True if any pieceB capture from (r, c) is legal on the current board; the scan continues
     * after a hit.
     */
    private static boolean hasFreeMove(int r, int c){
        boolean hasFree = false;
        for (String m : CodeTables.moves) {
            if (m.substring(0, 2).equals("" + r + "" + c)) {
                if (canPlay(m)) {
                    hasFree = true;
                }
            }
        }

        return hasFree;
    }

	/**
	 * Full capture: moves the bead, clears the jumped cell and returns the live board array
	 * itself.
	 */
	private static int[][] applyMove(String code) {
		int[] move = parseCode(code);
		moveCell(move[0], move[1], move[2], move[3]);
		board[move[5]][move[6]] = 333;
		return board;
	}

	/**
	 * A pieceB capture: own bead at the origin, empty landing and a pieceA bead on the jumped
	 * cell.
	 */
	private static boolean canPlay(String code) {
        int[] move = parseCode(code);
        return (isPieceB(move[0], move[1]) && isEmpty(move[2], move[3]) && isPieceA(move[5], move[6]));
    }

    /**
     * Mirror of canPlay for pieceA jumping a pieceB bead.
     */
    private static boolean isOpponentCapture(String code) {
        int[] move = parseCode(code);
        return (isPieceA(move[0], move[1]) && isEmpty(move[2], move[3]) && isPieceB(move[5], move[6]));
    }

    /**
     * Returns true when, after the simple move r, pieceA could capture the bead on r's landing cell
     * or jump into its emptied origin.
     */
    private static boolean wouldTrap(String r) {
        boolean trapped = false;
	    // Leaves board in the state after r; callers reparse before reusing it.
	    board = parseBoard(boardString);
	    applyCode(r);
        for (String c : CodeTables.moves) {
            // c.split("-")[1] is c's jumped cell; the else branch tests captures landing on r's
            // origin only for codes whose jumped cell did not match.
            if (r.substring(2, 4).equals(c.split("-")[1])) {
                if (isOpponentCapture(c)) {
                    trapped = true;
                    break;
                }
            } else if (r.substring(0, 2).equals(c.substring(2, 4))) {
                if (isOpponentCapture(c)) {
                    trapped = true;
                    break;
                }
            }
        }

        return trapped;
    }

	/**
	 * Same test as wouldTrap, but r is applied as a capture with its jumped bead removed, so a
	 * pieceA capture landing in that emptied cell also counts.
	 */
	private static boolean wouldTrapAfter(String r) {
		boolean trapped = false;
		board = parseBoard(boardString);
		applyMove(r);
		for (String c : CodeTables.moves) {
			if (r.substring(2, 4).equals(c.split("-")[1])) {
				if (isOpponentCapture(c)) {
					trapped = true;
					break;
				}
			} else if (r.substring(0, 2).equals(c.substring(2, 4))) {
				if (isOpponentCapture(c)) {
					trapped = true;
					break;
				}
			}
		}
		return trapped;
	}

	/**
	 * pieceB captures that start on code's landing cell and are legal on the current board,
	 * shuffled; board must already hold the state after code.
	 */
	private static String[] followingCodes(String code){
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < CodeTables.moves.length; i++) {
			String move = CodeTables.moves[i];
			if (code.substring(2, 4).equals(move.substring(0, 2))) {
				if (canPlay(move)) {
					all.add(move);
				}
			}
		}

		Collections.shuffle(all);
		return all.toArray(new String[0]);
	}

	/**
	 * A simple move: only the origin bead and the empty landing are checked, not the cell at
	 * indices 5 and 6.
	 */
	private static boolean isPlayable(String move) {
        int[] m = parseCode(move);
        return (isPieceB(m[0], m[1]) && isEmpty(m[2], m[3]));
    }
}
