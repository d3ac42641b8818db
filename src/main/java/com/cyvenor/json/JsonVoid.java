package com.cyvenor.json;

/**
 * Result type of a request whose body carries nothing the caller reads.
 */
public interface JsonVoid extends JsonInterface {
}
