// Stand-in for the game host's API: the random numbers the host hands out.
package universum.util;

import java.util.Random;

/**
 * One random source for the host and its players, which the host seeds at the start of a game so
 * that a seed replays it.
 */
public final class Util {

	private static final Random RANDOM = new Random();

	private Util() {
	}

	/** Restarts the random source from the seed. */
	public static void seed(long seed) {
		RANDOM.setSeed(seed);
	}

	/** A random number from 0 to n - 1. */
	public static int rnd(int n) {
		return RANDOM.nextInt(n);
	}
}
