/*
 * Launches outside actions for a contact: the system contact card, a phone call, a text message,
 * an email, and chats or calls in separate messaging apps. All methods are static and keep no
 * state between calls. Each per-app method checks contact permission and reads that app's remote
 * settings from AppConfigs: its package, a data URI prefix, and candidate activities with MIME
 * types for each action. It then hands the contact's app-specific IDs to openOTT, which tries the
 * candidates in order and otherwise falls back to the app's main screen or its store page. Launch
 * failures are caught and logged, not thrown.
 */
package com.velnedor.edgepeoplepro.controller;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.activity.PermissionActivity;
import com.velnedor.edgepeoplepro.firebase.AppConfigs;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.model.ModelOTT;
import com.velnedor.edgepeoplepro.utils.AppUtils;
import com.velnedor.edgepeoplepro.utils.PermissionUtils;

import java.util.ArrayList;

public class ControllerOTT {
    /**
     * Tag shared by every log line in this class; most debug lines print only when
     * Constants.ENABLE_DEBUGGING is set.
     */
    private static String TAG = "EdgePeople_" + "ControllerOTT";

    /**
     * Checks that the given id is a row in the contacts table, and if not, swaps in the id found
     * from the phone number or email before opening the contact card. The cursor is only counted,
     * never read. If the query throws, the original id is kept and used as is.
     */
    public static void openDetailContact(Context context, String id, String phoneNumberOrEmail){
        if(Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "openDetailContact id 1: " + id);
        }

        Cursor cur = null;
        ContentResolver cr =context.getContentResolver();
        try{
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String selection = ContactsContract.Contacts._ID + " = ?";
            cur = cr.query(uri, null, selection, new String[]{id}, null);
            // A null cursor and an empty result are handled the same way: both trigger the lookup
            // by phone number or email.
            if(cur==null || cur.getCount() == 0){
                id = ControllerContact.getContactId_fromPhoneNumberOrEmail(context,phoneNumberOrEmail);
            }

        } catch (Exception e) {
            Log.e(TAG, "openDetailContact() exp: " + e.toString());
            e.printStackTrace();
        }finally{
            // Runs whether or not the query threw, so the cursor never outlives this method.
            if(cur!=null && !cur.isClosed()){
                cur.close();
            }
        }

