/*
 * Robolectric tests of MainActivity's start and SDK init. They cover init success reaching the
 * game exactly once whichever of callback and init comes first, a retry after failed init, a
 * denied permission, optional and forced update prompts, the saved OBB config, the SDK and device
 * facts the game reads, the push token, lifecycle forwarding and the exit dialog. Server behaviour
 * is set through fields of the local SdkServer before the game starts, since init reads them.
 * Results are checked through the game's recorded messages, the statistics events,
 * PlatformUntilTest's stored data and the intents the activities start.
 */
package com.drasavia.zzsh.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fennerix.proxy.framework.check.CheckActivity;
import com.fennerix.proxy.framework.global.GooglePlayExpansionDownload;
import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.framework.update.updateActivity;
import com.fennerix.proxy.framework.util.PlatformUntilTest;
import com.fennerix.proxy.openapi.WDSdk;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

import sdkserver.SdkServer;

public class StartAndInitTest extends GameTest {

    @Test
    public void initSuccessReachesTheGameOnceWhenTheCallbackCameFirst() {
        // Callback set before start, so success is delivered when init ends; setting the same
        // callback again must not repeat it, and the count stays 1.
        MainActivity.wdsdk_SetCallback(game);
        startGame();
        waitFor(() -> game.has("LoginResponse|CODE_INIT_SUCCESS"));
        MainActivity.wdsdk_SetCallback(game);
        assertEquals(1, game.count("LoginResponse|CODE_INIT_SUCCESS"));
        assertTrue(WDSdk.getInstance().isInit());
        // Exact list: the three lifecycle events come before init and its statistics, and nothing
        // else is recorded.
        assertEquals(List.of("onCreate", "onStart", "onResume", "init", "initStatisticsSDK"),
                AKStatistics.getInstance().getEvents());
    }

    @Test
    public void initSuccessReachesTheGameOnceWhenTheCallbackCameAfter() {
        // The channel stays empty until init succeeds, then reads google.
        assertEquals("", MainActivity.GetChannel());
        startGame();
        // Init ends with no callback set; the first wdsdk_SetCallback delivers the stored success
        // and the second adds nothing.
        waitFor(() -> WDSdk.getInstance().isInit());
        MainActivity.wdsdk_SetCallback(game);
        MainActivity.wdsdk_SetCallback(game);
        assertEquals(1, game.count("LoginResponse|CODE_INIT_SUCCESS"));
        assertEquals("google", MainActivity.GetChannel());
    }

    @Test
    public void failedInitIsTriedAgainAfterAPauseOnceTheServerIsBack() throws Exception {
        // With the server stopped, init's request fails.
        server.stop();
        MainActivity main = startGame();
        // The failure is handled past init's 2 s guard, which counts real time.
        Thread.sleep(2100);
        // Runs the failure handling on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.wdsdk_SetCallback(game);
        assertEquals(0, game.count("LoginResponse|CODE_INIT_SUCCESS"));
        assertEquals("", MainActivity.GetChannel());
        // No new start right after the failure: nextIntent is null.
        assertNull("tried again at once", nextIntent(main));
        // A new server on the same port and folder brings the service back; 3 s of looper time
        // then lets the delayed retry run.
        server = new SdkServer(SdkServer.PORT, serverFiles);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Permissions are granted for the retried start before waiting for exactly one success.
        allowPermissions(main);
        waitFor(() -> game.count("LoginResponse|CODE_INIT_SUCCESS") == 1);
    }

    @Test
    public void deniedPermissionStopsInit() {
        // Built without startGame so no permission is granted; its first started activity is
        // CheckActivity, built from that Intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Request code 1 with READ_PHONE_STATE denied must finish CheckActivity, clear
        // isCheckPermission and leave no init entry.
        check.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(check.isFinishing());
        assertFalse(CheckActivity.isCheckPermission);
        assertNull(PlatformUntilTest.getInstance().getData("init"));
    }

