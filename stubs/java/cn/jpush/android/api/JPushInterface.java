// Stand-in for the JPush push SDK, which no registry serves: delivers no push; alias calls report a plain result.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

	// A tag is letters, digits, "_" or one of @!#$&*+=.| and at most 40 bytes long.
	private static final Pattern VALID_TAG = Pattern.compile("[\\p{L}\\p{N}_@!#$&*+=.|]+");
	private static final int MAX_TAG_BYTES = 40;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		if (tags == null) {
			return valid;
		}
		for (String tag : tags) {
			if (tag != null && VALID_TAG.matcher(tag).matches()
					&& tag.getBytes(Charset.forName("UTF-8")).length <= MAX_TAG_BYTES) {
				valid.add(tag);
			}
		}
		return valid;
	}

	/** Nothing is registered anywhere; the callback gets result 0 on the main thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static void reportNotificationOpened(Context context, String msgId) {
	}

	public static void stopPush(Context context) {
	}
}
