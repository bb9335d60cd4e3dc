/*
 * Stores one map's best distance, which starts at zero.
 */
package com.talsavo.carhillracing.user;

public class MapData {
	private long maxDistance = 0;

	public long getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(long maxDistance) {
		this.maxDistance = maxDistance;
	}
}
