/*
 * Shows one dashboard page in a WebView and keeps its own stack of visited URLs. load pushes a URL
 * and fetch displays it: platform URLs (Utils.isPlfUrl) are downloaded and passed as HTML to show,
 * and other URLs go straight to the WebView. Links inside pages go back through load when they are
 * platform URLs; any other link opens outside the app through an ACTION_VIEW intent. show switches
 * between the page and an error view with a reload button, takes the page's title and asks
 * CaldaZaActivity to redraw it.
 */
package com.caldaza.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.caldaza.R;
import com.caldaza.js.JsHandler;
import com.caldaza.utils.NetUtils;
import com.caldaza.utils.Res;
import com.caldaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One page of the dashboard. Platform pages are fetched through NetUtils, so they carry the
 * caldaza-* headers and the cookie, and shown with the fetched URL as base.
 */
public class CaldaZaWebFragment extends Fragment {
	private static final String TAG = CaldaZaWebFragment.class.getSimpleName();
	public static final String JS_INTERFACE = "mobAppSDK";

	private WebView webView;
	private View progressBar;
	private TextView txtError;
	private Button btnReload;
	private String title;
	/**
	 * URLs of this page in visit order; the last entry is the one shown, and reload and goBack
	 * work from it.
	 */
	private final ArrayList<String> history = new ArrayList<String>();

	public static CaldaZaWebFragment newInstance(String url, String title) {
		CaldaZaWebFragment fragment = new CaldaZaWebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		progressBar = view.findViewById(R.id.progress_bar);
		txtError = (TextView) view.findViewById(R.id.txt_status);
		btnReload = (Button) view.findViewById(R.id.btn_confirm);
		txtError.setText(Res.str(getActivity(), "str_connection_lost"));
		btnReload.setText(Res.str(getActivity(), "str_reload"));
		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts in the page reach JsHandler under the name mobAppSDK, with this fragment as its
		// target.
		webView.addJavascriptInterface(new JsHandler(getActivity(), this), JS_INTERFACE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Utils.isPlfUrl(url)) {
					load(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true for every URL keeps the WebView from navigating on its own, so
				// platform navigation always passes through history.
				return true;
			}
		});
		webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				// Scroll deltas are forwarded only when the host is CaldaZaActivity, which may
				// hide its header bar.
				if (getActivity() instanceof CaldaZaActivity) {
					((CaldaZaActivity) getActivity()).onPageScrolled(y - oldY);
				}
			}
		});

		title = getArguments().getString("title");
		// Because loading starts from onCreateView, a recreated view fetches again and appends the
		// URL to history once more.
		load(getArguments().getString("url"));
		return view;
	}

	public String getTitle() {
		return title;
	}

	/** Loads url as a new page of this fragment's history. */
	public void load(String url) {
		history.add(url);
		fetch(url);
	}

	public void reload() {
		// With an empty history there is nothing to fetch.
		if (!history.isEmpty()) {
			fetch(history.get(history.size() - 1));
		}
	}

	/** Goes back in this page's history; false when there is nothing to go back to. */
	public boolean goBack() {
		if (history.size() < 2) {
			return false;
		}
		// Drops the current URL and fetches the previous one again: history [a, b] becomes [a],
		// and a is downloaded anew.
		history.remove(history.size() - 1);
		reload();
		return true;
	}

	private void fetch(final String url) {
		Log.i(TAG, "load:" + url);
		// Non-platform URLs skip the progress and error views.
		if (!Utils.isPlfUrl(url)) {
			webView.loadUrl(url);
			return;
		}
		showProgress();
		try {
			NetUtils.getAsync(getActivity(), url, new NetUtils.ResultListener() {
				@Override
				public void onPostExecute(String body) {
					show(url, body);
				}
			});
		} catch (Exception e) {
			// If the request cannot be started, the error view with its reload button is shown.
			e.printStackTrace();
			show(url, null);
		}
	}

	/** POSTs params through NetUtils and shows the returned page with url as base. */
	public void postUrlWithMobHeaders(final String url, HashMap<String, String> params)
			throws InterruptedException, ExecutionException {
		Log.i(TAG, "postUrlWithMobHeaders:" + url);
		// showProgress touches views, so it is posted to the UI thread, while the request starts
		// on the calling thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgress();
			}
		});
		// Unlike load, a POST result is shown without being added to history, so reload and goBack
		// use the earlier URLs.
		NetUtils.postAsync(getActivity(), url, params, new NetUtils.ResultListener() {
			@Override
			public void onPostExecute(String body) {
				show(url, body);
			}
		});
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		txtError.setVisibility(View.GONE);
		btnReload.setVisibility(View.GONE);
	}

	private void show(String url, String html) {
		// webView is null until onCreateView has run, so a result that arrives before then is
		// dropped.
		if (webView == null) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		// A null body stands for a failed fetch.
		if (html == null) {
			Log.w(TAG, "connection lost:" + url);
			webView.setVisibility(View.INVISIBLE);
			txtError.setVisibility(View.VISIBLE);
			btnReload.setVisibility(View.VISIBLE);
			return;
		}
		webView.setVisibility(View.VISIBLE);
		// A title found in the page replaces the one from the arguments: "<title> Shop </title>"
		// gives "Shop". Pages without a title keep the old one.
		Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		if (m.find()) {
			title = m.group(1).trim();
		}
		// With url as the base URL, relative links and resources in the fetched HTML resolve
		// against the platform page.
		webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
		if (getActivity() instanceof CaldaZaActivity) {
			((CaldaZaActivity) getActivity()).updateTitle();
		}
	}
}
