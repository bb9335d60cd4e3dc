/*
 * Loads and saves the single UserData with Kryo in a local file named data.bin. initalize must run
 * first because it builds the Kryo instance that readData and saveData use. If the file is missing
 * or fails to read, a fresh profile with pickup01 and desert01 is written back at once. Coin
 * changes save immediately.
 */
package com.talsavo.carhillracing.user;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.talsavo.carhillracing.HillChallenge;
import com.talsavo.carhillracing.entity.PartLevelManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class UserDataManager {
	public static Kryo kryo;
	private static final String FILE_NAME = "data.bin";
	private static UserData userData;

	public static void initalize(){
		kryo = new Kryo();
		readData();
	}

	private static void readData(){
		try {
			FileHandle fileHandle = Gdx.files.local(FILE_NAME);
			if(fileHandle.exists()){
				// The finally closes the stream even when deserialisation throws. That exception
				// then reaches the outer catch, which rebuilds the defaults.
				Input input = new Input(new FileInputStream(fileHandle.file()));
				UserData obj;
				try {
					obj = kryo.readObject(input, UserData.class);
				} finally {
					input.close();
				}
				userData = obj;
			}else{
				userData = new UserData();
				UserDataManager.createCarData("pickup01");
				UserDataManager.createMapData("desert01");
				userData.setSelectedCar("pickup01");
				userData.setSelectedMap("desert01");
				UserDataManager.saveData();
			}
		}catch (Exception e){
			userData = new UserData();
			UserDataManager.createCarData("pickup01");
			UserDataManager.createMapData("desert01");
			userData.setSelectedCar("pickup01");
			userData.setSelectedMap("desert01");
			UserDataManager.saveData();
		}
	}

	public static void saveData(){
		try {
			// Each save overwrites data.bin in full. Any failure is swallowed, so memory and disk
			// can differ.
			Output output = new Output(new FileOutputStream(Gdx.files.local(FILE_NAME).file()));
			try {
				kryo.writeObject(output, userData);
			} finally {
				output.close();
			}
		}catch (Exception e){

		}
	}

	public static UserData getUserData() {
		return userData;
	}

	public static void createCarData(String KEY){
		CarData carData = new CarData();
		carData.KEY = KEY;
		// Each part starts at the entry fetched with get(1) from its level collection. KEY must
		// exist in partLevelInfoMap.
		carData.setCurrentEngineLevel(PartLevelManager.partLevelInfoMap.get(KEY).engineLevels.get(1));
		carData.setCurrentSuspensionLevel(PartLevelManager.partLevelInfoMap.get(KEY).suspensionLevels.get(1));
		carData.setCurrentTierLevel(PartLevelManager.partLevelInfoMap.get(KEY).tierLevels.get(1));
		carData.setCurrentFuelLevel(PartLevelManager.partLevelInfoMap.get(KEY).fuelLevels.get(1));
		// Covers deserialised profiles whose car map is null.
		if(userData.getCarDatas() == null){
			userData.setCarDatas(new HashMap<String, CarData>());
		}
		userData.getCarDatas().put(KEY,carData);
	}

	public static void createMapData(String KEY){
		MapData mapData = new MapData();
		if(userData.getMapDatas() == null){
			userData.setMapDatas(new HashMap<String, MapData>());
		}
		// Putting a KEY that already exists replaces that map's progress with a zero distance.
		userData.getMapDatas().put(KEY,mapData);
	}

	public synchronized static void increaseCoin(Number point){
		// The amount is converted with longValue, so 2.9 adds 2. The profile is saved right after.
		getUserData().setPoint(getUserData().getPoint() + point.longValue());
		saveData();
	}

	public static void submitMapScores(){
		if(getUserData().getMapDatas().containsKey("desert01")){
			// Only the two listed map ids are submitted, each with its stored best distance.
			HillChallenge.getInstance().getGameServicer().submitScore("desert01",getUserData().getMapDatas().get("desert01").getMaxDistance());
		}
		if(getUserData().getMapDatas().containsKey("stone_land01")){
			HillChallenge.getInstance().getGameServicer().submitScore("stone_land01",getUserData().getMapDatas().get("stone_land01").getMaxDistance());
		}
	}

}
