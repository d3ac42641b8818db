// Stand-in for the native media player SDK: subtitle style (ratios are of the view height).
package com.rallerel.media.player.subtitle;

public class SubtitleConfig {

    private int backgroundColor;
    private float paddingBottomRatio;
    private float textSizeRatio;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPaddingBottomRatio(float paddingBottomRatio) {
        this.paddingBottomRatio = paddingBottomRatio;
    }

    public void setTextSizeRatio(float textSizeRatio) {
        this.textSizeRatio = textSizeRatio;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getPaddingBottomRatio() {
        return paddingBottomRatio;
    }

    public float getTextSizeRatio() {
        return textSizeRatio;
    }
}
