/*
 * Fetches offer wall JSON from a remote endpoint and shows it in a dialog with an optional
 * featured game above a grid of other games. loadAd moves the status from INIT to LOADING and
 * starts an async GET, and the response listener parses the reply into the featured model and the
 * static grid list, then sets LOADED, PARTIAL_LOADED or ERROR. The featured banner comes from the
 * local image DB by checksum, or is downloaded and accepted only if its MD5 matches. A show() call
 * made while loading is remembered in shouldShowOnLoaded and repeated by the listener. Every
 * clickable entry sends a postback with an installed flag and then launches the package.
 */
package com.caldaza.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.caldaza.ads.gui.ExpandableHeightGridView;
import com.caldaza.ads.utils.DBUtils;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferWall extends AbstractAd {
	public static String TAG = OfferWall.class.getSimpleName();

	private Activity activity;
	/**
	 * Set when show() is called while loading, so the listener can open the dialog once data
	 * arrives; it is cleared when a dialog is actually shown.
	 */
	private boolean shouldShowOnLoaded = false;
	private View layoutFeatured;
	private Dialog dialog;
	private ExpandableHeightGridView gridView;
	/**
	 * Static, so every OfferWall instance shares and replaces the same list; the grid adapter
	 * reads it directly and is never given items of its own.
	 */
	private static ArrayList<OfferWallModel> arrListGame;

	/**
	 * Null when no response has carried a "featured" key; initViewFeatured hides the featured
	 * section in that case.
	 */
	private OfferWallModel gameModelFeatured;

	// this is listener to get Offer Wall
	private NetUtils.ResultListener mGetOfferWallResultListener = new NetUtils.ResultListener() {
		// Parses the whole reply in one pass: featured entry, then the "normal" array, then the
		// status decision based on whether the banner bytes are still needed.
		@Override
		public void onPostExecute(String jsonResult) {
			try {
				Log.i(TAG, "onPostExecute:jsonResult:" + jsonResult);
				String appPackageName = Utils.getPackageName(activity);
				JSONObject obj = new JSONObject(jsonResult);
				// A missing status key counts as 0 and takes the server-error branch.
				int status = 0;
				if (obj.has("status")) {
					status = obj.getInt("status");
				}
				if (status != 0) {
					// get featured
					if (obj.has("featured")) {
						// Created as soon as the key exists, before its value is checked, so an
						// invalid value leaves a model whose fields all stay null.
						gameModelFeatured = new OfferWallModel();
						String featured = obj.getString("featured");
						if (Utils.isJSONValid(featured)) {
							JSONObject objFeatured = new JSONObject(featured);

							if (objFeatured.has("banner_checksum")) {
								String checkSum = objFeatured
										.getString("banner_checksum");
								gameModelFeatured.setCheckSum(checkSum);
								// A DB hit by checksum supplies the banner bytes now, which skips
								// the download further down.
								ImageModel data = DBUtils.loadImage(activity,
										checkSum);
								if (data != null) {
									gameModelFeatured.setCachedData(data
											.getData());
								}
							}

							// The banner URL goes into the appIcon field, which the banner
							// download later reads.
							if (objFeatured.has("banner_url"))
								gameModelFeatured.setAppIcon(objFeatured
										.getString("banner_url"));
							if (objFeatured.has("name"))
								gameModelFeatured.setName(objFeatured
										.getString("name"));
							if (objFeatured.has("package_name"))
								gameModelFeatured
										.setPackageName(objFeatured
												.getString("package_name"));
							if (objFeatured.has("downloaded"))
								gameModelFeatured.setNumberDownloaded(objFeatured
										.getString("downloaded"));
							if (objFeatured.has("postback_url"))
								gameModelFeatured
										.setPostBackUrl(objFeatured
												.getString("postback_url"));
						}

					}
					// get normal
					JSONArray arrNormal = obj.getJSONArray("normal");

					// Reached only when "normal" is an array, since getJSONArray throws otherwise
					// and the catch below marks the ad as ERROR; the old list is replaced before
					// any entry is parsed.
					OfferWall.arrListGame = new ArrayList<OfferWallModel>();

					for (int i = 0; i < arrNormal.length(); i++) {
						JSONObject objNormal = arrNormal.getJSONObject(i);
						OfferWallModel model = new OfferWallModel();
						if (objNormal.has("app_icon"))
							model.setAppIcon(objNormal.getString("app_icon"));
						if (objNormal.has("name"))
							model.setName(objNormal.getString("name"));
						if (objNormal.has("downloaded"))
							model.setNumberDownloaded(objNormal
									.getString("downloaded"));
						if (objNormal.has("package_name"))
							model.setPackageName(objNormal.getString("package_name"));
						if (objNormal.has("postback_url"))
							model.setPostBackUrl(objNormal
									.getString("postback_url"));
						// Entries for the host app's own package are dropped regardless of case;
						// an entry with no package_name is kept because equalsIgnoreCase(null)
						// returns false.
						if (!appPackageName
								.equalsIgnoreCase(model.getPackageName())) {
							OfferWall.arrListGame.add(model);
						}
					}
					// If Featured does not have cached data, load it
					if (gameModelFeatured != null
							&& !gameModelFeatured.hasCachedData()) {
						// The banner is fetched on a background task, and this callback runs
						// later, after PARTIAL_LOADED has been set below.
						ImageDownloader loadImageTask = new ImageDownloader(
								new ImageDownloader.ResultListener() {
									@Override
									public void onPostExecute(byte[] arrayBytes) {
										// The checksum of the downloaded bytes is compared with
										// banner_checksum, ignoring case.
										String downloadedCheckSum = Utils
												.getMD5CheckSumFromByteArray(arrayBytes);
										// Only accept and cache the banner if its checksum matches;
										// a featured entry without a checksum is refused the same way
										if (gameModelFeatured.getCheckSum() != null
												&& gameModelFeatured.getCheckSum()
														.equalsIgnoreCase(
																downloadedCheckSum)) {
											// Stored under its checksum so the next response with
											// the same banner finds it through DBUtils.loadImage.
											DBUtils.insertImage(activity,
													downloadedCheckSum,
													arrayBytes);
											gameModelFeatured
													.setCachedData(arrayBytes);
											adStatus = Status.LOADED;
											// A dialog opened while only partly loaded gets its
											// featured section rebuilt now that the bytes exist.
											if (isShowing())
												initViewFeatured();
											if (adListener != null)
												adListener.onAdLoaded();
											if (shouldShowOnLoaded)
												show();
										} else {
											// A failed download or a mismatched checksum lands
											// here.
											adStatus = Status.ERROR;
											if (adListener != null)
												adListener
														.onAdLoadedError(
																ERROR_CORRUPTED,
																"Data is corrupted");
										}
									}
								});
						loadImageTask.execute(gameModelFeatured.getAppIcon());
						// With shouldShowOnLoaded set, the dialog opens now; the featured text
						// shows, but the banner image stays unset until the download succeeds.
						adStatus = Status.PARTIAL_LOADED;
						if (shouldShowOnLoaded)
							show();
					} else if (isEmptyData()) {
						adStatus = Status.ERROR;
						if (adListener != null)
							adListener.onAdLoadedError(ERROR_EMPTY,
									"Data is empty");
					} else {
						adStatus = Status.LOADED;
						if (adListener != null)
							adListener.onAdLoaded();
						if (shouldShowOnLoaded)
							show();
					}
				} else {
					// A status of 0 reports the server's "error" text, or a default message when
					// that key is absent.
					adStatus = Status.ERROR;
					if (adListener != null) {
						String message = "Error!!!";
						if (obj.has("error"))
							message = obj.getString("error");
						adListener.onAdLoadedError(ERROR_SERVER, message);
					}
				}
			} catch (Exception e) {
				// Catches any parsing exception, including a missing "normal" array, and reports
				// it as corrupted data.
				adStatus = Status.ERROR;
				if (adListener != null)
					adListener.onAdLoadedError(ERROR_CORRUPTED,
							"Malform JSON data");
			}
		}
	};

	/**
	 * The activity serves as the context for network checks, the DB, toasts and the dialog.
	 */
	public OfferWall(Activity mContext) {
		activity = mContext;
	}

	@Override
	public void loadAd() {
		Log.i(TAG, "loadAd");
		// Loading starts only from the initial state, so repeated calls while loading or after
		// loading do nothing; a load refused for want of a network returns to it.
		if (isInInitState()) {
			try {
				// LOADING is set first, so a repeated loadAd during the request fails the
				// init-state check.
				adStatus = Status.LOADING;
				if (isOnline())
					NetUtils.getAsync(activity,
							"https://api.adnetwork.example/api/get_offer_wall",
							mGetOfferWallResultListener);
				else {
					// Offline: back to the initial state, so a later loadAd can try again.
					adStatus = Status.INIT;
					Toast.makeText(activity, "Network error!",
							Toast.LENGTH_LONG).show();
					if (adListener != null)
						adListener.onAdLoadedError(ERROR_CONNECTION,
								"Network error!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				adStatus = Status.ERROR;
				if (adListener != null)
					adListener.onAdLoadedError(ERROR_CONNECTION,
							"Connection error");
			}
		}
	}

	/**
	 * Only the active network is checked, and a connection still being made counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	@Override
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void show() {
		Log.i(TAG, "show");
		// While loading, the request is only recorded; the response listener calls show() again.
		if (isLoading()) {
			shouldShowOnLoaded = true;
		} else if (!isShowing() && !isEmptyData()) {
			initGUI();
			dialog.show();
			shouldShowOnLoaded = false;
		}
	}

	@Override
	public void close() {
		// Dismissing triggers the dismiss listener, which reports onAdClosed.
		if (dialog != null)
			dialog.dismiss();
	}

	private void initGUI() {
		// The open and close listeners are attached before the dialog is shown, so the first show
		// already reports onAdOpened.
		dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_offerwall);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Listener Open
				if (adListener != null)
					adListener.onAdOpened();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Listener Close
				if (adListener != null)
					adListener.onAdClosed();
			}
		});

		dialog.findViewById(R.id.btn_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// This must come after setContentView, because initViewFeatured looks up its views in the
		// dialog.
		initViewFeatured();
		gridView = (ExpandableHeightGridView) dialog
				.findViewById(R.id.spotsView);
		gridView.setExpanded(true);
		// Built with no items; getCount and getView read the static arrListGame instead.
		GridGameAdapter adapter = new GridGameAdapter(activity,
				R.id.grid_item_offerwall);
		gridView.setAdapter(adapter);
		// Keep the scroll view at the top after each layout pass
		final ScrollView sv = (ScrollView) dialog.findViewById(R.id.sc_spots);
		sv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Posting the scroll runs it after the current layout pass has finished.
						sv.post(new Runnable() {
							public void run() {
								sv.scrollTo(0, 0);
							}
						});
					}
				});
	}

	/**
	 * Needs a dialog with its content already set; it is called from initGUI and from the banner
	 * callback only while the dialog is showing.
	 */
	private void initViewFeatured() {
		layoutFeatured = dialog.findViewById(R.id.layout_featured);
		if (gameModelFeatured == null)
			layoutFeatured.setVisibility(View.GONE);
		else {
			layoutFeatured.setVisibility(View.VISIBLE);
			final TextView tvName = (TextView) dialog
					.findViewById(R.id.tv_name_game);
			final TextView tvNumber = (TextView) dialog
					.findViewById(R.id.tv_number);
			final ImageView imgBanner = (ImageView) dialog
					.findViewById(R.id.img_featured);

			final Button btnInstall = (Button) dialog
					.findViewById(R.id.btn_install);

			final Button btnOpen = (Button) dialog.findViewById(R.id.btn_open);

			final String packageName = gameModelFeatured.getPackageName();
			final String postBackUrl = gameModelFeatured.getPostBackUrl();

			// Without cached bytes, the banner view keeps whatever the layout gives it.
			if (gameModelFeatured.hasCachedData()) {
				byte[] cachedData = gameModelFeatured.getCachedData();
				Bitmap bitmap = Utils.getBitmapfromBytes(cachedData);
				// Index 0 is used as the target width and index 1 as the target height in
				// createScaledBitmap.
				float[] resizeImage = Utils.getProperSizeForFeaturedImage(
						activity, bitmap);

				// Re-create bitmap from data based on target size
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
						(int) resizeImage[0], (int) resizeImage[1], true);

				imgBanner.setImageBitmap(newBitmap);
			}
			tvName.setText(gameModelFeatured.getName());
			tvNumber.setText(Utils.formatNumber(gameModelFeatured
					.getNumberDownloaded()));
			// The check runs once when the view is built, so the button does not change if the
			// package is installed while the dialog is open.
			if (Utils.isPackageInstalled(activity, packageName)) {
				btnInstall.setVisibility(View.INVISIBLE);
				btnOpen.setVisibility(View.VISIBLE);
			} else {
				btnInstall.setVisibility(View.VISIBLE);
				btnOpen.setVisibility(View.INVISIBLE);
			}
			imgBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postBack(activity, postBackUrl, packageName);
					Utils.launchApplication(activity, packageName);
				}
			});

			btnInstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postBack(activity, postBackUrl, packageName);
					Utils.launchApplication(activity, packageName);
				}
			});
			btnOpen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postBack(activity, postBackUrl, packageName);
					Utils.launchApplication(activity, packageName);
				}
			});
			imgBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postBack(activity, postBackUrl, packageName);
					Utils.launchApplication(activity, packageName);
				}
			});
			// The info area next to the banner uses the same postback-then-launch action as the
			// banner and the buttons.
			dialog.findViewById(R.id.layout_featured_info).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							postBack(activity, postBackUrl, packageName);
							Utils.launchApplication(activity, packageName);
						}
					});

		}
	}

	/**
	 * Sends installed=1 or 0 to the entry's postback URL through NetUtils.putAsync with no result
	 * listener; any exception is only printed, so the caller's launch still happens.
	 */
	private void postBack(Activity activity, String url, String packageName) {
		try {
			// Taken before the launch, so it shows the install state at the moment of the click.
			String installed = Utils.isPackageInstalled(activity, packageName) ? "1"
					: "0";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("installed", installed);
			NetUtils.putAsync(activity, url, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isEmptyData() {
		return (gameModelFeatured == null)
				&& (arrListGame == null || arrListGame.isEmpty());
	}

	/**
	 * Rows come from the static arrListGame rather than from the adapter's own items.
	 */
	class GridGameAdapter extends ArrayAdapter<OfferWallModel> {
		public GridGameAdapter(Activity activity, int resourceID) {
			super(activity, resourceID);
		}

		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored.
			LayoutInflater inflater = activity.getLayoutInflater();
			View v = inflater.inflate(R.layout.item_offerwall, null);
			// The position indexes the static list, matching the size reported by getCount.
			OfferWallModel gameModel = OfferWall.arrListGame.get(position);
			final TextView tvName = (TextView) v.findViewById(R.id.tv_name_game);
			final TextView tvNumber = (TextView) v.findViewById(R.id.tv_number);
			final ImageView imgAppIcon = (ImageView) v.findViewById(R.id.img_app_icon);
			final Button btnInstall = (Button) v.findViewById(R.id.btn_install);
			final Button btnOpen = (Button) v.findViewById(R.id.btn_open);
			// The icon is loaded by URL through UrlImageViewHelper.
			UrlImageViewHelper.setUrlDrawable(imgAppIcon, gameModel.getAppIcon());
			tvName.setText(gameModel.getName());
			tvNumber.setText(Utils.formatNumber(gameModel.getNumberDownloaded()));
			final String packageName = gameModel.getPackageName();
			final String postBackUrl = gameModel.getPostBackUrl();
			if (Utils.isPackageInstalled(activity, packageName)) {
				btnOpen.setVisibility(View.VISIBLE);
				btnInstall.setVisibility(View.INVISIBLE);
			} else {
				btnOpen.setVisibility(View.INVISIBLE);
				btnInstall.setVisibility(View.VISIBLE);
			}
			btnInstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postBack(activity, postBackUrl, packageName);
					Utils.launchApplication(activity, packageName);
				}
			});
			btnOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postBack(activity, postBackUrl, packageName);
					Utils.launchApplication(activity, packageName);
				}
			});

			// Clicking anywhere on the row does the same as either button.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postBack(activity, postBackUrl, packageName);
					Utils.launchApplication(activity, packageName);
				}
			});

			return v;
		}

		@Override
		public int getCount() {
			// Still null when the first response had a featured game but no grid to parse.
			return OfferWall.arrListGame == null ? 0 : OfferWall.arrListGame.size();
		}
	}

}
