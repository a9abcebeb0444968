package beings;

import universum.bi.Location;
import universum.bi.PointInfo;

public class Medved extends BaseBeing {
	public Medved() {
		initialMass = 10;
		initialSpeed = 3f;
		ownerName = "Tolik : Medved";
    	beingName = "Medved";
	}

	@Override
	public boolean born() {
		// A child is born only once current energy reaches the threshold that Helper computes for
		// this being.
		return getEnergy() >= Helper.getBornEnergy(this);
	}

	@Override
	public Integer attack() {
		// если хватит энергии - атакуем врага,
		// но оставляем минимальный запас энергии
		if ((Helper.getAttackEnergy(this) + Helper.getMinEnergy(this)) < getEnergy() &&
						(getEnemies().length > 0)) {
			// Only the first enemy in the list is ever targeted.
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
		// Once bound to a point the being never moves again, since nothing shown resets isBind.
		if (isBind) {
			return null;
		}
		// предварительно выясняем - есть ли поблизости точка с энергией
		// если есть - то идем только к ней
		// иначе - исследуем мир
		PointInfo maxEnergyPoint = null;
		float maxEnergy = 0;
		for (PointInfo pointInfo : getNeighbourInfo()) {
			// With >= a later neighbour wins ties, and a zero-energy neighbour still gets picked
			// because maxEnergy starts at 0.
			if (pointInfo.getCount(this) >= maxEnergy) {
				maxEnergy = pointInfo.getCount(this);
				maxEnergyPoint = pointInfo;
			}
		}
		// A neighbour is preferred over exploring only if it holds at least a full meal.
		if (maxEnergy >= Helper.getMaxConsumedEnergy(this)) {
			return maxEnergyPoint.getLocation();
		}
		
		Location l = null;
		int steps = Options.maxSteps - Options.currentStep;
		// With more than 120 steps left, exploring is allowed only if the reserve, one move and
		// 120 steps of upkeep all fit in current energy.
		if (steps > 120) {
			steps = 120;
			if ((Helper.getMinEnergy(this) +         
					Helper.getMoveEnergy(this) +
					(Helper.getStepEnergy(this)*steps)) < getEnergy()) {
				l = search(); 
			}
		} else l = search();
		
		// если на текущей точке энергия не растет -
		// связываемся с точкой или идем к ближайшей точке с энергией
		if (getPointInfo().getGrowthRate(this) == 0) {
			if (l == null) l = bind();
			if (l == null) l = moveToNearestPointWithEnergy();
		}
		return l;
	}
	// ближайшая неисследованная точка, к которой мы идем
	private Location nearestUnknownPoint = null;
	
	/**
	 * Поиск точек с энергией
	 * @return оптимальный путь поиска точек
	 */
	public Location search() {
		Location moveLocation = null;
		
		// если рядом есть неисследованная точка - идем осматривать ее
		moveLocation = Helper.getNearUnknownLocationOptimized(
								getPointInfo().getLocation(), getSpeed());
		
		if (moveLocation != null) {
			// отмечаем все близкие точки как исследованные
			Location[] nearLocations = Helper.getNearLocations(moveLocation, 1);
			// The target and its radius-1 neighbours are marked known before moving, so later
			// searches skip them.
			JungleMap.setIsKnownPoint(moveLocation);
			for (Location location : nearLocations) {
				JungleMap.setIsKnownPoint(location);
			}				
			nearestUnknownPoint = null;
			return moveLocation;
		}
		
		// иначе - проверяем, осталась ли ближайшая неисследованная точка
		// если ее нет - то ищем новую ближайшую точку
		Location nearestUnknownLocation = nearestUnknownPoint;
		// The cached target is replaced when it is missing or its search weight has dropped to
		// zero.
		if (nearestUnknownLocation == null ||
			Helper.getSearchWeight(nearestUnknownLocation, 1) == 0) {
			nearestUnknownLocation = nearestUnknownPoint =
			Helper.getNearestUnknownPoint(getPointInfo().getLocation());
		}

		// рядом неисследованных точек нет -
		// делаем шаг к ближайшей неисследованной точке по оптимальному пути
		if (nearestUnknownLocation != null) {
			moveLocation = Helper.getNextPathPoint(
					getPointInfo().getLocation(), nearestUnknownLocation, getSpeed());
			// проверяем наличие пути!
			if (moveLocation != null) return moveLocation;
		}

		return null;
	}
	private Location bindingLocation;
	/**
	 * Идем к ближайшей подходящей точке и оседаем в ней
	 * Находит путь и делает первый шаг по пути
	 * @return куда нужно идти
	 */
	private Location bind() {
		// предпочитаем точки, где еще нет медведей
		// The cached target is replaced once other beings have taken all its slots.
		if (bindingLocation == null || !JungleMap.isAllowBinding(bindingLocation)) {
			bindingLocation = Helper.getNearestUnBindedPoint(getPointInfo().getLocation());
		}
				
		if (bindingLocation == null) {
			bindingLocation = Helper.getNearestBindPoint(getPointInfo().getLocation());
		}
		
		if (bindingLocation != null) {
			int distance = Helper.getDistance(getPointInfo().getLocation(), bindingLocation);
			// у нас не хватит энергии?
			if (((distance/getSpeed())*(Helper.getStepEnergy(this) + Helper.getMoveEnergy(this)) + Helper.getMinEnergy(this)) > getEnergy()) {
				return null;
			}
			// Within one move of the target, the point is claimed on the map and the being stops
			// there.
			if (distance <= getSpeed()) {
				// мы дошли до локации, где будем биндиться!
				JungleMap.bind(bindingLocation);
				isBind = true;
				return bindingLocation;
			} else {
				// ложимся на путь к нужной точке
				return Helper.getNextPathPoint(
						getPointInfo().getLocation(), bindingLocation, getSpeed());
							
			}
		}
		return null;
	}
	/**
	 * двигаемся к ближайшей точке, где можно набить брюхо
	 * @return куда мы там собрались бежать
	 */
	private Location moveToNearestPointWithEnergy() {
		return Helper.getNextPathPoint(
					getPointInfo().getLocation(), 
					Helper.getNearestPointWithEnergy(getPointInfo().getLocation()), 
					getSpeed());
	}

	@Override
	public Integer giveEnergy() {
		// отдаем энергию нашему существу в этой точке
		// с наибольшим id, меньшим нашего
		
		Integer[] entities = getPointInfo().getEntities(this, null);
		// Zero doubles as "none found", so ids at or below zero are never chosen.
		Integer maxId = 0;
		for (Integer entityId : entities) { 			
			// Only beings that JungleMap still knows, with ids below our own, receive energy.
			if (entityId < getId() && JungleMap.getBeing(entityId) != null &&
					entityId > maxId) {
				maxId = entityId;
			}
		}
		if (maxId == 0) return null;
		return maxId;
	}
	private boolean isBind = false;
}
