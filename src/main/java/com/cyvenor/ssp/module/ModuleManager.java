/*
 * Holds one process-wide instance that stores two pluggable ModuleInterface implementations, one
 * for download and one for the SSP side, which the app registers through the setters. The static
 * helpers read data only from the download module. Each first checks that the caller asked for
 * MODULE_DOWN and that a download module is registered. It then calls getModuleData, and the typed
 * variants check the result's type before returning it or a fallback.
 */
package com.cyvenor.ssp.module;

/**
 * 处理APP和SSP之间的交互
 */
public class ModuleManager {
    private static ModuleManager inst;

    public static final String MODULE_DOWN = "module_download";
    public static final String MODULE_SSP = "module_ssp";

    ModuleInterface moduleDownload;
    ModuleInterface moduleSsp;

    /**
     * Lazily creates the instance under a class lock; the second null check stops two threads that
     * both saw null from each creating an instance.
     */
    public static ModuleManager getInst() {
        if (inst == null) {
            synchronized (ModuleManager.class) {
                if (inst == null) {
                    inst = new ModuleManager();
                }
            }
        }
        return inst;
    }

    public ModuleInterface getModuleDownload() {
        return moduleDownload;
    }

    public void setModuleDownload(ModuleInterface moduleDownload) {
        this.moduleDownload = moduleDownload;
    }

    public ModuleInterface getModuleSsp() {
        return moduleSsp;
    }

    public void setModuleSsp(ModuleInterface moduleSsp) {
        this.moduleSsp = moduleSsp;
    }

    /**
     * 从下载模块获取数据
     */
    public static Object getModuleObjectInfo(String module, String key, String value) {

        if (MODULE_DOWN.equals(module) && ModuleManager.getInst().getModuleDownload() != null) {
            return ModuleManager.getInst().getModuleDownload().getModuleData(key, value);
        }
        return null;
    }


    /**
     * 从下载模块获取字符串数据，取不到时返回空串
     */
    public static String getModuleStringInfo(String module, String key, String value) {

        if (MODULE_DOWN.equals(module) && ModuleManager.getInst().getModuleDownload() != null) {
            Object obj = ModuleManager.getInst().getModuleDownload().getModuleData(key, value);
            if (obj != null && obj instanceof String) {
                return (String) obj;
            }
        }
        return "";
    }

    /**
     * 从下载模块获取整数数据，取不到时返回默认值
     */
    public static int getModuleIntInfo(String module, String key, String value, int defaultVal) {
        // Returns defaultVal unless the result is exactly an Integer, so a Long 5 gives defaultVal
        // rather than 5.
        if (MODULE_DOWN.equals(module) && ModuleManager.getInst().getModuleDownload() != null) {
            Object obj = ModuleManager.getInst().getModuleDownload().getModuleData(key, value);
            if (obj != null && obj instanceof Integer) {
                return (Integer) obj;
            }
        }
        return defaultVal;
    }


}
