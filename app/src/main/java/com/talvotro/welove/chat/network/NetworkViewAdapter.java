/*
 * Turns one feed from the chat list into the display model for its feed type, by switching on the
 * feed's subType and copying only the fields that type reads. Feed carries one flat set of fields
 * for all types, so the same field means different things per case: itemId is an emotion, report
 * or video sub type; extra is a page, package type or other-place flag; text is a message, place
 * name or share title. Each call builds a new model, and a type with no case still yields a model,
 * an Unknown holding the raw type, so the caller never gets null here.
 */
package com.talvotro.welove.chat.network;

import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.network.model.Feed;

/** Reads the content of a feed from the server into the chat model of its feed type. */
public class NetworkViewAdapter {

    /**
     * Picks the branch by the FEED_TYPE constant of each model class, so adding a type needs both
     * a new constant and a case; without a case the feed falls to the default branch.
     */
    public static BaseModel adapte(Feed feed) {
        switch (feed.getSubType()) {
            case Welcome.FEED_TYPE: {
                Welcome welcome = new Welcome();
                welcome.text = feed.getText();
                return welcome;
            }
            case Text.FEED_TYPE:
                return new Text(feed.getText());
            case Emoticon.FEED_TYPE: {
                Emoticon emoticon = new Emoticon();
                emoticon.emotionId = feed.getItemId();
                return emoticon;
            }
            case Doing.FEED_TYPE: {
                Doing doing = new Doing();
                doing.doingId = feed.getItemId();
                return doing;
            }
            case RichEmoticon.FEED_TYPE: {
                RichEmoticon rich = new RichEmoticon();
                rich.emotionId = feed.getItemId();
                // The custom emotion's page rides in extra, the field that means package type for
                // photos and other-place flag for places.
                rich.page = feed.getExtra();
                return rich;
            }
            case Photo.FEED_TYPE: {
                Photo photo = new Photo();
                photo.photoId = feed.getMediaId();
                photo.url = feed.getUrl();
                // A photo's extra is read as its package type, while its id comes from mediaId,
                // not itemId.
                photo.packageType = feed.getExtra();
                photo.width = feed.getWidth();
                photo.height = feed.getHeight();
                return photo;
            }
            case Location.FEED_TYPE: {
                Location location = new Location();
                location.name = feed.getText();
                location.latitude = feed.getLatitude();
                location.longitude = feed.getLongitude();
                // For a place, extra is the other-place flag; its name comes from the text field.
                location.otherPlace = feed.getExtra();
                return location;
            }
            case Audio.FEED_TYPE: {
                Audio audio = new Audio();
                audio.audioId = feed.getMediaId();
                audio.url = feed.getUrl();
                // The audio model keeps whole units: the cast drops the fraction, so a duration of
                // 3.7 becomes 3, never rounded up to 4.
                audio.duration = (int) feed.getDuration();
                audio.effType = feed.getEffType();
                return audio;
            }
            case Video.FEED_TYPE: {
                Video video = new Video();
                video.videoId = feed.getMediaId();
                video.url = feed.getUrl();
                video.thumbUrl = feed.getThumbUrl();
                // Unlike audio, the video keeps the double duration as it came.
                video.duration = feed.getDuration();
                // Here itemId is read as the video's sub type, the same field emotions and reports
                // use for their ids.
                video.subType = feed.getItemId();
                video.size = feed.getSize();
                video.width = feed.getWidth();
                video.height = feed.getHeight();
                return video;
            }
            case LifeShare.FEED_TYPE: {
                LifeShare share = new LifeShare();
                share.title = feed.getText();
                // Both share types take their picture from thumbUrl and their title from text, so
                // they read identical fields.
                share.imageUrl = feed.getThumbUrl();
                share.url = feed.getUrl();
                return share;
            }
            case GroupShare.FEED_TYPE: {
                GroupShare share = new GroupShare();
                share.title = feed.getText();
                share.imageUrl = feed.getThumbUrl();
                share.url = feed.getUrl();
                return share;
            }
            // Keeps the unmatched subType so the unknown feed type is still known to what draws
            // it.
            default:
                return new Unknown(feed.getSubType());
        }
    }
}
