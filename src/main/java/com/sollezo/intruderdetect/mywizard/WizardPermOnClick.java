/*
 * Click listener for the grant button that has the permissions step test the current grants and
 * request them if any are missing.
 */
package com.sollezo.intruderdetect.mywizard;

import android.view.View;

public class WizardPermOnClick implements View.OnClickListener {
	public final WizardPermissions wizardPermissions;

	public WizardPermOnClick(WizardPermissions wizardPermissions) {
		this.wizardPermissions = wizardPermissions;
	}

	@Override
	public void onClick(View v) {
		wizardPermissions.testPermission();
	}
}
