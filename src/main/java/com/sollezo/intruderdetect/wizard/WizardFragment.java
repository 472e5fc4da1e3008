package com.sollezo.intruderdetect.wizard;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sollezo.intruderdetect.R;

/**
 * One step of a WizardActivity. A step sets its title from onCreateView, decides with
 * setCanGoNext whether Next is offered, and gets the on* hooks as the wizard enters and leaves it.
 */
public abstract class WizardFragment extends Fragment {

	public WizardActivity getWizardActivity() {
		return (WizardActivity) getActivity();
	}

	public void setTitle(int resId) {
		setTitle(getResources().getString(resId));
	}

	public void setTitle(String title) {
		getWizardActivity().setTitle(title);
	}

	public void setCanGoNext(boolean canGoNext) {
		getWizardActivity().setCanGoNext(canGoNext);
	}

	public void next() {
		getWizardActivity().next();
	}

	public void back() {
		getWizardActivity().back();
	}

	/**
	 * Puts a tick beside the step's view, or takes it away. An id that is not in the step's view
	 * does nothing.
	 */
	public void setComplete(int viewId, boolean complete) {
		View view = findStepView(viewId);
		if (view instanceof TextView) {
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, complete ? R.drawable.wizard_tick : 0, 0);
		}
	}

	/** Scrolls the step's view into sight. An id that is not in the step's view does nothing. */
	public void focus(int viewId) {
		View view = findStepView(viewId);
		if (view != null) {
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()));
		}
	}

	private View findStepView(int viewId) {
		return getView() == null ? null : getView().findViewById(viewId);
	}

	/** Called when the wizard arrives at this step going forward, and for the first step. */
	public void onEnter() {
	}

	/** Called after onEnter when the wizard arrives going forward. */
	public void onEnterFromBack() {
	}

	/** Called when the wizard comes back to this step from the one after it. */
	public void onEnterFromNext() {
	}

	/** Called when the wizard leaves this step, before its view goes. */
	public void onLeave() {
	}
}
