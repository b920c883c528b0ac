/*
 * Loads a native library when the class is first used and exposes its key-returning native method
 * through a static helper. The rest is string constants: the API host, endpoint paths built from
 * the API version, IP lookup services, ad unit IDs, support addresses and subscription product
 * IDs.
 */
package com.dravevia.vpnhotspot;

public class Common {
    static {
        // Runs once on first use of the class, so the library is loaded before any native call; if
        // it cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("libcommon");
    }
    public native String EncryAndDecryKey();
    /**
     * The native method is an instance method, so each call builds a throwaway instance to reach
     * it.
     */
    public static String kGetEncryAndDecryKey(){
        return new Common().EncryAndDecryKey();
    }
    /* Constant values */

    // bundle
    public static final String kAppBundle = "VPNHOTSPOT";

    // Main api header
     public static final String kMainApiHeader = "https://vpn.vendor.example";

    // GitHub api
    public static final String kGitHubApi = "https://raw.githubusercontent.com/example-user/test/master/3f5e3259fcf6be361a311614c99300cf";

    // IP Info api
    public static final String kIPInfoApi1 = "http://ipinfo.io/json";
    public static final String kIPInfoApi2 = "http://ip-api.com/json";

    /**
     * Each path below is built once at class initialization from this value, e.g. "/" + "v4" +
     * "/vpn_list.php" gives "/v4/vpn_list.php"; they carry no host part.
     */
    public static final String kApiVersion = "v4";

    /* Google Ad */
    public static final String kGoogleAdId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static final String kGoogleAdBannerId = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_ID";
    public static final String kGoogleInterstitialidId = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_ID";

    /* VPN api */
    public static final String kGoogleADIdsApi = "/" + kApiVersion + "/googleadsappid.php";
    public static final String kVPNListApi = "/" + kApiVersion + "/vpn_list.php";
    public static final String kTempRegisterApi = "/" + kApiVersion + "/vpn_user_tmp_register.php";
    public static final String kUserInfoApi = "/" + kApiVersion + "/vpn_user_info.php";
    public static final String kFreeUserAddExpirationApi = "/" + kApiVersion + "/vpn_free_user_add_expiration.php";
    public static final String kUserExpirationApi = "/" + kApiVersion + "/vpn_user_expiration.php";

    // support
    public static final String kServerVersion = "1.2";
    public static final String kPrivacyPolicyAddress = "https://www.vendor.example/privacy.html";
    public static final String kTermsOfServiceAddress = "https://www.vendor.example/terms.html";
    public static final String kFeedBackAddress = "support@vendor.example";

    public static final String kSubFor1MonthID = "com.hottexasltd.purchase.1m";
    public static final String kSubFor1YearID = "com.hottexasltd.purchase.1y";
}
