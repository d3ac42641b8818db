// Stand-in for the ad SDK: the plain view every stand-in ad shows (solid colour, the word "AD").
package com.mgmi.ssp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class AdPlaceholder extends FrameLayout {

    private final TextView label;

    AdPlaceholder(Context context, int backgroundColor) {
        super(context);
        setBackgroundColor(backgroundColor);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(22);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setText("AD");
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void setLabel(String text) {
        label.setText(text);
    }

    /** A worded button in one corner: black on yellow so it reads on any ad colour. */
    TextView addButton(String text, int gravity, View.OnClickListener onClick) {
        int pad = dp(8);
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setTextSize(14);
        button.setBackgroundColor(0xFFFFC83D);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setOnClickListener(onClick);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(pad, pad, pad, pad);
        addView(button, params);
        return button;
    }

    int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
