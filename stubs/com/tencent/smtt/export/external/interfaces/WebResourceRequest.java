/** Stand-in for the X5 web view SDK (served, but it calls its maker's servers): a request a page makes. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