        Log.d(TAG, "openDetailContact id 2: " + id);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from a context that is not an Activity. With
            // CLEAR_TASK, any existing task of the target is cleared before it starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id)));
            context.startActivity(intent);
        } catch ( Exception e) {
            Log.e(TAG, "openDetailContact e: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Places the call directly only when CALL_PHONE is already granted. Otherwise it opens
     * PermissionActivity to ask for it, and this call is not placed; the caller must invoke the
     * method again once the permission is granted.
     */
    public static void makeACall(Context mContext, String phoneNumber) {
        if (phoneNumber == null) {
            Log.d(TAG, "makeACall phoneNumber is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.encode escapes characters that would otherwise break the URI. For example, "*123#"
        // becomes "tel:*123%23", so the '#' is not read as the start of a fragment.
        intent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber)));
        if (PermissionUtils.checkPermission(mContext, Manifest.permission.CALL_PHONE)) {
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "makeACall exp: " + e.toString());
                e.printStackTrace();
            }
        } else {
            try {
                Bundle bundle = new Bundle();
                // PermissionActivity reads the permissions to request from this string-array
                // extra, so the key must match the one it looks up.
                bundle.putStringArray("com.velnedor.edgepeoplefreetrial.KEY_PERMISSION", new String[]{Manifest.permission.CALL_PHONE});
                Intent intentPermission = new Intent(mContext, PermissionActivity.class);
                intentPermission.putExtras(bundle);
                intentPermission.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentPermission);
            } catch (Exception e) {
                Log.e(TAG, "makeACall exp 2: " + e.toString());
                e.printStackTrace();

            }
        }
    }

    /**
     * Opens a compose screen addressed to the number. It prefers the default SMS app; without one,
     * or if that launch throws, it falls back to the legacy mms-sms MIME type with the number in
     * the "address" extra.
     */
    public static void sendMessages(Context context, String phone){
        if(Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "sendMessages()");
        }
        if (phone == null) {
            Log.d(TAG, "sendMessages phoneNumber is null");
            return;
        }

        try{
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);

            Intent sendIntent = new Intent();
            // The number is appended without encoding, so characters such as '#' or spaces go into
            // the URI unchanged.
            sendIntent.setData(Uri.parse("sms:" + phone));
            sendIntent.setAction(Intent.ACTION_SENDTO);
            if (defaultSmsPackage != null) {
                // Restricting to the default package skips the app chooser. If that package cannot
                // handle SENDTO, startActivity throws and the catch below tries the generic form.
                sendIntent.setPackage(defaultSmsPackage);
                context.startActivity(sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else {
                // No default SMS app: let the user pick a messaging app
                sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", phone);
                context.startActivity(sendIntent);
            }
        }catch(Exception e){
            Log.d(TAG, "sendMessages exp 1: " + e.toString());
            e.printStackTrace();
            // Second attempt inside the catch. If it fails too, the error is only logged and no
            // screen opens.
            try{
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", phone);
                context.startActivity(sendIntent);
            } catch ( Exception e2) {
                Log.d(TAG, "sendMessages exp 2: " + e2.toString());
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds a send intent with the single address as the EXTRA_EMAIL recipient. Failures are
     * logged without a stack trace.
     */
    public static void sendEmail(Context context, String email) {
        if(email==null){
            Log.e(TAG, "sendEmail email is null");
            return;
        }
        try {
            String[] CC = {email};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, CC);
            // Intent.setType clears any data set earlier, so the "mailto:" URI is dropped.
            // Matching apps are chosen by the message/rfc822 type alone.
            emailIntent.setType("message/rfc822");
            context.startActivity(emailIntent);
        } catch (Exception e) {
            Log.e(TAG, "sendEmail err send mail: " + e.toString());
        }
    }

    /**
     * Tries the configured deep links first. For a conversation, if openOTT reports no success or
     * no settings exist, it also sends an smsto intent bound to the app's package. That can happen
     * after openOTT has already opened the store page.
     */
    public static void openWhatsApp(FriendData model, Context context, int callType){
        if(model==null){
            Log.e(TAG, "openWhatsApp model is null");
            return;
        }

        // A false result ends the method with nothing launched. Every per-app method below runs
        // the same check before reading settings.
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }
        boolean isSuccess = false;
        // getOTTInfo may return null when no settings are loaded for this type. In that case
        // isSuccess stays false, and only the conversation fallback below can run.
        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_WHATSAPP);
        if(ottInfo!=null){
            isSuccess = openOTT(context, ottInfo, callType, model.getWhatsapp_id_conversation(), model.getWhatsapp_id_voice_call(), model.getWhatsapp_id_video_call());
        }

        // Only conversations get this extra fallback. Voice and video requests rely on openOTT,
        // which retries them as a conversation.
        if(callType==ModelOTT.Data.CONVERSATION && !isSuccess){
            try{
                Uri uri = Uri.parse("smsto:" + model.getPhoneNumber());
                Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                whatsappIntent.putExtra("sms_body", "");
                // Binding to one package means startActivity throws when that app is missing. The
                // catch logs the error, so nothing opens.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(whatsappIntent);
            }catch(Exception e){
                Log.e(TAG, "openWhatsApp() exp: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as openWhatsApp, including the smsto fallback for conversations, but aimed at its
     * own package and configured IDs.
     */
    public static void openTelegram(FriendData model, Context context, int callType){
        if(model==null){
            Log.e(TAG, "openTelegram() model is null");
            return;
        }
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }
        boolean isSuccess = false;
        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_TELEGRAM);
        if(ottInfo!=null){
            isSuccess = openOTT(context, ottInfo, callType, model.getTelegram_id_conversation(), model.getTelegram_id_voice_call(), model.getTelegram_id_video_call());
        }

        if(callType==ModelOTT.Data.CONVERSATION && !isSuccess){
            Log.e(TAG, "openTelegram() phone: " + model.getPhoneNumber());
            try{
                Uri uri = Uri.parse("smsto:" + model.getPhoneNumber());
                Intent telegramIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                telegramIntent.putExtra("sms_body", "");
                telegramIntent.setPackage("org.telegram.messenger");
                telegramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(telegramIntent);
            }catch(Exception e2){
                Log.d(TAG, "openTelegram() exp 2: " + e2.toString());
                e2.printStackTrace();
            }
        }
    }

    /**
     * Unlike the two methods above, it adds no fallback and ignores openOTT's result. Whatever
     * openOTT's own fallbacks achieve is the final outcome.
     */
    public static void openSkype(Context context, FriendData model, int callType){
        if(model==null){
            Log.e(TAG, "openSkypeConversation() model is null");
            return;
        }
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }

        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_SKYPE);
        if(ottInfo!=null){
            openOTT(context, ottInfo, callType, model.getSkype_id_conversation(), model.getSkype_id_call(), model.getSkype_id_video());
        }
    }

    /**
     * Returns quietly on a null model, without the error log the other methods write.
     */
    public static void openViber(Context context, FriendData model, int callType){
        if(model==null){
            return;
        }
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }

        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_VIBER);
        if(ottInfo!=null){
            openOTT(context, ottInfo, callType, model.getViber_id_conversation(), model.getViber_id_voice_call(), model.getViber_id_video_call());
        }
    }

    public static void openGoogleDuo(Context context, FriendData model, int callType){
        if(model==null){
            Log.e(TAG, "openGoogleDuo() model is null");
            return;
        }
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }

        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_GOOGLE_DUO);
        if(ottInfo!=null){
            // A null conversation id means a conversation request never matches a configured
            // activity. openOTT goes straight to opening the app or its store page.
            openOTT(context, ottInfo, callType, null, model.getGoogle_duo_id_voice_call(), model.getGoogle_duo_id_video_call());
        }
    }

    /**
     * Follows the same config-driven path as openSkype, with no fallback beyond openOTT's own.
     */
    public static void openMessenger(FriendData model, Context context, int callType){
        if(model==null){
            Log.e(TAG, "openMessenger model is null");
            return;
        }
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }

        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_MESSENGER);
        if(ottInfo!=null){
            openOTT(context, ottInfo, callType, model.getMessenger_id_conversation(), model.getMessenger_id_voice_call(), model.getMessenger_id_video_call());
        }
    }

    /**
     * Same config-driven path, plus a debug log of the requested call type.
     */
    public static void openZalo(FriendData model, Context context, int callType){
        if(model==null){
            Log.e(TAG, "openZalo model is null");
            return;
        }
        if(Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "openZalo type: " + callType);
        }
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }

        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_ZALO);
        if(ottInfo!=null){
            openOTT(context, ottInfo, callType, model.getZalo_id_conversation(), model.getZalo_id_voice_call(), model.getZalo_id_video_call());
        }
    }


    /**
     * Same config-driven path as openMessenger, using this app's IDs.
     */
    public static void openLine(FriendData model, Context context, int callType){
        if(model==null){
            Log.e(TAG, "openLineConversation model is null");
            return;
        }
        if(!PermissionUtils.checkContactPermission(context, true)){
            return;
        }

        ModelOTT ottInfo = AppConfigs.getInstance().getOTTInfo(ModelOTT.TYPE_LINE);
        if(ottInfo!=null){
            openOTT(context, ottInfo, callType, model.getLine_id_conversation(), model.getLine_id_voice_call(), model.getLine_id_video_call());
        }
    }

    // type: 0 = conversation, 1 = voice call, 2 = video call
    private static boolean openOTT(Context context, ModelOTT ottInfo, int type, String idConversation, String idCall, String idVideo){
        // Returns true only when a configured deep link or a main activity started. A null ottInfo
        // returns false at once, with no fallback.
        if(ottInfo==null){
            return false;
        }

        String id = null;
        ArrayList<ModelOTT.Data> data = null;

        // A type other than the three known values leaves id and data null. The loop and both
        // fallback cases are then skipped, so the method returns false.
        switch (type){
            case ModelOTT.Data.CONVERSATION:
                if(Constants.ENABLE_DEBUGGING){
                    Log.d(TAG, "openOTT CONVERSATION");
                }
                id = idConversation;
                data = ottInfo.getConversationList();
                break;

            case ModelOTT.Data.VOICE_CALL:
                if(Constants.ENABLE_DEBUGGING){
                    Log.d(TAG, "openOTT VOICE_CALL");
                }
                id = idCall;
                data = ottInfo.getVoiceCallList();
                break;

            case ModelOTT.Data.VIDEO_CALL:
                if(Constants.ENABLE_DEBUGGING){
                    Log.d(TAG, "openOTT VIDEO_CALL");
                }
                id = idVideo;
                data = ottInfo.getVideoCallList();
                break;
        }

        if(data !=null && Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "openOTT data size: " + data.size() + ", id: " + id);
        }

        String packageName = ottInfo.getPackageName();
        String uri = ottInfo.getDataUri();
        if(Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "openOTT packageName: " + packageName);
        }

        boolean isSuccess = false;
        // Deep links are tried only with a non-empty id and a non-empty candidate list. Otherwise
        // the method moves straight to the fallbacks below.
        if(id!=null && id.length()>0 && data!=null && data.size()>0){
            for (int i = 0; i < data.size(); i++) {
                ModelOTT.Data dataModel = data.get(i);
                if(dataModel!=null){
                    String mime = dataModel.getMimeType();
                    String className = dataModel.getActivityName();
                    if(Constants.ENABLE_DEBUGGING){
                        Log.d(TAG, "openOTT index: " + i);
                        Log.d(TAG, "openOTT className: " + className);
                        Log.d(TAG, "openOTT mime: " + mime);
                    }

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // An explicit component targets one activity. If that class is missing or
                        // not exported, startActivity throws and the loop moves to the next
                        // candidate.
                        intent.setComponent(new ComponentName(packageName, className));
                        intent.setDataAndType(Uri.parse(uri + id), mime);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        isSuccess = true;
                    } catch (Exception e) {
                        Log.e(TAG, "openOTT exp: " + e.toString());
                        e.printStackTrace();
                        isSuccess = false;
                    }

                    // Stops at the first activity that starts, so list order in the settings sets
                    // the priority. A null entry is skipped without changing isSuccess.
                    if(isSuccess){
                        break;
                    }
                }
            }
        }

        if(Constants.ENABLE_DEBUGGING){
            Log.d(TAG, "openOTT isSuccess: " + isSuccess);
        }

        if(!isSuccess){
            switch (type){
                case ModelOTT.Data.CONVERSATION:
                    // Fall back to launching the app itself, then to its store page
                    ArrayList<String> mainActivityList = ottInfo.getMainActivityNameList();
                    // Each main activity is tried in order until AppUtils.openApp reports success.
                    // A null list skips straight to the store page.
                    if(mainActivityList!=null){
                        for (int i = 0; i < mainActivityList.size(); i++) {
                            String mainActivity = mainActivityList.get(i);
                            isSuccess = AppUtils.openApp(context, packageName, mainActivity);
                            if(isSuccess){
                                break;
                            }
                        }
                    }


                    if(!isSuccess){
                        // Reached when no main activity started, including when the list is null.
                        // The store page opens, and the method still returns false.
                        AppUtils.openAppOnPlayStore(context, packageName, ottInfo.getAppName(), ottInfo.getGooglePlayUrl());
                    }
                    break;

                case ModelOTT.Data.VOICE_CALL:
                case ModelOTT.Data.VIDEO_CALL:
                    // Retries with the same IDs as a conversation. The conversation branch never
                    // recurses, so this goes at most one level deep. The nested result is not
                    // assigned, so for these types the method returns false whenever the first
                    // attempt failed.
                    openOTT(context, ottInfo, ModelOTT.Data.CONVERSATION, idConversation, idCall, idVideo);
                    break;
            }
        }

        return isSuccess;
    }
}
