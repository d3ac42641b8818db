package com.cyvenor.ssp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.ssp.R;

/**
 * The cover of an immersion page. Its texts (author, title, description) stay over the video;
 * only the thumbnail and the play button give way.
 */
public class ImmerCoverView extends CoverView {

    public ImmerCoverView(@NonNull Context context) {
        super(context);
    }

    public ImmerCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setCoverShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        View thumb = findViewById(R.id.iv_thumb);
        if (thumb != null) {
            thumb.setVisibility(visibility);
        }
        View statusButton = findViewById(R.id.status_btn);
        if (statusButton != null) {
            statusButton.setVisibility(visibility);
        }
    }
}
