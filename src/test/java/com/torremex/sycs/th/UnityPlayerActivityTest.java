/*
 * Checks that UnityPlayerActivity passes activity results on to the SDK and forwards input,
 * configuration, focus, memory and lifecycle calls to the UnityPlayer. The player's calls are read
 * back from the Unity log tag. The result part registers a callback for request code 4321 with the
 * Facebook callback manager and expects result code 77 to reach it. The forwarding part compares
 * the player's calls after setup with an exact ordered list.
 */
package com.torremex.sycs.th;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.facebook.internal.CallbackManagerImpl;
import com.sdk.SdkTestCase;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityPlayerActivityTest extends SdkTestCase {

    private static List<String> playerCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void forwardsInputLifecycleAndResultsToPlayerAndSdk() {
        // Any request code reaches the SDK, here Facebook's callback manager.
        unityInit();
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);
        int[] received = new int[1];
        ((CallbackManagerImpl) YRGameSDKManager.getInstance().getFaceBookCallbackManager())
                .registerCallback(4321, (resultCode, data) -> {
                    received[0] = resultCode;
                    return true;
                });
        // Calling onActivityResult directly skips starting a real activity and checks only the
        // forwarding.
        activity.onActivityResult(4321, 77, new Intent());
        assertEquals(77, received[0]);
        // Entries logged during setup are skipped by starting at the current size.
        int start = playerCalls().size();
        // Key actions show by number: ACTION_MULTIPLE is 2, down 0 and up 1; touch down is
        // MotionEvent 0 and hover move 7.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onWindowFocusChanged(true);
        // The three memory calls give only two lowMemory entries in the list, so one of them is
        // not passed on.
        activity.onTrimMemory(10);
        activity.onTrimMemory(15);
        activity.onLowMemory();
        // Pause, stop and destroy show up as pause, stop and quit, after the memory entries.
        controller.pause().stop().destroy();
        List<String> calls = playerCalls();
        assertEquals(Arrays.asList("injectEvent KeyEvent 2", "injectEvent KeyEvent 0", "injectEvent KeyEvent 1",
                "injectEvent MotionEvent 0", "injectEvent MotionEvent 7", "configurationChanged",
                "windowFocusChanged", "lowMemory", "lowMemory", "pause", "stop", "quit"),
                calls.subList(start, calls.size()));

    }
}
