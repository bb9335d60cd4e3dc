/*
 * Holds one car's chosen part levels and turns them into a CarConfig. Engine-based values are
 * scaled by that car's maximum engine value in PartLevelManager.partLevelInfoMap, looked up by
 * KEY. KEY must be set and present in that map before createConfig runs.
 */
package com.talsavo.carhillracing.user;

import com.talsavo.carhillracing.base.CarConfig;
import com.talsavo.carhillracing.entity.PartLevel;
import com.talsavo.carhillracing.entity.PartLevelManager;

public class CarData {
	private PartLevel currentEngineLevel;
	private PartLevel currentTierLevel;
	private PartLevel currentSuspensionLevel;
	private PartLevel currentFuelLevel;
	/**
	 * Car id used to look up this car in PartLevelManager.partLevelInfoMap;
	 * UserDataManager.createCarData sets it.
	 */
	public String KEY;

	public CarConfig createConfig(){
		CarConfig carConfig = new CarConfig();
		// Acceleration grows linearly up to 0.4 at the top engine level. For example, engine value
		// 50 with a maximum of 200 gives 0.4 * 50 / 200 = 0.1.
		carConfig.setAcceleratation(0.4f * currentEngineLevel.value / PartLevelManager.partLevelInfoMap.get(KEY).getMaxEngineValue());
		carConfig.setDensity(PartLevelManager.partLevelInfoMap.get(KEY).density);
		// The tire level value becomes the friction directly, and the suspension level value
		// becomes the joint frequency.
		carConfig.setFriction(currentTierLevel.value);
		carConfig.setJointFrequency(currentSuspensionLevel.value);
		carConfig.setRestitution(PartLevelManager.partLevelInfoMap.get(KEY).restitution);
		// The multiplication comes before the division, so the top engine level (value equal to
		// the maximum) gets exactly the car's full maxSpeed.
		carConfig.setMaxSpeed(currentEngineLevel.value * PartLevelManager.partLevelInfoMap.get(KEY).maxSpeed / PartLevelManager.partLevelInfoMap.get(KEY).getMaxEngineValue());
		// Both wheel torques take the raw engine value, with no scaling.
		carConfig.setLeftTorque(currentEngineLevel.value);
		carConfig.setRightTorque(currentEngineLevel.value);
		return carConfig;
	}

	public PartLevel getCurrentEngineLevel() {
		return currentEngineLevel;
	}

	public void setCurrentEngineLevel(PartLevel currentEngineLevel) {
		this.currentEngineLevel = currentEngineLevel;
	}

	public PartLevel getCurrentTierLevel() {
		return currentTierLevel;
	}

	public void setCurrentTierLevel(PartLevel currentTierLevel) {
		this.currentTierLevel = currentTierLevel;
	}

	public PartLevel getCurrentSuspensionLevel() {
		return currentSuspensionLevel;
	}

	public void setCurrentSuspensionLevel(PartLevel currentSuspensionLevel) {
		this.currentSuspensionLevel = currentSuspensionLevel;
	}

	public PartLevel getCurrentFuelLevel() {
		return currentFuelLevel;
	}

	public void setCurrentFuelLevel(PartLevel currentFuelLevel) {
		this.currentFuelLevel = currentFuelLevel;
	}
}
