/*
 * Builds the rows of the location list from VPNDataManager: each country code, plus "country-city"
 * entries for items whose city appears in the allCity list. The entries are sorted by the name
 * Tools.countryNameOfCode gives them, with "auto" placed first. The constructor fixes the row
 * array and the checked position once. onBindViewHolder shows the name, a checkmark on the
 * selected row and a flag drawable found by reflection. A row click passes its position and code
 * to the listener.
 */
package com.dravevia.vpnhotspot.activities.countryList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNDataManager;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNItem;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CountryListAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onClick(int position, String countryCode);
    }

    /**
     * Row codes in display order, where index equals adapter position. It stays null if allItems
     * returns null, and getItemCount then reports 0.
     */
    private String[] arr;
    /**
     * The row showing the checkmark. It is set only in the constructor, and clicks don't change
     * it.
     */
    private int selectedPosition;

    private Context context;

    private OnItemClickListener mListener;

    public CountryListAdapter(Context context, String selectedCountryCode, OnItemClickListener listener) {

        this.context = context;
        this.mListener = listener;

        ArrayList<VPNItem> VPNListReal = VPNDataManager.getInstance().allItems();

        if (VPNListReal == null) {
            return;
        }

        ArrayList<String> cityArr = VPNDataManager.getInstance().allCity();
        ArrayList<String> codeArr = new ArrayList<>();

        // For each item the country code is added once, then "code-city" when the item's city is
        // in cityArr. The contains checks drop duplicates across items, e.g. (US, Dallas), (US,
        // Miami) give US, US-Dallas, US-Miami.
        for (VPNItem vpnItem : VPNListReal) {

            for (String city : cityArr) {

                if (codeArr.contains(vpnItem.countryCode) == false) {
                    codeArr.add(vpnItem.countryCode);
                }

                if (city.equals(vpnItem.city)) {

                    String code = vpnItem.countryCode + "-" + city;

                    if (codeArr.contains(code) == false) {

                        codeArr.add(code);
                    }
                }
            }
        }

        Collections.sort(codeArr, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {

                String lhsCountryName = Tools.countryNameOfCode(lhs);
                String rhsCountryName = Tools.countryNameOfCode(rhs);

                return lhsCountryName.compareTo(rhsCountryName);
            }
        });

        // "auto" is inserted after sorting, so it stays at index 0 whatever the country names are.
        codeArr.add(0, "auto");

        // A null, empty or unknown selection falls back to row 0, the "auto" entry.
        if (selectedCountryCode != null && ! selectedCountryCode.equals("") && codeArr.contains(selectedCountryCode)) {
            selectedPosition = codeArr.indexOf(selectedCountryCode);
        }
        else {
            selectedPosition = 0;
        }

        Log.d("CountryListAdapter", "" + codeArr);
        Log.d("CountryListAdapter", "" + selectedPosition);

        arr = new String[codeArr.size()];
        codeArr.toArray(arr);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_country_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MyViewHolder realHolder = (MyViewHolder) holder;

        final String countryCode = arr[position];

        String countryName = Tools.countryNameOfCode(countryCode);
        realHolder.mTextView.setText(countryName);

        // Both branches set visibility and selected state, because recycled holders keep the state
        // of their previous row.
        if (selectedPosition == position) {
            realHolder.mCheckImgView.setVisibility(View.VISIBLE);
            realHolder.itemView.setSelected(true);
        }
        else {
            realHolder.mCheckImgView.setVisibility(View.INVISIBLE);
            realHolder.itemView.setSelected(false);
        }

        // "auto" has no country, so it gets the fixed optimal icon instead of a flag.
        if (countryCode.equals("auto")) {
            realHolder.mImgView.setImageResource(R.drawable.icon_optimal);
        }
        else {

            try {

                String countryCodeLowercase = countryCode.toLowerCase(Locale.ROOT);

                // City entries use only the country part for the flag, e.g. "US-Dallas" gives
                // "us".
                if (countryCodeLowercase.contains("-")) {

                    countryCodeLowercase = countryCodeLowercase.split("-")[0];
                }

                // flag drawables are named after the lowercase country code
                Class<R.drawable> drawable = R.drawable.class;
                Field field = drawable.getField(countryCodeLowercase);
                // The field is static, so getInt ignores its argument and reads the resource id.
                int drawableId = field.getInt(countryCodeLowercase);
                realHolder.mImgView.setImageResource(drawableId);
            } catch (NoSuchFieldException e) {
                // With no matching flag the image is cleared, so a recycled holder doesn't keep
                // another country's flag.
                realHolder.mImgView.setImageDrawable(null);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        realHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position and code are captured when the row is bound.
                mListener.onClick(position, countryCode);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null array means no data, so the list shows no rows.
        return arr != null ? arr.length : 0;
    }

    /**
     * Holds the name text, the flag image and the checkmark image of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;
        ImageView mImgView;
        ImageView mCheckImgView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            mTextView = itemView.findViewById(R.id.textView);
            mImgView = itemView.findViewById(R.id.countryImageView);
            mCheckImgView = itemView.findViewById(R.id.checkImageView);
        }
    }
}
