/*
 * Stand-in for the ad service's interstitial listener: only the callbacks that the screens
 * implement.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {

	void onAdReady();

	void onAdPresent();

	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);
}
