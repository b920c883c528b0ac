package com.dravevia.vpnhotspot.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Row dividers for a list: the theme's list divider between items, for the given orientation.
 */
public class CusItemDecoration extends DividerItemDecoration {

    public CusItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
