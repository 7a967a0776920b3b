// Stand-in for the Baidu location SDK, which no registry serves: receives a position.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
