/*
 * Stand-in for the com.applibs widget library (alert dialog part); written for this project from
 * the app's call sites, not the vendor's code.
 */
package com.applibs.widget.alertdialog;

/**
 * Told which button of an AlertView was tapped: destructive buttons first, then the others,
 * counted from 0; the cancel button is -1. The first argument is the AlertView.
 */
public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
