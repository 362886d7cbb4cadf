/**
 * Stand-in for the X5 web view SDK (served, but it calls its maker's servers): the file choosing
 * callbacks. The system web view calls onShowFileChooser, never the old openFileChooser.
 */
package com.tencent.smtt.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

public class WebChromeClient {
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    public abstract static class FileChooserParams {
        public abstract Intent createIntent();

        /** The files a chooser activity answered with, or null when it picked none. */
        public static Uri[] parseResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return null;
            }
            ClipData clip = data.getClipData();
            if (clip != null) {
                Uri[] uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }
                return uris;
            }
            return data.getData() == null ? null : new Uri[]{data.getData()};
        }
    }
}
