/** Stand-in for the Luban image compressor (not served here): the listener the app passes to launch(). */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
