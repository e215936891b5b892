/*
 * Robolectric tests of SDK calls the game makes after init: role reports for create, login and
 * level-up, an in-app purchase when unpaid and when paid, the web pay and GM pages opened in a
 * browser, and the timed splash logo. Purchases go through BillingClient.store, which each
 * purchase test replaces to answer null (unpaid) or an order id, so the test decides the outcome.
 * Work posted to the main looper is run with idle before asserting, and results are read from the
 * game's recorded messages, the statistics event list, the Unity log tag and the local test
 * server.
 */
package com.drasavia.zzsh.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.callback.IShowLogoCallBack;
import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.openapi.WDSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class PayAndRoleTest extends GameTest {
    /**
     * Arguments to wdsdk_purchase in the order the game passes them; the paid-purchase log bears
     * out index 2 as product id, 5 as server id and 7 as role id.
     */
    private static final String[] PURCHASE = {"", "", "gem_60", "60 gems", "A bag of gems", "5", "Server 5",
            "u9", "Knight", "12", "0.99", "", "A1"};

    @Test
    public void roleReportsReachTheServerStatisticsAndSnapshots() throws Exception {
        MainActivity main = startGameAndInit();
        loginAsGuest(main);
        String uid = WDSdk.getInstance().getUserData().getUid();
        // Each array names the action first, then role id, name, level, server id and server name.
        MainActivity.wdsdk_Caller(new String[]{"player_create", "r1", "Knight", "1", "5", "Server 5"});
        MainActivity.wdsdk_Caller(new String[]{"player_login", "r1", "Knight", "1", "5", "Server 5"});
        MainActivity.wdsdk_Caller(new String[]{"set_level", "r1", "Knight", "12", "5", "Server 5"});
        // The three reports reach the server asynchronously; their arrival order isn't relied on,
        // which is why the types are sorted before being compared with 1, 2, 3.
        waitFor(() -> server.roles.size() == 3);
        List<Integer> types = new ArrayList<Integer>();
        for (JSONObject role : server.roles) {
            types.add(role.getInt("type"));
            assertEquals(uid, role.getString("uid"));
            assertEquals("r1", role.getString("role_id"));
            assertEquals("Server 5", role.getString("server_name"));
        }
        types.sort(null);
        assertEquals(List.of(1, 2, 3), types);
        // containsAll, as the list also holds lifecycle and init events.
        assertTrue(AKStatistics.getInstance().getEvents().containsAll(
                List.of("createRole", "newRole_finishguide", "enterGame", "roleUpLevel", "lv12")));
        // Each report kind keeps its own role snapshot: create holds level 1, level-up 12, and the
        // enter snapshot also shows 12, taken from the later level-up.
        assertEquals("1", WDSdk.getInstance().getOnCreateRoleInfo().getRoleLevel());
        assertEquals("12", WDSdk.getInstance().getOnLevelUpRoleInfo().getRoleLevel());
        assertEquals("12", WDSdk.getInstance().getOnEnterRoleInfo().getRoleLevel());
    }

    @Test
    public void unpaidPurchaseFailsToTheGame() {
        startGameAndInit();
        final List<String> asked = new ArrayList<String>();
        // Records each product asked for and answers null, which the SDK treats as unpaid.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public String purchase(String productId) {
                asked.add(productId);
                return null;
            }
        };
        MainActivity.wdsdk_purchase(PURCHASE);
        // The second call, made before the looper runs, reaches neither the store nor the game:
        // one product asked, one failure.
        MainActivity.wdsdk_purchase(PURCHASE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("gem_60"), asked);
        // A failure reaches the game as one pipe-separated PurchaseResponse with status, message,
        // empty fields and the pay way.
        assertEquals("PurchaseResponse|failed|pay failed|||0|payway|paywayName", game.last("PurchaseResponse"));
        assertEquals(1, game.count("PurchaseResponse"));
    }

    @Test
    public void paidPurchaseReportsCode9AndPayStatistics() {
        MainActivity main = startGameAndInit();
        loginAsGuest(main);
        // Answers an order id built from the product id, so the orderid expected in the log below
        // is known.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public String purchase(String productId) {
                return "GPA.3301-" + productId;
            }
        };
        MainActivity.wdsdk_purchase(PURCHASE);
        shadowOf(Looper.getMainLooper()).idle();
        String uid = WDSdk.getInstance().getUserData().getUid();
        // A paid order goes to the Unity log tag with code 9 and the uid, order, server and role
        // ids, never as a PurchaseResponse to the game.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals(
                "9 data: {\"uid\":\"" + uid + "\",\"orderid\":\"GPA.3301-gem_60\",\"serverid\":\"5\",\"roleid\":\"u9\"}")));
        assertFalse(game.has("PurchaseResponse"));
        List<String> events = AKStatistics.getInstance().getEvents();
        // A paid purchase adds the two pay events last and stores PAY_SUC as 1 in the PAY_DATA
        // preferences.
        assertEquals(List.of("newRole_pack", "ActiveNew"), events.subList(events.size() - 2, events.size()));
        assertEquals("1", main.getSharedPreferences("PAY_DATA", Context.MODE_PRIVATE).getString("PAY_SUC", ""));
    }

    @Test
    public void webPayAndGmPagesOpenTheirUrls() {
        MainActivity main = startGameAndInit();
        loginAsGuest(main);
        String uid = WDSdk.getInstance().getUserData().getUid();
        WDPayParam param = new WDPayParam();
        param.setServerId("5");
        param.setRoleId("u9");
        param.setProductId("gem_60");
        param.setPrice("0.99");
        param.setCpBill("A1");
        param.setExtension("A1_5_u9_gem_60");
        WDSdk.getInstance().wapPay(param);
        // With a null param the pay page still opens, carrying only game id and uid.
        WDSdk.getInstance().wapPay(null);
        WDSdk.getInstance().gmH5(param);
        shadowOf(Looper.getMainLooper()).idle();
        String query = "game_id=1001&uid=" + uid;
        String purchase = "&server_id=5&role_id=u9&product_id=gem_60&price=0.99&cp_bill=A1&extension=A1_5_u9_gem_60";
        Set<String> opened = new HashSet<String>();
        // nextIntent gives null once no started activity is left, ending the loop; a Set is
        // compared because the three pages may open in any order.
        for (Intent view; (view = nextIntent(main)) != null; ) {
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            opened.add(view.getDataString());
        }
        assertEquals(Set.of("http://127.0.0.1:18290/pay?" + query + purchase,
                "http://127.0.0.1:18290/pay?" + query, "http://127.0.0.1:18290/gm?" + query + purchase), opened);
    }

    @Test
    public void splashLogoShowsForItsTimeThenCallsBack() {
        MainActivity main = startGameAndInit();
        final boolean[] done = {false};
        // The callback is due 1500 ms after the logo shows.
        WDSdk.getInstance().showLogo(main, 1500, new IShowLogoCallBack() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash content's first child is an ImageView with a drawable already set.
        assertNotNull(((ImageView) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
        // 1400 ms of looper time is short of 1500, so the callback hasn't run; 100 ms more reaches
        // 1500, the callback runs and the splash closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(done[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(done[0]);
        assertFalse(splash.isShowing());
    }
}
