package com.solbelor.ads;

/**
 * Told once the ad config has been fetched, or has failed.
 */
public interface InitCallback {
    /**
     * No outcome is passed; success and failure both end here.
     */
    public void onFinish();
}
