/*
 * Abstract base that keeps its constructor's key in a protected field for subclasses.
 */
package com.veldania.appbible.net;

public abstract class BaseEntry {
    protected String key;

    public BaseEntry(String key) {
        this.key = key;
    }

}
