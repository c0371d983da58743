package com.talvotro.welove.component.image.avatar;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;

/** Loads the user's own or the partner's head picture (from the session) into an image view. */
public class AvatarLoader {

    private static AvatarLoader instance;

    public static synchronized AvatarLoader getInstance() {
        if (instance == null) {
            instance = new AvatarLoader();
        }
        return instance;
    }

    /** A request for the user's own head picture. */
    public ImageLoader mine() {
        return ImageLoader.getInstance().load(UserSession.getInstance().getCurrentProfile().getHeadUrl())
                .placeholder(R.drawable.avatar_default);
    }

    /** A request for the partner's head picture. */
    public ImageLoader lover() {
        return ImageLoader.getInstance().load(UserSession.getInstance().getLover().getHeadUrl())
                .placeholder(R.drawable.avatar_default);
    }
}
