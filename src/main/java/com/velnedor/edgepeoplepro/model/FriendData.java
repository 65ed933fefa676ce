/*
 * Holds one contact's name, phone number, email and per-app ids, plus a table of on/off flags with
 * one slot per contact action (phone, messages, email and voice, video or chat through several
 * messaging apps). The flags live in arrayActionState, indexed by the ACTION_ constants. Most
 * setters for an action-specific id store the value and then try to switch that action's slot on
 * through setActionState, which refuses when the backing field is null. isAvailableAction checks
 * only whether the backing field is set, and getDefaultAction reports the one enabled action or
 * -1. The copy constructor, put2Bundle and setDataFromBundle move every field, so a new field
 * needs adding to all three.
 */
package com.velnedor.edgepeoplepro.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Arrays;

public class FriendData implements Serializable {

    /**
     * The ACTION_ constants are slot indices into arrayActionState, not bit flags; together they
     * use every value from 0 to 27 exactly once, though they are not declared in numeric order
     * (ACTION_PHONE is 0 and ACTION_MESSAGES is 1).
     */
    public static final int ACTION_MESSAGES = 1;
    public static final int ACTION_PHONE = 0;
    public static final int ACTION_EMAIL = 2;
    public static final int ACTION_SKYPE_CONVERSATION = 3;
    public static final int ACTION_SKYPE_VOICE_CALL = 4;
    public static final int ACTION_WHATSAPP_CONVERSATION = 5;
    public static final int ACTION_WHATSAPP_VOICE_CALL = 6;
    public static final int ACTION_VIBER_CONVERSATION = 7;
    public static final int ACTION_VIBER_VOICE_CALL = 8;
    public static final int ACTION_SKYPE_VIDEO_CALL = 9;
    /**
     * ACTION_OPEN_INFO has no case in setActionState or isAvailableAction, so it needs no backing
     * field: it can always be switched on and always reports available.
     */
    public static final int ACTION_OPEN_INFO = 10;
    public static final int ACTION_TELEGRAM_CONVERSATION = 11;
    public static final int ACTION_WHATSAPP_VIDEO_CALL = 12;
    public static final int ACTION_GOOGLE_DUO_VOICE_CALL = 13;
    public static final int ACTION_GOOGLE_DUO_VIDEO_CALL = 14;
    public static final int ACTION_MESSENGER_CONVERSATION = 15;
    public static final int ACTION_MESSENGER_VOICE_CALL = 16;
    public static final int ACTION_MESSENGER_VIDEO_CALL = 17;
    public static final int ACTION_MESSENGER_SECRET_CONVERSATION = 18;
    public static final int ACTION_ZALO_CONVERSATION = 19;
    public static final int ACTION_ZALO_VOICE_CALL = 20;
    public static final int ACTION_ZALO_VIDEO_CALL = 21;
    public static final int ACTION_TELEGRAM_VOICE_CALL = 22;
    public static final int ACTION_TELEGRAM_VIDEO_CALL = 23;
    public static final int ACTION_VIBER_VIDEO_CALL = 24;
    public static final int ACTION_LINE_CONVERSATION = 25;
    public static final int ACTION_LINE_VOICE_CALL = 26;
    public static final int ACTION_LINE_VIDEO_CALL = 27;

    /**
     * Sizes arrayActionState in both constructors and bounds the copy loop, so it must stay one
     * above the largest ACTION_ index; a new action needs a new index here plus a case in both
     * switches below.
     */
    public static final int ACTION_TOTAL_NUMBER = 28;

    private String id;

    private String name;

    //action as PHONE, MESSAGES, EMAIL, SKYPE,...
    private int action;
    /**
     * A non-null phone number is the sole condition for both ACTION_PHONE and ACTION_MESSAGES.
     */
    private String phoneNumber;
    private String email;

    /**
     * The bare app ids (whatsapp_id, skype_id, viber_id and the like) are checked by no action;
     * they are only stored, copied and carried through the Bundle.
     */
    private String whatsapp_id;

    /**
     * Each per-action id gates exactly one slot: its action can be switched on or reported
     * available only while it is non-null.
     */
    private String whatsapp_id_conversation;

    private String whatsapp_id_voice_call;

    private String whatsapp_id_video_call;


    private String skype_id;

    private String skype_id_conversation;

