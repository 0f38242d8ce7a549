/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
 * The callbacks the app registers with LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
