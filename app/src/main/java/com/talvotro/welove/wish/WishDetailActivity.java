/*
 * Shows one wish with a photo or text header, a realize heart, a delete button or reply choices,
 * and a list of replies below. onCreate reads the wish fields from intent extras. When the push
 * flag is set, it first fetches the wish from the server and builds the screen in the fetch
 * callback; otherwise it builds the screen at once through initComponent. The header, buttons and
 * radio group read shared fields (wishId, userId, realize, replySubType), and the click and radio
 * handlers send realize, delete and reply requests through RequestManager. Each success callback
 * reports its outcome to the caller with setResult and a result code, and among them only the
 * delete callback also finishes the activity.
 */
package com.talvotro.welove.wish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.push.notice.NoticeManager;
import com.talvotro.welove.push.notice.state.NoticeStateManager;
import com.talvotro.welove.rxapi.wish.model.WishReply;
import com.talvotro.welove.rxapi.wish.request.AddWishReplyReq;
import com.talvotro.welove.rxapi.wish.request.DeleteWishReq;
import com.talvotro.welove.rxapi.wish.request.RealizeWishReq;
import com.talvotro.welove.rxapi.wish.request.UgcGetReq;
import com.talvotro.welove.rxapi.wish.request.WishReplyListReq;
import com.talvotro.welove.rxapi.wish.response.AddWishReplyResult;
import com.talvotro.welove.rxapi.wish.response.UgcGetResult;
import com.talvotro.welove.rxapi.wish.response.WishReplyListResult;
import com.talvotro.welove.rxnetwork.base.callback.ResponseCallback;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.rxnetwork.base.error.handler.ErrorHandlerChain;
import com.talvotro.welove.rxnetwork.base.error.handler.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.WishReplyResource;
import com.talvotro.welove.user.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen-locked activity for a single wish. Its network callbacks are instance fields or inner
 * classes, so they read and write the activity's wish fields directly.
 */
