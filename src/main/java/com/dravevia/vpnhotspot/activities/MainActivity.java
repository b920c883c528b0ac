/*
 * Main screen that joins three fragments (navigation bar, connect button view, country selector),
 * a banner ad, a VPNManager and a bound VpnStateService. VPNManager reports back by reflection to
 * vpnStatusChanged and userInfoDidLoad, while service state changes reach stateChanged and are
 * forwarded into VPNManager. The chosen country code ("auto", a country, or "country-city") is
 * kept in countryCode, persisted through Tools, and decides which connect call startConnect makes.
 * Expired accounts see the banner and are forced back to "auto". Setup runs in onCreate, the
 * stored country is restored in onStart, account and banner state are refreshed in onResume, and
 * callbacks are removed in onDestroy.
 */
package com.dravevia.vpnhotspot.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dravevia.vpnhotspot.Common;
import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.activities.countryList.CountryListActivity;
import com.dravevia.vpnhotspot.activities.setting.SettingActivity;
import com.dravevia.vpnhotspot.fragment.ConnectViewFragment;
import com.dravevia.vpnhotspot.fragment.CountrySelectFragment;
import com.dravevia.vpnhotspot.fragment.NavigationBarFragment;
import com.dravevia.vpnhotspot.ftCoreService.manager.UserManager;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNDataManager;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNManager;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnStateService;

import icepick.Icepick;

