/*
 * Click listener that forwards a button press to the cloud locate step's launchCloudLocate,
 * keeping a reference to that step.
 */
package com.sollezo.intruderdetect.mywizard;

import android.view.View;

public class WizardCloudLocateOnClick implements View.OnClickListener {
	public final WizardCloudLocate wizardCloudLocate;

	public WizardCloudLocateOnClick(WizardCloudLocate wizardCloudLocate) {
		this.wizardCloudLocate = wizardCloudLocate;
	}

	@Override
	public void onClick(View v) {
		wizardCloudLocate.launchCloudLocate();
	}
}
