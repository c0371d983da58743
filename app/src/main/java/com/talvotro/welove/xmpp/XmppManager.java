package com.talvotro.welove.xmpp;

import android.content.Context;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.push.ConnectionStarter;

/**
 * The app-wide side of the XMPP connection: once the XMPP service runs, start arms the periodic
 * connection check ({@link ConnectionStarter}), which each check then re-arms. Starting again
 * changes nothing.
 */
public final class XmppManager {

    private static XmppManager instance;
    private boolean started;

    private XmppManager() {
    }

    public static synchronized XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        Context context = AppContext.get().getContext();
        if (context == null) {
            return;
        }
        started = true;
        ConnectionStarter.start(context);
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
