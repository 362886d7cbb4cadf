/*
 * Empty service whose onBind returns null, so binding yields no interface; it overrides no other
 * callback.
 */
package com.ralbelio.base.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 更新服务（未绑定任何操作）
 */
public class UpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
