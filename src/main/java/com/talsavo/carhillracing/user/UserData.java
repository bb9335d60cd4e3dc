/*
 * Kryo-serialised profile holding the coin total, per-car and per-map progress keyed by id, and
 * the selected car and map. The selection defaults to pickup01 and desert01.
 */
package com.talsavo.carhillracing.user;

import java.util.HashMap;

public class UserData {
	private HashMap<String,CarData>  carDatas = new HashMap<>();
	private HashMap<String,MapData>  mapDatas = new HashMap<>();
	private Long point = 0L;
	private String selectedCar = "pickup01";
	private String selectedMap = "desert01";

	public HashMap<String, MapData> getMapDatas() {
		return mapDatas;
	}

	public void setMapDatas(HashMap<String, MapData> mapDatas) {
		this.mapDatas = mapDatas;
	}

	public HashMap<String,CarData> getCarDatas() {
		return carDatas;
	}

	public void setCarDatas(HashMap<String,CarData> carDatas) {
		this.carDatas = carDatas;
	}

	public String getSelectedCar() {
		return selectedCar;
	}

	public void setSelectedCar(String selectedCar) {
		this.selectedCar = selectedCar;
	}

	public String getSelectedMap() {
		return selectedMap;
	}

	public void setSelectedMap(String selectedMap) {
		this.selectedMap = selectedMap;
	}

	public Long getPoint() {
		return point;
	}

	/**
	 * Only this setter is synchronized, so a read followed by a set is not atomic by itself.
	 * UserDataManager.increaseCoin adds its own lock around both steps.
	 */
	public synchronized void setPoint(Long point) {
		this.point = point;
	}
}
