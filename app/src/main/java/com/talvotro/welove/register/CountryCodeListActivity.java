/*
 * Lets the user pick a country and dialing code from a plist raw resource, then returns the choice
 * to the caller. onFragmentInit sets up the list and a cancelable loading dialog, then starts
 * CountryListLoader. The loader fills the countries field in the background, and onPostExecute
 * hands that list to the adapter and hides the dialog. Entries are either section headers (type 1)
 * or country items (type 0). Tapping an item returns its "Country" and "Code" extras with
 * RESULT_OK.
 */
package com.talvotro.welove.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.TopBarStyle;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.util.plist.PListHandler;
import com.talvotro.welove.util.plist.PListParser;
import com.talvotro.welove.util.plist.domain.PList;
import com.talvotro.welove.util.plist.domain.PListArray;
import com.talvotro.welove.util.plist.domain.PListDict;
import com.talvotro.welove.util.plist.domain.PListObject;
import com.talvotro.welove.util.plist.domain.PListObjectType;
import com.talvotro.welove.util.plist.domain.PListString;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 国家列表
 */
public class CountryCodeListActivity extends BaseActivity {
    /**
     * Filled off the main thread by the loader and shown by the adapter only after onPostExecute;
     * the click listener also indexes it by position.
     */
    private List<CountryAdapter.CountryEntry> countries = new ArrayList<CountryAdapter.CountryEntry>();
    private CountryAdapter adapter;
    private ListView countryListView;
    private LoadingDialog loadingDialog;

    @Override
    protected int getMainLayoutId() {

        return R.layout.country_code_list_fragment;
    }

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();

        setCustomCenterText(R.string.str_topbar_title_country_code_list, TopBarStyle.TOP_BAR_TITLE_COLOR, 2, 20.0F);
        setLeftBtnImage(R.drawable.back_btn_style);

        countryListView = (ListView) findViewById(R.id.country_code_list);
        adapter = new CountryAdapter(this);
        countryListView.setAdapter(adapter);
        // Kept off while the list is empty and switched on once loading finishes.
        countryListView.setFastScrollEnabled(false);

        final CountryCodeListActivity activity = this;

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryAdapter.CountryEntry entry = countries.get(position);
                // Header rows (type 1) ignore clicks.
                if (entry.type == 0) {
                    CountryAdapter.CountryItem item = (CountryAdapter.CountryItem) entry;
                    Intent i = new Intent();
                    i.putExtra("Country", item.getCountry());
                    i.putExtra("Code", item.getCode());
                    activity.setResult(Activity.RESULT_OK, i);

                    activity.finish();
                }
            }
        });

        // Cancelling the dialog closes the activity.
        loadingDialog = LoadingDialog.showLoading(this, countryListView, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        new CountryListLoader().execute();
    }

    /**
     * 加载国家
     */
    private boolean loadCountries(List<CountryAdapter.CountryEntry> countries) {

        // A null list is rejected before the resource is opened.
        if (countries == null) {
            return false;
        }

        boolean success = false;
        InputStream clist = null;

        try {
            clist = getResources().openRawResource(R.raw.country_code);
            PListHandler handler = new PListHandler();
            PListParser parser = new PListParser();
            parser.setHandler(handler);
            boolean parsed = false;

            // Parse errors are caught here and turned into a false result; the finally block still
            // closes the stream.
            try {
                parser.parse(clist);
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!parsed) {
                return false;
            }

            PList plist = ((PListHandler) parser.getHandler()).getPlist();
            if (plist == null) {
                return false;
            }

            // If the root is not a dictionary, the cast throws, and the outer catch returns false.
            PListDict root = (PListDict) plist.getRootElement();

            Map<String, PListObject> countryCode = root.getMap();
            if (countryCode == null) {
                return false;
            }

            // Common comes first
            appendSection(countries, "Common", countryCode);

            // Sections are added in the order "Common", then A to Z; a letter with no array in the
            // plist adds nothing.
            for (char letter = 'A'; letter <= 'Z'; letter++) {
                appendSection(countries, String.valueOf(letter), countryCode);
            }
            // Reached even if no section was found, so an empty list still counts as success.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (clist != null) {
                try {
                    clist.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The loader ignores this result, so a failed load just shows whatever entries were added
        // before the failure.
        return success;
    }

    /**
     * 追加国家区域
     *
     * @param countries   国家列表
     * @param headerLabel 表现标签
     * @param root        根节点
     * @return 追加成功：true,失败：false
     */
    private boolean appendSection(List<CountryAdapter.CountryEntry> countries, String headerLabel, Map<String, PListObject> root) {
        PListObject node = root.get(headerLabel);
        if (node == null) {
            return false;
        }

        if (node.getType() != PListObjectType.ARRAY) {
            return false;
        }

        // The header is added before the items, so an empty array still produces a header with no
        // rows under it.
        CountryAdapter.SectionHeader header = new CountryAdapter.SectionHeader();
        header.type = 1;
        header.setLabel(headerLabel);
        countries.add(header);

        PListArray section = (PListArray) node;
        PListObject child;
        for (ListIterator<PListObject> iterator = section.listIterator(); iterator.hasNext(); ) {

            child = iterator.next();
            // Children that are not dictionaries are skipped.
            if (child.getType() == PListObjectType.DICT) {
                PListDict country = (PListDict) child;
                PListString countryName = (PListString) country.getMap().get("Country");
                PListString countryCode = (PListString) country.getMap().get("Code");

                // The "Country" value is used as the name of a string resource in this package,
                // and the item shows that resource's text. A missing key gives null here, and the
                // outer catch in loadCountries absorbs the resulting exception.
                int countryId = getResources().getIdentifier(countryName.getValue(), "string", getPackageName());

                CountryAdapter.CountryItem item = new CountryAdapter.CountryItem();
                item.type = 0;
                item.setCountry(ResourceUtil.getStr(countryId));
                // The "Code" value is stored unchanged.
                item.setCode(countryCode.getValue());

                countries.add(item);
            }
        }

        return true;
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        finish();
    }

    final class CountryListLoader extends AsyncTask {
        private CountryCodeListActivity activity = CountryCodeListActivity.this;

        protected final Object doInBackground(Object[] params) {

            // Runs on a worker thread and appends straight into the activity's list.
            loadCountries(activity.countries);

            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The adapter receives the same list object the background step filled.
            activity.adapter.setEntries(countries);
            activity.adapter.notifyDataSetChanged();
            activity.countryListView.setFastScrollEnabled(true);

            if (activity.loadingDialog != null) {
                LoadingDialog.hideLoading(activity.loadingDialog);
                // Cleared so the dialog is hidden only once.
                activity.loadingDialog = null;
            }
        }
    }
}
