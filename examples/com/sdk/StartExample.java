/*
 * Runs the SDK's startup under Robolectric against a local SdkServer and then reports what
 * happened. The server starts first so that its base URL exists. Next the launcher activity is
 * created and set up, the SDK configuration is given the server's address, and Init is called as
 * the game would call it. The test then drives the main looper until an SDK dialog with a title
 * view is showing, or about ten seconds pass. It prints the server's request count, every message
 * sent to Unity and the dialog's title, and the finally block stops the server even when a step
 * throws.
 */
package com.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.torremex.sycs.th.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.yr.gamesdk.R;
import com.yr.gamesdk.config.GameSDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * Starts the game as a phone and Unity would: the SDK server stand-in on 127.0.0.1, the launcher
 * activity under Robolectric (which creates CrashCatchApplication), then Unity's call to Init.
 * Run it with: mvn -o test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(0, "APP_KEY_PLACEHOLDER", 0, "com.yr.recharge", "/service", "/topup");
        server.start();
        try {
            // The device's Android ID, which the SDK sends as its device id.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "example-device");
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            // Set after the activity's setup and before Init, so the address is already in place
            // when Init runs.
            GameSDKConfig.getInstance().setMailingAddress(server.getBaseUrl());

            // What Unity's C# does once the game scene is up.
            unity.Init("", "");

            Dialog dialog = null;
            // Each pass runs the main looper's pending tasks, then sleeps 10 ms so work on other
            // threads can post its results; 1000 passes cap the wait near 10 seconds.
            for (int i = 0; i < 1000 && dialog == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                Dialog latest = ShadowDialog.getLatestDialog();
                // isShowing skips dialogs that were already dismissed, and requiring the title
                // view skips dialogs that don't use the SDK's own layout.
                if (latest != null && latest.isShowing() && latest.findViewById(R.id.yr_sdk_tv_title) != null) {
                    dialog = latest;
                }
            }
            System.out.println("Server stand-in: " + server.getBaseUrl() + ", requests: " + server.getRequests().size());
            for (String[] message : UnityPlayer.getSentMessages()) {
                System.out.println("Unity received: " + String.join(" ", message));
            }
            System.out.println("Unity messages: " + UnityPlayer.getSentMessages().size());
            // Prints "none" when the loop ended without finding such a dialog.
            System.out.println("Open dialog: " + (dialog == null ? "none"
                    : ((TextView) dialog.findViewById(R.id.yr_sdk_tv_title)).getText()));
        } finally {
            server.stop();
        }
    }
}
