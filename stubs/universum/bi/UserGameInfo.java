// Stand-in for the game host's API: what a being is told of the game at its start.
package universum.bi;

/**
 * The number of turns and the kind of game.
 */
public class UserGameInfo {

	public int maxTurns;
	/** "single" for one player, "multi" for several. */
	public String kind;
}
