/*
 * Reaches Unity's UnityPlayer class by reflection, reading its currentActivity field or calling
 * UnitySendMessage to pass a string to a named game object's method.
 */
package com.lantavan.unitybridge;

import android.app.Activity;

import com.lantavan.utils.MLog;
import com.lantavan.utils.Reflect;

public class UnityPlugins {

    public static Activity getActivity() {
        try {
            return Reflect.on(Class.forName("com.unity3d.player.UnityPlayer")).field("currentActivity").get().unwrap();
        } catch (Throwable e) {
            MLog.elog("UnityPlugins","getActivity not unity");
            return null;
        }

    }


    public static void sendMessageToUnity(String objectName, String methodName, String message) {
        try {
            MLog.tlog("sendMessageToUnity" + objectName + "\n" + methodName + "\n" + message);
            Reflect.on(Class.forName("com.unity3d.player.UnityPlayer")).call("UnitySendMessage", objectName, methodName, message).unwrap();
        } catch (Throwable e) {
            // Any failure, including Unity being absent, is logged and the message is dropped.
            MLog.elog("UnityPluginUtils", "sendMessageToGame" + objectName + "\n" + methodName + "\n" + message);
        }

    }
}
