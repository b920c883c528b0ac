/*
 * Tests of start-up sync and account changes against the test server, whose users, data and seen
 * fields hold accounts, served content and recorded requests. They also cover host fallback,
 * re-registration, granting free time, changing the expiry, the encrypted local store, AESCrypt
 * and FTResponse parsing. Server calls report through callbacks, so tests store results in arrays
 * and poll with waitFor.
 */
package com.dravevia.vpnhotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONArray;
import com.dravevia.vpnhotspot.ftCoreService.manager.UrlManager;
import com.dravevia.vpnhotspot.ftCoreService.manager.UserManager;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNDataManager;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNLocalStore;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNAccount;
import com.dravevia.vpnhotspot.ftCoreService.request.FTResponse;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;
import com.dravevia.vpnhotspot.ftCoreService.utils.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class ServerSyncTest extends AppTestBase {

    @Test
    public void firstStartRegistersAndLoadsEverythingEncrypted() throws Exception {
        syncedMain();

        // The first sync registers a temporary user under the device's username and keeps the
        // value the server returned.
        Map<String, Object> user = server.users.get(username());
        assertNotNull("temp-registered", user);
        assertEquals(username(), account().userNameFromService);
        assertEquals(user.get("value"), account().value);
        VPNDataManager data = VPNDataManager.getInstance();
        // The test data holds nine servers, two of which are free.
        assertEquals(9, data.allItems().size());
        assertEquals(2, data.vpnItemForFree().size());
        assertTrue(data.allCity().containsAll(Arrays.asList("Dallas", "Seattle", "Tokyo", "Frankfurt", "London")));
        assertEquals("ikev2", data.getVPNConnectSetting().connecttype);
        assertEquals("year", data.getVpnPromote().startFreeTrialPurchaseType);
        assertEquals("vpn.service.example", data.remoteID);
        assertNotNull(data.certificate);
        assertTrue(data.alias.startsWith("local:"));
        // seen records plain requests as "GET host/path" and HTTPS connections as "CONNECT
        // host:port".
        assertTrue(server.seen.contains("GET ipinfo.io/json"));
        assertTrue(server.seen.contains("CONNECT api.service.example:443"));

        VPNLocalStore store = new VPNLocalStore(app);
        // Each pair is a stored file key and a word from its content. The stored text must not
        // contain the word, but its decryption must.
        for (String[] file : new String[][] {{"fileName_crt", "VPNIPList"}, {"fileName_vpnList", "vpn_list_free"},
                {"fileName_userInfo", "vpn_user"}}) {
            String stored = store.getLocalData(file[0]);
            assertFalse(stored.contains(file[1]));
            assertTrue(AESCrypt.decrypt(stored).contains(file[1]));
        }
    }

    @Test
    public void vpnListFallsBackOverTheConfiguredApiHosts() {
        // Sync starts on a host that fails; afterwards the current URL is one of the two working
        // API hosts and the list still loads.
        UrlManager.getInstance().setCurrentUrl("https://down.service.example");
        syncedMain();

        assertTrue(server.seen.contains("CONNECT down.service.example:443"));
        String host = UrlManager.getInstance().getCurrentUrl();
        assertTrue(host, host.equals("https://api.service.example") || host.equals("https://api2.service.example"));
        assertEquals(9, VPNDataManager.getInstance().allItems().size());
    }

    @Test
    public void aLongOutageEndsTheCheck() {
        // With no API hosts to fall back to, the check ends and no servers are loaded.
        server.data.put("apiHosts", new JSONArray());
        syncedMain();

        assertEquals(0, VPNDataManager.getInstance().allItems().size());
    }

    @Test
    public void anUnknownUserIsRegisteredAgain() {
        syncedMain();
        // Clearing the users makes the server forget the username, so the next sync registers it
        // again; the wait also requires the new server value to match the account.
        server.users.clear();

        syncedMain();
        waitFor("a new registration", () -> server.users.containsKey(username())
                && server.users.get(username()).get("value").equals(account().value));
    }

    @Test
    public void resumeAddsFreeTimeToAnExpiredUser() {
        // A user who expired a minute ago, with 60 free minutes configured, gets time added on the
        // server when the screen resumes.
        server.data.put("freeMinutes", 60);
        registerUser(System.currentTimeMillis() - 60000);
        syncedMain();
        VPNAccount onServer = new VPNAccount();
        waitFor("free time", () -> {
            onServer.expiration = (String) server.users.get(username()).get("expiration");
            return !onServer.isOverDue();
        });

        // Slot 0 holds success and slot 1 the message; an array is used because the callback
        // lambda cannot assign a local variable.
        final Object[] result = new Object[2];
        UserManager.getInstance().addFreeUserExpiration(Tools.getUUID(), (success, message, code) -> {
            result[0] = success;
            result[1] = message;
        });
        waitFor("the second answer", () -> result[0] != null);
        // Asking again while time remains is refused with "not expired".
        assertEquals(false, result[0]);
        assertEquals("not expired", result[1]);

        // Moving the server expiry one second into the past lets the third call succeed, with the
        // new expiry as its message.
        server.users.get(username()).put("expiration", Tools.ms2Date(System.currentTimeMillis() - 1000));
        result[0] = null;
        UserManager.getInstance().addFreeUserExpiration(Tools.getUUID(), (success, message, code) -> {
            result[0] = success;
            result[1] = message;
        });
        waitFor("the third answer", () -> result[0] != null);
        assertEquals(true, result[0]);
        assertEquals(server.users.get(username()).get("expiration"), result[1]);
    }

    @Test
    public void changeExpirationIsStoredAndDecidesOverdue() {
        registerUser(System.currentTimeMillis() + 86400000L);
        syncedMain();
        waitFor("user info", () -> !account().isOverDue());

        // One hour in the past, in the ms2Date format.
        String past = Tools.ms2Date(System.currentTimeMillis() - 3600000L);
        final Object[] result = new Object[1];
        UserManager.getInstance().changeExpForUsername(past, (success, message, code) -> result[0] = success);
        waitFor("the answer", () -> result[0] != null);

        assertEquals(true, result[0]);
        assertEquals(past, server.users.get(username()).get("expiration"));
        assertEquals(past, account().expiration);
        assertTrue(account().isOverDue());
        assertTrue(new VPNLocalStore(app).getLocalData("fileName_userInfo") != null);

        result[0] = null;
        // This value is refused, and the account keeps the earlier expiry.
        UserManager.getInstance().changeExpForUsername("2030-01-01", (success, message, code) -> result[0] = success);
        waitFor("the refusal", () -> result[0] != null);
        assertEquals(false, result[0]);
        assertEquals(past, account().expiration);

        // Pointing at the failing host makes the request itself fail, which also reports false.
        UrlManager.getInstance().setCurrentUrl("https://down.service.example");
        result[0] = null;
        UserManager.getInstance().changeExpForUsername(past, (success, message, code) -> result[0] = success);
        waitFor("the network failure", () -> result[0] != null);
        assertEquals(false, result[0]);
    }

    @Test
    public void overdueFollowsTheExpirationText() {
        VPNAccount account = new VPNAccount();
        account.expiration = Tools.ms2Date(System.currentTimeMillis() + 60000);
        assertFalse(account.isOverDue());
        account.expiration = Tools.ms2Date(System.currentTimeMillis() - 60000);
        assertTrue(account.isOverDue());
        // Unparseable text and null both count as overdue.
        account.expiration = "tomorrow";
        assertTrue(account.isOverDue());
        account.expiration = null;
        assertTrue(account.isOverDue());
    }

    @Test
    public void storedDataThatIsLongEmptyOrPartialStillLoads() throws Exception {
        VPNLocalStore store = new VPNLocalStore(app);
        // 1001 characters: "a" followed by 1000 "é", made by replacing the 1000 NUL characters of
        // an empty char array.
        String text = "a" + new String(new char[1000]).replace("\0", "é");
        store.storeLocalData(text, "fileName_text");
        assertEquals(text, store.getLocalData("fileName_text"));

        // The list and user files hold encrypted empty text, the ids file has only the app id, and
        // the other file is an empty object. Loading still works, and the banner id falls back to
        // its default.
        store.storeLocalData(AESCrypt.encrypt(""), VPNDataManager.VPNListLocalFileName);
        store.storeLocalData(AESCrypt.encrypt(""), VPNDataManager.UserInfoLocalFileName);
        store.storeLocalData(AESCrypt.encrypt("{\"googleappid\":\"app\"}"), VPNDataManager.GoogleIdsLocalFileName);
        store.storeLocalData(AESCrypt.encrypt("{}"), VPNDataManager.Github1LocalFileName);
        VPNDataManager data = VPNDataManager.getInstance();
        assertEquals("app", data.googleADAppID);
        assertEquals("YOUR_GOOGLE_AD_BANNER_ID", data.googleADBannerID);
        assertEquals(0, data.allItems().size());
        assertEquals(0, data.getVPNDynamicHeaders().size());

        // The list file now carries one vpn_dynamic host. The other file is emptied again after
        // setVPNListData and before the read, so the returned headers come from the list file.
        store.storeLocalData(AESCrypt.encrypt("{\"vpn_dynamic\":[{\"id\":1,\"ip\":\"api2.service.example\",\"type\":\"vpn\","
                + "\"valid\":1,\"date\":\"01 Jan 2024 00:00:00\"}]}"), VPNDataManager.VPNListLocalFileName);
        data.setVPNListData();
        store.storeLocalData(AESCrypt.encrypt(""), VPNDataManager.Github1LocalFileName);
        assertEquals(Arrays.asList("api2.service.example"), data.getVPNDynamicHeaders());
    }

    @Test
    public void aesRoundTripUsesAFreshIvAndRejectsBadText() throws Exception {
        // Encrypting the same text twice gives different output because each call uses a fresh IV;
        // either output decrypts back.
        String first = AESCrypt.encrypt("{\"vpn_user\":\"é\"}");
        assertNotEquals(first, AESCrypt.encrypt("{\"vpn_user\":\"é\"}"));
        assertEquals("{\"vpn_user\":\"é\"}", AESCrypt.decrypt(first));
        // Text that is not base64, a too-short input and a ciphertext missing its last 8
        // characters must each throw GeneralSecurityException.
        for (String bad : new String[] {"not base64 at all!", "AAAA", first.substring(0, first.length() - 8)}) {
            try {
                AESCrypt.decrypt(bad);
                fail(bad);
            } catch (GeneralSecurityException expected) {
            }
        }
    }

    @Test
    public void responseParsingReadsSuccessCodeErrorAndData() throws Exception {
        String data = AESCrypt.encrypt("{\"expiration\":\"01 Jan 2030 00:00:00\"}");
        // The data field holds encrypted text, which toJsonObj decrypts and parses.
        FTResponse ok = new FTResponse(response(200, "{\"success\":true,\"code\":0,\"error\":\"\",\"data\":\"" + data + "\"}"));
        assertTrue(ok.success());
        assertEquals(0, ok.getCode());
        assertEquals("01 Jan 2030 00:00:00", ok.toJsonObj().getString("expiration"));

        FTResponse refused = new FTResponse(response(200, "{\"success\":false,\"code\":-1,\"error\":\"user not found\"}"));
        assertFalse(refused.success());
        assertEquals(-1, refused.getCode());
        assertEquals("user not found", refused.getError());
        // A refusal carries no data, so toJson is null.
        assertNull(refused.toJson());

        // A non-200 reply reports the HTTP status as its code and "Network error." as its error; a
        // 200 reply with a body that is not JSON counts as failed.
        FTResponse broken = new FTResponse(response(500, "oops"));
        assertFalse(broken.success());
        assertEquals(500, broken.getCode());
        assertEquals("Network error.", broken.getError());

        assertFalse(new FTResponse(response(200, "<html>")).success());

        // A null response gives code -999 and "Network error" with no period.
        FTResponse none = new FTResponse(null);
        assertFalse(none.success());
        assertEquals(-999, none.getCode());
        assertEquals("Network error", none.getError());
    }

    /**
     * Builds a minimal OkHttp response; the builder requires a request, protocol, code and message
     * as well as the body.
     */
    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://api.service.example/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("status")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }
}
