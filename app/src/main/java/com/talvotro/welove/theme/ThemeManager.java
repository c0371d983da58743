package com.talvotro.welove.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.network.BaseReceive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's look: the current theme and the avatar decorations. The built-in theme (0) takes its
 * pictures and colours from the app's resources; a theme from the server's list is downloaded as a
 * package (a zip of pictures named by key, e.g. TB1P03.png for the tab bar), unpacked when applied,
 * and its pictures stand in for the built-in ones.
 */
public class ThemeManager {

    private static ThemeManager instance;

    private AvatarDecorData avatarDecorData;

    /** Hears the theme list load. */
    public interface ThemeListener {
        void showLoading();

        void onThemeListLoaded(List<ThemeItem> themeItemList);

        void onThemeListFailed();
    }

    /** The server's answer to the theme list. */
    public static class ThemeListReceive extends BaseReceive {
        private List<ThemeItem> themes;
    }

    private static final String PREFS = "theme";
    private ThemeListener themeListener;
    private final List<ThemeItem> themeList = new ArrayList<>();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** The colour resource of the action bars (the current theme's colour). */
    public int getActionBarColor() {
        return getThemeColorRes();
    }

    /** The colour resource of the current theme, for tool bars and title bars. */
    public int getThemeColorRes() {
        return R.color.ab_common_button_normal;
    }

    /** The kind of the current theme: its id; 0, the built-in theme (no theme pack is applied). */
    public int getThemeType() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("current_theme", 0);
    }

    public void setThemeListener(ThemeListener listener) {
        themeListener = listener;
    }

    /** Fetches the server's themes; each one's status tells whether it is here or in use. */
    public void loadThemeList() {
        if (themeListener != null) {
            themeListener.showLoading();
        }
        HttpManager.getInstance(AppContext.get().getContext()).request(new BaseSend("/v5/theme/list"), ThemeListReceive.class,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive receive) {
                        List<ThemeItem> themes = ((ThemeListReceive) receive).themes;
                        themeList.clear();
                        if (themes != null) {
                            themeList.addAll(themes);
                        }
                        for (ThemeItem item : themeList) {
                            item.setStatus(item.getThemeId() == getThemeType() ? ThemeItem.STATUS_IN_USE
                                    : item.getThemeId() == 0 || getPackageFile(item.getThemeId()).exists()
                                    ? ThemeItem.STATUS_DOWNLOADED : ThemeItem.STATUS_NOT_DOWNLOADED);
                        }
                        if (themeListener != null) {
                            themeListener.onThemeListLoaded(themeList);
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        if (themeListener != null) {
                            themeListener.onThemeListFailed();
                        }
                    }
                });
    }

    /** Sets the status of the listed theme. */
    public void setThemeStatus(int themeId, int status) {
        for (ThemeItem item : themeList) {
            if (item.getThemeId() == themeId) {
                item.setStatus(status);
            }
        }
    }

    /** Where the theme's downloaded package is kept. */
    public File getPackageFile(int themeId) {
        return new File(new File(AppContext.get().getContext().getFilesDir(), "themes"), themeId + ".zip");
    }

    private File getThemeDir(int themeId) {
        return new File(new File(AppContext.get().getContext().getFilesDir(), "themes"), String.valueOf(themeId));
    }

    /**
     * Makes the theme the current one, unpacking its downloaded package first (the built-in theme 0
     * has none); false when the package is missing or unreadable.
     */
    public boolean applyTheme(int themeId) {
        if (themeId != 0) {
            File dir = getThemeDir(themeId);
            dir.mkdirs();
            try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(getPackageFile(themeId)))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(dir, new File(entry.getName()).getName());
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(zip, out);
                    }
                }
            } catch (IOException e) {
                return false;
            }
        }
        int previous = getThemeType();
        AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("current_theme", themeId).apply();
        setThemeStatus(previous, ThemeItem.STATUS_DOWNLOADED);
        setThemeStatus(themeId, ThemeItem.STATUS_IN_USE);
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * The current theme's picture of the key (e.g. "TB1P03", the tab bar): the applied package's
     * KEY.png, else the drawable resource "theme_" + the key in lower case; null when there is none.
     */
    public Drawable getDrawable(String key) {
        Context context = AppContext.get().getContext();
        File themed = new File(getThemeDir(getThemeType()), key + ".png");
        if (getThemeType() != 0 && themed.exists()) {
            return Drawable.createFromPath(themed.getPath());
        }
        int id = context.getResources().getIdentifier("theme_" + key.toLowerCase(java.util.Locale.ROOT),
                "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * The current theme's colour of the key (e.g. "T1W08", a text colour) as "#AARRGGBB": for the
     * built-in theme the colour resource "theme_" + the key in lower case, else the theme colour.
     */
    public String getColor(String key) {
        Context context = AppContext.get().getContext();
        int id = context.getResources().getIdentifier("theme_" + key.toLowerCase(java.util.Locale.ROOT),
                "color", context.getPackageName());
        int color = ContextCompat.getColor(context, id == 0 ? getThemeColorRes() : id);
        return String.format(java.util.Locale.ROOT, "#%08X", color);
    }

    /** The avatar decorations and the chosen one. */
    public synchronized AvatarDecorData getAvatarDecorData() {
        if (avatarDecorData == null) {
            avatarDecorData = new AvatarDecorData();
        }
        return avatarDecorData;
    }
}
