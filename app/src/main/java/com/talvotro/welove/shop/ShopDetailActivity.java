/*
 * Shows one shop item, lets the user pick its feature values and enter one or two delivery
 * addresses, then submits an order. onCreate starts loadDetail, whose success callback fills in
 * the image, the size guide link, the feature rows, the address form and the order button from the
 * detail response; on failure it shows a retry panel that calls loadDetail again. Feature rows are
 * kept in two index-keyed maps that collectFeatures later reads back into goodsDetail and
 * femaleGoodsDetail. The address mode in sendType decides which fields refreshAddressFields fills
 * from ShopCache and which ones validateAndBuildOrder checks, turns into addressDetail and writes
 * back to the cache. The area pickers and the order screen report back through onActivityResult,
 * matched by request codes 101, 102 and 100.
 */
package com.talvotro.welove.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.shop.ShopDetailFeature;
import com.talvotro.welove.model.receive.shop.ShopDetailReceive;
import com.talvotro.welove.model.receive.shop.ShopOrderReceive;
import com.talvotro.welove.model.send.shop.ShopBuySend;
import com.talvotro.welove.model.send.shop.ShopDetailSend;
import com.talvotro.welove.shop.cache.ShopCache;
import com.talvotro.welove.shop.dialog.FeatureChooseDialog;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The screen keeps its form state in fields, so the callbacks that fill the views must run before
 * the order button handler reads them.
 */
public class ShopDetailActivity extends BaseActivity {

    /**
     * Null whenever no dialog is shown. showLoading creates a dialog only while this is null, and
     * dismissLoading dismisses it and resets it to null, so these two methods never stack a second
     * dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Hidden until a detail request succeeds. The loading views below form the retry panel shown
     * when that request fails.
     */
    private LinearLayout detailLayout;
    private View loadingContainer;
    private ImageView loadingImage;
    private TextView loadingDesc;
    private Button loadingButton;

    /**
     * The first address set is used in every mode. The second set is shown and checked only when
     * sendType is 1.
     */
    private LinearLayout sendChooseLayout;
    private Button sendTogetherButton, sendPartButton;
    private TextView sendTitle;
    private LinearLayout sendLayout2;
    private EditText username1, tel1, addr1;
    private TextView province1, city1, district1;
    private EditText username2, tel2, addr2;
    private TextView province2, city2, district2;

    /**
     * Read from the intent and 0 when the extra is absent. Both the detail request and the buy
     * request send it.
     */
    private int goodsId;

    /**
     * collectFeatures fills goodsDetail and femaleGoodsDetail with "name-value" pairs joined by
     * commas. addressDetail holds the JSON array text that validateAndBuildOrder builds.
     */
    private String goodsDetail, femaleGoodsDetail;
    private String addressDetail;

    /**
     * Area strings come from CityChooseActivity or ShopCache. The text from index 7 onward is
     * displayed, and the first six characters are sent in the order.
     */
    private String province1Code, city1Code, district1Code;
    private String province2Code, city2Code, district2Code;

    /**
     * Key is the row index counting from 0. Each value is a two-element list: the row's EditText
     * first and its RelativeLayout second, which is the order collectFeatures reads them in.
     */
    private HashMap<Integer, List<View>> maleFeatureViews = new HashMap<Integer, List<View>>();
    private HashMap<Integer, List<View>> femaleFeatureViews = new HashMap<Integer, List<View>>();

    /**
     * 0 means one shared address, 1 means separate male and female addresses, and 2 means a single
     * address, forced when mailType is 1. Because it starts from the cached value, the mode last
     * saved by validateAndBuildOrder comes back the next time this screen opens.
     */
    private int sendType = ShopCache.getInstance().getSendType();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves goodsId at 0, which is still sent to the server as is.
        goodsId = getIntent().getIntExtra("INTENT_EXTRA_GOODS_ID", 0);

        setContentView(R.layout.ab_shop_detail_layout);
        getTitleView().setText(R.string.ab_shop_order_love_gift);

        detailLayout = (LinearLayout) findViewById(R.id.ab_shop_detail_li_layout);
        // Stays hidden until loadDetail succeeds, so a half-filled form is never shown.
        detailLayout.setVisibility(View.GONE);

