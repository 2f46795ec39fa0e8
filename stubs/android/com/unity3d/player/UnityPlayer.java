// Stand-in for the Unity engine's UnityPlayer: the view that hosts the game. It records what
// the activity and the SDK send it and logs each call under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";
    private static final List<String[]> sentMessages = new ArrayList<>();

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /** Keeps the message as {gameObject, method, message} for a host to read. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity calls the named method on the named GameObject; this stub delivers nothing and
        // only keeps and logs the message.
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
        }
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    /** Host side: every message sent so far, oldest first. */
    public static List<String[]> getSentMessages() {
        synchronized (sentMessages) {
            return Collections.unmodifiableList(new ArrayList<>(sentMessages));
        }
    }

    public boolean injectEvent(InputEvent event) {
        int action = -1;
        if (event instanceof KeyEvent) {
            action = ((KeyEvent) event).getAction();
        } else if (event instanceof MotionEvent) {
            action = ((MotionEvent) event).getAction();
        }
        Log.i(TAG, "injectEvent " + event.getClass().getSimpleName() + " " + action);
        return true;
    }

    /**
     * These calls only log here; in Unity they drive the running engine, e.g. pause() pauses the
     * game.
     */
    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configurationChanged");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged");
    }
}
