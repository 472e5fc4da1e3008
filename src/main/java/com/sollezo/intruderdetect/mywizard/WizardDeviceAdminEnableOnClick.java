/*
 * Click listener for the enable button that asks the device admin step to start the administrator
 * activation request.
 */
package com.sollezo.intruderdetect.mywizard;

import android.view.View;

public class WizardDeviceAdminEnableOnClick implements View.OnClickListener {
	public final WizardDeviceAdmin wizardDeviceAdmin;

	public WizardDeviceAdminEnableOnClick(WizardDeviceAdmin wizardDeviceAdmin) {
		this.wizardDeviceAdmin = wizardDeviceAdmin;
	}

	@Override
	public void onClick(View v) {
		wizardDeviceAdmin.enableAdmin();
	}
}