        loadingContainer = findViewById(R.id.ab_shop_loading_container);
        loadingImage = (ImageView) findViewById(R.id.life_loading_image);
        loadingDesc = (TextView) findViewById(R.id.life_loading_des);
        loadingButton = (Button) findViewById(R.id.life_loading_btn);
        // The retry button on the failure panel simply repeats the whole detail request.
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        loadDetail();
    }

    private void loadDetail(){
        // If a dialog is already showing, showLoading reuses it, so tapping retry several times
        // does not open more dialogs.
        showLoading(ResourceUtil.getStr(R.string.str_loading));

        // The request path is fixed. Only the goods id varies per screen.
        ShopDetailSend send =  new ShopDetailSend("/v5/shop/detail");
        send.setGoodsId(goodsId);

        HttpManager.getInstance(this).request(send, ShopDetailReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive result) {
                dismissLoading();
                // Swaps the loading panel for the detail content, the reverse of what the failure
                // branch does.
                detailLayout.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);

                // Declared final so that the size guide click listener below can read the help URL
                // later.
                final ShopDetailReceive receive = (ShopDetailReceive) result;

                ImageView img = (ImageView) findViewById(R.id.ab_shop_detail_image);
                img.setFocusable(true);
                img.setFocusableInTouchMode(true);
                // Gives the image view the initial focus, so focus does not start in one of the
                // form's text fields.
                img.requestFocus();
                loadGoodsImage(img, receive.getGoodsPhoto());

                LinearLayout layout = (LinearLayout) findViewById(R.id.ab_shop_detail_size_guide_layout);
                // With no help URL the whole size guide row is hidden. Otherwise tapping the guide
                // text opens the web view screen with that URL and a fixed title.
                if(TextUtils.isEmpty(receive.getGoodsHelpUrl())){
                    layout.setVisibility(View.GONE);
                }else{
                    TextView guide = (TextView) findViewById(R.id.ab_shop_detail_size_guide);
                    guide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShopDetailActivity.this, CommonWebviewActivity.class);
                            intent.putExtra("TITLE", ResourceUtil.getStr(R.string.ab_shop_choose_guide));
                            intent.putExtra("WEB_URL", receive.getGoodsHelpUrl());
                            startActivity(intent);
                        }
                    });
                }

                // The order matters. showGiftFeatures fills the feature maps, initAddressViews may
                // force sendType to 2 before filling the fields, and the button handler reads both
                // when it is tapped.
                showGiftFeatures(receive);
                initAddressViews(receive.getMailType());
                bindCheckOrderButton(receive.getIsDouble());
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                dismissLoading();
                // Hides any content shown by an earlier success and switches the retry panel to
                // its failure image and text.
                detailLayout.setVisibility(View.GONE);
                loadingImage.setImageResource(R.drawable.life_fragment_loading_reloading_faild);
                loadingDesc.setText(R.string.life_loading_network_wrong);
                loadingContainer.setVisibility(View.VISIBLE);

                ResourceUtil.showMsg(R.string.ab_life_detail_v2_network_exception);
            }
        });
    }

    private void loadGoodsImage(final ImageView imageView, final String imageUrl){
        // Passes both the URL list that ProxyServerUtils builds from imageUrl and the original
        // URL. Only the completion callback does any work.
        ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(imageUrl, new HashMap()), imageUrl, imageView, null,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingWillStart(List<String> imageUrls, String bigImageUrl, View view, Object tag) {

                    }

                    @Override
                    public void onLoadingFailed(List<String> imageUrls, String bigImageUrl, View view, Object tag) {

                    }

                    @Override
                    public void onLoadingComplete(List<String> imageUrls, String bigImageUrl, View view, Bitmap bmp, Object tag) {
                        ((ImageView) view).setImageBitmap(bmp);
                    }

                    @Override
                    public void onLoadingCancelled(List<String> imageUrls, String bigImageUrl, View view, Object tag) {

                    }

                    @Override
                    public void onLoadingPublishing(List<String> imageUrls, String bigImageUrl, View view, long soFarBytes, long totalBytes, Object tag) {

                    }
                });
    }

    /**
     * isDouble decides the layout. A value of 1 uses one feature list under the male tag and hides
     * the female block; any other value shows separate male and female lists.
     */
    private void showGiftFeatures(ShopDetailReceive receive){
        LinearLayout wholeFeatureLayout = (LinearLayout) findViewById(R.id.ab_shop_choose_gift_layout);

        LinearLayout maleFeatureLayout = (LinearLayout) findViewById(R.id.ab_shop_detail_male_feature);
        TextView maleTTextView = (TextView) findViewById(R.id.ab_shop_detail_male_tag);
        LinearLayout femaleFeatureLayout = (LinearLayout) findViewById(R.id.ab_shop_detail_female_feature);
        TextView femaleTTextView = (TextView) findViewById(R.id.ab_shop_detail_female_tag);
        LinearLayout femaleRootLayout = (LinearLayout) findViewById(R.id.ab_shop_detail_female_feature_layout);

        if(receive.getIsDouble() == 1){
            maleTTextView.setText(receive.getGoodsFeatureTag());
            femaleRootLayout.setVisibility(View.GONE);

            List<ShopDetailFeature> shopDetailFeatures = receive.getGoodsFeature();
            // A null or empty list hides the whole feature block. The maps then stay empty, so
            // collectFeatures later accepts them with an empty detail string.
            if(shopDetailFeatures == null){
                wholeFeatureLayout.setVisibility(View.GONE);
            }else{
                if(shopDetailFeatures.size() == 0){
                    wholeFeatureLayout.setVisibility(View.GONE);
                }else{
                    wholeFeatureLayout.setVisibility(View.VISIBLE);
                    addFeatureViews(maleFeatureLayout, shopDetailFeatures, 0);
                }
            }
        }else{
            maleTTextView.setText(receive.getGoodsMaleFeatureTag());
            femaleTTextView.setText(receive.getGoodsFemaleFeatureTag());

            // The male list alone decides visibility. The female rows are added only when the male
            // list has entries.
            List<ShopDetailFeature> shopDetailFeatures = receive.getGoodsMaleFeature();
            if(shopDetailFeatures == null){
                wholeFeatureLayout.setVisibility(View.GONE);
            }else{
                if(shopDetailFeatures.size() == 0){
                    wholeFeatureLayout.setVisibility(View.GONE);
                }else{
                    wholeFeatureLayout.setVisibility(View.VISIBLE);
                    addFeatureViews(maleFeatureLayout, shopDetailFeatures, 0);
                    // Mode 1 stores these rows in femaleFeatureViews, so checkFeatures can
                    // validate them apart from the male rows.
                    addFeatureViews(femaleFeatureLayout, receive.getGoodsFemaleFeature(), 1);
                }
            }
        }
    }

    /**
     * Inflates one row per feature, and each row opens a choice dialog when tapped. It then
     * replaces the male or female view map, chosen by showMode, with the rows built here.
     */
    private void addFeatureViews(LinearLayout parentLayout, List<ShopDetailFeature> features, int showMode){
        int index = 0;
        // Collects rows locally so the stored map is replaced in one step at the end instead of
        // being merged with rows from an earlier call.
        final HashMap<Integer, List<View>> clones = new HashMap<Integer, List<View>>();
        for(final ShopDetailFeature  feature: features){
            View view = getLayoutInflater().inflate(R.layout.ab_shop_detail_feature_layout, null);
            final RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.ab_shop_detail_feature_layout);

            final EditText featureHint = (EditText) view.findViewById(R.id.ab_shop_detail_feature_hint);
            final TextView featureChoose = (TextView) view.findViewById(R.id.ab_shop_detail_feature_choose);
            featureHint.setHint(feature.getFeatureHint());
            // The feature name stored in this tag is what collectFeatures writes before the "-" in
            // the detail string.
            featureHint.setTag(R.id.ab_shop_feature_id, feature.getFeatureName());

            String featureValues = feature.getFeatureValues();
            // A comma means the feature has several values and the row stays empty until one is
            // chosen. A null value string leaves the row empty too.
            if(featureValues != null) {
                // a single value needs no choice, so it is filled in directly
                if (!featureValues.contains(",")) {
                    featureHint.setText(featureValues);
                    featureChoose.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.drawable.ab_shop_edittext_rectangle);
                }
            }
            // Each tap builds a new dialog with the feature's full value string, so choosing again
            // overwrites the earlier pick.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeatureChooseDialog dialog = new FeatureChooseDialog();
                    dialog.setFeatureName(feature.getFeatureName());
                    dialog.setFeatureValues(feature.getFeatureValues());
                    dialog.setOnFeatureChosenListener(new FeatureChooseDialog.OnFeatureChosenListener() {
                        @Override
                        public void onFeatureChosen(String value) {
                            // A chosen value gets the same text and style as a pre-filled single
                            // value, and collectFeatures clears any earlier invalid mark on the
                            // next check.
                            featureHint.setText(value);
                            featureChoose.setVisibility(View.VISIBLE);
                            rootLayout.setBackgroundResource(R.drawable.ab_shop_edittext_rectangle);
                        }

                        @Override
                        public void onFeatureCleared() {

                        }
                    });
                    dialog.show(getSupportFragmentManager());
                }
            });
            parentLayout.addView(view);

            // Index 0 must be the EditText and index 1 the RelativeLayout, because collectFeatures
            // casts them by position.
            List<View> featureViews = new ArrayList<View>(2);
            featureViews.add(featureHint);
            featureViews.add(rootLayout);
            // Keys run 0, 1, 2 and so on with no gaps, which the index loop in collectFeatures
            // relies on.
            clones.put(Integer.valueOf(index), featureViews);

            index ++;
        }
        if(showMode == 0){
            // showMode 0 replaces the male map and any other value replaces the female map. The
            // shallow clone copies the map, not the views in it.
            maleFeatureViews = (HashMap<Integer, List<View>>) clones.clone();
        }else{
            femaleFeatureViews = (HashMap<Integer, List<View>>) clones.clone();
        }
    }

    /**
     * Binds the address views, sets up the two area pickers and the mode buttons, then fills the
     * form for the current sendType.
     */
    private void initAddressViews(int mailType){
        sendChooseLayout = (LinearLayout) findViewById(R.id.ab_shop_detail_send_choose_layout);
        // mailType 1 hides the mode buttons and overrides any cached sendType with 2. Every other
        // mailType keeps the cached mode.
        if(mailType == 1){
            sendChooseLayout.setVisibility(View.GONE);
            sendType = 2;
        }
        sendTogetherButton = (Button) findViewById(R.id.ab_shop_detail_send_together);
        sendPartButton = (Button) findViewById(R.id.ab_shop_detail_send_part);
        sendTitle = (TextView) findViewById(R.id.ab_shop_detail_send_title1);
        sendLayout2 = (LinearLayout) findViewById(R.id.ab_shop_detail_send_layout2);

        username1 = (EditText) findViewById(R.id.ab_shop_detail_send_username1);
        tel1 = (EditText) findViewById(R.id.ab_shop_detail_send_tel1);
        addr1 = (EditText) findViewById(R.id.ab_shop_detail_send_addr1);
        province1 = (TextView) findViewById(R.id.ab_shop_detail_send_province1);
        city1 = (TextView) findViewById(R.id.ab_shop_detail_send_city1);
        district1 = (TextView) findViewById(R.id.ab_shop_detail_send_district1);

        // Request code 101 is for the first address set and 102 for the second. Any of the three
        // area views opens the same picker, which returns province, city and district together.
        CityChooseClickListener listener1 = new CityChooseClickListener(101);
        province1.setOnClickListener(listener1);
        city1.setOnClickListener(listener1);
        district1.setOnClickListener(listener1);

        username2 = (EditText) findViewById(R.id.ab_shop_detail_send_username2);
        tel2 = (EditText) findViewById(R.id.ab_shop_detail_send_tel2);
        addr2 = (EditText) findViewById(R.id.ab_shop_detail_send_addr2);
        province2 = (TextView) findViewById(R.id.ab_shop_detail_send_province2);
        city2 = (TextView) findViewById(R.id.ab_shop_detail_send_city2);
        district2 = (TextView) findViewById(R.id.ab_shop_detail_send_district2);

        CityChooseClickListener listener2 = new CityChooseClickListener(102);
        province2.setOnClickListener(listener2);
        city2.setOnClickListener(listener2);
        district2.setOnClickListener(listener2);

        // Switching mode clears the first set and then refills it from the cache entries for the
        // new mode, so values from one mode don't carry over into another.
        sendTogetherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendType = 0;
                clearAddressFields();
                refreshAddressFields();
            }
        });

        sendPartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendType = 1;
                clearAddressFields();
                refreshAddressFields();
            }
        });

        refreshAddressFields();
    }

    /**
     * Resets the first address set and its area codes. The second set's fields and codes are left
     * as they are.
     */
    private void clearAddressFields(){
        province1Code = null;
        city1Code = null;
        district1Code = null;

        username1.setText(null);
        tel1.setText(null);
        addr1.setText(null);
        province1.setText(null);
        city1.setText(null);
        district1.setText(null);
    }

    /**
     * Styles the mode buttons and fills the form from the ShopCache entries for the current
     * sendType. A null cache entry leaves its field's current text unchanged.
     */
    private void refreshAddressFields(){
        if(sendType == 0){
            sendTogetherButton.setBackgroundResource(R.drawable.ab_shop_edittext_rectangle);
            sendPartButton.setBackgroundResource(R.drawable.ab_shop_choose_rectangle);
            sendTitle.setText(R.string.ab_shop_set_address);
            sendLayout2.setVisibility(View.GONE);

            // Example: if the cache holds a name but no phone, username1 is overwritten while tel1
            // keeps whatever it already showed.
            if(ShopCache.getInstance().getName() != null){
                username1.setText(ShopCache.getInstance().getName());
            }
            if(ShopCache.getInstance().getPhone() != null){
                tel1.setText(ShopCache.getInstance().getPhone());
            }
            if(ShopCache.getInstance().getProvince() != null){
                // The area code field is set together with its displayed text, so the two stay in
                // step for validateAndBuildOrder.
                province1Code = ShopCache.getInstance().getProvince();
                province1.setText(province1Code.substring(7));
            }
            if(ShopCache.getInstance().getCity() != null){
                city1Code = ShopCache.getInstance().getCity();
                city1.setText(city1Code.substring(7));
            }
            if(ShopCache.getInstance().getDistrict() != null){
                district1Code = ShopCache.getInstance().getDistrict();
                district1.setText(district1Code.substring(7));
            }
            if(ShopCache.getInstance().getAddress() != null){
                addr1.setText(ShopCache.getInstance().getAddress());
            }
        }else if(sendType == 1){
            sendPartButton.setBackgroundResource(R.drawable.ab_shop_edittext_rectangle);
            sendTogetherButton.setBackgroundResource(R.drawable.ab_shop_choose_rectangle);
            sendTitle.setText(R.string.ab_shop_set_male_address);
            sendLayout2.setVisibility(View.VISIBLE);

            if(ShopCache.getInstance().getPartMaleName() != null){
                username1.setText(ShopCache.getInstance().getPartMaleName());
            }
            if(ShopCache.getInstance().getPartMalePhone() != null){
                tel1.setText(ShopCache.getInstance().getPartMalePhone());
            }
            if(ShopCache.getInstance().getPartMaleProvince() != null){
                province1Code = ShopCache.getInstance().getPartMaleProvince();
                province1.setText(province1Code.substring(7));
            }
            if(ShopCache.getInstance().getPartMaleCity() != null){
                city1Code = ShopCache.getInstance().getPartMaleCity();
                city1.setText(city1Code.substring(7));
            }
            if(ShopCache.getInstance().getPartMaleDistrict() != null){
                district1Code = ShopCache.getInstance().getPartMaleDistrict();
                district1.setText(district1Code.substring(7));
            }
            if(ShopCache.getInstance().getPartMaleAddress() != null){
                addr1.setText(ShopCache.getInstance().getPartMaleAddress());
            }

            if(ShopCache.getInstance().getPartFemaleName() != null){
                username2.setText(ShopCache.getInstance().getPartFemaleName());
            }
            if(ShopCache.getInstance().getPartFemalePhone() != null){
                tel2.setText(ShopCache.getInstance().getPartFemalePhone());
            }
            if(ShopCache.getInstance().getPartFemaleProvince() != null){
                province2Code = ShopCache.getInstance().getPartFemaleProvince();
                province2.setText(province2Code.substring(7));
            }
            if(ShopCache.getInstance().getPartFemaleCity() != null){
                city2Code = ShopCache.getInstance().getPartFemaleCity();
                city2.setText(city2Code.substring(7));
            }
            if(ShopCache.getInstance().getPartFemaleDistrict() != null){
                district2Code = ShopCache.getInstance().getPartFemaleDistrict();
                district2.setText(district2Code.substring(7));
            }
            if(ShopCache.getInstance().getPartFemaleAddress() != null){
                addr2.setText(ShopCache.getInstance().getPartFemaleAddress());
            }
        }else if(sendType == 2){
            sendTitle.setText(R.string.ab_shop_set_address);
            sendLayout2.setVisibility(View.GONE);

            if(ShopCache.getInstance().getSingleName() != null){
                username1.setText(ShopCache.getInstance().getSingleName());
            }
            if(ShopCache.getInstance().getSinglePhone() != null){
                tel1.setText(ShopCache.getInstance().getSinglePhone());
            }
            if(ShopCache.getInstance().getSingleProvince() != null){
                province1Code = ShopCache.getInstance().getSingleProvince();
                province1.setText(province1Code.substring(7));
            }
            if(ShopCache.getInstance().getSingleCity() != null){
                city1Code = ShopCache.getInstance().getSingleCity();
                city1.setText(city1Code.substring(7));
            }
            if(ShopCache.getInstance().getSingleDistrict() != null){
                district1Code = ShopCache.getInstance().getSingleDistrict();
                district1.setText(district1Code.substring(7));
            }
            if(ShopCache.getInstance().getSingleAddress() != null){
                addr1.setText(ShopCache.getInstance().getSingleAddress());
            }
        }
    }

    /**
     * type is the detail's isDouble value. It decides both which feature maps are checked and
     * which goods detail setters the buy request uses.
     */
    private void bindCheckOrderButton(final int type){
        Button checkOrderButton = (Button) findViewById(R.id.ab_shop_detail_check_order_btn);
        // Replaces the button background with the drawable ResourceUtil builds from the button's
        // current background state.
        checkOrderButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(checkOrderButton.getBackground().getCurrent()));
        checkOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single & makes both checks run, so every empty feature row and every bad
                // address field is marked in one tap, not just the first one that fails.
                boolean validateSuccess = checkFeatures(type) & validateAndBuildOrder();
                if(validateSuccess){
                    showLoading(ResourceUtil.getStr(R.string.ab_shop_create_order));

                    ShopBuySend send = new ShopBuySend("/v5/shop/buy");
                    send.setGoodsId(goodsId);
                    send.setAddressDetail(addressDetail);
                    // With type 1 only goodsDetail is sent. Otherwise goodsDetail goes out as the
                    // male detail next to the female one.
                    if(type == 1){
                        send.setGoodsDetail(goodsDetail);
                    }else{
                        send.setMaleGoodsDetail(goodsDetail);
                        send.setFemaleGoodsDetail(femaleGoodsDetail);
                    }

                    HttpManager.getInstance(ShopDetailActivity.this).request(send, ShopOrderReceive.class, new HttpManager.HttpCallback() {
                        @Override
                        public void onHttpRequestSuccess(BaseReceive result) {
                            dismissLoading();
                            Intent intent = new Intent(ShopDetailActivity.this, ShopOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SHOP_ORDER", (ShopOrderReceive)result);
                            intent.putExtras(bundle);
                            // Request code 100 makes onActivityResult close this screen once the
                            // order screen returns.
                            startActivityForResult(intent, 100);
                        }

                        @Override
                        public void onHttpRequestFailed(HttpError error) {
                            dismissLoading();
                            // apiRequestFailedDialog returns true when it has handled the code
                            // itself. Only a false result falls through to the messages below.
                            if(error != null){
                                int errorCode = error.getErrorCode(1);
                                if(!ResourceUtil.apiRequestFailedDialog(errorCode, ShopDetailActivity.this)){
                                    // these codes show the server's own message
                                    switch (errorCode){
                                        case 193:
                                        case 195:
                                        case 196:
                                            ResourceUtil.showMsg(error.getErrorMessage(1));
                                            break;
                                        default:
                                            ResourceUtil.showMsg(R.string.ab_shop_create_order_failed);
                                            break;
                                    }
                                }
                            }else{
                                // A null error still gets the generic failure message, so the user
                                // always sees feedback.
                                ResourceUtil.showMsg(R.string.ab_shop_create_order_failed);
                            }
                        }
                    });
                }else{
                    // Reached when any feature row or address field failed. The red marks set
                    // during validation show where.
                    ResourceUtil.showMsg(R.string.ab_shop_set_red_box_message);
                }
            }
        });
    }

    /**
     * With type 1 only the male map is checked; otherwise both maps are checked, again with & so
     * that both sets of rows get marked.
     */
    private boolean checkFeatures(int type){
        boolean collectFeaturesSuccess = true;

        if(type == 1){
            collectFeaturesSuccess = collectFeatures(maleFeatureViews, 0);
        }else{
            collectFeaturesSuccess = collectFeatures(maleFeatureViews, 0) & collectFeatures(femaleFeatureViews, 1);
        }
        return collectFeaturesSuccess;
    }

    /**
     * Marks each row valid or invalid and joins the filled rows into one detail string. Example:
     * rows tagged "size" and "color" holding "M" and "red" give "size-M,color-red" after the
     * trailing comma is removed.
     */
    private boolean collectFeatures(HashMap<Integer, List<View>> source, int showMode){
        StringBuilder detail = new StringBuilder();
        boolean noWrong = true;
        // Looks rows up by index 0 to size-1, which matches the gapless keys written by
        // addFeatureViews.
        for(int i = 0; i<source.size(); i++){
            List<View> list = new ArrayList<View>();
            // Copies the stored list before reading it. Position 0 is cast to EditText and
            // position 1 to RelativeLayout.
            list.addAll(source.get(Integer.valueOf(i)));
            EditText editText = (EditText) list.get(0);
            RelativeLayout layout = (RelativeLayout) list.get(1);
            if(TextUtils.isEmpty(editText.getText())){
                noWrong = false;
                layout.setBackgroundResource(R.drawable.ab_shop_invalid_rectangle);
            }else{
                layout.setBackgroundResource(R.drawable.ab_shop_edittext_rectangle);
                String featureId = (String) editText.getTag(R.id.ab_shop_feature_id);
                // Rows are appended in index order, so the detail string follows the order in
                // which the server listed the features.
                detail.append(featureId).append("-").append(editText.getText()).append(",");
            }
        }
        // The detail field is written only when every row is filled. A failed check keeps the
        // string from the last successful one.
        if(noWrong){
            if(detail.length() > 0){
                // Drops the comma after the last pair. An empty map leaves an empty string, which
                // is then stored.
                detail.deleteCharAt(detail.length()-1);
            }
            if(showMode == 0){
                goodsDetail = detail.toString();
            }else{
                femaleGoodsDetail = detail.toString();
            }
        }
        return noWrong;
    }

    /**
     * Checks the fields needed by the current sendType, builds addressDetail as a JSON array with
     * one object per address, and saves the values to the matching ShopCache entries. It returns
     * true when all checks pass.
     */
    private boolean validateAndBuildOrder(){
        boolean validate = true;
        if(sendType == 0){

            // The mode is saved before validation, so it is remembered even when the form is
            // rejected.
            ShopCache.getInstance().setSendType(sendType);

            ArrayList<TextView> list = new ArrayList<TextView>(5);
            list.add(username1);
            list.add(province1);
            list.add(city1);
            list.add(district1);
            list.add(addr1);
            // The phone gets its own 11-character check outside the generic list. & runs both
            // checks so all bad fields are marked.
            validate = validateFields(list) & validatePhone(tel1);
            if(validate){
                StringBuilder detail = new StringBuilder();
                // JSONObject.quote escapes and wraps the typed text, while each area value goes in
                // unquoted as the first six characters of its code, giving the shape
                // [{"phone":"…","province":…,"city":…,"district":…,"address":"…","name":"…"}].
                detail.append("[{\"phone\":").append(JSONObject.quote(tel1.getText().toString()))
                        .append(",\"province\":").append(province1Code.substring(0, 6))
                        .append(",\"city\":").append(city1Code.substring(0, 6))
                        .append(",\"district\":").append(district1Code.substring(0, 6))
                        .append(",\"address\":").append(JSONObject.quote(addr1.getText().toString()))
                        .append(",\"name\":").append(JSONObject.quote(username1.getText().toString()))
                        .append("}]");
                addressDetail = detail.toString();

                // The cache stores trimmed text, while the JSON above uses the text exactly as
                // typed.
                ShopCache.getInstance().setName(username1.getText().toString().trim());
                ShopCache.getInstance().setPhone(tel1.getText().toString().trim());
                ShopCache.getInstance().setProvince(province1Code);
                ShopCache.getInstance().setCity(city1Code);
                ShopCache.getInstance().setDistrict(district1Code);
                ShopCache.getInstance().setAddress(addr1.getText().toString().trim());
            }
        }else if(sendType == 1){

            ShopCache.getInstance().setSendType(sendType);

            ArrayList<TextView> list = new ArrayList<TextView>(10);
            list.add(username1);
            list.add(province1);
            list.add(city1);
            list.add(district1);
            list.add(addr1);

            list.add(username2);
            list.add(province2);
            list.add(city2);
            list.add(district2);
            list.add(addr2);

            // Both phones get the 11-character check. Together with the ten fields, every address
            // field in both sets is marked in one pass.
            validate = validateFields(list) & validatePhone(tel1) & validatePhone(tel2);
            if(validate){

                StringBuilder detail = new StringBuilder();
                // Builds two objects in one array, with the first address set first and the second
                // set after it, each with the same keys as in mode 0.
                detail.append("[{\"phone\":").append(JSONObject.quote(tel1.getText().toString()))
                        .append(",\"province\":").append(province1Code.substring(0, 6))
                        .append(",\"city\":").append(city1Code.substring(0, 6))
                        .append(",\"district\":").append(district1Code.substring(0, 6))
                        .append(",\"address\":").append(JSONObject.quote(addr1.getText().toString()))
                        .append(",\"name\":").append(JSONObject.quote(username1.getText().toString()))

                        .append("},{\"phone\":").append(JSONObject.quote(tel2.getText().toString()))
                        .append(",\"province\":").append(province2Code.substring(0, 6))
                        .append(",\"city\":").append(city2Code.substring(0, 6))
                        .append(",\"district\":").append(district2Code.substring(0, 6))
                        .append(",\"address\":").append(JSONObject.quote(addr2.getText().toString()))
                        .append(",\"name\":").append(JSONObject.quote(username2.getText().toString()))
                        .append("}]");
                addressDetail = detail.toString();

                // On success each set goes to its own male or female cache entries, which
                // refreshAddressFields reads back in mode 1.
                ShopCache.getInstance().setPartMaleName(username1.getText().toString().trim());
                ShopCache.getInstance().setPartMalePhone(tel1.getText().toString().trim());
                ShopCache.getInstance().setPartMaleProvince(province1Code);
                ShopCache.getInstance().setPartMaleCity(city1Code);
                ShopCache.getInstance().setPartMaleDistrict(district1Code);
                ShopCache.getInstance().setPartMaleAddress(addr1.getText().toString().trim());

                ShopCache.getInstance().setPartFemaleName(username2.getText().toString().trim());
                ShopCache.getInstance().setPartFemalePhone(tel2.getText().toString().trim());
                ShopCache.getInstance().setPartFemaleProvince(province2Code);
                ShopCache.getInstance().setPartFemaleCity(city2Code);
                ShopCache.getInstance().setPartFemaleDistrict(district2Code);
                ShopCache.getInstance().setPartFemaleAddress(addr2.getText().toString().trim());

            }
        }else if(sendType == 2){
            ShopCache.getInstance().setSendType(sendType);

            // In single mode the phone goes through the generic non-empty check only, not the
            // 11-character check. The area fields are required, like the other fields.
            ArrayList<TextView> list = new ArrayList<TextView>(6);
            list.add(username1);
            list.add(tel1);
            list.add(province1);
            list.add(city1);
            list.add(district1);
            list.add(addr1);
            // Uses the generic check alone. The phone is in the list, so an empty phone fails but
            // any non-empty length passes.
            validate = validateFields(list);
            if(validate){
                StringBuilder detail = new StringBuilder();
                detail.append("[{\"phone\":").append(JSONObject.quote(tel1.getText().toString()))
                        .append(",\"province\":").append(province1Code.substring(0, 6))
                        .append(",\"city\":").append(city1Code.substring(0, 6))
                        .append(",\"district\":").append(district1Code.substring(0, 6))
                        .append(",\"address\":").append(JSONObject.quote(addr1.getText().toString()))
                        .append(",\"name\":").append(JSONObject.quote(username1.getText().toString()))
                        .append("}]");
                addressDetail = detail.toString();

                // Mode 2 has its own single-address cache entries, so it never overwrites what
                // modes 0 and 1 saved.
                ShopCache.getInstance().setSingleName(username1.getText().toString().trim());
                ShopCache.getInstance().setSinglePhone(tel1.getText().toString().trim());
                ShopCache.getInstance().setSingleProvince(province1Code);
                ShopCache.getInstance().setSingleCity(city1Code);
                ShopCache.getInstance().setSingleDistrict(district1Code);
                ShopCache.getInstance().setSingleAddress(addr1.getText().toString().trim());

            }
        }
        // For a sendType other than 0, 1 or 2 this stays true without building addressDetail.
        return validate;
    }

    /**
     * Passes only when the trimmed text has exactly 11 characters, and marks the field
     * accordingly. Example: " 12345678901 " trims to 11 characters and passes; "1234" and an empty
     * field fail.
     */
    private boolean validatePhone(TextView textView){
        boolean noErr = false;
        String phone = textView.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            textView.setBackgroundResource(R.drawable.ab_shop_invalid_rectangle);
        }else{
            if(phone.length() != 11){
                textView.setBackgroundResource(R.drawable.ab_shop_invalid_rectangle);
            }else{
                textView.setBackgroundResource(R.drawable.ab_shop_choose_rectangle);
                noErr = true;
            }
        }
        return noErr;
    }

    /**
     * Marks every empty field invalid and every filled one valid without stopping at the first
     * failure, and returns false if any field was empty.
     */
    private boolean validateFields(ArrayList<TextView> list){
        boolean noErr = true;
        for(TextView textView:list){
            if(TextUtils.isEmpty(textView.getText())){
                noErr = false;
                textView.setBackgroundResource(R.drawable.ab_shop_invalid_rectangle);
            }else{
                textView.setBackgroundResource(R.drawable.ab_shop_choose_rectangle);
            }
        }
        return noErr;
    }

    /**
     * Carries the request code, 101 or 102, so that onActivityResult knows which address set the
     * picked area belongs to.
     */
    private class CityChooseClickListener implements View.OnClickListener{
        private int requestCode;
        public CityChooseClickListener(int requestCode){
            this.requestCode = requestCode;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ShopDetailActivity.this, CityChooseActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Handles the return from the order screen and from the two area pickers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the order screen closes this one, whatever the result code.
        if(requestCode == 100){
            finish();
        }
        // The picker returns province, city and district in one result. Each code is stored and
        // its text from index 7 onward is shown.
        if(requestCode == 101 && resultCode == RESULT_OK){
            province1Code = data.getStringExtra("INTENT_EXTRA_PROVINCE");
            city1Code = data.getStringExtra("INTENT_EXTRA_CITY");
            district1Code = data.getStringExtra("INTENT_EXTRA_DISTRICT");
            province1.setText(province1Code.substring(7));
            city1.setText(city1Code.substring(7));
            district1.setText(district1Code.substring(7));
        }
        // Same as the branch above, but for the second address set.
        if(requestCode == 102 && resultCode == RESULT_OK){
            province2Code = data.getStringExtra("INTENT_EXTRA_PROVINCE");
            city2Code = data.getStringExtra("INTENT_EXTRA_CITY");
            district2Code = data.getStringExtra("INTENT_EXTRA_DISTRICT");
            province2.setText(province2Code.substring(7));
            city2.setText(city2Code.substring(7));
            district2.setText(district2Code.substring(7));
        }
    }

    /**
     * Safe to call when no dialog is showing. Clearing the field lets showLoading create a fresh
     * dialog next time.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Does nothing while a dialog is already shown, so a second message passed in is ignored until
     * dismissLoading runs.
     */
    private void showLoading(String loadingMessage) {

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, null, loadingMessage, null, true,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }
    }
}
