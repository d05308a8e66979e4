package circle.game.font;

/**
 * Points of a drawn match from the beads each side has left.
 */
public class PairTable {

    // Half the 16 points of a win, one more for each bead ahead and one less for each bead behind,
    // kept within 0 to 16.
    public static int drawPoints(int myRemaining, int opponentRemaining) {
        return Math.max(0, Math.min(16, 8 + myRemaining - opponentRemaining));
    }
}
