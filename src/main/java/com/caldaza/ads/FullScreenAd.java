/*
 * Fetches a full-screen ad description from a server, gets its banner images from a local image
 * store keyed by checksum or by downloading them, and shows them in a dialog. loadAd sends the
 * request, and mGetDataResultListener parses the JSON into either one singleBanner or a
 * listBanners bundle. It then checks the store and starts downloads, whose listeners verify the
 * MD5 and update adStatus and countLoadedBanners. show() picks the single or the multi layout
 * through isBundled; the multi layout is a ViewFlipper moved by swipes and by a Handler timer, and
 * taps post back and open a link or an app. Dismissing stops the timer and, if the checkbox was
 * ticked, posts to hideAdsUrl and blocks later shows on this instance.
 */
package com.caldaza.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.caldaza.ads.gui.GifImageView;
import com.caldaza.ads.utils.DBUtils;
import com.caldaza.utils.DeviceUtils;
import com.caldaza.ads.utils.GifUtils;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes adStatus and adListener and calls isInInitState and isLoaded, all inherited
 * from AbstractAd; the status written by the load callbacks is what show() checks before building
 * a dialog.
 */
public class FullScreenAd extends AbstractAd {

    private static final String TAG = FullScreenAd.class.getSimpleName();


    /**
     * Gesture thresholds start in density-independent units and are multiplied by the screen
     * density in the constructor, so they are not final. At density 2.0, SWIPE_MIN_DISTANCE
     * becomes 40 px and CLICK_MAX_DISTANCE becomes 10 px.
     */
    private float CLICK_MAX_DISTANCE = 5;
    private float SWIPE_MIN_DISTANCE = 20;
    private float SWIPE_THRESHOLD_VELOCITY = 200;


    private Activity activity;
    /**
     * Replaced by a new Dialog on every successful show(); isShowing and close act on the latest
     * one, and before the first show they see null.
     */
    private Dialog dialog;

    private GifImageView image;
   
    private CheckBox checkBox;
    
    private ViewFlipper mViewFlipper;
    private LinearLayout layoutIndicators;
    private ImageButton btnClose;
    private View rootView;

    /**
     * Set only when the response is bundled; isBundled sets it to null when it holds exactly one
     * banner, after moving that banner into singleBanner.
     */
    private ArrayList<FullScreenAdModel> listBanners;
    
    /**
     * Both lists are rebuilt on every showMultiImage. An image view and its indicator are added in
     * the same loop pass, so equal positions in the two lists belong to the same banner.
     */
    private ArrayList<ImageView> imageViews;
    private ArrayList<ImageButton> btnIndicators;

    /**
     * Taken from the response only when the key is present, so a response without a key keeps the
     * value from an earlier response. showAdsUrl gets a post on each show that passes its checks;
     * hideAdsUrl gets one when the dialog closes with the checkbox ticked.
     */
    private String hideAdsUrl;
    private String showAdsUrl;

    /**
     * Defaults that the response can override. auto_slide_time arrives in seconds and is
     * multiplied by 1000, so 5 becomes 5000 ms.
     */
    private boolean isAutoSlide = true;
    private int autoSlideTime = 3000; //in miliseconds
    
    /**
     * Number of banners in listBanners that hold image bytes. Comparing it with listBanners.size()
     * decides between LOADED and PARTIAL_LOADED.
     */
    private int countLoadedBanners;

    /**
     * Once true, show() does nothing for the rest of this object's life; this class keeps the flag
     * only in this field.
     */
    private boolean isDontShowAgain;
    private FullScreenAdModel singleBanner;

    /**
     * Keeps the activity for later network calls, store access, dialogs and intents, and converts
     * the gesture thresholds to pixels.
     */
    public FullScreenAd(Activity mContext) {
        this.activity = mContext;

        //resizing...
        float mDensity = DeviceUtils.getDensity(this.activity);
        CLICK_MAX_DISTANCE = CLICK_MAX_DISTANCE * mDensity;
        SWIPE_MIN_DISTANCE = SWIPE_MIN_DISTANCE * mDensity;
        SWIPE_THRESHOLD_VELOCITY = SWIPE_THRESHOLD_VELOCITY * mDensity;

    }


