// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatusUpdate): the map status to move to.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}
}
