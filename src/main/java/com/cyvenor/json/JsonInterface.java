package com.cyvenor.json;

import java.io.Serializable;

/**
 * Marks the beans that are read from and written to JSON by GsonUtils.
 */
public interface JsonInterface extends Serializable {
}
