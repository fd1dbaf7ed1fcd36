// Stand-in for the Unity player (not served): the game's current activity and the message entry
// point, which only logs and keeps what it is sent.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as "object.method(message)", in the order sent. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + objectName + "." + methodName + "(" + message + ")");
        messages.add(objectName + "." + methodName + "(" + message + ")");
    }
}
