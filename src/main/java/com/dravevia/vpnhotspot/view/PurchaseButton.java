package com.dravevia.vpnhotspot.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * A plan button whose text is the plan's length, its price and, for some plans, a saving, one per
 * line.
 */
public class PurchaseButton extends AppCompatButton {

    public PurchaseButton(Context context) {
        this(context, null);
    }

    public PurchaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Show the values as given, not in the theme's all-caps button style.
        setAllCaps(false);
    }

    /**
     * Reads "time", "price" and the optional "save". A blank "save" adds no line.
     */
    public void setmMap(HashMap<String, String> map) {
        StringBuilder text = new StringBuilder();
        text.append(map.get("time")).append("\n").append(map.get("price"));

        String save = map.get("save");
        if (save != null && save.trim().length() > 0) {
            text.append("\n").append(save);
        }
        setText(text.toString());
    }
}
