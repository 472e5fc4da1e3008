/*
 * Opening wizard step that only shows a welcome page; it has nothing to check, so Next is enabled
 * on every entry.
 */
package com.sollezo.intruderdetect.mywizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.wizard.WizardFragment;

public class WizardWelcome extends WizardFragment {
    private static final String TAG = "WizardWelcome";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.wizard_title_welcome));
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wizard_welcome, null);
        return root;
    }

	@Override
	public void onEnter() {
		setCanGoNext(true);
	}
}
