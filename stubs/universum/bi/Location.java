// Stand-in for the game host's API: a cell of the map.
package universum.bi;

/**
 * Column x and row y of a cell.
 */
public class Location {

	private final int x;
	private final int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
