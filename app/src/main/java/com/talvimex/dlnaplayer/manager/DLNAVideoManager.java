package com.talvimex.dlnaplayer.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talvimex.dlnaplayer.activity.player.DLNAPlayerActivity;
import com.talvimex.dlnaplayer.dlna.DlnaVideoRequest;
import com.talvotro.welove.app.AppContext;

import org.fourthline.cling.model.meta.LocalDevice;

import java.net.InetAddress;

/**
 * The watch-together session: this device's address, the local renderer that a control point
 * casts to, and the video request that the players play. A cast that starts playing on the
 * renderer becomes the request and opens the full-screen player.
 */
public class DLNAVideoManager {

    private static final DLNAVideoManager INSTANCE = new DLNAVideoManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private InetAddress localAddress;
    private String deviceHostName;
    private String deviceHostAddress;
    private LocalDevice device;
    private DlnaVideoRequest request;

    public static DLNAVideoManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContext.get().getContext();
    }

    public InetAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(InetAddress localAddress) {
        this.localAddress = localAddress;
    }

    public String getDeviceHostName() {
        return deviceHostName;
    }

    public void setDeviceHostName(String deviceHostName) {
        this.deviceHostName = deviceHostName;
    }

    public String getDeviceHostAddress() {
        return deviceHostAddress;
    }

    public void setDeviceHostAddress(String deviceHostAddress) {
        this.deviceHostAddress = deviceHostAddress;
    }

    /** The local renderer that a control point is casting to, or null. */
    public LocalDevice getDevice() {
        return device;
    }

    public DlnaVideoRequest getRequest() {
        return request;
    }

    public void pushRequest(DlnaVideoRequest request) {
        this.request = request;
    }

    /**
     * The renderer started playing what the control point set (any thread): that URI becomes
     * the request and the full-screen player opens on it.
     */
    public void onCastPlaying(LocalDevice device, String uri, int type) {
        main.post(() -> {
            this.device = device;
            DlnaVideoRequest cast = new DlnaVideoRequest();
            cast.setUrl(uri);
            cast.setType(type);
            cast.setAutoStart(true);
            pushRequest(cast);
            getContext().startActivity(new Intent(getContext(), DLNAPlayerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
    }

    /** Stops the renderer's transport (the control point sees it stopped) and ends the session. */
    public void stop() {
        if (device != null) {
            device.getAVTransportService().stop();
        }
        release();
    }

    /** Ends the session: no renderer in use, no request. */
    public void release() {
        device = null;
        request = null;
    }
}
