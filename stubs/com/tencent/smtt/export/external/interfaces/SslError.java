/** Stand-in for the X5 web view SDK (served, but it calls its maker's servers): a certificate error. */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
