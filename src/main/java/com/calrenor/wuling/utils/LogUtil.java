/*
 * Sends every log call, at any level, to Bugtags.log with the message only. The tag argument and
 * the level are not passed on, so all levels look the same in the log.
 */
package com.calrenor.wuling.utils;

import com.bugtags.library.Bugtags;

public class LogUtil {
    
    public static final boolean DEBUG = false;
    private static final String TAG = "xyl";

    public static void i(String msg) {
        Bugtags.log(msg);
    }


    public static void d(String msg) {
        Bugtags.log(msg);
    }


    public static void w(String msg) {
        Bugtags.log(msg);
    }


    public static void e(String msg) {
        Bugtags.log(msg);
    }


    public static void i(String tag, String msg) {
        Bugtags.log(msg);
    }


    public static void d(String tag, String msg) {
        Bugtags.log(msg);
    }


    public static void w(String tag, String msg) {
        Bugtags.log(msg);
    }


    public static void e(String tag, String msg) {
        Bugtags.log(msg);
    }

}
