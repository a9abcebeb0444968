// Stand-in for the game host's API: one cell as a being sees it.
package universum.bi;

/**
 * The energy a cell holds, the most it can hold, how much it grows a turn, and the ids of the
 * beings on it, as they were when the host made this view.
 */
public class PointInfo {

	private final Location location;
	private final float count;
	private final float maxCount;
	private final float growthRate;
	private final Integer[] entities;

	public PointInfo(Location location, float count, float maxCount, float growthRate, Integer[] entities) {
		this.location = location;
		this.count = count;
		this.maxCount = maxCount;
		this.growthRate = growthRate;
		this.entities = entities;
	}

	public Location getLocation() {
		return location;
	}

	public float getCount(Being being) {
		return count;
	}

	public float getMaxCount(Being being) {
		return maxCount;
	}

	public float getGrowthRate(Being being) {
		return growthRate;
	}

	/** Ids of the beings on the cell; every caller passes a null filter, and none is applied. */
	public Integer[] getEntities(Being being, Object filter) {
		return entities;
	}
}
