/*
 * Counts calls in a stored counter and, on every third call, creates, loads and shows a
 * full-screen ad. The ad is kept in a static field so the load listener can show the same instance
 * once loading completes.
 */
package com.garvelix.mediaplayer.Utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garvelix.mediaplayer.Lock.Constant;
import com.garvelix.mediaplayer.Lock.Utils;

/**
 * The full-screen ad: every FULL_AD_EVERY-th call loads an interstitial with the "full" id of the
 * "DATA" preferences and shows it once loaded.
 */
public class AddBanFull {
    public static final String COUNTER = "full_ad_counter";
    public static final int FULL_AD_EVERY = 3;

    public static InterstitialAd interstitialAd;

    public static void loadFullADByCounterNext(Context context) {
        // The counter runs 1, 2, 3 and on: calls that make it 1 or 2 return at once, and the call
        // that makes it 3 loads an ad, as do the calls that make it 6 and 9. The count is saved
        // before the check, so skipped calls still advance it.
        int counter = Utils.getFromUserDefaults1(context, COUNTER) + 1;
        Utils.saveToUserDefaults1(context, COUNTER, counter);
        if (counter % FULL_AD_EVERY != 0) {
            return;
        }
        String placementId = context.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString(Constant.full, "");
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are only logged; nothing is shown and the counter is not rewound.
                Log.d("AddBanFull", ">>>" + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}
