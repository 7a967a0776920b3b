/*
 * Stores a seen flag for each guide as a boolean in one private SharedPreferences file.
 * newInstance opens the file once into a static field shared by every instance, so instances hold
 * no state of their own. Callers either pass a key to isGuideOpened and setGuideOpened, or use the
 * named getter and setter pairs, which read and write the same keys.
 */
package com.calrenor.wuling.guide;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideController {
    public static final String GUIDE_OUTDATA_KEY = "guide_outdata_key";
    public static final String GUIDE_SLIDE_LEFT_KEY = "guide_slide_left_key";
    public static final String GUIDE_SEND_MSG_KEY = "guide_send_msg_key";
    public static final String GUIDE_SEND_ONE_KEY = "guide_send_one_key";
    public static final String GUIDE_MESSAGE_KEY = "guide_message_key";
    public static final String GUIDE_USER_INFO_KEY = "guide_user_info_key";
    public static final String GUIDE_ADD_CUSTOMER_FROM_CONTACTS_KEY = "guide_add_customer_from_contacts";
    private static final String GUIDE_FILE = "guide_file_share.xml";
    /**
     * Set once from the first context passed to newInstance; the instance methods read it, so
     * newInstance must run before any of them.
     */
    private static SharedPreferences sp;

    public static GuideController newInstance(Context context) {
        if (sp == null)
            sp = context.getSharedPreferences(GUIDE_FILE, Context.MODE_PRIVATE);
        return new GuideController();
    }

    public boolean isGuideOpened(String key) {
        // Keys that were never written read as false, so every guide starts unseen.
        return sp.getBoolean(key, false);
    }

    public void setGuideOpened(String key, boolean value) {
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored.
        sp.edit().putBoolean(key, value).commit();
    }

    public void setOutdataOpened(boolean isOpened) {
        sp.edit().putBoolean(GUIDE_OUTDATA_KEY, isOpened).commit();
    }

    public boolean isOutdataOpened() {
        return sp.getBoolean(GUIDE_OUTDATA_KEY, false);
    }

    public void setSlideLeftOpened(boolean isOpened) {
        sp.edit().putBoolean(GUIDE_SLIDE_LEFT_KEY, isOpened).commit();
    }

    public boolean isSlideLeftOpened() {
        return sp.getBoolean(GUIDE_SLIDE_LEFT_KEY, false);
    }

    public void setSendMsgOpened(boolean isOpened) {
        sp.edit().putBoolean(GUIDE_SEND_MSG_KEY, isOpened).commit();
    }

    public boolean isSendMsgOpened() {
        return sp.getBoolean(GUIDE_SEND_MSG_KEY, false);
    }

    public void setACFCOpened(boolean isOpened) {
        // Uses the same key as FirstAddGuide, so setACFCOpened(true) has the same effect as that
        // guide's dismissal.
        sp.edit().putBoolean(GUIDE_ADD_CUSTOMER_FROM_CONTACTS_KEY, isOpened).commit();
    }

    public boolean isACFCOpened() {
        return sp.getBoolean(GUIDE_ADD_CUSTOMER_FROM_CONTACTS_KEY, false);
    }

    public void setUserInfoOpened(boolean isOpened) {
        sp.edit().putBoolean(GUIDE_USER_INFO_KEY, isOpened).commit();
    }

    public boolean isUserInfoOpened() {
        return sp.getBoolean(GUIDE_USER_INFO_KEY, false);
    }

    public void setMsgOpened(boolean isOpened) {
        sp.edit().putBoolean(GUIDE_MESSAGE_KEY, isOpened).commit();
    }

    public boolean isMsgOpened() {
        return sp.getBoolean(GUIDE_MESSAGE_KEY, false);
    }

    public void setSendOneOpened(boolean isOpened) {
        // Writes GUIDE_SEND_ONE_KEY, the key that CustomerDetailGuide marks when it closes.
        sp.edit().putBoolean(GUIDE_SEND_ONE_KEY, isOpened).commit();
    }

    public boolean isSendOneOpened() {
        return sp.getBoolean(GUIDE_SEND_ONE_KEY, false);
    }
}
