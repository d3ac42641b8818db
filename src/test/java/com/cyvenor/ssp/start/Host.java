/*
 * Builds the example host once per run: an Application, a HostActivity set up through Robolectric,
 * and a HostDownloads registered with ModuleManager. Jobs share one Host and call init before they
 * use the SDK; login is static so that the SDK's login requests can be answered without a Host.
 */
package com.cyvenor.ssp.start;

import android.app.Application;

import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.module.ModuleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The example host app: what a host does around the SDK, and nothing more.
 */
public final class Host {

    public static final String MID = "demo-mid";
    public static final String C_TOKEN = "demo-token";

    public final ActivityController<HostActivity> controller;
    public final HostActivity activity;
    public final Application app;
    public final HostDownloads downloads;

    public Host() {
        app = RuntimeEnvironment.getApplication();
        // setup runs the activity to resumed, so the container exists before any job adds views to
        // it.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        downloads = new HostDownloads(app);
        // Registered when the host is built, so local playback lookups reach this module from the
        // first job on.
        ModuleManager.getInst().setModuleDownload(downloads);
    }

    /** Inits the SDK with the host's mid and cToken; returns the callback's code. */
    public int init(String mid, String cToken) {
        Screen.say("MgSspSdk.init(mid=" + mid + ", cToken=" + cToken + ")");
        // Returns Sdk.init's result.
        return Sdk.init(mid, cToken);
    }

    /** The host's login page, answered at once with its test account. */
    public static void login(MgSspLoginStatusReceiver receiver) {
        AccountInfo account = new AccountInfo();
        account.setOpenId("open-42");
        account.setToken("token-42");
        account.setLogin(true);
        Screen.say("host login page: logged in as open-42");
        // Answers the receiver at once with code 0 and a logged-in account.
        receiver.result(0, account);
    }
}
