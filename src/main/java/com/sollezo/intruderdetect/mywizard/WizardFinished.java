/*
 * Final wizard step that shows a closing page; when it is left, it saves whether the notification
 * bar checkbox is ticked into the default shared preferences.
 */
package com.sollezo.intruderdetect.mywizard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardFinished extends WizardFragment {
	private static final String TAG = "WizardFinished";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(R.string.wizard_title_finished);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wizard_finished, null);
		return root;
	}

	/**
	 * Reads the checkbox through getView, so the view must still exist when onLeave runs; commit
	 * writes synchronously before returning.
	 */
	@Override
	public void onLeave() {
		// Save shared preferences keys here.
		CheckBox notifActiveCheckBox = (CheckBox) getView().findViewById(R.id.wiz_finished_chkbx);
		boolean notifActive = notifActiveCheckBox.isChecked();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putBoolean("notification_bar", notifActive);
		prefEditor.commit();

	}
}
