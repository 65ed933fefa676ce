/*
 * Renders one help-guide page, where the layout id passed through newInstance picks the image file
 * and the step text shown. An image comes from the local cache when its stored per-file date is
 * not older than the date AppConfigs reports, and otherwise from Firebase Storage through a
 * FirebaseStorageController, which saves it for next time. Text from AppConfigs replaces the
 * layout's own text when present. Download and network failures become one long toast posted
 * through a main-thread Handler.
 */
package com.velnedor.edgepeoplepro.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.firebase.AppConfigs;
import com.velnedor.edgepeoplepro.firebase.FirebaseStorageController;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;

public class SampleSlideFragment extends Fragment {
    private String TAG = "EdgePeople_SampleSlide";

    /**
     * Created in onCreate on the main thread, so posted toasts run there.
     */
    private Handler mHandler;

    /**
     * Each name serves as the object path in the bucket, the local cache file name and the key of
     * its stored date.
     */
    private static final String FILE_NAME_GUIDE_ADD_EMAIL_TO_CONTACT = "guide_add_email_to_contact.png";
    private static final String FILE_NAME_GUIDE_CHANGE_AVATAR = "guide_change_avatar.png";
    private static final String FILE_NAME_GUIDE_REMOVE_CONTACT = "guide_remove_contact.png";
    private static final String FILE_NAME_GUIDE_REORDER_CONTACT = "guide_reorder_contact.png";

    private static final String FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_1 = "new_guide_1_add_ott_to_contact.png";
    private static final String FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_2 = "new_guide_2_add_ott_to_contact.png";
    private static final String FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_3 = "new_guide_3_add_ott_to_contact.png";
    private static final String FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_4 = "new_guide_4_add_ott_to_contact.png";

    private static final String FILE_NAME_GUIDE_ADD_EMAIL_TO_CONTACT_1 = "guide_add_email_to_contact_1.png";
    private static final String FILE_NAME_GUIDE_ADD_EMAIL_TO_CONTACT_2 = "guide_add_email_to_contact_2.png";

    /**
     * Fragment arguments are restored when the system recreates the fragment, so the layout id
     * survives that.
     */
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";
    /**
     * Kept from onCreate so that callbacks arriving after the fragment detaches still have a
     * context.
     */
    private Context mContext;

    private int mLayoutResId;

    /**
     * The arguments bundle is the only way the layout id reaches onCreate, so slides should come
     * from this factory.
     */
    public static SampleSlideFragment newInstance(int layoutResId) {
        SampleSlideFragment sampleSlide = new SampleSlideFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            // Without the key the field stays 0, and onCreateView inflates that value as it is.
            mLayoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }

