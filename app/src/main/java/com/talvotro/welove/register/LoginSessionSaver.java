package com.talvotro.welove.register;

import com.talvotro.welove.model.receive.UserLoginConnectReceive;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.setting.GetSettingReceive;
import com.talvotro.welove.model.receive.setting.SettingItem;
import com.talvotro.welove.model.receive.spaceinfo.Emotion;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;

import java.util.List;

/**
 * Stores what the e-mail login and the registration get back, the way ChooseLoginActivity does for
 * a platform login: the session, then the love space info, and the server settings.
 */
public class LoginSessionSaver {

    /** Setting sub type of the auto lock; stored as 0 when the server sends none. */
    private static final int SETTING_AUTO_LOCK = 30004;

    /**
     * The token, its expiry (expireIn seconds from now, in milliseconds), the space id and a
     * profile holding only the user id, which the space info fills in; and the linked platforms.
     */
    public static void saveLogin(UserLoginReceive receive) {
        UserSession session = UserSession.getInstance();
        session.setAccessToken(receive.getAccessToken());
        session.setExpireTime(System.currentTimeMillis() + receive.getExpireIn() * 1000L);
        session.setLoveSpaceId(receive.getLoveSpaceId());

        UserSession.UserProfile myProfile = new UserSession.UserProfile();
        myProfile.setUserId(receive.getUserId());
        session.saveUserProfile(myProfile);

        List<UserLoginConnectReceive> connects = receive.getConnect();
        if (connects != null) {
            for (UserLoginConnectReceive connect : connects) {
                ThirdPlatformManager.getInstance().bindPlatform(connect.getPlatform(), null, connect.getToken(),
                        connect.getPlatformUid(), connect.getMainAccount(), connect.getExpireTime(),
                        connect.getAuthExpire(), true, false);
            }
        }
    }

    /** The space fields, the user's own profile and, in a love space, the partner's profile. */
    public static void saveSpaceInfo(LoveSpaceInfoReceive receive) {
        UserSession session = UserSession.getInstance();
        Space space = receive.getSpace();
        if (space != null) {
            session.setLoveSpaceName(space.getLoveSpaceName());
            session.setMaleId(space.getMaleId());
            session.setFemaleId(space.getFemaleId());
            session.setCoverUrl(space.getCoverUrl());
            session.setWish(space.getWish());
            session.setAnniversary(space.getAnniversary());
            session.setTogether(space.getTogether());
            session.setOpenTime(space.getOpenTime());
            session.setVerifiedPhone(receive.getVerifiedPhone());
        }

        List<Users> users = receive.getUsers();
        List<Emotion> emotions = receive.getEmotions();
        if (users == null) {
            return;
        }
        UserSession.UserProfile myProfile = session.getCurrentProfile();
        for (Users user : users) {
            if (user.getUserId() == myProfile.getUserId()) {
                myProfile.setUserName(user.getUserName());
                myProfile.setHeadUrl(user.getHeadurl());
                myProfile.setPhotoId(user.getPhotoId());
                myProfile.setGender(user.getGender());
                myProfile.setEmotion(emotionOf(emotions, user.getUserId(), myProfile.getEmotion()));
                AppSettings.getInstance().setCoverType(user.getCoverType());
                myProfile.setPhoneNumber(user.getPhoneNumber());
                myProfile.setCoverUrl(user.getCoverUrl());
                session.saveUserProfile(myProfile);
            } else if (session.getLoveSpaceId() > 0) {
                UserSession.UserProfile hisProfile = new UserSession.UserProfile();
                hisProfile.setUserId(user.getUserId());
                hisProfile.setUserName(user.getUserName());
                hisProfile.setHeadUrl(user.getHeadurl());
                hisProfile.setPhotoId(user.getPhotoId());
                hisProfile.setGender(user.getGender());
                hisProfile.setEmotion(emotionOf(emotions, user.getUserId(), hisProfile.getEmotion()));
                hisProfile.setPhoneNumber(user.getPhoneNumber());
                session.addProfile(hisProfile);
            }
        }
    }

    /** Every setting under its sub type; the auto lock as 0 when the server sends none. */
    public static void saveSettings(GetSettingReceive receive) {
        boolean needDisableAutoLock = true;
        for (SettingItem item : receive.getConfigs()) {
            if (item.getSubType() == SETTING_AUTO_LOCK) {
                needDisableAutoLock = false;
            }
            AppSettings.getInstance().saveSetting(item.getSubType(), item.getConfig());
        }
        if (needDisableAutoLock) {
            AppSettings.getInstance().saveSetting(SETTING_AUTO_LOCK, 0);
        }
    }

    /** The user's last emotion in the list, or current when the list has none for them. */
    private static int emotionOf(List<Emotion> emotions, long userId, int current) {
        if (emotions != null) {
            for (Emotion emotion : emotions) {
                if (emotion.getUserId() == userId) {
                    current = emotion.getEmotionCur();
                }
            }
        }
        return current;
    }
}
