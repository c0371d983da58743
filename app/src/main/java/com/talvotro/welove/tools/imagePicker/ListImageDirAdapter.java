/*
 * Shows image folders as a RecyclerView list. Each row has the folder name, its image count
 * followed by a unit string, a thumbnail of its first image, and a check mark that is visible only
 * when the row's folder path equals mDirPath. Thumbnails load through the shared ImageLoader,
 * which calls back into this adapter: onLoadingComplete puts the bitmap into the view it was
 * given, and the other callbacks do nothing. Tapping a row's choose area shows that row's check
 * mark and reports its position to the registered OnItemClickListener. On a tap the adapter itself
 * neither changes mDirPath nor hides the earlier mark.
 */
package com.talvotro.welove.tools.imagePicker;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageDisplayOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListImageDirAdapter extends RecyclerView.Adapter<ListImageDirAdapter.ViewHolder> implements ImageLoadingListener {
    private Context context;

    /**
     * This is the caller's list, held by reference, so changes to it appear when rows are bound
     * again.
     */
    private List<ImageDir> imageDirLists;
    /**
     * Path of the selected folder, compared with each ImageDir's getDirPath to decide which row
     * shows the check mark.
     */
    private String mDirPath;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Passed to ProxyServerUtils.getImageUrls on every bind; it starts empty and nothing in this
     * adapter writes to it directly.
     */
    private Map<String, String[]> proxyServerMap = new HashMap<String, String[]>();

    /**
     * Thumbnails are requested at 150 dp square, converted to pixels once when the adapter is
     * created.
     */
    private ImageDisplayOptions dispalyOptions = new ImageDisplayOptions.Builder()
            .setImageWidth(DensityUtil.dip2px(150.0F))
            .setImageHeight(DensityUtil.dip2px(150.0F))
            .build();

    private OnItemClickListener onItemClickListener;

    /**
     * A new path shows only in rows bound after this call; the setter does not refresh the list.
     */
    public void setmDirPath(String mDirPath) {
        this.mDirPath = mDirPath;
    }

    public ListImageDirAdapter(Context context, List<ImageDir> imageDirLists, String mDirPath) {
        super();
        this.context = context;
        this.imageDirLists = imageDirLists;
        this.mDirPath = mDirPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ab_imagepicker_dir_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ImageDir imageDir = imageDirLists.get(position);
        if (imageDir != null) {
            holder.itemName.setText(imageDir.getDirName());
            holder.itemCount.setText(String.valueOf(imageDir.getImageCount()) + ResourceUtil.getStr(R.string.ab_image_unit));
            holder.choose.setVisibility(View.INVISIBLE);

            // The loader gets a URL list from the proxy helper plus the raw first-image path, with
            // this adapter as listener, so the result arrives in onLoadingComplete.
            imageLoader.displayImage(ProxyServerUtils.getImageUrls(imageDir.getFirstImagePath(), proxyServerMap),
                    imageDir.getFirstImagePath(), holder.itemImage, dispalyOptions, this);

            // The mark is set on every bind because holders are recycled, and a reused row would
            // otherwise keep the previous row's mark.
            if (imageDir.getDirPath().equals(mDirPath)) {
                holder.choose.setVisibility(View.VISIBLE);
            } else {
                holder.choose.setVisibility(View.INVISIBLE);
            }

            //显示对号以及标记索引
            holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // A tap does nothing when no listener is set. With a listener, this row's
                        // mark shows at once and the position captured at bind time is passed on.
                        holder.choose.setVisibility(View.VISIBLE);
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return imageDirLists == null ? 0 : imageDirLists.size();
    }

    @Override
    public void onLoadingWillStart(List<String> imageUri, String url, View view, Object blackList) {

    }

    @Override
    public void onLoadingFailed(List<String> imageUri, String url, View view, Object blackList) {

    }

    @Override
    public void onLoadingComplete(List<String> imageUri, String imageId, View view, Bitmap bitmap, Object blackList) {
        // The view is the one given to displayImage, holder.itemImage, so the cast holds for loads
        // started by this adapter.
        ImageView imageView = (ImageView)view;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(List<String> imageUri, String url, View view, Object blackList) {

    }

    @Override
    public void onLoadingPublishing(List<String> imageUri, String url, View view, long currentBytes, long totalBytes, Object blackList) {

    }

    /**
     * Looks up the row's child views once so that binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        protected ImageView itemImage;//图片
        protected TextView itemName;
        protected TextView itemCount;

        protected RelativeLayout chooseLayout;
        protected ImageView choose;//勾选

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.ab_dir_item_image);
            itemName = (TextView)itemView.findViewById(R.id.ab_dir_item_name);
            itemCount = (TextView)itemView.findViewById(R.id.ab_dir_item_count);

            chooseLayout = (RelativeLayout) itemView.findViewById(R.id.ab_dir_item_choose_layout);
            choose = (ImageView) itemView.findViewById(R.id.ab_dir_item_choose);
        }
    }

    /**
     * Receives the adapter position of the tapped folder row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
