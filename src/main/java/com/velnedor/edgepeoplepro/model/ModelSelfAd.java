package com.velnedor.edgepeoplepro.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Self-promotion ad read from the "self_ad_info" remote-config JSON (the shape that
 * AppConfigsTrial.generateSelfAdInfo writes) and passed to SelfAdActivity in an Intent.
 */
public class ModelSelfAd implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The promoted app: name, package, icon file in the storage bucket, rating and download count
     * as display text.
     */
    public static class AppInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String appName;
        private String packageName;
        private String appIconFileName;
        private String rate;
        private String userDownloaded;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAppIconFileName() {
            return appIconFileName;
        }

        public void setAppIconFileName(String appIconFileName) {
            this.appIconFileName = appIconFileName;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getUserDownloaded() {
            return userDownloaded;
        }

        public void setUserDownloaded(String userDownloaded) {
            this.userDownloaded = userDownloaded;
        }
    }

    /**
     * One ad file: an image, or a video with its thumbnail. isDelete asks the app to remove the
     * downloaded files; isForceWatchFull keeps a video from being closed before it ends.
     */
    public static class AdInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Same codes as the ad type SelfAdActivity picks by: 0 image, 1 video.
         */
        public static final int TYPE_AD_IMAGE = 0;
        public static final int TYPE_AD_VIDEO = 1;

        private int type;
        private String fileName;
        private String thumbnailFileName;
        private boolean isDelete;
        private boolean isForceWatchFull;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getThumbnailFileName() {
            return thumbnailFileName;
        }

        public void setThumbnailFileName(String thumbnailFileName) {
            this.thumbnailFileName = thumbnailFileName;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public boolean isForceWatchFull() {
            return isForceWatchFull;
        }

        public void setForceWatchFull(boolean forceWatchFull) {
            isForceWatchFull = forceWatchFull;
        }
    }

    private boolean isEnable;
    /**
     * Which kind of ad to show: 0 image, 1 video, 2 either at random.
     */
    private int typeAd;
    private AppInfo appInfo;
    private ArrayList<AdInfo> adInfoList;

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getTypeAd() {
        return typeAd;
    }

    public void setTypeAd(int typeAd) {
        this.typeAd = typeAd;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public ArrayList<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public void setAdInfoList(ArrayList<AdInfo> adInfoList) {
        this.adInfoList = adInfoList;
    }
}
