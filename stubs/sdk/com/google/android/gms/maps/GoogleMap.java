package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.Locale;

/**
 * Stand-in for the Google Maps SDK's GoogleMap (a renderer no registry serves here): it draws no
 * tiles, writes the camera's target as text, and tells its listener when the camera has moved.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCameraChangeListener listener;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the camera; once there (the stand-in does not animate) the listener hears it. */
    public void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
        view.setText(String.format(Locale.US, "%.5f, %.5f  zoom %.1f", update.position.target.latitude,
                update.position.target.longitude, update.position.zoom));
        handler.post(() -> {
            if (listener != null) {
                listener.onCameraChange(update.position);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }
}
