/*
 * Holds the four upgrade tiles for one car: engine, fuel, tire and suspension. update reads each
 * part's current level and looks up the next level in PartLevelManager's table for that car. Each
 * tile then shows that level's cost, or "Maximum" when no next level exists. The stage is then
 * cleared and refilled.
 */
package com.talsavo.carhillracing.screen.actors;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.talsavo.carhillracing.entity.PartLevelManager;
import com.talsavo.carhillracing.user.CarData;

public class CarPartLevelStage extends Stage {
    private CarPartLevelButton engineButton;
    private CarPartLevelButton tireButton;
    private CarPartLevelButton suspensionButton;
    private CarPartLevelButton fuelButton;
    public CarPartLevelStage(CarData data) {
        super(new ScreenViewport());
        // The tiles are built at once; a null car leaves the stage empty.
        update(data);
    }
    public void update(CarData carData){
        if(carData!=null){
            String engineLevel=String.valueOf(carData.getCurrentEngineLevel().levelCount);
            String fuelLevel=String.valueOf(carData.getCurrentFuelLevel().levelCount);
            String tireLevel=String.valueOf(carData.getCurrentTierLevel().levelCount);
            String suspensionLevel=String.valueOf(carData.getCurrentSuspensionLevel().levelCount);

            // No entry for levelCount + 1 means the part is at its top level. For example, engine
            // level 2 with no key 3 gives "Maximum", and the tile ignores clicks.
            if(PartLevelManager.partLevelInfoMap.get(carData.KEY).engineLevels.get(carData.getCurrentEngineLevel().levelCount + 1) == null){
                // The numbers 1 to 4 are slot numbers; each later slot sits 1.25 tile widths
                // further right.
                engineButton=new CarPartLevelButton("engineLevel.png",engineLevel,"Maximum",1,carData.KEY,this);
            }else{
                // Otherwise the tile shows the cost stored for the next level, so level 2 shows
                // level 3's cost.
                engineButton=new CarPartLevelButton("engineLevel.png",engineLevel,String.valueOf(PartLevelManager.partLevelInfoMap.get(carData.KEY).engineLevels.get(carData.getCurrentEngineLevel().levelCount + 1).cost),1,carData.KEY,this);
            }

            if(PartLevelManager.partLevelInfoMap.get(carData.KEY).fuelLevels.get(carData.getCurrentFuelLevel().levelCount + 1) == null){
                fuelButton=new CarPartLevelButton("fuelLevel.png",fuelLevel,"Maximum",2,carData.KEY,this);
            }else{
                fuelButton=new CarPartLevelButton("fuelLevel.png",fuelLevel,String.valueOf(PartLevelManager.partLevelInfoMap.get(carData.KEY).fuelLevels.get(carData.getCurrentFuelLevel().levelCount + 1).cost),2,carData.KEY,this);
            }

            if(PartLevelManager.partLevelInfoMap.get(carData.KEY).tierLevels.get(carData.getCurrentTierLevel().levelCount + 1) == null){
                tireButton=new CarPartLevelButton("tireLevel.png",tireLevel,"Maximum",3,carData.KEY,this);
            }else{
                tireButton=new CarPartLevelButton("tireLevel.png",tireLevel,String.valueOf(PartLevelManager.partLevelInfoMap.get(carData.KEY).tierLevels.get(carData.getCurrentTierLevel().levelCount + 1).cost),3,carData.KEY,this);
            }

            if(PartLevelManager.partLevelInfoMap.get(carData.KEY).suspensionLevels.get(carData.getCurrentSuspensionLevel().levelCount + 1) == null){
                suspensionButton=new CarPartLevelButton("suspensionLevel.png",suspensionLevel,"Maximum",4,carData.KEY,this);
            }else{
                suspensionButton=new CarPartLevelButton("suspensionLevel.png",suspensionLevel,String.valueOf(PartLevelManager.partLevelInfoMap.get(carData.KEY).suspensionLevels.get(carData.getCurrentSuspensionLevel().levelCount + 1).cost),4,carData.KEY,this);
            }
            // The stage is cleared only after all four new tiles exist, so the old ones are
            // swapped out in one step.
            this.clear();

            this.addActor(engineButton);
            this.addActor(fuelButton);
            this.addActor(tireButton);
            this.addActor(suspensionButton);

        }else{
            // Without car data nothing is shown.
            this.clear();

        }
    }
    @Override
    public void draw(){
        super.draw();
    }

}
