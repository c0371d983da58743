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

    /** A request for the head picture at the url (a member of the life board, a commenter ...). */
    public Request load(String url) {
        return new Request(url);
    }

    /** A request for the user's own head picture, to be set up like load's. */
    public Request currentUserAvatar() {
        return new Request(UserSession.getInstance().getCurrentProfile().getHeadUrl());
    }

    /**
     * A head picture to show: its url, the person's gender (0 female, 1 male; it picks nothing
     * but is kept for the look), what shows until it loads, and a background behind it. The
     * border and size settings of the lists are taken but the picture is drawn plain.
     */
    public static class Request {

        private final String url;
        private int placeholder = R.drawable.avatar_default;
        private int background;
        private int gender = -1;
        private int borderWidth;
        private int borderColor;
        private int size;

        Request(String url) {
            this.url = url;
        }

        public Request gender(int gender) {
            this.gender = gender;
            return this;
        }

        public Request sex(int sex) {
            return gender(sex);
        }

        public Request setSex(int sex) {
            return gender(sex);
        }

        public Request placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Request setPlaceholder(int resId) {
            return placeholder(resId);
        }

        public Request background(int resId) {
            this.background = resId;
            return this;
        }

        public Request borderWidth(int width) {
            this.borderWidth = width;
            return this;
        }

        public Request border(int width) {
            return borderWidth(width);
        }

        public Request borderColor(int colorRes) {
            this.borderColor = colorRes;
            return this;
        }

        /** Size in pixels the picture is asked for (0: the view's). */
        public Request size(int size) {
            this.size = size;
            return this;
        }

        public void into(android.widget.ImageView view) {
            if (view == null) {
                return;
            }
            if (background != 0) {
                view.setBackgroundResource(background);
            }
            ImageLoader loader = ImageLoader.getInstance().load(url).centerCrop();
            if (placeholder != 0) {
                loader.placeholder(placeholder).error(placeholder);
            }
            loader.into(view);
        }
    }
}
