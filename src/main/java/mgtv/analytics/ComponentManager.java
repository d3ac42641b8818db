package mgtv.analytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The components that EventDispatcher tells of lifecycle events (AgentCore.loadCallbacks). The SDK
 * has none of its own, so the list stays empty.
 */
final class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();
    final List<BaseCallback> callbacks = new ArrayList<BaseCallback>();

    static ComponentManager getInstance() {
        return INSTANCE;
    }

    void init(Application application) {
    }
}
