/*
 * Shows an order confirmation screen for one shop item passed in the launching Intent, lets the
 * user pick delivery addresses in a one-package or two-package mode and a courier, then submits
 * the order and starts payment. Address picks come back through onActivityResult, which calls
 * requestPostage to refresh the courier list, fee and total. packageNum, the three address fields,
 * mailInfos and selectedMailIndex are the shared state the submit button reads to build the buy
 * request. After the buy request a SimplePayDialog starts WeChat or Alipay payment, and results
 * from onResume or AlipayPayTask go to handlePayResult, which confirms with the server and opens
 * the success screen or a failure prompt. PendingShopOrderCache maps order ids to purchase ids and
 * blocks a repeat payment of the same purchase within ten minutes.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ActionReporter;
import com.talvotro.welove.api.ApiRequestListener;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.dialog.SimplePayDialog;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.databinding.AbShopOrderDetailLayoutBinding;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.http.HttpManager.HttpCallback;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorContent;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.PayOrderSignReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.model.receive.shop.ShopMailInfos;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.model.receive.shop.ShopOrderPostageReceive;
import com.talvotro.welove.model.send.pay.PayOrderSignSend;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.model.send.shop.ShopOrderBuySend;
import com.talvotro.welove.model.send.shop.ShopOrderPostageSend;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shop.adapter.MailInfoAdapter;
import com.talvotro.welove.shop.adapter.MailItem;
import com.talvotro.welove.shop.cache.PendingShopOrderCache;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.AliOrderGenerator;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.mta.MTAReportUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Description:商城-下单界面
 */

public class ShopOrderDetailActivity extends ScreenLockBaseActivity{

    /**
     * Keys for the launch extras read in onCreate; the two SHOP_CHOOSE_ADDRESS keys are extras
     * that ShopAddrManagerActivity is expected to return, read in onActivityResult.
     */
    public static final String SHOP_GOODS_DETAIL = "shop_goods_detail";
    public static final String SHOP_BUY_COUNT = "shop_buy_count";
    public static final String GOODS_DETAIL = "goods_detail";
    public static final String MALE_GOODS_DETAIL = "male_goods_detail";
    public static final String FEMALE_GOODS_DETAIL = "female_goods_detail";
    public static final String SHOP_CHOOSE_ADDRESS = "shop_choose_address";
    public static final String SHOP_CHOOSE_ADDRESS_LIST = "shop_choose_address_list";

    /**
     * Request codes for ShopOrderBuyActivity: REQUEST_CODE_BUY_SUCCESS after the success screen
     * returns, REQUEST_CODE_SHOP_DETAIL after a cancel or failed payment; a
     * REQUEST_CODE_SHOP_DETAIL result finishes this screen.
     */
    public static final int REQUEST_CODE_BUY_SUCCESS = 210;
    public static final int REQUEST_CODE_SHOP_DETAIL = 211;

    /**
     * Generated binding for ab_shop_order_detail_layout; every view access in this class goes
     * through it.
     */
    private AbShopOrderDetailLayoutBinding binding;
    /**
     * Goods passed in by the caller; onCreate uses it right away, so the launch extras must
     * contain it.
     */
    private ShopGoodsDetailReceive goodsDetailReceive;
    /**
     * Null until the buy request succeeds; onPlatformCancelled, onPaySucceeded and the failure
     * prompt's confirm all change its status and forward it.
     */
    private ShopOrderBuyReceive buyReceive;
    /**
     * Number of units ordered; multiplied by the unit price in computeTotalPrice and sent as the
     * buy request's num.
     */
    private int buyCount;
    /**
     * goodsDetail is used when the goods mail type is 1, the male and female strings otherwise,
     * both for display and for the buy request.
     */
    private String goodsDetail;
    private String maleGoodsDetail, femaleGoodsDetail;
    /**
     * singleAddress is used only when packageNum is 1; maleAddress and femaleAddress only when it
     * is 2. A null field means no address has been chosen for that card.
     */
    private ShopAddressDetail singleAddress, maleAddress, femaleAddress;

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * MALE_ADDRESS_REQUEST_CODE is also used for the single address in one-package mode, because
     * that mode shows its address in the male card.
     */
    public static final int MALE_ADDRESS_REQUEST_CODE = 120;
    public static final int FEMALE_ADDRESS_REQUEST_CODE = 121;

    /**
     * Courier options, first from the goods' extra mail info, then replaced by every postage
     * response; selectedMailIndex indexes into it.
     */
    private List<ShopMailInfos> mailInfos;
    /**
     * Kept across postage responses and reset to 0 only when a new list is too short for it.
     */
    private int selectedMailIndex = 0;
    private MailInfoAdapter mailInfoAdapter;

    /**
     * Also sent to the server as the package count in postage requests.
     */
    private int packageNum = 1; //1:一起送, 2:分开送

