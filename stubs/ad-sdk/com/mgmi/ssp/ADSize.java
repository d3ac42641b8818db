// Stand-in for the ad SDK: requested size of a native ad view (layout params values allowed).
package com.mgmi.ssp;

public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
