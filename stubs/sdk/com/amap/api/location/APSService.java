package com.amap.api.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the AMap location SDK's service (com.amap.api:location), which the manifest declares
 * for the SDK: the stand-in client locates without it, so it does nothing and binds to nothing.
 */
public class APSService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