    /**
     * Always two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat priceFormat;

    public ShopOrderDetailActivity() {
        priceFormat = new DecimalFormat("0.00");
    }

    /**
     * Reads the goods, count and detail strings from the extras, then builds the address, mail and
     * goods sections before wiring the pay button. initAddressViews and initMailViews both read
     * the goods' extra mail info, so goodsDetailReceive must be set before they run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.ab_shop_order_detail_layout);
        setupToolbar();

        Bundle bundle = this.getIntent().getExtras();
        goodsDetailReceive = (ShopGoodsDetailReceive) bundle.getSerializable(SHOP_GOODS_DETAIL);
        buyCount = bundle.getInt(SHOP_BUY_COUNT);
        goodsDetail = bundle.getString(GOODS_DETAIL);
        maleGoodsDetail = bundle.getString(MALE_GOODS_DETAIL);
        femaleGoodsDetail = bundle.getString(FEMALE_GOODS_DETAIL);

        // Logs an analytics event carrying the goods id for each opened order screen.
        FlurryUtil.logEvent("event_shopping_general_order", "param_goods_id", String.valueOf(goodsDetailReceive.getGoodsId()));

        initAddressViews();
        initMailViews();
        showGoodsInfo();

        //submit order and goto pay
        setupPayButton();

        // Taps on blank areas of the scroll view, container or root hide the soft keyboard that
        // the note field opens.
        HideKeyboardClickListener listener = new HideKeyboardClickListener();
        binding.scrollView.setOnClickListener(listener);
        binding.container.setOnClickListener(listener);
        binding.rootView.setOnClickListener(listener);
    }

    /**
     * Uses the root view's window token; does nothing when the input method service is
     * unavailable.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.rootView.getWindowToken(), 0, null);
        }
    }

    /**
     * Uses the layout's toolbar as the action bar when present and shows a custom back arrow; the
     * arrow's click is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ab_shop_order_detail_confirm);
            setSupportActionBar(toolbar);
        }

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Picks up any payment result stored under WXPAY_RESULT or ALIPAY_RESULT while this screen was
     * away; handlePayResult clears each stored value first, so a stored result is handled only
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String wxResult = AppSettings.getInstance().getPayResult(4, "WXPAY_RESULT");
        if(wxResult != null)
            handlePayResult(wxResult, "WXPAY_RESULT");

        String alipayResult = AppSettings.getInstance().getPayResult(4, "ALIPAY_RESULT");
        if(alipayResult != null)
            handlePayResult(alipayResult, "ALIPAY_RESULT");
    }

    /**
     * The up arrow finishes the screen; the item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches returns from the address manager, the success screen (140) and
     * ShopOrderBuyActivity. The address manager returns the full address list even on cancel, so
     * the cards are re-checked against it in case addresses were edited or deleted there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MALE_ADDRESS_REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){ //save, 更新地址
                if(packageNum == 1){ //一起送
                    singleAddress = (ShopAddressDetail) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS);
                    // In one-package mode a new pick is shown at once and postage is asked for
                    // with only one address id; the second id argument is ignored in that mode.
                    showAddress(-1, singleAddress);
                    requestPostage(singleAddress.getAddressId(), 0);
                }else if(packageNum == 2){ //分开送
                    maleAddress = (ShopAddressDetail) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS);
                    showAddress(1, maleAddress);

                    // The address manager's current list of addresses, used to refresh the other
                    // card.
                    List<ShopAddressDetail> detailList = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                    // Postage needs both addresses in two-package mode, so until a female address
                    // exists only the male card changes. When it exists, the female card is
                    // re-validated against the returned list.
                    if(femaleAddress != null){
                        requestPostage(maleAddress.getAddressId(), femaleAddress.getAddressId());
                        //更新地址列表
                        updateAddressList(0, detailList);
                    }
                }
            }else if(resultCode == Activity.RESULT_CANCELED){
                // Cancel changes no selection but re-validates every visible card: the single card
                // in one-package mode, both cards in two-package mode.
                List<ShopAddressDetail> detailList = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                if(packageNum == 1){
                    updateAddressList(-1, detailList);
                }else if(packageNum == 2){
                    updateAddressList(1, detailList);
                    updateAddressList(0, detailList);
                }
            }
        }else if(requestCode == FEMALE_ADDRESS_REQUEST_CODE){ //分开送
            if(resultCode == Activity.RESULT_OK){
                // Same as the male branch but mirrored: postage is asked for only once a male
                // address also exists, and then the male card is re-validated.
                femaleAddress = (ShopAddressDetail) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS);
                showAddress(0, femaleAddress);

                List<ShopAddressDetail> detailList = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                if(maleAddress != null){
                    requestPostage(maleAddress.getAddressId(), femaleAddress.getAddressId());
                    updateAddressList(1, detailList);
                }
            }else if(resultCode == Activity.RESULT_CANCELED){
                List<ShopAddressDetail> detailList = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                if(packageNum == 1){
                    updateAddressList(-1, detailList);
                }else if(packageNum == 2){
                    updateAddressList(1, detailList);
                    updateAddressList(0, detailList);
                }
            }
        }else if(requestCode == 140){
            this.buyReceive.setStatus(2);
            Intent intent = new Intent(ShopOrderDetailActivity.this, ShopOrderBuyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shop_order_buy", buyReceive);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_BUY_SUCCESS);
            finish();
        }else if(requestCode == ShopOrderDetailActivity.REQUEST_CODE_SHOP_DETAIL){
            finish();
        }
    }

    /**
     * The parameter shadows the packageNum field and selects a card: 1 male, 0 female, anything
     * else the single card. A stored address is replaced by the list entry with the same id, or
     * cleared when no entry matches or the list is null or empty. Example: stored male id 7 and
     * list ids 3 and 7 gives the fresh entry 7; a list with only id 3 resets the male card and
     * sets maleAddress to null.
     */
    private void updateAddressList(int packageNum, List<ShopAddressDetail> detailList) {
        ShopAddressDetail detail;
        if(packageNum == 1){ //男生单个地址
            detail = maleAddress;
        }else if(packageNum == 0){ //女生单个地址
            detail = femaleAddress;
        }else{ //一起送 单个地址
            detail = singleAddress;
        }
        if(detailList != null && detailList.size() != 0) {
            // With no stored address and a non-empty list, the card and field are left as they
            // are.
            if (detail != null) { //更新单个地址
                boolean isOutOfDate = true;
                for(ShopAddressDetail addressDetail : detailList){
                    if(addressDetail.getAddressId() == detail.getAddressId()){
                        showAddress(packageNum, addressDetail);
                        detail = addressDetail;
                        isOutOfDate = false;
                    }
                }
                if(isOutOfDate) { showAddress(packageNum, null); detail = null; }
            }
        }else{
            showAddress(packageNum, null); detail = null;
        }
        // Writes the refreshed or cleared address back into the field chosen by the card key.
        if(packageNum == 1) maleAddress = detail; else if(packageNum == 0) femaleAddress = detail; else singleAddress = detail;
    }

