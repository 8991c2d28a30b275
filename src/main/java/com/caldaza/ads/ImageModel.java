package com.caldaza.ads;

/**
 * One cached banner: its checksum and its bytes.
 */
public class ImageModel {

	private String checksum;
	private byte[] data;

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	/**
	 * Returns the held array itself, so changes to it change the model.
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
