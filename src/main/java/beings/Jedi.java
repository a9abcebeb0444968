/*
 * Being of mass 9 and speed 3 that breeds when it has enough energy, eats on rich points and
 * attacks the first co-located enemy. Otherwise it explores unknown ground or settles on a growing
 * point. Exploration and binding write to the shared JungleMap, so other beings see marked areas
 * and taken slots.
 */
package beings;

import universum.bi.Location;
import universum.bi.PointInfo;

public class Jedi extends BaseBeing {

	public Jedi() {
		initialMass = 9f;
		initialSpeed = 3f;
		ownerName = "Owner : Jedi";
		beingName = "Jedi";
	}
	
	@Override
	public boolean born() {
		return (getEnergy() >= Helper.getBornEnergy(this));
		
	}

	@Override
	public Integer attack() {
		// Attacks only when energy exceeds the survival minimum plus the attack cost, which is
		// 1.35 + 0.09 = 1.44 for mass 9.
		if ((Helper.getAttackEnergy(this) + Helper.getMinEnergy(this)) < getEnergy() && getEnemies().length > 0) {
			return getEnemies()[0];
		}
		return null;
		
	}

	@Override
	public Integer moveAttack() {
		return null;
	}

	@Override
	public boolean eat() {
		return getPointEnergy() >= Helper.getMaxConsumedEnergy(this);
	}

	@Override
	public Location move() {
        // isBind is set only in bind and not cleared, so a bound being stops choosing moves.
        if (isBind) {
            return null;
        }

        PointInfo maxEnergyPoint = null;
		float maxEnergy  = 0;
		for (PointInfo pointInfo: getNeighbourInfo()) {
			// With >=, a later neighbour with equal energy replaces an earlier one, and a
			// neighbourhood with no energy still selects its last entry.
			if (pointInfo.getCount(this) >= maxEnergy) {
				maxEnergy = pointInfo.getCount(this);
				maxEnergyPoint = pointInfo; 
			}
		} 
		if (maxEnergy >= Helper.getMaxConsumedEnergy(this)) {
			return maxEnergyPoint.getLocation();
		}

        Location location = null;
        // Exploring needs energy for the survival minimum, one move and upkeep for the remaining
        // turns, capped at 120 turns.
        int steps = Options.maxSteps - Options.currentStep;
        if (steps > 120) {
            steps = 120;
        }

        if (((Helper.getMinEnergy(this) + Helper.getMoveEnergy(this) + (Helper.getStepEnergy(this) * steps))) < getEnergy()) {
            location = search();
        }

		if (getPointInfo().getGrowthRate(this) == 0) {
            if (location == null)
                location = bind();
            if (location == null )
                location = moveToNearestPointWithEnergy();
		}
		
		return location;
	}


	public Location search() {
		// Move towards locations with unknown points
		Location moveLocation = Helper.getNearUnknownLocationOptimized(getPointInfo().getLocation(), getSpeed());
		Location[] nearLocations;
		if (moveLocation!=null) {
			nearLocations = Helper.getNearLocations(moveLocation, 1);
			// Marking the target and its 8 neighbours as known keeps other beings from picking the
			// same area.
			JungleMap.setIsKnownPoint(moveLocation);
			for(Location location: nearLocations) {
				JungleMap.setIsKnownPoint(location);
			}
			return moveLocation;
		} else {
			Location nearestUnknownLocation = Helper.getNearestUnknownPoint(getPointInfo().getLocation());
			if (nearestUnknownLocation != null) {
				moveLocation = Helper.getNextPathPoint(getPointInfo().getLocation(), nearestUnknownLocation, getSpeed());
				if (moveLocation != null) {
					return moveLocation;
				}
			}
		}
		
		return null;
		
	}
	
	// bind to point
	private Location bind() {
		Location bindingLocation = Helper.getNearestUnBindedPoint(getPointInfo().getLocation());
		if (bindingLocation == null) {
			bindingLocation = Helper.getNearestBindPoint(getPointInfo().getLocation());
		}    	
		
		if (bindingLocation != null) {
			int distance = Helper.getDistance(getPointInfo().getLocation(), bindingLocation);
			// Turns to arrive use integer division: distance 5 at speed 3 counts one turn of step
			// plus move cost.
			if ((distance / getSpeed() * (Helper.getStepEnergy(this) +  Helper.getMoveEnergy(this)) + Helper.getMinEnergy(this)) > getEnergy()) {
				return null;
			}
			if (distance <= getSpeed()) {
				// get there and bind
				JungleMap.bind(bindingLocation);
				isBind = true;
				return bindingLocation;
			}
			// Can't reach there this turn. Moving in the direction to point
			return Helper.getNextPathPoint(getPointInfo().getLocation(), bindingLocation, getSpeed());
		}
		return null;
	}
	

	
	private Location moveToNearestPointWithEnergy() {
		return Helper.getNextPathPoint(getPointInfo().getLocation(), Helper.getNearestPointWithEnergy(getPointInfo().getLocation()), getSpeed());
	}
	

    private boolean isBind = false;

 	@Override
	public Integer giveEnergy() {
		// Only in games under 300 turns; the receiver is the co-located being with the largest id
		// below this one that is registered in JungleMap, and 0 means none was found.
		if (Options.maxSteps < 300) {
			Integer[] entities = getPointInfo().getEntities(this, null);
			Integer choosedId = 0;
			for(Integer entityId: entities) {
				if (entityId < getId()) 
					if (JungleMap.getBeing(entityId) != null)
						if (entityId > choosedId)
							choosedId = entityId;
			}
			if (choosedId != 0)
				return choosedId;
		}
		return null;
	}

}
