/*
 * Builds the setup wizard by listing its step fragment classes in order and handing that list to
 * the inherited wizard activity, with progress dots turned on.
 */
package com.sollezo.intruderdetect.mywizard;

import android.os.Bundle;

import com.sollezo.intruderdetect.wizard.WizardActivity;

import java.util.ArrayList;
import java.util.List;

public class MyWizardActivity extends WizardActivity {
	private static final String TAG = "WizardMyWiz";
    private List wizSteps = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setShowDots(true);
        // The order of these adds is the order the user walks through the steps, from the welcome
        // page to the finished page.
        wizSteps.add(WizardWelcome.class);
        wizSteps.add(WizardPermissions.class);
        wizSteps.add(WizardDeviceAdmin.class);
        wizSteps.add(WizardScreenLock.class);
        wizSteps.add(WizardAttempts.class);
        wizSteps.add(WizardCloudLocate.class);
        wizSteps.add(WizardFinished.class);
        setFragments(wizSteps);
    }

}
