/*
 * Mutable holder for one full-screen ad: five string fields set by the constructor or setters,
 * plus optional in-memory bytes that are present only after setCachedData.
 */
package com.caldaza.ads;

class FullScreenAdModel {

	private String id;
	private String bannerUrl;
	private String postBackUrl;
	private String packageName;
	private String externalUrl;

	private String checkSum;

	/**
	 * Stays null after either constructor; only setCachedData fills it.
	 */
	private byte[] data;

	public FullScreenAdModel() {

	}

	/**
	 * The checksum argument comes before externalUrl here, unlike the field order, so callers must
	 * pass them in this order.
	 */
	public FullScreenAdModel(String id, String bannerUrl, String postBackUrl,
			String packageName, String checkSum, String externalUrl) {

		this.id = id;
		this.bannerUrl = bannerUrl;
		this.postBackUrl = postBackUrl;
		this.packageName = packageName;
		this.checkSum = checkSum;
		this.externalUrl = externalUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getPostBackUrl() {
		return postBackUrl;
	}

	public void setPostBackUrl(String postBackUrl) {
		this.postBackUrl = postBackUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public String getChecksum() {
		return checkSum;
	}

	public void setChecksum(String checkSum) {
		this.checkSum = checkSum;
	}

	/**
	 * A zero-length array counts as no data, the same as null.
	 */
	public boolean hasCachedData() {
		return (data != null && data.length > 0);
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this model.
	 */
	public byte[] getCachedData() {
		return data;
	}

	public void setCachedData(byte[] data) {
		this.data = data;
	}
}
