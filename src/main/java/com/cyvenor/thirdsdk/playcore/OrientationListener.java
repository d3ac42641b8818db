/*
 * Callback receiving the new rotation in degrees when screen orientation changes.
 */
package com.cyvenor.thirdsdk.playcore;

/**
 * 设置视频旋转监听
 */
public interface OrientationListener {
    public void onScreenOrientationChange(int rotateDegree);
}
