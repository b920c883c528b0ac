/*
 * Shows the currently chosen country as a name and a flag image. A tap on the flag, the name or
 * the more arrow asks the host activity to open the country list through
 * CountrySelectFragmentInterface. The host passes a code to setCountryCode, which sets the name
 * through Tools and looks up the drawable whose field name matches the code.
 */
package com.dravevia.vpnhotspot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

import java.util.Locale;

public class CountrySelectFragment
    extends Fragment {

    private CountrySelectFragmentInterface listener;

    private ImageView imageView;
    private TextView textView;
    private ImageView imageViewMore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imageView);
        textView = view.findViewById(R.id.textView);
        imageViewMore = view.findViewById(R.id.imageView_more);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showCountrylistActivity();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showCountrylistActivity();
            }
        });
        imageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showCountrylistActivity();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is cast here so the three click handlers can call it. A host that does not
            // implement the interface fails at attach time rather than on the first tap.
            listener = (CountrySelectFragmentInterface)context;
        } catch (ClassCastException e) {
            throw new ClassCastException("使用了 CountrySelectFragment 的 Activity 必须实现 CountrySelectFragmentInterface 接口");
        }
    }

    /**
     * Must be called after onViewCreated, since the text and image views are found there.
     */
    public void setCountryCode(String countryCode) {
        textView.setText(Tools.countryNameOfCode(countryCode));

        // The "auto" code shows the icon_optimal drawable instead of a flag lookup.
        if (countryCode.equals("auto")) {
            imageView.setImageResource(R.drawable.icon_optimal);
        } else {
            try {
                // The code is lowercased with the root locale, and everything from the first
                // hyphen on is dropped. For example, "AB-cd" becomes "ab", which then has to be a
                // drawable field name.
                countryCode = countryCode.toLowerCase(Locale.ROOT);
                if (countryCode.contains("-")) {
                    countryCode = countryCode.split("-")[0];
                }
                // R.drawable fields are static, so the argument to getInt is ignored. If no
                // drawable matches, the image is cleared and the exception is only printed.
                int id = R.drawable.class.getField(countryCode).getInt(countryCode);
                imageView.setImageResource(id);
            } catch (NoSuchFieldException e) {
                imageView.setImageDrawable(null);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    public interface CountrySelectFragmentInterface {
        void showCountrylistActivity();
    }
}
