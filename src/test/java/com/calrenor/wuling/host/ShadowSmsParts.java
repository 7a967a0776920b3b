package com.calrenor.wuling.host;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Host stand-in for the device's SMS service, which Robolectric lacks for divideMessage: a text
 * that doesn't fit one message is cut into the parts a phone sends (67 characters each when it
 * needs UCS-2, 153 otherwise). Sending is Robolectric's own (recorded, not sent).
 */
@Implements(SmsManager.class)
public class ShadowSmsParts extends ShadowSmsManager {

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		boolean ucs2 = false;
		for (int i = 0; i < text.length(); i++) {
			ucs2 |= text.charAt(i) > 0x7f;
		}
		int part = text.length() <= (ucs2 ? 70 : 160) ? text.length() : ucs2 ? 67 : 153;
		ArrayList<String> parts = new ArrayList<String>();
		for (int i = 0; i < text.length(); i += part) {
			parts.add(text.substring(i, Math.min(text.length(), i + part)));
		}
		return parts;
	}
}
