/*
 * Thickens or thins a TextView's glyphs by stroking them at the given width in addition to filling
 * them.
 */
package com.ralbelio.ajj.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class ViewSetUtils {

    /**
     * 设置文字粗细（描边宽度）
     */
    public static void setWide0rThin(TextView textView, float width) {
        Paint paint = textView.getPaint();
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Redraws the view so the new paint style shows.
        textView.invalidate();
    }
}
