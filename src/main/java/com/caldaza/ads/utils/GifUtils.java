package com.caldaza.ads.utils;

public class GifUtils {

	/**
	 * True when the data starts with a GIF header ("GIF87a" or "GIF89a").
	 */
	public static boolean isGif(byte[] data) {
		// Null or fewer than six bytes cannot hold the header.
		if (data == null || data.length < 6) {
			return false;
		}
		String header = new String(data, 0, 6, java.nio.charset.StandardCharsets.US_ASCII);
		return "GIF87a".equals(header) || "GIF89a".equals(header);
	}
}
