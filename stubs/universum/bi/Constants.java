// Stand-in for the game host's API: the map size, 90 by 90 unless -Dsize= sets it.
package universum.bi;

/**
 * Size of the square map, which wraps at every border.
 */
public final class Constants {

	private static final int SIZE = Integer.getInteger("size", 90);

	private Constants() {
	}

	public static int getWidth() {
		return SIZE;
	}

	public static int getHeight() {
		return SIZE;
	}
}
