package com.calrenor.wuling.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.host.AppRunner;
import com.calrenor.wuling.host.Host;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The request URL and signature, how answers are read, and what the backend makes of requests. */
@RunWith(AppRunner.class)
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

	private static RequestResultBean exec(String path, Map<String, String> form) throws Exception {
		final RequestResultBean[] got = new RequestResultBean[1];
		HttpUtil.exec(path, form, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean result) {
				got[0] = result;
			}
		});
		assertTrue(path, Host.waitFor(() -> got[0] != null));
		return got[0];
	}

	@Test
	public void backendRefusesBadSignaturesAndOldTokensAndPagesLists() throws Exception {
		Host.signIn("13800000001", "123456", "default");
		String secret = HttpConfig.APPSecret;
		HttpConfig.APPSecret = secret + "x";
		try {
			RequestResultBean refused = exec(HttpConfig.USER_INFO, null);
			assertEquals(400, refused.getStatus());
			assertEquals("无效签名", refused.getMsg());
		} finally {
			HttpConfig.APPSecret = secret;
		}

		String phone = "1390000" + (System.nanoTime() % 10000 + 10000);
		for (int i = 0; i < 3; i++) {
			Map<String, String> customer = new HashMap<String, String>();
			customer.put("custName", "page" + i);
			customer.put("custPhone", phone.substring(0, 10) + i);
			assertEquals(200, exec(HttpConfig.CUSTOMER_ADD, customer).getStatus());
		}
		Map<String, String> page = new HashMap<String, String>();
		page.put("pageNumber", "1");
		page.put("pageSize", "2");
		assertEquals(2, exec(HttpConfig.CUSTOMER_LIST, page).getJsonObj().getJSONArray("data").size());

		String token = HttpUtil.getAutoToken();
		HttpUtil.setAutoToken(token + "old");
		assertEquals(401, exec(HttpConfig.USER_INFO, null).getStatus());
		assertEquals("", HttpUtil.getAutoToken());
	}
}
