/*
 * Creates the push service and the chat's queue services in Robolectric before each test, binds
 * each one to the application so that a screen's bindService reaches the created instance, and
 * destroys them after the test. A startService call is only recorded under Robolectric. Subclasses
 * therefore call deliverStarts to pass the recorded start intents to the matching instance.
 */
package com.talvotro.welove.chat;

import android.Manifest;
import android.app.Service;
import android.content.Intent;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.chat.fetch.service.ChatAudioFetchQueueService;
import com.talvotro.welove.chat.upload.service.ChatMediaSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatReadSendQueueService;
import com.talvotro.welove.push.service.PushService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Base of the chat's tests: the chat's services run as Android runs them, one instance each. */
public abstract class ChatServicesTest extends BackendTest {

    /**
     * Keyed by class name, which is how deliverStarts matches a start intent's component.
     */
    private final Map<String, Service> services = new HashMap<>();

    @Before
    public void runTheChatsServices() {
        // Grants storage and audio permissions up front, so code that checks them at runtime goes
        // ahead without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        for (Class<? extends Service> type : Arrays.asList(PushService.class, ChatMessageSendQueueService.class,
                ChatReadSendQueueService.class, ChatMediaSendQueueService.class, ChatAudioFetchQueueService.class)) {
            Service service = Robolectric.buildService(type).create().get();
            Intent bind = new Intent(RuntimeEnvironment.getApplication(), type);
            // Any bind to this component gets the binder from this one instance's onBind, so
            // screens and starts share one service each.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, bind.getComponent(), service.onBind(bind));
            services.put(type.getName(), service);
        }
    }

    /** The services stop with the test, so their queues and the push channel do not run into the next. */
    @After
    public void stopTheChatsServices() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
    }

    /** Hands the start commands the screens sent to the running services. */
    protected void deliverStarts() {
        Intent started;
        // Each call takes one recorded start off the queue, so every start is handed over only
        // once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = services.get(started.getComponent().getClassName());
            if (service != null) {
                // Starts for services not in the map are dropped; each delivery passes flags 0 and
                // start id 1.
                service.onStartCommand(started, 0, 1);
            }
        }
    }
}
