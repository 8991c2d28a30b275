package com.caldaza.ads;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into memory and hands the bytes to the optional listener on the UI thread. On
 * any failure the result is null.
 */
class ImageDownloader extends AsyncTask<String, Void, byte[]> {

	private static final String TAG = ImageDownloader.class.getSimpleName();

	/**
	 * Taken from the content-length header (-1 without one) and used only as the denominator for
	 * progress reports.
	 */
	private int contentLength;

	/**
	 * Reset on every run before reading, so progress starts again from zero.
	 */
	private int currentLength;

	private ResultListener callback;

	public ImageDownloader() {
	}

	public ImageDownloader(ResultListener callback) {
		this.callback = callback;
	}

	@Override
	protected byte[] doInBackground(String... params) {
		// Only the first parameter is used. A null URL gives a null result without opening a
		// connection.
		String url = params[0];
		if (url == null)
			return null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL mURL = new URL(url);
			conn = (HttpURLConnection) mURL.openConnection();
			conn.connect();
			currentLength = 0;
			// -1 when the header is absent or not a number (a chunked or compressed response); the
			// body is still read.
			contentLength = conn.getContentLength();
			Log.i(TAG, "url:" + url + ";size:" + contentLength);

			is = conn.getInputStream();
			return streamToBytes(is);

		} catch (OutOfMemoryError e) {
			Log.e(TAG, "GifDecode OOM: " + url, e);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Both the stream and the connection are released on every path, including the early
			// return from the try block.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		if (callback != null) {
			callback.onProgressUpdate();
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}

	/**
	 * Reads in 1 KB chunks until end of stream. An IOException part way through returns null, so a
	 * truncated image never reaches the callback.
	 */
	private byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			// read() returns -1 at end of stream. A 0-byte read keeps the loop going.
			while ((len = is.read(buffer)) >= 0) {
				currentLength += len;
				if (callback != null)
					callback.onProgressChange(currentLength, contentLength,
							((float) currentLength / contentLength) * 100);
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return os.toByteArray();
	}

	/**
	 * Only onPostExecute must be overridden. It receives null on failure.
	 */
	public static abstract class ResultListener {
		protected void onPreExecute() {
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onProgressChange(int downloadedSize, int totalSize,
				float percent) {
		}

		public abstract void onPostExecute(byte[] result);
	}
}
