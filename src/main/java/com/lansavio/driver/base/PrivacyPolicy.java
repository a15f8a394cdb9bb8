/*
 * Shows the privacy policy layout as a screen titled "Privacy policy", with a back arrow in its
 * action bar.
 */
package com.lansavio.driver.base;

import android.os.Bundle;

import com.lansavio.driver.R;

public class PrivacyPolicy extends GroceryActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		setActionBarTitle("Privacy policy");
		showBackArrow();
	}
}
