/*
 * Builds real games of Jedi and Medved, then either calls makeTurn on the first being directly or
 * runs Game.turn, and checks the returned events and Game's per-player tallies. Building a Game
 * calls each being's reinit and BEING_BORN handling, which resets the sides' static Options and
 * JungleMap between tests. Cells, energy and turn are set on Game's fields after construction,
 * because the constructor fills the map and places the beings at random.
 */
package universum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import beings.BaseBeing;
import beings.Helper;
import beings.Jedi;
import beings.JungleMap;
import beings.Medved;
import beings.Options;
import beings.RulesTest;
import universum.Game.Entity;
import universum.bi.Being;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;

/**
 * One test a job of the beings, played by the host stand-in: game start, birth and death, the
 * actions Jedi and Medved pick, and a whole game.
 */
class GameTest {

	private static final Location HOME = new Location(10, 10);

	/** A game on turn 1 with no energy on the map and every first being at HOME. */
	@SafeVarargs
	private static Game game(int turns, Class<? extends Being>... types) throws ReflectiveOperationException {
		Game game = new Game(List.of(types), turns, 1);
		// Zeroes the random map, so only the cells a test sets hold or grow energy.
		for (float[][] grid : List.of(game.count, game.maxCount, game.growth)) {
			for (float[] column : grid) {
				Arrays.fill(column, 0);
			}
		}
		for (Entity e : game.entities.values()) {
			e.location = HOME;
		}
		// Set by hand so the beings see turn 1 without a call to turn, which would also apply
		// actions and regrow cells.
		game.turn = 1;
		return game;
	}

	/** The first being's action with the given energy. */
	private static Event act(Game game, float energy) {
		Entity e = game.entities.firstEntry().getValue();
		e.energy = energy;
		return e.being.makeTurn(game);
	}

	/** How often the first being's child gives to it on a growing cell, with nothing to explore. */
	private static int gifts(int turns, Class<? extends Being> type) throws ReflectiveOperationException {
		Game game = game(turns, type);
		game.growth[10][10] = 0.1f;
		Entity first = game.entities.firstEntry().getValue();
		first.energy = first.mass;
		// The full first being bears here; turn iterates over a copy of the beings taken before,
		// so the child first acts on the next turn.
		game.turn();
		// Marked only now, because building the game reset the map to all unknown.
		RulesTest.know(90);
		game.turn();
		return game.players.get(0).gave;
	}

	@Test
	void startReinitsTheSide() throws ReflectiveOperationException {
		// Stale values come first, so the asserts show that game start overwrote them, the 10 by
		// 10 map included.
		Options.currentPopulationCount = 5;
		Options.ownerHandle = "stale";
		JungleMap.initialize(10, 10);
		Game game = game(200, Jedi.class);
		assertSame(game.info, Options.gameInfo);
		assertEquals(200, Options.maxSteps);
		assertEquals(1, Options.currentPopulationCount);
		assertSame(game.players.get(0), Options.ownerHandle);
		assertEquals(90 * 90, JungleMap.getUnknownPointsCount());
	}

	@Test
	void birthRegistersAndCountsAndDeathCountsDown() throws ReflectiveOperationException {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		Game game;
		// Game.log prints to System.out, which is restored in finally even if the constructor
		// throws.
		try {
			game = game(200, Jedi.class);
		} finally {
			System.setOut(out);
		}
		assertEquals("[Jedi 1] Game kind: single", log.toString().trim());
		BaseBeing jedi = JungleMap.getBeing(1);
		assertSame(game.entities.get(1).being, jedi);
		assertEquals(9, jedi.getMass());
		assertEquals(3, jedi.getSpeed());

		game.entities.get(1).energy = 9;
		game.turn(); // a full being bears a child
		assertEquals(2, Options.currentPopulationCount);
		// Upkeep is mass × 0.001 a turn, which outweighs 0.001 for any mass above 1, and HOME
		// holds no energy to eat.
		game.entities.get(2).energy = 0.001f;
		game.turn(); // the child cannot pay its upkeep
		assertEquals(1, Options.currentPopulationCount);
	}

