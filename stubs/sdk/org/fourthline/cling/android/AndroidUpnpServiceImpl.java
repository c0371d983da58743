// Stand-in for cling's (org.fourthline.cling, not served by a registry) AndroidUpnpServiceImpl:
// the bound UPnP service with its registry, and the control endpoint of the newest local
// renderer. It takes the AVTransport's SOAP actions SetAVTransportURI, Play and Stop (POST any
// path, header SOAPAction "urn:schemas-upnp-org:service:AVTransport:1#ACTION") on the port of the
// system property welove.upnp.port (default 49152). No SSDP discovery or device description.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.impl.AVTransportService;

public class AndroidUpnpServiceImpl extends Service {

    private static final String TAG = "AndroidUpnpService";
    private final Registry registry = new Registry();
    private volatile ServerSocket server;

    private class LocalBinder extends Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return registry;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Thread listener = new Thread(this::listen, "upnp-control");
        listener.setDaemon(true);
        listener.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        try {
            // Only the control socket is closed here, which makes the blocked accept in listen
            // throw and ends its thread; the registry and its devices are left as they are,
            // whereas cling's service shuts its whole UPnP stack down in onDestroy.
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        super.onDestroy();
    }

    private void listen() {
        try (ServerSocket socket = new ServerSocket(Integer.getInteger("welove.upnp.port", 49152))) {
            server = socket;
            while (true) {
                try (Socket client = socket.accept()) {
                    answer(client.getInputStream(), client.getOutputStream());
                } catch (RuntimeException e) {
                    Log.w(TAG, "control request failed", e);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "control endpoint closed: " + e);
        }
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        String action = "";
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("soapaction:")) {
                action = line.substring(line.indexOf('#') + 1).replace("\"", "").trim();
            } else if (lower.startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; read += n) {
        }
        String text = new String(body, StandardCharsets.UTF_8);
        List<LocalDevice> devices = registry.getLocalDevices();
        int error = devices.isEmpty() ? 501 : 0;
        if (error == 0) {
            // Every action goes to the most recently registered local device's AVTransport
            // service, whatever path was posted and whatever InstanceID the body names, whereas
            // cling sends a control request to the device and service its control URL addresses
            // and passes the InstanceID on.
            AVTransportService service = devices.get(devices.size() - 1).getAVTransportService();
            if (action.equals("SetAVTransportURI")) {
                service.setAVTransportURI(element(text, "CurrentURI"), element(text, "CurrentURIMetaData"));
            } else if (action.equals("Play")) {
                service.play(element(text, "Speed"));
            } else if (action.equals("Stop")) {
                service.stop();
            } else {
                error = 401;
            }
        }
        String envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + (error == 0 ? "<u:" + action + "Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"/>"
                : "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError"
                + " xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + error + "</errorCode></UPnPError></detail></s:Fault>")
                + "</s:Body></s:Envelope>";
        byte[] reply = envelope.getBytes(StandardCharsets.UTF_8);
        out.write(((error == 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 500 Internal Server Error")
                + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: " + reply.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(reply);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    /** The unescaped text of the argument element NAME (any prefix), or "" when absent. */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</", Pattern.DOTALL).matcher(xml);
        return !m.find() ? "" : m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&").trim();
    }
}
