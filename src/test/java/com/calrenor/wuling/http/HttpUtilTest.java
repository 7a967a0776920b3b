/*
 * Checks HttpUtil.getFinalUrl against a signature recomputed in the test. The URL must be the base
 * address plus path, carry the base parameters in its query, and hold a sign value that covers
 * base and form parameters alike.
 */
package com.calrenor.wuling.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The request URL and its signature. */
@RunWith(AppRunner.class)
public class HttpUtilTest {

	@Test
	public void finalUrlCarriesBaseParametersAndSignsAllOfThem() throws Exception {
		Map<String, String> base = HttpUtil.getURLParameter();
		base.put("token", "tk1");
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "abc");
		form.put("phone", "13800000000");
		// An empty value is left out of the signature by the blank check below.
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
		// Form fields are signed but are not placed in the query.
		assertFalse(query.containsKey("phone"));

		// sorted keys, each non-blank key and value, then the secret; SHA-1 in lower-case hex
		TreeMap<String, String> all = new TreeMap<String, String>(base);
		// On a shared key the form's value replaces the base one.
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
		// Each digest byte becomes two lower-case hex digits, so a byte of -1 is written as ff.
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), query.get("sign"));
	}
}
