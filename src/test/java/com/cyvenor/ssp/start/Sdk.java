/*
 * Test helpers that start the StandIn server from stubs/server and run the SDK's init the way a
 * host app does at launch. start gives init a callback that writes the result code into a
 * one-element array, and await polls that array through Screen.waitFor for up to 15 seconds. init
 * chains the two, and ready also starts the server and resets the report singleton's network
 * monitor before calling init. Callers that need to act between the call and its callback use
 * start and await separately.
 */
package com.cyvenor.ssp.start;

import com.cyvenor.ssp.InitArgs;
import com.cyvenor.ssp.MgSspInitCallback;
import com.cyvenor.ssp.MgSspSdk;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.StandIn;

/**
 * For tests: the stand-in server running and the SDK initialised with the host's mid, as a host
 * does at start.
 */
public final class Sdk {

    private Sdk() {
    }

    /**
     * Starts the server over the files under stubs/server, a path relative to the working
     * directory, and returns it.
     */
    public static StandIn standIn() throws Exception {
        return StandIn.start(new File("stubs/server"));
    }

    /** Starts the stand-in and inits the SDK with the demo mid; returns the init result code. */
    public static int ready() throws Exception {
        standIn();
        // each test has a new Application while the SDK's singletons stay: the network monitor
        // registered with an earlier test's Application can't be unregistered from this one
        ReflectionHelpers.setField(VideoSDKReport.getInstance(), "netMonitor", null);
        return init(Host.MID, Host.C_TOKEN);
    }

    /** Inits the SDK as a host does and waits for the callback; returns its code, or -1. */
    public static int init(String mid, String cToken) {
        return await(start(mid, cToken));
    }

    /** Calls init as a host does; the callback's code comes into the array (-1 until then). */
    public static int[] start(String mid, String cToken) {
        InitArgs args = new InitArgs();
        args.mid = mid;
        args.cToken = cToken;
        // -1 is the "no answer yet" marker that await polls on, so a callback that reports -1
        // itself looks the same as no callback.
        final int[] code = {-1};
        MgSspSdk.get().init(RuntimeEnvironment.getApplication(), args, new MgSspInitCallback() {
            @Override
            public void onResult(int c, String msg) {
                Screen.say("init callback: onResult(" + c + ", \"" + msg + "\")");
                // The callback writes into the array because a local int can't be assigned from
                // inside the anonymous class.
                code[0] = c;
            }
        });
        return code;
    }

    /** Waits for the callback of start; returns its code, or -1. */
    public static int await(final int[] code) {
        Screen.waitFor(15000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return code[0] != -1;
            }
        });
        // If 15 seconds pass with no callback, this is still -1, and init passes that -1 on to its
        // caller.
        return code[0];
    }
}
