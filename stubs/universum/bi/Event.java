// Stand-in for the game host's API: an event sent to a being or an action it returns.
package universum.bi;

/**
 * A kind with up to two arguments.
 */
public class Event {

	private final EventKind kind;
	private final Object param;
	private final Object param2;

	public Event(EventKind kind, Object param) {
		this(kind, param, null);
	}

	public Event(EventKind kind, Object param, Object param2) {
		this.kind = kind;
		this.param = param;
		this.param2 = param2;
	}

	public EventKind kind() {
		return kind;
	}

	public Object param() {
		return param;
	}

	public Object param2() {
		return param2;
	}
}
