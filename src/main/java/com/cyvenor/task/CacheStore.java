package com.cyvenor.task;

/**
 * Keeps results so that a request can be answered from the cache before the network replies.
 */
public interface CacheStore<K, V> {

    boolean isCached(K key);

    void save(K key, V value);

    V load(K key);
}
