/*
 * Forwards taps on a view to WizardPermissionsLocation.testPermission, so the location wizard step
 * can check or request its permission when the button is pressed.
 */
package com.sollezo.intruderdetect.mywizard;

import android.view.View;

public class WizardPermLocationOnClick implements View.OnClickListener {
    public final WizardPermissionsLocation wizardPermissionsLocation;

    /**
     * Holds the step it was given and calls it on every click.
     */
    public WizardPermLocationOnClick(WizardPermissionsLocation wizardPermissionsLocation) {
        this.wizardPermissionsLocation = wizardPermissionsLocation;
    }

    @Override
    public void onClick(View view) {
        wizardPermissionsLocation.testPermission();
    }
}
