/*
 * Forwards taps on a view to WizardPermissionsCamera.testPermission, so the camera wizard step can
 * check or request its permission when the button is pressed.
 */
package com.sollezo.intruderdetect.mywizard;

import android.view.View;

public class WizardPermCameraOnClick implements View.OnClickListener {
    public final WizardPermissionsCamera wizardPermissionsCamera;

    /**
     * Holds the step it was given and calls it on every click.
     */
    public WizardPermCameraOnClick(WizardPermissionsCamera wizardPermissionsCamera) {
        this.wizardPermissionsCamera = wizardPermissionsCamera;
    }

    @Override
    public void onClick(View view) {
        wizardPermissionsCamera.testPermission();
    }
}
