/*
 * Callback contract for turning a raw response stream into a ModuleInit result.
 */
package mgtv.analytics;

import java.io.InputStream;

public interface ResultCallback {
    ModuleInit parse(InputStream inputStream);
}
