package circle.game.solver;

import circle.game.board2.SearchNode;
import circle.game.board.CodeTables;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state: board is shared by every call. This is not safe across threads.
 */
public class PathSolver {

    public static int[][] board = new int[9][5];
    private static String boardString;

    /*Finds path from 1st cell to 2nd cell and returns list of moves
    Each path is a link list of SearchNode objects
    stored in an ArrayList
     */
    public static List<String> findPath(String boardStr, String path) {

        boardString = boardStr;

        //Parse board string into 9 x 5 matrix
        board = parseBoard(boardStr);

        // The second cell is read from characters 2-3, so path holds two two-digit cells, such as
        // "1234".
        String target = path.substring(2, 4);

        List<String> ret = new ArrayList<>();
        List<SearchNode> nodes = new ArrayList<>();
        List<String> queue = new ArrayList<>();

        //Get all valid moves
        queue.addAll(getValidMoves(path.substring(0, 2)));

        //If there are no valid moves from this cell
        if (queue.size() == 0) {
            return ret;
        } else {

            //Init SearchNode objects from list of valid moves
            //Each SearchNode represents the board after the move is applied with an assigned index
            int nodeIndex = 0;
            for (String key : queue) {
                // applyMove returns the shared board array itself. The board is then parsed again
                // from the string so the next root starts from the original position.
                nodes.add(new SearchNode(key, applyMove(key), nodeIndex));
                board = parseBoard(boardStr);
                nodeIndex++;
            }

            /* Attempt to find path from 1st cell to 2nd cell
            The index of the SearchNode obtained from the valid moves are used as the parentIndex
            */
            for (int i = 0; i < nodes.size(); i++) {
                SearchNode node = nodes.get(i);
                String from = node.getKey();
                // Each child is built on a copy of the parent's stored array.
                board = node.copyCells();
                int parentIdx = node.getIndex();

                List<String> next = getValidMoves(from.substring(2, 4));
                for (String key : next) {
                    nodes.add(new SearchNode(key, applyMove(key), nodes.size(), parentIdx));
                    board = node.copyCells();
                }
            }

            if (nodes.size() == 0) {
                return ret;
            }

            //Find the last node that contains target as destination cell
            int lastNodeIndex = -1;
            for (int i = nodes.size() - 1; i >= 0; i--) {
                SearchNode node = nodes.get(i);
                String key = node.getKey();

                if (key.substring(2, 4).equals(target)) {
                    lastNodeIndex = i;
                    break;
                }
            }

            if (lastNodeIndex == -1) {
                return ret;
            }

            //get parentIndex of last node and construct movesList from backwards as list of keys
            SearchNode lastNode = nodes.get(lastNodeIndex);
            int idx = lastNode.getParentIndex();
            ret.add(lastNode.getKey());
            // Walks parents back to -1, adding each key at the front so the list ends up in play
            // order.
            while (idx != -1) { //root of tree has a value of -1
                lastNode = nodes.get(idx);
                ret.add(0, lastNode.getKey());
                idx = lastNode.getParentIndex();
            }
        }
        return ret;
    }

    public static void moveCell(int r1, int c1, int r2, int c2) {
        int code = board[r1][c1];
        board[r1][c1] = 333;
        board[r2][c2] = code;
    }

    public static boolean isEmptyCell(int r2, int c2) {
        return board[r2][c2] == 333;
    }

    public static int[] parseCells(String moves) {
        int[] result = new int[moves.length()];
        for (int i = 0; i < moves.length(); i++) {
            String s = "" + moves.charAt(i);

            if (!s.equals("-")) {
                result[i] = Integer.parseInt("" + moves.charAt(i));
            }
        }
        return result;
    }

    public static boolean isPlayerB(int row, int col) {
        return board[row][col] == 222;
    }

    /**
     * Reads the "-" and "," format written by encode. Rows or cells left out stay 0.
     */
    private static int[][] parseBoard(String bstr) {
        int[][] ret = new int[9][5];
        String[] rows = bstr.split("-");
        for (int i = 0; i < rows.length; i++) {
            String row = rows[i];
            String[] cells = row.split(",");
            for (int j = 0; j < cells.length; j++) {
                ret[i][j] = Integer.parseInt(cells[j]);
            }
        }
        return ret;
    }

    public static boolean isPlayerA(int row, int col) {
        return board[row][col] == 111;
    }

    private static int[][] applyMove(String move) {
        //subroutine of findPath()
        int[] cells = parseCells(move);
        moveCell(cells[0], cells[1], cells[2], cells[3]);
        board[cells[5]][cells[6]] = 333;
        return board;
    }

    /**
     * Either side may capture, as long as the landing cell is empty and the jumped piece belongs
     * to the other side.
     */
    private static boolean isMoveValid(String moves) {

        int cells[] = parseCells(moves);

        if (isPlayerA(cells[0], cells[1])) {
            if (isEmptyCell(cells[2], cells[3])) {
                if (isPlayerB(cells[5], cells[6])) {
                    return true;
                }
            }
        } else if (isPlayerB(cells[0], cells[1])) {
            if (isEmptyCell(cells[2], cells[3])) {
                if (isPlayerA(cells[5], cells[6])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps the capture entries from CodeTables.groupAt for this cell that are legal on the
     * current board.
     */
    private static List<String> getValidMoves(String cell) {

        List<String> moves = new ArrayList<>();

        int[] pos = parseCells(cell);
        String[] connections = CodeTables.groupAt(pos[0], pos[1]);

        for (String s : connections) {
            if (isMoveValid(s)) {
                moves.add(s);
            }
        }
        return moves;
    }
}