    /**
     * Skype names its fields differently from the other apps: skype_id_call gates
     * ACTION_SKYPE_VOICE_CALL and skype_id_video gates ACTION_SKYPE_VIDEO_CALL.
     */
    private String skype_id_call;

    private String skype_id_video;


    private String viber_id;

    private String viber_id_conversation;

    private String viber_id_voice_call;

    private String viber_id_video_call;


    private String telegram_id;

    private String telegram_id_conversation;

    private String telegram_id_voice_call;

    private String telegram_id_video_call;


    /**
     * Google Duo has only voice and video fields, matching the two Duo actions; there is no Duo
     * conversation action.
     */
    private String google_duo_id;

    private String google_duo_id_voice_call;

    private String google_duo_id_video_call;


    private String messenger_id;

    private String messenger_id_conversation;

    private String messenger_id_voice_call;

    private String messenger_id_video_call;

    /**
     * The secret-conversation action is gated by messenger_secret_id_conversation, not by this
     * base id.
     */
    private String messenger_secret_id;

    private String messenger_secret_id_conversation;


    private String zalo_id;

    private String zalo_id_conversation;

    private String zalo_id_voice_call;

    private String zalo_id_video_call;


    private String line_id;

    private String line_id_conversation;

    private String line_id_voice_call;

    private String line_id_video_call;


    /**
     * Only copied and carried through the Bundle; nothing in this class reads it.
     */
    private int position;


    /**
     * One flag per ACTION_ index, where true means the action is shown. Both constructors give it
     * ACTION_TOTAL_NUMBER slots, but setDataFromBundle swaps in whatever array the Bundle holds.
     */
    private boolean[] arrayActionState;

    /**
     * Every slot starts off, so getDefaultAction returns -1 until a setter or setActionState turns
     * a slot on; the action field starts at ACTION_PHONE (0).
     */
    public FriendData() {
        action = ACTION_PHONE;
        arrayActionState = new boolean[ACTION_TOTAL_NUMBER];
        Arrays.fill(arrayActionState, false);
    }

    /**
     * Fields are assigned directly rather than through setters, so copying fires no setActionState
     * side effects and the flags come only from the source's own table. Strings are shared by
     * reference, which is harmless because they are immutable.
     */
    public FriendData(FriendData friendData) {
        id = friendData.getId();
        name = friendData.getName();
        action = friendData.getAction();
        phoneNumber = friendData.getPhoneNumber();
        email = friendData.getEmail();
        whatsapp_id = friendData.getWhatsapp_id();
        whatsapp_id_conversation = friendData.getWhatsapp_id_conversation();
        whatsapp_id_voice_call = friendData.getWhatsapp_id_voice_call();
        whatsapp_id_video_call = friendData.getWhatsapp_id_video_call();
        skype_id = friendData.getSkype_id();
        skype_id_conversation = friendData.getSkype_id_conversation();
        skype_id_call = friendData.getSkype_id_call();
        skype_id_video = friendData.getSkype_id_video();
        viber_id = friendData.getViber_id();
        viber_id_conversation = friendData.getViber_id_conversation();
        viber_id_voice_call = friendData.getViber_id_voice_call();
        viber_id_video_call = friendData.getViber_id_video_call();
        telegram_id = friendData.getTelegram_id();
        telegram_id_conversation = friendData.getTelegram_id_conversation();
        telegram_id_voice_call = friendData.getTelegram_id_voice_call();
        telegram_id_video_call = friendData.getTelegram_id_video_call();
        google_duo_id = friendData.getGoogle_duo_id();
        google_duo_id_voice_call = friendData.getGoogle_duo_id_voice_call();
        google_duo_id_video_call = friendData.getGoogle_duo_id_video_call();
        messenger_id = friendData.getMessenger_id();
        messenger_id_conversation = friendData.getMessenger_id_conversation();
        messenger_id_voice_call = friendData.getMessenger_id_voice_call();
        messenger_id_video_call = friendData.getMessenger_id_video_call();
        messenger_secret_id = friendData.getMessenger_secret_id();
        messenger_secret_id_conversation = friendData.getMessenger_secret_id_conversation();
        zalo_id = friendData.getZalo_id();
        zalo_id_conversation = friendData.getZalo_id_conversation();
        zalo_id_voice_call = friendData.getZalo_id_voice_call();
        zalo_id_video_call = friendData.getZalo_id_video_call();
        line_id = friendData.getLine_id();
        line_id_conversation = friendData.getLine_id_conversation();
        line_id_voice_call = friendData.getLine_id_voice_call();
        line_id_video_call = friendData.getLine_id_video_call();

        // A fresh array is allocated so toggling a flag on the copy does not change the source.
        // Reading through getActionState means a shorter source array, as from a Bundle, leaves
        // the extra slots false instead of throwing.
        arrayActionState = new boolean[ACTION_TOTAL_NUMBER];
        for (int i = 0; i < ACTION_TOTAL_NUMBER; i++) {
            arrayActionState[i] = friendData.getActionState(i);
        }

        position = friendData.getPosition();
    }

