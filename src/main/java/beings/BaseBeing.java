/*
 * Base for beings that share one team-wide map. Each turn makeTurn copies the being's view from
 * the interface into fields, records seen points in JungleMap, collects co-located enemies, then
 * asks the subclass hooks for an action in a fixed priority. processEvent counts births and
 * deaths; on a birth it sets the id and parameters and registers the being in JungleMap. reinit
 * must run before any birth, because init reads Options.gameInfo and the first birth captures the
 * shared owner handle. Both entry points lock on the class, since every being changes the same
 * static state.
 */
package beings;

import java.util.ArrayList;
import java.util.List;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Constants;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.bi.UserGameInfo;

public abstract class BaseBeing implements Being {

	private Integer id;
	private float mass;
	private float speed;
	private ArrayList<Event> eventHistory = new ArrayList<Event>();
	private PointInfo pointInfo;
	private float energy;
	private float pointEnergy;
	/**
	 * Null until the first makeTurn, so getOtherEntities and getEnemies return null before then.
	 */
	private Integer[] otherEntities = null;
	private Integer[] enemies = null;
	/**
	 * Set by subclass constructors and read by getParams when sizing offspring.
	 */
	protected float initialMass;
	protected float initialSpeed;
	protected String ownerName;
	protected String beingName;
	private BeingInterface beingInterface;

	private List<PointInfo> neighbourInfo;

	public Integer getId() {
		return id;
	}

	public float getMass() {
		return mass;
	}

	public int getSpeed() {
		return (int) speed;
	}

	public ArrayList<Event> getEventHistory() {
		return eventHistory;
	}

	public PointInfo getPointInfo() {
		return pointInfo;
	}

	public float getEnergy() {
		return energy;
	}

	public float getPointEnergy() {
		return pointEnergy;
	}

	public Integer[] getOtherEntities() {
		return otherEntities;
	}

	public Integer[] getEnemies() {
		return enemies;
	}

	protected BaseBeing() {

	}

	/**
	 * An id counts as an enemy when the owner the interface reports for it differs from the handle
	 * captured at the first birth. It uses the beingInterface stored by makeTurn, so it needs
	 * makeTurn to have run first.
	 */
	protected boolean isEnemy(Integer otherId) {
		return Options.ownerHandle != beingInterface.getOwner(this, otherId);
	}

	/**
	 * Clearing ownerHandle lets the next birth capture it again, and rebuilding the map drops all
	 * registered beings and known points.
	 */
	public void reinit(UserGameInfo info) {
		Options.gameInfo = info;
		Options.currentPopulationCount = 0;
		Options.ownerHandle = null;
		Options.maxSteps = info.maxTurns;
		JungleMap.initialize(Constants.getWidth(), Constants.getHeight());
	}

	private void init(BeingInterface beingInterface, Integer id, BeingParams beingParams) {
		this.id = id;
		mass = beingParams.M;
		speed = beingParams.S;
		// Only the first being born after reinit captures the owner handle; later beings reuse it,
		// so isEnemy compares against one shared value.
		if (Options.ownerHandle == null) {
			Options.ownerHandle = beingInterface.getOwner(this, this.id);
			beingInterface.log(this, "Game kind: " + Options.gameInfo.kind);
		}
		JungleMap.addBeing(this);
	}

