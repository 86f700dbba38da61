/*
 * Closes the CoachMarkDialog it was built with whenever the clicked view is pressed.
 */
package com.fenvotra.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CoachMarkDialog dialog;

    DismissClickListener(CoachMarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
