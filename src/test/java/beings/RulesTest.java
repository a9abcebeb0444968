/*
 * Fixes the exact numbers the beings' helpers give on a 90 by 90 map. JungleMap and Options are
 * static and keep their state between tests, so each map test calls JungleMap.initialize before
 * know, and each Options test sets both step fields itself.
 */
package beings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import universum.bi.Constants;
import universum.bi.Location;

/**
 * The rules the beings' turns rest on: Helper's rings, paths and searches, JungleMap's binding
 * slots and unknown count, Options' distances and the heavier child of BaseBeing.getParams.
 */
public class RulesTest {

	/** Marks every cell of the first columns known, but the given ones. */
	public static void know(int columns, Location... unknown) {
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < Constants.getHeight(); y++) {
				int cx = x, cy = y;
				// Location has no equals, so cells are matched by coordinates; know never unmarks
				// a cell, so its calls add up.
				if (Arrays.stream(unknown).noneMatch(l -> l.getX() == cx && l.getY() == cy)) {
					JungleMap.setIsKnownPoint(new Location(x, y));
				}
			}
		}
	}

	private static String text(Location location) {
		return location.getX() + "," + location.getY();
	}

	@Test
	void ringRunsClockwiseFromTopLeftAndWraps() {
		String ring = Arrays.stream(Helper.getNearLocations(new Location(0, 0), 1)).map(RulesTest::text)
				.collect(Collectors.joining(" "));
		// The ring starts at (-1, -1), wrapped to (89, 89), then runs along the top row, down the
		// right side, back along the bottom and up the left side.
		assertEquals("89,89 0,89 1,89 1,0 1,1 0,1 89,1 89,0", ring);
	}

	@Test
	void pathStepIsTheRemainderOfTheSpeed() {
		// Seven cells at speed 3 give a step of 7 % 3 = 1; in the next line six cells give a full
		// 3 in x, while y covers its whole 2.
		assertEquals("1,0", text(Helper.getNextPathPoint(new Location(0, 0), new Location(7, 0), 3)));
		assertEquals("7,12", text(Helper.getNextPathPoint(new Location(10, 10), new Location(4, 12), 3)));
		assertNull(Helper.getNextPathPoint(new Location(0, 0), null, 3));
	}

	@Test
	void nearestUnknownPointIsSoughtOnRingsTwoToNine() {
		JungleMap.initialize(90, 90);
		know(90, new Location(11, 10), new Location(20, 10));
		// From (10, 10) the unknown cells lie 1 and 10 away, so neither is on rings 2 to 9; from
		// (11, 10) its own cell is skipped and (20, 10) is found at distance 9.
		assertNull(Helper.getNearestUnknownPoint(new Location(10, 10)));
		assertEquals("11,10", text(Helper.getNearestUnknownPoint(new Location(9, 10))));
		assertEquals("20,10", text(Helper.getNearestUnknownPoint(new Location(11, 10))));
	}

	@Test
	void bindingSlotsFollowGrowthAndUnknownCellsAreCounted() {
		JungleMap.initialize(90, 90);
		Location none = new Location(1, 1), one = new Location(2, 2), twenty = new Location(3, 3);
		JungleMap.setPointGrowth(none, 0);
		JungleMap.setPointGrowth(one, 1);
		JungleMap.setPointGrowth(twenty, 1.5f);
		assertFalse(JungleMap.isAllowBinding(none));
		assertTrue(JungleMap.isNotBinding(one));
		JungleMap.bind(one);
		assertFalse(JungleMap.isAllowBinding(one));
		assertEquals(20, JungleMap.getAllowBindings(twenty));

		know(1);
		assertEquals(89 * 90, JungleMap.getUnknownPointsCount());
		know(90);
		assertEquals(0, JungleMap.getUnknownPointsCount());
	}

	@Test
	void distancesShrinkInTheLastTurns() {
		Options.maxSteps = 200;
		Options.currentStep = 190;
		// Each distance is 3 times the steps left, the current one counted, capped at 20 and 30;
		// at step 190 that is 11 steps, or 33, so both caps apply.
		assertEquals(20, Options.getMaxBindDistance());
		assertEquals(30, Options.getMaxSearchUnBindDistance());
		Options.currentStep = 192; // 9 steps left, this one included
		assertEquals(27, Options.getMaxSearchUnBindDistance());
		Options.currentStep = 195;
		assertEquals(18, Options.getMaxBindDistance());
		Options.currentStep = 200; // the last step
		assertEquals(3, Options.getMaxBindDistance());
		assertEquals(3, Options.getMaxSearchUnBindDistance());
	}

	@Test
	void childIsHeavierOnceFewerThanAThirdOfTheCellsAreUnknown() {
		JungleMap.initialize(90, 90);
		know(60);
		// Here 30 columns, 2700 of 8100 cells, stay unknown, which is exactly a third, so the mass
		// is 9; one more known column gives 10.8.
		assertEquals(9f, new Jedi().getParams().M);
		know(61);
		assertEquals(10.8f, new Jedi().getParams().M, 1e-5);
	}
}
