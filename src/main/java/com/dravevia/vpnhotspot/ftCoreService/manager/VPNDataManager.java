/*
 * Caches the app's server configuration: VPN server lists, account and promotion, city names,
 * connect settings, a remote id and ad unit IDs. This data is loaded from JSON files in internal
 * storage that are decrypted with AESCrypt. The lazily created singleton loads the server list,
 * user info and ad ID files on first access, and a reload replaces most fields only when their key
 * is present. Lookups filter the combined server lists, changeExpToDateStr writes an edited
 * expiration back to the encrypted user info file, and profileWithIp merges the account and
 * settings into a VpnProfile.
 */
package com.dravevia.vpnhotspot.ftCoreService.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dravevia.vpnhotspot.ftCoreService.model.FTConnectSetting;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNAccount;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNConnectType;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNDynamicItem;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNItem;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNPromote;
import com.dravevia.vpnhotspot.ftCoreService.utils.AESCrypt;
import com.dravevia.vpnhotspot.ftCoreService.utils.StrongSwanApplication;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnProfile;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnType;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

public class VPNDataManager {

    private static String TAG = "VPNDataManager";
    private static VPNDataManager instance = null;

    /**
     * Last non-empty decrypted ad-ID JSON, which setGoogleIdsData parses again when a new read
     * decrypts to an empty string.
     */
    private String adConfigDataString;
    public String googleADAppID;
    public String googleADBannerID;
    public String googleADInterstitialidID;


    /**
     * alias is copied as the certificate alias into each profile built by profileWithIp.
     */
    public X509Certificate certificate;
    public String alias = "";

    private String vpnListDataString;
    /**
     * Last non-empty decrypted user info JSON; changeExpTo parses it afresh on every call.
     */
    private String userInfoDataString;

    /**
     * These start as empty defaults, so the getters return non-null objects before any file is
     * loaded or when a key is absent.
     */
    private VPNAccount vpnAccount = new VPNAccount();
    private ArrayList<VPNDynamicItem> vpnDynamicItems = new ArrayList<>();

    private VPNPromote vpnPromote = new VPNPromote();
    private ArrayList<VPNItem> vpnItems = new ArrayList<>();
    private ArrayList<VPNItem> vpnFreeItems = new ArrayList<>();
    private ArrayList<String> citys = new ArrayList<>();
    private VPNConnectType vpnConnectType = new VPNConnectType();
    /**
     * Taken from the VPNCrtFile domain in user info; it becomes null if that entry has no domain.
     */
    public String remoteID = "";

    /**
     * Names of the encrypted files in the app's files directory, read and written through
     * VPNLocalStore.
     */
    public static final String GoogleIdsLocalFileName = "fileName_googleId";
    public static final String Github1LocalFileName = "fileName_crt";
    public static final String VPNListLocalFileName = "fileName_vpnList";
    public static final String UserInfoLocalFileName = "fileName_userInfo";


