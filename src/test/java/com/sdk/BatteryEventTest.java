/*
 * Drives the Unity bridge's SDKEvent and checks what reaches Unity. A battery event answers with
 * the percent and a charging flag joined by @, a vip event only stores its value, and other event
 * names send nothing.
 */
package com.sdk;

import static org.junit.Assert.*;

import android.content.Intent;

import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Test;

public class BatteryEventTest extends SdkTestCase {
    private void battery(Intent intent) {
        // The broadcast is sticky, so the SDK can read the last battery state whenever the event
        // asks for it.
        activity.sendStickyBroadcast(intent.setAction(Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void battryEventReportsPercentAndCharging() {
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        // 45 of a scale of 50 is 90 percent, and status 2 is the charging status, so the answer is
        // 90@1.
        battery(new Intent().putExtra("level", 45).putExtra("scale", 50).putExtra("status", 2));
        unity.SDKEvent("Battry", "");
        assertEquals("90@1", lastUnityMessage("GetBattryAndIsCharging"));

        // With no level extra the percent part comes out empty; status 5, full, gives flag 0.
        battery(new Intent().putExtra("scale", 100).putExtra("status", 5));
        unity.SDKEvent("Battry", "");
        assertEquals("@0", lastUnityMessage("GetBattryAndIsCharging"));
    }

    @Test
    public void vipEventSetsVipAndOtherEventsDoNothing() {
        // Unity messages are counted before and after, so any message sent by these three events
        // would fail the test.
        int messages = unityMessageCount();
        unity.SDKEvent("vip", "3");
        unity.SDKEvent("LevelUp", "9");
        unity.SDKEvent("Unknown", "9");
        assertEquals("3", unity.VIP);
        assertEquals(messages, unityMessageCount());
    }
}
