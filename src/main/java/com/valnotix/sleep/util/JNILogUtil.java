/*
 * Static helpers that pass a tag and message to the shared EventLogger and return a fixed string.
 */
package com.valnotix.sleep.util;

import unnamed.EventLogger;

public class JNILogUtil {
   private static final String TAG="JNILogUtil";
    public static  void  printLog(String tag,String log) {
       EventLogger.getInstance().log(tag,log);
    }
     public static String getString(){
        return "huwei_String";
     }
}