    @Test
    public void optionalUpdatePromptOpensTheUpdateUrl() {
        // Set before start so the init answer carries an optional update with this URL.
        server.updateType = updateActivity.UPDATE_OPTIONAL;
        server.updateUrl = "http://127.0.0.1:18290/files/zzsh-2.apk";
        MainActivity main = startGameAndInit();
        // next moves to updateActivity; the positive button opens the URL as a view Intent and
        // finishes the prompt.
        updateActivity prompt = next(main, updateActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent view = nextIntent(prompt);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18290/files/zzsh-2.apk", view.getDataString());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void forcedUpdatePromptCannotBeDismissed() {
        // A forced update has no shown negative button and can't be cancelled.
        server.updateType = updateActivity.UPDATE_FORCED;
        server.updateUrl = "http://127.0.0.1:18290/files/zzsh-2.apk";
        updateActivity prompt = next(startGameAndInit(), updateActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // Pressing the positive button leaves the dialog showing and the prompt running, so the
        // player can't get past it.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void obbConfigFromTheInitAnswerIsSaved() throws Exception {
        // The init answer carries obbUrl; the config fetched from it is saved byte for byte in the
        // app's files folder, asynchronously, hence waitFor.
        Files.writeString(new File(serverFiles, "obb-config.json").toPath(), "{\"size\":1048576}");
        server.obbUrl = "http://127.0.0.1:18290/files/obb-config.json";
        startGameAndInit();
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.drasavia.zzsh.en.1.json");
        waitFor(saved::exists);
        assertEquals("{\"size\":1048576}", Files.readString(saved.toPath()));
    }

    @Test
    public void sdkFactsComeFromTheConfig() {
        MainActivity main = startGameAndInit();
        WDSdk sdk = WDSdk.getInstance();
        // Facts from the game's configuration; isLogin is false as nobody signed in.
        assertEquals("1001", sdk.getGameId());
        assertEquals("zzsh-secret-key", sdk.getGameKey());
        assertEquals("2001", sdk.getSdkPartnerid());
        assertEquals("google", sdk.getChannelId());
        assertEquals("google_play", sdk.getSubChannelId());
        assertEquals("com.drasavia.zzsh.en", sdk.getGamePkg());
        assertFalse(sdk.isLogin());
        assertEquals("en", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // setSdkLanguage switches the activity's resource locale from en to vi.
        sdk.setSdkLanguage("vi");
        assertEquals("vi", main.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // initWallet shares init's 2 s guard, then runs its own steps.
        sdk.initWallet(main);
        // Called right after init, initWallet falls within the guard, so initStatisticsSDK stays
        // at one.
        assertEquals(1, AKStatistics.getInstance().getEvents().stream().filter("initStatisticsSDK"::equals).count());
        // Zeroing mLastInitTime by reflection puts the last init outside the guard; stopping the
        // expansion download first makes the final state check show that initWallet itself set it
        // back to init.
        setField(sdk, "mLastInitTime", 0L);
        GooglePlayExpansionDownload.getInstance().onStop();
        sdk.initWallet(main);
        assertEquals(2, AKStatistics.getInstance().getEvents().stream().filter("initStatisticsSDK"::equals).count());
        assertEquals("init", GooglePlayExpansionDownload.getInstance().getState());
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Telephony and Wi-Fi shadows are filled before start so the getters below read these
        // values.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:44:55:66");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MainActivity main = startGameAndInit();

        // Only the start, manufacturer_model_, and the end, the device id, of the unique id are
        // checked.
        assertTrue(MainActivity.GetUniqueDeviceIdentifier().startsWith(Build.MANUFACTURER + "_" + Build.MODEL + "_"));
        assertTrue(MainActivity.GetUniqueDeviceIdentifier().endsWith("_356938035643809"));
        assertEquals("356938035643809", MainActivity.GetDeviceId());
        assertEquals("02:00:00:44:55:66", MainActivity.GetMacAddress());
        assertEquals("192.168.1.23", MainActivity.GetIpAddress());
        assertEquals("en", MainActivity.GetSystemConfigLocale());
        assertEquals("1.0.0", main.GetClientVersionName());
    }

    @Test
    public void pushTokenComesFromTheFcmValues() {
        startGameAndInit();
        // Init sets up one FirebaseApp whose sender id is the same value that begins the
        // registration id.
        assertEquals(1, FirebaseApp.getApps(null).size());
        assertEquals("400200300", FirebaseApp.getApps(null).get(0).getOptions().getGcmSenderId());
        assertTrue(MainActivity.remotepushGetRegistrationId().startsWith("400200300:1:400200300:android:"));
    }

    @Test
    public void lifecycleReachesTheSdkStatisticsAndExpansionDownload() {
        MainActivity.wdsdk_SetCallback(game);
        // Built directly to keep the controller for driving each lifecycle step.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        allowPermissions(controller.get());
        waitFor(() -> game.has("LoginResponse|CODE_INIT_SUCCESS"));
        // Stopping the activity also stops the expansion download.
        controller.saveInstanceState(new Bundle()).pause().stop();
        assertEquals("stop", GooglePlayExpansionDownload.getInstance().getState());
        // Restart, resume, a new Intent, a landscape change and an activity result, so each
        // forwarded call has run at least once.
        controller.restart().resume().newIntent(new Intent("again"));
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        controller.get().onActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        // Each of the eleven forwarded calls must be stored as "true".
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onDestroy", "onNewIntent", "onSaveInstanceState", "onConfigurationChanged", "onActivityResult"}) {
            assertEquals(call, "true", PlatformUntilTest.getInstance().getData(call));
        }
        assertTrue(AKStatistics.getInstance().getEvents().containsAll(List.of("onPause", "onStop", "onRestart", "onDestroy")));
        // Destroying the activity leaves the expansion download in its destroy state.
        assertEquals("destroy", GooglePlayExpansionDownload.getInstance().getState());
    }

    @Test
    public void exitDialogYesTellsTheGame() {
        startGameAndInit();
        // With no arguments the exit call shows a confirm dialog; its positive button sends
        // success to the game.
        MainActivity.wdsdk_exit_game(new String[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出游戏么?", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("ExitGameResponse|success|", game.last("ExitGameResponse"));
    }
}
