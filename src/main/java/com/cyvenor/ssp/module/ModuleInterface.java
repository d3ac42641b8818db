/*
 * Contract for a module to take event notices and answer data lookups.
 */
package com.cyvenor.ssp.module;

public interface ModuleInterface {

    /**
     * 通知模块
     */
    public void noticeModule(int event, String obj);

    /**
     * 获取模块数据
     */
    public Object getModuleData(String module, String key);
}
