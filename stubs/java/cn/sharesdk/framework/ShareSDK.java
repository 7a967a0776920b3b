// Stand-in for the ShareSDK social sharing SDK, which no registry serves: connects to no platform.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static String getSDKVersionName() {
		return "stand-in";
	}
}
