/*
 * Supplies device identifiers, preferring an injected SafeInformationInterface and otherwise
 * reading Android system sources. The single instance is built under double-checked locking with
 * the application context. setSafeInformation may replace the provider at any time, which changes
 * what later calls return.
 */
package com.rallerel.imgo.safe;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.rallerel.imgo.BaseApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class SafeInfoManager {

    private static SafeInfoManager instance;
    private Context context;
    private SafeInformationInterface safeInformation;

    private SafeInfoManager() {
        context = BaseApplication.getContext();
    }

    public static SafeInfoManager getInstance() {
        if (instance == null) {
            synchronized (SafeInfoManager.class) {
                if (instance == null) {
                    instance = new SafeInfoManager();
                }
            }
        }

        return instance;
    }

    public void setSafeInformation(SafeInformationInterface safeInformation) {
        this.safeInformation = safeInformation;
    }


    /**
     * AndroidId规格化
     */
    public String getAndroidId() {
        String androidId = "";
        if (safeInformation != null) {
            androidId = safeInformation.getAndroidId();
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // This one specific value is treated as no id, so the method returns null.
            if (TextUtils.equals("9774d56d682e549c", androidId)) {
                androidId = null;
            }
        } catch (Throwable throwable) {
        }
        // If reading the setting threw, this returns the provider's empty or null value instead.
        return androidId;
    }


    /**
     * The id comes only from the provider: an empty string when none is set, with no system
     * fallback.
     */
    public String getDeviceId() {
        String imei = "";
        if (safeInformation != null) {
            imei = safeInformation.getDeviceId();
        }
        return imei;
    }

    /**
     * 获取mac地址，WifiManager取不到时读取wlan0的地址
     */
    public String getMacAddress2() {
        String macAddr = "";
        // With a provider set, its value is returned as is, even when empty; the Wi-Fi and file
        // fallbacks run only when there is no provider.
        if (safeInformation != null) {
            macAddr = safeInformation.getMac();
        } else {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    macAddr = info.getMacAddress();
                    if (!TextUtils.isEmpty(macAddr)) {
                        return macAddr;
                    }
                }
                // Reached when WifiManager is missing or reports an empty address.
                macAddr = readWlanMacAddress();
            } catch (Throwable throwable) {
                // A failure leaves macAddr as it was, possibly the empty address from
                // getConnectionInfo.
                throwable.printStackTrace();
            }
        }
        return macAddr;
    }

    /**
     * Reads the first line of /sys/class/net/wlan0/address through a cat process and returns it
     * trimmed. Returns null if the output has no line or reading throws an IOException.
     */
    public String readWlanMacAddress() {
        String mac = null;
        Process pp;
        String str = "";
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (null != str) {
                str = input.readLine();
                if (str != null) {
                    mac = str.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }
}