    /*initialize interface elements*/
    private void initGUI() {

        // Looks views up inside the dialog's content, so it has to run after setContentView. Both
        // layouts use this same lookup, and findViewById gives null for any id the current layout
        // lacks.
        rootView = dialog.findViewById(R.id.layout_root);
        
        image = (GifImageView) dialog.findViewById(R.id.image_view);
        btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);
        checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        mViewFlipper = (ViewFlipper) dialog.findViewById(R.id.view_fliper);
        layoutIndicators = (LinearLayout) dialog.findViewById(R.id.layout_indicators);
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            	// Dims the area around the ad with black at alpha 200 of 255 once the dialog is on
            	// screen, then tells the listener the ad opened.
            	rootView.setBackgroundColor(Color.argb(200, 0, 0, 0));
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes any pending flip message so the Handler does not slide a flipper whose
                // dialog has gone.
                setAutoSlide(false);

                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });

        // A tap on the dimmed root goes through close(), like the close button, so the checkbox is
        // honoured either way.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });


       

    }

    @Override
    public  void loadAd(){ 
    	Log.i(TAG, "loadAd");
        // Acts only in the initial state, so calls made while loading, loaded or failed are
        // ignored. The status is set to LOADING before the request so that a second call cannot
        // start another one.
        if (isInInitState()) {
            try {
                // set status is loading
                adStatus = Status.LOADING;

                if (isOnline()) {
                    // The response text arrives in mGetDataResultListener, which sets the final
                    // status.
                    NetUtils.getAsync(activity, "https://ads.example/api/get_interstitial",
                            mGetDataResultListener);
                } else {
                    // When offline, a toast is shown and the listener hears of it. The status goes
                    // back to INIT, so a later loadAd call can try again.
                    adStatus = Status.INIT;
                    Toast.makeText(activity, "Network error!", Toast.LENGTH_LONG)
                            .show();
                    if (adListener != null) {
                        adListener.onAdLoadedError(AbstractAd.ERROR_CONNECTION, "Network error!");
                    }
                }

            } catch (Exception e) {
                // set status is Error
                adStatus = Status.ERROR;
                if (adListener != null) {
                    adListener.onAdLoadedError(AbstractAd.ERROR_CONNECTION,
                            "Connection error");
                }
            }
        }
    }

    /**
     * Counts the device as online when there is an active network that is connected or in the
     * middle of connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();

    }

    @Override
    public boolean isShowing() {
        // False before the first show, since no dialog exists yet.
        return dialog != null && dialog.isShowing();
    }


    /**
     * This Listener called while requesting Data to get url Image form Server
     */
    private NetUtils.ResultListener mGetDataResultListener = new NetUtils.ResultListener() {

        @Override
        public void onPostExecute(String result) {
            try {
                Log.i(TAG, "onPostExecute:" + result);
                // A parse failure or a missing required key, such as "banners" in a bundled
                // response, jumps to the catch below and is reported as ERROR_CORRUPTED.
                JSONObject jsonObject = new JSONObject(result);

                // Defaults to 0, so a response with no status field takes the error branch.
                int status = 0;
                if (jsonObject.has("status")) {
                    status = jsonObject.getInt("status");
                }

                // Read as a string, and only "true" in any letter case selects the bundle path; a
                // value such as "1" takes the single-banner path.
                String is_bundled = "";
                if (jsonObject.has("is_bundled")) {
                    is_bundled = jsonObject.getString("is_bundled");
                }

                if (jsonObject.has("hide_ads_url")) {
                    hideAdsUrl = jsonObject.getString("hide_ads_url");
                }

                if (jsonObject.has("save_imp_url")) {
                    showAdsUrl = jsonObject.getString("save_imp_url");
                }


                if (jsonObject.has("is_auto_slide")) {
                	isAutoSlide = jsonObject.getBoolean("is_auto_slide");
                }

                if (jsonObject.has("auto_slide_time")) {
                	autoSlideTime = jsonObject.getInt("auto_slide_time") * 1000;
                }

                // On the error path the URLs and slide settings read above are still kept.
                if (status == 0) { // Error!

                    // set status is Error
                    adStatus = Status.ERROR;
                    if (adListener != null) {
                        String error = "Error!!!";
                        if (jsonObject.has("error")) {
                            error = jsonObject.getString("error");
                        }

                        adListener.onAdLoadedError(
                                AbstractAd.ERROR_SERVER, error);
                    }

                } else {

                    if (is_bundled.equalsIgnoreCase("True")) {
                        // A fresh list and count replace any left from an earlier response before
                        // the banners are parsed.
                        JSONArray jaBanners = new JSONArray(jsonObject.getString("banners"));
                        listBanners = new ArrayList<FullScreenAdModel>();
                        countLoadedBanners = 0;

                        // Parsing data.
                        for (int i = 0; i < jaBanners.length(); i++) {
                            JSONObject obj = jaBanners.getJSONObject(i);

                            // Each missing key becomes an empty string, so every model is built
                            // with non-null fields.
                            String banner_url = "";
                            if (obj.has("banner_url")) {
                                banner_url = obj.getString("banner_url");
                            }

                            String postback_url = "";
                            if (obj.has("postback_url")) {
                                postback_url = obj.getString("postback_url");
                            }

                            String package_name = "";
                            if (obj.has("package_name")) {
                                package_name = obj.getString("package_name");
                            }

                            String banner_checksum = "";
                            if (obj.has("banner_checksum")) {
                                banner_checksum = obj.getString("banner_checksum");
                            }

                            String hide_id = "";
                            if (obj.has("hide_id")) {
                                hide_id = obj.getString("hide_id");
                            }

                            String open_url = "";
                            if (obj.has("open_url")) {
                                open_url = obj.getString("open_url");
                            }
                            
                            FullScreenAdModel fullAdModel = new FullScreenAdModel(hide_id, banner_url, postback_url,
                                    package_name, banner_checksum, open_url);
                            listBanners.add(fullAdModel);
                        }

                        
                        // The checksums are collected first so the store is queried once for the
                        // whole bundle.
                        String[] checksums = new String[listBanners.size()];
                        for (int i = 0; i < listBanners.size(); i++) {
                            checksums[i] = listBanners.get(i).getChecksum();
                        }
                        
                        // get Data from DB
                        ArrayList<ImageModel> cachedImages = DBUtils.loadImages(activity, checksums);

                        // Each cached image whose checksum matches a banner's, ignoring case,
                        // fills that banner and adds one to the count. With 3 banners of which 2
                        // are cached, the count is 2, one download starts, and the status becomes
                        // PARTIAL_LOADED.
                        for (FullScreenAdModel banner : listBanners) {
                            for (ImageModel img : cachedImages) {
                                if (img.getChecksum().equalsIgnoreCase(banner.getChecksum())) {
                                    // set cached Data
                                    banner.setCachedData(img.getData());

                                    countLoadedBanners++;
                                }
                            }
                        }


                        // Downloads start only for banners still without bytes, and each result
                        // goes to mDownloadMultiImageResultListener.
                        for (FullScreenAdModel banner : listBanners) {
                            if (!banner.hasCachedData()) {
                                ImageDownloader loadImageTask = new ImageDownloader(mDownloadMultiImageResultListener);
                                loadImageTask.execute(banner.getBannerUrl());
                            }
                        }              

                        // When every banner came from the store the ad is loaded at once. An empty
                        // banners array also gives 0 == 0 and takes this branch.
                        if (countLoadedBanners == listBanners.size()) {
                            adStatus = Status.LOADED;
                            if (adListener != null) {
                                adListener.onAdLoaded();
                            }

                        } else if(countLoadedBanners >= 2){
                            adStatus = Status.PARTIAL_LOADED;
                        }

                    } else { // not is Bundled	 

                        // Fields for a single banner are read straight from the top-level object.
                        singleBanner = new FullScreenAdModel();

                        // Parsing data.
                        if (jsonObject.has("banner_url")) {
                            singleBanner.setBannerUrl(jsonObject.getString("banner_url"));
                        }

                        if (jsonObject.has("postback_url")) {
                            singleBanner.setPostBackUrl(jsonObject.getString("postback_url"));
                        }

                        if (jsonObject.has("banner_checksum")) {
                            singleBanner.setChecksum(jsonObject.getString("banner_checksum"));
                            // The store can only be searched when a checksum was sent.
                            ImageModel data = DBUtils.loadImage(activity, singleBanner.getChecksum());
                            if (data != null) {
                                singleBanner.setCachedData(data.getData());
                            }                            
                        }

                        if (jsonObject.has("open_url")) {
                            singleBanner.setExternalUrl(jsonObject.getString("open_url"));
                        }

                        if (jsonObject.has("package_name")) {
                            singleBanner.setPackageName(jsonObject.getString("package_name"));
                        }

                        // Without cached bytes the image is downloaded and checked in
                        // mDownloadSingleImageResultListener; otherwise the ad is ready now.
                        if (!singleBanner.hasCachedData()) {
                            ImageDownloader loadImageTask = new ImageDownloader(mDownloadSingleImageResultListener);
                            loadImageTask.execute(singleBanner.getBannerUrl());

                        } else {
                            adStatus = Status.LOADED;
                            if (adListener != null) {
                                adListener.onAdLoaded();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            	adStatus = Status.ERROR;
                if (adListener != null) {
                    adListener.onAdLoadedError(AbstractAd.ERROR_CORRUPTED,
                            "Malform JSON data");
                }

            }
        }
    };


    private ImageDownloader.ResultListener mDownloadSingleImageResultListener = new ImageDownloader.ResultListener() {

        @Override
        public void onPostExecute(byte[] arrayBytes) {
            // The single banner is accepted only if the MD5 of the downloaded bytes equals
            // banner_checksum; a mismatch sets ERROR. If banner_checksum was absent from the
            // response, singleBanner's checksum stays null and the banner is refused the same way.
            String downloadedCheckSum = Utils.getMD5CheckSumFromByteArray(arrayBytes);

            // if is this expected banner
            if (singleBanner.getChecksum() != null
                    && singleBanner.getChecksum().equalsIgnoreCase(downloadedCheckSum)) {
                // save Data
            	DBUtils.insertImage(activity, downloadedCheckSum, arrayBytes);

                // set data            	
                singleBanner.setCachedData(arrayBytes);

                // The bytes were stored under their checksum just above, so a later load of the
                // same banner finds them in the store and skips the download.
                adStatus = Status.LOADED;

                if (adListener != null) {
                    adListener.onAdLoaded();
                }

            } else { // check sum dont match

                adStatus = Status.ERROR;
                if (adListener != null) {
                    adListener.onAdLoadedError(AbstractAd.ERROR_CORRUPTED, "Data is corrupted");
                }
            }
        }
    };

    private ImageDownloader.ResultListener mDownloadMultiImageResultListener = new ImageDownloader.ResultListener() {

        @Override
        public void onPostExecute(byte[] arrayBytes) {
            // Runs once for each finished download of the bundle.
            String downloadedCheckSum = Utils.getMD5CheckSumFromByteArray(arrayBytes);
            boolean isExpected = false;

            // An empty checksum here means the download failed. The bytes are then ignored, and
            // like bytes that match no banner they are reported below.
            if (!TextUtils.isEmpty(downloadedCheckSum)) {
                // Every banner whose checksum matches is filled, stored and counted, so two
                // banners sharing a checksum are both filled by one download and add two to the
                // count.
                for (FullScreenAdModel banner : listBanners) {
                    if (downloadedCheckSum.equalsIgnoreCase(banner.getChecksum())) {                       
                        isExpected = true;
                        banner.setCachedData(arrayBytes);                        

                        // save Data
                        DBUtils.insertImage(activity, downloadedCheckSum, arrayBytes);

                        // increase count
                        countLoadedBanners++;
                    }
                }
            }

            // A banner that failed can never load, so the bundle can never be complete.
            if (!isExpected) {
                adStatus = Status.ERROR;
                if (adListener != null) {
                    adListener.onAdLoadedError(AbstractAd.ERROR_CORRUPTED, "Data is corrupted");
                }
            } else if (countLoadedBanners == listBanners.size()) {
                // Reached on the download that fills the last banner. With 3 banners and 1 cached,
                // the first download raises the count to 2 (PARTIAL_LOADED) and the second to 3,
                // giving LOADED and onAdLoaded.
                adStatus = Status.LOADED;

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (countLoadedBanners >= 2) {
                adStatus = Status.PARTIAL_LOADED;
            } 
        }
    };


    @Override
    public void show() {
    	// Shows only a loaded ad that is not already on screen and that the user has not hidden.
    	if(this.isLoaded() && !this.isShowing() && (!this.isDontShowAgain)){
            // The impression is posted before the dialog is built. No package name is passed here,
            // so the installed flag is worked out for null.
            postBack(activity, showAdsUrl, null);

            // isBundled may turn a one-banner bundle into singleBanner, so such a bundle is shown
            // with the single layout.
            if (!isBundled()) {
                showSingleImage();
            } else {
                showMultiImage();
            }
        }
    }

    @Override
    public void close() {
        if (dialog != null) {

            // A ticked checkbox at close time posts to hideAdsUrl and sets isDontShowAgain, so
            // later show calls do nothing.
            if (checkBox != null && checkBox.isChecked()) {
                postBack(activity, hideAdsUrl, null);
                isDontShowAgain = true;
            }
            // Dismissing fires the dismiss listener from initGUI, which stops the slide timer and
            // reports onAdClosed.
            dialog.dismiss();
        }
    }

    private void showSingleImage() {
        // A new dialog is built on each show, and initGUI attaches the listeners to its views.
        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_ads);

        initGUI();


        // If the banner has no bytes, the dialog is built but never shown.
        if (singleBanner.hasCachedData()) {

            byte[] arrayBytes = singleBanner.getCachedData();

            if (!GifUtils.isGif(arrayBytes)) {

                // A non-GIF is decoded and scaled to the size from getProperSizeForPopupImage;
                // element 0 is passed as the width and element 1 as the height.
                Bitmap bitmap = Utils.getBitmapfromBytes(arrayBytes);
                float[] resizeImage = Utils.getProperSizeForPopupImage(activity, bitmap);
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) resizeImage[0],
                        (int) resizeImage[1], true);

                image.setImageBitmap(newBitmap);

            } else {
                // GIF bytes go to GifImageView, which plays them instead of showing a single
                // bitmap.
                image.setBytes(arrayBytes);
                image.startAnimation();
            }

            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    // The tap posts back with the package name so the server gets the installed
                    // flag. The URL is opened when there is no package name; otherwise the package
                    // is launched.
                    postBack(activity, singleBanner.getPostBackUrl(), singleBanner.getPackageName());
                    
                    if (TextUtils.isEmpty(singleBanner.getPackageName())) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(singleBanner.getExternalUrl()));
                        activity.startActivity(browserIntent);

                    } else {
                        Utils.launchApplication(activity, singleBanner.getPackageName());
                    }

                    // Dismisses directly rather than through close(), so tapping the banner does
                    // not consult the checkbox.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    private void showMultiImage() {

        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_multi_ads);

        initGUI();

        // Starts or clears the flip timer according to isAutoSlide; the first automatic flip comes
        // autoSlideTime ms after the dialog is built.
        setAutoSlide(this.isAutoSlide);
        // The flipper handles its own touches, telling swipes from taps in
        // mViewFlipperOnTouchListener.
        mViewFlipper.setOnTouchListener(mViewFlipperOnTouchListener);

        imageViews = new ArrayList<ImageView>();
        btnIndicators = new ArrayList<ImageButton>();

        for (int i = 0; i < listBanners.size(); i++) {

            // A banner without bytes gets neither a view nor an indicator.
            if (listBanners.get(i).hasCachedData()) {

                // set data
                byte[] arrayBytes = listBanners.get(i).getCachedData();

                GifImageView imageView = new GifImageView(activity);

                if (!GifUtils.isGif(arrayBytes)) {
                    Bitmap bitmap = Utils.getBitmapfromBytes(arrayBytes);
                    float[] resizeImage = Utils.getProperSizeForPopupImage(activity, bitmap);
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) resizeImage[0],
                            (int) resizeImage[1], true);
                    imageView.setImageBitmap(newBitmap);

                } else {
                	imageView.setBytes(arrayBytes);
                    imageView.startAnimation();
                }

                // Paddings are 1 dp around the image and 4 dp around each indicator; at density 3
                // that gives 3 px and 12 px.
                float mDensity = DeviceUtils.getDensity(activity);
                int paddingNew = (int) (1 * mDensity);

                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setPadding(paddingNew, paddingNew, paddingNew, paddingNew);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                mViewFlipper.addView(imageView);
                imageViews.add(imageView);

                // add button indicator
                int padding = (int) (4 * mDensity);
                ImageButton btnIndicator = new ImageButton(activity);

                btnIndicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // The flipper starts on child 0, so the first indicator starts as active.
                if (i == 0) { // first item selected
                    btnIndicator.setImageResource(R.drawable.active);
                } else {
                    btnIndicator.setImageResource(R.drawable.inactive);
                }

                // Clearing the background leaves only the active or inactive drawable visible.
                btnIndicator.setBackgroundResource(0);
                btnIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
                btnIndicator.setPadding(padding, padding, padding, padding);

                layoutIndicators.addView(btnIndicator);
                btnIndicators.add(btnIndicator);
            }
        }
        dialog.show();
    }

    /**
     * Keeps the ACTION_DOWN position between events so the ACTION_UP can measure how far the
     * finger moved.
     */
    private View.OnTouchListener mViewFlipperOnTouchListener = new View.OnTouchListener() {


        long timeTouchDown;
        float downX;
        float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Masking removes the pointer index bits, so the switch sees only the action kind.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    timeTouchDown = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:

                    float upX = event.getX();
                    float upY = event.getY();

                    try {

                        // Horizontal movement beyond SWIPE_MIN_DISTANCE counts as a swipe. At
                        // density 2 the limit is 40 px, so lifting at x=250 after pressing at
                        // x=300 moves 50 px left and shows the next banner.
                        if (downX - upX > SWIPE_MIN_DISTANCE) {
                            slideLeft();

                        } else if (upX - downX > SWIPE_MIN_DISTANCE) {
                            slideRight();

                        } else {

	                        // Otherwise the straight-line distance decides whether this is a tap:
	                        // a move of 3 px across and 4 px down is 5 px, a tap even at density
	                        // 1. Moves between the tap and swipe limits do nothing.
	                        float distance = (float) Math.sqrt(Math.pow(downX - upX, 2)
	                                + Math.pow(downY - upY, 2));
	
	                        // The displayed child index picks the banner whose postback and link
	                        // are used.
	                        int currentIdx = mViewFlipper.getDisplayedChild();
	
	                        if (distance <= CLICK_MAX_DISTANCE) {
	                            
	                            // postback                                                                                                                                                                                                               	
	                            postBack(activity, listBanners.get(currentIdx).getPostBackUrl(),
	                            		listBanners.get(currentIdx).getPackageName());
	                            if (TextUtils.isEmpty(listBanners.get(currentIdx).getPackageName())) {                                
	      
	                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(listBanners.get(currentIdx).getExternalUrl()));
	                                activity.startActivity(browserIntent);
	                                
	                            } else {
	                                Utils.launchApplication(activity, listBanners.get(currentIdx).getPackageName());

	                            }	                             
                            
	                            dialog.dismiss();
	                        }
                        }
                    } catch (Exception e) {
                        // A failure here is only printed, and the touch still counts as handled.
                        e.printStackTrace();
                    }

                    break;
            }

            // Returning true consumes ACTION_DOWN, which Android needs before it sends the later
            // ACTION_UP to this view.
            return true;
        }
    };

    private void slideLeft() {
    	// Ignored while a slide is animating. Fresh animations are loaded each time, and the
    	// listener goes on the in-animation to track the slide.
    	if (!isSliding) {
            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_in));
            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_out));
            mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
            // showNext wraps from the last child back to the first, so automatic sliding cycles
            // without end.
            mViewFlipper.showNext();
        }
    }

    private void slideRight() {
    	if (!isSliding) {
            mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.right_in));
            mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.right_out));
            mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
            // showPrevious wraps from the first child to the last.
            mViewFlipper.showPrevious();
        }
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

    	public void onAnimationStart(Animation animation) {        	
            isSliding = true;
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // At the end of each slide the indicators are updated and the timer restarts, so the next
        // automatic flip is counted from the last slide, manual swipes included.
        public void onAnimationEnd(Animation animation) {
            isSliding = false;
            updateIndicators();

            // Auto Slide
        	// send message
            Message msg = mHandler.obtainMessage(FLIP_MSG);
            // The new message is not queued yet, so removeMessages clears only older pending flips
            // and leaves one in the queue after the send.
            mHandler.removeMessages(FLIP_MSG);
            mHandler.sendMessageDelayed(msg, autoSlideTime);
        }
    };

    /**
     * Set only by the animation listener, and read by slideLeft and slideRight to refuse
     * overlapping slides.
     */
    private boolean isSliding = false;
    /**
     * Marks the indicator at the flipper's displayed index as active and every other one as
     * inactive.
     */
    private void updateIndicators() {

        int currentIdx = mViewFlipper.getDisplayedChild();

        for (int i = 0; i < btnIndicators.size(); i++) {
            if (i == currentIdx) {
                btnIndicators.get(i).setImageResource(R.drawable.active);
            } else {
                btnIndicators.get(i).setImageResource(R.drawable.inactive);
            }
        }
    }

    private final int FLIP_MSG = 1;

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that builds
     * this object and handles messages there. Each flip ends in onAnimationEnd, which queues the
     * next one, so the timer keeps running until removed.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FLIP_MSG:
                    // When auto slide is off, the message is used up and nothing new is queued.
                    if (isAutoSlide) {
                        slideLeft();
                    }
                    break;
            }
        }

    };

    private void setAutoSlide(boolean running) {
        // Only showMultiImage starts the timer; closing the dialog stops it, and the next
        // showMultiImage starts it again.
        if (running) {
            mHandler.removeMessages(FLIP_MSG);
            Message msg = mHandler.obtainMessage(FLIP_MSG);
            mHandler.sendMessageDelayed(msg, autoSlideTime);
        } else {
            mHandler.removeMessages(FLIP_MSG);
        }
    } 

     /**
     * Post back to the server with the installed state of the package
     *
     * @param activity
     * @param postbackUrl Post back URL
     * @param packageName package to check
     */
    private void postBack(Activity activity, String postbackUrl, String packageName) {
        // Sends "installed" as "1" or "0" depending on whether the package is present; the
        // response is ignored because no listener is passed, and any exception is only printed.
        try {            
            String is_installed = "0";
            if (Utils.isPackageInstalled(activity, packageName)) {
                is_installed = "1";
            }        	

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("installed", is_installed);
            
            NetUtils.postAsync(activity, postbackUrl, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }   

    /**
     * Returns false for a null or empty list. For exactly one banner it moves that banner into
     * singleBanner and sets listBanners to null, so this and later calls return false; two or more
     * banners return true.
     */
    private boolean isBundled() {
        if (listBanners == null) {
            return false;

        } else if (listBanners.size() <= 0) {
            return false;

        } else if (listBanners.size() <= 1) {
            singleBanner = listBanners.get(0);
            listBanners = null;
            return false;
        }

        return true;
    }
}
