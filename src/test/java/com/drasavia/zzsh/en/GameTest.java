/*
 * Base for the app's Robolectric tests. Before each test it starts an SdkServer on SdkServer.PORT
 * with a new temporary directory. After each test it nulls the SDK's static singletons and
 * listeners, resets init and mode flags, replaces the billing store, logs Facebook out, and stops
 * the server. Helpers start MainActivity, grant the permission CheckActivity asks for, follow
 * started activities, and click or type into views by resource name. They also pump the main
 * looper while waiting on a condition. Game records each callback the game gets so tests can count
 * and match them by prefix.
 */
package com.drasavia.zzsh.en;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.fennerix.proxy.framework.check.CheckActivity;
import com.fennerix.sdk.activity.FirstLoginActivity;
import com.fennerix.sdk.activity.LoginActivity;
import com.fennerix.util.base.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the app as Android and the game join it: the server stand-in on loopback, the launcher
 * activity, the user's "Allow", and a game callback that records every answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Static, and replaced by each test's startServer; resetApp stops it and sets it to null.
     */
    protected static SdkServer server;
    protected static File serverFiles;
    /**
     * A new Game comes with each test instance, so recorded calls never carry over between tests.
     */
    protected final Game game = new Game();

    @Before
    public void startServer() throws Exception {
        serverFiles = Files.createTempDirectory("sdkserver").toFile();
        // Each test gets its own new temporary directory for the server's files.
        server = new SdkServer(SdkServer.PORT, serverFiles);
    }

    /** The app's singletons outlive a test in Robolectric's sandbox: each test starts afresh. */
    @After
    public void resetApp() throws Exception {
        String[][] statics = {
                {"com.fennerix.proxy.openapi.WDSdk", "instance"},
                {"com.fennerix.proxy.framework.plugin.AkUser", "instance"},
                {"com.fennerix.proxy.framework.plugin.AkPay", "instance"},
                {"com.fennerix.proxy.framework.plugin.AkGm", "instance"},
                {"com.fennerix.proxy.framework.plugin.AKStatistics", "instance"},
                {"com.fennerix.proxy.framework.global.GooglePlayExpansionDownload", "instance"},
                {"com.fennerix.proxy.framework.util.PlatformUntilTest", "instance"},
                {"com.fennerix.proxy.framework.ProxyConfig", "instance"},
                {"com.fennerix.proxy.framework.ProxyConfig", "loginListener"},
                {"com.fennerix.proxy.framework.ProxyConfig", "accountBindListener"},
                {"com.fennerix.sdk.activity.AutoLoginLogic", "mCallBack"},
                {"com.drasavia.zzsh.en.MainActivity", "_unity_callback"},
                {"com.drasavia.zzsh.en.obb.download.ObbDownloader", "mInstance"},
        };
        // Each pair names a class and one of its static fields, which is set to null. A missing
        // class or field fails the teardown with a reflection exception.
        for (String[] s : statics) {
            setStatic(Class.forName(s[0]), s[1], null);
        }
        setStatic(com.google.android.vending.expansion.downloader.impl.DownloaderService.class, "sRunning", null);
        // Boolean statics are reset to false rather than null, because Field.set cannot unbox null
        // into a primitive.
        setStatic(MainActivity.class, "_isInited", false);
        setStatic(MainActivity.class, "_sdk_init_success_callback_called", false);
        setStatic(Class.forName("com.fennerix.proxy.framework.ProxyConfig"), "bindMode", false);
        setStatic(Class.forName("com.fennerix.sdk.activity.AutoLoginLogic"), "facebookLogging", false);
        CheckActivity.isCheckPermission = false;
        // Purchases get a store that returns null for any product, overwriting any store a test
        // installed.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public String purchase(String productId) {
                return null;
            }
        };
        com.facebook.FacebookClient.logOut();
        server.stop();
        server = null;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones;
        // setAccessible lets private statics be written.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Android starts the launcher activity; the user allows the permissions asked for. */
    protected MainActivity startGame() {
        // setup() takes the activity through create, start and resume, so the launch has already
        // started its next activity before allowPermissions reads it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        allowPermissions(main);
        return main;
    }

    protected MainActivity startGameAndInit() {
        MainActivity.wdsdk_SetCallback(game);
        MainActivity main = startGame();
        // Init counts as ready only when the game has heard CODE_INIT_SUCCESS and the expansion
        // download reports state "init".
        waitFor(() -> game.has("LoginResponse|CODE_INIT_SUCCESS") && "init".equals(
                com.fennerix.proxy.framework.global.GooglePlayExpansionDownload.getInstance().getState()));
        return main;
    }

    protected CheckActivity allowPermissions(Activity from) {
        // Launch must start CheckActivity first. The test then grants READ_PHONE_STATE and reports
        // it as granted under request code 1, as the user's "Allow" would.
        CheckActivity check = next(from, CheckActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        check.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return check;
    }

    /** Runs the main looper until the condition holds; server answers come from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10000 ms. Between checks it drains the main looper and sleeps 10 ms so
        // work posted from server threads can land.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last drain, so work posted by the step that met the condition also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setField(Object owner, String name, Object value) {
        try {
            // Only fields declared on the owner's own class are found. A superclass field gives
            // NoSuchFieldException, which is wrapped as IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static android.view.View view(Activity activity, String idName) {
        return activity.findViewById(ResourcesUtil.getViewID(activity, idName));
    }

    protected static void click(Activity activity, String idName) {
        // The looper is drained after the click so work that the handler posted has run before the
        // caller checks.
        view(activity, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, String idName, String text) {
        ((android.widget.EditText) view(activity, idName)).setText(text);
    }

    /** The game asks to log in: the login choice opens. */
    protected FirstLoginActivity openLogin(MainActivity main) {
        // The looper is drained so the SDK has started FirstLoginActivity before next reads it.
        MainActivity.wdsdk_login(new String[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return next(main, FirstLoginActivity.class);
    }

    protected void loginAsGuest(MainActivity main) {
        click(openLogin(main), "wd_guest_login");
        waitFor(() -> game.has("LoginResponse|success"));
    }

    protected LoginActivity loginWithAccount(MainActivity main, String account, String password) {
        // Goes from the login choice to the account form, fills it and clicks login, but does not
        // wait: callers wait for the success or the alert themselves.
        FirstLoginActivity first = openLogin(main);
        click(first, "wd_account_login");
        LoginActivity login = next(first, LoginActivity.class);
        type(login, "wd_et_account", account);
        type(login, "wd_et_password", password);
        click(login, "wd_btn_login");
        return login;
    }

    /** The next activity started, other than the system's permission screen. */
    protected static Intent nextIntent(Activity from) {
        Intent intent;
        // Started intents are taken in start order and permission-request intents are skipped;
        // null means nothing else was started.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    protected static void click(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = nextIntent(from);
        // Fails unless the next started activity targets exactly cls, then builds that activity
        // from the same intent and runs it through setup.
        assertTrue("expected " + cls.getSimpleName() + " but got " + intent,
                intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The game's side: every answer it is given, as "Method|arg|arg...". */
    public static class Game implements IUnityWDCallback {
        /**
         * Written only through add; the synchronized methods keep counts consistent when callbacks
         * arrive from other threads.
         */
        public final List<String> calls = new ArrayList<String>();

        /**
         * Parts are joined with "|", so LoginResponse("success", "login success", ...) is stored
         * as "LoginResponse|success|login success|...". A null argument appears as "null".
         */
        private synchronized void add(Object... parts) {
            StringBuilder b = new StringBuilder();
            for (Object p : parts) {
                // The first part gets no separator, so each entry starts with the method name.
                b.append(b.length() == 0 ? "" : "|").append(p);
            }
            calls.add(b.toString());
        }

        public synchronized boolean has(String prefix) {
            return count(prefix) > 0;
        }

        /**
         * Prefix matching lets "LoginResponse|success" count every successful login, whatever its
         * uid or token.
         */
        public synchronized int count(String prefix) {
            int n = 0;
            for (String c : calls) {
                n += c.startsWith(prefix) ? 1 : 0;
            }
            return n;
        }

        public synchronized String last(String prefix) {
            String found = null;
            for (String c : calls) {
                // Each match overwrites the last, so the latest matching entry wins; the result is
                // null when none matches.
                found = c.startsWith(prefix) ? c : found;
            }
            return found;
        }

        @Override
        public void LoginResponse(String code, String msg, String channel, String uid, String token, String appid, String ext) {
            add("LoginResponse", code, msg, channel, uid, token, appid, ext);
        }

        @Override
        public void SwitchAccountResponse(String code, String msg, String channel, String uid, String token, String appid, String ext) {
            add("SwitchAccountResponse", code, msg, channel, uid, token, appid, ext);
        }

        @Override
        public void LogoutResponse(String code, String msg) {
            add("LogoutResponse", code, msg);
        }

        @Override
        public void PurchaseResponse(String code, String msg, String productId, String orderId, String price, String payWay, String payWayName) {
            add("PurchaseResponse", code, msg, productId, orderId, price, payWay, payWayName);
        }

        @Override
        public void ExitGameResponse(String code, String msg) {
            add("ExitGameResponse", code, msg);
        }

        @Override
        public void ErrorResponse(int code, String msg) {
            add("ErrorResponse", code, msg);
        }

        @Override
        public void SendAndroidLog(String tag, String subTag, String content) {
            add("SendAndroidLog", tag, subTag, content);
        }

        @Override
        public void OnObbDownloadFinish() {
            add("OnObbDownloadFinish");
        }
    }
}
