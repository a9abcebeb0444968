// Stand-in for the game host's API: what the host calls on a player's being.
package universum.bi;

/**
 * A player's being as the host drives it: set up once a game, told of its birth and death, and
 * asked for one action a turn.
 */
public interface Being {

	void reinit(UserGameInfo info);

	/** Mass and speed of the being this one would bear (the first being's, at game start). */
	BeingParams getParams();

	void processEvent(BeingInterface beingInterface, Event event);

	/** The action for this turn, or null for none. */
	Event makeTurn(BeingInterface beingInterface);

	String getName();

	String getOwnerName();
}
