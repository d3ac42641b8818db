/*
 * Background startup job that refreshes a cached config file and then starts the agent's modules;
 * it does nothing when AgentCore is disabled. The config lives at the data directory path plus
 * "config". A copy is downloaded to the matching "config.gz" path when the file is missing or
 * older than the "cfgitl" interval. The file is then read as JSON: its "version" is stored as
 * "cfgver" and its "base" object replaces StateHolder.config, which also supplies the interval on
 * the next run. Errors in the config steps are printed and do not stop the start-up calls that
 * follow.
 */
package mgtv.analytics;

import android.app.Application;

import java.io.File;

import org.json.JSONObject;

final class ConfigLoadTask implements Runnable {
    private String basePath;
    private Application application;

    ConfigLoadTask(String basePath, Application application) {
        this.basePath = basePath;
        this.application = application;
    }

    public final void run() {
        try {
            long startTime = System.currentTimeMillis();
            JSONObject config;
            String content;
            if (!AgentCore.disabled) {
                AgentCore.prepare(application);

                try {
                    String dataDir = PathUtils.getDataDir(application);
                    // The data directory string is joined directly to "config", so it needs a
                    // trailing separator to place the file inside that directory.
                    String configPath = dataDir + "config";
                    File configFile = new File(configPath);
                    File archiveFile = new File(configPath + ".gz");
                    if (configFile.exists() && configFile.isFile()) {
                        long lastModified = configFile.lastModified();
                        // The default of 28800 seconds is eight hours; a "cfgitl" value comes from
                        // a base config loaded on an earlier run.
                        int interval = StateHolder.config.optInt("cfgitl", 28800);
                        // Both times are cut to whole seconds before subtracting, and abs makes a
                        // future modification time count as age too. For example, a file written
                        // 30000 s ago exceeds the default 28800 and triggers a download.
                        long age = Math.abs(System.currentTimeMillis() / 1000L - lastModified / 1000L);
                        // refresh the config once it is older than the interval (in seconds)
                        if (age > interval) {
                            CsvWriter.download(this.application, archiveFile);
                        }
                    } else {
                        Prefs.putString(this.application, "cfgver", "");
                        CsvWriter.download(this.application, archiveFile);
                    }

                    config = null;
                    // The existence check is repeated after the download step rather than reusing
                    // the earlier result.
                    if (configFile.exists() && !configFile.isDirectory()) {
                        try {
                            content = CsvWriter.readText(configFile).trim();
                            // Content that JsonUtils treats as empty leaves the previous version
                            // and StateHolder.config untouched.
                            if (!JsonUtils.isEmpty(content)) {
                                config = JsonUtils.toJson(content);
                                if (config != null) {
                                    JSONObject base;
                                    // A config without "version" stores an empty string.
                                    StateHolder.cachedValue = config.optString("version", "");
                                    Prefs.putString(this.application, "cfgver", StateHolder.cachedValue);

                                    // Without a "base" object, StateHolder.config keeps its
                                    // previous values, including "cfgitl".
                                    if (config.has("base") && (base = config.optJSONObject("base")) != null) {
                                        StateHolder.config = base;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // These start-up calls run in this order even when the config steps threw, because
                // those errors are caught above.
                ComponentManager.getInstance().init(this.application);
                boolean flag = AgentCore.reportFlag;
                AgentCore.start(this.application);
                ModuleInit.init(this.application);
                PackageStats.reportChangedPackages(this.application);
                AgentCore.flush();
                AgentCore.scheduleRefresh();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
