/*
 * Checks what starting the app leaves behind: CrashCatchApplication is the application ContextUtil
 * holds, the config has its app id and key, CrashHandler is the default uncaught handler, the
 * attribution tracker has started, the RSA key store round-trips text, and the language is th. It
 * also checks that the activity hosts a UnityPlayer and that the player and ad calls were logged
 * in a fixed order.
 */
package com.sdk;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.LanguageUtil;
import com.yr.gamesdk.utils.logger.CrashHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import attribution.AppsFlyerTracker;
import crypto2.RsaKeyStore;

public class CrashCatchApplicationTest extends SdkTestCase {

    /**
     * Joins every message logged under the tag, each followed by ;, so a call order can be
     * compared as one string.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append(';');
        }
        return text.toString();
    }

    @Test
    public void startSetsUpSdkPlayerAndAds() {
        assertTrue(ContextUtil.getApplication() instanceof CrashCatchApplication);
        assertSame(RuntimeEnvironment.getApplication(), ContextUtil.getApplication());
        assertEquals("GAME_ID_PLACEHOLDER", GameSDKConfig.getInstance().getAppId());
        assertEquals("APP_KEY_PLACEHOLDER", GameSDKConfig.getInstance().getAppKey());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(AppsFlyerTracker.getInstance(), AppsFlyerLib.ͺ);
        assertTrue(logs("AppsFlyer").contains("startTracking devKey=AF_DEV_KEY_PLACEHOLDER"));
        // 300 copies of k, made by replacing each zero char of a 300-char array; decrypt must give
        // back exactly this text.
        String secret = new String(new char[300]).replace('\0', 'k');
        assertEquals(secret, RsaKeyStore.getInstance().decrypt(RsaKeyStore.getInstance().encrypt(secret)));
        assertEquals("th", LanguageUtil.getInstance().getAppLanguage());

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        // The player logged start and then resume, once each and nothing else.
        assertEquals("start;resume;", logs("Unity"));
        assertEquals("lenovo;", logs("LenovoBanner"));
        assertEquals("init;showAd reward;", logs("THAds"));
    }
}
