/*
 * Static helpers for the beings: energy costs derived from mass or speed, ring geometry on a
 * wrapping grid, and outward ring-by-ring searches that query JungleMap for unknown, bindable or
 * growing points. Searches return the first match in ring order, so nearer rings win, and within a
 * ring the top-left corner comes first.
 */
package beings;

import java.util.ArrayList;

import universum.bi.Constants;
import universum.bi.Location;
import universum.util.Util;

public final class Helper {

    private Helper() {
    }


    public static Float getMinEnergy(BaseBeing being) {
    	// Minimum energy level to survive
        return being.getMass() * 0.15f;
    }

    public static Float getBornEnergy(BaseBeing being) {
    	// energy needed to born
        return being.getMass() * Options.bornEnergyLevel;
    }

    /**
     * For mass 10 an attack costs 0.1 and a step 0.01; moving costs 0.01 per unit of speed.
     */
    public static Float getAttackEnergy(BaseBeing being) {
        return being.getMass() * 0.01f;
    }

    public static Float getStepEnergy(BaseBeing being) {
        return being.getMass() * 0.001f;
    }

    public static Float getMoveEnergy(BaseBeing being) {
        return being.getSpeed() * 0.01f;
    }

    public static Float getMaxConsumedEnergy(BaseBeing being) {
    	return being.getMass() * 0.1f ;
    }

    // Returns the ring of locations at the given distance around the start location.
	// Start location is not included to result array. Surrounding points locations are returned from top-left corner clockwise.
    public static Location[] getNearLocations(Location location, int speed) {
    	// A ring at distance r has 8r cells, and each side loop covers 2r of them, leaving its end
    	// corner to the next loop. For r = 1 around (5,5) the order is (4,4), (5,4), (6,4), (6,5),
    	// (6,6), (5,6), (4,6), (4,5).
    	Location[] result = new Location[speed * 8];
    	int x = location.getX() - speed;
    	int y = location.getY() - speed;
    	int counter = 0;
    	
    	// top line from left to right
    	int len = speed * 2;
    	for (int i = 0; i < len; i++) {
    		result[counter++] = getNormalizedLocation(x, y);
    		x++;
    	}

    	// right column from top to bottom
    	for (int i = 0; i < len; i++) {
    		result[counter++] = getNormalizedLocation(x, y);
    		y++;
    	}
    	// bottom line from right to left
    	for (int i = 0; i < len; i++) {
    		result[counter++] = getNormalizedLocation(x, y);
    		x--;
    	}
    	// left column from bottom to top
    	for (int i = 0; i < len; i++) {
    		result[counter++] = getNormalizedLocation(x, y);
    		y--;
    	}
		return result;
	}
	

	// Normalizes cycling border locations
	public static Location getNormalizedLocation(int x, int y) {
		// Wraps by a single width or height, so it handles coordinates at most one grid size
		// outside the grid.
		if (x >= Constants.getWidth()) {
			x = x - Constants.getWidth();
		}
		if (x < 0) {
			x = Constants.getWidth() + x;
		}
		
		if (y >= Constants.getHeight()) {
			y = y - Constants.getHeight();
		}
		if (y < 0) {
			y = Constants.getHeight() + y;
		}
		return new Location(x, y);
	}

	public static Location getNearestUnknownPoint(Location location) {
		if (JungleMap.getUnknownPointsCount() == 0) {
			return null;
		}
		// Only rings 2 to 9 are scanned; an unknown point in ring 1 or farther out yields null.
		for(int i =2; i<10;i++) {
			for(Location nearLocation: getNearLocations(location, i)) {
				if (!JungleMap.isKnownPoint(nearLocation))
					return nearLocation;
			}
			
		}
		return null;
	}


	public static Location getNearestBindPoint(Location location) {
		// The bound is exclusive, so rings up to one less than Options.getMaxBindDistance() are
		// searched.
		for(int i=1; i<Options.getMaxBindDistance() ;i++) {
			for (Location nearLocation : getNearLocations(location, i)) {
				if (JungleMap.isAllowBinding(nearLocation))
					return nearLocation;
			}
		}
		return null;
	}
	
	public static Location getNearestUnBindedPoint(Location location) {
		for(int i=1; i<Options.getMaxSearchUnBindDistance() ;i++) {
			for (Location nearLocation : getNearLocations(location, i)) {
				// Requires free slots and no binding yet, so untouched growing points win over
				// partly taken ones.
				if (JungleMap.isAllowBinding(nearLocation) && JungleMap.isNotBinding(nearLocation)) 
					return nearLocation;
			}
		}
		return null;
	}



