/*
 * Holds preference keys, external-storage folder paths and ad settings as static members, plus
 * three static methods for native ads. getData listens on the Firebase Realtime Database node
 * "API" and copies its banner, full, fb_native and app_id children into the private "DATA"
 * preferences. preparenative reads the fb_native id from those preferences to create the shared
 * NativeAdsManager and a standalone NativeAd. loadnative then renders the manager's next ad into a
 * layout. The calls depend on that order: loadnative uses manager, and the ids are empty strings
 * until getData has stored them.
 */
package com.garvelix.mediaplayer.Lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Constant {
    public static final String SHARED_PREFS = "APP_Calculatorlock";
    /**
     * These keys are read and written through Utils by ChangePassword. Password holds the
     * four-digit code, and an empty SECURITY_ANSWER makes an unlock open MainActivity.
     */
    public static final String Password = "password";
    public static final String SECURITY_QUESTION = "SecurityQuestion";
    public static final String SECURITY_ANSWER = "SecurityAnswer";

    /**
     * The last ad view rendered by loadnative, kept so the next call can remove it. It is a single
     * static view shared by every layout passed in.
     */
    public static View v;

    public static String FLASH_MODE = "";

    /**
     * Resolved once, when the class loads, from the external storage root. The two Name constants
     * are the bare folder names.
     */
    public static final String hideMy = Environment.getExternalStorageDirectory() + "/hdVideoStatus";
    public static final String hideVideo = Environment.getExternalStorageDirectory() + "/.AHidden";
    public static final String unhideVideoName = "hdVideoStatus";
    public static final String hideVideoName = ".AHidden";


    /**
     * Changeable key names that equal the "banner" and "full" children read in getData.
     */
    public static String banner = "banner";
    public static String full = "full";
    public static String flag = "flag";

    public static final String package_name="package_name";

    public static  String MainUrl = "http://appserver.example/";
    public static  String Sub_Url = "Apps/Get_App";

    public static NativeAdsManager manager;
    public static NativeAd nativeAd, nativeAd1;

    public static void getData(Context context) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("API");
        // addValueEventListener stays registered. onDataChange runs with the current data and
        // again after every change under "API", each time overwriting the stored ids.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String main_banner = "";
                String main_full = "";
                String fb_native = "";
                String app_id = "";
                for (DataSnapshot childDatasnapshot : snapshot.getChildren()) {
                    // Unlisted keys are ignored. An id missing from the snapshot stays "" and is
                    // stored as empty.
                    switch (childDatasnapshot.getKey()) {
                        case "banner":
                            main_banner = childDatasnapshot.getValue().toString();
                            break;
                        case "full":
                            main_full = childDatasnapshot.getValue().toString();
                            break;
                        case "fb_native":
                            fb_native = childDatasnapshot.getValue().toString();
                            break;
                        case "app_id":
                            app_id = childDatasnapshot.getValue().toString();
                            break;
                        default:
                            break;
                    }

                    // The full set is written after every child, so once the loop ends the
                    // preferences hold every id found. commit writes synchronously on the calling
                    // thread.
                    SharedPreferences shr = context.getSharedPreferences("DATA", context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shr.edit();
                    editor.putString("banner", main_banner);
                    editor.putString("full", main_full);
                    editor.putString("fb_native", fb_native);
                    editor.putString("app_id", app_id);
                    editor.commit();
                    Log.d("lllll", ">>>>"+app_id+" "+fb_native+" ");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    public static void preparenative(Context context) {
        SharedPreferences shr = context.getSharedPreferences("DATA", context.MODE_PRIVATE);
        // The third argument is the number of ads requested. The placement id is empty if getData
        // has not stored one yet.
        manager = new NativeAdsManager(context, shr.getString("fb_native", ""), 500);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                try {
                    // The manager's first ad replaces the standalone nativeAd created below
                    // whenever this callback runs after that assignment.
                    nativeAd = manager.nextNativeAd();
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.d("onError", ">>>" + adError.getErrorCode() + " " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("onAdLoaded", ">>>" + ad);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        manager.loadAds();

        // A separate single ad for the same placement, loaded independently of the manager.
        nativeAd = new NativeAd(context, shr.getString("fb_native", ""));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("onError", ">>>" + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("onError", ">>>" + ad);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }


    public static void loadnative(Context context, LinearLayout nativeBannerLayout1) {
        // manager must already exist from preparenative, or this line throws. Each call takes the
        // manager's next ad.
        nativeAd1 = manager.nextNativeAd();
        // Removes the view from the previous call without triggering a layout pass. If that view
        // belongs to another layout, this one is left unchanged.
        nativeBannerLayout1.removeViewInLayout(v);
        try {
            // Renders with the HEIGHT_300 template. A NullPointerException is printed and no new
            // view is added, while v keeps its old value.
            v = NativeAdView.render(context, nativeAd1, NativeAdView.Type.HEIGHT_300);
            nativeBannerLayout1.addView(v);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
