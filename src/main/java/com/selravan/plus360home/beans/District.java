/*
 * Represents one district, built either from JSON through Gson or from a row of the districts
 * table through a Cursor. It is turned back into ContentValues for writing that table. The column
 * name constants keep the Cursor constructor, toContentValues and table queries in step.
 */
package com.selravan.plus360home.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class District implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Table and column names for SQLite storage. COLUMNS lists all seven, including
     * lastSelectionTimestamp, which neither the Cursor constructor nor toContentValues reads or
     * writes.
     */
    public static final String TABLE = "districts";
    public static final String COLUMN_DISTRICT_ID = "districtId";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TIMEOUT_IN_MINUTES = "timeoutInMinutes";
    public static final String COLUMN_DATA_URL = "dataUrl";
    public static final String COLUMN_BANNER_COLOR = "bannerColor";
    public static final String COLUMN_TEXT_COLOR = "textColor";
    public static final String COLUMN_LAST_SELECTION_TIMESTAMP = "lastSelectionTimestamp";
    public static final String[] COLUMNS = {
            COLUMN_DISTRICT_ID,
            COLUMN_NAME,
            COLUMN_TIMEOUT_IN_MINUTES,
            COLUMN_DATA_URL,
            COLUMN_BANNER_COLOR,
            COLUMN_TEXT_COLOR,
            COLUMN_LAST_SELECTION_TIMESTAMP };

    /**
     * JSON keys districtGuid, districtName and timeoutMinutes feed districtId, name and
     * timeoutInMinutes. The stored column names follow the Java field names instead.
     */
    @SerializedName("districtGuid")
    private String districtId;
    @SerializedName("districtName")
    private String name;
    @SerializedName("timeoutMinutes")
    private long timeoutInMinutes;
    private String dataUrl;
    private String bannerColor;
    private String textColor;

    /**
     * No-argument constructor for building an instance by hand or through Gson.
     */
    public District() {
    }

    /**
     * Reads the cursor's current row by column name, so column order in the query does not matter.
     * The cursor must already sit on a row, and every column read here must be in the projection.
     */
    public District(Cursor cursor) {
        this.districtId = cursor.getString(cursor.getColumnIndex(COLUMN_DISTRICT_ID));
        this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        this.timeoutInMinutes = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMEOUT_IN_MINUTES));
        this.dataUrl = cursor.getString(cursor.getColumnIndex(COLUMN_DATA_URL));
        this.bannerColor = cursor.getString(cursor.getColumnIndex(COLUMN_BANNER_COLOR));
        this.textColor = cursor.getString(cursor.getColumnIndex(COLUMN_TEXT_COLOR));
    }

    /**
     * Writes six of the seven listed columns and leaves out lastSelectionTimestamp. An update
     * built from these values keeps that column unchanged, and an insert leaves it at the table
     * default.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(District.COLUMN_DISTRICT_ID, districtId);
        values.put(District.COLUMN_NAME, name);
        // The timeout goes in as a long, matching the getLong read in the Cursor constructor.
        values.put(District.COLUMN_TIMEOUT_IN_MINUTES, timeoutInMinutes);
        values.put(District.COLUMN_DATA_URL, dataUrl);
        values.put(District.COLUMN_BANNER_COLOR, bannerColor);
        values.put(District.COLUMN_TEXT_COLOR, textColor);
        return values;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBannerColor() {
        return bannerColor;
    }

    public void setBannerColor(String bannerColor) {
        this.bannerColor = bannerColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public long getTimeoutInMinutes() {
        return timeoutInMinutes;
    }

    public void setTimeoutInMinutes(long timeoutInMinutes) {
        this.timeoutInMinutes = timeoutInMinutes;
    }
}
