package com.talvotro.welove.pair;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.emotion.custom.model.EmotionCategory;
import com.talvotro.welove.emotion.custom.model.EmotionItem;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.pair.feedqueue.HomeFeedUploadService;
import com.talvotro.welove.pair.model.PairMessage;
import com.talvotro.welove.pair.model.TaskRecord;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.json.JsonSerializer;
import com.talvotro.welove.xmpp.packet.presence.UserPresence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The chat tab of the old paired home: the love space's photo feeds (kept by FeedStore and sent by
 * HomeFeedUploadService) with their send state, the partner's presence, the packs of the sticker
 * panel, and a top bar whose left button refreshes and right button enters or leaves the edit
 * mode (checked feeds are deleted on leaving it). Its photo button picks a picture to confirm
 * (request 101, handled by the home) and its call button chooses the partner's number.
 */
public class PairChatFragment extends Fragment {

    /** Request of ChatCallNumberActivity, whose number the home offers to dial. */
    public static final int REQUEST_CHOOSE_NUMBER = 107;
    /** The feed type the upload queue sends: a photo. */
    private static final int FEED_TYPE_PHOTO = 8;

    private final TaskRecords taskRecords = new TaskRecords();
    private ArrayAdapter<TaskRecord.PairFeedData> listAdapter;
    private ListView listView;
    private TextView stateText;
    private EmotionPanel emotionPanel;
    private boolean editMode;
    private boolean refreshing;
    private boolean sending;
    private boolean online;
    private int connectionState;
    private UserPresence presence;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pair_chat_fragment, container, false);
        stateText = (TextView) view.findViewById(R.id.pair_chat_state);
        listView = (ListView) view.findViewById(R.id.pair_chat_list);
        listAdapter = new ArrayAdapter<TaskRecord.PairFeedData>(inflater.getContext(),
                android.R.layout.simple_list_item_multiple_choice, taskRecords.feeds) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(describe(getItem(position)));
                return row;
            }
        };
        listView.setAdapter(listAdapter);
        emotionPanel = new EmotionPanel(inflater.getContext());
        ((ViewGroup) view.findViewById(R.id.pair_chat_emotion_panel)).addView(emotionPanel);
        view.findViewById(R.id.fragment_bar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).onFragmentBarLeftBtnClicked(PairChatFragment.this);
            }
        });
        view.findViewById(R.id.fragment_bar_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).onFragmentBarRightBtnClicked(PairChatFragment.this);
            }
        });
        view.findViewById(R.id.pair_chat_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 101);
            }
        });
        view.findViewById(R.id.pair_chat_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), ChatCallNumberActivity.class),
                        REQUEST_CHOOSE_NUMBER);
            }
        });
        loadFeeds();
        showState();
        return view;
    }

    private String describe(TaskRecord.PairFeedData feed) {
        boolean mine = feed.getUserId() == UserSession.getInstance().getUserId();
        int state = feed.getSendState() == 0 ? R.string.pair_chat_sent
                : feed.getSendState() == 4 ? R.string.pair_chat_failed : R.string.pair_chat_sending;
        return getString(mine ? R.string.pair_chat_photo_mine : R.string.pair_chat_photo_partner, getString(state));
    }

    /** A photo feed of this user for the picture at the URI, not yet sent. */
    public PairMessage createMessageFromUri(Uri uri) {
        return createMessageFromPath(UriUtil.getAbsoluteFilePath(getActivity(), uri));
    }

    /** A photo feed of this user for the picture file (its size read from the file), not yet sent. */
    public PairMessage createMessageFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("photoUrl", path);
        content.put("width", options.outWidth);
        content.put("height", options.outHeight);
        PairMessage message = new PairMessage();
        message.setClientId(FeedClientIdGenerator.getInstance().getNewClientId());
        message.setUserId(UserSession.getInstance().getUserId());
        message.setFeedType(FEED_TYPE_PHOTO);
        message.setContent(JsonSerializer.serialize(content));
        message.setSendState(1);
        message.setLocalTime(System.currentTimeMillis());
        message.setDisplayTime(new Date().getTime());
        return message;
    }

    /** The feeds the list shows. */
    public TaskRecords getTaskRecord() {
        return taskRecords;
    }

    public ArrayAdapter<TaskRecord.PairFeedData> getListAdapter() {
        return listAdapter;
    }

    /** Whether a picked picture is still being made into a feed. */
    public void setSending(boolean sending) {
        this.sending = sending;
    }

    /** Hands the feeds to the upload queue, which stores and sends them. */
    public void addMessages(List<PairMessage> messages) {
        Intent intent = new Intent(getActivity(), HomeFeedUploadService.class);
        intent.putExtra(HomeFeedUploadService.EXTRA_FEED_TASKS, new ArrayList<PairMessage>(messages));
        getActivity().startService(intent);
    }

    /** A picture file chosen elsewhere (requests 102/103) is sent as a photo feed. */
    public void handleFileResult(Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        PairMessage message = createMessageFromUri(data.getData());
        taskRecords.addFeed(com.talvotro.welove.notification.NotificationHelper.toFeedData(message));
        listAdapter.notifyDataSetChanged();
        List<PairMessage> messages = new ArrayList<PairMessage>(1);
        messages.add(message);
        addMessages(messages);
    }

    /** Voice notes: this tab starts no recorder and its upload queue sends photos only, so none is sent. */
    public void sendAudio(String filePath, String clientId, double duration, int subType) {
    }

    /** Voice results (requests 1/2): see sendAudio. */
    public void handleVoiceResult(Intent data) {
    }

    /** The partner's presence (online, typing) is shown in the state line. */
    public void onPresenceChanged(UserPresence userPresence) {
        presence = userPresence;
        showState();
    }

    public void setOnline(boolean online) {
        this.online = online;
        showState();
    }

    /** The chat connection: 0 off, 1 connecting, 2 connected. */
    public void setConnectionState(int state) {
        connectionState = state;
        showState();
    }

    private void showState() {
        if (stateText == null) {
            return;
        }
        int text;
        if (!online || connectionState == 0) {
            text = R.string.pair_chat_offline;
        } else if (connectionState == 1) {
            text = R.string.pair_chat_connecting;
        } else if (presence != null && presence.isTyping()) {
            text = R.string.pair_chat_partner_typing;
        } else if (presence != null && presence.isOnline()) {
            text = R.string.pair_chat_partner_online;
        } else {
            text = R.string.pair_chat_connected;
        }
        stateText.setText(text);
    }

    /** The list scrolls to the newest feed when it changes (the refresh asks for this). */
    public void setSelectionMode(boolean selection) {
        if (listView != null) {
            listView.setTranscriptMode(selection ? AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
                    : AbsListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    public void startRefresh() {
        refreshing = true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Reads the feeds again and ends a refresh. */
    public void refreshList() {
        loadFeeds();
        refreshing = false;
    }

    /** Shows the feeds again (after a send state changed). */
    public void refreshFeedList() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the love space's feeds as they are stored. */
    private void loadFeeds() {
        if (listAdapter == null) {
            return;
        }
        taskRecords.feeds.clear();
        taskRecords.feeds.addAll(new FeedStore(getActivity()).queryFeeds(UserSession.getInstance().getLoveSpaceId()));
        listAdapter.notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Feeds can be checked for deleting. */
    public void enterEditMode() {
        editMode = true;
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    /** Deletes the checked feeds and leaves the edit mode. */
    public void exitEditMode() {
        FeedStore store = new FeedStore(getActivity());
        for (int i = 0; i < taskRecords.feeds.size(); i++) {
            if (listView.isItemChecked(i)) {
                store.deleteFeed(taskRecords.feeds.get(i).getClientId());
            }
        }
        listView.clearChoices();
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        editMode = false;
        loadFeeds();
    }

    /** Whether a picked picture is still being made into a feed (back waits for it). */
    public boolean hasPendingChanges() {
        return sending;
    }

    /** Restyles the tab in the current theme: the top bar takes the theme's colour. */
    public void refreshTheme() {
        View bar = getView() == null ? null : getView().findViewById(R.id.pair_chat_bar);
        if (bar != null) {
            bar.setBackgroundResource(ThemeManager.getInstance().getThemeColorRes());
        }
    }

    public EmotionPanel getEmotionPanel() {
        return emotionPanel;
    }

    /** The feeds the list shows, in order, and the upload results that change their send state. */
    public static class TaskRecords {

        private final List<TaskRecord.PairFeedData> feeds = new ArrayList<TaskRecord.PairFeedData>();

        /** A new feed, shown last. */
        public void addFeed(TaskRecord.PairFeedData feed) {
            feeds.add(feed);
        }

        /** The feed's upload is done: sent, at the server's time. */
        public void completeTask(String taskId, long lTime, Date displayTime, String text) {
            TaskRecord.PairFeedData feed = find(taskId);
            if (feed != null) {
                feed.setSendState(0);
                feed.setDisplayTime(text);
            }
        }

        /** The feed's upload was given up. */
        public void dropTask(String taskId) {
            TaskRecord.PairFeedData feed = find(taskId);
            if (feed != null) {
                feed.setSendState(4);
            }
        }

        private TaskRecord.PairFeedData find(String taskId) {
            for (TaskRecord.PairFeedData feed : feeds) {
                if (taskId.equals(feed.getClientId())) {
                    return feed;
                }
            }
            return null;
        }
    }

    /** The sticker panel's row of packs: each pack the user has, by its name and count. */
    public static class EmotionPanel extends LinearLayout {

        private final List<Integer> shownPacks = new ArrayList<Integer>();

        public EmotionPanel(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        /** Adds the pack (once) with its stickers; icons: normal, then selected. */
        public void showEmotionPack(List<EmotionItem> items, EmotionCategory category, List<Bitmap> icons) {
            if (shownPacks.contains(category.getEmotionId())) {
                return;
            }
            shownPacks.add(category.getEmotionId());
            TextView pack = new TextView(getContext());
            pack.setText(getContext().getString(R.string.pair_chat_emotion_pack, category.getName(), items.size()));
            pack.setPadding(16, 8, 16, 8);
            addView(pack);
        }
    }
}
