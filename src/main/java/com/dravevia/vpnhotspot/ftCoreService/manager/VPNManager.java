/*
 * Drives VPN connection and the background refresh of server data for the hotspot app. A connect
 * call picks candidate servers from VPNDataManager, orders them by connection count or by a
 * ping-and-count weight, and walks that list: tryNext drops the head and connect builds an IPsec
 * or IKE profile for the new head, and each DISABLED state reported to vpnStateChanged advances to
 * the next candidate. Status changes are broadcast as FTVPNStatusChangedEven. Separately,
 * checkVPNData runs an AsyncTask that fetches the server list and then user info, registering
 * first when no username is stored, retrying with one-second pauses, saving encrypted responses
 * locally and stamping the check time. The VPN certificate is loaded from local storage at
 * construction and loaded again whenever a fresh copy is downloaded.
 */
package com.dravevia.vpnhotspot.ftCoreService.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravevia.vpnhotspot.ftCoreService.model.FTConnectSetting;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNItem;
import com.dravevia.vpnhotspot.ftCoreService.request.FTBaseRequest;
import com.dravevia.vpnhotspot.ftCoreService.request.FTGoogleADIdsRequestItem;
import com.dravevia.vpnhotspot.ftCoreService.request.FTTempRegisterRequestItem;
import com.dravevia.vpnhotspot.ftCoreService.request.FTUserInfoRequestItem;
import com.dravevia.vpnhotspot.ftCoreService.request.FTVPNListRequestItem;
import com.dravevia.vpnhotspot.ftCoreService.request.NetWork;
import com.dravevia.vpnhotspot.ftCoreService.tools.FTBaseVPNConnect;
import com.dravevia.vpnhotspot.ftCoreService.tools.FTIKEVPNConnect;
import com.dravevia.vpnhotspot.ftCoreService.tools.FTIPSecConnect;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;
import com.dravevia.vpnhotspot.ftCoreService.tools.VPNTool;
import com.dravevia.vpnhotspot.ftCoreService.utils.AESCrypt;
import com.dravevia.vpnhotspot.ftCoreService.utils.SimplePing;
import com.dravevia.vpnhotspot.ftCoreService.utils.StrongSwanApplication;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnStateService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class VPNManager extends BaseManager {

    public enum FTVPNStatus {
        FTCONNECTING,
        FTCONNECTED,
        FTDISCONNECTED,
    }

    /**
     * Preference key holding the time of the last finished data refresh, in epoch milliseconds;
     * needReloadVPNData compares the current time against it.
     */
    private static final String LastCheckDataTimeKey = "com.hottexasltd.lastcheckdatatime";
    /**
     * Retry limit for the server-list rounds and for the temp-register and user-info retries, all
     * counted on the shared requestCount.
     */
    private static final int MaxRequestCount = 10;
    /**
     * Event names passed to notiEven; the first is sent on every vpnStatus change, the second once
     * user info has been stored and applied.
     */
    public static final String FTVPNStatusChangedEven = "com.hottexasltd.vpnstatuschangedeven";
    public static final  String FTVPNUserInfoDidLoad = "com.hottexasltd.userinfodidLoad";

    /**
     * True while a RequestTask is running, so that checkVPNData does not start a second one;
     * cleared in onPostExecute.
     */
    private boolean isChecking;
    /**
     * Shared retry counter: requestForVpnList uses it both to pick which hosts to try and to stop
     * retrying, and tempRegister and requestForUserInfo keep incrementing it after the list
     * request resets it to 0 on success.
     */
    private int requestCount = 0;
    private VPNTool vpnTool;
    /**
     * Ordered connection candidates. The head is the item being tried; tryNext removes it and
     * connects to the next one, so an empty list means nothing is left to try.
     */
    private ArrayList<VPNItem> willConnectIPs;
    /**
     * Keystore alias of the VPN certificate, set by configCertificate; connect skips every
     * candidate while it is null.
     */
    private String alias;
    private int googleIDRequestCount = 0;
    public FTVPNStatus vpnStatus;

    public VPNManager(Activity activity) {
        super(activity);
        vpnTool = new VPNTool();
        willConnectIPs = new ArrayList<>();
        SharedPreferences sharedPreferences = Tools.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Resetting the last-check time to 0 makes the first checkVPNData after construction
        // reload, because the elapsed time is then the whole epoch time.
        editor.putLong(LastCheckDataTimeKey,0);
        editor.apply();

        // set certificate
        configCertificate();

        requestGithub1();
    }

    //++++++++++
    // status
    //++++++++++

    public void vpnStateChanged(VpnStateService.State state) {
        // DISABLED is treated as a failed or ended attempt and moves to the next candidate;
        // CONNECTING and DISCONNECTING only log and leave vpnStatus unchanged.
        switch(state) {
            case DISABLED:
                Log.d("VPNManager","disabled");
                tryNext();
                break;
            case CONNECTED:
                Log.d("VPNManager","connected");
                vpnStatus = FTVPNStatus.FTCONNECTED;
                notiEven(FTVPNStatusChangedEven);
                break;
            case CONNECTING:
                Log.d("VPNManager","connecting");
                break;
            case DISCONNECTING:
                Log.d("VPNManager","disconnecting");
                break;
        }
    }

    // ++++++++++++
    // private func
    // ++++++++++++

    private VPNDataManager getDataManager() {

        return VPNDataManager.getInstance();
    }

    // ++++++++++++
    // connect
    // ++++++++++++

    public void connectVPNWithCountry(String country) {
        connectVPNWith(country,null,null,null, false,false);
    }

    public void connectVPNWithCity(String city) {
        connectVPNWith(null, city,null,null, false,false);
    }

    public void connectVPNWithBestIP() {
        connectVPNWith(null,null,null,null, true, false);
    }

    public void connectVPNWithFree() {
        connectVPNWith(null,null,null,null,false,true);
    }

    public void disconnectVPN() {
        // With the list cleared, tryNext takes its empty branch and reports FTDISCONNECTED, and
        // any later DISABLED state does the same instead of connecting again.
        willConnectIPs.clear();
        tryNext();
    }

    /**
     * Each selector that is set replaces the previous result, so the last one wins in the order
     * country, city, ip, id, auto, free; for example, a country together with auto=true yields the
     * auto list.
     */
    private void connectVPNWith(String country, String city, String ip, String id, boolean auto, boolean isFree) {
        vpnStatus = FTVPNStatus.FTCONNECTING;
        // Listeners see FTCONNECTING before the lookup, and an empty lookup flips it straight back
        // to FTDISCONNECTED.
        notiEven(FTVPNStatusChangedEven);

        ArrayList<VPNItem> arr = null;

        if (country != null) {
            arr = getDataManager().vpnItemForCountry(country);
        }

        if (city != null) {
            arr = getDataManager().vpnItemForCity(city);
        }

        if (ip != null) {
            arr = getDataManager().vpnItemForIP(ip);
        }

        if (id != null) {
            arr = getDataManager().vpnItemForID(id);
        }

        if (auto) {
            arr = getDataManager().vpnItemForAuto();
        }

        if (isFree) {
            arr = getDataManager().vpnItemForFree();
        }

        if (arr == null || arr.size() == 0) {
            vpnStatus = FTVPNStatus.FTDISCONNECTED;
            notiEven(FTVPNStatusChangedEven);
            return;
        }

        // Takes a copy so that sorting and removing candidates leaves the data manager's list
        // untouched.
        this.willConnectIPs = new ArrayList<>(arr);

        // Ping ordering finishes asynchronously and calls tryNext itself; count ordering is
        // synchronous, so tryNext is called here.
        if (getDataManager().getVPNConnectSetting().IPConnectOrderType.equals("IPConnectOrderPing")) {
            // sort ips with ping;
            startPing();
        }else {
            // sort ips with count
            sortIPsWithCount();
            tryNext();
        }
    }

    private void startPing() {
        SimplePing simplePing = new SimplePing();
        ArrayList<String> ips = new ArrayList<>();
        for (VPNItem item : willConnectIPs) {
            ips.add(item.ip);
        }
        simplePing.pingIPs(ips, new SimplePing.SimplePingListener() {
            @Override
            public void pingComplete(Map res) {
                for (VPNItem item : willConnectIPs) {
                    // Only IPs with a ping result above zero get a new value; the others keep
                    // their previous ping in the weight.
                    if (res.containsKey(item.ip) && item.ip.length() > 0) {
                        float ping = (float) res.get(item.ip);
                        if (ping > 0) {
                            item.ping = ping;
                        }
                    }
                }

                sortIPs();

                // placeholder at the head, removed by tryNext()
                willConnectIPs.add(0,new VPNItem());

                for (VPNItem item : willConnectIPs) {
                    System.out.println("country:" + item.countryCode + " ip:" + item.ip + " weight:" + item.weight);
                }
                tryNext();
            }
        });
    }

    private void sortIPs() {
        FTConnectSetting setting = getDataManager().getVPNConnectSetting();
        for (VPNItem item : willConnectIPs) {
            // Lower weight sorts first. Example with count weight 1 and ping weight 0.5: count 2
            // and ping 80 gives 42, which is tried before count 0 and ping 120, which gives 60.
            item.weight = item.count * setting.IPConnectCountWeight + item.ping * setting.IPPingWeight;
        }

        Collections.sort(willConnectIPs, new Comparator<VPNItem>() {
            @Override
            public int compare(VPNItem o1, VPNItem o2) {
                return Double.compare(o1.weight,o2.weight);
            }
        });
    }

    private void sortIPsWithCount() {
        Collections.sort(willConnectIPs, new Comparator<VPNItem>() {
            @Override
            public int compare(VPNItem o1, VPNItem o2) {
                // Arguments are swapped, so the highest count comes first.
                return Integer.compare(o2.count, o1.count);
            }
        });
        Log.i("debug","after" + willConnectIPs);
        // placeholder at the head, removed by tryNext()
        willConnectIPs.add(0,new VPNItem());
    }

    private void tryNext() {
        if (willConnectIPs.size() == 0) {
            vpnStatus = FTVPNStatus.FTDISCONNECTED;
            notiEven(FTVPNStatusChangedEven);
            return;
        }

        if (willConnectIPs.size() > 0) {
            // Drops the item that was just tried, or the placeholder on the first call, so the new
            // head is the next one to connect to.
            willConnectIPs.remove(0);
        }

        if (willConnectIPs.size() > 0) {
            connect();
        }else {
            vpnStatus = FTVPNStatus.FTDISCONNECTED;
            notiEven(FTVPNStatusChangedEven);
        }
    }

    private void connect() {
        VPNItem item = willConnectIPs.get(0);
        Log.i("debug","--------------------------------------" + "connecting item:" + item.ip + " country:" + item.countryCode);

        FTConnectSetting connectSetting = getDataManager().getVPNConnectSetting();
        String userName = getDataManager().getVpnAccount().userNameFromService;
        String key = getDataManager().getVpnAccount().value;
        String remoteID = getDataManager().remoteID;
        FTBaseVPNConnect connect = null;
        // A missing credential, IP, alias, remote ID or certificate skips this candidate; because
        // it calls tryNext again, all remaining candidates are skipped in turn and the status ends
        // as FTDISCONNECTED.
        if (userName == null || key == null || item.ip == null || alias == null || remoteID == null || VPNDataManager.getInstance().certificate == null) {
            tryNext();
            return;
        }

        // Any connect type other than "ipsec" uses the IKE connection.
        if (connectSetting.connecttype.equals("ipsec")) {
            connect = new FTIPSecConnect(userName,key,item.ip,alias,remoteID);
        }else {
            connect = new FTIKEVPNConnect(userName,key,item.ip,alias,remoteID);
        }

        // The outcome arrives later through vpnStateChanged; a DISABLED state from it moves on to
        // the next candidate.
        vpnTool.connectWithVpnProfile(connect.getProfile(), mActivity);
    }

    // ++++++++++++++++++++++++++++++
    // reload vpnlist, user info
    // ++++++++++++++++++++++++++++++

    public void checkVPNData() {
        if (needReloadVPNData() && !isChecking) {
            reloadServiceData();
        }
    }

    private boolean needReloadVPNData() {
        long now_millis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = Tools.getSharedPreferences();
        Long lastCheck_millis = sharedPreferences.getLong(LastCheckDataTimeKey,0);
        // The refresh interval comes from the account, in minutes; for example 30 minutes gives
        // 1,800,000 ms, so a reload is due once more than that has passed since the stored time.
        int needTime = getDataManager().getVpnAccount().vpnuserdeviceupdateminute * 60 * 1000;
        if ((now_millis - lastCheck_millis) > needTime) {
            return true;
        }
        return  false;
    }

    private void reloadServiceData() {
        Log.i("reloadServiceData",Thread.currentThread().getName());
        isChecking = true;
        // Starts the list request on its first round, where only the current host is tried.
        requestCount = 0;
        RequestTask task = new RequestTask();
        task.execute();
    }

    // =====================================================================================
    // ++++++++++++++++++++++++++++++
    //  request vpnlist, user info
    // ++++++++++++++++++++++++++++++
    // ++++++++++++++++++++++++++++++

    private class RequestTask extends AsyncTask<String, Integer,String> {
        //执行线程任务前的操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        //执行要做的工作
        @Override
        protected String doInBackground(String... params) {

            Log.i("Debug",Thread.currentThread().getName());

            // Runs off the main thread, and the requests below block, retrying with sleeps, until
            // they succeed or give up.
            requestForVpnList();
            String uuid = getDataManager().getVpnAccount().userNameFromService;
            // An empty stored username means this device has not registered yet, so it registers
            // first; tempRegister requests user info itself once it succeeds.
            if (uuid.length() > 0) {
                requestForUserInfo();
            }else {
                tempRegister();
            }

            return null;
        }
        //更新进度
        @Override
        protected  void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //异步任务结束后进行的操作
            SharedPreferences sharedPreferences = Tools.getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The time is stamped even when every request failed, so the next attempt waits a full
            // refresh interval.
            editor.putLong(LastCheckDataTimeKey,System.currentTimeMillis());
            editor.apply();
            isChecking = false;

        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
        }

    }

    private void requestGithub1() {
        NetWork net = new NetWork("https://config.example/test/master/3f5e3259fcf6be361a311614c99300cf",null);
        net.asyncGet(new NetWork.NetWorkListener() {
            @Override
            public void asyncPostComplete(Response response) {
                // A missing or failed response leaves the stored certificate as it is.
                if (response == null) {
                    return;
                }

                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }

                ResponseBody body = response.body();

                try {
                    String jsonStr = body.string();
                    Log.i("debug","requestGithub1-------------------------------------"+ jsonStr);
                    VPNLocalStore localStore = new VPNLocalStore(StrongSwanApplication.getContext());
                    // The body is stored as it arrives, and configCertificate decrypts it when
                    // reading it back.
                    localStore.storeLocalData(jsonStr,"fileName_crt");
                    configCertificate();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // request vpn list
    private void requestForVpnList(){
        // On round 0 this holds only the current host; the fixed fallback host is then added when
        // it is missing, so every round has at least one host.
        ArrayList<String> apiHeaderArray = apiHeaderList();
        if (!apiHeaderArray.contains("https://vpn.provider.example")) {
            apiHeaderArray.add("https://vpn.provider.example");
        }

        boolean success = false;
        for (String header : apiHeaderArray) {

            Log.i("debug","VPN List***********第" + requestCount + "轮***********" + header);

            // The host that answers stays current, so tempRegister and requestForUserInfo then use
            // it too.
            UrlManager.getInstance().setCurrentUrl(header);

            String device = Tools.device();
            String username =  Tools.getUUID() + "VPNHOTSPOT";
            String url = UrlManager.getInstance().getCurrentUrl() + "/v4/vpn_list.php";

            HashMap<String,String> param = new HashMap<>();
            param.put("username",username);
            param.put("device",device);
            param.put("vpnserverversion","1.2");

            FTVPNListRequestItem vpnListRequestItem = new FTVPNListRequestItem(param,url);
            FTBaseRequest request = new FTBaseRequest(vpnListRequestItem);
            // The network call has to succeed and then the response has to report success; either
            // failure moves on to the next host.
            success = request.POSTRequest();
            //======
            if (!success) {
                Log.i("debug","*****************************");
                Log.i("debug","网络失败");
                Log.i("debug","*****************************");
                continue;
            }

            success = request.response.success();

            if (!success) {
                continue;
            }

            Log.i("debug","***************vpnlist***************");
            if (request.response.toJson() != null) {
                Log.i("debug",request.response.toJson());
            }else {
                Log.i("debug","vpnlist json is null");
            }
            Log.i("debug","*****************************");
            String jsonStr = request.response.getEncryedStr();
            if (jsonStr != null) {
                VPNLocalStore localStore = new VPNLocalStore(StrongSwanApplication.getContext());
                localStore.storeLocalData(jsonStr,"fileName_vpnList");
            }
            this.getDataManager().setVPNListData();
            // The first host that gives a good list ends the round.
            break;
        }


        requestCount++;

        if (!success) {
            if (requestCount > 3) {
               // After more than three failed rounds the certificate is fetched again, and this
               // repeats on every later failed round.
               requestGithub1();
            }
            // Rounds are counted from 1 after the increment, so at most ten rounds run before this
            // check gives up.
            if (requestCount >= MaxRequestCount) {
                // give up this check; the next checkVPNData starts again
                return;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The next round sees requestCount above 0, so apiHeaderList offers the dynamic hosts
            // from the stored list instead of only the current one.
            requestForVpnList();
        }else {
            // Resets the shared counter so that the user-info and register retries start from 0.
            requestCount = 0;
        }
    }

    // temp register
    private void tempRegister() {
        String username =  Tools.getUUID() + "VPNHOTSPOT";
        String url = UrlManager.getInstance().getCurrentUrl() + "/v4/vpn_user_tmp_register.php";

        HashMap<String,String> param = new HashMap<>();
        param.put("username",username);
        param.put("vpnserverversion","1.2");

        FTTempRegisterRequestItem tempRegisterRequestItem = new FTTempRegisterRequestItem(param,url);
        FTBaseRequest request = new FTBaseRequest(tempRegisterRequestItem);
        boolean success = request.POSTRequest();
        if (success) {
            Log.i("debug","********first launch**************");
            Log.i("debug",request.response.toJson());
            requestForUserInfo();

        }else if (++requestCount < MaxRequestCount) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tempRegister();
        }
    }

    // request for user info
    public void requestForUserInfo() {
        String device = Tools.device();
        String username =  Tools.getUUID() + "VPNHOTSPOT";
        String url = UrlManager.getInstance().getCurrentUrl() + "/v4/vpn_user_info.php";

        // Adds the device's public IP and country when a lookup works; otherwise only the identity
        // fields below are sent.
        HashMap<String, String> param = getUploadUserInfo();
        if (param == null) {
            param = new HashMap<>();
        }
        param.put("username",username);
        param.put("serialnumber",Tools.getUUID());
        param.put("device",device);
        param.put("identifier","VPNHOTSPOT");
        param.put("vpnserverversion","1.2");

        FTUserInfoRequestItem userInfoRequestItem = new FTUserInfoRequestItem(param,url);
        FTBaseRequest request = new FTBaseRequest(userInfoRequestItem);
        boolean success = request.POSTRequest();
        if (success) {

            if (request.response.toJson() != null) {
                Log.i("debug","***************userInfo***************");
                Log.i("debug",request.response.toJson());
            }else {
                Log.i("debug","userInfo json is null");
            }
            Log.i("debug","*****************************");
            VPNLocalStore localStore = new VPNLocalStore(StrongSwanApplication.getContext());
            String jsonStr = request.response.getEncryedStr();
            if (jsonStr != null) {
                localStore.storeLocalData(jsonStr,"fileName_userInfo");
            }

            this.getDataManager().setUserInfoData();

            notiEven(FTVPNUserInfoDidLoad);

        }else {
            // Code -1 means the server does not know the username, so it registers and, once that
            // succeeds, tempRegister calls this method again.
            if (request.response.getCode() == -1) {
                Log.i("debug","username 不存在");
                tempRegister();
            }else if (++requestCount < MaxRequestCount) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                requestForUserInfo();
            }

        }
    }

    // 获取googleID
    private void requestForGoogleAdID() {
        String bundleid = mActivity.getPackageName();
        String url = UrlManager.getInstance().getCurrentUrl() + "/v4/googleadsappid.php";
        HashMap<String, String> param = new HashMap<>();
        param.put("appbundleid",bundleid);

        FTGoogleADIdsRequestItem iDsRequestItem = new FTGoogleADIdsRequestItem(param,url);
        FTBaseRequest request = new FTBaseRequest(iDsRequestItem);
        boolean success = request.POSTRequest();
        if (success) {
            if (request.response.toJson() != null) {
                Log.i("debug","***************Google Ids***************");
                Log.i("debug",request.response.toJson());
            }else {
                Log.i("debug","****************************");
            }

            VPNLocalStore localStore = new VPNLocalStore(StrongSwanApplication.getContext());
            String jsonStr = request.response.getEncryedStr();
            if (jsonStr != null) {
                localStore.storeLocalData(jsonStr, "fileName_googleId");
            }

            this.getDataManager().setGoogleIdsData();
            // Separate counter from requestCount. It counts failures and retries while it is below
            // 5, so there are five attempts in all, and success resets it for the next call.
            googleIDRequestCount = 0;

        }else {
            googleIDRequestCount += 1;
            if (googleIDRequestCount < 5) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                requestForGoogleAdID();
            }
        }
    }

    // ++++++++++++++
    // +   tools    +
    // ++++++++++++++

    private ArrayList<String> apiHeaderList() {
        ArrayList<String> res = new ArrayList<>();
        // Round 0 tries only the current host; later rounds try the hosts listed in the stored
        // server data.
        if (requestCount == 0) {
            //第一轮只使用当前地址
            res.add(UrlManager.getInstance().getCurrentUrl());
        }else {
            ArrayList<String> vpnListheaders = getDataManager().getVPNDynamicHeaders();
            for (String head : vpnListheaders) {
                res.add(head.contains("://") ? head : "https://" + head);
            }
            //去重
            HashSet h1 = new HashSet(res);
            HashSet h2 = new HashSet();
            h2.addAll(h1);
            // Going through a HashSet removes duplicates but loses the stored order, so later
            // rounds try hosts in no set order.
            res = new ArrayList<>(h2);
        }

        return res;
    }

    private void configCertificate() {
        VPNLocalStore localStore = new VPNLocalStore(StrongSwanApplication.getContext());
        String jsonStr = localStore.getLocalData("fileName_crt");
        if (jsonStr == null) {
            return;
        }
        try {
            // The stored data is encrypted JSON whose "VPNCrtFile" object holds the certificate
            // text under "crt".
            String str = AESCrypt.decrypt(jsonStr);
            JSONObject json = JSONObject.parseObject(str);
            Map map = (Map) json.get("VPNCrtFile");
            String crt = (String) map.get("crt");


            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(crt.getBytes(StandardCharsets.UTF_8)));
            VPNDataManager.getInstance().certificate = certificate;
            // The alias is looked up in the local certificate store; if the certificate is not
            // present there, the alias stays null and connect skips every candidate.
            KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
            if (keyStore != null) {
                keyStore.load(null, null);
                this.alias = keyStore.getCertificateAlias(certificate);
                // The alias is kept both here and in the data manager, since connect checks the
                // local copy while other users read the shared one.
                VPNDataManager.getInstance().alias = this.alias;
            }else {
                Log.i("debug","=======================================config Certificate fail");
            }


        } catch (GeneralSecurityException e) {
            Log.i("debug","=======================================config Certificate fail 1");
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Log.i("debug","=======================================config Certificate fail 3");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("debug","=======================================config Certificate fail 4");
            e.printStackTrace();
        }
    }

    //+通过网络获取将要提交的参数到userinfo
    private HashMap<String, String> getUploadUserInfo() {
        // The first lookup service is tried first and the second is only a fallback; null means
        // neither one gave both an IP and a country.
        HashMap<String, String> userInfo = uploadUserInfoWithApi1();
        if (userInfo == null) {
            userInfo = uploadUserInfoWithApi2();
        }
        if (userInfo == null) {
            return null;
        }else {
            Log.i("debug","======================UserInfo\n" + userInfo);
        }
        return userInfo;
    }

    private HashMap<String, String> uploadUserInfoWithApi1() {
        String url = "http://ipinfo.io/json";
        NetWork network = new NetWork(url,null);
        Response response = network.syncGet();
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(response.body().string());
            HashMap<String,String> param = new HashMap<>();
            String ip = jsonObject.getString("ip");
            String country = jsonObject.getString("country");
            // Both fields are needed; an empty one makes this return null so the caller tries the
            // other service.
            if (ip.length() > 0 && country.length() > 0) {
                param.put("ip",ip);
                param.put("country",country);
                return param;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private HashMap<String, String> uploadUserInfoWithApi2() {
        String url = "http://ip-api.com/json";
        NetWork network = new NetWork(url,null);
        Response response = network.syncGet();
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(response.body().string());
            HashMap<String,String> param = new HashMap<>();

            // This service names its fields differently, and they are mapped to the same "ip" and
            // "country" keys as the first lookup.
            String ip = jsonObject.getString("query");
            String country = jsonObject.getString("countryCode");
            if (ip.length() > 0 && country.length() > 0) {
                param.put("ip",ip);
                param.put("country",country);
                return param;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