public class WishDetailActivity extends ScreenLockBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created in initComponent, so it stays null until the screen is built.
     */
    private LinearLayoutManager layoutManager;
    @BindView(R.id.xrecyclerView)
    XRecyclerView recyclerView;
    /**
     * Inflated in initComponent from one of two layouts, then added as the recycler's header.
     * checkReplyRadio looks up its radio buttons, so it must exist before that call.
     */
    private View headerView;
    private CommentAdapter adapter;
    /**
     * The same list object is handed to CommentAdapter, so what the reply callback appends here is
     * what the adapter shows after notifyDataSetChanged.
     */
    private List<WishReply> replies = new ArrayList<>();

    /**
     * Starts from the push_object_id extra, or -1 when that is absent, and is replaced by a
     * positive wish_id extra. Every request on this screen is keyed by it.
     */
    private long wishId;
    private long userId;
    private String photoUrl;
    private int photoWidth;
    private int photoHeight;
    private String text;
    private String displayTime;
    /**
     * 0 means not realized and shows the gray heart; any other value shows the red heart. The
     * heart click flips it between 0 and 1.
     */
    private int realize;
    /**
     * The reply subtype last confirmed by the server. It decides which radio is checked and
     * changes only after an add-reply request succeeds.
     */
    private int replySubType;
    /**
     * Set while the radio group is re-checked in code, so onReplyChecked ignores the change event
     * this triggers instead of sending a new reply.
     */
    private boolean restoringReply;

    /**
     * Created in initComponent and reused for each delete prompt; the delete callbacks dismiss it
     * on both success and error.
     */
    private SimpleConfirmDialogFragment confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_detail);
        ButterKnife.bind(this);

        // Views are set up before the extras are read, since the title and back row don't depend
        // on wish data.
        initViews();
        Intent intent = getIntent();
        if(intent != null){
            wishId = intent.getLongExtra("push_object_id", -1);
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // Runs on the push path too, so a positive wish_id extra can still override the
                // push id before loading.
                readExtras(bundle);
            }
            // On the push path the screen is built only after the wish arrives in ugcGetCallback;
            // otherwise the extras already hold everything initComponent needs.
            if(intent.getBooleanExtra("isPushToPage", false)){
                loadWish(wishId);
            }else{
                initComponent();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the activity but still passes the item on to the superclass.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void readExtras(Bundle bundle){
        long tmpWishId = bundle.getLong("wish_id");
        // A zero or missing wish_id keeps the id from push_object_id, since Bundle.getLong returns
        // 0 for a missing key.
        if(tmpWishId > 0){
            wishId = tmpWishId;
        }
        userId = bundle.getLong("user_id");
        photoUrl = bundle.getString("photo_url");
        photoWidth = bundle.getInt("photo_width");
        photoHeight = bundle.getInt("photo_height");
        text = bundle.getString("text");
        displayTime = bundle.getString("time");
        realize = bundle.getInt("realize");
        replySubType = bundle.getInt("reply_subtype");

        // A missing size falls back to a screen-wide square, so the height computation in
        // initComponent divides by a nonzero width. For example, a 1080-wide screen gives
        // 1080x1080.
        if(photoWidth == 0 || photoHeight == 0){
            photoWidth = DensityUtil.getScreenWidth();
            photoHeight = DensityUtil.getScreenWidth();
        }
    }

    private void initViews(){
        // Skips the title and back setup when the layout has no toolbar.
        if(toolbar != null){
            tvTitle.setText(R.string.str_menu_wish_title);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    public void initComponent(){
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        confirmDialog = new SimpleConfirmDialogFragment();

        // An empty photo URL selects the text-only header; otherwise the photo header is used,
        // with its image resized to the full screen width.
        if(WeloveStringUtil.isEmpty(photoUrl)){
            headerView = View.inflate(getApplicationContext(), R.layout.header_wish_detail_text, null);
        }else{
            headerView = View.inflate(getApplicationContext(), R.layout.header_wish_detail_photo, null);
            ImageView imageView = headerView.findViewById(R.id.image);

            int width = DensityUtil.getScreenWidth();
            // Height is photoHeight scaled by the screen width/photo width ratio, e.g. a 720x1280
            // photo on a 1080-wide screen gives 1280*1080/720 = 1920. Integer arithmetic
            // truncates, and the multiply is done first.
            int height = photoHeight * width / photoWidth;
            // Placeholder and error both show the thumbnail colour, while the photo loads or if it
            // fails.
            ImageLoader.with(this).load(photoUrl)
                    .placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder)
                    .resize(width, height)
                    .into(imageView);
        }
        TextView contentText = headerView.findViewById(R.id.content);
        TextView timeText = headerView.findViewById(R.id.time);
        ImageView completeBtn = headerView.findViewById(R.id.complete_btn);
        ImageView deleteBtn = headerView.findViewById(R.id.delete_btn);
        LinearLayout llReplyRadio = headerView.findViewById(R.id.reply_radio_group);

        // Empty wish text shows a default string instead of a blank line.
        contentText.setText(WeloveStringUtil.isEmpty(text) ? ResourceUtil.getStr(R.string.wish_default_text) : text);
        timeText.setText(displayTime);
        if (realize == 0){
            completeBtn.setImageResource(R.drawable.wish_gray_heart);
        }else{
            completeBtn.setImageResource(R.drawable.wish_red_heart);
        }
        // Owner and partner get the same listener, which flips the state and sends it to the
        // server.
        completeBtn.setOnClickListener(new HeartClickListener());
        // The owner gets the delete button and the reply list; anyone else gets no delete and no
        // loaded replies. Only the partner sees the reply radio row.
        if (userId == UserManager.getInstance().getUserId()){
            llReplyRadio.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new DeleteClickListener());
            loadReplies(wishId);
        }else{
            llReplyRadio.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);
            // Clears any earlier listener so the hidden button can't start a delete.
            deleteBtn.setOnClickListener(null);
            RadioGroup rg_wish = headerView.findViewById(R.id.rg_wish_select);
            // Runs before the listener is attached, so restoring the saved choice here sends no
            // reply.
            checkReplyRadio();
            rg_wish.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onReplyChecked(checkedId);
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(replies);
        recyclerView.setAdapter(adapter);
        // The header goes in as an XRecyclerView header, so the adapter's positions cover replies
        // only.
        recyclerView.addHeaderView(headerView);

    }

    // Each reply choice exists as two subtypes, one per user variant
    private void checkReplyRadio(){
        // Any other subtype, including 0, leaves all three radios as they are.
        switch (replySubType){
            case 50002:
            case 50005:
                RadioButton rb_wish_buy = headerView.findViewById(R.id.rb_wish_buy);
                rb_wish_buy.setChecked(true);
                break;
            case 50003:
            case 50006:
                RadioButton rb_wish_try = headerView.findViewById(R.id.rb_wish_try);
                rb_wish_try.setChecked(true);
                break;
            case 50004:
            case 50007:
                RadioButton rb_wish_no = headerView.findViewById(R.id.rb_wish_no);
                rb_wish_no.setChecked(true);
                break;
            default:
                break;
        }

    }

    private void onReplyChecked(int checkId){
        if (restoringReply){
            return;
        }
        int subType = replySubTypeFor(checkId);

        // No extension is passed for radio replies; only the wish id and the subtype are sent.
        addReply(wishId, subType, null);

    }

    /**
     * Picks a subtype block from the current user's gender. Gender 0 maps buy/try/no to
     * 50005/50006/50007, and gender 1 maps them to 50002/50003/50004. Any other gender or radio id
     * returns 0, which addReply still sends.
     */
    private int replySubTypeFor(int checkId){
        int gender = UserManager.getInstance().getCurrentUser().getGender();
        if (gender == 0){
            if (checkId == R.id.rb_wish_buy)
                return 50005;
            else if (checkId == R.id.rb_wish_try)
                return 50006;
            else if (checkId == R.id.rb_wish_no)
                return 50007;
        }else if (gender == 1){
            if (checkId == R.id.rb_wish_buy)
                return 50002;
            else if (checkId == R.id.rb_wish_try)
                return 50003;
            else if (checkId == R.id.rb_wish_no)
                return 50004;
        }
        return 0;
    }

    /**
     * Used only on the push path. It fills the wish fields from the server copy and then builds
     * the screen.
     */
    ResponseCallback<UgcGetResult> ugcGetCallback = new ResponseCallback<UgcGetResult>() {
        @Override
        public void onNext(UgcGetResult ugcGetResult) {
            handleUgcResult(ugcGetResult);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The error goes to the chain head, which is linked to the activity handler and then
            // to a toast handler carrying the request_error text. The other callbacks build the
            // same chain with their own message.
            ErrorHandlerChain handler = new ErrorHandlerChain();
            ActivityErrorHandler context = new ActivityErrorHandler(WishDetailActivity.this);
            ToastErrorHandler message = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
            handler.setNext(context);
            context.setNext(message);
            handler.handleError(e);
        }

        public void handleUgcResult(UgcGetResult ugcGetResult){
            // A null result leaves the screen unbuilt, with only the toolbar showing.
            if (ugcGetResult != null){
                userId = ugcGetResult.getUserId();
                // A wish without a photo leaves photoUrl null, so initComponent picks the text
                // header.
                photoUrl = (ugcGetResult.getPhoto() != null) ? ugcGetResult.getPhoto().getPhotoUrl() : null;
                text = ugcGetResult.getText();
                // The server time is parsed in the server zone and formatted in the client zone
                // for display.
                Date date = DateUtil.parseTime(ugcGetResult.getTime(), TimeZoneUtil.getServerTimeZone());
                displayTime = DateUtil.formatWishTime(date, TimeZoneUtil.getClientTimeZone());
                realize = ugcGetResult.getRealize();
                replySubType = ugcGetResult.getReplySubType();
                // photoWidth and photoHeight are not taken from the response, so the header photo
                // is sized from the extras read earlier or from their screen-width fallback.
                initComponent();

                // Opening the wish clears its pending notice state and cancels the matching
                // notification.
                NoticeStateManager.getInstance().resetWishState();
                NoticeManager.getInstance().cancelNotice(1, 12002, null);
            }
        }

    };

    ResponseCallback<WishReplyListResult> wishReplyCallback = new ResponseCallback<WishReplyListResult>() {
        @Override
        public void onNext(WishReplyListResult wishReplyListResult) {
            handleReplies(wishReplyListResult);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorHandlerChain handler = new ErrorHandlerChain();
            ActivityErrorHandler context = new ActivityErrorHandler(WishDetailActivity.this);
            ToastErrorHandler message = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            handler.setNext(context);
            context.setNext(message);
            handler.handleError(e);
        }

        public void handleReplies(WishReplyListResult wishReplyListResult){
            // Appends rather than replaces, so the list holds the replies from every load.
            // loadReplies runs once per initComponent call, and only for the owner.
            if(replies != null && wishReplyListResult.getReply() != null){
                replies.addAll(wishReplyListResult.getReply());
            }
            // The adapter is null until initComponent runs.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    ResponseCallback<BaseResult> deleteCallback = new ResponseCallback<BaseResult>() {
        @Override
        public void onNext(BaseResult result) {
            handleDeleteResult(result);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            confirmDialog.dismiss();
            ErrorHandlerChain handler = new ErrorHandlerChain();
            ActivityErrorHandler context = new ActivityErrorHandler(WishDetailActivity.this);
            ToastErrorHandler message = new ToastErrorHandler(ResourceUtil.getStr(R.string.delete_failed));
            handler.setNext(context);
            context.setNext(message);
            handler.handleError(e);
        }

        public void handleDeleteResult(BaseResult result){
            // Dismissed first; then the deleted id goes back to the caller under result code 3.
            confirmDialog.dismiss();

            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("wishId", wishId);
            data.putExtras(bundle);
            setResult(3, data);
            // The static flag tells WishListActivity to reload, and the cached wish count is
            // lowered by one to match.
            WishListActivity.refreshData = true;
            UserManager.getInstance().setWishCount(UserManager.getInstance().getWishCount() - 1);
            // Finishing here delivers the result set above.
            finish();
        }
    };

    ResponseCallback<BaseResult> realizeCallback = new ResponseCallback<BaseResult>() {
        @Override
        public void onNext(BaseResult result) {
            handleRealizeResult(result);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorHandlerChain handler = new ErrorHandlerChain();
            ActivityErrorHandler context = new ActivityErrorHandler(WishDetailActivity.this);
            ToastErrorHandler message = new ToastErrorHandler(ResourceUtil.getStr(R.string.mofidy_failed));
            handler.setNext(context);
            context.setNext(message);
            handler.handleError(e);
        }

        public void handleRealizeResult(BaseResult result){
            // The activity stays open, so a later setResult (another heart toggle, a reply or a
            // delete) replaces this one. The caller sees only the last result set before
            // finishing.
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("wishId", wishId);
            // realize was already flipped in HeartClickListener before the request, so this is the
            // new state.
            bundle.putInt("realize", realize);
            data.putExtras(bundle);
            setResult(4, data);

        }
    };

    private void loadWish(long wishId){
        UgcGetReq req = new UgcGetReq(ugcGetCallback, this);
        // The lookup is scoped to the current user's love space as well as to the wish id.
        req.setLoveSpaceId(UserManager.getInstance().getLoveSpaceId());
        req.setSubjectId(wishId);
        RequestManager.getInstance().execute(req);
    }

    private void loadReplies(long wishId){
        WishReplyListReq req = new WishReplyListReq(wishReplyCallback, this);
        req.setWishId(wishId);
        RequestManager.getInstance().execute(req);
    }

    /**
     * Has a single view type: every row is a CommentViewHolder, so onBindViewHolder casts without
     * checking.
     */
    class CommentAdapter extends RecyclerView.Adapter{

        private List<WishReply> replies;

        public CommentAdapter(List<WishReply> replies){
            this.replies = replies;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindComment((CommentViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return replies.size();
        }

        /**
         * Inflates against the parent without attaching to it, as RecyclerView requires for item
         * views.
         */
        public CommentViewHolder inflateHolder(ViewGroup parent, int viewType){
            return new CommentViewHolder(LayoutInflater.from(WishDetailActivity.this.getApplicationContext()).inflate(R.layout.wish_comment_item, parent, false));
        }

        public void bindComment(CommentViewHolder holder, int position){
            WishReply reply = replies.get(position);
            // Null entries are skipped without binding.
            if(reply == null){
                return;
            }
            // The avatar URL and the default avatar both come from the reply's user id, and the
            // default shows while the image loads.
            String url =  UserManager.getInstance().getAvatarUrl(reply.getUserId());
            int defaultAvatarId =  UserManager.getInstance().getDefaultAvatar(reply.getUserId());
            AvatarLoader.getInstance().load(url)
                    .placeholder(defaultAvatarId)
                    .into(holder.avatar);
            // The row text comes from the reply subtype, not from free text.
            holder.content.setText(WishReplyResource.getWishReplyText(reply.getSubType()));
            // The reply time, like the wish time, is parsed in the server zone and shown in the
            // client zone.
            String strTime = DateUtil.formatTime(DateUtil.parseTime(reply.getTime(), TimeZoneUtil.getServerTimeZone()), 4, TimeZoneUtil.getClientTimeZone());
            holder.time.setText(strTime);

        }

        class CommentViewHolder extends RecyclerView.ViewHolder{

            public ImageView avatar;
            public TextView content;
            public TextView time;

            public CommentViewHolder(View itemView){
                super(itemView);
                avatar = itemView.findViewById(R.id.wish_comment_avatar);
                content = itemView.findViewById(R.id.wish_comment_context);
                time = itemView.findViewById(R.id.wish_comment_time);
            }
        }
    }

    class HeartClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            ImageView completeBtn = (ImageView)v;
            // The icon and realize flip before the request is sent, so the screen shows the new
            // state at once.
            if (realize == 0){
                completeBtn.setImageResource(R.drawable.wish_red_heart);
                realize = 1;
            }else{
                completeBtn.setImageResource(R.drawable.wish_gray_heart);
                realize = 0;
            }
            realizeWish(wishId, realize);
        }
    }

    class DeleteClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            confirmDialog.setTitle(ResourceUtil.getStr(R.string.delete_wish_dialog_title));
            // A fresh confirm listener captures the wish id at click time.
            confirmDialog.setListener(new DeleteConfirmListener(wishId));
            confirmDialog.showDialog(getSupportFragmentManager());
        }
    }

    class DeleteConfirmListener implements SimpleConfirmDialogFragment.ConfirmListener{

        private long wishId;

        public DeleteConfirmListener(long wishId){
            this.wishId = wishId;
        }

        @Override
        public void onConfirm(Object object, int position) {
            deleteWish(wishId);
        }

        /**
         * Cancel sends nothing.
         */
        @Override
        public void onCancel(Object object, int position) {

        }
    }

    private void addReply(long wishId, int replySubType, Extension extension){
        // Each request gets its own callback holding the chosen subtype, so the activity's field
        // is updated only when that request succeeds.
        AddWishReplyReq req = new AddWishReplyReq(new AddReplyCallback(replySubType), this);
        req.setWishId(wishId);
        req.setSubType(replySubType);
        // The extension is optional; when it is null, the request carries only the wish id and the
        // subtype.
        if(extension != null){
            req.setExtension(extension.toString());
        }
        RequestManager.getInstance().execute(req);
    }

    private void deleteWish(long wishId){
        DeleteWishReq req = new DeleteWishReq(deleteCallback, this);
        req.setWishId(wishId);
        RequestManager.getInstance().execute(req);
    }

    private void realizeWish(long wishId, int realize){
        RealizeWishReq req = new RealizeWishReq(realizeCallback, this);
        req.setWishId(wishId);
        req.setRealize(realize);
        RequestManager.getInstance().execute(req);
    }

    /**
     * Remembers the subtype it was created for, so several sends in flight don't overwrite each
     * other's choice.
     */
    class AddReplyCallback extends ResponseCallback<AddWishReplyResult>{

        private int replySubType;

        public AddReplyCallback(int replySubType){
            this.replySubType = replySubType;
        }

        @Override
        public void onNext(AddWishReplyResult addWishReplyResult) {
            handleResult(addWishReplyResult);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorHandlerChain handler = new ErrorHandlerChain();
            ActivityErrorHandler context = new ActivityErrorHandler(WishDetailActivity.this);
            ToastErrorHandler message = new ToastErrorHandler(ResourceUtil.getStr(R.string.send_failed));
            handler.setNext(context);
            context.setNext(message);
            handler.handleError(e);
            // Restore the previously selected reply
            restoringReply = true;
            checkReplyRadio();
            restoringReply = false;
        }

        public void handleResult(AddWishReplyResult addWishReplyResult){
            // Only now does the activity's subtype change, so a later failed send restores this
            // choice.
            WishDetailActivity.this.replySubType = replySubType;

            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // Result code 2 carries the new reply's id as feedId, its server time and the photo
            // URL, along with the wish id and subtype.
            bundle.putLong("feedId", addWishReplyResult.getReplyId());
            bundle.putLong("wishId", wishId);
            bundle.putInt("replySubType", WishDetailActivity.this.replySubType);
            bundle.putString("photoUrl", photoUrl);
            bundle.putString("time", addWishReplyResult.getTime());
            data.putExtras(bundle);
            setResult(2, data);

        }
    }
}
