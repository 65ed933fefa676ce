/*
 * Describes one messaging app: a type code, its display and package names, a store link, a data
 * URI, the activity names that open it, and three lists of actions for conversations, voice calls
 * and video calls. Each action is a Data entry that pairs a MIME type with an activity name and is
 * tagged with one of Data's three kind constants. The class only stores what callers set. Every
 * list starts null and is stored and returned by reference, so changes made through a getter's
 * list show up in the model.
 */
package com.velnedor.edgepeoplepro.model;

import java.util.ArrayList;

/**
 * Model class contains information of OTT
 */
public class ModelOTT {
    /**
     * App type codes start at 1, so a model whose type was never set reads as 0 and matches none
     * of them.
     */
    public static final int TYPE_MESSENGER = 1;
    public static final int TYPE_WHATSAPP = 2;
    public static final int TYPE_TELEGRAM = 3;
    public static final int TYPE_SKYPE = 4;
    public static final int TYPE_GOOGLE_DUO = 5;
    public static final int TYPE_VIBER = 6;
    public static final int TYPE_LINE = 7;
    public static final int TYPE_KAKAO_TALK = 8;
    public static final int TYPE_ZALO = 9;

    private int type;

    private String appName;
    private String packageName;
    private String googlePlayUrl;

    private String dataUri;

    /**
     * Holds the activity names as given; it stays null until setMainActivityNameList runs.
     */
    private ArrayList<String> mainActivityNameList;
    /**
     * These three lists group Data entries by kind, but nothing here checks that an entry's own
     * type matches the list that holds it.
     */
    private ArrayList<Data> conversationList;
    private ArrayList<Data> voiceCallList;
    private ArrayList<Data> videoCallList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public String getDataUri() {
        return dataUri;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    public ArrayList<String> getMainActivityNameList() {
        return mainActivityNameList;
    }

    public void setMainActivityNameList(ArrayList<String> mainActivityNameList) {
        this.mainActivityNameList = mainActivityNameList;
    }

    public ArrayList<Data> getConversationList() {
        return conversationList;
    }

    public void setConversationList(ArrayList<Data> conversationList) {
        this.conversationList = conversationList;
    }

    public ArrayList<Data> getVoiceCallList() {
        return voiceCallList;
    }

    public void setVoiceCallList(ArrayList<Data> voiceCallList) {
        this.voiceCallList = voiceCallList;
    }

    public ArrayList<Data> getVideoCallList() {
        return videoCallList;
    }

    public void setVideoCallList(ArrayList<Data> videoCallList) {
        this.videoCallList = videoCallList;
    }

    /**
     * One launchable action. Its kind codes start at 0, so a Data whose type was never set reads
     * as CONVERSATION.
     */
    public static class Data {
        public static final int CONVERSATION = 0;
        public static final int VOICE_CALL = 1;
        public static final int VIDEO_CALL = 2;

        private int type;
        private String mimeType;
        private String activityName;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }
}