    /**
     * Set the state of the action.
     *
     * @param actionIndex The index of the action.
     * @param state       Set the state of the action, true is showing, false is not showing.
     * @return true if set state successfully, false if not.
     */
    public boolean setActionState(int actionIndex, boolean state) {
        // An index at or past the array's length is rejected with no change; the check uses the
        // live array's length, not ACTION_TOTAL_NUMBER.
        if (actionIndex >= arrayActionState.length) return false;

        // Only switching on is validated; switching an in-range slot off always succeeds.
        if (state) {
            // Each case refuses when the field behind that action is null and leaves the slot as
            // it was. For example, setActionState(ACTION_EMAIL, true) with email still null
            // returns false and slot 2 keeps its old value. Indices with no case fall through to
            // the write.
            switch (actionIndex) {
                // Phone and messages share one field, so a single phone number can enable both
                // slots.
                case ACTION_PHONE:
                case ACTION_MESSAGES:
                    if (phoneNumber == null) return false;
                    break;
                case ACTION_EMAIL:
                    if (email == null) return false;
                    break;
                case ACTION_WHATSAPP_CONVERSATION:
                    if (whatsapp_id_conversation == null) return false;
                    break;
                case ACTION_WHATSAPP_VOICE_CALL:
                    if (whatsapp_id_voice_call == null) return false;
                    break;
                case ACTION_WHATSAPP_VIDEO_CALL:
                    if (whatsapp_id_video_call == null) return false;
                    break;
                case ACTION_SKYPE_CONVERSATION:
                    if (skype_id_conversation == null) return false;
                    break;
                case ACTION_SKYPE_VOICE_CALL:
                    if (skype_id_call == null) return false;
                    break;
                case ACTION_SKYPE_VIDEO_CALL:
                    if (skype_id_video == null) return false;
                    break;
                case ACTION_VIBER_CONVERSATION:
                    if (viber_id_conversation == null) return false;
                    break;
                case ACTION_VIBER_VOICE_CALL:
                    if (viber_id_voice_call == null) return false;
                    break;
                case ACTION_VIBER_VIDEO_CALL:
                    if (viber_id_video_call == null) return false;
                    break;
                case ACTION_TELEGRAM_CONVERSATION:
                    if (telegram_id_conversation == null) return false;
                    break;
                case ACTION_TELEGRAM_VOICE_CALL:
                    if (telegram_id_voice_call == null) return false;
                    break;
                case ACTION_TELEGRAM_VIDEO_CALL:
                    if (telegram_id_video_call == null) return false;
                    break;
                case ACTION_GOOGLE_DUO_VOICE_CALL:
                    if (google_duo_id_voice_call == null) return false;
                    break;
                case ACTION_GOOGLE_DUO_VIDEO_CALL:
                    if (google_duo_id_video_call == null) return false;
                    break;
                case ACTION_MESSENGER_CONVERSATION:
                    if (messenger_id_conversation == null) return false;
                    break;
                case ACTION_MESSENGER_VOICE_CALL:
                    if (messenger_id_voice_call == null) return false;
                    break;
                case ACTION_MESSENGER_VIDEO_CALL:
                    if (messenger_id_video_call == null) return false;
                    break;
                case ACTION_MESSENGER_SECRET_CONVERSATION:
                    if (messenger_secret_id_conversation == null) return false;
                    break;
                case ACTION_ZALO_CONVERSATION:
                    if (zalo_id_conversation == null) return false;
                    break;
                case ACTION_ZALO_VOICE_CALL:
                    if (zalo_id_voice_call == null) return false;
                    break;
                case ACTION_ZALO_VIDEO_CALL:
                    if (zalo_id_video_call == null) return false;
                    break;
                case ACTION_LINE_CONVERSATION:
                    if (line_id_conversation == null) return false;
                    break;
                case ACTION_LINE_VOICE_CALL:
                    if (line_id_voice_call == null) return false;
                    break;
                case ACTION_LINE_VIDEO_CALL:
                    if (line_id_video_call == null) return false;
                    break;
            }
        }

        // Reached only after the index and, when enabling, the backing field have passed.
        arrayActionState[actionIndex] = state;

        return true;
    }

