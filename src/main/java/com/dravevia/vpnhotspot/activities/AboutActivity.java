/*
 * Shows one web page in a WebView under a navigation bar whose left button closes the screen. The
 * URL comes from the starting intent's extras under kWebViewURLKey. The bar title is "Privacy
 * Policy" or "Terms of Service" when that URL equals the matching Common address, and "About"
 * otherwise.
 */
package com.dravevia.vpnhotspot.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravevia.vpnhotspot.Common;
import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.fragment.NavigationBarFragment;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

public class AboutActivity extends AppCompatActivity implements NavigationBarFragment.NavigationBarInterface{

    /**
     * Callers put the page URL string into the intent extras under this key.
     */
    public final static String kWebViewURLKey = "webViewURL";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        WebView webView = findViewById(R.id.webView);
        Bundle bundle = getIntent().getExtras();
        String navigationTitle = "About";

        // Stays null when there are no extras or no value under the key; the title then stays
        // "About" and no page is loaded below.
        String url = null;
        if (bundle != null) {
            url = bundle.getString(kWebViewURLKey);
            if (url != null) {
                // Exact string match only, so the same page with a trailing slash or another query
                // keeps the "About" title.
                if (url.equals(Common.kPrivacyPolicyAddress)) {
                    navigationTitle = "Privacy Policy";
                } else if (url.equals(Common.kTermsOfServiceAddress)) {
                    navigationTitle = "Terms of Service";
                }
            }
        }

        // config navigation bar
        NavigationBarFragment fragment = NavigationBarFragment.newInstance(R.drawable.icon_back, 0, navigationTitle);

        // commitAllowingStateLoss lets the add go through even if state was already saved, at the
        // cost of the fragment possibly not being restored.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, null).commitAllowingStateLoss();


        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // Replaces the whole user agent with "android" joined directly to the app name, with no
        // separator.
        webSettings.setUserAgentString("android" + Tools.getAppName());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the link in this same view and returning true keeps every navigation
                // inside this screen instead of handing it to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void leftBtnAction() {
        finish();
    }

    /**
     * The bar's right button has no action on this screen.
     */
    @Override
    public void rightBtnAction() {

    }
}
