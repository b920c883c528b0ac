/*
 * Draws a top bar with a left button, a title and a right button, configured through the arguments
 * Bundle built by newInstance. In onViewCreated, an image ID of 0 hides its button, and a non-null
 * title replaces the layout's text. Button taps go to the host activity, which is cast to
 * NavigationBarInterface in onAttach and called through leftBtnAction and rightBtnAction.
 */
package com.dravevia.vpnhotspot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravevia.vpnhotspot.R;

public class NavigationBarFragment
    extends Fragment {

    /**
     * Keys shared by newInstance, which writes the arguments, and onViewCreated, which reads them.
     */
    private static final String kLeftImageIDKey = "leftImageID";
    private static final String kRightImageIDKey = "rightImageID";
    private static final String kTitleKey = "title";

    private NavigationBarInterface listener;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private TextView mTextView;

    public static NavigationBarFragment newInstance(int leftImageID, int rightImageID, String title) {
        NavigationBarFragment fragment = new NavigationBarFragment();
        Bundle args = new Bundle();
        args.putInt(kLeftImageIDKey, leftImageID);
        args.putInt(kRightImageIDKey, rightImageID);
        args.putString(kTitleKey, title);
        // Arguments set here are kept by the fragment manager and handed back when the fragment is
        // recreated, unlike fields set on the instance.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigationbar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();

        leftBtn = view.findViewById(R.id.btn_left);
        rightBtn = view.findViewById(R.id.btn_right);
        mTextView = view.findViewById(R.id.title);

        if (args != null) {
            // getInt returns 0 for a missing key, so a missing ID hides the button just as an
            // explicit 0 does.
            int leftImageID = args.getInt(kLeftImageIDKey);
            if (leftImageID != 0) {
                leftBtn.setImageResource(leftImageID);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout. Its listener
                // is still attached below, but an invisible button receives no taps.
                leftBtn.setVisibility(View.INVISIBLE);
            }
            int rightImageID = args.getInt(kRightImageIDKey);
            if (rightImageID != 0) {
                rightBtn.setImageResource(rightImageID);
            } else {
                rightBtn.setVisibility(View.INVISIBLE);
            }
            // A null title leaves whatever text the layout defines.
            if (args.getString(kTitleKey) != null) {
                mTextView.setText(args.getString(kTitleKey));
            }
        }

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftBtnAction();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightBtnAction();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (NavigationBarInterface)context;
        } catch (ClassCastException e) {
            throw new ClassCastException("使用了 NavigationbarFragment 的 Activity 必须实现 NavigationBarInterface 接口");
        }
    }

    public interface NavigationBarInterface {
        void leftBtnAction();
        void rightBtnAction();
    }

}
