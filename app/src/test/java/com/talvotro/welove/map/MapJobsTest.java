/*
 * Runs the location-picking screens under Robolectric, with the device position supplied as a
 * "latitude,longitude" string in the welove.location system property, which is cleared after each
 * test. The first test goes end to end. It opens the chat's apps grid and checks that the clicked
 * item starts AMapActivity for a result. It then runs the picker, hands the picker's result back
 * to the chat by hand, and polls the chat items until a sent Location carries the server's place
 * name. The other tests build BaiduMapActivity, GoogleMapActivity and BaiduMapPlaceActivity
 * directly and check the texts they show, the results they return or the activity they start.
 */
package com.talvotro.welove.map;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.chat.ChatServicesTest;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.map.amap.AMapActivity;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.SimpleAppsGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a place and sending it from the chat. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends ChatServicesTest {

    /**
     * System properties last for the whole JVM, so clearing here after every test keeps a position
     * set by one test from reaching the next.
     */
    @After
    public void forgetTheStandInLocation() {
        System.clearProperty("welove.location");
    }

    /**
     * Fine location is granted before the activity is built so that it may locate during setup.
     * The looper is idled so that callbacks posted during setup have run before the caller reads
     * any view.
     */
    private static AMapActivity openPicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapActivity picker = Robolectric.buildActivity(AMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void aPlacePickedInTheChatIsSentWithTheNameTheBackendGivesIt() throws Exception {
        // Pairs the logged-in account through the base class helper before the chat is opened.
        pairByCode("map-send.example");
        // The latitude part, 31.2310, is what the picker's result intent is later expected to
        // carry in its latitude extra.
        System.setProperty("welove.location", "31.2310,121.4740");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // The multimedia button makes the apps grid appear somewhere in the window, so find walks
        // the decor view for it. The grid's item at position 2 is then clicked, and the next
        // assertion expects that click to start AMapActivity.
        chat.findViewById(R.id.btn_multimedia).performClick();
        SimpleAppsGridView apps = find((ViewGroup) chat.getWindow().getDecorView());
        GridView grid = (GridView) apps.getChildAt(0);
        grid.getAdapter().getView(2, null, grid).performClick();
        // Robolectric only records started activities, so the picker is built separately below and
        // its result is handed back with receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(AMapActivity.class.getName(), opened.intent.getComponent().getClassName());

        AMapActivity picker = openPicker();
        TextView place = picker.findViewById(R.id.amap_place_name);
        // The place name fills in asynchronously, so each check idles the main looper first to let
        // the answering callback update the TextView.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "Shanghai, Huangpu".equals(place.getText().toString());
        });
        picker.findViewById(R.id.amap_send).performClick();
        // Send must finish the picker and leave a result intent behind for the chat.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(31.2310, result.getDoubleExtra("latitude", 0), 1e-6);

        // Returns the picker's code and intent to the chat against the original request intent, as
        // the system would on finish.
        shadowOf(chat).receiveResult(opened.intent, shadowOf(picker).getResultCode(), result);
        // Each check delivers pending starts and idles the looper. It then passes only when the
        // first Location item in send state 3 carries the server's name. Location items in other
        // states are skipped, and a list without such an item keeps the wait going.
        waitUntil(() -> {
            deliverStarts();
            shadowOf(Looper.getMainLooper()).idle();
            for (Object row : chat.getChatItems()) {
                BaseItem item = (BaseItem) row;
                if (item.baseModel instanceof Location && item.feedBasic.getSendState() == 3) {
                    return "Shanghai, Huangpu".equals(((Location) item.baseModel).name);
                }
            }
            return false;
        });
    }

    @Test
    public void withNoLocationOnTheDeviceNothingCanBeSent() throws Exception {
        loggedIn("ann@map-none.example", "Ann");
        // With the property empty, the picker is expected to show the amap_failed text in its
        // address view and to leave send disabled.
        System.setProperty("welove.location", "");
        AMapActivity picker = openPicker();
        assertEquals(picker.getString(R.string.amap_failed),
                ((TextView) picker.findViewById(R.id.amap_address)).getText().toString());
        assertFalse(picker.findViewById(R.id.amap_send).isEnabled());
    }

    @Test
    public void aPlacePickedOnTheBaiduMapGoesBackWithItsName() throws Exception {
        loggedIn("ann@baidu-map.example", "Ann");
        System.setProperty("welove.location", "31.2310,121.4740");
        // The map activity is built directly rather than through openPicker, so the permission is
        // granted here by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        TextView address = map.findViewById(R.id.address);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The address fills in asynchronously. The check looks only for the city name within
            // it, not for the whole text.
            return address.getText().toString().contains("上海市");
        });
        // Tapping the info window must return result code 11 with the map's own full address as
        // placeName and the picked longitude.
        map.findViewById(R.id.info_window).performClick();
        assertEquals(11, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("中国，上海市，黄浦区", result.getStringExtra("placeName"));
        assertEquals(121.4740, result.getDoubleExtra("longitude", 0), 1e-5);
    }

    @Test
    public void aPlacePickedOnTheGoogleMapGoesBackWithTheBackendsName() throws Exception {
        loggedIn("ann@google-map.example", "Ann");
        System.setProperty("welove.location", "31.2310,121.4740");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Same flow as the previous test, but this map is expected to show and return the server's
        // name instead of a full address.
        GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
        TextView address = map.findViewById(R.id.address);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "Shanghai, Huangpu".equals(address.getText().toString());
        });
        map.findViewById(R.id.info_window).performClick();
        assertEquals(11, shadowOf(map).getResultCode());
        assertEquals("Shanghai, Huangpu", shadowOf(map).getResultIntent().getStringExtra("placeName"));
    }

    @Test
    public void aPlaceIsShownWithWhoWasThere() throws Exception {
        loggedIn("ann@baidu-place.example", "Ann");
        // The user id is the logged-in user's, and the screen is expected to show that user's
        // name, Ann, in its "was here" line. The address_info extra is shown as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapPlaceActivity.class)
                .putExtra("userId", com.talvotro.welove.session.UserSession.getInstance().getUserId())
                .putExtra("latitude", 39.9087).putExtra("longitude", 116.3975).putExtra("address_info", "Tiananmen");
        BaiduMapPlaceActivity place = Robolectric.buildActivity(BaiduMapPlaceActivity.class, intent).setup().get();
        assertEquals("Ann was here", ((TextView) place.findViewById(R.id.position_username)).getText().toString());
        assertEquals("Tiananmen", ((TextView) place.findViewById(R.id.place_name_info)).getText().toString());
        // The browser button must start an activity whose data string holds the intent's latitude
        // and longitude as "q=39.9087,116.3975".
        place.findViewById(R.id.map_broswer_btn).performClick();
        assertTrue(shadowOf(place).getNextStartedActivity().getDataString().contains("q=39.9087,116.3975"));
    }

    /**
     * Depth first. Each child is tested before the search descends into it, so the first
     * SimpleAppsGridView in child order wins. Returns null when the tree holds none.
     */
    private static SimpleAppsGridView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SimpleAppsGridView) {
                return (SimpleAppsGridView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                SimpleAppsGridView found = find((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
