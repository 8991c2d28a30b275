/*
 * Empty FragmentActivity subclass whose constructor and main method do nothing.
 */
package com.minevik.open;

import android.support.v4.app.FragmentActivity;

public class CaldaZaLoginActivity extends FragmentActivity {
	public CaldaZaLoginActivity() {
	}
	 public static void main(String[] args) {
	    }
}
