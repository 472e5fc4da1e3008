/*
 * Click listener for the acknowledgement checkbox that makes the device admin step recheck both
 * conditions after each toggle.
 */
package com.sollezo.intruderdetect.mywizard;

import android.view.View;

public class WizardDeviceAdminUnderstandOnClick implements View.OnClickListener {
	public final WizardDeviceAdmin wizardDeviceAdmin;

	public WizardDeviceAdminUnderstandOnClick(WizardDeviceAdmin wizardDeviceAdmin) {
		this.wizardDeviceAdmin = wizardDeviceAdmin;
	}

	@Override
	public void onClick(View v) {
		wizardDeviceAdmin.isStepComplete();
	}
}
