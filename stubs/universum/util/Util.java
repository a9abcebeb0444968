// Stand-in for the game host's API: the random numbers the host hands out, seeded by -Dseed=.
package universum.util;

import java.util.Random;

/**
 * One random source for the host and its players, so that a seed replays a game.
 */
public final class Util {

	private static final Random RANDOM = new Random(Long.getLong("seed", 1));

	private Util() {
	}

	/** A random number from 0 to n - 1. */
	public static int rnd(int n) {
		return RANDOM.nextInt(n);
	}
}
