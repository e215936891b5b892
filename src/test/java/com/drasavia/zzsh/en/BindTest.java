/*
 * Drives the SDK's binding flows end to end, as a user would. It logs in through the login choice
 * and opens the bind screen with WDSdk.gotoBind. It binds to Facebook, to Google and to a typed
 * account, and returns through the welcome screen after a logout. Each test starts the game and
 * waits for init, then checks toasts, alerts, the cached login state and the game's recorded
 * LoginResponse calls. Before each repeat login, WDSdk's mLastLoginTime is set to 0 by reflection.
 */
package com.drasavia.zzsh.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.activity.AccountSettingActivity;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.activity.AutoLoginWelActivity;
import com.fennerix.sdk.activity.BindAccountActivity;
import com.fennerix.sdk.activity.BindActivity;
import com.fennerix.sdk.activity.BindOtherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BindTest extends GameTest {

    private BindOtherActivity openBind(MainActivity main) {
        WDSdk.getInstance().gotoBind();
        // The main looper is drained so that work gotoBind queued there has run before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return next(main, BindOtherActivity.class);
    }

    private String loginWithFacebook(MainActivity main) {
        click(openLogin(main), "wd_facebook_login");
        // The Facebook login finishes through queued work and the server reply, so the test waits
        // for the game's success rather than checking at once.
        waitFor(() -> game.has("LoginResponse|success"));
        return WDSdk.getInstance().getUserData().getUid();
    }

    /**
     * The password is derived from the account name, so "knight" gets "pw-knight" and later logins
     * can reuse it. The screen closing marks the bind as done.
     */
    private void bindAccount(BindAccountActivity bind, String account) {
        type(bind, "wd_et_account", account);
        type(bind, "wd_et_password", "pw-" + account);
        click(bind, "wd_btn_bind");
        waitFor(bind::isFinishing);
    }

    /** The game logs out, then the SDK's login opens the welcome screen for the cached account. */
    private AutoLoginWelActivity logoutAndWelcomeBack(MainActivity main) {
        MainActivity.wdsdk_logout(new String[0]);
        setField(WDSdk.getInstance(), "mLastLoginTime", 0L);
        WDSdk.getInstance().login();
        shadowOf(Looper.getMainLooper()).idle();
        // After logout no user is held; the cached account is what brings up the welcome screen.
        assertNull(WDSdk.getInstance().getUserData());
        return next(main, AutoLoginWelActivity.class);
    }

    @Test
    public void facebookButtonLogsInWithTheFacebookIdentity() {
        MainActivity main = startGameAndInit();
        loginWithFacebook(main);
        // The passport and the "facebook" login type come from the Facebook login just made, and
        // facebookLogging must be clear once that login ends.
        assertEquals("p2_10001", WDSdk.getInstance().getUserData().getPassport());
        assertTrue(UserDateCacheUtil.isThirdLogin(main));
        assertEquals("facebook", UserDateCacheUtil.getLoginTypeStr(main));
        assertFalse(AutoLoginLogic.facebookLogging);
    }

    @Test
    public void bindingTheLoggedInGuestToFacebookGoogleAndAnAccount() {
        MainActivity main = startGameAndInit();
        loginAsGuest(main);
        String uid = WDSdk.getInstance().getUserData().getUid();
        assertFalse(UserDateCacheUtil.isBind(main));

        BindOtherActivity bind = openBind(main);
        assertEquals(View.GONE, view(bind, "wd_btn_bind").getVisibility());
        // Clicking a bind button switches ProxyConfig into bind mode, and facebookLogging clearing
        // marks the end of the Facebook step.
        click(bind, "wd_bind_facebook");
        assertTrue(ProxyConfig.isBindMode());
        waitFor(() -> !AutoLoginLogic.facebookLogging);
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        assertTrue(UserDateCacheUtil.isBind(main));
        // The count is still one, so a bind sends the game no second LoginResponse.
        assertEquals(1, game.count("LoginResponse|success"));

        click(bind, "wd_bind_google");
        // The Google bind closes the bind screen, so a fresh bind screen is opened for the account
        // bind.
        waitFor(bind::isFinishing);
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());

        bind = openBind(main);
        click(bind, "wd_bind_wonder");
        bindAccount(next(bind, BindAccountActivity.class), "knight");

        // Each bound identity now logs in to the same user.
        setField(WDSdk.getInstance(), "mLastLoginTime", 0L);
        // Logging in with the bound account's name and password must reach the guest's uid, as the
        // game's second success.
        loginWithAccount(main, "knight", "pw-knight");
        waitFor(() -> game.count("LoginResponse|success") == 2);
        assertEquals(uid, WDSdk.getInstance().getUserData().getUid());
    }

    @Test
    public void bindWithNobodyLoggedInOnlyShowsTheTip() {
        MainActivity main = startGameAndInit();
        BindOtherActivity bind = openBind(main);
        // With nobody logged in, every bind button only toasts the tip: bind mode stays off and no
        // activity starts.
        for (String button : new String[]{"wd_bind_google", "wd_bind_facebook", "wd_bind_wonder"}) {
            click(bind, button);
            assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
            assertFalse(ProxyConfig.isBindMode());
            assertNull(nextIntent(bind));
        }
        assertFalse(AutoLoginLogic.facebookLogging);
        // Back on this screen must open AccountSettingActivity and then finish the screen.
        bind.onBackPressed();
        next(bind, AccountSettingActivity.class);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void facebookPlayerWhoBoundAnAccountEntersAgainFromTheWelcomeScreen() {
        MainActivity main = startGameAndInit();
        String uid = loginWithFacebook(main);
        BindOtherActivity bind = openBind(main);
        click(bind, "wd_bind_wonder");
        bindAccount(next(bind, BindAccountActivity.class), "knight");

        AutoLoginWelActivity welcome = logoutAndWelcomeBack(main);
        // Entering from the welcome screen logs the Facebook player in again with the same uid.
        click(welcome, "btn_entergame");
        waitFor(() -> game.count("LoginResponse|success") == 2);
        assertEquals(uid, WDSdk.getInstance().getUserData().getUid());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeFacebookBindBindsTheCachedUnboundFacebookPlayer() {
        MainActivity main = startGameAndInit();
        String uid = loginWithFacebook(main);
        assertFalse(UserDateCacheUtil.isBind(main));
        AutoLoginWelActivity welcome = logoutAndWelcomeBack(main);
        // For a Facebook player the guest-bind button is refused with an alert.
        click(welcome, "btn_guestbind");
        assertEquals("Only a guest account can be bound.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The first Facebook click opens BindActivity to bind an account; the second, once the
        // account is bound, only shows an alert naming the passport.
        click(welcome, "btn_fblogin");
        bindAccount(next(welcome, BindActivity.class), "knight");
        click(welcome, "btn_fblogin");
        assertEquals("This Facebook account is bound: p2_10001",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        setField(WDSdk.getInstance(), "mLastLoginTime", 0L);
        // The new account reaches the same uid as the Facebook login.
        loginWithAccount(main, "knight", "pw-knight");
        waitFor(() -> game.count("LoginResponse|success") == 2);
        assertEquals(uid, WDSdk.getInstance().getUserData().getUid());
    }

    @Test
    public void floatingButtonOpensAccountSettingsUntilClosed() {
        MainActivity main = startGameAndInit();
        // The floating button is added as one more child of the content view, and closeFloat
        // removes it.
        ViewGroup content = main.findViewById(android.R.id.content);
        int before = content.getChildCount();
        WDSdk.getInstance().showFloat();
        assertEquals(before + 1, content.getChildCount());
        // The new child sits at index "before", right after the children that were already there.
        content.getChildAt(before).performClick();
        next(main, AccountSettingActivity.class);
        WDSdk.getInstance().closeFloat();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void facebookInviteAndShareAnswerTheListener() {
        MainActivity main = startGameAndInit();
        final List<String> answers = new ArrayList<String>();
        FacebookInterface.OnFacebookGameInviteListener invite = new FacebookInterface.OnFacebookGameInviteListener() {
            @Override
            public void onFacebookGameInviteFinished(int resultCode, String info) {
                answers.add(resultCode + " " + info);
            }
        };
        WDSdk.getInstance().FBGameInvite("https://fb.me/zzsh", "https://img/zzsh.png", invite);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any Facebook login, an invite answers with code 0 and a not-logged-in message.
        assertEquals("0 Not logged in to Facebook", answers.get(0));

        loginWithFacebook(main);
        WDSdk.getInstance().FBGameInvite("https://fb.me/zzsh", "https://img/zzsh.png", invite);
        WDSdk.getInstance().FBGameShare("link", "https://zzsh/news", "https://img/n.png",
                new FacebookInterface.OnFacebookGameShareListener() {
                    @Override
                    public void onFacebookGameShareFinished(int resultCode, String info) {
                        answers.add(resultCode + " " + info);
                    }
                });
        // Drains the looper so both answers arrive. answers then holds the invite at index 1 and
        // the share at index 2, both with code 1 and JSON carrying "10001".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.get(1), answers.get(1).startsWith("1 {\"from\":\"10001\",\"appLinkUrl\":\"https:\\/\\/fb.me\\/zzsh\""));
        assertTrue(answers.get(2), answers.get(2).startsWith("1 {\"postId\":\"10001_"));
        assertTrue(answers.get(2), answers.get(2).contains("\"url\":\"https:\\/\\/zzsh\\/news\""));
    }
}
