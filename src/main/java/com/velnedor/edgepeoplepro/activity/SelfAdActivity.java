/*
 * Shows a full-screen ad for another app, built from a serialized ModelSelfAd passed in the
 * launching Intent. onCreate runs initData first, which picks at random one image or one video
 * from the entries whose files exist locally. Next, initAppInfo fills the app header, and showAd
 * displays either the image or, after a 100 ms delay, the video. For a force-watch video, the
 * close button, back key and outside taps stay inactive until handleVideoCompleted runs; that
 * happens on completion, on an error, or when a timer fires, and it may also extend the remaining
 * trial days. Install opens the store listing, and each user action is logged to Firebase with the
 * app name appended.
 */
package com.velnedor.edgepeoplepro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.ConstantsTrial;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.firebase.AppConfigsTrial;
import com.velnedor.edgepeoplepro.mobileads.MobileAdsUtil;
import com.velnedor.edgepeoplepro.model.AdmobAndTrialInfo;
import com.velnedor.edgepeoplepro.model.ModelSelfAd;
import com.velnedor.edgepeoplepro.utils.AppUtils;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelfAdActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "EdgePeople_SelfAdActivity";

    /**
     * Static, so the value set by initAppInfo outlives this instance; an ad without app info
     * reuses whatever an earlier ad set, or this default.
     */
    private static String AD_APP_PACKAGE_NAME = "com.velnedor.controlcenter";
    /**
     * Milliseconds after showAd at which the video counts as completed even if it is still
     * playing.
     */
    private static int MAX_VIDEO_DURATION = 8000;

    /**
     * Extra key under which the launcher must put the ModelSelfAd; initData reads it with
     * getSerializable.
     */
    public static String KEY_STRING_SELF_AD_INFO = "com.velnedor.edgepeoplefreetrial.KEY_STRING_SELF_AD_INFO";

    private ModelSelfAd mSelfAdInfo;
    /**
     * Null means no file of that kind was chosen; setAdFiles sets at most one of these two, so
     * showAd never sees both.
     */
    private String mImageFile = null;
    private String mVideoFile = null;
    private String mVideoThumbnailFile;
    /**
     * Taken only from a chosen video entry; it disables close and blocks back until
     * mIsVideoCompleted becomes true.
     */
    private boolean mIsForceWatchFull = false;
    private boolean mIsVideoCompleted = false;
    private boolean mIsSoundEnabled = false;

    private RelativeLayout mAdVideoLayout;
    private VideoView mAdVideoView;
    private ImageView mVideoThumbnailView;
    private ImageView mPlayVideoBtn;
    private ImageView mSoundBtn;
    private ImageView mAdImageView;
    private Button mCloseBtn;
    private Button mInstallBtn;

    /**
     * Null until onPrepared; before that, updateSoundBtn only swaps the icon.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Runs the delayed video start and the force-complete timer; onDestroy clears everything
     * posted to it.
     */
    private Handler mHandler;

    // app info
    private ImageView mAppIconView;
    private TextView mAppNameView;
    private TextView mAppRateView;
    private TextView mAppUserDownloadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_ad);

        // Must run before initAppInfo and showAd, which read mSelfAdInfo and the file fields it
        // sets.
        initData();

        // Created before showAd, which posts to it straight away for video ads.
        mHandler = new Handler();

        mAdVideoLayout = findViewById(R.id.layout_video_ad);
        mAdVideoView = findViewById(R.id.video_view_ad);
        mVideoThumbnailView = findViewById(R.id.imgv_video_ad_thumbnail);
        mPlayVideoBtn = findViewById(R.id.btn_play_video);
        mSoundBtn = findViewById(R.id.btn_sound_video);
        mAdImageView = findViewById(R.id.imgv_image_ad);
        mInstallBtn = findViewById(R.id.btn_install_now);
        mCloseBtn = findViewById(R.id.btn_close);

        mInstallBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        initAppInfo();

        showAd();
    }

    /**
     * The views are always looked up; when there is no ad info or app info, they keep their layout
     * defaults and the static package name is left unchanged.
     */
    private void initAppInfo() {
        mAppIconView = findViewById(R.id.imgv_ad_app_icon);
        mAppNameView = findViewById(R.id.txt_ad_app_name);
        mAppRateView = findViewById(R.id.txt_ad_app_rate_value);
        mAppUserDownloadView = findViewById(R.id.txt_ad_app_user_download);

        if(mSelfAdInfo == null) {
            return;
        }
        ModelSelfAd.AppInfo appInfo = mSelfAdInfo.getAppInfo();
        if(appInfo == null) {
            return;
        }

        AD_APP_PACKAGE_NAME = appInfo.getPackageName();

        if(appInfo.getAppIconFileName() != null) {
            Bitmap bitmap = BitmapUtils.loadBitmapFromLocal(this, appInfo.getAppIconFileName());
            if(bitmap != null) {
                mAppIconView.setImageBitmap(bitmap);
            }
        }
        if(appInfo.getAppName() != null) {
            mAppNameView.setText(appInfo.getAppName());
        }
        if(appInfo.getRate() != null) {
            mAppRateView.setText(appInfo.getRate());
        }
        if(appInfo.getUserDownloaded() != null) {
            mAppUserDownloadView.setText(appInfo.getUserDownloaded());
        }
    }

    /**
     * Called from the delayed post in showAd. The thumbnail height it reads is 0 if layout has not
     * run yet, and the video is sized full width at that height.
     */
    private void initVideoView() {
        // set the video for the videoView
        String videoPath = BitmapUtils.getFilePath(this, mVideoFile);
        Log.d(TAG, "initVideoView() video path: " + videoPath);
        mAdVideoView.setVideoURI(Uri.parse(videoPath));
        // start video
        mAdVideoView.start();

        int thumbHeight = mVideoThumbnailView.getHeight();
        Log.d(TAG, "initVideoView() thumb height: " + thumbHeight);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight);
        mAdVideoView.setLayoutParams(videoParams);

        // The play button is shown only after completion, so this replays the finished video and
        // hides the thumbnail only when one was loaded from a file.
        mPlayVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackFirebase("self_ad_click_play_video");

                if(mAdVideoView != null) {
                    mAdVideoView.start();

                    if(mPlayVideoBtn != null) {
                        mPlayVideoBtn.setVisibility(View.GONE);
                    }
                    if(mVideoThumbnailView != null && mVideoThumbnailFile != null) {
                        mVideoThumbnailView.setVisibility(View.GONE);
                    }
                }
            }
        });
        mSoundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag; updateSoundBtn then applies volume and icon to the
                // current player.
                mIsSoundEnabled = !mIsSoundEnabled;
                updateSoundBtn();
            }
        });

        // The player is kept from prepare on, so volume changes reach it, also when the play button
        // replays the video. Sound starts muted because mIsSoundEnabled starts false.
        mAdVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onPrepared() mediaPlayer: " + mediaPlayer + ", mMediaPlayer: " + mMediaPlayer);
                mMediaPlayer = mediaPlayer;
                if(mVideoThumbnailView != null && mVideoThumbnailFile != null) {
                    mVideoThumbnailView.setVisibility(View.GONE);
                }

                // After volume is applied, a 5000 ms clip replaces the 8000 ms timer from showAd
                // with one firing 5000 ms from now. A clip of 8000 ms or more, or an unknown
                // duration (0 or less), keeps the original timer.
                updateSoundBtn();

                // short video => enable close when the video's own duration has passed
                if(mMediaPlayer != null && mMediaPlayer.getDuration() > 0 && mMediaPlayer.getDuration() < MAX_VIDEO_DURATION) {
                    // remove old runnable
                    mHandler.removeCallbacks(mForceCompleteVideoAdRunnable);

                    // start new runnable
                    mHandler.postDelayed(mForceCompleteVideoAdRunnable, mMediaPlayer.getDuration());
                }
            }
        });

        // Unlocks close, then shows the play button and fades the thumbnail view back in over 500
        // ms so the screen ends on the still image.
        mAdVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onCompletion()");
                trackFirebase("self_ad_video_complete");

                handleVideoCompleted();

                if(mPlayVideoBtn != null) {
                    mPlayVideoBtn.setVisibility(View.VISIBLE);
                }

                if(mVideoThumbnailView != null) {
                    AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
                    alphaIn.setInterpolator(new DecelerateInterpolator());
                    alphaIn.setDuration(500);
                    alphaIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(mVideoThumbnailView != null) {
                                mVideoThumbnailView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mVideoThumbnailView.startAnimation(alphaIn);
                }
            }
        });
        // An error unlocks the screen just like completion, so a broken file does not keep close
        // disabled; returning false leaves the error unhandled for MediaPlayer.
        mAdVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handleVideoCompleted();
                return false;
            }
        });
    }

    /**
     * The image branch also covers the case where no file was chosen at all. For example, if
     * initData found no valid entries, both files are null and the bundled drawable is shown.
     */
    private void showAd() {
        boolean hasImage = mImageFile != null;
        boolean hasVideo = mVideoFile != null;
        boolean isShownImage = hasImage || !hasVideo;
        if(isShownImage) {
            // show image banner
            mAdVideoLayout.setVisibility(View.GONE);
            mAdImageView.setVisibility(View.VISIBLE);
            // Image ads can be closed at once.
            mCloseBtn.setEnabled(true);

            boolean isLoadedImage = false;
            if(mImageFile != null) {
                Bitmap bitmap = BitmapUtils.loadBitmapFromLocal(this, mImageFile);
                if(bitmap != null) {
                    mAdImageView.setImageBitmap(bitmap);
                    isLoadedImage = true;
                }
            }
            // Used when no image file was chosen or the bitmap failed to load.
            if(!isLoadedImage) {
                mAdImageView.setImageResource(R.drawable.control_center_ad_image_1);
            }

            trackFirebase("self_ad_show_image");

        } else if(hasVideo) {
            // show video banner
            trackFirebase("self_ad_show_video");
            // Only force-watch videos lock the close button; others can be closed during playback.
            if(mIsForceWatchFull) {
                mCloseBtn.setEnabled(false);
            }
            // Outside taps do nothing until handleVideoCompleted turns this back on, even for
            // videos that are not force-watch.
            setFinishOnTouchOutside(false);

            mAdVideoLayout.setVisibility(View.VISIBLE);
            mAdImageView.setVisibility(View.GONE);

            Bitmap bmThumbnail = null;
            if(mVideoThumbnailFile != null) {
                bmThumbnail = BitmapUtils.loadBitmapFromLocal(this, mVideoThumbnailFile);
            }
            if(bmThumbnail != null) {
                mVideoThumbnailView.setVisibility(View.VISIBLE);
                mVideoThumbnailView.setImageBitmap(bmThumbnail);
            } else {
                // Invisible, not gone: it keeps its height, which initVideoView gives the video.
                mVideoThumbnailView.setVisibility(View.INVISIBLE);
            }

            mPlayVideoBtn.setVisibility(View.GONE);

            // Playback starts 100 ms later, from initVideoView.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initVideoView();
                }
            }, 100);

            // treat the video as completed after MAX_VIDEO_DURATION milliseconds
            mHandler.postDelayed(mForceCompleteVideoAdRunnable, MAX_VIDEO_DURATION);
        }
    }

    /**
     * A single shared instance, so onPrepared can remove the pending post with removeCallbacks
     * before reposting it with a new delay.
     */
    private Runnable mForceCompleteVideoAdRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Runnable => enable Close button");
            handleVideoCompleted();
        }
    };

    /**
     * Logs a sound or mute event on every call, including the initial call from onPrepared, not
     * only on taps.
     */
    private void updateSoundBtn() {
        if(mSoundBtn == null) {
            return;
        }
        if(mIsSoundEnabled) {
            trackFirebase("self_ad_click_sound_video");
            mSoundBtn.setImageResource(R.drawable.ic_sound_video);
            if(mMediaPlayer != null) {
                mMediaPlayer.setVolume(0.5f, 0.5f); // (leftVolume, rightVolume)
            }
        } else {
            trackFirebase("self_ad_click_mute_video");
            mSoundBtn.setImageResource(R.drawable.ic_mute_video);
            if(mMediaPlayer != null) {
                mMediaPlayer.setVolume(0f, 0f); // (leftVolume, rightVolume)
            }
        }
    }

    /**
     * Leaves all file fields null on any early return, which makes showAd fall back to the default
     * image.
     */
    private void initData() {
        Intent intent = getIntent();
        if(intent == null || intent.getExtras() == null) {
            return;
        }

        mSelfAdInfo = (ModelSelfAd) intent.getExtras().getSerializable(KEY_STRING_SELF_AD_INFO);
        if(mSelfAdInfo == null) {
            return;
        }
        if(mSelfAdInfo.getAdInfoList() == null || mSelfAdInfo.getAdInfoList().size() <= 0) {
            return;
        }

        boolean isValidAdList = false;
        List<String> listImageFile = new ArrayList<>();
        List<String> listVideoFile = new ArrayList<>();
        List<String> listVideoThumbnailFile = new ArrayList<>();
        List<Boolean> listVideoForceWatchFull = new ArrayList<>();
        for(ModelSelfAd.AdInfo oAdInfo: mSelfAdInfo.getAdInfoList()) {
            // Skips null entries, deleted entries and entries whose file is not on local storage.
            if(oAdInfo == null || oAdInfo.isDelete() || !BitmapUtils.isFileExisted(this, oAdInfo.getFileName())) {
                continue;
            }
            // An entry of any other type still counts as valid but adds no file.
            isValidAdList = true;
            if(oAdInfo.getType() == ModelSelfAd.AdInfo.TYPE_AD_IMAGE) {
                listImageFile.add(oAdInfo.getFileName());
            } else if(oAdInfo.getType() == ModelSelfAd.AdInfo.TYPE_AD_VIDEO) {
                listVideoFile.add(oAdInfo.getFileName());
                // The three video lists are appended together, so index i refers to the same entry
                // in each, and the bounds checks below always pass.
                listVideoThumbnailFile.add(oAdInfo.getThumbnailFileName());
                listVideoForceWatchFull.add(oAdInfo.isForceWatchFull());
            }
        }
        if(!isValidAdList) {
            return;
        }

        String imageFile = null;
        String videoFile = null;
        String thumbnailFile = null;
        boolean isForceWatchFull = false;

        Random rand = new Random();
        if (listImageFile.size() > 0) {
            // With three images, nextInt(3) returns 0, 1 or 2, each equally likely.
            int iRandAdImage = rand.nextInt(listImageFile.size());
            imageFile = listImageFile.get(iRandAdImage);
        }
        if (listVideoFile.size() > 0) {
            // The image and video are drawn independently; setAdFiles then keeps only one of them.
            int iRandAdVideo = rand.nextInt(listVideoFile.size());

            videoFile = listVideoFile.get(iRandAdVideo);
            if(iRandAdVideo < listVideoThumbnailFile.size()) {
                thumbnailFile = listVideoThumbnailFile.get(iRandAdVideo);
            }
            if(iRandAdVideo < listVideoForceWatchFull.size()) {
                isForceWatchFull = listVideoForceWatchFull.get(iRandAdVideo);
            }
        }
        setAdFiles(mSelfAdInfo.getTypeAd(), imageFile, videoFile, thumbnailFile, isForceWatchFull);
    }

    /**
     * Prefers the requested kind and falls back to the other when its file is null. A typeAd that
     * matches no case sets nothing.
     */
    private void setAdFiles(int typeAd, String imageFile, String videoFile, String videoThumbnailFile, boolean isForceWatchFull) {
        switch (typeAd) {
            case ModelSelfAd.AdInfo.TYPE_AD_IMAGE:
                if(imageFile != null) {
                    mImageFile = imageFile;
                } else if(videoFile != null) {
                    // when there is no image file => get video file
                    mVideoFile = videoFile;
                    mVideoThumbnailFile = videoThumbnailFile;
                    mIsForceWatchFull = isForceWatchFull;
                }
                break;
            case ModelSelfAd.AdInfo.TYPE_AD_VIDEO:
                if(videoFile != null) {
                    mVideoFile = videoFile;
                    mVideoThumbnailFile = videoThumbnailFile;
                    mIsForceWatchFull = isForceWatchFull;
                } else if(imageFile != null) {
                    mImageFile = imageFile;
                }
                break;
            case 2: // random between image and video
                Random rand = new Random();
                // Draws 0 or 1 and dispatches again with it as the type.
                int typeAdRand = rand.nextInt(2);
                setAdFiles(typeAdRand, imageFile, videoFile, videoThumbnailFile, isForceWatchFull);
                break;
        }
    }

    /**
     * Can run more than once per ad, for example from the timer and again from onCompletion, and
     * each run calls updateRemainDays.
     */
    private void handleVideoCompleted() {
        mIsVideoCompleted = true;
        setFinishOnTouchOutside(true);
        if (mCloseBtn != null) {
            mCloseBtn.setEnabled(true);
        }

        updateRemainDays();
    }

    /**
     * The day count comes from the remote earnedDays_RewardAd when the config is loaded, otherwise
     * from DAYS_FOR_WATCHING_REWARD_AD. If it is 0 or negative, nothing is updated.
     */
    private void updateRemainDays() {
        boolean isExtendRemainDays = MobileAdsUtil.isExtendRemainDays(this);
        if(!isExtendRemainDays) {
            Log.d(TAG, "updateRemainDays() don't extend");
            return;
        }

        AdmobAndTrialInfo oAdmobAndTrialInfo = AppConfigsTrial.getInstance().getAdmobAndTrialInfo();
        AdmobAndTrialInfo.AdmobInfo oAdmobInfo = null;
        if (oAdmobAndTrialInfo != null && oAdmobAndTrialInfo.getAdmobInfo() != null) {
            oAdmobInfo = oAdmobAndTrialInfo.getAdmobInfo();
        }
        int countDaysRefresh = ConstantsTrial.DAYS_FOR_WATCHING_REWARD_AD;
        if(oAdmobInfo != null) {
            countDaysRefresh = oAdmobInfo.earnedDays_RewardAd;
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "updateRemainDays() earnDays: " + countDaysRefresh);
        }
        if (countDaysRefresh > 0) {
            MobileAdsUtil.updateRemainDays(this, countDaysRefresh);
        }
    }

    /**
     * Appends the app name with spaces removed; for example, "self_ad_show_image" with the name
     * "Control Center" becomes "self_ad_show_image_ControlCenter".
     */
    private void trackFirebase(String eventName) {
        String appName = null;
        if(mSelfAdInfo != null) {
            ModelSelfAd.AppInfo appInfo = mSelfAdInfo.getAppInfo();
            if(appInfo != null && appInfo.getAppName() != null) {
                // remove all space characters on appName
                appName = appInfo.getAppName().replaceAll(" ", "");
            }
        }
        if(appName != null) {
            eventName += "_" + appName;
        }
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "trackFirebase() action: " + eventName);
        }
        Bundle bundle = new Bundle();
        Controller.trackAppByFirebase(this, eventName, bundle);
    }

    @Override
    public void onBackPressed() {
        trackFirebase("self_ad_click_back");

        // For a force-watch video, back is ignored until the video completes; otherwise it behaves
        // normally.
        if(mIsForceWatchFull) {
            if (mIsVideoCompleted) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if(mHandler != null) {
            // A null token removes every pending post, so initVideoView and the timer cannot run
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Closed (not recreated): a later self-ad request may open the screen again.
        if (isFinishing()) {
            MobileAdsUtil.mIsSelfAdActivityOpened = false;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {
            case R.id.btn_install_now:
                trackFirebase("self_ad_click_install");
                // Tries the Play Store first and opens the Galaxy Store only when that call
                // returns false.
                if(!AppUtils.openAppInPlayStore(this, AD_APP_PACKAGE_NAME)) {
                    AppUtils.openAppInGalaxyStore(this, AD_APP_PACKAGE_NAME);
                }
                break;
            case R.id.btn_close:
                trackFirebase("self_ad_click_close");
                finish();
                break;
            default:
                break;
        }
    }
}