    /**
     * Card key 1 fills the male card, 0 the female card, and any other value fills the male card's
     * views with neutral texts, since one-package mode shows just that card. Null shows the
     * placeholder texts and hides the phone. A non-null address leaves the label text as it was.
     */
    private void showAddress(int packageNum, ShopAddressDetail detail) {
        if(packageNum == 1){
            if (detail == null) {
                binding.maleNameText.setText(R.string.ab_shop_order_address_default);
                binding.maleAddressText.setText(R.string.ab_shop_order_choose_address_male);
                binding.malePhoneText.setVisibility(View.GONE);
                binding.maleLabel.setText(R.string.ab_shop_order_address_male);
            } else {
                binding.maleNameText.setText(detail.getName());
                binding.maleAddressText.setText(detail.getPrefix() + " " + detail.getAddress());
                binding.malePhoneText.setVisibility(View.VISIBLE);
                binding.malePhoneText.setText(detail.getPhone());
            }
        }else if(packageNum == 0){
            if (detail == null) {
                binding.femaleNameText.setText(R.string.ab_shop_order_address_default);
                binding.femaleAddressText.setText(R.string.ab_shop_order_choose_address_female);
                binding.femalePhoneText.setVisibility(View.GONE);
                binding.femaleLabel.setText(R.string.ab_shop_order_address_female);
            } else {
                binding.femaleNameText.setText(detail.getName());
                binding.femaleAddressText.setText(detail.getPrefix() + " " + detail.getAddress());
                binding.femalePhoneText.setVisibility(View.VISIBLE);
                binding.femalePhoneText.setText(detail.getPhone());
            }
        }else{
            if(detail == null){ //默认
                binding.maleNameText.setText(R.string.ab_shop_order_address_default);
                binding.maleAddressText.setText(R.string.ab_shop_order_choose_address_default);
                binding.malePhoneText.setVisibility(View.GONE);
                binding.maleLabel.setText(R.string.ab_shop_order_address_default2);
            }else{ //显示地址
                binding.maleNameText.setText(detail.getName());
                binding.maleAddressText.setText(detail.getPrefix() + " " + detail.getAddress());
                binding.malePhoneText.setVisibility(View.VISIBLE);
                binding.malePhoneText.setText(detail.getPhone());
            }
        }
    }

