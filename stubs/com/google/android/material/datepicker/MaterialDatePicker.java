// Stand-in for the Material library's MaterialDatePicker, named only by unreached inlined library code (ViewActionListener's default kind): the header toggle click (g).
package com.google.android.material.datepicker;

import android.view.View;

public class MaterialDatePicker<S> {
    public int inputMode;

    /** Switches the picker between its calendar and text input modes. */
    public static void g(MaterialDatePicker<?> picker, View v) {
        picker.inputMode = picker.inputMode == 0 ? 1 : 0;
    }
}
