/*
 * Shows the settings screen: a navigation bar fragment on top and, below it, a list built from the
 * settings string array. A tap on a row comes back from the adapter as a row position. The switch
 * maps positions 0 to 3 to rating the app, sending feedback, and opening the privacy policy or the
 * terms of service in AboutActivity. The activity is also the navigation bar's callback target:
 * its left button closes the screen, and its right button does nothing.
 */
package com.dravevia.vpnhotspot.activities.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dravevia.vpnhotspot.Common;
import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.activities.AboutActivity;
import com.dravevia.vpnhotspot.fragment.NavigationBarFragment;
import com.dravevia.vpnhotspot.ftCoreService.manager.UserManager;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;
import com.dravevia.vpnhotspot.ftCoreService.utils.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public class SettingActivity
        extends AppCompatActivity
        implements NavigationBarFragment.NavigationBarInterface {

    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBarBgColor));
        setContentView(R.layout.activity_setting);

        //添加新的 NavigationBar; a recreated activity gets its bar back from the saved state
        if (savedInstanceState == null) {
            NavigationBarFragment fragment = NavigationBarFragment.newInstance(R.drawable.icon_back, 0, "Settings");
            // commitAllowingStateLoss does not throw if the activity state has already been saved,
            // though the added fragment may then be lost on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, null).commitAllowingStateLoss();
        }
        recyclerView = findViewById(R.id.recyclerView);
        // The order of this array must match the position cases below and the adapter's special
        // handling of position 1.
        String[] items = getResources().getStringArray(R.array.settings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SettingAdapter(this, items, new SettingAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Positions outside 0 to 3 fall through the switch and do nothing.
                switch (position) {
                    case 0:
                        rateMe();
                        break;
                    case 1:
                        sendFeedBack();
                        break;
                    case 2:{
                        //私隐保护政策
                        Bundle bundle = new Bundle();
                        // The page address goes under the "webViewURL" extra key. Cases 2 and 3
                        // differ only in which address they pass.
                        bundle.putString("webViewURL", Common.kPrivacyPolicyAddress);
                        Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case 3:{
                        //服务协议
                        Bundle bundle = new Bundle();
                        bundle.putString("webViewURL", Common.kTermsOfServiceAddress);
                        Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                }
            }
        }));
    }

    // 发送反馈
    private void sendFeedBack() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser offer mail apps rather than every app that can
        // share text.
        emailIntent.setType("message/rfc822");
        HashMap<String, String> msgMap = Tools.buildFeedBackMeg();
        String subject = msgMap.get("sub");
        String body = msgMap.get("body");
        try {
            // The account's user name is encrypted and placed on the first line of the body, ahead
            // of the text from buildFeedBackMeg. If encryption throws, no email is sent and only
            // the stack trace is printed.
            String encryptedUser = AESCrypt.encrypt(UserManager.getInstance().getAccount().userNameFromService);
            encryptedUser = "username:" + encryptedUser;
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vpnvendor.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, encryptedUser + "\n" + body);
            startActivity(Intent.createChooser(emailIntent, "Select email application."));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    //rating
    private void rateMe(){
        try {
            // The market scheme opens the store app's page for this package. If no app handles it,
            // startActivity throws, and the catch opens the same listing in a browser instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToWeb);
        }
    }

    //NavigationBar Delegate Method
    public void leftBtnAction() {
        //回到主界面
        finish();
    }
    /**
     * Left empty because this screen creates its navigation bar with right image 0, which hides
     * the right button.
     */
    public void rightBtnAction() {
    }

}
