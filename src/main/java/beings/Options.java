package beings;

import universum.bi.UserGameInfo;

/**
 * Общие данные и настраиваемые стратегические параметры.
 */
public final class Options {
	
	private Options() {}
	
	// хендлер хозяина
	public static Object ownerHandle = null;
	// текущая игровая информация
	public static UserGameInfo gameInfo;
	// текущее количество потомков
	public static int currentPopulationCount = 0;
	// максимальное количество потомков
	public static final int maxPopulationCount = 1000;
	// уровень энергии, при котором существо готово отправиться за энергией
	public static final float goOutEnergyLevel = 4f;
	// уровень энергии, при котором существо готово пойти на новый участок
	// вместо того, чтобы оставаться на старом участке
	public static final float acceptLocationEnergyLevel = 6f;	
	// уровень энергии, при котором существо готово породить потомка
	// (указывается как уровень в процентах, который нужно превысить)
	public static final float bornEnergyLevel = 0.8f;
	// уровень энергии, при котором существо готово атаковать зверя
	public static final float attackEnergyLevel = 0.3f;
	
	// текущий ход
	public static int currentStep = 0;
	// максимальный ход
	public static int maxSteps = 0;
	
	// максимальное расстояние, на которое мы будем пытаться связываться
	// к концу игры это расстояние уменьшается
	private static final int maxBindDistance = 20;
	public static int getMaxBindDistance() {
		// maxSteps - currentStep + 1 counts the steps left including this one. In the last 6 steps
		// the range shrinks to three per step, e.g. 2 steps left gives 6.
		if (6 >= (maxSteps - currentStep + 1)) {
			return (maxSteps - currentStep + 1)*3;
		}
		return maxBindDistance;
	}
	// максимальное расстояние, на которое мы будем пытаться отходить от 
	// занятых точек	
	private static final int maxSearchUnBindDistance = 30;
	public static int getMaxSearchUnBindDistance() {
		// The same shrinking applies here during the last 10 steps; with 5 steps left the distance
		// is 15.
		if (10 >= (maxSteps - currentStep + 1)) {
			return (maxSteps - currentStep + 1)*3;
		}
		return maxSearchUnBindDistance;
	}
	

}
