package com.calrenor.wuling.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The request URL and signature, and how answers are read. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	@Test
	public void finalUrlCarriesBaseParametersAndSignsAllOfThem() throws Exception {
		Map<String, String> base = HttpUtil.getURLParameter();
		base.put("token", "tk1");
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "abc");
		form.put("phone", "13800000000");
		form.put("remark", "");
		String url = HttpUtil.getFinalUrl("http://host", HttpConfig.CUSTOMER_ADD, base, form);

		assertTrue(url, url.startsWith("http://host" + HttpConfig.CUSTOMER_ADD + "?"));
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		assertEquals("tk1", query.get("token"));
		assertEquals(HttpConfig.APPKey, query.get("app_key"));
		assertFalse(query.containsKey("phone"));

		// sorted keys, each non-blank key and value, then the secret; SHA-1 in lower-case hex
		TreeMap<String, String> all = new TreeMap<String, String>(base);
		all.putAll(form);
		all.remove("sign");
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (e.getValue() != null && !e.getValue().trim().isEmpty()) {
				s.append(e.getKey()).append(e.getValue());
			}
		}
		s.append(HttpConfig.APPSecret);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), query.get("sign"));
	}

	private static RequestResultBean answer(int httpStatus, String body) throws Throwable {
		final RequestResultBean[] got = new RequestResultBean[1];
		ResponseJson handler = new ResponseJson(new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean result) {
				got[0] = result;
			}
		});
		handler.onSuccess(httpStatus, null, body, handler.parseResponse(body, false));
		return got[0];
	}

	@Test
	public void answersAreReadByTheirStatus() throws Throwable {
		RequestResultBean ok = answer(200, "{\"status\":200,\"data\":{\"id\":7},\"token\":\"t2\"}");
		assertEquals(200, ok.getStatus());
		assertEquals("t2", ok.getToken());
		assertEquals(7, ok.getJsonObj().getJSONObject("data").getIntValue("id"));

		RequestResultBean refused = answer(200, "{\"status\":400,\"errorMsg\":\"无效签名\"}");
		assertEquals(400, refused.getStatus());
		assertEquals("无效签名", refused.getMsg());

		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.setString("token", "old");
		RequestResultBean expired = answer(200, "{\"status\":401}");
		assertEquals(401, expired.getStatus());
		assertEquals("", prefs.getString("token", null));

		RequestResultBean notJson = answer(200, "<html>502</html>");
		assertEquals(500, notJson.getStatus());
		assertNull(notJson.getJsonObj());
	}

	@Test
	public void phoneNumbersAreElevenDigitsFromThirteen() {
		assertTrue(RegexUtil.isCellPhone("13812345678"));
		assertFalse(RegexUtil.isCellPhone("12812345678"));
		assertFalse(RegexUtil.isCellPhone("1381234567"));
		assertFalse(RegexUtil.isCellPhone(""));
	}
}