import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity implements NavigationBarFragment.NavigationBarInterface, CountrySelectFragment.CountrySelectFragmentInterface, ConnectViewFragment.ConnectViewFragmentInterface, VpnStateService.VpnStateListener {

    private static String TAG = "MainActivity";
    public static final String DISCONNECT = "DISCONNECT";
    public static final boolean USE_BYOD = true;

    /**
     * Shared-preferences key whose stored value is the key itself; only whether it is present
     * matters.
     */
    public static final String kFirstLaunchKey = "kFirstLaunchKey";
    /**
     * "auto" means best available server; see startConnect for how other forms are parsed.
     */
    private String countryCode = "auto";

    private ConnectViewFragment connectViewFragment;
    private CountrySelectFragment countrySelectFragment;
    private AdView mAdView;
    private VPNManager vpnManager;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so every use
     * checks for null.
     */
    public VpnStateService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBarBgColor));
        setContentView(R.layout.activity_main);
        Log.d(TAG, "----onCreate----");

        // add fragment; a recreated activity gets its fragments back from the saved state
        if (savedInstanceState == null) {
            NavigationBarFragment navigationBarFragment = new NavigationBarFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_navigationbar, navigationBarFragment, null).commitAllowingStateLoss();
            connectViewFragment = new ConnectViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_connectView, connectViewFragment, null).commitAllowingStateLoss();
            countrySelectFragment = new CountrySelectFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_countrySelect, countrySelectFragment, null).commitAllowingStateLoss();
        } else {
            // Pointing the fields at the restored instances lets later calls, such as
            // setCountryCode in onStart, reach the fragments on screen instead of new unattached
            // ones.
            connectViewFragment = (ConnectViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_connectView);
            countrySelectFragment = (CountrySelectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_countrySelect);
        }

        // add vpn status changed target
        if (vpnManager == null) {
            vpnManager = new VPNManager(this);
        }
        try {
            // getMethod finds only public methods, so vpnStatusChanged and userInfoDidLoad must
            // stay public and take no parameters. If the first lookup fails, the exception is only
            // printed, and neither callback is registered because the second lookup is skipped
            // too.
            Method vpnStatusSelector = getClass().getMethod("vpnStatusChanged");
            // The event name strings must match the ones passed to removeTarget in onDestroy.
            vpnManager.addTarget(this, vpnStatusSelector, "com.hottexasltd.vpnstatuschangedeven");
            Method vpnUserInfoSeletor = getClass().getMethod("userInfoDidLoad");
            vpnManager.addTarget(this, vpnUserInfoSeletor, "com.hottexasltd.userinfodidLoad");

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Init the Google Mobile Ads SDK.
        MobileAds.initialize(this, Common.kGoogleAdId);
        // The ad is requested whatever the account state; onResume later shows or hides it.
        loadBanner();

        // bind the vpn state service
        Intent intent = new Intent(this, VpnStateService.class);
        // Binding is asynchronous; mService is set only when onServiceConnected arrives.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // first launch to show something
        firstLaunch();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "----onStart----");

        // select country
        String code = Tools.getStoredCountryCode();
        // Null when nothing has been stored yet, in which case the current field value (initially
        // "auto") is kept.
        if (code != null) {
            countryCode = code;
        }

        // Runs on every start so the selector reflects the stored code after returning from other
        // screens.
        countrySelectFragment.setCountryCode(countryCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "----onResume----");
        // Runs on every resume: VPN data check, free expiration request, then banner and country
        // refresh from the account's current overdue state.
        vpnManager.checkVPNData();
        addFreeExpiration();
        refreshBannerAndCountrySeleted();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "----onPause----");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "----onStop----");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "----onDestroy----");
        if (vpnManager != null) {
            // Same event names as in onCreate, so VPNManager stops calling into this destroyed
            // activity.
            vpnManager.removeTarget(this, "com.hottexasltd.vpnstatuschangedeven");
            vpnManager.removeTarget(this, "com.hottexasltd.userinfodidLoad");
            vpnManager = null;
        }

        if (mService != null) {
            // Unregistered before unbinding so the service no longer calls stateChanged on this
            // instance.
            mService.unregisterListener(this);
        }
        // Not guarded, because onCreate always calls bindService.
        unbindService(mServiceConnection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "----onActivityResult----");
        // Any result for request code 10000 starts a connect, whatever its result code; the
        // country list is started with request code 0 and is recognised by its result code below.
        if (requestCode == 10000) {
            startConnect();
        }

        // result code set by the country list
        if (resultCode == CountryListActivity.kCountryListResultCode) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A missing value falls back to "auto".
            String selectedCountryCode = bundle.getString("kSelectedCountryCode", "auto");
            // Expired accounts may only pick "auto"; any other pick opens the purchase screen and
            // leaves the current selection unchanged.
            if (isOverDue() && !"auto".equals(selectedCountryCode)) {
                rightBtnAction();
            } else {
                // Picking the code already in use does nothing, so a live connection is not
                // dropped. A new pick while connecting or connected disconnects, and the user must
                // connect again.
                if (!countryCode.equals(selectedCountryCode)) {
                    countryCode = selectedCountryCode;
                    countrySelectFragment.setCountryCode(selectedCountryCode);
                    Tools.storeSelectedCountryCode(selectedCountryCode);
                    if (vpnManager.vpnStatus == VPNManager.FTVPNStatus.FTCONNECTING || vpnManager.vpnStatus == VPNManager.FTVPNStatus.FTCONNECTED) {
                        disConnect();
                    }

                }
            }
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Icepick writes the fields annotated for it into outState before the framework saves its
        // own state.
        Icepick.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键，直接退出到后台，而不是销毁Activity
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Returning true consumes the key, so the default back handling never finishes the
                // activity and the bound service and VPN callbacks stay in place.
                this.moveTaskToBack(true);
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /* funcation */
    private void refreshBannerAndCountrySeleted() {
        // Example: an expired account with "us" selected while connected is disconnected, and
        // "auto" is stored and shown. An expired account already on "auto" only gets the banner. A
        // valid account only has the banner hidden.
        if (isOverDue()) {
            showBanner();
            // last available status, if not auto, disconnect vpn, select auto
            if (!countryCode.equals("auto")) {
                if (vpnManager.vpnStatus == VPNManager.FTVPNStatus.FTCONNECTING || vpnManager.vpnStatus == VPNManager.FTVPNStatus.FTCONNECTED) {
                    disConnect();
                }
                countryCode = "auto";
                Tools.storeSelectedCountryCode(countryCode);
                countrySelectFragment.setCountryCode(countryCode);
            }
        } else {
            hideBanner();
        }
    }

    // ad
    private void loadBanner() {
        mAdView = findViewById(R.id.adView);

        // Only the first request carries the test device ID; retries below build a plain request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("A058D61E4D077DB0B77EAB0001B489F7").build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        });

    }

    private void showBanner() {
        // The visibility checks keep resume and pause from being called again when the banner is
        // already in that state.
        if (mAdView.getVisibility() != View.VISIBLE) {
            mAdView.resume();
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    private void hideBanner() {
        if (mAdView.getVisibility() != View.GONE) {
            mAdView.pause();
            mAdView.setVisibility(View.GONE);
        }
    }

    private void firstLaunch() {
        // directly to start activity
        SharedPreferences sharedPreferences = Tools.getSharedPreferences();

        // A missing value marks the first launch. The key is written right after StartActivity is
        // started, so later launches skip it even if that screen is closed early.
        if (sharedPreferences.getString(kFirstLaunchKey, null) == null) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            // launched
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(kFirstLaunchKey, kFirstLaunchKey);
            editor.apply();
        }
    }

    /* connect && disconnect */
    public void disConnect() {
        // The button animation is reset first, then the manager disconnects, and the service too
        // once it is bound.
        connectViewFragment.disConnectedAni();
        vpnManager.disconnectVPN();
        if (mService != null){
            mService.disconnect();
        }

    }

    public void startConnect() {
        Log.i(TAG, "----开始连接" + countryCode);

        // 过期处理
        if (VPNDataManager.getInstance().getVpnAccount().isOverDue()) {
            vpnManager.connectVPNWithFree();
            return;
        }

        // 连接
        if (countryCode.equals("auto")) {
            vpnManager.connectVPNWithBestIP();
        } else {
            if (countryCode.contains("-")) {
                String city = countryCode.split("-")[1];
                vpnManager.connectVPNWithCity(city);
            } else {
                vpnManager.connectVPNWithCountry(countryCode);
            }
        }
    }

    /* add free expiration */
    private void addFreeExpiration() {
        // Called on every resume; the result is only logged and changes no UI.
        UserManager.getInstance().addFreeUserExpiration(Tools.getUUID(), new UserManager.UserManagerListener() {
            @Override
            public void complete(boolean success, String message, int errorCode) {
                if (success) {
                    Log.i(TAG, "add free expiration ---- success ----" + message);
                } else {
                    Log.i(TAG, "add free expiration ---- fail ----" + message);
                }
            }
        });
    }


    /* account */
    private boolean isOverDue() {
        return UserManager.getInstance().getAccount().isOverDue();
    }

    private void alertRegionCanuseMessage() {
        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Empty title; the positive button only dismisses the dialog.
        builder.setTitle("");
        builder.setMessage(R.string.region_canuse);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /* FTVPN delegate */


    public void vpnStatusChanged() {

        // Statuses not listed here leave the button animation unchanged.
        switch (vpnManager.vpnStatus) {
            case FTCONNECTED: {
                Log.i(TAG, "connected");
                connectViewFragment.connectedAni();
                break;
            }
            case FTCONNECTING: {
                Log.i(TAG, "connecting");
                connectViewFragment.connectingAni();
                break;
            }
            case FTDISCONNECTED: {
                Log.i(TAG, "disconnected");
                connectViewFragment.disConnectedAni();
                break;
            }
        }
    }

    public void userInfoDidLoad() {
        // Acts only when regioncanuse is true. The work is posted to the UI thread because it
        // touches views and shows a dialog.
        if (UserManager.getInstance().getAccount().regioncanuse) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    refreshBannerAndCountrySeleted();
                    alertRegionCanuseMessage();
                }
            });
        }
    }

    @Override
    public void leftBtnAction() {


        // The bar's left button opens settings and the right one opens purchase.
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void rightBtnAction() {
        Intent intent = new Intent(this, PurchaseActivity.class);
        startActivity(intent);
    }

    @Override
    public void showCountrylistActivity() {
        Intent intent = new Intent(this, CountryListActivity.class);
        intent.putExtra("kSelectedCountryCode", countryCode);
        // Request code 0; onActivityResult recognises the reply by kCountryListResultCode, not by
        // this code.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.down_to_up, R.anim.anim_null);
    }

    @Override
    public void connectBtnAction(boolean isOn) {
        // While regioncanuse is true, any tap, on or off, shows the message and resets the button
        // to disconnected without connecting.
        if (UserManager.getInstance().getAccount().regioncanuse) {
            alertRegionCanuseMessage();
            connectViewFragment.disConnectedAni();
            return;
        }
        if (isOn) {
            startConnect();
        } else {
            // Turning off disconnects only while connecting or connected; otherwise nothing is
            // sent.
            if (vpnManager.vpnStatus == VPNManager.FTVPNStatus.FTCONNECTING || vpnManager.vpnStatus == VPNManager.FTVPNStatus.FTCONNECTED) {
                disConnect();
            }
        }
    }

    @Override
    public void stateChanged() {
         if (mService != null){
            // Reads the service's current state and forwards it, so VPNManager's vpnStatus follows
            // the service.
            VpnStateService.State state = mService.getState();
            vpnManager.vpnStateChanged(state);
        }
    }



    /* - private >>>>>> */

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The cast relies on the service running in this process and returning its
            // LocalBinder.
            mService = ((VpnStateService.LocalBinder) binder).getService();
            mService.registerListener(MainActivity.this);
            // Syncs the current state right away, since changes made before the listener was
            // registered were not delivered.
            stateChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is dropped; the listener is not unregistered here.
            mService = null;
        }
    };



    /* - private <<<<<< */

}
