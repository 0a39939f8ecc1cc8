// Stand-in for the Baidu map SDK class of this name; not the original library.
package com.baidu.mapapi.search.geocode;

/**
 * The city and address to geocode.
 */
public class GeoCodeOption {

	String city = "";
	String address = "";

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
