/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
 * requestLocation() takes the device's last known location from Android's LocationManager and its
 * city from android.location.Geocoder, then reports it (or null when there is none) to the
 * registered listeners on the main thread.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * In this stub start() only sets a flag. In the Baidu SDK, start() also starts its location
	 * service.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Returns nothing here, where the SDK's requestLocation returns an int result code.
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final BDLocation location = locate();
				final List<BDLocationListener> targets;
				synchronized (LocationClient.this) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				mainHandler.post(new Runnable() {
					public void run() {
						for (BDLocationListener listener : targets) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}.start();
	}

	private BDLocation locate() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getAllProviders()) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					List<Address> addresses = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						return new BDLocation(addresses.get(0).getLocality());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
