/*
 * Positive and negative button callbacks, each passed a tag naming the dialog.
 */
package com.sollezo.intruderdetect.ui;

public interface DialogCallback
{
	void doPositiveClick(String tag);
	void doNegativeClick(String tag);
	
}
