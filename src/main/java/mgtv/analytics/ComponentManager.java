/*
 * One shared instance fills callbacks on the first init call only; later calls return at once,
 * even when given another Application.
 */
package mgtv.analytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The components that EventDispatcher tells of lifecycle events: the BaseCallback classes the app
 * lists in META-INF/services/mgtv.analytics.BaseCallback, loaded once.
 */
final class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();
    final List<BaseCallback> callbacks = new ArrayList<BaseCallback>();
    private boolean loaded;

    static ComponentManager getInstance() {
        return INSTANCE;
    }

    synchronized void init(Application application) {
        if (loaded) {
            return;
        }
        loaded = true;
        // ServiceLoader creates each listed class through the app's class loader. A class that
        // cannot be loaded throws ServiceConfigurationError out of this loop, and because loaded
        // is already true, a later init does not try again.
        for (BaseCallback callback : ServiceLoader.load(BaseCallback.class, application.getClassLoader())) {
            callbacks.add(callback);
        }
    }
}