    /**
     * Check if the input action is available to use.
     *
     * @param actionIndex The index of the action.
     * @return true if available to use, false if not.
     */
    public boolean isAvailableAction(int actionIndex) {
        // Applies the same field checks as the enabling branch of setActionState, but ignores the
        // current flag, so an action can be available yet switched off. Both switches must be kept
        // in step.
        if (actionIndex >= arrayActionState.length) return false;

        switch (actionIndex) {
            case ACTION_PHONE:
            case ACTION_MESSAGES:
                if (phoneNumber == null) return false;
                break;
            case ACTION_EMAIL:
                if (email == null) return false;
                break;
            case ACTION_WHATSAPP_CONVERSATION:
                if (whatsapp_id_conversation == null) return false;
                break;
            case ACTION_WHATSAPP_VOICE_CALL:
                if (whatsapp_id_voice_call == null) return false;
                break;
            case ACTION_WHATSAPP_VIDEO_CALL:
                if (whatsapp_id_video_call == null) return false;
                break;
            case ACTION_SKYPE_CONVERSATION:
                if (skype_id_conversation == null) return false;
                break;
            case ACTION_SKYPE_VOICE_CALL:
                if (skype_id_call == null) return false;
                break;
            case ACTION_SKYPE_VIDEO_CALL:
                if (skype_id_video == null) return false;
                break;
            case ACTION_VIBER_CONVERSATION:
                if (viber_id_conversation == null) return false;
                break;
            case ACTION_VIBER_VOICE_CALL:
                if (viber_id_voice_call == null) return false;
                break;
            case ACTION_VIBER_VIDEO_CALL:
                if (viber_id_video_call == null) return false;
                break;
            case ACTION_TELEGRAM_CONVERSATION:
                if (telegram_id_conversation == null) return false;
                break;
            case ACTION_TELEGRAM_VOICE_CALL:
                if (telegram_id_voice_call == null) return false;
                break;
            case ACTION_TELEGRAM_VIDEO_CALL:
                if (telegram_id_video_call == null) return false;
                break;
            case ACTION_GOOGLE_DUO_VOICE_CALL:
                if (google_duo_id_voice_call == null) return false;
                break;
            case ACTION_GOOGLE_DUO_VIDEO_CALL:
                if (google_duo_id_video_call == null) return false;
                break;
            case ACTION_MESSENGER_CONVERSATION:
                if (messenger_id_conversation == null) return false;
                break;
            case ACTION_MESSENGER_VOICE_CALL:
                if (messenger_id_voice_call == null) return false;
                break;
            case ACTION_MESSENGER_VIDEO_CALL:
                if (messenger_id_video_call == null) return false;
                break;
            case ACTION_MESSENGER_SECRET_CONVERSATION:
                if (messenger_secret_id_conversation == null) return false;
                break;
            case ACTION_ZALO_CONVERSATION:
                if (zalo_id_conversation == null) return false;
                break;
            case ACTION_ZALO_VOICE_CALL:
                if (zalo_id_voice_call == null) return false;
                break;
            case ACTION_ZALO_VIDEO_CALL:
                if (zalo_id_video_call == null) return false;
                break;
            case ACTION_LINE_CONVERSATION:
                if (line_id_conversation == null) return false;
                break;
            case ACTION_LINE_VOICE_CALL:
                if (line_id_voice_call == null) return false;
                break;
            case ACTION_LINE_VIDEO_CALL:
                if (line_id_video_call == null) return false;
                break;
        }
        // Also reached for indices with no case, such as ACTION_OPEN_INFO (10), which therefore
        // always count as available.
        return true;
    }

    /**
     * Get the state of the action. True is showing and false is not.
     *
     * @param actionIndex The index of the action.
     * @return The state of action is present.
     */
    public boolean getActionState(int actionIndex) {
        // The short-circuit keeps an index past the end from being read, so an out-of-range index
        // reads as false; the copy constructor relies on this.
        return actionIndex < arrayActionState.length && arrayActionState[actionIndex];

    }

