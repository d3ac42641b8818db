/*
 * Static helpers that read device facts for reports: build model and manufacturer, a fixed SDK
 * version string, free external storage in MB, the current process name, screen orientation and
 * the CPU ABI. getCpuType takes the first entry of the list that getSupportedAbis picks by API
 * level. The flag and device id come from preference and store singletons.
 */
package com.cyvenor.data.aphone.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.rallerel.imgo.util2.AppLogger;
import com.rallerel.imgo.util2.GpsMsgStore;
import com.rallerel.imgo.util2.PreferencesUtil;

import java.util.List;

public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getSimpleName();

    public static String getTagFlag() {
        // Returns "1" when the stored boolean under key TAG_D is true and "0" otherwise, with
        // false passed as the fallback.
        return PreferencesUtil.getBoolean("TAG_D", false) ? "1" : "0";
    }

    public static String getSdkVersion() {
        return "android_v4.0.8_20211207";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取当前手机SDCARD的可用空间
     * @return SDCARD可用空间返回（单位M）
     */
    public static long getSdcardAvailableMb() {
        // Stays 0 when storage is not mounted, so an unmounted card reads the same as a full one.
        long size = 0L;

        //判断SDCARD状态
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Free space is available blocks times block size, divided by 1024 twice: 2,621,440
            // blocks of 4096 bytes give 10,737,418,240 bytes, which is 10240 MB.
            StatFs sf = new StatFs(sdcardPath);
            //获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            //空闲的数据块的数量
            long availCount = sf.getAvailableBlocks();
            //返回MB大小值
            size = availCount * blockSize / 1024 / 1024;
        }
        return size;
    }

    public static String getDeviceId() {
        return GpsMsgStore.getInstance().getGpsMsg();
    }


    /**
     * Finds the running-process entry whose pid matches this process. Returns null when the list
     * is null or when no matching entry has a name.
     */
    public static String getCurrentProcessName(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager
                .getRunningAppProcesses();
        if (runningAppProcessInfoList==null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * 如果返回true,则代表是横屏 false代表竖屏
     * @param context
     * @return
     */
    public static boolean isLandscape(Context context){
        // Starts false, so a null context or any orientation other than landscape, including
        // undefined, yields false.
        boolean flg = false;// 如果返回true,则代表是横屏
        if (context != null) {
            int ori = context.getResources().getConfiguration().orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                flg = true;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                flg = false;
            }
        }
        return flg;
    }

    /**
     * 获取CPU类型
     */
    public static String getCpuType() {

        String cpuType = "";
        // getSupportedAbis always returns at least one element, so the first ABI is used, for
        // example "arm64-v8a".
        String[] abis = getSupportedAbis();
        try {
            // 取第一个ABI
            if (abis.length > 0) {
                cpuType = abis[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "other";
        }
        AppLogger.debug("big_data_sdk", "@@@@@@@@@@@@@@@@@@@@@@@@@ getCpuType:"+cpuType);

        return cpuType;
    }

    /**
     * 获取设备支持的ABI
     */
    public static String[] getSupportedAbis() {
        String[] supportedAbis;
        // API 21 and later use the ordered SUPPORTED_ABIS list when it is non-empty. Older
        // devices, or an empty list, fall back to CPU_ABI, plus CPU_ABI2 when that is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && Build.SUPPORTED_ABIS.length > 0) {
            supportedAbis = Build.SUPPORTED_ABIS;
            return supportedAbis;
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            } else {
                supportedAbis = new String[]{Build.CPU_ABI};
            }
        }
        return supportedAbis;
    }
}
