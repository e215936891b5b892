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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BindTest extends GameTest {

    private BindOtherActivity openBind(MainActivity main) {
        WDSdk.getInstance().gotoBind();
        shadowOf(Looper.getMainLooper()).idle();
        return next(main, BindOtherActivity.class);
    }

    @Test
    public void facebookButtonLogsInWithTheFacebookIdentity() {
        MainActivity main = startGameAndInit();
        click(openLogin(main), "wd_facebook_login");
        waitFor(() -> game.has("LoginResponse|success"));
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
        click(bind, "wd_bind_facebook");
        assertTrue(ProxyConfig.isBindMode());
        waitFor(() -> !AutoLoginLogic.facebookLogging);
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        assertTrue(UserDateCacheUtil.isBind(main));
        assertEquals(1, game.count("LoginResponse|success"));

        click(bind, "wd_bind_google");
        waitFor(bind::isFinishing);
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());

        bind = openBind(main);
        click(bind, "wd_bind_wonder");
        BindAccountActivity account = next(bind, BindAccountActivity.class);
        type(account, "wd_et_account", "knight");
        type(account, "wd_et_password", "pw-knight");
        click(account, "wd_btn_bind");
        waitFor(account::isFinishing);

        // Each bound identity now logs in to the same user.
        setField(WDSdk.getInstance(), "mLastLoginTime", 0L);
        loginWithAccount(main, "knight", "pw-knight");
        waitFor(() -> game.count("LoginResponse|success") == 2);
        assertEquals(uid, WDSdk.getInstance().getUserData().getUid());
    }

    @Test
    public void bindWithNobodyLoggedInOnlyShowsTheTip() {
        MainActivity main = startGameAndInit();
        BindOtherActivity bind = openBind(main);
        for (String button : new String[]{"wd_bind_google", "wd_bind_facebook", "wd_bind_wonder"}) {
            click(bind, button);
            assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
            assertFalse(ProxyConfig.isBindMode());
            assertNull(nextIntent(bind));
        }
        assertFalse(AutoLoginLogic.facebookLogging);
        bind.onBackPressed();
        next(bind, AccountSettingActivity.class);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void welcomeBindButtonsOpenBindOrTheNoticeOfTheLoginKind() {
        MainActivity main = startGameAndInit();
        loginAsGuest(main);
        AutoLoginWelActivity welcome = Robolectric.buildActivity(AutoLoginWelActivity.class).setup().get();
        click(welcome, "btn_guestbind");
        next(welcome, BindActivity.class);
        click(welcome, "btn_fblogin");
        assertEquals("Only a Facebook account can be bound.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        UserDateCacheUtil.setBind(main, true);
        click(welcome, "btn_fblogin");
        String notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(notice, notice.startsWith("This account is bound: guest"));
    }

    @Test
    public void floatingButtonOpensAccountSettingsUntilClosed() {
        MainActivity main = startGameAndInit();
        ViewGroup content = main.findViewById(android.R.id.content);
        int before = content.getChildCount();
        WDSdk.getInstance().showFloat();
        assertEquals(before + 1, content.getChildCount());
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
        assertEquals("0 Not logged in to Facebook", answers.get(0));

        click(openLogin(main), "wd_facebook_login");
        waitFor(() -> game.has("LoginResponse|success"));
        WDSdk.getInstance().FBGameInvite("https://fb.me/zzsh", "https://img/zzsh.png", invite);
        WDSdk.getInstance().FBGameShare("link", "https://zzsh/news", "https://img/n.png",
                new FacebookInterface.OnFacebookGameShareListener() {
                    @Override
                    public void onFacebookGameShareFinished(int resultCode, String info) {
                        answers.add(resultCode + " " + info);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.get(1), answers.get(1).startsWith("1 {\"from\":\"10001\",\"appLinkUrl\":\"https:\\/\\/fb.me\\/zzsh\""));
        assertTrue(answers.get(2), answers.get(2).startsWith("1 {\"postId\":\"10001_"));
        assertTrue(answers.get(2), answers.get(2).contains("\"url\":\"https:\\/\\/zzsh\\/news\""));
    }
}
