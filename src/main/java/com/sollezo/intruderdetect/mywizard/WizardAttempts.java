/*
 * Wizard step that lets the user pick how many failed unlock attempts count and whether successful
 * unlocks are logged; both choices are written to the default shared preferences only when the
 * step is left.
 */
package com.sollezo.intruderdetect.mywizard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardAttempts extends WizardFragment {
	private static final String TAG = "WizardAttempts";
	private Spinner attemptsSpinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(R.string.wizard_title_attempts);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wizard_unlock_attempts, null);

		attemptsSpinner = (Spinner) root.findViewById(R.id.wiz_attempts_spinner);
	    // Preselects position 1, which onLeave stores as the attempt count 2 because it adds one
	    // to the position.
	    attemptsSpinner.setSelection(1);

		return root;
	}

	/**
	 * The spinner position is zero-based, so one is added: position 0 is saved as "1", position 2
	 * as "3".
	 */
	@Override
	public void onLeave() {
		// Save shared preferences keys here.
		String attempts = String.valueOf(attemptsSpinner.getSelectedItemPosition() + 1);
		CheckBox logSuccessChkBox = (CheckBox) getView().findViewById(R.id.wiz_log_success_chkbx);
		boolean logSuccess = logSuccessChkBox.isChecked();
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		
		SharedPreferences.Editor prefEditor = settings.edit();
		// The count is stored as a string, not an int, so readers of this key must parse it.
		prefEditor.putString("bad_password_attempts", attempts);
		prefEditor.putBoolean("log_good_password_attempts", logSuccess);
		prefEditor.commit();
	}
}
