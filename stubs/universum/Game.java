// Stand-in for the game host: plays the player classes named on the command line on a plain map,
// with rules of its own in line with the beings' costs.
package universum;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Constants;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.bi.UserGameInfo;
import universum.util.Util;

/**
 * Loads each player apart, puts its first being on the map and runs the turns: every living
 * being in id order chooses an action, the host applies it and takes the upkeep, then the cells
 * regrow. Usage: {@code java -cp target/classes universum.Game beings.Jedi beings.Medved}, with
 * {@code -Dturns=} (200), {@code -Dsize=} (90) and {@code -Dseed=} (1).
 */
public final class Game implements BeingInterface {

	/** One player: its owner handle and its tallies. */
	static final class Player {
		final String name;
		final String ownerName;
		int born, ate, attacked, moved, gave, refused, deaths;

		Player(String name, String ownerName) {
			this.name = name;
			this.ownerName = ownerName;
		}
	}

	/** One being on the map. */
	static final class Entity {
		final Being being;
		final Integer id;
		final Player owner;
		final float mass;
		final float speed;
		float energy;
		Location location;

		Entity(Being being, Integer id, Player owner, BeingParams params, Location location, float energy) {
			this.being = being;
			this.id = id;
			this.owner = owner;
			this.mass = params.M;
			this.speed = params.S;
			this.location = location;
			this.energy = Math.min(energy, mass);
		}
	}

	private final int width = Constants.getWidth();
	private final int height = Constants.getHeight();
	final float[][] count = new float[width][height];
	final float[][] maxCount = new float[width][height];
	final float[][] growth = new float[width][height];
	final UserGameInfo info = new UserGameInfo();
	final List<Player> players = new ArrayList<>();
	/** Living beings by id. */
	final TreeMap<Integer, Entity> entities = new TreeMap<>();
	private final Map<Being, Entity> byBeing = new IdentityHashMap<>();
	private int nextId = 1;
	int turn;