	public static Location getNextPathPoint(Location currentLocation, Location moveLocation, int speed) {
		if (moveLocation == null) {
			return null;
		}
		int x = currentLocation.getX();
		int y = currentLocation.getY();
		int dx = moveLocation.getX() - x;
		int dy = moveLocation.getY() - y;

		// A long offset is reduced to its remainder by speed, and an exact multiple steps the full
		// speed: with speed 3, dx 7 steps 1, dx -6 steps -3, and dx 2 stays 2.
		if (Math.abs(dx) > speed) {
			dx = dx % speed;
			if (dx == 0) {
				if (moveLocation.getX() - x > 0)
					dx = speed;
				else
					dx = -speed;
			}
		}
		
		if (Math.abs(dy) > speed) {
			dy = dy % speed;
			if (dy == 0) {
				if (moveLocation.getY() - y > 0)
					dy = speed;
				else
					dy = -speed;
			}
		}
		
		return Helper.getNormalizedLocation(x + dx, y + dy);
	}
	

	
	/**
	 * Chebyshev distance on raw coordinates, without wrapping around the border.
	 */
	public static int getDistance(Location first, Location second) {
		return Math.max(Math.abs(first.getX() - second.getX()), Math.abs(first.getY() - second.getY())); 
	}

	public static float getMaxGiveEnergy(BaseBeing from, BaseBeing to) {
		// The giver keeps its survival minimum plus one step's upkeep for each remaining turn, and
		// the gift is capped by the receiver's mass minus energy. With mass 10 and 100 turns left
		// the reserve is 1.5 + 100 × 0.01 = 2.5; with energy 6 it could give 3.5, but a receiver
		// of mass 9 holding 7 takes only 2.
		float minFromEnergy = getMinEnergy(from) + (Options.maxSteps - Options.currentStep) * getStepEnergy(from);
		if (from.getEnergy() > minFromEnergy) {
			float maxGive = from.getEnergy() - minFromEnergy;
			if (maxGive > to.getMass() - to.getEnergy())
				return to.getMass() - to.getEnergy();
			else
				return maxGive;
		}	
		return 0;
	}

	/**
	 * Keeps every point within speed that ties for the highest getSearchWeight, and returns null
	 * when that highest score is 0. In the first 50 steps ties in line with the start are
	 * preferred, then one is picked with Util.rnd.
	 */
	public static Location getNearUnknownLocationOptimized(Location location, int speed) {
		int maxWeight = 0;
		ArrayList<Location> locations = new ArrayList<Location>();
		for(int i =1; i<= speed; i++) {
			Location[] nearLocations = getNearLocations(location, i);
			for(Location nearLocation: nearLocations) {
				int weight = getSearchWeight(nearLocation, 1);
				if (weight > maxWeight) {
					maxWeight = weight;
					locations.clear();
					locations.add(nearLocation);
				}
				else if (weight == maxWeight) {
					locations.add(nearLocation);	
				}
			}
		}
			
		if (maxWeight == 0)
			return null;
		if (Options.currentStep < 50) {
			ArrayList<Location> optimalLocations = new ArrayList<Location>();
			for (Location loc: locations) {
				if (Helper.isOptimalLocation(location, loc))
					optimalLocations.add(loc);
			}
			if (optimalLocations.size() > 0)
				return optimalLocations.get(Util.rnd(optimalLocations.size()));
		}
		return locations.get(Util.rnd(locations.size()));

	}

	public static boolean isOptimalLocation(Location location, Location location2) {
        return ((location2.getX() == location.getX()) || (location2.getY() == location.getY()) || 
        		((location2.getX() - location.getX()) == (location2.getY() - location.getY())));
	}


	/**
	 * Counts unknown points among the location and its ring at the given distance, so at distance
	 * 1 the weight ranges from 0 to 9.
	 */
	public static int getSearchWeight(Location location, int distance) {
		Location[] nearLocations = getNearLocations(location, distance);
		int result = 0;
		if (!JungleMap.isKnownPoint(location)) {
			result = 1;
		}
		
		for(Location nearLocation: nearLocations) {
			if (!JungleMap.isKnownPoint(nearLocation)) {
				result++;
			}
		}
		return result;
	}

	public static Location getNearestPointWithEnergy(Location location) {
		for(int i =1; i< Options.getMaxSearchUnBindDistance(); i++) {
			for(Location nearLocation: getNearLocations(location, i)) {
				// Points never investigated keep growth 0 and are skipped.
				if (JungleMap.getPointGrowth(nearLocation) > 0)
					return nearLocation;
			}
		}
		return null;
	}
	
}
