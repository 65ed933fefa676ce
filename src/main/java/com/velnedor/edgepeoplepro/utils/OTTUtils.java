/*
 * Builds a ModelOTT describing one supported messaging app from an integer type code, and converts
 * such models to and from JSON with Gson. The model holds the app's display name, package name,
 * store link, a contacts data URI, candidate launcher activity names, and three lists
 * (conversation, voice call, video call). Each list entry pairs a contacts data-row MIME type with
 * the activity that handles that action. generateModelOTT fills local variables in a single switch
 * case and then copies only the non-null ones into the model. generateJson serializes that model,
 * and getModelOTT parses JSON back into a model, logging every field when debugging is enabled.
 * The class keeps no state apart from its constant log tag, so its methods can be called in any
 * order.
 */
package com.velnedor.edgepeoplepro.utils;

import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.model.ModelOTT;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OTTUtils {
    /**
     * Log tag shared by all three methods, so their output can be filtered together.
     */
    private static String TAG = "EdgePeople_OTTUtil";

    /**
     * Returns the Gson serialization of generateModelOTT(type). A new Gson instance is created per
     * call. Fields that generateModelOTT leaves null are left out of the output, because Gson
     * skips null fields by default.
     */
    public static  String generateJson(int type) {
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "generateJson() type: " + type);
        }
        ModelOTT modelOTT = generateModelOTT(type);
        String json = new Gson().toJson(modelOTT);
        // Unlike the type log above, this line is not guarded by ENABLE_DEBUGGING, so the full
        // JSON is written to the log in every build.
        Log.d(TAG, "generateJson() json: " + json);
        return json;
    }

    /**
     * Always returns a new model with its type set. Only the eight listed type constants also
     * receive app details. Any other value falls to the default case and gets nothing beyond the
     * type.
     */
    public static ModelOTT generateModelOTT(int type) {
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "generateJson() type: " + type);
        }
        ModelOTT modelOTT = new ModelOTT();
        // The type is stored before the switch, so even an unrecognised code comes back in the
        // model and callers can see what was requested.
        modelOTT.setType(type);
        String appName = null;
        String packageName = null;
        String googlePlayUrl = null;
        // Every recognised app shares this one contacts data URI. Only the default case clears it.
        String dataUri = "content://com.android.contacts/data/";
        // These locals stay null unless a case assigns them. A null local means the matching
        // setter below is never called, so the model keeps its own default for that field.
        ArrayList<String> mainActivityNameList = null;
        ArrayList<ModelOTT.Data> conversationList = null;
        ArrayList<ModelOTT.Data> voiceCallList = null;
        ArrayList<ModelOTT.Data> videoCallList = null;
        // The variable data is reused within each case. It is reassigned to a new Data object
        // before each list is filled, so the conversation, voice and video lists never share an
        // entry object.
        ModelOTT.Data data = null;
        switch (type) {
            case ModelOTT.TYPE_MESSENGER:
                appName = "Messenger";
                packageName = "com.facebook.orca";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=com.facebook.orca";
                mainActivityNameList = new ArrayList<>();
                // This is the only launcher name in the switch given with a leading dot rather
                // than fully qualified. It is stored exactly as written.
                mainActivityNameList.add(".auth.StartScreenActivity");

                // Each Data links a contacts MIME type to the activity name that should handle
                // rows of that type.
                data = new ModelOTT.Data();
                // Each entry's type matches the list it is placed in.
                data.setType(ModelOTT.Data.CONVERSATION);
                data.setMimeType("vnd.android.cursor.item/com.facebook.messenger.chat");
                data.setActivityName("com.facebook.messenger.intents.IntentHandlerActivity");
                conversationList = new ArrayList<>();
                conversationList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/com.facebook.messenger.audiocall");
                data.setActivityName("com.facebook.messenger.intents.IntentHandlerActivity");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                data.setMimeType("vnd.android.cursor.item/com.facebook.messenger.videocall");
                data.setActivityName("com.facebook.messenger.intents.IntentHandlerActivity");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                break;
            case ModelOTT.TYPE_WHATSAPP:
                appName = "WhatsApp";
                packageName = "com.whatsapp";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=com.whatsapp";
                mainActivityNameList = new ArrayList<>();
                mainActivityNameList.add("com.whatsapp.Main");

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.CONVERSATION);
                data.setMimeType("vnd.android.cursor.item/vnd.com.whatsapp.profile");
                data.setActivityName("com.whatsapp.accountsync.ProfileActivity");
                conversationList = new ArrayList<>();
                conversationList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
                data.setActivityName("com.whatsapp.accountsync.CallContactLandingActivity");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                data.setMimeType("vnd.android.cursor.item/vnd.com.whatsapp.video.call");
                data.setActivityName("com.whatsapp.accountsync.CallContactLandingActivity");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                break;
            case ModelOTT.TYPE_TELEGRAM:
                appName = "Telegram";
                packageName = "org.telegram.messenger";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=org.telegram.messenger";
                mainActivityNameList = new ArrayList<>();
                mainActivityNameList.add("org.telegram.ui.LaunchActivity");

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.CONVERSATION);
                data.setMimeType("vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile");
                data.setActivityName("org.telegram.ui.LaunchActivity");
                conversationList = new ArrayList<>();
                conversationList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/vnd.org.telegram.messenger.android.call");
                data.setActivityName("org.telegram.ui.LaunchActivity");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                data.setMimeType("vnd.android.cursor.item/vnd.org.telegram.messenger.android.call.video");
                data.setActivityName("org.telegram.ui.LaunchActivity");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                break;
            case ModelOTT.TYPE_SKYPE:
                appName = "Skype";
                packageName = "com.skype.raider";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=com.skype.raider";
                mainActivityNameList = new ArrayList<>();
                // This app lists two launcher activity names. They keep the order they were added
                // in, so index 0 is always the first one.
                mainActivityNameList.add("com.skype4life.MainActivity");
                mainActivityNameList.add("com.skype.android.app.main.SplashActivity");

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.CONVERSATION);
                data.setMimeType("vnd.android.cursor.item/com.skype4life.message");
                data.setActivityName("com.skype4life.MainActivity");
                // data1 is declared here, but a switch body is one block scope, so the later cases
                // reuse this variable by assigning it. If this case is moved below the cases that
                // use data1, compilation fails.
                ModelOTT.Data data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.CONVERSATION);
                data1.setMimeType("vnd.android.cursor.item/com.skype.android.chat.action");
                data1.setActivityName("com.skype.android.app.main.SplashActivity");
                // Entry order is kept: the first entry goes in at index 0 and data1 at index 1.
                // The same pattern holds in the voice and video lists below.
                conversationList = new ArrayList<>();
                conversationList.add(data);
                conversationList.add(data1);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/com.skype4life.audio");
                data.setActivityName("com.skype4life.MainActivity");
                data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.VOICE_CALL);
                data1.setMimeType("vnd.android.cursor.item/com.skype.android.skypecall.action");
                data1.setActivityName("com.skype.android.app.main.SplashActivity");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);
                voiceCallList.add(data1);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                data.setMimeType("vnd.android.cursor.item/com.skype4life.video");
                data.setActivityName("com.skype4life.MainActivity");
                data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.VIDEO_CALL);
                data1.setMimeType("vnd.android.cursor.item/com.skype.android.videocall.action");
                data1.setActivityName("com.skype.android.app.main.SplashActivity");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                videoCallList.add(data1);
                break;
            case ModelOTT.TYPE_GOOGLE_DUO:
                appName = "Google Duo";
                packageName = "com.google.android.apps.tachyon";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=com.google.android.apps.tachyon";
                mainActivityNameList = new ArrayList<>();
                mainActivityNameList.add("com.google.android.apps.tachyon.ui.main.MainActivity");

                // no conversation entries for this app
                data = new ModelOTT.Data();
                // All four voice entries for this app share one MIME type and differ only in
                // activity name, so a lookup by MIME type alone would match four entries.
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio");
                data.setActivityName("com.google.android.apps.tachyon.ContactsAudioActionActivity2");
                // Only an assignment happens here, never a declaration. Jumping to this case label
                // skips the declaring case, so data1 must be assigned before it is read.
                data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.VOICE_CALL);
                data1.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio");
                data1.setActivityName("com.google.android.apps.tachyon.ContactsAudioActionActivity");
                // data2 and data3 are declared in this case and reassigned for the video entries
                // further down in the same case.
                ModelOTT.Data data2 = new ModelOTT.Data();
                data2.setType(ModelOTT.Data.VOICE_CALL);
                data2.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio");
                data2.setActivityName("com.google.android.apps.tachyon.ProcessedCallRequestActivity");
                ModelOTT.Data data3 = new ModelOTT.Data();
                data3.setType(ModelOTT.Data.VOICE_CALL);
                data3.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio");
                data3.setActivityName("com.google.android.apps.tachyon.InternalCallRequestActivity");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);
                voiceCallList.add(data1);
                voiceCallList.add(data2);
                voiceCallList.add(data3);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                // The video MIME type for this app is different from the audio one above. Each of
                // the four activities therefore appears once under each MIME type.
                data.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone");
                data.setActivityName("com.google.android.apps.tachyon.ContactsVideoActionActivity2");
                data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.VIDEO_CALL);
                data1.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone");
                data1.setActivityName("com.google.android.apps.tachyon.ContactsVideoActionActivity");
                data2 = new ModelOTT.Data();
                data2.setType(ModelOTT.Data.VIDEO_CALL);
                data2.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone");
                data2.setActivityName("com.google.android.apps.tachyon.ProcessedCallRequestActivity");
                data3 = new ModelOTT.Data();
                data3.setType(ModelOTT.Data.VIDEO_CALL);
                data3.setMimeType("vnd.android.cursor.item/com.google.android.apps.tachyon.phone");
                data3.setActivityName("com.google.android.apps.tachyon.InternalCallRequestActivity");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                videoCallList.add(data1);
                videoCallList.add(data2);
                videoCallList.add(data3);
                break;
            case ModelOTT.TYPE_VIBER:
                appName = "Viber";
                packageName = "com.viber.voip";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=com.viber.voip";
                mainActivityNameList = new ArrayList<>();
                mainActivityNameList.add("com.viber.voip.WelcomeActivity");

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.CONVERSATION);
                data.setMimeType("vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message");
                data.setActivityName("com.viber.voip.WelcomeShareActivity");
                // This reuses data1, which is declared in an earlier case. It is assigned before
                // use, as the switch scope rules require.
                data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.CONVERSATION);
                data1.setMimeType("vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message");
                // Both conversation entries share one MIME type and differ only in the handling
                // activity. The voice entries below follow the same pattern.
                data1.setActivityName("com.viber.voip.SystemDialogActivityPublic");
                conversationList = new ArrayList<>();
                conversationList.add(data);
                conversationList.add(data1);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call");
                data.setActivityName("com.viber.voip.WelcomeShareActivity");
                data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.VOICE_CALL);
                data1.setMimeType("vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call");
                data1.setActivityName("com.viber.voip.SystemDialogActivityPublic");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);
                voiceCallList.add(data1);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                data.setMimeType("");
                data.setActivityName("com.viber.voip.WelcomeShareActivity");
                data1 = new ModelOTT.Data();
                data1.setType(ModelOTT.Data.VIDEO_CALL);
                data1.setMimeType("");
                data1.setActivityName("com.viber.voip.SystemDialogActivityPublic");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                videoCallList.add(data1);
                break;
            case ModelOTT.TYPE_LINE:
                appName = "Line";
                // This case and the next have exactly one entry per list. All three actions point
                // at the same activity and differ only by MIME type.
                packageName = "jp.naver.line.android";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=jp.naver.line.android";
                mainActivityNameList = new ArrayList<>();
                mainActivityNameList.add("jp.naver.line.android.activity.SplashActivity");

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.CONVERSATION);
                data.setMimeType("vnd.android.cursor.item/vnd.jp.naver.line.android.profile");
                data.setActivityName("com.linecorp.line.contacts.ContactLauncherActivity");
                conversationList = new ArrayList<>();
                conversationList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/vnd.jp.naver.line.android.call.voice");
                data.setActivityName("com.linecorp.line.contacts.ContactLauncherActivity");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                data.setMimeType("vnd.android.cursor.item/vnd.jp.naver.line.android.call.video");
                data.setActivityName("com.linecorp.line.contacts.ContactLauncherActivity");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                break;
            case ModelOTT.TYPE_ZALO:
                appName = "Zalo";
                packageName = "com.zing.zalo";
                googlePlayUrl = "https://play.google.com/store/apps/details?id=com.zing.zalo";
                mainActivityNameList = new ArrayList<>();
                mainActivityNameList.add("com.zing.zalo.ui.SplashActivity");

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.CONVERSATION);
                data.setMimeType("vnd.android.cursor.item/com.zing.zalo.message");
                data.setActivityName("com.zing.zalo.ui.TempShareViaActivity");
                conversationList = new ArrayList<>();
                conversationList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VOICE_CALL);
                data.setMimeType("vnd.android.cursor.item/com.zing.zalo.call");
                data.setActivityName("com.zing.zalo.ui.TempShareViaActivity");
                voiceCallList = new ArrayList<>();
                voiceCallList.add(data);

                data = new ModelOTT.Data();
                data.setType(ModelOTT.Data.VIDEO_CALL);
                data.setMimeType("vnd.android.cursor.item/com.zing.zalo.video.call");
                data.setActivityName("com.zing.zalo.ui.TempShareViaActivity");
                videoCallList = new ArrayList<>();
                videoCallList.add(data);
                break;
            // The default case also covers negative or unassigned codes. The other locals are
            // already null, so the model ends up with only its type and whatever defaults ModelOTT
            // sets.
            default:
                // unknown types get no data uri either
                dataUri = null;
                break;
        }
        // The null guards make the copy step independent of which case ran. For example, the app
        // case that leaves conversationList null never calls setConversationList, so that field is
        // not overwritten with null.
        if (appName != null) {
            modelOTT.setAppName(appName);
        }
        if (packageName != null) {
            modelOTT.setPackageName(packageName);
        }
        if (googlePlayUrl != null) {
            modelOTT.setGooglePlayUrl(googlePlayUrl);
        }
        if (dataUri != null) {
            modelOTT.setDataUri(dataUri);
        }
        if (mainActivityNameList != null) {
            modelOTT.setMainActivityNameList(mainActivityNameList);
        }
        if (conversationList != null) {
            modelOTT.setConversationList(conversationList);
        }
        if (voiceCallList != null) {
            modelOTT.setVoiceCallList(voiceCallList);
        }
        if (videoCallList != null) {
            modelOTT.setVideoCallList(videoCallList);
        }

        // Each call builds new lists and Data objects, so a caller can change the returned model
        // without affecting later calls.
        return modelOTT;

    }

    /**
     * Parses JSON, such as output from generateJson, back into a model. A null argument returns
     * null and logs an error. Malformed JSON makes Gson throw JsonSyntaxException, and that
     * exception is not caught here.
     */
    public static ModelOTT getModelOTT(String json) {
        if (json == null) {
            Log.e(TAG, "getModelOTT json is null");
            return null;
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getModelOTT() json: " + json);
        }
        // Gson returns null for empty input instead of throwing, which is why the result is
        // checked before any getter is called.
        ModelOTT modelOTT = new Gson().fromJson(json, ModelOTT.class);
        if (modelOTT != null) {
            // Every field is logged only in debug builds. The parsed model is returned unchanged
            // either way.
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "getModelOTT() type: " + modelOTT.getType());
                Log.d(TAG, "getModelOTT() app name: " + modelOTT.getAppName());
                Log.d(TAG, "getModelOTT() package name: " + modelOTT.getPackageName());
                Log.d(TAG, "getModelOTT() Google Play url: " + modelOTT.getGooglePlayUrl());
                Log.d(TAG, "getModelOTT() data uri: " + modelOTT.getDataUri());
                ArrayList<String> mainList = modelOTT.getMainActivityNameList();
                // Lists absent from the JSON come back null after parsing, so each list is
                // null-checked before it is iterated.
                if (mainList != null) {
                    for (int i = 0; i < mainList.size(); i++) {
                        // Log positions are 1-based, so list index 0 is printed as main activity
                        // 1.
                        Log.d(TAG, "getModelOTT() main activity " + (i + 1) + ": " + mainList.get(i));
                    }
                }
                ArrayList<ModelOTT.Data> list = modelOTT.getConversationList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        ModelOTT.Data data = list.get(i);
                        // A JSON array can hold null elements, and Gson keeps them as null
                        // entries, so each element is checked before its getters are called.
                        if (data != null) {
                            Log.d(TAG, "getModelOTT() conversation " + (i + 1) + ": type: " + data.getType());
                            Log.d(TAG, "getModelOTT() conversation " + (i + 1) + ": mime: " + data.getMimeType());
                            Log.d(TAG, "getModelOTT() conversation " + (i + 1) + ": activity name: " + data.getActivityName());
                        }
                    }
                }
                list = modelOTT.getVoiceCallList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        ModelOTT.Data data = list.get(i);
                        if (data != null) {
                            Log.d(TAG, "getModelOTT() voice call " + (i + 1) + ": type: " + data.getType());
                            Log.d(TAG, "getModelOTT() voice call " + (i + 1) + ": mime: " + data.getMimeType());
                            Log.d(TAG, "getModelOTT() voice call " + (i + 1) + ": activity name: " + data.getActivityName());
                        }
                    }
                }
                list = modelOTT.getVideoCallList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        ModelOTT.Data data = list.get(i);
                        if (data != null) {
                            Log.d(TAG, "getModelOTT() video call " + (i + 1) + ": type: " + data.getType());
                            Log.d(TAG, "getModelOTT() video call " + (i + 1) + ": mime: " + data.getMimeType());
                            Log.d(TAG, "getModelOTT() video call " + (i + 1) + ": activity name: " + data.getActivityName());
                        }
                    }
                }
            }
        }
        // The model returned is the exact object Gson produced, including any null lists or null
        // entries checked above.
        return modelOTT;
    }
}
