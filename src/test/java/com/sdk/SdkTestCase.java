/*
 * Base class for the Robolectric tests. Before each test it notes where this test's Unity messages
 * begin, starts an SdkServer, sets a fixed ANDROID_ID, builds and sets up the activity and points
 * GameSDKConfig at the server. After each test it dismisses open dialogs, stops every server and
 * resets static fields by reflection. The helpers let tests drive the main looper while other
 * threads answer, start fixed-answer servers, record logins and find dialogs, toasts and Unity
 * messages.
 */
package com.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torremex.sycs.th.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.RegisterResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the program the way a phone does (UnityPlayerActivity, which creates
 * CrashCatchApplication) against the SDK server stand-in, and resets the SDK's singletons after
 * each test, because they outlive a Robolectric test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Written to Settings.Secure before the activity is built, so the SDK reads the same device id
     * in every test.
     */
    public static final String ANDROID_ID = "device-0001";
    /**
     * Captured when the class loads, before any test installs CrashHandler, and put back after
     * each test.
     */
    private static final Thread.UncaughtExceptionHandler ORIGINAL_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Created per test by createServer, which subclasses can override to start with other server
     * settings.
     */
    protected SdkServer server;
    /** Servers that answer fixed bodies, started by answering(). */
    private final List<HttpServer> fixedServers = new ArrayList<>();
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;
    /** UnityPlayer's stand-in keeps every message of the JVM; this test's start at this index. */
    private static int firstMessage;

    /** Server settings: wflag 0, top-up package, menu urls. */
    protected SdkServer createServer() {
        return new SdkServer(0, "APP_KEY_PLACEHOLDER", 0, "com.yr.recharge", "/service", "/topup");
    }

    @Before
    public void startProgram() throws Exception {
        // Read before the activity starts, so messages sent during startup count as this test's.
        firstMessage = unityMessageCount();
        server = createServer();
        server.start();
        // Set before setup so the id is already in place when the activity's onCreate runs.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // Set after setup, so requests made from then on, such as after unityInit, reach this
        // test's server.
        GameSDKConfig.getInstance().setMailingAddress(server.getBaseUrl());
    }

    @After
    public void resetSdk() throws Exception {
        // The SDK's dialogs live in static fields; one left open would outlive its test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // All servers are stopped so that no answer from them arrives while the next test runs.
        server.stop();
        for (HttpServer fixed : fixedServers) {
            fixed.stop(0);
        }
        // Each entry is a class name and one of its static fields; getDeclaredField throws on a
        // name that does not match, which fails the teardown.
        String[][] singletons = {
                {"com.yr.gamesdk.manager.YRGameSDKManager", "instance"},
                {"com.yr.gamesdk.manager.YRGameSDKManager", "sdkInitialized"},
                {"com.yr.gamesdk.manager.YRGameSDKManager", "mScreenOrientation"},
                {"com.yr.gamesdk.config.GameSDKConfig", "instance"},
                {"com.yr.gamesdk.config.SuperTool", "mSuperTools"},
                {"com.yr.gamesdk.utils.LanguageUtil", "instance"},
                {"com.yr.gamesdk.utils.FacebookLoginHelper", "instance"},
                {"com.yr.gamesdk.utils.FBShareUtil", "instance"},
                {"com.yr.gamesdk.utils.FloatMenuHelper", "floatMenu"},
                {"com.yr.gamesdk.utils.logger.CrashHandler", "instance"},
                {"com.yr.gamesdk.utils.logger.FileLogWriter", "instance"},
                {"com.yr.gamesdk.utils.payutils.GooglePurchaseUtil", "instance"},
                {"com.yr.gamesdk.utils.payutils.imp.GooglePurchaseListener", "instance"},
                {"storage.PreferenceStore", "instance"},
                {"storage.MemberCache", "instance"},
                {"storage.MemberCache", "prefs"},
                {"storage.OrderCache", "instance"},
                {"crypto2.RsaKeyStore", "instance"},
                {"attribution.AppsFlyerTracker", "instance"},
                {"app.http.HttpRequest", "dialog"},
                {"com.sdk.unity", "isLogin"},
        };
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // Booleans become false, ints -1 and object fields null; a static field of any other
            // primitive type would make set throw.
            field.set(null, field.getType() == boolean.class ? false : field.getType() == int.class ? -1 : null);
        }
        Thread.setDefaultUncaughtExceptionHandler(ORIGINAL_HANDLER);
    }

    /**
     * Starts a server on 127.0.0.1 that answers request n with answers[n] (the last one once they
     * run out; null is an HTTP 500) and adds each request body to received. Returns its base URL.
     */
    protected String answering(List<String> received, String... answers) throws Exception {
        // Port 0 takes a free port on the loopback address, so several fixed servers can run at
        // once.
        HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handler calls can come on server threads, so getAndIncrement gives each request its own
        // index.
        AtomicInteger next = new AtomicInteger();
        fixed.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Math.min holds the index at the last answer, so answers {a, b} give a, b, b, b to
            // successive requests.
            String answer = answers[Math.min(next.getAndIncrement(), answers.length - 1)];
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // Length -1 tells HttpServer no body follows, used for both null and empty answers, so
            // "" yields 200 with no body and null yields 500 with no body.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixed.start();
        // Kept so resetSdk stops it.
        fixedServers.add(fixed);
        // No trailing slash, so callers can append a path such as /plain.
        return "http://127.0.0.1:" + fixed.getAddress().getPort();
    }

    /** Records every login result the SDK reports, then passes it on to the game's listener. */
    protected static List<LoginResult> recordLogins() {
        // The listener in place now is captured and called after each recording, so it must
        // already be set when this runs.
        GameSDKUserBehaviorListener game = YRGameSDKManager.getInstance().getSdkUserBehaviorListener();
        List<LoginResult> results = new ArrayList<>();
        YRGameSDKManager.getInstance().setSdkUserBehaviorListener(new GameSDKUserBehaviorListener() {
            public void onLogin(LoginResult result) {
                results.add(result);
                game.onLogin(result);
            }

            // Registrations go straight to the game's listener and are not recorded.
            public void onRegister(RegisterResult result) {
                game.onRegister(result);
            }
        });
        return results;
    }

    /** Runs the main looper until the condition holds, while answers arrive from other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // Fails with an AssertionError after 20 seconds if the condition never holds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Each round runs main-looper work, then sleeps 10 ms so worker threads can post their
            // answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs anything posted along with the task that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed work (the dialogs' 200 ms field lookup, countdowns) run. */
    public static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs tasks due by then; idleFor(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls Unity's bridge as the game's C# does once its activity is up. */
    protected void unityInit() {
        // The idle lets work that Init posted run before the test goes on.
        unity.Init("", "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message Unity received for this method during this test, or null. */
    public static String lastUnityMessage(String method) {
        List<String[]> messages = UnityPlayer.getSentMessages();
        // Searches newest first and stops at firstMessage, so messages from earlier tests in the
        // same JVM are never returned; index 1 of an entry is the method name and index 2 the
        // message.
        for (int i = messages.size() - 1; i >= firstMessage; i--) {
            if (messages.get(i)[1].equals(method)) {
                return messages.get(i)[2];
            }
        }
        return null;
    }

    public static int unityMessageCount() {
        // Counts every message since the JVM started, so tests compare before and after values
        // rather than absolute ones.
        return UnityPlayer.getSentMessages().size();
    }

    /** The newest dialog that is showing with this view id, or null. */
    public static Dialog showingDialogWith(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, skipping dismissed dialogs, because the shown list keeps each dialog once
        // it has been shown.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    public static String titleOf(Dialog dialog) {
        // Expects the dialog to have the title view; without it the cast result is null and
        // getText throws.
        return ((TextView) dialog.findViewById(com.yr.gamesdk.R.id.yr_sdk_tv_title)).getText().toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Dialog dialog, int viewId) {
        View view = dialog.findViewById(viewId);
        // After the click the main looper is idled, so work the click posts is done before the
        // test reads results.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String string(Activity activity, int resId, Object... args) {
        // The args fill the resource's format placeholders, so tests can build the exact text the
        // SDK shows.
        return activity.getString(resId, args);
    }
}
