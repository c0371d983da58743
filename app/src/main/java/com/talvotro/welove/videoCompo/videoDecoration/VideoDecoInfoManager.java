/*
 * Builds a fixed catalogue of video decorations once per process and serves lookups by id. init
 * must run before getInstance, and a second call to init throws. The constructor fills an ordered
 * list and an id map through addDefaultDecos. Each entry is a plain, animated or content
 * decoration. Its common fields are set by fillDecoInfo, and it is then added to both collections,
 * so the list and the map hold the same objects.
 */
package com.talvotro.welove.videoCompo.videoDecoration;

import android.content.Context;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDecoInfoManager {

    /**
     * Shared instance, set only by init and never cleared in this class.
     */
    private static VideoDecoInfoManager instance;

    private Context context;

    /**
     * Decorations in the order they were added, starting with the id 0 entry.
     */
    private List<DecoInfo> decoList;

    /**
     * Holds the same objects as decoList, keyed by id; a repeated id would replace the map entry
     * while the list kept both.
     */
    private Map<Integer, DecoInfo> decoInfoById;

    /**
     * Throws if called twice, so the catalogue is built exactly once through this path.
     */
    public static void init(Context context) {
        if (instance != null){
            throw new RuntimeException(VideoDecoInfoManager.class.getSimpleName() + " can not be initialized multiple times!");
        }

        instance = new VideoDecoInfoManager(context);
    }

    public static VideoDecoInfoManager getInstance() {
        if (instance == null){
            throw new RuntimeException(VideoDecoInfoManager.class.getSimpleName() + " has not been initialized!");
        }

        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public VideoDecoInfoManager(Context context) {
        this.context = context;
        addDefaultDecos();
    }

    /**
     * 添加默认的装饰信息
     */
    private void addDefaultDecos() {
        // Creates the collections only when absent, so the entries below are appended to whatever
        // already exists.
        if (decoList == null) {
            decoList = new ArrayList<>();
        }

        if (decoInfoById == null) {
            decoInfoById = new HashMap<>();
        }

        //默认没有装饰
        DecoInfo base = new DecoInfo();
        // Type 0, id 0 and no preview resource make up the "no decoration" choice, so
        // getDecoInfo(0) returns this object.
        base.setType(0);
        base.setId(0);
        base.setPreviewRes(0);
        base.setDesc(context.getResources().getString(R.string.video_deco_desc_0));

        decoList.add(base);
        decoInfoById.put(0, base);

        // Call order sets the list order, not the id order: id 100002 is added eighth. Animated
        // entries get type 1 and content entries type 2 through fillDecoInfo.
        addAnimDeco(100003, R.drawable.video_deco_1_pre, R.string.video_deco_desc_1, R.anim.video_deco_anim_1);
        addAnimDeco(100004, R.drawable.video_deco_2_pre, R.string.video_deco_desc_2, R.anim.video_deco_anim_2);
        addAnimDeco(100009, R.drawable.video_deco_3_pre, R.string.video_deco_desc_3, R.anim.video_deco_anim_3);
        addContentDeco(100005, R.drawable.video_deco_4_pre, R.string.video_deco_desc_4, R.drawable.video_deco_4,
                context.getResources().getString(R.string.video_deco_content_morning));
        addContentDeco(100006, R.drawable.video_deco_5_pre, R.string.video_deco_desc_5, R.drawable.video_deco_5,
                context.getResources().getString(R.string.video_deco_content_night));
        addAnimDeco(100007, R.drawable.video_deco_6_pre, R.string.video_deco_desc_6, R.anim.video_deco_anim_6);
        // This content entry has a background image but null text.
        addContentDeco(100008, R.drawable.video_deco_7_pre, R.string.video_deco_desc_7, R.drawable.video_deco_7, null);
        addAnimDeco(100002, R.drawable.video_deco_8_pre, R.string.video_deco_desc_8, R.anim.video_deco_anim_8);
        addAnimDeco(100010, R.drawable.video_deco_9_pre, R.string.video_deco_desc_9, R.anim.video_deco_anim_9);
    }

    /**
     * desc is a string resource id and is resolved to text here; a null info is skipped without
     * any error.
     */
    private void fillDecoInfo(DecoInfo info, int type, int id, int previewRes, int desc) {
        if (info != null) {
            info.setType(type);
            info.setId(id);
            info.setPreviewRes(previewRes);
            info.setDesc(context.getResources().getString(desc));
        }
    }

    private void addAnimDeco(int id, int preview, int desc, int animRes) {
        AnimDecoInfo animDecoInfo = new AnimDecoInfo();
        fillDecoInfo(animDecoInfo, 1, id, preview, desc);
        animDecoInfo.setAnimRes(animRes);

        decoList.add(animDecoInfo);
        decoInfoById.put(id, animDecoInfo);
    }

    private void addContentDeco(int id, int preview, int desc, int contentImg, String content) {
        ContentDecoInfo contentDecoInfo = new ContentDecoInfo();
        fillDecoInfo(contentDecoInfo, 2, id, preview, desc);
        contentDecoInfo.setContentRes(contentImg);
        contentDecoInfo.setContent(content);

        decoList.add(contentDecoInfo);
        decoInfoById.put(id, contentDecoInfo);
    }

    public DecoInfo getDecoInfo(int decoId) {
        // An id that was never added, such as 100001, returns null.
        return decoInfoById.containsKey(decoId) ? decoInfoById.get(decoId) : null;
    }


}
