/*
 * Wizard step that needs two things before Next is allowed: the app must be an active device
 * administrator, and the user must tick the acknowledgement checkbox. The button opens the system
 * device-admin activation screen. Its result, entering the step, and each checkbox click all rerun
 * isStepComplete. That method recomputes both checks, gates Next and updates the two controls'
 * marks.
 */
package com.sollezo.intruderdetect.mywizard;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.sollezo.intruderdetect.IntruderDetector;
import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardDeviceAdmin extends WizardFragment {
	private static final String TAG = "WizardDeviceAdmin";
	/**
	 * Request code matched in onActivityResult to tell the activation result apart from other
	 * results.
	 */
	public static final int ACTIVATION_REQUEST = 477;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only handle the result of our own activation request.
		if (requestCode == ACTIVATION_REQUEST) {
			// The result code is ignored; admin status is read again from the device policy
			// manager instead.
			isStepComplete();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(getResources().getString(R.string.wizard_title_device_admin));
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wizard_device_admin, null);

		View enableAdmin = root.findViewById(R.id.wiz_deviceadmn_btn);
		enableAdmin.setOnClickListener(new WizardDeviceAdminEnableOnClick(this));
		CheckBox understand = (CheckBox) root.findViewById(R.id.wiz_deviceadmin_chkbx);
		understand.setOnClickListener(new WizardDeviceAdminUnderstandOnClick(this));
		return root;
	}

	@Override
	public void onEnter() {
		isStepComplete();
	}

	@Override
	public void onEnterFromNext() {
		isStepComplete();
	}

	/**
	 * Builds the activation intent for this app's admin component with an explanation text. When
	 * no activity resolves it, a toast is shown instead of launching, because starting an
	 * unresolvable intent throws.
	 */
	public void enableAdmin() {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, IntruderDetector.myDeviceAdmin);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.device_admin_info_message));
		// Verify that the intent will resolve to an activity
		if (intent.resolveActivity(getWizardActivity().getPackageManager()) != null) {
			startActivityForResult(intent, ACTIVATION_REQUEST);
		} else {
			Toast.makeText(getWizardActivity(), getResources().getString(R.string.device_admin_failed), Toast.LENGTH_LONG)
				.show();
		}
	}

	public boolean isStepComplete() {
		boolean adminEnabled = checkAdminEnabled();
		boolean understood = checkUnderstanding();

		boolean stepComplete = adminEnabled && understood;

		setCanGoNext(stepComplete);

		// There are four cases. Both done marks both controls. Admin only leaves the checkbox
		// unmarked and focuses it. Checkbox only leaves the button unmarked and focuses it.
		// Neither clears both marks without moving focus.
		if (stepComplete) {
			setComplete(R.id.wiz_deviceadmin_chkbx, understood);
			setComplete(R.id.wiz_deviceadmn_btn, adminEnabled);
		} else if (adminEnabled && !understood) {
			setComplete(R.id.wiz_deviceadmn_btn, adminEnabled);
			setComplete(R.id.wiz_deviceadmin_chkbx, false);
			focus(R.id.wiz_deviceadmin_chkbx);
		} else if (!adminEnabled && understood) {
			setComplete(R.id.wiz_deviceadmin_chkbx, understood);
			setComplete(R.id.wiz_deviceadmn_btn, false);
			focus(R.id.wiz_deviceadmn_btn);
		} else {
			setComplete(R.id.wiz_deviceadmin_chkbx, false);
			setComplete(R.id.wiz_deviceadmn_btn, false);
		}

		return stepComplete;
	}

	private boolean checkAdminEnabled() {
		// Return true if the application is an admin.
		DevicePolicyManager devicePolicyManager = IntruderDetector.devicePolicyManager;
		// A null shared manager counts as not enabled rather than causing a failure.
		return devicePolicyManager != null
			&& devicePolicyManager.isAdminActive(IntruderDetector.myDeviceAdmin);
	}

	/**
	 * Reads the checkbox through getView, so this must run after onCreateView has produced the
	 * view.
	 */
	private boolean checkUnderstanding() {
		// Return true if user understands this configuration..
		CheckBox understand = (CheckBox) getView().findViewById(R.id.wiz_deviceadmin_chkbx);
		return understand.isChecked();
	}
}
