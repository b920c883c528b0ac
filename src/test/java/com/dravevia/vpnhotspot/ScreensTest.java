/*
 * Tests of the location list, settings and about screens. laidOut forces a measure and layout pass
 * on a RecyclerView so that it creates its rows, and rowTexts then reads each row's label.
 * openList taps the more icon on the main screen and builds CountryListActivity from the exact
 * intent the main screen started, so the current selection travels in its extras. Chosen results
 * are handed back to the main screen by hand through receiveResult.
 */
package com.dravevia.vpnhotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dravevia.vpnhotspot.activities.AboutActivity;
import com.dravevia.vpnhotspot.activities.MainActivity;
import com.dravevia.vpnhotspot.activities.PurchaseActivity;
import com.dravevia.vpnhotspot.activities.countryList.CountryListActivity;
import com.dravevia.vpnhotspot.activities.setting.SettingActivity;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;
import com.dravevia.vpnhotspot.ftCoreService.utils.AESCrypt;
import com.dravevia.vpnhotspot.ftCoreService.utils.TunnelVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTestBase {

    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates child rows only after it is measured and laid out. At 1080 by
        // 4000 pixels every row in these lists fits, so getChildCount covers them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows currently attached, so the result depends on laidOut having run
        // first.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }

    private CountryListActivity openList(MainActivity main) {
        view(main, R.id.imageView_more).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CountryListActivity.class, request).setup().get();
    }

    @Test
    public void chosenLocationIsShownStoredAndDisconnects() {
        registerUser(System.currentTimeMillis() + 86400000L);
        MainActivity main = syncedMain();
        waitFor("user info", () -> !account().isOverDue());
        startedActivities(main);
        ((Switch) view(main, R.id.switchBtn)).performClick();
        // The switch tap asks for VPN permission. Taking that request off the queue here lets
        // openList's lookup find the list request instead.
        assertEquals(10000, shadowOf(main).getNextStartedActivityForResult().requestCode);

        CountryListActivity list = openList(main);
        RecyclerView rows = laidOut(view(list, R.id.countryList_RecyclerView));
        // The order is Auto, then each country followed by its cities as "Country - City".
        assertEquals(Arrays.asList("Auto", "Germany", "Germany - Frankfurt", "Japan", "Japan - Tokyo", "United Kingdom",
                "United Kingdom - London", "United States", "United States - Dallas", "United States - Seattle"), rowTexts(rows));
        // The current selection, Auto, is checked at row 0; row 3, Japan, is not.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.checkImageView).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(3).findViewById(R.id.checkImageView).getVisibility());
        assertEquals(R.drawable.icon_optimal, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.countryImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.us, shadowOf(((ImageView) rows.getChildAt(8).findViewById(R.id.countryImageView)).getDrawable()).getCreatedFromResId());

        // Row 8 is "United States - Dallas". Tapping it finishes the list with the code
        // "US-Dallas".
        rows.getChildAt(8).performClick();
        assertTrue(list.isFinishing());
        assertEquals("US-Dallas", shadowOf(list).getResultIntent().getStringExtra(CountryListActivity.kSelectedCountryCode));
        shadowOf(main).receiveResult(new Intent(main, CountryListActivity.class), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertEquals("United States - Dallas", ((TextView) view(main, R.id.textView)).getText().toString());
        assertEquals("US-Dallas", Tools.getStoredCountryCode());
        assertEquals(false, ((Switch) view(main, R.id.switchBtn)).isChecked());
        // Picking a new location stops the tunnel service and leaves the switch off.
        assertEquals(TunnelVpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        CountryListActivity again = openList(main);
        RecyclerView rowsAgain = laidOut(view(again, R.id.countryList_RecyclerView));
        // Reopening the list passes the stored choice, so row 8 is now the checked one.
        assertEquals(View.VISIBLE, rowsAgain.getChildAt(8).findViewById(R.id.checkImageView).getVisibility());
    }

    @Test
    public void anExpiredAccountPickingACountryGetsThePurchaseScreen() {
        registerUser(System.currentTimeMillis() + 86400000L);
        MainActivity main = syncedMain();
        changeExpiration(System.currentTimeMillis() - 1000);
        startedActivities(main);

        CountryListActivity list = openList(main);
        // Row 3 is Japan. An expired account choosing it gets the purchase screen, and the label
        // stays at Auto.
        laidOut(view(list, R.id.countryList_RecyclerView)).getChildAt(3).performClick();
        shadowOf(main).receiveResult(new Intent(main, CountryListActivity.class), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertTrue(startedActivities(main).contains(PurchaseActivity.class.getName()));
        assertEquals("Auto", ((TextView) view(main, R.id.textView)).getText().toString());
    }

    @Test
    public void anUnknownSelectionChecksAuto() {
        syncedMain();
        // "ZZ" matches no row, so Auto is checked. The right button then finishes without
        // returning a code.
        Intent intent = new Intent(app, CountryListActivity.class).putExtra(CountryListActivity.kSelectedCountryCode, "ZZ");
        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class, intent).setup().get();
        RecyclerView rows = laidOut(view(list, R.id.countryList_RecyclerView));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.checkImageView).getVisibility());

        view(list, R.id.btn_right).performClick();
        assertTrue(list.isFinishing());
        assertNull(shadowOf(list).getResultIntent().getStringExtra(CountryListActivity.kSelectedCountryCode));
    }

    @Test
    public void settingsRowsOpenStoreFeedbackAndPages() throws Exception {
        syncedMain();
        // After recreation the settings screen holds a single fragment.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
        assertEquals(1, settings.getSupportFragmentManager().getFragments().size());
        RecyclerView rows = laidOut(view(settings, R.id.recyclerView));
        assertEquals(Arrays.asList(settings.getResources().getStringArray(R.array.settings)), rowTexts(rows));
        assertEquals(4, rows.getChildCount());

        rows.getChildAt(0).performClick();
        // Row 0 rates the app through a market URI for the package.
        assertEquals(Uri.parse("market://details?id=com.dravevia.vpnhotspot"), shadowOf(settings).getNextStartedActivity().getData());

        rows.getChildAt(1).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The feedback row starts a chooser that wraps an ACTION_SEND mail intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("username:"));
        // The text is "username:", then the encrypted username up to the first newline, then the
        // body from buildFeedBackMeg; decrypting that middle part gives back the username.
        assertEquals(username(), AESCrypt.decrypt(text.substring("username:".length(), text.indexOf('\n'))));
        assertTrue(text.endsWith(Tools.buildFeedBackMeg().get("body")));
        assertEquals(Tools.buildFeedBackMeg().get("sub"), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        String[] titles = {"Privacy Policy", "Terms of Service"};
        // Rows 2 and 3 open AboutActivity pages whose titles come from titles[row - 2], and each
        // WebView loads the intent's URL.
        for (int row = 2; row <= 3; row++) {
            rows.getChildAt(row).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, page).setup().get();
            assertEquals(titles[row - 2], ((TextView) view(about, R.id.title)).getText().toString());
            assertEquals(page.getStringExtra(AboutActivity.kWebViewURLKey), shadowOf((WebView) view(about, R.id.webView)).getLastLoadedUrl());
        }

        view(settings, R.id.btn_left).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebWithoutAStore() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dravevia.vpnhotspot"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL is made resolvable, and checkActivities(true) makes starting an
        // unresolvable intent fail. The market intent therefore fails, and the rate row falls back
        // to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);

        laidOut(view(settings, R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void aboutWithoutAnAddressLoadsNothingAndKeepsLinksInside() {
        // With no URL extra the title is "About" and the WebView loads nothing.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebView web = view(about, R.id.webView);
        assertEquals("About", ((TextView) view(about, R.id.title)).getText().toString());
        assertNull(shadowOf(web).getLastLoadedUrl());

        Intent page = new Intent(app, AboutActivity.class).putExtra(AboutActivity.kWebViewURLKey, "https://www.vendor.example/about.html");
        AboutActivity other = Robolectric.buildActivity(AboutActivity.class, page).setup().get();
        WebView otherWeb = view(other, R.id.webView);
        assertEquals("About", ((TextView) view(other, R.id.title)).getText().toString());
        // The WebViewClient claims the link by returning true and loads it in the same WebView.
        assertTrue(shadowOf(otherWeb).getWebViewClient().shouldOverrideUrlLoading(otherWeb, new LinkRequest("https://www.vendor.example/more.html")));
        assertEquals("https://www.vendor.example/more.html", shadowOf(otherWeb).getLastLoadedUrl());
    }

    /**
     * A minimal WebResourceRequest: a main-frame GET with a user gesture, no redirect and no
     * headers.
     */
    private static final class LinkRequest implements android.webkit.WebResourceRequest {
        private final Uri url;

        LinkRequest(String url) {
            this.url = Uri.parse(url);
        }

        @Override public Uri getUrl() {
            return url;
        }

        @Override public boolean isForMainFrame() {
            return true;
        }

        @Override public boolean isRedirect() {
            return false;
        }

        @Override public boolean hasGesture() {
            return true;
        }

        @Override public String getMethod() {
            return "GET";
        }

        @Override public java.util.Map<String, String> getRequestHeaders() {
            return java.util.Collections.emptyMap();
        }
    }
}
