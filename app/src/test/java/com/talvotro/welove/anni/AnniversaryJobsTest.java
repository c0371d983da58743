/*
 * Drives the anniversary list, add dialog, detail and edit screens as two paired users of a test
 * server, checking that what one user adds, reorders, deletes, renames or restyles is what the
 * other then sees. Each test first calls paired to create both accounts and their shared space. It
 * then switches the session's access token between myToken and partnerToken to act as either user.
 * The helpers work the screens through their views and dialogs, and idle drains the main looper so
 * a click's queued work has run before the next step. Results that depend on a server reply are
 * awaited with waitUntil.
 */
package com.talvotro.welove.anni;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anniversary jobs through the anniversary screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryJobsTest extends BackendTest {

    /**
     * Tokens of the two accounts made by paired; a test puts one or the other into UserSession to
     * act as that user.
     */
    private String myToken;
    private String partnerToken;

    /** Logs in as a new user paired with a new partner. */
    private void paired(String name) {
        // The space created below pairs the session's current user id with the partner's id, so
        // the session must already belong to the new user at this point.
        myToken = loggedIn(name + "@anni.example", name);
        // The partner is only registered on the server and not logged in on the device; its token
        // is kept so a test can switch to it later.
        Map<String, Object> partner = registerOnServer(name + ".partner@anni.example", "pw", "Partner");
        partnerToken = (String) partner.get("access_token");
        // Creates the shared space directly in the backend and stores its id in the session, so
        // screens opened afterwards load this couple's anniversaries.
        UserSession.getInstance().setLoveSpaceId(server.getBackend().createSpace(UserSession.getInstance().getUserId(),
                ((Number) partner.get("user_id")).longValue()));
    }

    /**
     * Reads items from the list's adapter rather than from laid-out rows, so every item counts
     * even if it would not be visible.
     */
    private static List<AnniversaryDetailResult> shown(AnniversaryActivity list) {
        ListView view = list.findViewById(R.id.anni_list);
        List<AnniversaryDetailResult> items = new java.util.ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            items.add((AnniversaryDetailResult) view.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * Puts a ';' after each text, so two items give "Together;First date;", and one string
     * comparison checks both the content and the order.
     */
    private static String titles(AnniversaryActivity list) {
        StringBuilder sb = new StringBuilder();
        for (AnniversaryDetailResult item : shown(list)) {
            sb.append(item.getText()).append(';');
        }
        return sb.toString();
    }

    /**
     * Runs everything already queued on the main looper, so the work and dialogs posted by a click
     * exist before the test looks for them.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** "Add": the name dialog, then the date picker. */
    private static void add(AnniversaryActivity list, String name, int year, int month, int day) {
        // The add button is expected to open an AlertDialog holding the name field; its positive
        // button then leads to a DatePickerDialog.
        list.findViewById(R.id.anni_add).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.anni_name_edit)).setText(name);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so a month argument of 5 goes in as 4.
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A long press on a row, then one of its actions (0 up, 1 down, 2 delete). */
    private static void rowAction(AnniversaryActivity list, int position, int action) {
        ListView view = list.findViewById(R.id.anni_list);
        // Calls the long-click listener directly with a null view and id 0, so the activity acts
        // on the position alone.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // clickOnItem picks the menu entry by its index, so action must match the order of the row
        // menu.
        shadowOf(menu).clickOnItem(action);
        idle();
    }

    /** Two added anniversaries show with their day counts for both; one moves up, one is deleted. */
    @Test
    public void addsReordersAndDeletesAnniversariesThePartnerSees() throws Exception {
        paired("ann");
        AnniversaryActivity list = Robolectric.setupActivity(AnniversaryActivity.class);
        // A new space's list already holds one entry, "Together", before anything is added.
        waitUntil(() -> titles(list).equals("Together;"));
        add(list, "First date", 2020, 5, 20);
        waitUntil(() -> titles(list).equals("Together;First date;"));
        add(list, "Trip", 2021, 8, 1);
        waitUntil(() -> titles(list).equals("Together;First date;Trip;"));
        // Row 1 is "First date" on 20 May 2020, so its day count is expected to exceed 365 because
        // that date lies more than a year in the past.
        assertTrue(shown(list).get(1).getDaysCount() > 365);

        // With the partner's token, the next activity loads the list as the partner, which shows
        // that the server shares the additions.
        UserSession.getInstance().setAccessToken(partnerToken);
        AnniversaryActivity partners = Robolectric.setupActivity(AnniversaryActivity.class);
        waitUntil(() -> titles(partners).equals("Together;First date;Trip;"));
        // Builds row 1's view from the adapter to check that its days label is the anni_days_since
        // string filled with that item's count.
        TextView days = (TextView) ((ListView) partners.findViewById(R.id.anni_list)).getAdapter()
                .getView(1, null, partners.findViewById(R.id.anni_list)).findViewById(R.id.anni_item_days);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.anni_days_since, shown(partners).get(1).getDaysCount()),
                days.getText().toString());

        // Back to the first user, because the row actions send their changes under the session's
        // token.
        UserSession.getInstance().setAccessToken(myToken);
        // Moving row 2 ("Trip") up swaps it with "First date". The new order is asserted at once,
        // with no wait.
        rowAction(list, 2, 0);
        assertEquals("Together;Trip;First date;", titles(list));
        // Row 1 sits just below "Together"; moving it up leaves the order as it was, so "Together"
        // stays first.
        rowAction(list, 1, 0);
        assertEquals("Together;Trip;First date;", titles(list));
        // The delete action asks for confirmation, and the positive button of that dialog sends
        // the delete.
        rowAction(list, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Unlike the reorders, the removal is awaited before the list is checked.
        waitUntil(() -> titles(list).equals("Together;Trip;"));

        UserSession.getInstance().setAccessToken(partnerToken);
        // A fresh activity as the partner must show both the reorder and the deletion, so both
        // were stored on the server.
        AnniversaryActivity again = Robolectric.setupActivity(AnniversaryActivity.class);
        waitUntil(() -> titles(again).equals("Together;Trip;"));
    }

    /** Errors: an empty name is refused in the add dialog and on the edit screen, nothing is sent. */
    @Test
    public void refusesAnEmptyName() throws Exception {
        paired("bea");
        AnniversaryActivity list = Robolectric.setupActivity(AnniversaryActivity.class);
        waitUntil(() -> titles(list).equals("Together;"));
        list.findViewById(R.id.anni_add).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Presses the positive button with the name field left empty.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String empty = RuntimeEnvironment.getApplication().getString(R.string.anni_name_empty);
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        // Besides the toast, the latest dialog must not be a date picker, so the flow stopped
        // before asking for a date.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        // Opened without an intent; a title of only spaces must be refused just like an empty one.
        AnniversaryEditActivity edit = Robolectric.setupActivity(AnniversaryEditActivity.class);
        ((EditText) edit.findViewById(R.id.anni_edit_title)).setText("  ");
        edit.findViewById(R.id.anni_edit_save).performClick();
        assertEquals(empty, ShadowToast.getTextOfLatestToast());
        // The screen is still open, so the refused save did not finish it.
        assertFalse(edit.isFinishing());
    }

    /** The detail counts the days, its edit renames it, a new background reaches the partner's detail. */
    @Test
    public void opensEditsAndChangesTheBackground() throws Exception {
        paired("cat");
        AnniversaryActivity list = Robolectric.setupActivity(AnniversaryActivity.class);
        add(list, "Wedding", 2022, 6, 1);
        // Two items: "Together" plus the new "Wedding" at position 1.
        waitUntil(() -> shown(list).size() == 2);
        ((ListView) list.findViewById(R.id.anni_list)).performItemClick(null, 1, 0);
        // The click only records the started intent; the test builds the detail activity itself
        // from it.
        Intent open = shadowOf(list).getNextStartedActivity();
        AnniversaryDetailActivity detail = Robolectric.buildActivity(AnniversaryDetailActivity.class, open).setup().get();
        waitUntil(() -> "Wedding".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));

        detail.findViewById(R.id.edit_btn).performClick();
        // The edit screen is started for a result, and its intent is kept so RESULT_OK can be
        // delivered back below.
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        AnniversaryEditActivity edit = Robolectric.buildActivity(AnniversaryEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.anni_edit_title)).setText("Our wedding");
        edit.findViewById(R.id.anni_edit_save).performClick();
        // Waiting for the edit screen to finish makes sure the save has completed before the
        // detail screen is told.
        waitUntil(edit::isFinishing);
        // Delivering RESULT_OK makes the detail screen reload, after which its title shows the new
        // name.
        shadowOf(detail).receiveResult(editIntent, android.app.Activity.RESULT_OK, null);
        waitUntil(() -> "Our wedding".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));

        // A 40x30 solid red PNG in the cache dir serves as the picked image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        detail.findViewById(R.id.change_bg_btn).performClick();
        // The picker is started for a result; answering with a file Uri plays the user's choice of
        // that image.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The id is read from the first user's list, row 1, which is the anniversary being shown.
        long id = shown(list).get(1).getAnniversaryId();
        android.content.SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("anniversary_detail", 0);
        // The detail screen records the background under "bg_<id>" in the "anniversary_detail"
        // preferences, and the same value must be that anniversary's bg_img on the server.
        waitUntil(() -> kept.contains("bg_" + id));
        assertEquals(kept.getString("bg_" + id, null), bgOnServer(id));

        UserSession.getInstance().setAccessToken(partnerToken);
        // The detail screen keeps the image at files/anni_bg/<id>.jpg; deleting it and clearing
        // the preferences forces the partner's detail to fetch the background from the server.
        File file = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "anni_bg"), id + ".jpg");
        file.delete();
        kept.edit().clear().commit();
        // Reuses the same open intent, so the partner's detail shows the same anniversary.
        AnniversaryDetailActivity partners = Robolectric.buildActivity(AnniversaryDetailActivity.class, open).setup().get();
        waitUntil(file::exists);
        // A red channel above 200 at pixel (5,5) shows that the fetched file is the red image,
        // allowing for JPEG loss.
        assertTrue(Color.red(android.graphics.BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5)) > 200);
    }

    /** The anniversary's bg_img in the partner's list on the server, or null. */
    @SuppressWarnings("unchecked")
    private String bgOnServer(long id) throws Exception {
        // Queries v5/anniversary/list with the partner's token, so a match shows the partner's
        // view of the change.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl()
                + "v5/anniversary/list?access_token=" + partnerToken).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            // Gson turns the JSON into maps and lists with numbers as Double, hence the Number
            // cast on anniversary_id.
            Map<String, Object> reply = new com.google.gson.Gson().fromJson(new String(in.readAllBytes(), "UTF-8"), Map.class);
            for (Map<String, Object> item : (List<Map<String, Object>>) reply.get("anniversaries")) {
                if (((Number) item.get("anniversary_id")).longValue() == id) {
                    return (String) item.get("bg_img");
                }
            }
        }
        // Also returned when no anniversary in the list has the id.
        return null;
    }
}
