/*
 * Picks the Car subclass for the selected car key in the saved user data; each constructor builds
 * its car. A CarInitializeException from a constructor is rethrown unchecked with the same message
 * and the original as its cause, so callers need no checked handling.
 */
package com.talsavo.carhillracing.base;

import com.talsavo.carhillracing.entity.car.SimpleCar;
import com.talsavo.carhillracing.entity.car.jeep4x4.JeepCar;
import com.talsavo.carhillracing.entity.car.monster.MonsterCar;
import com.talsavo.carhillracing.entity.car.tractor.TractorCar;
import com.talsavo.carhillracing.exceptions.CarInitializeException;
import com.talsavo.carhillracing.user.UserDataManager;

/**
 * Creates the car of the selected car key. The cars build themselves at their spawn point, so the
 * game screen's world must exist first.
 */
public class CarFactoryImpl {

    public Car createCar() {
        try {
            switch (UserDataManager.getUserData().getSelectedCar()) {
                case "monster01":
                    return new MonsterCar();
                case "jeep01":
                    return new JeepCar();
                case "tractor01":
                    return new TractorCar();
                // Any key not matched above, unknown ones included, falls back to SimpleCar.
                default:
                    // "pickup01", the car every save starts with.
                    return new SimpleCar();
            }
        } catch (CarInitializeException e) {
            // The message passes through unchanged; the test expects "simple_car.json does not
            // exist." here.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