        this.mContext = getContext();
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(mLayoutResId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        ImageView imgv;
        TextView txt;
        ProgressBar progressBar;

        // A layout id with no case shows the inflated layout unchanged, with no image or text
        // loaded.
        switch (mLayoutResId) {
            case R.layout.layout_guide_add_email_1:
                Log.d(TAG, "onViewCreated() add_email");

                // Both add-email layouts use the same image and progress bar ids, so only the file
                // name and the text view differ between the two cases.
                imgv = view.findViewById(R.id.imgv_add_email_guide);
                progressBar = view.findViewById(R.id.progressbar_add_email_guide);
                loadImage(FILE_NAME_GUIDE_ADD_EMAIL_TO_CONTACT_1, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_add_email_step_1);
                String msg_1 = AppConfigs.getInstance().getGuideStepForAddEmail_1(mContext);
                // A null text keeps whatever the layout itself shows.
                if (msg_1 != null) {
                    txt.setText(msg_1);
                }
                break;

            case R.layout.layout_guide_add_email_2:
                Log.d(TAG, "onViewCreated() add_email");

                imgv = view.findViewById(R.id.imgv_add_email_guide);
                progressBar = view.findViewById(R.id.progressbar_add_email_guide);
                loadImage(FILE_NAME_GUIDE_ADD_EMAIL_TO_CONTACT_2, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_add_email_step_2);
                String msg_2 = AppConfigs.getInstance().getGuideStepForAddEmail_2(mContext);
                if (msg_2 != null) {
                    txt.setText(msg_2);
                }
                break;

            case R.layout.layout_guide_add_ott_to_contact_1:
                Log.d(TAG, "onViewCreated() add_ott_contact_1");
                imgv = view.findViewById(R.id.imgv_add_ott_to_contact_guide_1);
                progressBar = view.findViewById(R.id.progressbar_add_ott_to_contact_guide_1);
                loadImage(FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_1, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_add_ott_to_contact_step_1);
                String msgOtt_1 = AppConfigs.getInstance().getGuideStepForAddLinkedContacts_1(mContext);
                if (msgOtt_1 != null) {
                    txt.setText(msgOtt_1);
                }
                break;

            case R.layout.layout_guide_add_ott_to_contact_2:
                Log.d(TAG, "onViewCreated() add_ott_contact_2");
                imgv = view.findViewById(R.id.imgv_add_ott_to_contact_guide_2);
                progressBar = view.findViewById(R.id.progressbar_add_ott_to_contact_guide_2);
                loadImage(FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_2, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_add_ott_to_contact_step_2);
                String msgOtt_2 = AppConfigs.getInstance().getGuideStepForAddLinkedContacts_2(mContext);
                if (msgOtt_2 != null) {
                    txt.setText(msgOtt_2);
                }
                break;

            case R.layout.layout_guide_add_ott_to_contact_3:
                Log.d(TAG, "onViewCreated() add_ott_contact_3");
                imgv = view.findViewById(R.id.imgv_add_ott_to_contact_guide_3);
                progressBar = view.findViewById(R.id.progressbar_add_ott_to_contact_guide_3);
                loadImage(FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_3, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_add_ott_to_contact_step_3);
                String msgOtt_3 = AppConfigs.getInstance().getGuideStepForAddLinkedContacts_3(mContext);
                if (msgOtt_3 != null) {
                    txt.setText(msgOtt_3);
                }
                break;

            case R.layout.layout_guide_add_ott_to_contact_4:
                Log.d(TAG, "onViewCreated() add_ott_contact_4");
                imgv = view.findViewById(R.id.imgv_add_ott_to_contact_guide_4);
                progressBar = view.findViewById(R.id.progressbar_add_ott_to_contact_guide_4);
                loadImage(FILE_NAME_GUIDE_ADD_OTT_TO_CONTACT_4, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_add_ott_to_contact_step_4);
                String msgOtt_4 = AppConfigs.getInstance().getGuideStepForAddLinkedContacts_4(mContext);
                if (msgOtt_4 != null) {
                    txt.setText(msgOtt_4);
                }
                break;

            case R.layout.layout_guide_edit_friend:
                Log.d(TAG, "onViewCreated() change_avatar");
                imgv = view.findViewById(R.id.imgv_change_avatar_guide);
                progressBar = view.findViewById(R.id.progressbar_change_avatar_guide);
                loadImage(FILE_NAME_GUIDE_CHANGE_AVATAR, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_edit_friend_step);
                String msgEdit = AppConfigs.getInstance().getGuideStepForEditFriend(mContext);
                if (msgEdit != null) {
                    txt.setText(msgEdit);
                }
                break;

            case R.layout.layout_guide_remove_contact:
                Log.d(TAG, "onViewCreated() remove_contact");
                imgv = view.findViewById(R.id.imgv_remove_contact_guide);
                progressBar = view.findViewById(R.id.progressbar_remove_contact_guide);
                loadImage(FILE_NAME_GUIDE_REMOVE_CONTACT, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_remove_friend_step);
                String msgRemove = AppConfigs.getInstance().getGuideStepForRemoveFriend(mContext);
                if (msgRemove != null) {
                    txt.setText(msgRemove);
                }
                break;

            case R.layout.layout_guide_reorder_contact:
                Log.d(TAG, "onViewCreated() reorder_contact");
                imgv = view.findViewById(R.id.imgv_reorder_contact_guide);
                progressBar = view.findViewById(R.id.progressbar_reorder_contact_guide);
                loadImage(FILE_NAME_GUIDE_REORDER_CONTACT, imgv, progressBar);

                txt = view.findViewById(R.id.txt_guide_reorder_friend_step);
                String msgReorder = AppConfigs.getInstance().getGuideStepForReorderFriend(mContext);
                if (msgReorder != null) {
                    txt.setText(msgReorder);
                }
                break;
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Null views are tolerated, so a missing view only skips that step. A cached or successfully
     * downloaded image hides the progress bar; a failure leaves it showing and posts the toast.
     */
    private void loadImage(final String fileName, final ImageView imageView, final ProgressBar progressBar) {
        if (fileName == null) {
            Log.e(TAG, "loadImage() file name is null");
            return;
        }

        // Example: stored 5 and server 7 gives 5 < 7, so the cache is skipped and the file
        // downloaded; success then stores 7, and a later visit with the server still at 7 reads
        // the cache, since 7 >= 7.
        int versionHelpCurrent = AppPreferences.getDateUpdateHelp(mContext, fileName);
        int versionHelpFromServer = AppConfigs.getInstance().getDateUpdateHelp();
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "loadImage() savedDate: " + versionHelpCurrent + ", updateDate: " + versionHelpFromServer);
        }

        // Use the cached image only while it is not older than the server's help update date
        Bitmap bitmap = null;
        if (versionHelpCurrent >= versionHelpFromServer) {
            // Can still return null when no file was saved, in which case the download branch runs
            // even though the date is current.
            bitmap = BitmapUtils.loadBitmapFromLocal(getContext(), fileName);
        }
        if (bitmap != null) {
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "loadImage() " + fileName + " exists in local");
            }
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "loadImage() " + fileName + " NOT exists in local");
            }
            // Load image from firebase
            FirebaseStorageController controller = new FirebaseStorageController(mContext);
            // A new controller per image gives each load its own connectivity check and listener,
            // so slides load independently.
            controller.setListener(new FirebaseStorageController.FirebaseStorageListener() {
                @Override
                public void onImageFileLoaded(Bitmap bitmap, boolean isSuccess) {
                    if (isSuccess) {
                        // Success can carry a null bitmap when decoding failed; the image is then
                        // left as it was, but the bar is still hidden.
                        if (imageView != null && bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Read again at completion rather than reusing versionHelpFromServer, so
                        // the stored date is whatever AppConfigs reports when the download
                        // finished.
                        int updateDate = AppConfigs.getInstance().getDateUpdateHelp();
                        // A zero or negative date is not stored, leaving the earlier stored value
                        // in place.
                        if (updateDate > 0) {
                            // The date is kept per image, so another image cached before the
                            // date rose still reads as old and is downloaded again.
                            AppPreferences.setDateUpdateHelp(mContext, fileName, updateDate);
                        }
                    } else {
                        showToast();
                    }
                }

                // Never called here, because loadFile is always asked for an image.
                @Override
                public void onVideoFileLoaded(boolean isSuccess) {

                }

                @Override
                public void onNetworkConnected(boolean isSuccess) {
                    // Offline is reported apart from the download's own result, so one failed load
                    // can request two toasts; showToast merges them when the second arrives before
                    // the first has run.
                    if (!isSuccess) {
                        showToast();
                    }
                }
            });
            // false selects the image path, which decodes the bytes and calls onImageFileLoaded.
            controller.loadFile(fileName, false);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The context kept from onCreate, as getContext() returns null once the fragment is
            // detached and a failure can arrive after the slide has gone.
            Toast.makeText(mContext, mContext.getString(R.string.check_network_connection), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Removing before posting keeps at most one toast pending: a request made before the pending
     * one runs replaces it instead of adding a second.
     */
    private void showToast() {
        // Null only before onCreate has run.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }
}