	@Test
	void jediPicksItsAction() throws ReflectiveOperationException {
		Event born = act(game(200, Jedi.class), 9 * 0.8f);
		assertEquals(EventKind.ACTION_BORN, born.kind());
		BeingParams params = (BeingParams) born.param();
		assertEquals(9, params.M);
		assertEquals(1, params.parameter);

		Game game = game(200, Jedi.class);
		game.count[10][10] = 1;
		assertEquals(EventKind.ACTION_EAT, act(game, 5).kind());
		game.count[10][10] = 0.5f; // less than a meal: it explores
		Location explored = (Location) act(game, 5).param();
		assertTrue(JungleMap.isKnownPoint(explored) && Helper.getDistance(HOME, explored) <= 3);

		// Medved comes from a class loader of its own, so its statics stay apart from Jedi's; its
		// first being gets id 2 and also stands at HOME.
		Event attack = act(game(200, Jedi.class, Game.load("beings.Medved")), 5);
		assertEquals(EventKind.ACTION_ATTACK, attack.kind());
		assertEquals(2, attack.param());

		game = game(200, Jedi.class);
		game.growth[11][10] = 0.5f;
		Event bind = act(game, 2); // too poor to explore
		assertEquals(EventKind.ACTION_MOVE_TO, bind.kind());
		assertEquals(11, ((Location) bind.param()).getX());
		// act skips Game.apply, so the being is still at HOME; it then asks for nothing.
		assertNull(act(game, 2));

		assertEquals(1, gifts(200, Jedi.class));
		assertEquals(0, gifts(300, Jedi.class));
	}

	@Test
	void medvedGivesInAnyGameExploresLateAndKeepsItsTargetWhileOpen() throws ReflectiveOperationException {
		assertEquals(1, gifts(300, Medved.class));

		Game game = game(200, Medved.class);
		game.turn = 79; // 121 turns left: too poor to explore
		assertNull(act(game, 2));
		game.turn = 80;
		assertEquals(EventKind.ACTION_MOVE_TO, act(game, 2).kind());

		game = game(200, Medved.class);
		RulesTest.know(90, new Location(18, 10), new Location(2, 10));
		// Both unknown cells are 8 away, and the ring reaches the right side before the left; 8 %
		// 3 = 2 gives x = 12. From (7, 10) the kept target is 11 away, and 11 % 3 = 2 gives x = 9.
		assertEquals(12, ((Location) act(game, 5).param()).getX()); // towards (18, 10), first on ring 8
		game.entities.firstEntry().getValue().location = new Location(7, 10);
		assertEquals(9, ((Location) act(game, 5).param()).getX()); // not towards the nearer (2, 10)

		game = game(200, Medved.class);
		Location target = new Location(16, 10);
		JungleMap.setPointGrowth(target, 0.5f); // one slot
		// (16, 10) is 6 away, a multiple of the speed 3, so the step is a full 3, to x = 13.
		assertEquals(13, ((Location) act(game, 2).param()).getX()); // too poor to explore: heads to bind
		JungleMap.bind(target); // another being takes the slot
		game.entities.firstEntry().getValue().location = new Location(13, 10);
		act(game, 2);
		assertEquals(0, JungleMap.getAllowBindings(target));
	}

	@Test
	void maxGiveKeepsTheReserveAndFitsTheReceiver() throws ReflectiveOperationException {
		Game game = game(200, Jedi.class);
		BaseBeing jedi = JungleMap.getBeing(1);
		act(game, 5);
		// After turn 1, 199 turns of upkeep at 9 × 0.001 plus 1.35 are kept back: 5 − 3.141 =
		// 1.859.
		assertEquals(5 - (1.35f + 199 * 0.009f), Helper.getMaxGiveEnergy(jedi, jedi), 1e-4);
		act(game, 8);
		// The receiver, of mass 9 and holding 8, has room for only 1, which is less than 8 −
		// 3.141.
		assertEquals(9 - 8, Helper.getMaxGiveEnergy(jedi, jedi), 1e-4);
		act(game, 3); // below the reserve
		assertEquals(0, Helper.getMaxGiveEnergy(jedi, jedi));
	}

	@Test
	void wholeGameTakesEveryActionAndRefusesAMissingClass() throws ReflectiveOperationException {
		Game game = new Game(List.of(Game.load("beings.Jedi"), Game.load("beings.Medved")), 200, 1);
		game.play();
		for (Game.Player player : game.players) {
			assertTrue(player.born > 0 && player.ate > 0 && player.attacked > 0 && player.moved > 0 && player.gave > 0,
					player.name);
		}
		// Neither the side's loader nor the host's finds the class, so Class.forName throws.
		assertThrows(ClassNotFoundException.class, () -> Game.load("beings.Missing"));
	}
}
