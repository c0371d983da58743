package com.talvotro.welove.chat.upload;

import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.Date;

/** Turns the send queues' chat records into chat list items (content and feed data). */
public class ChatItemConverter {

    /** The list item of the record: sending (state 0) until the server gave it a feed id. */
    public static BaseItem toBaseItem(ChatRecord record) {
        if (record == null) {
            return null;
        }
        FeedBasic feed = new FeedBasic.Builder()
                .clientId(record.getClientId())
                .feedId(record.getFeedId())
                .userId(record.getUserId())
                .subType(record.getFeedType())
                .timestamp(DateUtil.formatTime(new Date(record.getTime()), 5, TimeZoneUtil.getServerTimeZone()))
                .localTime(record.getTime())
                .sendState(record.getFeedId() == 0 ? 0 : 3)
                .align(CacheManager.getInstance().getAlign(record.getUserId()))
                .read(1)
                .timestampEnable(false)
                .chatSelected(false)
                .build();
        return new BaseItem(toModel(record), feed);
    }

    /** The content of the record as its feed type's model. */
    public static BaseModel toModel(ChatRecord record) {
        switch (record.getFeedType()) {
            case Text.FEED_TYPE:
                return new Text(record.getText());
            case Emoticon.FEED_TYPE: {
                Emoticon emoticon = new Emoticon();
                emoticon.emotionId = record.getSubType();
                return emoticon;
            }
            case Doing.FEED_TYPE: {
                Doing doing = new Doing();
                doing.doingId = record.getSubType();
                return doing;
            }
            case RichEmoticon.FEED_TYPE: {
                RichEmoticon rich = new RichEmoticon();
                rich.emotionId = record.getSubType();
                rich.page = record.getExtra();
                return rich;
            }
            case Photo.FEED_TYPE: {
                Photo photo = new Photo();
                photo.photoId = record.getMediaId();
                photo.localPath = record.getLocalPath();
                photo.url = record.getRemoteUrl();
                photo.originPath = record.getOriginPath();
                photo.packageType = record.getExtra();
                photo.width = record.getWidth();
                photo.height = record.getHeight();
                return photo;
            }
            case Location.FEED_TYPE: {
                Location location = new Location();
                location.name = record.getText();
                location.latitude = record.getLatitude();
                location.longitude = record.getLongitude();
                location.otherPlace = record.getExtra();
                return location;
            }
            case Audio.FEED_TYPE: {
                Audio audio = new Audio();
                audio.audioId = record.getMediaId();
                audio.localPath = record.getLocalPath();
                audio.url = record.getRemoteUrl();
                audio.duration = (int) record.getDuration();
                audio.effType = record.getEffType();
                audio.audioData = record.getAudioData();
                return audio;
            }
            case Video.FEED_TYPE: {
                Video video = new Video();
                video.localPath = record.getLocalPath();
                video.thumbPath = record.getOriginPath();
                video.url = record.getRemoteUrl();
                video.thumbUrl = record.getThumbUrl();
                video.videoId = record.getMediaId();
                video.duration = record.getDuration();
                video.subType = record.getSubType();
                video.size = record.getSize();
                video.width = record.getWidth();
                video.height = record.getHeight();
                return video;
            }
            default:
                return new Unknown(record.getFeedType());
        }
    }
}
