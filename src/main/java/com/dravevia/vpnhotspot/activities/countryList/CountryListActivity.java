/*
 * Lets the user pick a server location from a list and returns the choice to the caller as an
 * activity result. The starting selection comes from the kSelectedCountryCode intent extra,
 * defaults to "auto", and is passed to CountryListAdapter to mark its row. Tapping a row stores
 * the code in the selectedCountryCode field and calls finish. The overridden finish puts that
 * field and a kJumpToPuchaseKey flag into the result, whether the exit comes from a row tap or the
 * right navigation button.
 */
package com.dravevia.vpnhotspot.activities.countryList;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.fragment.NavigationBarFragment;
import com.dravevia.vpnhotspot.view.CusItemDecoration;

public class CountryListActivity extends AppCompatActivity implements NavigationBarFragment.NavigationBarInterface{

    /**
     * Extra keys shared with the calling activity, for both the incoming selection and the
     * returned result.
     */
    public static final String kSelectedCountryCode = "kSelectedCountryCode";
    public static final String kJumpToPuchaseKey = "kJumpToPuchase";

    /**
     * Every exit uses this result code, rather than RESULT_OK.
     */
    public static final int kCountryListResultCode = 1000;
    private RecyclerView mRecyclerView;

    private String selectedCountryCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBarBgColor));
        setContentView(R.layout.activity_country_list);

        // Next icon on the right and none on the left, so leftBtnAction does nothing.
        NavigationBarFragment fragment = NavigationBarFragment.newInstance(0, R.drawable.icon_next, "");
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, null).commitAllowingStateLoss();

        Bundle bundle = getIntent().getExtras();

        String selectedCountryCode = "auto";

        if (bundle != null) {
            // The default also covers a bundle that lacks the key.
            selectedCountryCode = bundle.getString(kSelectedCountryCode, "auto");
        }

        mRecyclerView = findViewById(R.id.countryList_RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mRecyclerView.addItemDecoration(new CusItemDecoration(this, CusItemDecoration.VERTICAL));

        CountryListAdapter mCountryListAdapter = new CountryListAdapter(this, selectedCountryCode, new CountryListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String countryCode) {

                // This writes the field, not the local of the same name, because finish reads the
                // field.
                CountryListActivity.this.selectedCountryCode = countryCode;

                finish();
            }
        });

        mRecyclerView.setAdapter(mCountryListAdapter);
    }

    @Override
    public void finish() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(kSelectedCountryCode, selectedCountryCode);
        // The flag is always true on return.
        bundle.putBoolean(kJumpToPuchaseKey, true);

        intent.putExtras(bundle);

        setResult(kCountryListResultCode, intent);

        super.finish();
        // The slide-down exit animation is applied after super.finish.
        overridePendingTransition(R.anim.anim_null, R.anim.up_to_down);
    }

    @Override
    public void rightBtnAction() {

        finish();
    }

    @Override
    public void leftBtnAction() {
    }
}
