/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
 * A located position reduced to what the app reads: its city.
 */
package com.baidu.location;

public class BDLocation {

	private final String city;

	/**
	 * Only the city is carried here. Baidu's BDLocation also has coordinates, an address and more.
	 */
	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
