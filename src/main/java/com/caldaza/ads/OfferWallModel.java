/*
 * Mutable holder for one offer wall entry, which OfferWall fills from JSON for both the featured
 * game and the grid games.
 */
package com.caldaza.ads;

class OfferWallModel {
	// icon
	private String appIcon;
	// name of game
	private String name;

	/**
	 * Set only for the featured entry, from banner_checksum; the download callback compares it
	 * with the MD5 of the banner bytes.
	 */
	private String checkSum;
	// package name of game
	private String packageName;
	// number of user downloaded
	private String downloaded;

	/**
	 * OfferWall's parser never sets this, so parsed models keep false.
	 */
	private boolean isFeatured;

	private String postBackUrl;

	/**
	 * Banner bytes, present only for a featured entry once the DB or a verified download supplies
	 * them.
	 */
	private byte[] data;

	public OfferWallModel() {

	}

	public OfferWallModel(String appIcon, String name, String checkSum,
			String packageName, String numberDownload, boolean isFeatured,
			String postBackUrl) {

		this.appIcon = appIcon;
		this.name = name;
		this.checkSum = checkSum;
		this.packageName = packageName;
		this.downloaded = numberDownload;
		this.isFeatured = isFeatured;
		this.postBackUrl = postBackUrl;
	}

	/**
	 * Unlike the constructor above, numberDownload comes before packageName here, and the checksum
	 * is left null.
	 */
	public OfferWallModel(String appIcon, String name, String numberDownload,
			String packageName, boolean isFeatured, String postBackUrl) {

		this.appIcon = appIcon;
		this.name = name;
		this.downloaded = numberDownload;
		this.packageName = packageName;
		this.isFeatured = isFeatured;
		this.postBackUrl = postBackUrl;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getNumberDownloaded() {
		return downloaded;
	}

	public void setNumberDownloaded(String numberDownload) {
		this.downloaded = numberDownload;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFeatured() {

		return isFeatured;
	}

	public void setIsFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	public String getPostBackUrl() {
		return postBackUrl;
	}

	public void setPostBackUrl(String postBackUrl) {
		this.postBackUrl = postBackUrl;
	}

	/**
	 * A zero-length array counts as no data, so such a featured entry would still start a banner
	 * download.
	 */
	public boolean hasCachedData() {
		return (data != null && data.length > 0);
	}

	public byte[] getCachedData() {
		return data;
	}

	public void setCachedData(byte[] data) {
		this.data = data;
	}

}
