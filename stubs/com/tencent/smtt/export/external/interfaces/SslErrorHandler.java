/** Stand-in for the X5 web view SDK (served, but it calls its maker's servers): answers a certificate error. */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /** Stops the load of the page with the bad certificate. */
    void cancel();
}
