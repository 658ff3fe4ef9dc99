/*
 * A text view that shows centred black text at size 14.
 */
package com.gallalin.ui.branch.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.gallalin.R;

public class TextView4Branch extends TextView {

    public TextView4Branch(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER);
        this.setTextColor(this.getResources().getColor(R.drawable.black));
        // The one-argument setTextSize measures in scaled pixels, so the size follows the user's
        // font setting.
        this.setTextSize(14);
    }
}
