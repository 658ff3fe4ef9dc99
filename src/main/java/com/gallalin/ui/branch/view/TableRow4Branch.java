/*
 * A table row that lays out its children side by side, centres them vertically and pads its edges.
 */
package com.gallalin.ui.branch.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableRow;

public class TableRow4Branch extends TableRow {

    public TableRow4Branch(Context context) {
        super(context);
        // 横向排列子View，并且垂直居中显示
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        this.setPadding(10, 6, 10, 6);
    }
}
