/*
 * Starts the SDK with the host's mid and cToken, sets the oversea flag between the start call and
 * waiting for its answer, then prints the version and loading details. It applies six device and
 * switch settings and prints what AppInfo and MgtvPlayerConstants then report. Last, it switches
 * the area language to code 1 and back to -1, with a receiver registered first so the
 * language-change broadcast gets printed.
 */
package com.cyvenor.ssp.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvenor.ssp.MgSspSdk;
import com.cyvenor.ssp.utils.language.AreaLanguageManager;
import com.rallerel.imgo.data.MgtvPlayerConstants;
import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.util2.AppInfo;

/**
 * Init with the host's mid and cToken as an oversea host, then the settings calls and the area
 * switch.
 */
class InitJob implements StartLauncher.Job {

    @Override
    public void run(Host host) {
        MgSspSdk sdk = MgSspSdk.get();
        // an oversea host: its setting comes right after the init call, before the answer
        Screen.say("MgSspSdk.init(mid=" + Host.MID + ", cToken=" + Host.C_TOKEN + "), then setIsOverSea(true)");
        int[] code = Sdk.start(Host.MID, Host.C_TOKEN);
        sdk.setIsOverSea(true);
        Sdk.await(code);
        Screen.idle(1500);
        Screen.say("sdk version " + sdk.getSdkVersion() + ", needShowLoading=" + sdk.needShowLoading()
                + ", loading title \"" + sdk.getLoadingTitle() + "\"");

        sdk.setOaid("oaid-7");
        sdk.setAdsID("pre-99");
        sdk.setContentSwitch(false);
        sdk.setAdsSwitch(true);
        sdk.setImei("imei-1");
        sdk.setDeviceId("device-1");
        // Printed after all six settings and before setContentSwitch(true) and setIsOverSea(false)
        // change two of them back, so the line shows the values exactly as set here.
        Screen.say("after settings: oaid=" + AppInfo.getOaid() + ", pre-roll position id="
                + MgtvPlayerConstants.MGSDK_PREID + ", recommendations allowed=" + AppInfo.isRecommendAllowed()
                + ", oversea=" + AppInfo.isOverSea());
        sdk.setContentSwitch(true);
        sdk.setIsOverSea(false);

        // Registered before the first changeAreaLanguage so that switch's broadcast is caught; -99
        // is printed when the intent carries no area_code.
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Screen.say("broadcast " + intent.getAction() + " area_code=" + intent.getIntExtra("area_code", -99));
            }
        }, new IntentFilter("ssp.language.change"));
        // Area 1 with true, then -1 with false; the 200 ms idle lets a broadcast posted to the
        // main looper arrive before the area and locale are printed.
        sdk.changeAreaLanguage(1, true);
        Screen.idle(200);
        Screen.say("area now " + AreaCodeManager.getAreaCode() + ", locale "
                + AreaLanguageManager.getInstance().getCurrentLocale());
        sdk.changeAreaLanguage(-1, false);
        Screen.say("area back to follow-system: " + AreaCodeManager.getAreaCode());
    }
}