    /**
     * Asks the server for postage for the current mode: one address id when packageNum is 1, both
     * ids when it is 2. On success it shows the mail time and the selected courier's fee and
     * total, or the free-shipping text with the goods-only total when the server returns no
     * couriers.
     */
    private void requestPostage(long maleAddressId, long femaleAddressId) {
        ShopOrderPostageSend postageSend = new ShopOrderPostageSend("/v5/shop/order/postage");
        postageSend.setGoodsId(goodsDetailReceive.getGoodsId());
        postageSend.setPackageNum(packageNum);
        if(packageNum == 1){
            postageSend.setAddressId(maleAddressId);
        }else if(packageNum == 2){
            postageSend.setMaleAddressId(maleAddressId);
            postageSend.setFemaleAddressId(femaleAddressId);
        }

        //隐藏邮费切换的Layout
        if(binding.mailListLayout.getVisibility() == View.VISIBLE){
            binding.mailListLayout.setVisibility(View.GONE);
        }

        showLoading();
        HttpManager.getInstance(this).request(postageSend, ShopOrderPostageReceive.class, new HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                hideLoading();
                ShopOrderPostageReceive postageReceive = (ShopOrderPostageReceive) receive;
                //更新mail time
                binding.mailTimeText.setText(postageReceive.getMailTime());

                //更新mail info
                mailInfos = postageReceive.getMailInfos();
                if(mailInfos != null && mailInfos.size() > 0) {
                    // Keeps the user's courier if its index is still valid; for example index 3
                    // with a new list of 2 falls back to 0.
                    if(selectedMailIndex >= mailInfos.size()) selectedMailIndex = 0;
                    // The first response that has couriers binds the toggle and builds the
                    // adapter; later responses only notify the existing adapter.
                    if(mailInfoAdapter != null){
                        mailInfoAdapter.notifyDataSetChanged();
                    }else{
                        bindMailListToggle();
                        setupMailRecycler();
                    }

                    ShopMailInfos mailInfo = mailInfos.get(selectedMailIndex);
                    binding.mailFeeText.setText(mailInfo.getMailCompany() + " ￥" + priceFormat.format(mailInfo.getMailFee()));
                    // Example: unit price 9.9, count 2 and fee 6 give 9.9*2+6 = 25.8, shown as
                    // "￥25.80".
                    binding.totalPriceText.setText("￥" + priceFormat.format(computeTotalPrice(mailInfo.getMailFee())));
                }else{ //邮费免费
                    binding.mailFeeText.setText(R.string.ab_shop_order_mail_fee_free);
                    binding.totalPriceText.setText("￥" + priceFormat.format(computeTotalPrice(0.00)));
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                hideLoading();
                ErrorHandler errorHandler = new ErrorHandler();
                ActivityErrorContext context = new ActivityErrorContext(ShopOrderDetailActivity.this);
                ErrorContent content = new ErrorContent();
                ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                errorHandler.setErrorContext(context);
                context.setNext(content);
                content.setErrorMessage(message);
                errorHandler.handleError(error);
            }
        });
    }

    /**
     * Preselects the single address from the goods' extra mail info when it has one; otherwise the
     * single card shows its placeholder. Both address cards open ShopAddrManagerActivity, and the
     * request code alone tells onActivityResult which field to fill.
     */
    private void initAddressViews(){
        if(goodsDetailReceive.getExtraMailInfo() == null){
            showAddress(-1, null);
        }else {
            singleAddress = goodsDetailReceive.getExtraMailInfo().getAllAddress();
            if (singleAddress != null) { //有地址
                showAddress(-1, singleAddress);
            } else { //地址为null
                showAddress(-1, null);
            }
        }
        binding.maleAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopOrderDetailActivity.this, ShopAddrManagerActivity.class);
                startActivityForResult(intent, MALE_ADDRESS_REQUEST_CODE);
            }
        });

        binding.femaleAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopOrderDetailActivity.this, ShopAddrManagerActivity.class);
                startActivityForResult(intent, FEMALE_ADDRESS_REQUEST_CODE);
            }
        });
    }

    /**
     * Shows the starting fee and total from the goods' extra mail info, using the first courier
     * since selectedMailIndex starts at 0; without extra mail info both texts stay empty until a
     * postage response arrives.
     */
    private void initMailViews() {
        if(goodsDetailReceive.getExtraMailInfo() == null){
            binding.mailFeeText.setText("");
            binding.totalPriceText.setText("");
        }else {
            //设置邮费默认值
            mailInfos = goodsDetailReceive.getExtraMailInfo().getMailInfos();
            if (mailInfos != null && mailInfos.size() != 0) {
                ShopMailInfos mailInfo = mailInfos.get(selectedMailIndex);
                binding.mailFeeText.setText(mailInfo.getMailCompany() + " ￥" + priceFormat.format(mailInfo.getMailFee()));
                binding.totalPriceText.setText("￥" + priceFormat.format(computeTotalPrice(mailInfo.getMailFee())));
            } else { //邮费免费
                binding.mailFeeText.setText(R.string.ab_shop_order_mail_fee_free);
                binding.totalPriceText.setText("￥" + priceFormat.format(computeTotalPrice(0.00)));
            }

            // The courier toggle is bound here only when extra mail info exists; otherwise the
            // first postage response with couriers binds it.
            bindMailListToggle();
        }

        // packageNum is still 1 at this point, so the together label is the one shown at start.
        if(packageNum == 1){
            binding.mailModeText.setText(R.string.ab_shop_mail_together);
        }else if(packageNum == 2){
            binding.mailModeText.setText(R.string.ab_shop_mail_part);
        }

        // For mail type 1 the selector row gets no click listener, so the mode panel cannot be
        // opened; for other types each tap toggles the panel and syncs both checkboxes with
        // packageNum.
        if(goodsDetailReceive.getMailType() != 1){ //有一起送和分开送
            binding.mailSelectorRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(binding.mailListLayout.getVisibility() == View.VISIBLE) {
                        binding.mailListLayout.setVisibility(View.GONE);
                    }else{
                        binding.mailListLayout.setVisibility(View.VISIBLE);

                        if(packageNum == 1){ //一起送
                            binding.togetherCheckBox.setChecked(true);
                            binding.partCheckBox.setChecked(false);
                        }else if(packageNum == 2){ //分开送
                            binding.togetherCheckBox.setChecked(false);
                            binding.partCheckBox.setChecked(true);
                        }
                    }
                }
            });
        }

        //切换为一起送
        TogetherModeClickListener togetherModeClickListener = new TogetherModeClickListener();
        // Row and checkbox share one listener so tapping either switches the mode.
        binding.togetherModeRow.setOnClickListener(togetherModeClickListener);
        binding.togetherCheckBox.setOnClickListener(togetherModeClickListener);

        //切换为分开送
        PartModeClickListener partModeClickListener = new PartModeClickListener();
        binding.partModeRow.setOnClickListener(partModeClickListener);
        binding.partCheckBox.setOnClickListener(partModeClickListener);

        //mail time
        if(goodsDetailReceive.getExtraMailInfo() == null)
            binding.mailTimeText.setText("");
        else
            binding.mailTimeText.setText(goodsDetailReceive.getExtraMailInfo().getMailTime());
    }

    /**
     * Acts only when switching from two packages to one: updates the label and checkboxes, hides
     * the female card and the panel, and clears the single address, so the user must pick an
     * address again before postage is refreshed.
     */
    class TogetherModeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(packageNum == 2){ //分开送
                binding.mailModeText.setText(R.string.ab_shop_mail_together);
                packageNum = 1;

                binding.togetherCheckBox.setChecked(true);
                binding.partCheckBox.setChecked(false);

                binding.femaleAddressLayout.setVisibility(View.GONE);
                binding.mailListLayout.setVisibility(View.GONE);

                showAddress(-1, null);
                singleAddress = null;
            }
        }
    }

    /**
     * Acts only when switching from one package to two: shows the female card and resets both
     * cards, so both addresses must be chosen again before postage is refreshed and the order can
     * be submitted.
     */
    class PartModeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(packageNum == 1){//一起送
                binding.mailModeText.setText(R.string.ab_shop_mail_part);
                packageNum = 2;

                binding.togetherCheckBox.setChecked(false);
                binding.partCheckBox.setChecked(true);

                binding.femaleAddressLayout.setVisibility(View.VISIBLE);
                binding.mailListLayout.setVisibility(View.GONE);

                showAddress(1, null);
                showAddress(0, null);
                maleAddress = null;
                femaleAddress = null;
            }
        }
    }

    /**
     * Each tap flips the courier list's visibility; every opening rebuilds the adapter through
     * setupMailRecycler so the list shows the current mailInfos and selection. Does nothing while
     * mailInfos is null.
     */
    private void bindMailListToggle() {
       binding.mailToggle.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(mailInfos != null){
                   if(binding.mailRecycler.getVisibility() == View.VISIBLE){
                       binding.mailRecycler.setVisibility(View.GONE);
                   }else{
                       binding.mailRecycler.setVisibility(View.VISIBLE);
                       setupMailRecycler();
                   }
               }
           }
       });
    }

    /**
     * Returns early with no couriers. List items put a divider between couriers, so courier i sits
     * at position 2*i; for example selectedMailIndex 2 marks position 4, and a click on position 4
     * maps back to index 2.
     */
    private void setupMailRecycler() {
        if(mailInfos == null || mailInfos.size() == 0)
            return;

        mailInfoAdapter = new MailInfoAdapter(buildMailItems(mailInfos), selectedMailIndex * 2);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.mailRecycler.setLayoutManager(manager);
        binding.mailRecycler.setAdapter(mailInfoAdapter);

        mailInfoAdapter.setOnItemClickListener(new MailInfoAdapter.OnMailItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Divider positions are odd, so integer division maps a click on position 3 to
                // index 1.
                selectedMailIndex = position / 2;
                ShopMailInfos item = mailInfos.get(selectedMailIndex);
                binding.mailFeeText.setText(item.getMailCompany() + " ￥" + priceFormat.format(item.getMailFee()));
                binding.totalPriceText.setText("￥" + priceFormat.format(computeTotalPrice(item.getMailFee())));

                // Picking a courier updates fee and total at once and closes the list; the choice
                // is sent only with the next buy request.
                binding.mailRecycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a type 0 item per courier followed by a type 1 divider, then drops the last divider,
     * so n couriers give 2n-1 items. The list must be non-empty, because the final remove would
     * otherwise use index -1 and throw.
     */
    private List<MailItem> buildMailItems(List<ShopMailInfos> mailInfos) {
        List<MailItem> items = new ArrayList<>();
        for(ShopMailInfos info : mailInfos){
            MailItem item = new MailItem();
            item.setType(0);
            item.setCompany(info.getMailCompany());
            item.setFee(info.getMailFee());

            items.add(item);

            MailItem divider = new MailItem();
            divider.setType(1);
            items.add(divider);
        }

        //remove last divider
        items.remove(items.size() - 1);

        return items;
    }

    /**
     * Loads the first image URL of the goods and shows name, price per unit and count. Mail type 1
     * shows one detail line and hides the dual layout; other types show separate male and female
     * detail lines.
     */
    private void showGoodsInfo(){
        ImageLoaderManager.get().displayImage(ProxyServerUtils.getImageUrls(goodsDetailReceive.getGoodsImage()).get(0), binding.goodsImage, 0, 0);
        binding.goodsNameText.setText(goodsDetailReceive.getGoodsName());
        binding.priceText.setText("￥ " + priceFormat.format(goodsDetailReceive.getPrice()) + "/" + goodsDetailReceive.getPriceUnit());
        binding.countText.setText("x" + this.buyCount + "/" + goodsDetailReceive.getPriceUnit());

        if(goodsDetailReceive.getMailType() == 1){ //一起送
            binding.dualDetailLayout.setVisibility(View.GONE);
            binding.mailTypeImage.setImageResource(R.drawable.ab_shop_order_detail_default);
            binding.goodsDetailText.setText(":" + formatDetailText(goodsDetail));
        }else{
            binding.dualDetailLayout.setVisibility(View.VISIBLE);
            binding.goodsDetailText.setText(":" + formatDetailText(maleGoodsDetail));
            binding.femaleDetailText.setText(":" + formatDetailText(femaleGoodsDetail));
        }
    }

    //分隔符替换
    private String formatDetailText(String detail){
        return detail.replaceAll(",", ";")
                .replaceAll("-", ":");
    }

    /**
     * On tap, refuses to submit until isAddressIncomplete passes, then builds the buy request from
     * the shared state: address ids, goods detail by mail type, optional note and the selected
     * courier. On success a SimplePayDialog lets the user choose how to pay the returned purchase.
     */
    private void setupPayButton() {
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAddressIncomplete()) { //地址信息不完整
                    ResourceUtil.showMsg(R.string.ab_shop_order_choose_address_first);
                }else {
                    ShopOrderBuySend buySend = new ShopOrderBuySend("/v5/shop/order/buy");
                    buySend.setGoodsId(goodsDetailReceive.getGoodsId());
                    buySend.setNum(buyCount);
                    String addressIds = "";
                    if (packageNum == 1) {
                        addressIds = String.valueOf(singleAddress.getAddressId());
                    } else {
                        // Two-package mode sends both ids joined by a comma, male first, for
                        // example "12,15"; one-package mode sends a single id.
                        addressIds = maleAddress.getAddressId() + "," + femaleAddress.getAddressId();
                    }
                    buySend.setAddressIds(addressIds);
                    // The detail fields follow the goods' mail type, not packageNum, so a
                    // two-detail item still sends both details in one-package mode.
                    if (goodsDetailReceive.getMailType() == 1) { //一起送
                        buySend.setGoodsDetail(goodsDetail);
                    } else {
                        buySend.setMaleGoodsDetail(maleGoodsDetail);
                        buySend.setFemaleGoodsDetail(femaleGoodsDetail);
                    }

                    String note = binding.noteEdit.getText().toString();
                    // An empty note is left out of the request instead of being sent as an empty
                    // string.
                    if (!TextUtils.isEmpty(note)) {
                        buySend.setNote(note);
                    }

                    //邮费快递公司
                    if (mailInfos != null && mailInfos.size() != 0) {
                        ShopMailInfos mailInfo = mailInfos.get(selectedMailIndex);
                        buySend.setMailCompany(mailInfo.getMailCompany());
                    }

                    showLoading();
                    HttpManager.getInstance(ShopOrderDetailActivity.this).request(buySend, ShopOrderBuyReceive.class, new HttpCallback() {
                        @Override
                        public void onHttpRequestSuccess(BaseReceive receive) {
                            hideLoading();
                            buyReceive = (ShopOrderBuyReceive) receive;

                            SimplePayDialog payDialog = new SimplePayDialog();
                            payDialog.setPayPlatforms(buyReceive.getPayPlatforms());
                            payDialog.setPayPlatformListener(new SimplePayDialog.PayPlatformListener() {
                                @Override
                                public void onPlatformSelected(int payPlatform, Object cookie) {
                                    final String purchaseId = buyReceive.getPurchaseId();
                                    long payTime = PendingShopOrderCache.getInstance().getOrderTime(purchaseId);
                                    long curTime = System.currentTimeMillis();
                                    if (payTime > 0 && curTime - payTime < 10 * 60 * 1000) { //已提交，十分钟内
                                        SimplePromptDialogFragment payFailedPromptDialog = new SimplePromptDialogFragment();
                                        payFailedPromptDialog.setContent(ResourceUtil.getStr(R.string.already_pay_message));
                                        payFailedPromptDialog.show(getSupportFragmentManager(), "shopPurchase");
                                    } else {
                                        switch (payPlatform) {
                                            case 1:
                                                showLoading();
                                                WXPayOrderSignSend wxPaySend = new WXPayOrderSignSend();
                                                wxPaySend.setGoodsId(buyReceive.getGoodsId());
                                                wxPaySend.setPurchaseId(purchaseId);
                                                // Requests the WeChat signing data for this purchase
                                                // using the application context.
                                                HttpManager.getInstance(AppContext.getInstance().getContext()).request(wxPaySend, WeixinPayOrderSignReceive.class, new HttpCallback() {
                                                    @Override
                                                    public void onHttpRequestSuccess(BaseReceive receive) {
                                                        hideLoading();
                                                        WeixinPayOrderSignReceive wxPayReceive = (WeixinPayOrderSignReceive) receive;
                                                        // Caches order id to purchase id before opening
                                                        // WeChat so onPaySucceeded can later find and remove
                                                        // the purchase.
                                                        PendingShopOrderCache.getInstance().save(wxPayReceive.getOrderId(), purchaseId);
                                                        //pay by wechat
                                                        IWXAPI api = WXAPIFactory.createWXAPI(ShopOrderDetailActivity.this, "WEIXIN_APP_ID");
                                                        // Copies every signed field from the server response
                                                        // into the PayReq unchanged, and attaches the order
                                                        // id and goods name as extData before sending it to
                                                        // the WeChat app.
                                                        PayReq req = new PayReq();
                                                        req.appId = String.valueOf("WEIXIN_APP_ID");
                                                        req.partnerId = wxPayReceive.getPartnerid();
                                                        req.prepayId = wxPayReceive.getPrepayid();
                                                        req.nonceStr = wxPayReceive.getNoncestr();
                                                        req.timeStamp = String.valueOf(wxPayReceive.getTimestamp());
                                                        req.packageValue = wxPayReceive.getSignPackage();
                                                        req.sign = wxPayReceive.getSign();
                                                        String extData = "result={order_id=\""+wxPayReceive.getOrderId()+"\"&context=\"4\"&subject=\""+wxPayReceive.getGoodsName()+"\"}";
                                                        req.extData = extData;
                                                        api.sendReq(req);
                                                    }

                                                    @Override
                                                    public void onHttpRequestFailed(HttpError error) {
                                                        hideLoading();
                                                        if (error == null) {
                                                            showPayFailure(Integer.MIN_VALUE, 0, "inconceivable error", 1);
                                                        } else if (error.getCode() == -10) {
                                                            showPayFailure(Integer.MIN_VALUE, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 1);
                                                        } else {
                                                            String errorMessage = ResourceUtil.getStr(R.string.request_error);
                                                            int errorCode = error.getCode();
                                                            String errorString = error.getMessage();
                                                            errorMessage += " [" + errorCode + " " + errorString + "]";
                                                            showPayFailure(Integer.MIN_VALUE, 0, errorMessage, 1);
                                                        }
                                                    }
                                                });
                                                break;
                                            case 2:
                                                showLoading();
                                                // Requests the signed Alipay order string for this
                                                // purchase, then runs the blocking Alipay payment in
                                                // AlipayPayTask off the main thread.
                                                PayOrderSignSend paySend = new PayOrderSignSend();
                                                paySend.setGoodsId(buyReceive.getGoodsId());
                                                paySend.setPurchaseId(purchaseId);
                                                HttpManager.getInstance(AppContext.getInstance().getContext()).request(paySend, PayOrderSignReceive.class, new HttpCallback() {
                                                    @Override
                                                    public void onHttpRequestSuccess(BaseReceive receive) {
                                                        hideLoading();
                                                        PayOrderSignReceive payOrderSignReceive = (PayOrderSignReceive) receive;
                                                        new AlipayPayTask(payOrderSignReceive.getOrderInfo(), purchaseId, payOrderSignReceive.getOrderId()).execute(new String[0]);
                                                    }

                                                    @Override
                                                    public void onHttpRequestFailed(HttpError error) {
                                                        hideLoading();
                                                        if (error == null) {
                                                            showPayFailure(Integer.MIN_VALUE, 0, "inconceivable error", 0);
                                                        } else if (error.getCode() == -10) {
                                                            showPayFailure(Integer.MIN_VALUE, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 0);
                                                        } else {
                                                            String errorMessage = ResourceUtil.getStr(R.string.request_error);
                                                            int errorCode = error.getCode();
                                                            String errorString = error.getMessage();
                                                            errorMessage += " [" + errorCode + " " + errorString + "]";
                                                            showPayFailure(Integer.MIN_VALUE, 0, errorMessage, 0);
                                                        }
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onPlatformCancelled() {
                                    //返回商城填写地址界面
                                    buyReceive.setStatus(1);
                                    Intent intent = new Intent(ShopOrderDetailActivity.this, ShopOrderBuyActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("shop_order_buy", buyReceive);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, ShopOrderDetailActivity.REQUEST_CODE_SHOP_DETAIL);
                                }
                            });
                            payDialog.show(getFragmentManager());
                        }

                        @Override
                        public void onHttpRequestFailed(HttpError error) {
                            hideLoading();
                            ErrorHandler errorHandler = new ErrorHandler();
                            ActivityErrorContext context = new ActivityErrorContext(ShopOrderDetailActivity.this);
                            ErrorContent detail = new ErrorContent();
                            ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                            errorHandler.setErrorContext(context);
                            context.setNext(detail);
                            detail.setErrorMessage(message);
                            errorHandler.handleError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * One-package mode needs singleAddress; any other mode needs both maleAddress and
     * femaleAddress.
     */
    private boolean isAddressIncomplete(){
        boolean result = true;
        if(packageNum == 1) {
            if (singleAddress != null) {
                result = false;
            }
        }else{
            if(maleAddress != null && femaleAddress != null){
                result = false;
            }
        }
        return result;
    }

    /**
     * Unit price times count plus the given shipping fee, in double arithmetic; callers round only
     * when formatting, for example 19.99*3+0 shows "59.97".
     */
    private double computeTotalPrice(double pickupFee) {
        return goodsDetailReceive.getPrice() * buyCount + pickupFee;
    }

    /**
     * Runs Alipay's PayTask in the background and handles its result on the main thread. The raw
     * result is also stored under ALIPAY_RESULT, where onResume can find it if the callback does
     * not handle it first; handlePayResult clears it either way.
     */
    private class AlipayPayTask extends ModernAsyncTask {
        private String orderInfo;
        private String purchaseId;
        private int orderId;

        public AlipayPayTask(String orderInfo, String purchaseId, int orderId){
            this.orderInfo = orderInfo;
            this.orderId = orderId;
            this.purchaseId = purchaseId;
        }

        protected String runAlipay(String... args) {
            try {
                PayTask aliPay = new PayTask(ShopOrderDetailActivity.this);
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs in
                // doInBackground; the true flag asks the SDK to show its loading UI.
                String result = aliPay.pay(orderInfo, true);
                AppSettings.getInstance().setPayResult(4, result, "ALIPAY_RESULT");

                return result;
            } catch (Exception ex) {
                return null;
            }
        }

        protected void onAlipayResult(String result) {
            // Caches order id to purchase id before handling, so a success can look up and remove
            // the purchase.
            PendingShopOrderCache.getInstance().save(orderId, purchaseId);

            handlePayResult(result, "ALIPAY_RESULT");
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return runAlipay((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAlipayResult((String) result);
        }
    }

    private void handlePayResult(final String result, String payPlatform){
        // Clearing first keeps onResume from handling the same stored result again.
        AppSettings.getInstance().clearPayResult(4, payPlatform);//remember to clear the alipay result.

        // Parses the result string with AliOrderGenerator for every platform; orderId stays -1
        // when out_trade_no is absent. A resultStatus of 9000 leads to a server confirmation, any
        // other status straight to the failure prompt with the parsed memo.
        final int resultStatus = AliOrderGenerator.parseResultStatus(result);
        final String memo = AliOrderGenerator.parseMemo(result);
        String orderIdString = AliOrderGenerator.parseValueFromPayResult(result, "out_trade_no");
        int tmpOrderId = -1;
        if (orderIdString != null)
            tmpOrderId = Integer.valueOf(orderIdString);
        final int orderId = tmpOrderId;
        final String subject = AliOrderGenerator.parseValueFromPayResult(result, "subject");
        if (resultStatus == 9000) {
            showLoading();
            ActionReporter actionReporter = new ActionReporter();
            // The server query decides the outcome: order status 2 is treated as paid, anything
            // else shows the failure prompt with status 2. When the query itself fails,
            // handleQueryFailure decides from the client status saved in the cookie.
            actionReporter.setRequestListener(new ApiRequestListener() {
                @Override
                public void onRequestSucceed(BaseReceive receive, int actionType, Object cookie) {
                    hideLoading();
                    PayOrderQueryReceive orderQueryReceive = (PayOrderQueryReceive) receive;
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;

                    int status = orderCookie.getResultStatus();
                    String subject = orderCookie.getSubject();
                    int payPlatformId = orderCookie.getPayPlatformId();
                    if (orderQueryReceive.getStatus() == 2)
                        onPaySucceeded(orderId, orderCookie);
                    else
                        showPayFailure(orderId, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
                }

                @Override
                public void onRequestFailed(BaseReceive receive, int actionType, Object cookie) {
                    hideLoading();
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    int status = orderCookie.getResultStatus();
                    String subject = orderCookie.getSubject();
                    handleQueryFailure(orderId, status, subject, "onRequestFailed", orderCookie);
                }

                @Override
                public void onNetworkUnavailable(int actionType, int resultCode, Object cookie) {
                    hideLoading();
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    int status = orderCookie.getResultStatus();
                    String subject = orderCookie.getSubject();
                    handleQueryFailure(orderId, status, subject, "onNetworkUnavailable", orderCookie);
                }
            });
            // The cookie carries the client status, subject and platform id to the listener;
            // platform id is 0 for ALIPAY_RESULT and 1 for any other key.
            QueryOrderCookie orderCookie = new QueryOrderCookie();
            orderCookie.setResultStatus(resultStatus);
            orderCookie.setSubject(subject);
            orderCookie.setPayPlatformId(payPlatform.equals("ALIPAY_RESULT") ? 0 : 1);
            actionReporter.setTag(orderCookie);
            actionReporter.report(orderId);
        } else {
            int payPlatformId = payPlatform.equals("ALIPAY_RESULT") ? 0 : 1;
            showPayFailure(orderId, resultStatus, memo, payPlatformId);
        }
    }

    /**
     * Used only when the server query cannot be completed: a client status of 9000 is taken as
     * success, anything else shows the generic Alipay error with status 2.
     */
    private void handleQueryFailure(int orderId, int status, String subject, String message, QueryOrderCookie orderCookie) {
        if (status == 9000)
            onPaySucceeded(orderId, orderCookie);
        else
            showPayFailure(orderId, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), orderCookie.getPayPlatformId());
    }

    /**
     * Reports the payment, removes the cached entries by both purchase id and order id, marks the
     * order status 2 and opens ShopBuySucceedActivity with code 140; onActivityResult then
     * forwards to ShopOrderBuyActivity and finishes.
     */
    private void onPaySucceeded(int orderId, QueryOrderCookie orderCookie) {
        reportPayEvent(orderCookie);

        // Looks up the purchase id cached when the payment started, for the removal on the next
        // line.
        String purchaseId = PendingShopOrderCache.getInstance().getPurchaseId(orderId);
        PendingShopOrderCache.getInstance().removeByPurchaseId(purchaseId);
        PendingShopOrderCache.getInstance().removeByOrderId(orderId);

        buyReceive.setStatus(2);
        Intent intent = new Intent(ShopOrderDetailActivity.this, ShopBuySucceedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SHOP_ORDER", buyReceive);
        intent.putExtras(bundle);
        startActivityForResult(intent, 140);
    }

    /**
     * Sends a key-value analytics event with the platform id (0 Alipay, 1 WeChat) and the current
     * user id.
     */
    private void reportPayEvent(QueryOrderCookie orderCookie) {
        Properties prop = new Properties();
        prop.setProperty("platform_id", String.valueOf(orderCookie.getPayPlatformId()));
        prop.setProperty("user_id", String.valueOf(UserManager.getInstance().getUserId()));
        MTAReportUtil.getInstance().reportKVEvent("game_pay", prop);
    }

    /**
     * Removes the cache entry only for real order ids; the markers Integer.MIN_VALUE and -1 skip
     * it. Shows the failure title followed by the message, and confirming returns the order to
     * ShopOrderBuyActivity with status 1.
     */
    private void showPayFailure(int orderId, int status, String errorMessage, int payPlatform) {
        if (orderId != Integer.MIN_VALUE && orderId != -1) {
            PendingShopOrderCache.getInstance().removeByOrderId(orderId);
        }
        SimplePromptDialogFragment payFailedPromptDialog = new SimplePromptDialogFragment();
        payFailedPromptDialog.setContent(ResourceUtil.getStr(R.string.ab_pay_failed_title) + errorMessage);
        try {
            payFailedPromptDialog.showDialog(getSupportFragmentManager());
        } catch(IllegalStateException e) {
            WeloveLog.e("ShopOrderDetailActivity", "", e);
        }
        payFailedPromptDialog.setListener(new SimplePromptDialogFragment.PromptConfirmListener() {
            @Override
            public void onConfirm(Object param, int entryId) {
                //返回商城填写地址界面
                buyReceive.setStatus(1);
                Intent intent = new Intent(ShopOrderDetailActivity.this, ShopOrderBuyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shop_order_buy", buyReceive);
                intent.putExtras(bundle);
                startActivityForResult(intent, ShopOrderDetailActivity.REQUEST_CODE_SHOP_DETAIL);
            }
        });
    }

    /**
     * Builds a cancelable dialog with the loading text; showLoading calls it once and reuses the
     * result.
     */
    private void createLoadingDialog(){
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true).build();
    }

    /**
     * Creates the dialog on first use, so any callback can call this without setup.
     */
    private void showLoading() {
        if(loadingDialog == null){
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created, so failure callbacks can call it
     * unconditionally.
     */
    private void hideLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * One shared instance is set on the scroll view, container and root view in onCreate.
     */
    private class HideKeyboardClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            hideKeyboard();
        }
    }
}
