/*
 * A chat overlay that combines a message list panel, a ChatInputBar4House and a blank overlay, and
 * reports keyboard, height and send events to a PanelListener. Tapping the list or its container
 * toggles the panel between 24dp and 110dp. openInput expands the input bar and asks for the
 * keyboard. closeInput collapses the bar to zero height, hides the keyboard and reports the panel
 * height again. setChatView4HouseListener must be called before any toggle, open, close or send,
 * because those paths call panelListener without a null check.
 */
package com.talvotro.welove.views.house;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.games.house.GameHouseAdapter;
import com.talvotro.welove.pair.ChatContentAdapter;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.log.WeloveLog;

public class ChatView4House extends RelativeLayout implements ChatInputBar4House.SendListener {

    protected ChatInputBar4House inputBar;
    protected ListView chatListView;
    protected View rootView;
    /**
     * True between openInput and closeInput; the delayed height reset in openInput checks it.
     */
    protected boolean inputExpanded;
    /**
     * Whether the panel is at its 110dp height; togglePanel flips it and notifyPanelHeight reads
     * it.
     */
    protected boolean panelExpanded;
    /**
     * Mirrors the listviewLayout visibility chosen in setPanelShown.
     */
    protected boolean panelShown;
    private RelativeLayout listviewLayout;
    private RelativeLayout blankLayout;
    private PanelListener panelListener;
    private Context context;

    public ChatView4House(Context context) {
        super(context);
        initView(context);
    }

    public ChatView4House(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatView4House(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    protected void initView(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.chat_view_4_house, null);
        addView(rootView);

        inputBar = (ChatInputBar4House) rootView.findViewById(R.id.chat_input_bar);
        inputBar.setListener(this);

        chatListView = (ListView) rootView.findViewById(R.id.chat_listview);
        // Keeps the list scrolled to its newest row as items are added.
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePanel();
            }
        });

        listviewLayout = (RelativeLayout) rootView.findViewById(R.id.chat_listview_layout);

        listviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });

        // This overlay is visible only while input is open, so a tap here closes the input.
        blankLayout = (RelativeLayout) rootView.findViewById(R.id.chat_blank_layout);
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeInput();
                WeloveLog.d("ChatView4House", "onClick hideKeyboard");
            }
        });


    }

    public void setChatView4HouseListener(final PanelListener listener) {
        this.panelListener = listener;
    }

    public boolean isInputExpanded() {
        return this.inputExpanded;
    }

    public boolean isPanelShown() {
        return this.panelShown;
    }

    public boolean isPanelExpanded() {
        return this.panelExpanded;
    }

    /**
     * Flips between the two heights, for example from collapsed to dip2px(110), and reports the
     * new pixel height to the listener. notifyPanelHeight uses the same two values.
     */
    private void togglePanel() {

        ViewGroup.LayoutParams layoutParams = listviewLayout.getLayoutParams();


        if (this.isPanelExpanded()) {// 展开 --> 收缩
            this.panelExpanded = false;

            layoutParams.height = DensityUtil.dip2px(24.0F);

        } else {// 收缩 -->展开
            this.panelExpanded = true;

            layoutParams.height = DensityUtil.dip2px(110.0F);
        }

        listviewLayout.setLayoutParams(layoutParams);

        this.panelListener.onChatPanelHeightChanged(layoutParams.height);
    }


    public ChatInputBar4House getChatInputBar4House() {
        return this.inputBar;
    }

    public void setPanelShown(boolean isPanelShown) {
        if (isPanelShown) {
            this.panelShown = true;
            listviewLayout.setVisibility(View.VISIBLE);
        } else {
            this.panelShown = false;
            listviewLayout.setVisibility(View.GONE);
        }
    }

    public void openInput() {
        inputExpanded = true;
        blankLayout.setVisibility(VISIBLE);

        // Gives focus to the bar before the keyboard is requested.
        inputBar.requestFocus();
        ViewGroup.LayoutParams layoutParams = inputBar.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        inputBar.setLayoutParams(layoutParams);

        // Reapplies WRAP_CONTENT one second later only if input is still open, so a closeInput in
        // the meantime keeps its zero height.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                WeloveLog.d("ChatView4House", "isInputBarExpand is " + inputExpanded);
                if (inputExpanded) {
                    ViewGroup.LayoutParams layoutParams = inputBar.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    inputBar.setLayoutParams(layoutParams);

                    WeloveLog.d("ChatView4House", "set input height in postDelay, isInputBarExpand is " + inputExpanded);
                }
            }
        }, 1000);

        showKeyboard();
        // Fires right after the keyboard is requested, not when it actually appears.
        this.panelListener.onKeyboardDidShow();
    }

    public void closeInput() {
        inputExpanded = false;
        blankLayout.setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = inputBar.getLayoutParams();
        // Collapses the bar to zero height while keeping it in the layout.
        layoutParams.height = DensityUtil.dip2px(0.0F);
        inputBar.setLayoutParams(layoutParams);
        hideKeyboard();
        this.panelListener.onKeyboardDidHide();
        // Sends the current panel height to the listener again after the keyboard is hidden.
        notifyPanelHeight();
    }

    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles only when the input method reports it is active. Any exception is swallowed,
            // so a failure leaves the keyboard as it was.
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the edit field's window token; if the field is not attached to a window, the
            // token is null and nothing is hidden.
            IBinder iBinder = getChatInputBar4House().getChatEditText().getWindowToken();
            if (iBinder != null) {
                imm.hideSoftInputFromWindow(iBinder, 0);
            }
        } catch (Exception e) {
        }
    }

    public void notifyPanelHeight() {
        int height = this.isPanelExpanded() ? DensityUtil.dip2px(110.0F) : DensityUtil.dip2px(24.0F);
        this.panelListener.onChatPanelHeightChanged(height);
    }

    /**
     * Acts only when the transcript mode has been changed away from ALWAYS_SCROLL. It then
     * restores that mode and, if asked, notifies the adapter after casting it to
     * ChatContentAdapter.
     */
    public void refreshChatList(boolean needDataSetChangedOnAdapter) {
        if (chatListView.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
            chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            if (needDataSetChangedOnAdapter) {
                ChatContentAdapter adapter = (ChatContentAdapter) chatListView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setChatListviewAdapter(GameHouseAdapter adapter) {
        chatListView.setAdapter(adapter);
    }

    @Override
    public void onSend(String text) {
        this.panelListener.onSendMessage(text);
    }


    /**
     * Callbacks supplied by the host; reported heights are pixel values from DensityUtil.dip2px.
     */
    public interface PanelListener {

        void onKeyboardDidShow();

        void onKeyboardDidHide();

        void onSendMessage(String contentString);

        void onChatPanelHeightChanged(int height);


    }
}
