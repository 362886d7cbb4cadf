/*
 * Keeps a chosen input view visible above the soft keyboard by scrolling a container view on every
 * global layout pass, and shows or hides the keyboard through the input method service.
 * controlKeyboardLayout only registers the listener, so the scrolling happens later on each layout
 * change, not during the call itself.
 */
package com.ralbelio.ajj.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardEdtUtils {

    /**
     * @param keyBoard       隐藏如果键盘弹出，顶掉布局
     * @param focusableEdtId 键盘弹出滑倒输入框处
     */
    public static void controlKeyboardLayout(final View keyBoard, final View focusableEdtId) {
        keyBoard.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // With no target view the container is simply kept unscrolled on every
                        // layout pass.
                        if (focusableEdtId==null){
                            keyBoard.scrollTo(0, 0);
                        }else {
                            //获取scroll的窗体可见高度
                            Rect rect = new Rect();
                            keyBoard.getWindowVisibleDisplayFrame(rect);
                            // This is the part of the root view's height that lies below the
                            // visible window frame; a value over 100 pixels is treated as the
                            // keyboard being up.
                            int scrollHeight = keyBoard.getRootView().getHeight()- rect.bottom;
                            if (scrollHeight > 100) {
                                int[] location = new int[2];
                                focusableEdtId.getLocationInWindow(location);
                                int edtHeight = location[1]+focusableEdtId.getHeight();
                                // Example: the visible bottom is 1100, and the editor's top is at
                                // 1000 with a height of 150, giving 1150. The container then
                                // scrolls up 50 pixels, which puts the editor's bottom edge at the
                                // visible bottom.
                                int scrollHeights = edtHeight - rect.bottom;
                                keyBoard.scrollTo(0, scrollHeights);
                            } else {
                                keyBoard.scrollTo(0, 0);
                            }
                        }
                    }
                });
    }

    public static void hideKeyBoard(Context mContext, View view, boolean hid) {
        // When hid is true the keyboard is hidden for the view's window; when it is false the
        // input method is asked to show it for this view.
        if(hid){
            InputMethodManager imm =(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            if (!hid){
                InputMethodManager imm =
                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }


    }

}
