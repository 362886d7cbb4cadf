/*
 * Shows a hint dialog with an image, a title, content and one or two buttons, and tells the caller
 * which button closed it. Both public methods forward to show and differ only in the title color.
 * One shared instance is handed out, but it holds no state, and each call builds a fresh Dialog.
 */
package com.ralbelio.ajj.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.ajj.R;

/**
 * 提示弹框：图片、标题、内容和按钮。两个按钮时左边回调0、右边回调1；一个按钮时回调2
 */
public class HintDialogUtils {
    private static HintDialogUtils mInstance;

    public interface onBottonClick {
        void onBottonClickListener(int position);
    }

    /**
     * Creates the shared instance on first use; it is synchronized so two threads can't each
     * create one.
     */
    public static synchronized HintDialogUtils getinstance() {
        if (mInstance == null) {
            mInstance = new HintDialogUtils();
        }
        return mInstance;
    }

    public void showPopupWindow(Context context, int drawable, int buttons, String title, String content, String left, String right, onBottonClick click) {
        show(context, drawable, buttons, title, content, left, right, click, R.color.app_red);
    }

    public void showWhitePopupWindow(Context context, int drawable, int buttons, String title, String content, String left, String right, onBottonClick click) {
        show(context, drawable, buttons, title, content, left, right, click, R.color.app_text);
    }

    /**
     * A buttons value of 1 means a single button, and any other value shows both; when left or
     * right is null or empty, the default texts below are used.
     */
    private void show(Context context, int drawable, int buttons, String title, String content, String left, String right, final onBottonClick click, int titleColor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hint);
        // The transparent window background lets only the layout's own background show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((ImageView) dialog.findViewById(R.id.img_dialog)).setImageResource(drawable);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        tvTitle.setTextColor(ContextCompat.getColor(context, titleColor));
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);
        TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_dialog_left);
        TextView tvRight = (TextView) dialog.findViewById(R.id.tv_dialog_right);
        tvLeft.setText(TextUtils.isEmpty(left) ? "取消" : left);
        tvRight.setText(TextUtils.isEmpty(right) ? "确定" : right);
        // With one button only the right view stays, so its text is the right argument or its
        // default.
        if (buttons == 1) {
            tvLeft.setVisibility(View.GONE);
        }
        final boolean one = buttons == 1;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                dialog.dismiss();
                if (click != null) {
                    // Example: with buttons 2, tapping the left view gives 0 and the right gives
                    // 1; with buttons 1 the result is 2, and only the right view is visible.
                    click.onBottonClickListener(one ? 2 : (v.getId() == R.id.tv_dialog_left ? 0 : 1));
                }
            }
        };
        tvLeft.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
        dialog.show();
    }
}
