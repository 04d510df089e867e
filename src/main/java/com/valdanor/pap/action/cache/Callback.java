/*
 * Single-result callback of the retry scheduler.
 */
package com.valdanor.pap.action.cache;

public interface Callback<T> {

    void onResult(T result);
}
