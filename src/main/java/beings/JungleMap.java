/*
 * Static per-game map shared by all beings, with per-point knowledge in arrays indexed [x][y] and
 * lookups of beings and their last locations by id. initialize must run before any other call, and
 * every Location passed in must already lie inside the grid, as getNormalizedLocation produces.
 * Binding slots are stored negated: setPointGrowth sets the slot count, and bind and unbind move
 * it toward or away from zero.
 */
package beings;

import java.util.Hashtable;

import universum.bi.Being;
import universum.bi.Location;

public final class JungleMap {
	
	private static boolean[][] knownPoints;
	private static boolean[][] investigatedPoints;
	private static float[][] pointMaxEnergyCount;
	private static float[][] pointLastEnergyCount;
	private static float[][] pointGrowth;
	private static int[][] lastStepPointUpdated;
	private static int[][] needHelpPoints;
	private static int[][] needEnergyPoints;
	private static Hashtable<Integer,BaseBeing > beings;
	private static Hashtable<Integer,Location> beingsLocations;

	/**
	 * Holds minus the number of free binding slots; 0 means full or never bindable.
	 */
	private static int[][] pointsBinding;

	private static int width;
	private static int height;
	private static int unknownPointsCount;

	private JungleMap() {
		
	}

	public static void initialize(Integer width, Integer height) {
		JungleMap.width = width;
		JungleMap.height = height;
		knownPoints = new boolean[width][height];
		investigatedPoints = new boolean[width][height];
		pointMaxEnergyCount = new float[width][height];
		pointLastEnergyCount = new float[width][height];
		pointGrowth = new float[width][height];
		lastStepPointUpdated = new int[width][height];
		needHelpPoints = new int[width][height];
		needEnergyPoints = new int[width][height];
		beings = new Hashtable<Integer,BaseBeing >();
		beingsLocations = new Hashtable<Integer,Location >();
		pointsBinding = new int[width][height];
		// -1 means zero unknown points has not yet been seen, so getUnknownPointsCount keeps
		// recounting.
		unknownPointsCount = -1;
	}

	public static int getUnknownPointsCount() {
		// Scans the whole grid on each call until a scan finds no unknown points, then caches 0
		// and returns it without scanning. Points only turn known before the next initialize, so
		// the cached zero stays true.
		if (unknownPointsCount == -1) {
			int result = 0;
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					if (!knownPoints[i][j])
						result++;
				}
			}
			if (result == 0)
				unknownPointsCount = 0;
			return result;
		}
		else {
			return 0;
		} 
	}

	public static boolean isKnownPoint(Location location) {
		return knownPoints[location.getX()][location.getY()];
	}

	public static void setIsKnownPoint(Location location) {
		knownPoints[location.getX()][location.getY()] =  true;
	}

	public static boolean isInvestigatedPoint(Location location) {
		return investigatedPoints[location.getX()][location.getY()];
	}

	public static void setIsInvestigatedPoint(Location location) {
		investigatedPoints[location.getX()][location.getY()] =  true;
	}


	public static float getPointMaxEnergyCount(Location location) {
		return pointMaxEnergyCount[location.getX()][location.getY()];
	}

	public static void setPointMaxEnergyCount(Location location, float maxEnergyCount) {
		pointMaxEnergyCount[location.getX()][location.getY()] = maxEnergyCount;
	}

	public static float getPointLastEnergyCount(Location location) {
		// Reading stamps the current step as the point's last update, so the stamp follows reads,
		// not writes.
		lastStepPointUpdated[location.getX()][location.getY()] = Options.currentStep;
		return pointLastEnergyCount[location.getX()][location.getY()];
	}

	public static void setPointLastEnergyCount(Location location, float energyCount) {
		pointLastEnergyCount[location.getX()][location.getY()] = energyCount;
	}

	public static int getLastPointUpdated(Location location) {
		return lastStepPointUpdated[location.getX()][location.getY()];
	}

	public static float getPointGrowth(Location location) {
		return pointGrowth[location.getX()][location.getY()];
	}

	public static void setPointGrowth(Location location, float energyCount) {
		pointGrowth[location.getX()][location.getY()] = energyCount;
		// Resets the binding counter to the full slot count, discarding earlier bindings.
		pointsBinding[location.getX()][location.getY()] = -getMaxBindingsCount(energyCount);
	}
	
	public static int getMaxBindingsCount(float energyCount) {
		// Growth above 1 allows 20 beings, positive growth up to 1 allows one, and zero or less
		// allows none.
		if (energyCount > 1)
			return 20;
		else
			if (energyCount > 0)
				return 1;
			else
				return 0;
	}
	
	public static int getNeedHelpPointStep(Location location) {
		return needHelpPoints[location.getX()][location.getY()];
	}

	public static void setNeedHelpPoint(Location location) {
		needHelpPoints[location.getX()][location.getY()] = Options.currentStep;
	}

	public static int getNeedEnergyPointStep(Location location) {
		return needEnergyPoints[location.getX()][location.getY()];
	}

	public static void setNeedEnergyPoint(Location location) {
		needEnergyPoints[location.getX()][location.getY()] = Options.currentStep;
	}


    public static void bind(Location location) {
		// Growth 2 stores -20, so 20 slots are free; one bind leaves -19, that is 19 free.
		pointsBinding[location.getX()][location.getY()]++;
    }

 	public static void unbind(Location location) {
		pointsBinding[location.getX()][location.getY()]--;
 	}
 	
	public static boolean isAllowBinding(Location location) {
		return (getAllowBindings(location) > 0);
	}

	public static int getAllowBindings(Location location) {
		return -1*pointsBinding[location.getX()][location.getY()];
	}

	public static BaseBeing getBeing(Integer id) {
		return beings.get(id);
	}

	public static Being addBeing(BaseBeing being) {
		// Returns the being stored before under the same id, or null.
		return beings.put(being.getId(), being);
	}

	public static Location getBeingsLocation(Integer id) {
		return beingsLocations.get(id);
	}


	public static void setBeingsLocation(Integer id, Location location) {
		beingsLocations.put(id, location);
	}

	public static boolean isNotBinding(Location nearLocation) {
		// True while no slot has been taken, since free slots still equal the maximum for the
		// point's growth.
		return (getAllowBindings(nearLocation) == getMaxBindingsCount(getPointGrowth(nearLocation)));
	}


}
