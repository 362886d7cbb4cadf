/**
 * Stand-in for the Baidu location SDK (not served here), a device with no real position: start()
 * delivers one fix on the main thread. Its city comes from the system property "ajj.location.city"
 * (default 杭州), and is left out unless the option asks for the address. stop() drops a fix not yet
 * delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String CITY_PROPERTY = "ajj.location.city";
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final BDLocation location = new BDLocation(option.needAddress ? System.getProperty(CITY_PROPERTY, "杭州") : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        listeners.clear();
    }
}