	public String getName() {
		return beingName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	/**
	 * Locked on the class, not the being, because beings share the static Options and JungleMap
	 * state.
	 */
	public void processEvent(BeingInterface beingInterface, Event event) {
		synchronized (BaseBeing.class) {
			switch (event.kind()) {
			case BEING_BORN: {
				Options.currentPopulationCount++;
				init(beingInterface, beingInterface.getId(this), (BeingParams) event.param());
				break;
			}
			case BEING_DEAD: {
				Options.currentPopulationCount--;
				break;
			}
			default:
				break;
			}
		}
	}

	public List<PointInfo> getNeighbourInfo() {
		return neighbourInfo;
	}

	public BeingInterface getBeingInterface() {
		return beingInterface;
	}



	/**
	 * Growth and maximum count are recorded only on the first visit, because setPointGrowth also
	 * resets the point's binding slots and would erase bindings already made; the current count is
	 * refreshed on every visit.
	 */
	private void investigate(PointInfo pointInfo) {
		
		Location location = pointInfo.getLocation();
		if (!JungleMap.isInvestigatedPoint(location)) {
			JungleMap.setIsInvestigatedPoint(location);
			JungleMap.setPointMaxEnergyCount(location, pointInfo.getMaxCount(this));
			JungleMap.setPointGrowth(location, pointInfo.getGrowthRate(this));
		}
		JungleMap.setPointLastEnergyCount(location, pointInfo.getCount(this));
		
	}

	/**
	 * Snapshot fields must be filled before any subclass hook runs, because born, eat, attack,
	 * move and giveEnergy read them through the getters. Holds the same class lock as processEvent.
	 */
	public Event makeTurn(BeingInterface beingInterface) {
		synchronized (BaseBeing.class) {
			this.beingInterface = beingInterface;
			neighbourInfo = beingInterface.getNeighbourInfo(this);
			pointInfo = beingInterface.getPointInfo(this);
			energy = beingInterface.getEnergy(this);
			pointEnergy = pointInfo.getCount(this);
			otherEntities = pointInfo.getEntities(this, null);

			Options.currentStep = beingInterface.getTurnsCount();
			JungleMap.setBeingsLocation(id, pointInfo.getLocation());
			// Two passes over the same entities: the first sizes the enemies array, the second fills
			// it, so both must use the same isEnemy test.
			int otherCount = 0;
			for (Integer otherId : otherEntities) {
				if (isEnemy(otherId)) {
					otherCount++;
				}
			}
			enemies = new Integer[otherCount];
			otherCount = 0;
			for (Integer otherId : otherEntities) {
				if (isEnemy(otherId))
					enemies[otherCount++] = otherId;
			}

			investigate(pointInfo);
			for (PointInfo nearPointInfo: beingInterface.getNeighbourInfo(this)) {
				investigate(nearPointInfo);
			}

			// Hooks are asked in the order born, eat, attack, move, give, and each later hook runs
			// only while no event has been chosen, so a being that reproduces does not eat in the
			// same turn.
			Event event = null;
			if (born()) {
				BeingParams beingParams = getParams();
				beingParams.parameter = id;
				event = new Event(EventKind.ACTION_BORN, beingParams);
			}
			if (event == null && eat())
				event = new Event(EventKind.ACTION_EAT, Float.valueOf(mass));
			Integer enemyId;
			// An attack returns at once with the target as both argument and parameter, so move
			// and give are not asked.
			if (event == null && (enemyId = attack()) != null)
				return new Event(EventKind.ACTION_ATTACK, enemyId, enemyId);

			Location moveTo;
			if (event == null && (moveTo = move()) != null) {
				event = new Event(EventKind.ACTION_MOVE_TO, moveTo);
			}

			Integer giveId;
			if (event == null && (giveId = giveEnergy()) != null) {
				// The amount keeps enough energy for this being to last the remaining turns; a
				// zero amount produces no event.
				float energy = Helper.getMaxGiveEnergy(this, JungleMap.getBeing(giveId));
				if (energy > 0)
					event = new Event(EventKind.ACTION_GIVE, giveId, Float.valueOf(energy));
			}
			return event;
		}
	}

	public BeingParams getParams() {
		// Offspring get 20 percent more mass once fewer than a third of the points are unknown; on
		// a 90 by 90 grid that threshold is 2700.
		if (JungleMap.getUnknownPointsCount() < (Constants.getWidth() * Constants.getHeight() / 3))
			return new BeingParams(initialMass * 1.2f, initialSpeed);
		else
			return new BeingParams(initialMass, initialSpeed);
	}

	// =================================================================================================
    // Abstract methods
    // =================================================================================================

	public abstract boolean born();

	public abstract Integer attack();

	public abstract Integer giveEnergy();

	public abstract Integer moveAttack();

	public abstract boolean eat();

	public abstract Location move();

}
