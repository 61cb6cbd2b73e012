package com.ralrelin.eventmanagement;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Robolectric's own AbsSpinner shadow calls the selection listener inside setSelection(int) and
 * again when the spinner is laid out; Android calls it once, on layout. This shadow leaves
 * setSelection to Android's code.
 */
@Implements(AbsSpinner.class)
public class SpinnerShadow extends ShadowAdapterView<android.widget.SpinnerAdapter> {
}
