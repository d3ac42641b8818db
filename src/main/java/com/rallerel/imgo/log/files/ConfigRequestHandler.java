/*
 * Applies and saves log configuration sent by clients, and restores it at startup. handleRequest
 * decodes a packet body into a LogConfig. When that config is valid, it becomes the process-wide
 * LogDefaults.sConfig and is rewritten to config.conf under LogDefaults.sConfigPath.
 * loadConfigFromFile reads the same file back into LogDefaults.sConfig. Both paths need
 * sConfigPath set first and silently do nothing while it is empty.
 */
package com.rallerel.imgo.log.files;

import android.text.TextUtils;

import com.rallerel.imgo.log.LogConfig;
import com.rallerel.imgo.log.LogDefaults;
import com.rallerel.imgo.log.entity.ProtocolFrame;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.entity.ProtocolStruct;
import com.rallerel.imgo.util2.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConfigRequestHandler implements RequestHandler {
    public static ConfigRequestHandler getInstance() {
        if (instance == null) {
            synchronized (ConfigRequestHandler.class) {
                if (instance == null) {
                    instance = new ConfigRequestHandler();
                }
            }
        }

        return instance;
    }

    public static ConfigRequestHandler instance;

    private ConfigRequestHandler() {
    }

    @Override
    public ProtocolFrame handleRequest(ProtocolPacket packet) {
        AppLogger.debug("ConfigRequestHandler", "handleRequest start");
        ProtocolFrame frame = null;

        try {
            if (packet.body != null) {
                LogConfig config = LogConfig.fromBytes(packet.body, packet.body.length);
                if (config != null && config.isValid()) {
                    // The new config takes effect in memory before it is written, so a failed save
                    // still changes current behavior.
                    LogDefaults.sConfig = config;
                    saveConfig(config);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        final byte[] okBody = "OK".getBytes();
        frame = new ProtocolFrame(new ProtocolStruct((byte) 20, okBody.length), okBody);

        return frame;
    }

    /**
     * 读取已保存的配置文件
     */
    public void loadConfigFromFile() {
        String configPath = getConfigPath();
        if (TextUtils.isEmpty(configPath)) {
            return;
        }

        File configFile = new File(configPath);
        if (!configFile.exists() || configFile.isDirectory()) {
            return;
        }

        FileInputStream stream = null;
        try {
            // Only one read is made, so at most 4096 bytes of the file are used; on an empty file
            // read returns -1, and that value is passed on as the length.
            byte[] body = new byte[4096];
            stream = new FileInputStream(configFile);
            LogConfig config = LogConfig.fromBytes(body, stream.read(body));
            if (config != null && config.isValid()) {
                LogDefaults.sConfig = config;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getConfigPath() {
        String dirPath = LogDefaults.sConfigPath;
        String filePath = null;
        if (!TextUtils.isEmpty(dirPath)) {
            // The file is always the directory path plus /config.conf; an empty or null directory
            // yields null, which every caller treats as no config file.
            filePath = dirPath + "/" + "config.conf";
        }

        return filePath;
    }

    private File createConfigFile() {
        File configFile = null;
        String configPath = getConfigPath();

        if (TextUtils.isEmpty(configPath)) {
            return null;
        }

        try {
            configFile = new File(configPath);
            // An existing file is deleted and recreated, so saveConfig writes into an empty file;
            // any exception returns null and the save is skipped.
            if (!configFile.exists()) {
                configFile.createNewFile();
            } else {
                configFile.delete();
                configFile.createNewFile();
            }
        } catch (Exception e) {
            configFile = null;
        }

        return configFile;
    }

    private void saveConfig(LogConfig config) {
        if (config == null || !config.isValid()) {
            return;
        }

        File configFile = createConfigFile();
        if (configFile == null || !configFile.exists() || !configFile.canWrite()) {
            return;
        }

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(configFile);
            stream.write(config.toBytes());
            // Closed and nulled inside the try, so the finally block only closes a stream left
            // open by a failed write.
            stream.close();
            stream = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
