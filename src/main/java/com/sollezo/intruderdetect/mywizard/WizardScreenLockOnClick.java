/*
 * Click listener for the screen lock button that asks the screen lock step to open the system
 * password setup screen.
 */
package com.sollezo.intruderdetect.mywizard;

import android.view.View;

public class WizardScreenLockOnClick implements View.OnClickListener {
	public final WizardScreenLock wizardScreenLock;

	public WizardScreenLockOnClick(WizardScreenLock wizardScreenLock) {
		this.wizardScreenLock = wizardScreenLock;
	}

	@Override
	public void onClick(View view) {
		wizardScreenLock.setScreenLock();
	}
}
