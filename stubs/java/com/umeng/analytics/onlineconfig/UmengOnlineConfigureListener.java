// Stand-in for the Umeng analytics SDK, which no registry serves: the online configuration callback.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject jsonObject);
}
