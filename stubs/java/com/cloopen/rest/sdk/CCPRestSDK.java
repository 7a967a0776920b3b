// Stand-in for the Cloopen REST SDK, which no registry serves: checks a call-back request and places no call.
package com.cloopen.rest.sdk;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CCPRestSDK {
	private static final String OK = "000000";
	private static final String MISSING = "400";
	private String serverIP;
	private String serverPort;
	private String subAccountSid;
	private String subAccountToken;
	private String appId;

	public void init(String serverIP, String serverPort) {
		this.serverIP = serverIP;
		this.serverPort = serverPort;
	}

	public void setSubAccount(String subAccountSid, String subAccountToken) {
		this.subAccountSid = subAccountSid;
		this.subAccountToken = subAccountToken;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Answers statusCode "000000" with the accepted request in "data", or another code with
	 * statusMsg naming the first value that is missing.
	 */
	public HashMap<String, Object> callback(String from, String to, String customerSerNum,
			String fromSerNum, String promptTone, String alwaysPlay, String terminalDtmf,
			String userData, String maxCallTime, String hangupCdrUrl, String needBothCdr,
			String needRecord, String countDownTime, String countDownPrompt) {
		// The real SDK sends the request to the server at serverIP and serverPort; here these
		// values are only checked for being non-empty.
		String[][] required = { { "serverIP", serverIP }, { "serverPort", serverPort },
				{ "subAccountSid", subAccountSid }, { "subAccountToken", subAccountToken },
				{ "appId", appId }, { "from", from }, { "to", to } };
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (String[] value : required) {
			if (TextUtils.isEmpty(value[1])) {
				result.put("statusCode", MISSING);
				result.put("statusMsg", value[0] + " is empty");
				return result;
			}
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("from", from);
		data.put("to", to);
		data.put("userData", userData);
		data.put("dateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		result.put("statusCode", OK);
		result.put("statusMsg", "accepted, no call placed");
		result.put("data", data);
		return result;
	}
}
