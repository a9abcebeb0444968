// Stand-in for the game host's API: the host's side of every call a being makes.
package universum.bi;

import java.util.List;

/**
 * What a being may ask the host about itself and the world.
 */
public interface BeingInterface {

	/** The owner handle of the being with that id: one object a player. */
	Object getOwner(Being being, Integer id);

	void log(Being being, String text);

	Integer getId(Being being);

	/** The cells around the being. */
	List<PointInfo> getNeighbourInfo(Being being);

	/** The cell the being stands on. */
	PointInfo getPointInfo(Being being);

	float getEnergy(Being being);

	/** The current turn, from 1. */
	int getTurnsCount();
}
