/*
 * Builds the choice dialog for the timeline head photo, reading the cached head-photo list to pick
 * the menu: with cached photos it offers viewing them, changing the cover and cancel; with none it
 * offers only changing the cover and cancel. Viewing turns each cached photo into gallery data and
 * opens the image pager at the first photo, while changing the cover opens the head-photo
 * activity. Before either activity starts, the optional listener receives a state code, 2 for
 * viewing and 3 for changing the cover. The listener is read at click time, so it must be set
 * before the user picks.
 */
package com.talvotro.welove.timeline.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.timeline.TimelineHeadPhotoListCache;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhoto;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;
import com.talvotro.welove.views.gallery.BaseGalleryViewData;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorActivity;

import java.util.ArrayList;
import java.util.List;

public class HeadPhotoInspectionDialog extends DialogFragment {
    /**
     * Optional, and null means no state is reported. It is a plain field set only through the
     * setter, so a dialog the system recreates starts without a listener until the setter is
     * called again.
     */
    private ChangedFragmentStateListener changedFragmentStateListener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        // The menu shape is fixed when the dialog is built, so item indexes differ by branch: here
        // 0 views, 1 changes the cover and 2 cancels; in the else branch 0 changes the cover and 1
        // cancels.
        List<TimelineHeadPhoto> photoList = TimelineHeadPhotoListCache.getInstance().getPhotoList();
        if(photoList != null && photoList.size() != 0){
            CharSequence[] chooseItems = {
                    getResources().getString(R.string.str_timeline_head_photo_inspection), getResources().getString(R.string.str_timeline_change_cover), getResources().getString(R.string.str_cancel)
            };
            dialog = new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.str_reg_phone_title)).setItems(chooseItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:{
                            // The cache is read again at click time because it may have changed
                            // since the menu was built. If it is now empty, the early return also
                            // skips the dismiss call at the end of the click handler.
                            List<TimelineHeadPhoto> photoList = TimelineHeadPhotoListCache.getInstance().getPhotoList();
                            if(photoList == null || photoList.size() == 0){
                                return;
                            }

                            List<BaseGalleryViewData> photoViewDataList = new ArrayList<BaseGalleryViewData>();
                            String path;
                            for(TimelineHeadPhoto headPhoto : photoList){
                                // A local path that is null or blank after trimming falls back to
                                // the large URL. For example, a path of "  " trims to "", so
                                // getLargeUrl() is used. The chosen string serves as both the
                                // client id and the sdcard path.
                                if(headPhoto.getPath() == null || "".equalsIgnoreCase(headPhoto.getPath().trim())){
                                    path = headPhoto.getLargeUrl();
                                }else{
                                    path = headPhoto.getPath();
                                }

                                PhotoViewData photoViewData = new PhotoViewData();
                                photoViewData.setClientId(path);
                                photoViewData.setWidth(headPhoto.getWidth());
                                photoViewData.setHeight(headPhoto.getHeight());
                                photoViewData.setSdcardPath(path);
                                photoViewData.setPhotoResId(headPhoto.getPhotoResId());

                                photoViewDataList.add(new BaseGalleryViewData(photoViewData));
                            }

                            // The pager opens at index 0 with no page indicator, with count info
                            // and without comments. The cast to ArrayList holds because the list
                            // was created as an ArrayList above.
                            Intent intent = new Intent(HeadPhotoInspectionDialog.this.getActivity(), ImagePageIndicatorActivity.class);
                            intent.putExtra("indicator_photo_list", (ArrayList) photoViewDataList);
                            intent.putExtra("indicator_position", 0);
                            intent.putExtra("need_indicator", false);
                            intent.putExtra("need_count_info", true);
                            intent.putExtra("need_comments", false);

                            // The listener is told the new state before the activity starts, so
                            // the host can react before it loses focus.
                            if(changedFragmentStateListener != null){
                                changedFragmentStateListener.changedFragmentState(2);
                            }

                            startActivity(intent);
                        }break;

                        case 1:{
                            Intent intent = new Intent(HeadPhotoInspectionDialog.this.getActivity(), TimelineHeadPhotoActivity.class);

                            if(changedFragmentStateListener != null){
                                changedFragmentStateListener.changedFragmentState(3);
                            }

                            startActivity(intent);
                        }break;
                    }
                    // This is reached for every index that does not return early, including the
                    // cancel item at index 2, which has no case of its own.
                    HeadPhotoInspectionDialog.this.dismiss();
                }
            }).create();
        }else{
            CharSequence[] chooseItems = {
                    getResources().getString(R.string.str_timeline_change_cover), getResources().getString(R.string.str_cancel)
            };
            dialog = new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.str_reg_phone_title)).setItems(chooseItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only index 0 has a case. Cancel at index 1 falls through to the dismiss
                    // below.
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(HeadPhotoInspectionDialog.this.getActivity(), TimelineHeadPhotoActivity.class);

                            if(changedFragmentStateListener != null){
                                changedFragmentStateListener.changedFragmentState(3);
                            }

                            startActivity(intent);
                            break;
                    }
                    HeadPhotoInspectionDialog.this.dismiss();
                }
            }).create();
        }

        return dialog;
    }

    public void setChangedFragmentStateListener(ChangedFragmentStateListener changedFragmentStateListener) {
        this.changedFragmentStateListener = changedFragmentStateListener;
    }


    public interface ChangedFragmentStateListener{
        void changedFragmentState(int state);
    }
}
