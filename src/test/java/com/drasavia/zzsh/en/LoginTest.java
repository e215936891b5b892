/*
 * Checks the SDK's login flows from the game's side. It covers guest and account logins through
 * the login choice, and a wrong password that leads to password recovery. It also covers a new
 * install's silent guest login, the bind prompt for an old unbound guest, the welcome screen for a
 * cached account, and logout. Each test starts the game and waits for init, then checks the
 * recorded callbacks, the login cache, toasts, alerts, and which screens start or finish.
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
import android.os.Looper;
import android.widget.EditText;

import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.AutoLoginWelActivity;
import com.fennerix.sdk.activity.BindOtherActivity;
import com.fennerix.sdk.activity.FirstLoginActivity;
import com.fennerix.sdk.activity.ForgetPasswrodActivity;
import com.fennerix.sdk.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {

    private String success(UserData user) {
        // Builds the exact success line the game should get. For uid 7 and session s it gives
        // "LoginResponse|success|login success|google|7|s|appid|ext".
        return "LoginResponse|success|login success|google|" + user.getUid() + "|" + user.getSessionid() + "|appid|ext";
    }

    @Test
    public void gameLoginOpensTheChoiceAndAGuestLoginReachesTheGame() {
        MainActivity main = startGameAndInit();
        FirstLoginActivity first = openLogin(main);
        click(first, "wd_guest_login");
        waitFor(() -> game.has("LoginResponse|success"));
        UserData user = WDSdk.getInstance().getUserData();
        assertEquals(success(user), game.last("LoginResponse|success"));
        assertTrue(user.getPassport().startsWith("guest"));
        assertTrue(UserDateCacheUtil.isGuestLogin(main));
        assertTrue(first.isFinishing());
    }

    @Test
    public void accountLoginWithTheRightPassword() {
        server.addAccount("hero", "secret1");
        MainActivity main = startGameAndInit();
        LoginActivity login = loginWithAccount(main, "hero", "secret1");
        waitFor(() -> game.has("LoginResponse|success"));
        assertEquals(success(WDSdk.getInstance().getUserData()), game.last("LoginResponse|success"));
        assertEquals("hero", UserDateCacheUtil.getLastLoginUser(main));
        // After a successful login the cache keeps the password under its username.
        assertEquals("secret1", UserDateCacheUtil.getPasswordByUsername(main, "hero"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordOffersRecoveryThatTheServerAnswers() {
        server.addAccount("hero2", "secret1");
        MainActivity main = startGameAndInit();
        LoginActivity login = loginWithAccount(main, "hero2", "wrong");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong password yields no user, only an alert whose positive button opens password
        // recovery.
        assertEquals("The account or password is wrong.", shadowOf(dialog).getMessage().toString());
        assertNull(WDSdk.getInstance().getUserData());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ForgetPasswrodActivity forget = next(login, ForgetPasswrodActivity.class);

        type(forget, "wd_et_account", "nobody");
        click(forget, "wd_btn_send");
        // An unknown name gets the server's message as a toast, and because its code is not 1 the
        // screen stays open.
        waitFor(() -> "No such account".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());

        type(forget, "wd_et_account", "hero2");
        click(forget, "wd_btn_send");
        waitFor(forget::isFinishing);
        assertEquals("A password reset mail was sent for hero2", ShadowToast.getTextOfLatestToast());
        // Password recovery never logs the player in.
        assertFalse(game.has("LoginResponse|success"));
    }

    @Test
    public void sdkLoginOnANewInstallIsAGuestLoginWithoutAScreen() {
        MainActivity main = startGameAndInit();
        WDSdk.getInstance().login();
        waitFor(() -> game.has("LoginResponse|success"));
        assertEquals(success(WDSdk.getInstance().getUserData()), game.last("LoginResponse|success"));
        // A new install logs in as a guest, starts no screen and records a Registration event.
        assertNull(nextIntent(main));
        assertTrue(AKStatistics.getInstance().getEvents().contains("Registration"));
        assertTrue(WDSdk.getInstance().isLogin());
    }

    @Test
    public void unboundGuestPastTheTipRuleIsSentToBindOnce() {
        MainActivity main = startGameAndInit();
        // The first login was three days ago.
        main.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit()
                .putString("LOGIN_TIME_DAY1", String.valueOf(System.currentTimeMillis() - 3 * 86400000L)).commit();
        // With the first login 3 × 86400000 ms (three days) back, this login opens
        // BindOtherActivity instead of reaching the game.
        WDSdk.getInstance().login();
        // The wait ends once the guest login is cached and the bind tip is marked as given.
        waitFor(() -> UserDateCacheUtil.isGuestLogin(main) && !UserDateCacheUtil.isNeedBindTips(main));
        next(main, BindOtherActivity.class);
        assertFalse(game.has("LoginResponse|success"));

        setField(WDSdk.getInstance(), "mLastLoginTime", 0L);
        // With the tip already given, a second login reaches the game and starts no screen.
        WDSdk.getInstance().login();
        waitFor(() -> game.has("LoginResponse|success"));
        assertNull(nextIntent(main));
    }

    @Test
    public void welcomeBackShowsTheCachedAccountAndEntersAgain() {
        server.addAccount("hero3", "secret3");
        MainActivity main = startGameAndInit();
        loginWithAccount(main, "hero3", "secret3");
        waitFor(() -> game.has("LoginResponse|success"));
        String firstToken = WDSdk.getInstance().getUserData().getSessionid();

        // A repeat login with a cached account opens the welcome screen, prefilled with that
        // account.
        setField(WDSdk.getInstance(), "mLastLoginTime", 0L);
        WDSdk.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        AutoLoginWelActivity welcome = next(main, AutoLoginWelActivity.class);
        assertEquals("hero3", ((EditText) view(welcome, "et_username")).getText().toString());
        click(welcome, "btn_entergame");
        waitFor(() -> game.count("LoginResponse|success") == 2);
        // Entering again must bring a new session id, not the first one.
        assertFalse(firstToken.equals(WDSdk.getInstance().getUserData().getSessionid()));
        assertEquals(success(WDSdk.getInstance().getUserData()), game.last("LoginResponse|success"));
        assertTrue(welcome.isFinishing());

        // The change-account icon and the back arrow each lead from a fresh welcome screen to
        // LoginActivity and finish that screen.
        for (String way : new String[]{"wd_login_iv_change", "wd_back_arrow"}) {
            AutoLoginWelActivity again = Robolectric.buildActivity(AutoLoginWelActivity.class).setup().get();
            click(again, way);
            next(again, LoginActivity.class);
            assertTrue(again.isFinishing());
        }
    }

    @Test
    public void welcomeBackWithNothingCachedGoesToLogin() {
        startGameAndInit();
        // With nothing cached, the welcome screen sends the player to LoginActivity and finishes
        // right after setup.
        AutoLoginWelActivity welcome = Robolectric.buildActivity(AutoLoginWelActivity.class).setup().get();
        next(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void logoutTellsTheGameAndClearsTheUser() {
        MainActivity main = startGameAndInit();
        loginAsGuest(main);
        MainActivity.wdsdk_logout(new String[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Logout answers the game with success and clears both the user and the login flag.
        assertEquals("LogoutResponse|success|logout success", game.last("LogoutResponse"));
        assertNull(WDSdk.getInstance().getUserData());
        assertFalse(WDSdk.getInstance().isLogin());
    }
}
