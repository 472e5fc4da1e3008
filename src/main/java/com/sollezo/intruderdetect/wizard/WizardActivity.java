package com.sollezo.intruderdetect.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sollezo.intruderdetect.R;

import java.util.List;

/**
 * A wizard: one step (a WizardFragment) at a time under a title, with Back, Next and a dot for
 * each step. Subclasses hand the step classes, in page order, to setFragments from onCreate.
 * Going past the last step finishes the wizard for good; Back from the first only closes it.
 */
public abstract class WizardActivity extends FragmentActivity {
	private static final String PREFS = "Wizard";
	private static final String KEY_FINISHED = "finished";
	private static final String KEY_POSITION = "wizard_position";
	private static final String KEY_CAN_GO_NEXT = "wizard_can_go_next";

	private List<Class<? extends WizardFragment>> steps;
	private WizardFragment current;
	private int position;
	private boolean canGoNext;
	private boolean showDots;
	private boolean enterPending;
	private Bundle restored;

	private TextView titleView;
	private Button backButton;
	private Button nextButton;
	private LinearLayout dots;

	/**
	 * Starts the wizard from the given activity unless it has been finished once.
	 */
	public static void show(Activity activity, Class<? extends WizardActivity> wizard) {
		if (!activity.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_FINISHED, false)) {
			activity.startActivity(new Intent(activity, wizard));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restored = savedInstanceState;
		setContentView(R.layout.wizard_activity);
		titleView = (TextView) findViewById(R.id.wizard_title);
		dots = (LinearLayout) findViewById(R.id.wizard_dots);
		backButton = (Button) findViewById(R.id.wizard_back);
		nextButton = (Button) findViewById(R.id.wizard_next);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	public void setShowDots(boolean show) {
		showDots = show;
		updateDots();
	}

	/**
	 * Sets the steps and shows the first, or after a restart the step the wizard was on.
	 */
	@SuppressWarnings("unchecked")
	public void setFragments(List steps) {
		this.steps = steps;
		if (restored != null && getFragmentManager().findFragmentById(R.id.wizard_step) != null) {
			current = (WizardFragment) getFragmentManager().findFragmentById(R.id.wizard_step);
			position = restored.getInt(KEY_POSITION);
			setCanGoNext(restored.getBoolean(KEY_CAN_GO_NEXT));
			updateDots();
		} else {
			showStep(0, true);
		}
	}

	/** Offers Next or not; the value the shown step set last holds until the wizard moves. */
	public void setCanGoNext(boolean canGoNext) {
		this.canGoNext = canGoNext;
		nextButton.setEnabled(canGoNext);
	}

	/** Moves one step on; past the last step the wizard is finished and will not show again. */
	public void next() {
		current.onLeave();
		if (position + 1 < steps.size()) {
			showStep(position + 1, true);
		} else {
			getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_FINISHED, true).commit();
			finish();
		}
	}

	/** Moves one step back; back from the first step closes the wizard. */
	public void back() {
		current.onLeave();
		if (position > 0) {
			showStep(position - 1, false);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void showStep(int index, boolean forward) {
		WizardFragment step;
		try {
			step = steps.get(index).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create wizard step " + steps.get(index), e);
		}
		position = index;
		current = step;
		getFragmentManager().beginTransaction().replace(R.id.wizard_step, step).commit();
		getFragmentManager().executePendingTransactions();
		updateDots();
		// Next is offered unless the step says otherwise.
		setCanGoNext(true);
		// During onCreate the step has no view yet; it is entered once the activity has started.
		enterPending = step.getView() == null;
		if (!enterPending) {
			enter(step, forward);
		}
	}

	/**
	 * Going forward a step gets onEnter, then onEnterFromBack; coming back it gets
	 * onEnterFromNext. A hook that moves the wizard on ends the entering of its step.
	 */
	private void enter(WizardFragment step, boolean forward) {
		if (forward) {
			step.onEnter();
			if (step == current) {
				step.onEnterFromBack();
			}
		} else {
			step.onEnterFromNext();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (enterPending) {
			enterPending = false;
			enter(current, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_POSITION, position);
		outState.putBoolean(KEY_CAN_GO_NEXT, canGoNext);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	private void updateDots() {
		dots.removeAllViews();
		if (!showDots || steps == null) {
			return;
		}
		for (int i = 0; i < steps.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setImageResource(i == position ? R.drawable.wizard_dot_current : R.drawable.wizard_dot);
			dot.setPadding(4, 4, 4, 4);
			dots.addView(dot);
		}
	}
}
