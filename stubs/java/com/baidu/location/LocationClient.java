// Stand-in for the Baidu location SDK, which no registry serves: gives the position of the settings wuling.latitude, wuling.longitude, wuling.city and wuling.address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	/** A fix goes to the listeners on the main thread, if the client still runs by then. */
	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation readLocation() {
		double latitude = Double.parseDouble(System.getProperty("wuling.latitude", "31.2304"));
		double longitude = Double.parseDouble(System.getProperty("wuling.longitude", "121.4737"));
		String city = null;
		String address = null;
		// The address parts come only when the options ask for them.
		if (option.needAddress) {
			city = System.getProperty("wuling.city", "上海市");
			address = System.getProperty("wuling.address", city);
		}
		return new BDLocation(latitude, longitude, city, address);
	}
}
