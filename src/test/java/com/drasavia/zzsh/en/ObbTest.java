/*
 * Robolectric tests of the OBB check and download flow. They cover whether the game finds its
 * expansion file in place, how a missing one is fetched from the local test server through
 * ObbDownloadDialog and ObbDownloaderService, how off Wi-Fi the dialog first asks with the size
 * left, and that the dialog's texts follow the default locale. Before each test, mountStorage
 * empties the OBB folder, and tests whose flow depends on the connection set the active network
 * type first. Robolectric never runs a started service by itself, so a test takes the Intent the
 * activity asked for and builds the service from it; the download runs only then.
 */
package com.drasavia.zzsh.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.drasavia.zzsh.en.obb.download.ObbDownloadDialog;
import com.drasavia.zzsh.en.obb.download.ObbDownloaderService;
import com.drasavia.zzsh.en.obb.download.TransitionActivity;
import com.fennerix.util.base.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class ObbTest extends GameTest {
    /**
     * Name both looked for in the OBB folder and served from serverFiles; with a .tmp suffix it
     * holds bytes already downloaded, which the size-left text counts.
     */
    private static final String OBB = "main.1.com.drasavia.zzsh.en.obb";
    /**
     * 1048576 bytes, shown by the dialog as 1.00 MB; SIZE / 2 shows as 0.50 MB.
     */
    private static final int SIZE = 1048576;

    /** The device's shared storage, where the OBB folder is; a new install has no OBB there. */
    @Before
    public void mountStorage() {
        // Registers an external directory for Robolectric's shared storage before the OBB folder
        // is listed.
        ShadowEnvironment.addExternalDir("sdcard");
        // listFiles gives null when the folder doesn't exist yet, so the loop falls back to an
        // empty array; leftovers such as a .tmp from an earlier test are deleted.
        File[] left = RuntimeEnvironment.getApplication().getObbDir().listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
    }

    /**
     * Sets a connected active network of the given ConnectivityManager type, which the flow reads
     * to download at once on Wi-Fi or ask first on mobile.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * One SIZE-byte payload, written both to the server and as an in-place OBB; the check and the
     * download are measured against its length.
     */
    private static byte[] obbBytes() {
        byte[] data = new byte[SIZE];
        Arrays.fill(data, (byte) 7);
        return data;
    }

    /**
     * Looks a view up by resource-id name and casts it to Button, so every id read this way must
     * name a Button or a subclass.
     */
    private static String text(ObbDownloadDialog dialog, String idName) {
        return ((Button) dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), idName))).getText().toString();
    }

    @Test
    public void obbInPlaceNeedsNoDownload() throws Exception {
        MainActivity main = startGameAndInit();
        File obb = new File(main.getObbDir(), OBB);
        obb.getParentFile().mkdirs();
        // A full-size file in place makes the check return an empty error and start no download
        // service.
        Files.write(obb.toPath(), obbBytes());
        assertEquals("", main.CheckObbWithError());
        assertNull(shadowOf(main.getApplication()).getNextStartedService());

        // The same file cut to 10 bytes fails, so the check looks at the size, not only at whether
        // the file exists.
        Files.write(obb.toPath(), new byte[10]);
        assertEquals("Need download", main.CheckObbWithError());
    }

    @Test
    public void missingObbIsDownloadedOnWifiThenTheGameGoesOn() throws Exception {
        Files.write(new File(serverFiles, OBB).toPath(), obbBytes());
        network(ConnectivityManager.TYPE_WIFI);
        // The callback is set before the activity is built so init success is recorded; the
        // activity is built directly to keep the controller for the pause and resume below.
        MainActivity.wdsdk_SetCallback(game);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        allowPermissions(main);
        waitFor(() -> game.has("LoginResponse|CODE_INIT_SUCCESS"));

        // On Wi-Fi the failed check opens the dialog in its downloading state and asks for the
        // service at once.
        assertEquals("Need download", main.CheckObbWithError());
        ObbDownloadDialog dialog = (ObbDownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals("Downloading game data…", text(dialog, "obb_dialog_message"));
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        // Builds ObbDownloaderService from the asked-for Intent and delivers one start command,
        // which begins the download.
        Robolectric.buildService(ObbDownloaderService.class, start).create().startCommand(0, 1);
        waitFor(() -> game.has("SendAndroidLog|Obb|DownloadThread|completed"));
        // Waiting until the continue button is shown keeps the asserts below from running ahead of
        // the download thread.
        waitFor(() -> dialog.findViewById(ResourcesUtil.getViewID(main, "obb_dialog_continue")).isShown());
        assertEquals("Game data downloaded.", text(dialog, "obb_dialog_content"));
        assertEquals(SIZE, new File(main.getObbDir(), OBB).length());
        // A progress log of 1048576 shows the whole file was counted, and the logged URL shows
        // where it came from.
        assertTrue(ShadowLog.getLogsForTag("ObbDownload").stream().anyMatch(log -> log.msg.equals("Progress:" + SIZE)));
        assertTrue(game.has("SendAndroidLog|Obb|getCustomUrl|http://127.0.0.1:18290/files/" + OBB));

        // Continue closes the dialog and moves to TransitionActivity; the game hears of the finish
        // only after MainActivity is paused and resumed.
        dialog.findViewById(ResourcesUtil.getViewID(main, "obb_dialog_continue")).performClick();
        assertFalse(dialog.isShowing());
        next(main, TransitionActivity.class);
        assertFalse(game.has("OnObbDownloadFinish"));
        controller.pause().resume();
        assertTrue(game.has("OnObbDownloadFinish"));
        assertEquals("", main.CheckObbWithError());
    }

    @Test
    public void offWifiTheDialogAsksWithTheSizeLeftFirst() throws Exception {
        Files.write(new File(serverFiles, OBB).toPath(), obbBytes());
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = startGameAndInit();
        File obbDir = main.getObbDir();
        obbDir.mkdirs();
        // Half the file already in the .tmp leaves 1048576 - 524288 = 524288 bytes, shown as 0.50
        // MB.
        Files.write(new File(obbDir, OBB + ".tmp").toPath(), new byte[SIZE / 2]);

        assertEquals("Need download", main.CheckObbWithError());
        ObbDownloadDialog dialog = (ObbDownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are not on Wi-Fi. 0.50 MB of game data is left to download. Download now?",
                text(dialog, "obb_dialog_content"));
        // Off Wi-Fi no service starts until the user agrees.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
        assertTrue(game.has("SendAndroidLog|Obb|CheckWifi|show wifi dialog"));

        // Pressing Download asks for the service, which completes the file to the full SIZE.
        dialog.findViewById(ResourcesUtil.getViewID(main, "obb_dialog_ok")).performClick();
        Robolectric.buildService(ObbDownloaderService.class, shadowOf(main.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(() -> game.has("SendAndroidLog|Obb|DownloadThread|completed"));
        assertEquals(SIZE, new File(obbDir, OBB).length());
    }

    @Test
    public void dialogSpeaksEachGameLanguage() {
        MainActivity main = startGameAndInit();
        String[][] expected = {
                {"en", "Download", "Cancel", "You are not on Wi-Fi. 1.00 MB of game data"},
                {"zh", "下载", "取消", "当前不是Wi-Fi网络，还需下载1.00 MB游戏资源"},
                {"vi", "Tải xuống", "Hủy", "Bạn không dùng Wi-Fi. Còn 1.00 MB dữ liệu"},
        };
        for (String[] lang : expected) {
            // The default Locale set before each dialog is built picks its strings; content is
            // compared only by its start, as the text goes on past the size.
            Locale.setDefault(new Locale(lang[0]));
            ObbDownloadDialog dialog = new ObbDownloadDialog(main,
                    main.getResources().getIdentifier("obb_download_dialog_style", "style", main.getPackageName()));
            dialog.show();
            // With SIZE as the last argument the content shows 1.00 MB in each language.
            dialog.SetWifiStyle(null, 0, SIZE);
            assertEquals(lang[1], text(dialog, "obb_dialog_ok"));
            assertEquals(lang[2], text(dialog, "obb_dialog_cancel"));
            assertTrue(text(dialog, "obb_dialog_content"), text(dialog, "obb_dialog_content").startsWith(lang[3]));
            dialog.dismiss();
        }
    }
}
