/*
 * Sends user account requests to the server and reports each result through one callback carrying
 * a success flag, a message and a response code. The account, promotion and ad ID getters only
 * forward to VPNDataManager, which owns that data. Each request posts a parameter map keyed by
 * username, asynchronously, to a path under UrlManager's base URL. A failed or missing HTTP
 * response collapses to success false with a fixed network error text.
 */
package com.dravevia.vpnhotspot.ftCoreService.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNAccount;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNPromote;
import com.dravevia.vpnhotspot.ftCoreService.request.FTBaseRequest;
import com.dravevia.vpnhotspot.ftCoreService.request.FTResponse;
import com.dravevia.vpnhotspot.ftCoreService.request.FTUpdateUserExpRequestItem;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

import java.util.HashMap;

public class UserManager extends BaseManager {
    private static UserManager instance = null;

    public static String FTUserExpChangedEven = "com.dravevia.vpnhotspot.userexpchanged";

    public VPNAccount getAccount() {
        return VPNDataManager.getInstance().getVpnAccount();
    }

    public VPNPromote getPromote() {
        return VPNDataManager.getInstance().getVpnPromote();
    }

    public String getGoogleAdID() {
        return VPNDataManager.getInstance().googleADAppID;
    }

    public String getGoogleAdBannerID() {
        return VPNDataManager.getInstance().googleADBannerID;
    }

    /**
     * Only getInstance calls this, always with a null Activity.
     */
    private UserManager(Activity tempController) {
        super(tempController);
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            synchronized (VPNDataManager.class) {
                if (instance == null) {
                    instance = new UserManager(null);
                }
            }
        }
        return instance;
    }

    /**
     * Receives the server-level success flag, a message or value string, and the response code.
     */
    public interface UserManagerListener {
        void complete(boolean success,String error,int requestCode);
    }


    /**
     * When HTTP succeeded, FTResponse's own success, error and code are passed through unchanged;
     * nothing is reported when tempListener is null.
     */
    public void requestWithRequest(FTBaseRequest ftBaseRequest, final UserManagerListener tempListener) {
        ftBaseRequest.AsynPOSTRequest(new FTBaseRequest.FTRequestPOSTListener() {
            @Override
            public void asynPostComplete(FTResponse response) {
                if (tempListener != null) {
                    if (response.response != null && response.response.isSuccessful()) {
                        tempListener.complete(response.success(),response.getError(),response.getCode());
                    } else {
                        tempListener.complete(false,"net work error",response.getCode());
                    }
                }
            }
        });

    }

    public void addFreeUserExpiration(String unitID,final UserManagerListener tempListener) {

        // The server username is the caller's id plus a fixed suffix, so an id "abc" posts
        // username "abcVPNHOTSPOT".
        String  uuid = unitID +  "VPNHOTSPOT";

        HashMap params = new HashMap();
        params.put("username", uuid);

        String url = UrlManager.getInstance().getCurrentUrl() + "/v4/vpn_free_user_add_expiration.php";

        FTUpdateUserExpRequestItem item = new FTUpdateUserExpRequestItem(params, url);

        FTBaseRequest request = new FTBaseRequest(item);

        request.AsynPOSTRequest(new FTBaseRequest.FTRequestPOSTListener() {
            @Override
            public void asynPostComplete(FTResponse response) {

                if (tempListener != null) {
                    if (response.response != null && response.response.isSuccessful()) {

                        // Begins as the server's error text and is swapped for the expiration
                        // below only when the call succeeded and the body parsed to a JSON object.
                        String error = response.getError();

                        if (response.success()) {

                            JSONObject jsonObject = response.toJsonObj();

                            if (jsonObject != null) {

                                // on success the new expiration is passed back in the error slot
                                error = jsonObject.getString("expiration");
                            }

                        }

                        tempListener.complete(response.success(), error, response.getCode());
                    } else {
                        tempListener.complete(false, "net work error.", response.getCode());
                    }
                }
            }
        });

    }

    public void changeExpForUsername(final String tempDateStr, final UserManagerListener tempListener) {

        // Unlike addFreeUserExpiration, the username comes from Tools.getUUID instead of a
        // caller-supplied id, with the same suffix.
        String uuid = Tools.getUUID() + "VPNHOTSPOT";

        HashMap params = new HashMap();
        params.put("username", uuid);
        // The date string is sent as given and, on success, stored locally in the same form.
        params.put("expiration", tempDateStr);

        String url = UrlManager.getInstance().getCurrentUrl() + "/v4/vpn_user_expiration.php";

        FTUpdateUserExpRequestItem item = new FTUpdateUserExpRequestItem(params, url);
        FTBaseRequest request = new FTBaseRequest(item);

        request.AsynPOSTRequest(new FTBaseRequest.FTRequestPOSTListener() {
            @Override
            public void asynPostComplete(FTResponse response) {

                if (tempListener != null) {
                    if (response.response != null && response.response.isSuccessful()) {

                        // The local account and stored user info change only after the server
                        // accepts the date, and before the callback, so the listener already sees
                        // the new expiration through VPNDataManager.
                        if (response.success()) {
                            VPNDataManager.getInstance().changeExpToDateStr(tempDateStr);
                        }

                        tempListener.complete(response.success(), response.getError(), response.getCode());
                    } else {
                        tempListener.complete(false, "net work error.", response.getCode());
                    }
                }
            }
        });


    }

}
