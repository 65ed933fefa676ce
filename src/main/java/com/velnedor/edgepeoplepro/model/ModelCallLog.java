package com.velnedor.edgepeoplepro.model;

/**
 * One call-log entry as shown in the panel. Repeated calls to the same number on the same day
 * are merged into one entry whose count says how many calls it stands for.
 */
public class ModelCallLog {
    private String id;
    private String contactId;
    private String contactName;
    private String phoneNumber;
    /**
     * One of the CallLog.Calls *_TYPE values.
     */
    private int type;
    /**
     * Time of the call in milliseconds since the epoch.
     */
    private long date;
    /**
     * Length of the call in seconds.
     */
    private long duration;
    /**
     * A new entry stands for one call; merging adds the merged entry's count to it.
     */
    private int count = 1;

    public ModelCallLog() {
    }

    public ModelCallLog(ModelCallLog other) {
        this.id = other.id;
        this.contactId = other.contactId;
        this.contactName = other.contactName;
        this.phoneNumber = other.phoneNumber;
        this.type = other.type;
        this.date = other.date;
        this.duration = other.duration;
        this.count = other.count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