    public static synchronized VPNDataManager getInstance() {
        if (instance == null) {
            synchronized (VPNDataManager.class) {
                if (instance == null) {
                    instance = new VPNDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the three stored files in this order; a null context or a missing file leaves the
     * defaults in place.
     */
    private VPNDataManager() {
        setVPNListData();
        setUserInfoData();
        setGoogleIdsData();
    }

    public void setVPNListData() {

        Context context = StrongSwanApplication.getContext();
        VPNLocalStore localStore = new VPNLocalStore(context);
        String vpnListDataLocalString = localStore.getLocalData(VPNListLocalFileName);

        if (vpnListDataLocalString == null) return;


        try {
            // If decryption throws, the catch below skips parsing and the earlier lists stay.
            String vpnListDataDecrypted = AESCrypt.decrypt(vpnListDataLocalString);
            Log.i(TAG + "配置本地VPNList", vpnListDataDecrypted);
            // An empty decryption result keeps the earlier string, which is then parsed again; on
            // first load that string is null and parsing returns at once.
            if (vpnListDataDecrypted != null) {
                if (vpnListDataDecrypted.length() > 0) {
                    vpnListDataString = vpnListDataDecrypted;
                }
            }

            configVPNListData(vpnListDataString);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }


    }

    /**
     * Follows the same load and fallback steps as setVPNListData, for the user info file.
     */
    public void setUserInfoData() {

        Context context = StrongSwanApplication.getContext();
        VPNLocalStore localStore = new VPNLocalStore(context);
        String userInfoDataLocalString = localStore.getLocalData(UserInfoLocalFileName);

        if (userInfoDataLocalString == null) return;

        try {
            String userInfoDataDecrypted = AESCrypt.decrypt(userInfoDataLocalString);
            Log.i(TAG + "配置本地UserInfo", userInfoDataDecrypted);
            if (userInfoDataDecrypted != null) {
                if (userInfoDataDecrypted.length() > 0) {
                    userInfoDataString = userInfoDataDecrypted;
                }
            }

            configUserInfoData(userInfoDataString);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same load and fallback steps as setVPNListData, for the ad ID file.
     */
    public void setGoogleIdsData(){
        Context context = StrongSwanApplication.getContext();
        VPNLocalStore localStore = new VPNLocalStore(context);

        String adConfigDataLocalString = localStore.getLocalData(GoogleIdsLocalFileName);

        if (adConfigDataLocalString == null) return;

        try {
            String decodeString = AESCrypt.decrypt(adConfigDataLocalString);
            Log.i(TAG+"配置本地GoogleIds",decodeString);
            if (decodeString != null){
                if (decodeString.length()>0){
                    adConfigDataString = decodeString;
                }
            }

            configGoogleIdsData(adConfigDataString);

        }catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

    }


    /**
     * Each of the three keys replaces its list only when present, so a JSON holding just vpn_list
     * keeps the earlier free and dynamic lists.
     */
    private void configVPNListData(String tempVPNListString) {

        if (tempVPNListString == null || tempVPNListString.length() <= 0)
            return;

        Map dataMap = JSONObject.parseObject(tempVPNListString);

        if (dataMap == null) {
            return;
        }

        List VPNList = (List) dataMap.get("vpn_list");
        if (VPNList != null) {
            vpnItems = new ArrayList<>();
            for (Object tempObj : VPNList) {
                vpnItems.add(new VPNItem((Map) tempObj));
            }
        }

        List VPNListFree = (List) dataMap.get("vpn_list_free");
        if (VPNListFree != null) {
            vpnFreeItems = new ArrayList<>();
            for (Object tempObj : VPNListFree) {
                vpnFreeItems.add(new VPNItem((Map) tempObj));
            }
        }

        List VPNDynamicList = (List) dataMap.get("vpn_dynamic");
        if (VPNDynamicList != null) {
            vpnDynamicItems = new ArrayList<>();
            for (Object tempObj : VPNDynamicList) {
                vpnDynamicItems.add(new VPNDynamicItem((Map) tempObj));
            }
        }

    }

    private void configUserInfoData(String userInfoString) {

        if (userInfoString == null || userInfoString.length() <= 0)
            return;

        Map userInfoDic = JSONObject.parseObject(userInfoString);

        if (userInfoDic == null) {
            return;
        }

        Map vpn_user = (Map) userInfoDic.get("vpn_user");
        if (vpn_user != null) {
            vpnAccount = new VPNAccount(vpn_user);
        }

        Map vpn_promote = (Map) userInfoDic.get("vpn_promote");
        if (vpn_promote != null) {
            vpnPromote = new VPNPromote(vpn_promote);
        }

        List vpn_Countrycitys = (List) userInfoDic.get("VPNCountryCity");
        if (vpn_Countrycitys != null) {
            citys = new ArrayList<>();
            for (Object tempObj : vpn_Countrycitys) {
                citys.add((String) tempObj);
            }
        }

        Map vpn_ConnectType = (Map) userInfoDic.get("VPNConnectType");
        // Unlike the other keys, a missing VPNConnectType resets the connect settings to defaults
        // instead of keeping the previous ones.
        if (vpn_ConnectType != null) {
            vpnConnectType = new VPNConnectType(vpn_ConnectType);
        } else {
            vpnConnectType = new VPNConnectType();
        }

        Map vpn_Crt_file = (Map) userInfoDic.get("VPNCrtFile");
        if (vpn_Crt_file != null) {
            remoteID = (String) vpn_Crt_file.get("domain");
        }
    }

    private void configGoogleIdsData(String googleJsonString){

        // Returning here skips the placeholders, so with no stored ad file the IDs stay null.
        if (googleJsonString == null || googleJsonString.length() <= 0)
            return;

        Map googleJsonObj =JSONObject.parseObject(googleJsonString);

        if (googleJsonObj !=null){
            // A missing key yields null through Objects.toString, which the checks below replace
            // with a placeholder; if the JSON parses to null, the fields keep their earlier values
            // or get the placeholders when still null.
            googleADAppID = Objects.toString(googleJsonObj.get("googleappid"), null);
            googleADBannerID = Objects.toString(googleJsonObj.get("googlebannerid"), null);
            googleADInterstitialidID = Objects.toString(googleJsonObj.get("googleinterstitialid"), null);
        }

        if (googleADAppID == null) {
            googleADAppID = "YOUR_GOOGLE_AD_APP_ID";
        }
        if (googleADBannerID == null) {
            googleADBannerID = "YOUR_GOOGLE_AD_BANNER_ID";
        }
        if (googleADInterstitialidID == null) {
            googleADInterstitialidID = "YOUR_GOOGLE_AD_INTERSTITIAL_ID";
        }
    }

    public VPNAccount getVpnAccount() {
        return vpnAccount;
    }

    public VPNPromote getVpnPromote() {
        return vpnPromote;
    }

    /**
     * Items from vpn_list come first, then items from vpn_list_free, in a new list each call; an
     * item present in both appears twice, and changing the result does not change the stored
     * lists.
     */
    public ArrayList<VPNItem> allItems() {
        ArrayList<VPNItem> totalItems = new ArrayList<>();
        if (vpnItems != null) {
            totalItems.addAll(vpnItems);
        }
        if (vpnFreeItems != null) {
            totalItems.addAll(vpnFreeItems);
        }
        return totalItems;
    }

    /**
     * Keeps items that match any of the four criteria. The wrappers below pass null for the other
     * three, and equals(null) is false, so each one filters on a single field;
     * vpnItemForCity("Paris"), for example, keeps the items whose city is "Paris".
     */
    private ArrayList<VPNItem> itemsFor(String countryCode, String city, String idS, String ip) {
        ArrayList<VPNItem> allItems = allItems();
        ArrayList<VPNItem> viewItems = new ArrayList<>();

        if (allItems == null) return viewItems;

        for (VPNItem tempItem : allItems) {
            if (tempItem.countryCode.equals(countryCode))
                viewItems.add(tempItem);
            else if (tempItem.city.equals(city))
                viewItems.add(tempItem);
            else if (tempItem.id.equals(idS))
                viewItems.add(tempItem);
            else if (tempItem.ip.equals(ip))
                viewItems.add(tempItem);
        }

        return viewItems;
    }

    public ArrayList<VPNItem> vpnItemForCountry(String tempCountry) {
        return itemsFor(tempCountry, null, null, null);
    }

    public ArrayList<VPNItem> vpnItemForCity(String tempCity) {
        return itemsFor(null, tempCity, null, null);
    }

    public ArrayList<VPNItem> vpnItemForID(String tempID) {
        return itemsFor(null, null, tempID, null);
    }

    public ArrayList<VPNItem> vpnItemForIP(String tempIP) {
        return itemsFor(null, null, null, tempIP);
    }

    public ArrayList<VPNItem> vpnItemForAuto() {
        return allItems();
    }

    /**
     * This method and allCity return the stored lists themselves rather than copies, unlike
     * vpnItemForAuto.
     */
    public ArrayList<VPNItem> vpnItemForFree() {
        return vpnFreeItems;
    }

    public ArrayList<String> allCity() {
        return citys;
    }

    /**
     * Builds the address list from the VPNIPList array in the stored certificate file, followed by
     * the ip of each dynamic item whose type is "vpn".
     */
    public ArrayList<String> getVPNDynamicHeaders() {
        ArrayList<String> headers = new ArrayList<>();

        Context context = StrongSwanApplication.getContext();
        VPNLocalStore localStore = new VPNLocalStore(context);
        String crtString = localStore.getLocalData(Github1LocalFileName);

        // Without that file the method returns an empty list, and the dynamic items are skipped
        // too.
        if (crtString == null) return headers;

        try {

            // A decryption failure is only printed; the loop below still adds the dynamic items.
            String crtStringDecrypted = AESCrypt.decrypt(crtString);

            Map ipListInfoDic = JSONObject.parseObject(crtStringDecrypted);
            List<String> ipList = ipListInfoDic == null ? null : (List<String>) ipListInfoDic.get("VPNIPList");
            if (ipList != null) headers.addAll(ipList);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }


        for (VPNDynamicItem tempItem : vpnDynamicItems) {
            if (tempItem.type.equals("vpn")) {
                headers.add(tempItem.ip);
            }
        }

        return headers;
    }

    /**
     * Copies the five connect fields into a new object, so assigning its fields does not alter
     * vpnConnectType.
     */
    public FTConnectSetting getVPNConnectSetting() {
        FTConnectSetting connectSetting = new FTConnectSetting();

        connectSetting.connectpingipcount = vpnConnectType.connectpingipcount;
        connectSetting.connecttype = vpnConnectType.connecttype;
        connectSetting.IPConnectCountWeight = vpnConnectType.IPConnectCountWeight;
        connectSetting.IPConnectOrderType = vpnConnectType.IPConnectOrderType;
        connectSetting.IPPingWeight = vpnConnectType.IPPingWeight;

        return connectSetting;
    }

    /**
     * The in-memory account is updated first, even when no stored user info exists and null is
     * returned.
     */
    private Map changeExpTo(String tempDateStr) {

        vpnAccount.expiration = tempDateStr;

        if (userInfoDataString == null || userInfoDataString.length() == 0)
            return null;

        Map userInfoDic = JSONObject.parseObject(userInfoDataString);

        if (userInfoDic == null) {
            return null;
        }

        // Edits a freshly parsed map, so userInfoDataString itself keeps the old expiration.
        Map vpn_user = (Map) userInfoDic.get("vpn_user");
        vpn_user.put("expiration", tempDateStr);
        userInfoDic.put("vpn_user", vpn_user);
        Log.d(TAG, userInfoDic+"");
        return userInfoDic;
    }

    /**
     * Encrypts the edited user info, overwrites the user info file and parses it again, so
     * account, promotion, cities and settings reflect the saved JSON.
     */
    public void changeExpToDateStr(String tempDateStr) {

        Map saveMap = changeExpTo(tempDateStr);

        if (saveMap == null) {
            return;
        }

        String saveString = JSONObject.toJSONString(saveMap);
        String encryptedString = null;

        try {
            // If encryption throws, encryptedString stays null and VPNLocalStore skips the write,
            // but the data is still parsed again below, so the change lasts only until the next
            // load from disk.
            encryptedString = AESCrypt.encrypt(saveString);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        VPNLocalStore localStore = new VPNLocalStore(StrongSwanApplication.getContext());
        localStore.storeLocalData(encryptedString, VPNDataManager.UserInfoLocalFileName);

        configUserInfoData(saveString);
    }

    /**
     * Builds a profile for one server address from the connect settings, the account credentials,
     * the alias and remoteID.
     */
    public VpnProfile profileWithIp(String IP) {

        VpnProfile vpnProfile = new VpnProfile();

        vpnProfile.setName("");
        vpnProfile.setGateway(IP);

        FTConnectSetting connectSetting = getVPNConnectSetting();

        if (connectSetting.connecttype.equals("ipsec")) {
            vpnProfile.setVpnType(VpnType.IKEV2_EAP);
        } else {
            vpnProfile.setVpnType(VpnType.IKEV2_EAP);
        }

        // The login name is the account's userNameFromService, and its value field serves as the
        // password.
        String username = vpnAccount.userNameFromService;
        String password = vpnAccount.value;

        vpnProfile.setUsername(username);
        vpnProfile.setPassword(password);
        vpnProfile.setCertificateAlias(alias);

        vpnProfile.setRemoteId(remoteID);

        vpnProfile.setMTU(null);
        vpnProfile.setPort(null);
        vpnProfile.setNATKeepAlive(null);

        vpnProfile.setFlags(1);
        vpnProfile.setIncludedSubnets(null);
        vpnProfile.setExcludedSubnets(null);
        vpnProfile.setSplitTunneling(null);
        vpnProfile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE);
        vpnProfile.setSelectedApps(new TreeSet<String>());

        return vpnProfile;
    }

}
