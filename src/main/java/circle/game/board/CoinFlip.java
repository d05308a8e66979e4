/*
 * Returns a pseudo-random boolean, using a new Random on each call.
 */
package circle.game.board;

import java.util.Random;

public class CoinFlip {


	public static boolean coinFlip(){
		Random rand = new Random();
		return rand.nextBoolean();
	}

}
