/*
 * Wizard step offering cloud location registration. Its button opens the registration screen. The
 * button's complete mark follows a "registered" flag in the "UserDetails" preferences on entry,
 * and is set as soon as registration is launched. Launching clears the reminder time and marks the
 * prompt as shown. Leaving without being registered schedules a reminder one hour ahead and clears
 * the shown flag.
 */
package com.sollezo.intruderdetect.mywizard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.gcm.GcmRegister;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardCloudLocate extends WizardFragment {
	private static final String TAG = "WizardCloudLocate";
	private Button wizSetupCloudLocate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(getResources().getString(R.string.gcmregister_dialog_title));
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wizard_cloud_locate, null);

		wizSetupCloudLocate = (Button) root.findViewById(R.id.wiz_cloud_locate_btn);

		wizSetupCloudLocate.setOnClickListener(new WizardCloudLocateOnClick(this));

		return root;
	}

	/**
	 * Called from the button's click listener; the preference edits are committed before the
	 * registration activity starts, and the step is marked complete at once without waiting for
	 * any result.
	 */
	public void launchCloudLocate() {
		SharedPreferences settings = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		if (prefEditor != null) {

			// Reset this, as we are launching CloudLocate
			prefEditor.putLong("remindme_date", 0L);

			prefEditor.putBoolean("gcmShown", true);
			prefEditor.commit();
		}
		Intent gcmReg = new Intent(getActivity(), GcmRegister.class);
		startActivity(gcmReg);
		isStepComplete(true);
	}

	@Override
	public void onEnter() {
		SharedPreferences prefUser = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
		boolean registered = prefUser.getBoolean("registered", false);
		isStepComplete(registered);
	}

	@Override
	public void onLeave() {
		SharedPreferences settings = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);

		boolean reg = settings.getBoolean("registered", false);
		if (!reg) {
			SharedPreferences.Editor prefEditor = settings.edit();
			if (prefEditor != null) {
				// The reminder time is now plus one hour in milliseconds; leaving at t ms stores t
				// + 3600000.
				long futurehour = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS;
				prefEditor.putLong("remindme_date", futurehour);

				// This will show the alert if needed.
				prefEditor.putBoolean("gcmShown", false);
				prefEditor.commit();
			}
		}
	}

	/**
	 * Only sets the button's complete mark and returns the flag; it does not call setCanGoNext.
	 */
	public boolean isStepComplete(boolean stepComplete) {
		setComplete(R.id.wiz_cloud_locate_btn, stepComplete);
		return stepComplete;
	}
}