	/**
	 * Seeds the random source, lays out the map, then starts each player: a new being gets the game
	 * info, and its own params make the first being, born on a random cell with its full mass as
	 * energy.
	 */
	Game(List<Class<? extends Being>> types, int turns, long seed) throws ReflectiveOperationException {
		Util.seed(seed);
		// About one cell in seventy holds energy, growing 0 to 0.2 a turn: scarce enough that a
		// default game keeps to a few hundred beings and a few seconds.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (Util.rnd(1000) < 15) {
					maxCount[x][y] = 2 + Util.rnd(9);
					growth[x][y] = Util.rnd(3) / 10f;
					count[x][y] = maxCount[x][y];
				}
			}
		}
		info.maxTurns = turns;
		info.kind = types.size() == 1 ? "single" : "multi";
		for (Class<? extends Being> type : types) {
			Being being = type.getDeclaredConstructor().newInstance();
			being.reinit(info);
			BeingParams params = being.getParams();
			Player player = new Player(being.getName(), being.getOwnerName());
			players.add(player);
			born(being, player, new Location(Util.rnd(width), Util.rnd(height)), params, params.M);
		}
	}

	/**
	 * Loads the class with a class loader of its own for the classes of its package, so that each
	 * side keeps its own static state; the universum API and all else come from the host's loader.
	 */
	static Class<? extends Being> load(String name) throws ClassNotFoundException {
		ClassLoader host = Game.class.getClassLoader();
		String pkg = name.substring(0, name.lastIndexOf('.') + 1);
		ClassLoader side = new ClassLoader(host) {
			@Override
			protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(className)) {
					Class<?> result = findLoadedClass(className);
					if (result == null && className.startsWith(pkg) && className.indexOf('.', pkg.length()) < 0) {
						try (InputStream in = host.getResourceAsStream(className.replace('.', '/') + ".class")) {
							if (in != null) {
								byte[] bytes = in.readAllBytes();
								result = defineClass(className, bytes, 0, bytes.length);
							}
						} catch (IOException e) {
							throw new ClassNotFoundException(className, e);
						}
					}
					return result != null ? result : super.loadClass(className, resolve);
				}
			}
		};
		return Class.forName(name, true, side).asSubclass(Being.class);
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		if (Constants.getWidth() < 30 || Constants.getHeight() < 30) {
			System.err.println("Map size " + Constants.getWidth() + " is refused: it must be at least 30 cells a side");
			System.exit(2);
		}
		if (args.length == 0) {
			System.err.println("Usage: universum.Game <player class>...");
			System.exit(2);
		}
		List<Class<? extends Being>> types = new ArrayList<>();
		for (String name : args) {
			try {
				types.add(load(name));
			} catch (ClassNotFoundException | ClassCastException | SecurityException e) {
				System.err.println("Player class " + name + " is refused: it cannot be loaded as a being (" + e + ")");
				System.exit(2);
			}
		}
		Game game = new Game(types, Integer.getInteger("turns", 200), Long.getLong("seed", 1));
		game.play();
		for (Player player : game.players) {
			int alive = 0;
			float energy = 0;
			for (Entity e : game.entities.values()) {
				if (e.owner == player) {
					alive++;
					energy += e.energy;
				}
			}
			System.out.printf("%s (%s): alive %d, energy %.1f, deaths %d, born %d, ate %d, attacked %d, moved %d, gave %d, refused %d%n",
					player.name, player.ownerName, alive, energy, player.deaths, player.born, player.ate, player.attacked,
					player.moved, player.gave, player.refused);
		}
	}

	/** Runs the turns until the last one or until no being is left. */
	void play() throws ReflectiveOperationException {
		while (turn < info.maxTurns && !entities.isEmpty()) {
			turn();
		}
	}

	void turn() throws ReflectiveOperationException {
		turn++;
		for (Entity e : new ArrayList<>(entities.values())) {
			if (!entities.containsKey(e.id)) {
				continue;
			}
			Event event = e.being.makeTurn(this);
			if (event != null && !apply(e, event)) {
				e.owner.refused++;
			}
			e.energy -= e.mass * 0.001f;
			if (e.energy <= 0) {
				die(e);
			}
		}
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				count[x][y] = Math.min(maxCount[x][y], count[x][y] + growth[x][y]);
			}
		}
	}

	/** Applies the being's action; false when the rules refuse it. */
	private boolean apply(Entity e, Event event) throws ReflectiveOperationException {
		int x = e.location.getX();
		int y = e.location.getY();
		switch (event.kind()) {
		case ACTION_EAT: {
			float amount = Math.min(Math.min((Float) event.param(), e.mass * 0.1f), Math.min(count[x][y], e.mass - e.energy));
			if (amount <= 0) {
				return false;
			}
			count[x][y] -= amount;
			e.energy += amount;
			e.owner.ate++;
			return true;
		}
		case ACTION_MOVE_TO: {
			Location to = (Location) event.param();
			if (to.getX() < 0 || to.getX() >= width || to.getY() < 0 || to.getY() >= height
					|| distance(e.location, to) > e.speed) {
				return false;
			}
			e.location = to;
			e.energy -= e.speed * 0.01f;
			e.owner.moved++;
			return true;
		}
		case ACTION_BORN: {
			float half = e.energy / 2;
			e.energy -= half;
			born(e.being.getClass().getDeclaredConstructor().newInstance(), e.owner, e.location, (BeingParams) event.param(), half);
			e.owner.born++;
			return true;
		}
		case ACTION_ATTACK: {
			Entity target = onCell(e, event.param());
			if (target == null) {
				return false;
			}
			float taken = Math.min(target.energy, e.mass * 0.1f);
			target.energy -= taken;
			e.energy = Math.min(e.mass, e.energy - e.mass * 0.01f + taken);
			e.owner.attacked++;
			if (target.energy <= 0) {
				die(target);
			}
			return true;
		}
		case ACTION_GIVE: {
			Entity target = onCell(e, event.param());
			float amount = target == null ? 0 : Math.min((Float) event.param2(), Math.min(e.energy, target.mass - target.energy));
			if (amount <= 0) {
				return false;
			}
			e.energy -= amount;
			target.energy += amount;
			e.owner.gave++;
			return true;
		}
		default:
			return false;
		}
	}

	/** Another living being on the same cell as e, or null. */
	private Entity onCell(Entity e, Object id) {
		Entity other = entities.get(id);
		return other != null && other != e && distance(e.location, other.location) == 0 ? other : null;
	}

	/** Cells between a and b in the longer axis, across the wrapped border where that is shorter. */
	private int distance(Location a, Location b) {
		int dx = Math.abs(a.getX() - b.getX());
		int dy = Math.abs(a.getY() - b.getY());
		return Math.max(Math.min(dx, width - dx), Math.min(dy, height - dy));
	}

	private void born(Being being, Player owner, Location location, BeingParams params, float energy) {
		Entity e = new Entity(being, nextId++, owner, params, location, energy);
		entities.put(e.id, e);
		byBeing.put(being, e);
		being.processEvent(this, new Event(EventKind.BEING_BORN, params));
	}

	private void die(Entity e) {
		entities.remove(e.id);
		byBeing.remove(e.being);
		e.owner.deaths++;
		e.being.processEvent(this, new Event(EventKind.BEING_DEAD, e.id));
	}

	private PointInfo pointInfo(int x, int y) {
		Location location = new Location(Math.floorMod(x, width), Math.floorMod(y, height));
		List<Integer> ids = new ArrayList<>();
		for (Entity e : entities.values()) {
			if (distance(e.location, location) == 0) {
				ids.add(e.id);
			}
		}
		return new PointInfo(location, count[location.getX()][location.getY()], maxCount[location.getX()][location.getY()],
				growth[location.getX()][location.getY()], ids.toArray(new Integer[0]));
	}

	@Override
	public Object getOwner(Being being, Integer id) {
		Entity e = entities.get(id);
		return e == null ? null : e.owner;
	}

	@Override
	public void log(Being being, String text) {
		System.out.println("[" + being.getName() + " " + getId(being) + "] " + text);
	}

	@Override
	public Integer getId(Being being) {
		return byBeing.get(being).id;
	}

	@Override
	public List<PointInfo> getNeighbourInfo(Being being) {
		Location at = byBeing.get(being).location;
		List<PointInfo> result = new ArrayList<>();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (dx != 0 || dy != 0) {
					result.add(pointInfo(at.getX() + dx, at.getY() + dy));
				}
			}
		}
		return result;
	}

	@Override
	public PointInfo getPointInfo(Being being) {
		Location at = byBeing.get(being).location;
		return pointInfo(at.getX(), at.getY());
	}

	@Override
	public float getEnergy(Being being) {
		return byBeing.get(being).energy;
	}

	@Override
	public int getTurnsCount() {
		return turn;
	}
}
