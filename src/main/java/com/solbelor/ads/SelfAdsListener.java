/*
 * Callback that AdManager.showInterstitial calls when its random roll picks neither third-party
 * interstitial.
 */
package com.solbelor.ads;

public interface SelfAdsListener {
    public void showGameShowDialog();
}
