/*
 * Lets the user pick a province, then a city, then a district from the local area table, and
 * returns the three picks to the caller as the activity result. One RecyclerView and one
 * AreaAdapter serve all three levels. Each level is queried in doAsync on the scheduler keyed
 * "welove_userid.db", and its main-thread completion swaps the adapter's rows and click listener,
 * so a tap on a row starts the next level's query. The selection fields fill in order, and the
 * final district tap reads all three. Each result extra holds "id#name".
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shop.adapter.AreaAdapter;
import com.talvotro.welove.shop.dao.Area;
import com.talvotro.welove.shop.dao.AreaDao;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

import java.util.List;

public class CityChooseActivity extends ScreenLockBaseActivity {

    /**
     * Result extra keys; each value is the chosen area's id and name joined by "#", e.g. an area
     * with id 12 gives "12#" followed by its name.
     */
    public static final String INTENT_EXTRA_PROVINCE = "INTENT_EXTRA_PROVINCE";
    public static final String INTENT_EXTRA_CITY = "INTENT_EXTRA_CITY";
    public static final String INTENT_EXTRA_DISTRICT =  "INTENT_EXTRA_DISTRICT";

    private RelativeLayout placeSetLayout;
    private TextView placeSetText;
    private RecyclerView cityList;
    private AreaDao areaDao ;
    private AreaAdapter areaAdapter;

    /**
     * Set in the order province, city, district by the row click listeners; each later handler
     * reads the earlier fields, which are non-null by then because a list level is only reachable
     * through a tap on the level above.
     */
    private Area selectedProvince;
    private Area selectedCity;
    private Area selectedDistrict;



            @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose_layout);

        initToolbar();
        placeSetLayout = (RelativeLayout) findViewById(R.id.city_choose_place_set);
        placeSetText =  (TextView)findViewById(R.id.city_choose_place_set_text);
        cityList = (RecyclerView) findViewById(R.id.ab_city_choose_list);

        // Hidden until a province is tapped; the row listeners then show the path chosen so far.
        placeSetLayout.setVisibility(View.GONE);

        areaDao = new AreaDao();
        // The province rows are loaded off the main thread, and the adapter is only created when
        // the result arrives, so the list is empty and areaAdapter is null until then.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

            @Override
            protected Object doAsync() {
                return queryProvinces();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                handleProvinces((List<Area>) result);
            }

            protected List<Area> queryProvinces() {
                // Level 1 under parent 0 gives the top rows; cities and districts are queried with
                // levels 2 and 3 under the parent's id.
                return areaDao.queryAreas(1, 0);
            }

            protected void handleProvinces(final List<Area> provinces) {
                areaAdapter = new AreaAdapter(CityChooseActivity.this, provinces);
                areaAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // This listener captures the provinces list, so position indexes the same
                        // list the adapter is showing.
                        selectedProvince = provinces.get(position);
                        placeSetLayout.setVisibility(View.VISIBLE);
                        placeSetText.setText(selectedProvince.getName());
                        loadCities(selectedProvince.getId());
                    }
                });

                // Change animations are turned off so rows redrawn after notifyDataSetChanged
                // replaces the list do not play a change animation.
                if(cityList.getItemAnimator() instanceof  SimpleItemAnimator){
                    ((SimpleItemAnimator)cityList.getItemAnimator()).setSupportsChangeAnimations(false);
                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(CityChooseActivity.this, LinearLayoutManager.VERTICAL, false);
                cityList.setLayoutManager(layoutManager);
                cityList.setAdapter(areaAdapter);
            }
        });

    }

    /**
     * Uses the layout's toolbar as the action bar when present and shows the back indicator;
     * onOptionsItemSelected finishes on the home id.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ab_shop_choose_place);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reached only from a province tap; replaces the rows with that province's cities in the same
     * adapter.
     */
    private void loadCities(final int provinceId){
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

            @Override
            protected Object doAsync() {
                return queryCities();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                handleCities((List<Area>) result);
            }

            protected List<Area> queryCities() {
                return areaDao.queryAreas(2, provinceId);
            }

            protected void handleCities(final List<Area> list) {
                // The listener has to be replaced after the new rows, since the old one indexes
                // into the province list.
                areaAdapter.setAreas(list);
                areaAdapter.notifyDataSetChanged();
                areaAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        selectedCity = list.get(position);
                        // The label grows with each pick, e.g. province "A" then city "B" shows
                        // "A/B".
                        placeSetText.setText(selectedProvince.getName()+"/"+selectedCity.getName());
                        loadDistricts(selectedCity.getId());
                    }
                });
            }
        });
    }


    /**
     * Last step: shows the districts under cityId plus one extra entry, and a tap on any row
     * finishes with the result.
     */
    private void loadDistricts(final int cityId){
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

            @Override
            protected Object doAsync() {
                return queryDistricts();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                handleDistricts((List<Area>) result);
            }

            protected List<Area> queryDistricts() {
                return areaDao.queryAreas(3, cityId);
            }

            protected void handleDistricts(final List<Area> list) {
                //自己加一个“其他”的选项
                Area otherArea = new Area();
                // The extra entry gets parent cityId, level 3 and the fixed id 999999, so it is
                // returned in the same "id#name" form as a real district.
                otherArea.setParentId(cityId);
                otherArea.setName("其他");
                otherArea.setLevel(3);
                otherArea.setId(999999);
                list.add(otherArea);

                areaAdapter.setAreas(list);
                areaAdapter.notifyDataSetChanged();
                areaAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes this list, which includes the extra entry as its last
                        // row.
                        selectedDistrict = list.get(position);

                        Intent dataIntent = new Intent();
                        dataIntent.putExtra(INTENT_EXTRA_PROVINCE, selectedProvince.getId()+"#"+selectedProvince.getName());
                        dataIntent.putExtra(INTENT_EXTRA_CITY, selectedCity.getId()+"#"+selectedCity.getName());
                        dataIntent.putExtra(INTENT_EXTRA_DISTRICT, selectedDistrict.getId()+"#"+selectedDistrict.getName());

                        // Leaving through the home button finishes without setResult, so the
                        // caller then gets no extras.
                        setResult(Activity.RESULT_OK, dataIntent);
                        finish();
                    }
                });
            }
        });
    }
}
