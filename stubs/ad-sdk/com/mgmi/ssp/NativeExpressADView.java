// Stand-in for the ad SDK: one native ad, a plain view with the word "AD" and a close button.
package com.mgmi.ssp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeExpressADView {

    private final AdPlaceholder view;
    private final TextView screenButton;
    private boolean exposed;

    NativeExpressADView(Context context, final NativeExpressAD ad, ADSize size) {
        view = new AdPlaceholder(context, 0xFF2E5E3E);
        view.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
        view.setMinimumHeight(view.dp(200));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked(NativeExpressADView.this);
            }
        });
        view.addButton("Close", Gravity.TOP | Gravity.END, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClosed(NativeExpressADView.this);
            }
        });
        screenButton = view.addButton("Full screen", Gravity.BOTTOM | Gravity.END, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onScreenButton();
            }
        });
        // Exposure is reported the first time the ad is on screen.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed) {
                    exposed = true;
                    ad.onExposed(NativeExpressADView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getView() {
        return view;
    }

    // Every stand-in native ad is a short video ad, so hosts take their video-ad paths.
    public boolean isVideoType() {
        return true;
    }

    void showState(String label, boolean fullScreen) {
        view.setLabel(label);
        screenButton.setText(fullScreen ? "Back" : "Full screen");
    }
}
