package com.dravevia.vpnhotspot;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dravevia.vpnhotspot.activities.MainActivity;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNDataManager;

import org.junit.Test;

/**
 * Starts the app as its host would (README: mvn -B -q test -Dtest=AppStart): MainActivity
 * against the server stand-in, with VpnStateService bound, then prints what the main screen
 * shows. Not part of the test run.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = syncedMain();
        System.out.println("screens opened: " + startedActivities(main));
        System.out.println("connect switch: " + (((Switch) view(main, R.id.switchBtn)).isChecked() ? "on" : "off")
                + ", picture: " + view(main, R.id.animationView).getContentDescription());
        System.out.println("location: " + ((TextView) view(main, R.id.textView)).getText());
        System.out.println("expiry banner: " + (view(main, R.id.adView).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("servers loaded: " + VPNDataManager.getInstance().allItems().size()
                + " (free: " + VPNDataManager.getInstance().vpnItemForFree().size() + ")");
        System.out.println("account: " + account().userNameFromService + ", expires " + account().expiration);
        System.out.println("bound to VpnStateService: " + (main.mService != null));
    }
}
