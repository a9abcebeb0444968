// Stand-in for the game host's API: the kinds of events and actions.
package universum.bi;

/**
 * BEING_ events go from the host to a being; ACTION_ events are a being's choice for its turn.
 */
public enum EventKind {
	BEING_BORN, BEING_DEAD, ACTION_BORN, ACTION_EAT, ACTION_ATTACK, ACTION_MOVE_TO, ACTION_GIVE
}
