/*
 * A generic base that wraps the controller it is built with in a WeakReference, which subclasses
 * read through the protected controllerRef field.
 */
package com.cyvenor.thirdsdk.playcore;

import java.lang.ref.WeakReference;

/**
 * Base of the player listeners: holds the controller weakly, so a listener left registered on a
 * player does not keep a released controller alive. Subclasses check controllerRef.get() for null.
 */
public class WeakControllerListener<T> {
    protected WeakReference<T> controllerRef;

    public WeakControllerListener(T controller) {
        controllerRef = new WeakReference<T>(controller);
    }
}
