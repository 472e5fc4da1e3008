/*
 * Wizard step that checks whether a device screen lock is set and offers a button that opens the
 * system screen for setting a new password. The step passes itself when a lock already exists, and
 * it rechecks after the system screen returns.
 */
package com.sollezo.intruderdetect.mywizard;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.util.ScreenLockHelper;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardScreenLock extends WizardFragment {
	private static final String TAG = "WizardScreenLock";
	public static final int SCREENLOCK_REQUEST = 123;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(getResources().getString(R.string.wizard_title_screen_lock));
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wizard_screen_lock, null);

		View wizardScreenLockBtn = root.findViewById(R.id.wiz_screen_lock_btn);
		wizardScreenLockBtn.setOnClickListener(new WizardScreenLockOnClick(this));
		return root;
	}

	public void setScreenLock() {
		Intent activationIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		// The result is handled in onActivityResult by matching SCREENLOCK_REQUEST.
		startActivityForResult(activationIntent, SCREENLOCK_REQUEST);
	}

	@Override
	public void onEnter() {
		boolean screenLockSet = ScreenLockHelper.isScreenLockSet(getActivity());
		// When a lock is already set, the step moves straight on to the next one.
		if (isStepComplete(screenLockSet)) {
			next();
		}
	}

	@Override
	public void onEnterFromNext() {
		boolean screenLockSet = ScreenLockHelper.isScreenLockSet(getActivity());
		// Coming back from the next step with a lock set skips this step backward, mirroring
		// onEnter.
		if (isStepComplete(screenLockSet)) {
			back();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SCREENLOCK_REQUEST) {
			boolean screenLockSet = ScreenLockHelper.isScreenLockSet(getActivity());
			// The result code is ignored and the lock state is read again; this sets only the
			// button mark, not the Next gate.
			isStepComplete(screenLockSet);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public boolean isStepComplete(boolean stepComplete) {
		setComplete(R.id.wiz_screen_lock_btn, stepComplete);
		return stepComplete;
	}
}
