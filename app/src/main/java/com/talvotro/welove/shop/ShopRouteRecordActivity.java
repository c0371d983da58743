/*
 * Shows the tracking history of one shipped package. onCreate reads the package id, mail number
 * and courier name from the launching intent, attaches a vertical list whose adapter shares the
 * activity's routeRecords list, and then sends a single status request. On success the returned
 * records are appended to that shared list, the adapter is told to redraw, and the header is
 * filled with the courier name, number, icon and phone. On failure an error-handler chain reports
 * a generic message. The destroyed flag, set in onDestroy, makes both callbacks return early, so a
 * late response never touches views or the dialog after teardown.
 */
package com.talvotro.welove.shop;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.databinding.AbShopRouteRecordLayoutBinding;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.model.receive.shop.RouteRecord;
import com.talvotro.welove.model.receive.shop.ShopRouteReceive;
import com.talvotro.welove.model.send.shop.ShopRouteSend;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ShopRouteRecordActivity extends ScreenLockBaseActivity {
    /**
     * Intent extra keys read in onCreate; the package id is read as a long and the other two as
     * strings.
     */
    public static String PACKAGE_ID = "package_id";
    public static String MAIL_NO = "mail_no";
    public static String MAIL_COMPANY = "mail_company";

    private AbShopRouteRecordLayoutBinding binding;
    /**
     * Owned by the activity and handed by reference to the adapter, so an addAll here is exactly
     * what the adapter displays; it starts empty, giving zero rows until the response arrives.
     */
    private List<RouteRecord> routeRecords = new ArrayList<>();
    private RouteRecordAdapter adapter;
    /**
     * Created lazily on the first showLoading call, so it can still be null when hideLoading runs;
     * hideLoading checks for that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set in onDestroy; both HTTP callbacks test it first and return without touching any view.
     */
    private boolean destroyed;

    private long packageId;
    private String mailNo;
    private String mailCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.ab_shop_route_record_layout);
        setupToolbar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recordList.setLayoutManager(layoutManager);
        // The adapter must get the same list instance that the success callback fills; a copy
        // would stay empty.
        adapter = new RouteRecordAdapter(routeRecords);
        binding.recordList.setAdapter(adapter);

        // A missing extra yields 0 for the id and null for either string, and these values are
        // sent in the request as they are.
        packageId = getIntent().getLongExtra(PACKAGE_ID, 0L);
        mailNo = getIntent().getStringExtra(MAIL_NO);
        mailCompany = getIntent().getStringExtra(MAIL_COMPANY);

        // Runs after the adapter is attached, so the success callback can notify it.
        requestRouteRecords(packageId, mailNo, mailCompany);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ab_shop_express_record_detail);
            setSupportActionBar(toolbar);
        }

        // Read back from the activity rather than from toolbar, so the up arrow is still
        // configured when no toolbar view was found but a support action bar exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this screen; the item is still passed to super, and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so a callback arriving during or after teardown is ignored; the
        // dialog is then dismissed so it does not outlive the window.
        destroyed = true;
        hideLoading();
        super.onDestroy();
    }

    private void requestRouteRecords(long packageId, String mailNo, final String mailCompany) {
        showLoading();

        // The path string selects the server endpoint; the request carries the id, mail number and
        // courier name taken from the intent.
        ShopRouteSend shopRouteSend = new ShopRouteSend("/v5/shop/getmailstatus");
        shopRouteSend.setPackageId(packageId);
        shopRouteSend.setMailNo(mailNo);
        shopRouteSend.setMailCompany(mailCompany);

        HttpManager.getInstance(getApplication()).request(shopRouteSend, ShopRouteReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                // The response can arrive after the activity is destroyed; in that case the result
                // is dropped without using binding or adapter.
                if (destroyed) {
                    return;
                }
                hideLoading();

                // The cast holds because ShopRouteReceive.class was passed as the response type to
                // request.
                ShopRouteReceive receive = (ShopRouteReceive) baseReceive;
                // Appends rather than replaces; the list is filled only here, once per onCreate.
                routeRecords.addAll(receive.getData());
                adapter.notifyDataSetChanged();

                binding.mailCompanyText.setText(mailCompany);
                binding.mailNoText.setText(mailNo);
                // Well-known couriers use a bundled icon and hotline, others come from the server
                if (mailCompany.contains("顺丰")) {
                    binding.companyIcon.setImageResource(R.drawable.express_icon_sf);
                    binding.companyPhoneText.setText("95338");
                } else if (mailCompany.contains("圆通")) {
                    binding.companyIcon.setImageResource(R.drawable.express_icon_yt);
                    binding.companyPhoneText.setText("95554");
                } else {
                    // For any other courier, the icon is the first URL that ProxyServerUtils
                    // derives from the server's icon value, and the hotline is the server's phone
                    // value.
                    ImageLoaderManager.get().displayImage(ProxyServerUtils.getImageUrls(receive.getCompanyIcon()).get(0), binding.companyIcon, 0, 0);
                    binding.companyPhoneText.setText(receive.getCompanyPhone());
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                if (destroyed) {
                    return;
                }
                hideLoading();

                // Builds a three-link chain: ErrorHandler passes to the activity context, which
                // passes to a handler holding the generic request-error string; handleError starts
                // at the head.
                ErrorHandler errorHandler = new ErrorHandler();
                ActivityErrorContext errorContext = new ActivityErrorContext(ShopRouteRecordActivity.this);
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                errorHandler.setNext(errorContext);
                errorContext.setNext(errorMessage);
                errorHandler.handleError(httpError);

            }
        });

    }

    /**
     * The loading text comes from a string resource, and setCancelable(true) lets the user dismiss
     * the dialog while the request runs.
     */
    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.showLoading();
    }

    private void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Draws each RouteRecord as a row with a dot, a text line and a time. The row at position 0
     * gets a distinct dot, a smaller top margin and dark text, and every other row is gray.
     */
    private class RouteRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<RouteRecord> records = new ArrayList<>();

        public RouteRecordAdapter(List<RouteRecord> routeRecords) {
            records = routeRecords;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout_ attributes on the item's root are not
            // applied and the row gets the RecyclerView's default layout params.
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ab_shop_route_record_item, null);
            return new RouteRecordViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RouteRecordViewHolder recordViewHolder = (RouteRecordViewHolder) holder;
            // Both branches set every styled property because holders are recycled: a holder first
            // bound to row 0 and later to row 3 must be switched back to gray. For example, row 0
            // gets a 12 dp top margin and #444444 text, while row 1 gets 18 dp and #b0b0b0.
            if (position == 0) {
                ((RelativeLayout.LayoutParams) recordViewHolder.dotView.getLayoutParams()).topMargin = DensityUtil.dip2px(12);
                recordViewHolder.dotView.setImageResource(R.drawable.shop_route_record_dot);
                recordViewHolder.contentView.setTextColor(Color.parseColor("#444444"));
                recordViewHolder.timestampView.setTextColor(Color.parseColor("#444444"));
            } else {
                ((RelativeLayout.LayoutParams) recordViewHolder.dotView.getLayoutParams()).topMargin = DensityUtil.dip2px(18);
                recordViewHolder.dotView.setImageResource(R.drawable.oval_gray_6dp);
                recordViewHolder.contentView.setTextColor(Color.parseColor("#b0b0b0"));
                recordViewHolder.timestampView.setTextColor(Color.parseColor("#b0b0b0"));
            }

            // Null entries are skipped; only a non-null record sets the content and time text.
            RouteRecord routeRecord = records.get(position);
            if (routeRecord != null) {
                recordViewHolder.contentView.setText(routeRecord.getContext());
                recordViewHolder.timestampView.setText(routeRecord.getFtime());
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list instead of throwing.
            return records == null? 0 : records.size();
        }

        public class RouteRecordViewHolder extends RecyclerView.ViewHolder{
            protected ImageView dotView;
            protected TextView contentView;
            protected TextView timestampView;

            public RouteRecordViewHolder(View itemView) {
                super(itemView);

                // The item layout must define record_dot, record and timestamp with these view
                // types, or the casts fail or later calls hit null.
                dotView = (ImageView) itemView.findViewById(R.id.record_dot);
                contentView = (TextView) itemView.findViewById(R.id.record);
                timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            }
        }
    }

}
