/*
 * Shows a connect switch and an animation view, and forwards each switch change to the host
 * activity through ConnectViewFragmentInterface. The host drives the visual state by calling
 * disConnectedAni, connectingAni or connectedAni; each one sets both the animation and the switch.
 * isStarted records whether the connecting state is current, so onResume can restart the animation
 * that onPause stopped.
 */
package com.dravevia.vpnhotspot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.view.AnimationView;

//链接界面的 fragment
public class ConnectViewFragment
    extends Fragment {

    private ConnectViewFragmentInterface listener;
    private Switch connectBtn;
    private AnimationView animationView;
    private boolean isStarted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectBtn = view.findViewById(R.id.switchBtn);
        // This callback also runs when the state methods below change the switch with setChecked,
        // so the host hears about those changes too. setChecked only fires it when the checked
        // state actually changes.
        connectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("ConnectViewFragment", isChecked? "YES":"NO");
                listener.connectBtnAction(isChecked);
            }
        });
        animationView = view.findViewById(R.id.animationView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onViewCreated, so listener is set before any switch change can
            // reach it.
            listener = (ConnectViewFragmentInterface)context;
        } catch (ClassCastException e) {
            throw new ClassCastException("使用了 ConnectViewFragment 的 Activity 必须实现 ConnectViewFragmentInterface 接口");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the connecting state keeps a running animation, so only that state is restarted
        // here.
        if (isStarted) {
            animationView.startAnimation();
        } else {
            animationView.endAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        animationView.endAnimation();
    }

    public interface ConnectViewFragmentInterface {
        void connectBtnAction(boolean action);
    }

    /**
     * These methods use views found in onViewCreated, so they must be called after it.
     */
    public void disConnectedAni() {
        isStarted = false;
        animationView.disconnectedAni();
        connectBtn.setChecked(false);
    }

    public void connectingAni() {
        isStarted = true;
        animationView.connectingAni();
        connectBtn.setChecked(true);
    }

    public void connectedAni() {
        isStarted = false;
        animationView.connected();
        connectBtn.setChecked(true);
    }

}
