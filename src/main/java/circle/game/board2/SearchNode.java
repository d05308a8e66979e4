/*
 * Records one search step: a move key, the cells after that move, the node's index and its
 * parent's index, with -1 meaning no parent. copyCells clones each row, so a child can change
 * cells without altering this node's array.
 */
package circle.game.board2;

public class SearchNode {
    private String key;
    public int[][] cells = new int[9][5];
    private int index, parentIndex;
    private boolean visited;

    public SearchNode(String key, int[][] cells, int index) {
        this.key = key;
        this.index = index;
        parentIndex = -1;
        visited = false;
        // The array is kept by reference, so later writes to it show here.
        this.cells = cells;
    }

    public SearchNode(String key, int[][] cells, int index, int parentIndex) {
        this.key = key;
        this.index = index;
        this.parentIndex = parentIndex;
        this.cells = cells;
    }

    public int[][] getCells() {
        return cells;
    }

    /** A copy of the cells, row by row, for a child entry to change. */
    public int[][] copyCells() {
        int[][] copy = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            copy[i] = cells[i].clone();
        }
        return copy;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    public int getParentIndex() {
        return parentIndex;
    }
}
