// Stand-in for the Baidu map SDK class of this name; not the original library.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to a geocode: a location, or null with error RESULT_NOT_FOUND.
 */
public class GeoCodeResult extends SearchResult {

	private final LatLng location;

	GeoCodeResult(LatLng location) {
		this.location = location;
		if (location == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public LatLng getLocation() {
		return location;
	}
}
