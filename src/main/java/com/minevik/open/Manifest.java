package com.minevik.open;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public final static class permission {
		/**
		 * Custom permission for cloud-to-device messages, named under this package.
		 */
		public static final String C2D_MESSAGE = "com.minevik.open.permission.C2D_MESSAGE";
	}
}