    /**
     * Get the default action index valid. It must satisfy only one action index.
     *
     * @return the default action index valid.
     */
    public int getDefaultAction() {
        // -1 means either no slot is on or more than one is. Example: with only slot 2 on, the
        // loop sets valid_value to 2 and returns 2. With slots 0 and 1 on, i=0 sets it to 0, then
        // i=1 finds a second true, resets it to -1 and stops.
        int valid_value = -1;
        for (int i = 0; i < arrayActionState.length; i++) {
            if (arrayActionState[i]) {
                if (valid_value == -1) {
                    valid_value = i;
                } else {
                    // Once a second enabled slot is found, no later slot can change the answer, so
                    // the scan ends early.
                    valid_value = -1;
                    break;
                }
            }
        }
        return valid_value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAction() {
        return action;
    }

    /**
     * Stores any int without range checks and without touching arrayActionState; the two are
     * tracked separately.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The field is assigned before the enable calls so their null check sees the new value.
     * Passing null stores null and both calls return false, leaving the two slots as they were, so
     * an earlier true flag stays on. The return values are ignored.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        setActionState(ACTION_PHONE, true);
        setActionState(ACTION_MESSAGES, true);
    }

    public String getEmail() {
        return email;
    }

    /**
     * Same order as setPhoneNumber: store first, then try to switch on slot 2; a null email leaves
     * that slot unchanged.
     */
    public void setEmail(String email) {
        this.email = email;
        setActionState(ACTION_EMAIL, true);
    }

    public String getWhatsapp_id() {
        return whatsapp_id;
    }

    /**
     * Only stores the value; base ids do not gate any action, so no flag changes.
     */
    public void setWhatsapp_id(String whatsapp_id) {
        this.whatsapp_id = whatsapp_id;
    }

    public String getWhatsapp_id_conversation() {
        return whatsapp_id_conversation;
    }

    /**
     * Every action-specific setter below follows this pattern: assign, then try to switch on its
     * one slot, ignoring whether that succeeded.
     */
    public void setWhatsapp_id_conversation(String whatsapp_id_conversation) {
        this.whatsapp_id_conversation = whatsapp_id_conversation;
        setActionState(ACTION_WHATSAPP_CONVERSATION, true);
    }

    public String getWhatsapp_id_voice_call() {
        return whatsapp_id_voice_call;
    }

    public void setWhatsapp_id_voice_call(String whatsapp_id_voice_call) {
        this.whatsapp_id_voice_call = whatsapp_id_voice_call;
        setActionState(ACTION_WHATSAPP_VOICE_CALL, true);
    }

    public String getWhatsapp_id_video_call() {
        return whatsapp_id_video_call;
    }

    public void setWhatsapp_id_video_call(String whatsapp_id_video_call) {
        this.whatsapp_id_video_call = whatsapp_id_video_call;
        setActionState(ACTION_WHATSAPP_VIDEO_CALL, true);
    }

    public String getSkype_id() {
        return skype_id;
    }

    public void setSkype_id(String skype_id) {
        this.skype_id = skype_id;
    }

    public String getSkype_id_call() {
        return skype_id_call;
    }

    /**
     * Feeds ACTION_SKYPE_VOICE_CALL (4), despite the field name lacking "voice".
     */
    public void setSkype_id_call(String skype_id_call) {
        this.skype_id_call = skype_id_call;
        setActionState(ACTION_SKYPE_VOICE_CALL, true);
    }

    public String getSkype_id_conversation() {
        return skype_id_conversation;
    }

    public void setSkype_id_conversation(String skype_id_conversation) {
        this.skype_id_conversation = skype_id_conversation;
        setActionState(ACTION_SKYPE_CONVERSATION, true);
    }

    public String getSkype_id_video() {
        return skype_id_video;
    }

    /**
     * Feeds ACTION_SKYPE_VIDEO_CALL (9).
     */
    public void setSkype_id_video(String skype_id_video) {
        this.skype_id_video = skype_id_video;
        setActionState(ACTION_SKYPE_VIDEO_CALL, true);
    }

    public String getViber_id() {
        return viber_id;
    }

    public void setViber_id(String viber_id) {
        this.viber_id = viber_id;
    }

    public String getViber_id_voice_call() {
        return viber_id_voice_call;
    }

    /**
     * Feeds ACTION_VIBER_VOICE_CALL (8); the Viber video setter below feeds slot 24, not a slot
     * next to the other Viber actions.
     */
    public void setViber_id_voice_call(String viber_id_voice_call) {
        this.viber_id_voice_call = viber_id_voice_call;
        setActionState(ACTION_VIBER_VOICE_CALL, true);
    }

    public String getViber_id_conversation() {
        return viber_id_conversation;
    }

    public void setViber_id_conversation(String viber_id_conversation) {
        this.viber_id_conversation = viber_id_conversation;
        setActionState(ACTION_VIBER_CONVERSATION, true);
    }

    public String getViber_id_video_call() {
        return viber_id_video_call;
    }

    public void setViber_id_video_call(String viber_id_video_call) {
        this.viber_id_video_call = viber_id_video_call;
        setActionState(ACTION_VIBER_VIDEO_CALL, true);
    }

    public String getTelegram_id() {
        return telegram_id;
    }

    public void setTelegram_id(String telegram_id) {
        this.telegram_id = telegram_id;
    }

    public String getTelegram_id_conversation() {
        return telegram_id_conversation;
    }

    /**
     * Feeds ACTION_TELEGRAM_CONVERSATION (11); Telegram voice and video sit far away, at 22 and
     * 23.
     */
    public void setTelegram_id_conversation(String telegram_id_conversation) {
        this.telegram_id_conversation = telegram_id_conversation;
        setActionState(ACTION_TELEGRAM_CONVERSATION, true);
    }

    public String getTelegram_id_voice_call() {
        return telegram_id_voice_call;
    }

    public void setTelegram_id_voice_call(String telegram_id_voice_call) {
        this.telegram_id_voice_call = telegram_id_voice_call;
        setActionState(ACTION_TELEGRAM_VOICE_CALL, true);
    }

    public String getTelegram_id_video_call() {
        return telegram_id_video_call;
    }

    public void setTelegram_id_video_call(String telegram_id_video_call) {
        this.telegram_id_video_call = telegram_id_video_call;
        setActionState(ACTION_TELEGRAM_VIDEO_CALL, true);
    }

    public String getGoogle_duo_id() {
        return google_duo_id;
    }

    public void setGoogle_duo_id(String google_duo_id) {
        this.google_duo_id = google_duo_id;
    }

    public String getGoogle_duo_id_voice_call() {
        return google_duo_id_voice_call;
    }

    /**
     * Feeds ACTION_GOOGLE_DUO_VOICE_CALL (13); the video setter below feeds 14.
     */
    public void setGoogle_duo_id_voice_call(String google_duo_id_voice_call) {
        this.google_duo_id_voice_call = google_duo_id_voice_call;
        setActionState(ACTION_GOOGLE_DUO_VOICE_CALL, true);
    }

    public String getGoogle_duo_id_video_call() {
        return google_duo_id_video_call;
    }

    public void setGoogle_duo_id_video_call(String google_duo_id_video_call) {
        this.google_duo_id_video_call = google_duo_id_video_call;
        setActionState(ACTION_GOOGLE_DUO_VIDEO_CALL, true);
    }

    public String getMessenger_id() {
        return messenger_id;
    }

    public void setMessenger_id(String messenger_id) {
        this.messenger_id = messenger_id;
    }

    public String getMessenger_id_conversation() {
        return messenger_id_conversation;
    }

    public void setMessenger_id_conversation(String messenger_id_conversation) {
        this.messenger_id_conversation = messenger_id_conversation;
        setActionState(ACTION_MESSENGER_CONVERSATION, true);
    }

    public String getMessenger_id_voice_call() {
        return messenger_id_voice_call;
    }

    public void setMessenger_id_voice_call(String messenger_id_voice_call) {
        this.messenger_id_voice_call = messenger_id_voice_call;
        setActionState(ACTION_MESSENGER_VOICE_CALL, true);
    }

    public String getMessenger_id_video_call() {
        return messenger_id_video_call;
    }

    public void setMessenger_id_video_call(String messenger_id_video_call) {
        this.messenger_id_video_call = messenger_id_video_call;
        setActionState(ACTION_MESSENGER_VIDEO_CALL, true);
    }

    public String getMessenger_secret_id() {
        return messenger_secret_id;
    }

    public void setMessenger_secret_id(String messenger_secret_id) {
        this.messenger_secret_id = messenger_secret_id;
    }

    public String getMessenger_secret_id_conversation() {
        return messenger_secret_id_conversation;
    }

    /**
     * Feeds ACTION_MESSENGER_SECRET_CONVERSATION (18), the only slot tied to the
     * secret-conversation fields.
     */
    public void setMessenger_secret_id_conversation(String messenger_secret_id_conversation) {
        this.messenger_secret_id_conversation = messenger_secret_id_conversation;
        setActionState(ACTION_MESSENGER_SECRET_CONVERSATION, true);
    }

    public String getZalo_id() {
        return zalo_id;
    }

    public void setZalo_id(String zalo_id) {
        this.zalo_id = zalo_id;
    }

    public String getZalo_id_conversation() {
        return zalo_id_conversation;
    }

    /**
     * Feeds ACTION_ZALO_CONVERSATION (19); the Zalo voice and video setters feed 20 and 21.
     */
    public void setZalo_id_conversation(String zalo_id_conversation) {
        this.zalo_id_conversation = zalo_id_conversation;
        setActionState(ACTION_ZALO_CONVERSATION, true);
    }

    public String getZalo_id_voice_call() {
        return zalo_id_voice_call;
    }

    public void setZalo_id_voice_call(String zalo_id_voice_call) {
        this.zalo_id_voice_call = zalo_id_voice_call;
        setActionState(ACTION_ZALO_VOICE_CALL, true);
    }

    public String getZalo_id_video_call() {
        return zalo_id_video_call;
    }

    public void setZalo_id_video_call(String zalo_id_video_call) {
        this.zalo_id_video_call = zalo_id_video_call;
        setActionState(ACTION_ZALO_VIDEO_CALL, true);
    }

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public String getLine_id_conversation() {
        return line_id_conversation;
    }

    public void setLine_id_conversation(String line_id_conversation) {
        this.line_id_conversation = line_id_conversation;
        setActionState(ACTION_LINE_CONVERSATION, true);
    }

    public String getLine_id_voice_call() {
        return line_id_voice_call;
    }

    public void setLine_id_voice_call(String line_id_voice_call) {
        this.line_id_voice_call = line_id_voice_call;
        setActionState(ACTION_LINE_VOICE_CALL, true);
    }

    public String getLine_id_video_call() {
        return line_id_video_call;
    }

    /**
     * Feeds ACTION_LINE_VIDEO_CALL (27), the highest index, which is why ACTION_TOTAL_NUMBER is
     * 28.
     */
    public void setLine_id_video_call(String line_id_video_call) {
        this.line_id_video_call = line_id_video_call;
        setActionState(ACTION_LINE_VIDEO_CALL, true);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Stored as given; nothing here checks or uses its range.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Each key matches its field name, and setDataFromBundle reads back the same keys; renaming a
     * key on one side alone silently loses that field. Null strings are stored as null entries.
     */
    public Bundle put2Bundle() {
        Bundle bundle = new Bundle();

        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putInt("action", action);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("email", email);
        // The flag table goes in whole, so its length travels with it; the flags are not rebuilt
        // from the string fields on the way back.
        bundle.putBooleanArray("arrayActionState", arrayActionState);
        bundle.putInt("position", position);
        bundle.putString("whatsapp_id", whatsapp_id);
        bundle.putString("whatsapp_id_conversation", whatsapp_id_conversation);
        bundle.putString("whatsapp_id_voice_call", whatsapp_id_voice_call);
        bundle.putString("whatsapp_id_video_call", whatsapp_id_video_call);
        bundle.putString("skype_id", skype_id);
        bundle.putString("skype_id_conversation", skype_id_conversation);
        bundle.putString("skype_id_call", skype_id_call);
        bundle.putString("skype_id_video", skype_id_video);
        bundle.putString("viber_id", viber_id);
        bundle.putString("viber_id_conversation", viber_id_conversation);
        bundle.putString("viber_id_voice_call", viber_id_voice_call);
        bundle.putString("viber_id_video_call", viber_id_video_call);
        bundle.putString("telegram_id", telegram_id);
        bundle.putString("telegram_id_conversation", telegram_id_conversation);
        bundle.putString("telegram_id_voice_call", telegram_id_voice_call);
        bundle.putString("telegram_id_video_call", telegram_id_video_call);
        bundle.putString("google_duo_id", google_duo_id);
        bundle.putString("google_duo_id_voice_call", google_duo_id_voice_call);
        bundle.putString("google_duo_id_video_call", google_duo_id_video_call);
        bundle.putString("messenger_id", messenger_id);
        bundle.putString("messenger_id_conversation", messenger_id_conversation);
        bundle.putString("messenger_id_voice_call", messenger_id_voice_call);
        bundle.putString("messenger_id_video_call", messenger_id_video_call);
        bundle.putString("messenger_secret_id", messenger_secret_id);
        bundle.putString("messenger_secret_id_conversation", messenger_secret_id_conversation);
        bundle.putString("zalo_id", zalo_id);
        bundle.putString("zalo_id_conversation", zalo_id_conversation);
        bundle.putString("zalo_id_voice_call", zalo_id_voice_call);
        bundle.putString("zalo_id_video_call", zalo_id_video_call);
        bundle.putString("line_id", line_id);
        bundle.putString("line_id_conversation", line_id_conversation);
        bundle.putString("line_id_voice_call", line_id_voice_call);
        bundle.putString("line_id_video_call", line_id_video_call);

        return bundle;
    }

    /**
     * Assigns fields directly, skipping the setters, so no flags are switched on from the strings;
     * the flags come only from the stored array. A missing string key yields null, and a missing
     * int key yields 0, which sets action to ACTION_PHONE and position to 0.
     */
    public void setDataFromBundle(Bundle bundle) {
        id = bundle.getString("id");
        name = bundle.getString("name");
        action = bundle.getInt("action");
        phoneNumber = bundle.getString("phoneNumber");
        email = bundle.getString("email");
        // Replaces the array object instead of copying into it, so its length is whatever was
        // stored. getActionState copes with a shorter array, but setActionState and
        // isAvailableAction test against this new length.
        arrayActionState = bundle.getBooleanArray("arrayActionState");
        position = bundle.getInt("position");
        whatsapp_id = bundle.getString("whatsapp_id");
        whatsapp_id_conversation = bundle.getString("whatsapp_id_conversation");
        whatsapp_id_voice_call = bundle.getString("whatsapp_id_voice_call");
        whatsapp_id_video_call = bundle.getString("whatsapp_id_video_call");
        skype_id = bundle.getString("skype_id");
        skype_id_conversation = bundle.getString("skype_id_conversation");
        skype_id_call = bundle.getString("skype_id_call");
        skype_id_video = bundle.getString("skype_id_video");
        viber_id = bundle.getString("viber_id");
        viber_id_conversation = bundle.getString("viber_id_conversation");
        viber_id_voice_call = bundle.getString("viber_id_voice_call");
        viber_id_video_call = bundle.getString("viber_id_video_call");
        telegram_id = bundle.getString("telegram_id");
        telegram_id_conversation = bundle.getString("telegram_id_conversation");
        telegram_id_voice_call = bundle.getString("telegram_id_voice_call");
        telegram_id_video_call = bundle.getString("telegram_id_video_call");
        google_duo_id = bundle.getString("google_duo_id");
        google_duo_id_voice_call = bundle.getString("google_duo_id_voice_call");
        google_duo_id_video_call = bundle.getString("google_duo_id_video_call");
        messenger_id = bundle.getString("messenger_id");
        messenger_id_conversation = bundle.getString("messenger_id_conversation");
        messenger_id_voice_call = bundle.getString("messenger_id_voice_call");
        messenger_id_video_call = bundle.getString("messenger_id_video_call");
        messenger_secret_id = bundle.getString("messenger_secret_id");
        messenger_secret_id_conversation = bundle.getString("messenger_secret_id_conversation");
        zalo_id = bundle.getString("zalo_id");
        zalo_id_conversation = bundle.getString("zalo_id_conversation");
        zalo_id_voice_call = bundle.getString("zalo_id_voice_call");
        zalo_id_video_call = bundle.getString("zalo_id_video_call");
        line_id = bundle.getString("line_id");
        line_id_conversation = bundle.getString("line_id_conversation");
        line_id_voice_call = bundle.getString("line_id_voice_call");
        line_id_video_call = bundle.getString("line_id_video_call");
    }
}
