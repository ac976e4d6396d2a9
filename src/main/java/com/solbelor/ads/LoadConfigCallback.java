package com.solbelor.ads;

/**
 * Outcome of one ad config fetch; exactly one method is called.
 */
public interface LoadConfigCallback {
    public void onSuccess();

    /**
     * Called in place of onSuccess; the error itself is not passed on.
     */
    public void onFailure();
}
