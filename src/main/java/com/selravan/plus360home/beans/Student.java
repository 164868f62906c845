/*
 * Represents one student, built either from JSON through Gson or from a row of the students table
 * through a Cursor, and turned back into ContentValues for writing that table. The Cursor
 * constructor and toContentValues each handle all thirteen entries of COLUMNS, in the same order.
 * Most fields are Strings kept as received, while building number and age are ints.
 */
package com.selravan.plus360home.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class Student {
    /**
     * Table and column names shared by the Cursor constructor and toContentValues. A new field
     * needs a constant here, an entry in COLUMNS, a read in the constructor and a put in
     * toContentValues. If any one of these is missing, the value is lost on the round trip through
     * the table.
     */
    public static final String TABLE = "students";
    public static final String COLUMN_STUDENT_ID = "studentId";
    public static final String COLUMN_STUDENT_NAME = "studentName";
    public static final String COLUMN_BUILDING_NUMBER = "buildingNumber";
    public static final String COLUMN_BANNER_COLOR = "bannerColor";
    public static final String COLUMN_TEXT_COLOR = "textColor";
    public static final String COLUMN_FIRST_DAY = "firstDay";
    public static final String COLUMN_SCHOOL_YEAR = "schoolYear";
    public static final String COLUMN_CYCLE_DAY = "cycleDay";
    public static final String COLUMN_DAY_TYPE = "dayType";
    public static final String COLUMN_GRADE = "grade";
    public static final String COLUMN_LAST_DAY = "lastDay";
    public static final String COLUMN_AGE = "age";
    public static final String COLUMN_BUILDING_NAME = "buildingName";
    /**
     * The order follows the constructor and toContentValues, not the field declaration order. The
     * Cursor constructor reads by name, so this order matters only to code that reads columns by
     * position.
     */
    public static final String[] COLUMNS = {
        COLUMN_STUDENT_ID,
        COLUMN_STUDENT_NAME,
        COLUMN_BUILDING_NUMBER,
        COLUMN_LAST_DAY,
        COLUMN_AGE,
        COLUMN_BUILDING_NAME,
        COLUMN_BANNER_COLOR,
        COLUMN_TEXT_COLOR,
        COLUMN_FIRST_DAY,
        COLUMN_SCHOOL_YEAR,
        COLUMN_CYCLE_DAY,
        COLUMN_DAY_TYPE,
        COLUMN_GRADE
    };
    public static final String PHOTO_RESOLUTION_RETINA = "R";
    public static final String PHOTO_RESOLUTION_LOW = "L";

    /**
     * JSON keys student_id, student_name, buildingNum and studentAge map to studentId,
     * studentName, buildingNumber and age. Unannotated fields use their own names as keys, and the
     * stored column names follow the Java field names.
     */
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("student_name")
    private String studentName;
    /**
     * Building number is an int, so a missing JSON key leaves 0 rather than null. The same holds
     * for age.
     */
    @SerializedName("buildingNum")
    private int buildingNumber;
    private String bannerColor;
    private String textColor;
    /**
     * The first day, school year, cycle day and last day stay as raw Strings, and nothing here
     * parses them as dates or numbers.
     */
    private String firstDay;
    private String schoolYear;
    private String cycleDay;
    private String grade;
    private String dayType;
    @SerializedName("studentAge")
    private int age;
    private String buildingName;
    private String lastDay;

    public Student() {
    }

    /**
     * Reads the cursor's current row by column name. The cursor must sit on a row, and its
     * projection must include every column in COLUMNS, because each one is read.
     */
    public Student(Cursor cursor) {
        this.studentId = cursor.getString(cursor.getColumnIndex(COLUMN_STUDENT_ID));
        this.studentName = cursor.getString(cursor.getColumnIndex(COLUMN_STUDENT_NAME));
        this.buildingNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_BUILDING_NUMBER));
        this.lastDay = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_DAY));
        this.age = cursor.getInt(cursor.getColumnIndex(COLUMN_AGE));
        this.buildingName = cursor.getString(cursor.getColumnIndex(COLUMN_BUILDING_NAME));
        this.bannerColor = cursor.getString(cursor.getColumnIndex(COLUMN_BANNER_COLOR));
        this.textColor = cursor.getString(cursor.getColumnIndex(COLUMN_TEXT_COLOR));
        this.firstDay = cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_DAY));
        this.schoolYear = cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_YEAR));
        this.cycleDay = cursor.getString(cursor.getColumnIndex(COLUMN_CYCLE_DAY));
        this.dayType = cursor.getString(cursor.getColumnIndex(COLUMN_DAY_TYPE));
        this.grade = cursor.getString(cursor.getColumnIndex(COLUMN_GRADE));
    }

    /**
     * Puts a value for every column in COLUMNS, so a row written from it replaces all thirteen
     * stored values. Fields never set are written as SQL NULL, and unset ints are written as 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Student.COLUMN_STUDENT_ID, studentId);
        values.put(Student.COLUMN_STUDENT_NAME, studentName);
        // Building number and age go in as Integers, matching the getInt reads in the Cursor
        // constructor.
        values.put(Student.COLUMN_BUILDING_NUMBER, buildingNumber);
        values.put(Student.COLUMN_LAST_DAY, lastDay);
        values.put(Student.COLUMN_AGE, age);
        values.put(Student.COLUMN_BUILDING_NAME, buildingName);
        values.put(Student.COLUMN_BANNER_COLOR, bannerColor);
        values.put(Student.COLUMN_TEXT_COLOR, textColor);
        values.put(Student.COLUMN_FIRST_DAY, firstDay);
        values.put(Student.COLUMN_SCHOOL_YEAR, schoolYear);
        values.put(Student.COLUMN_CYCLE_DAY, cycleDay);
        values.put(Student.COLUMN_DAY_TYPE, dayType);
        values.put(Student.COLUMN_GRADE, grade);
        return values;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(int buildingNumber) {
        this.buildingNumber = buildingNumber;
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

    public String getFirstDay() {
        return firstDay;
    }

    public void setFirstDay(String firstDay) {
        this.firstDay = firstDay;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public String getCycleDay() {
        return cycleDay;
    }

    public void setCycleDay(String cycleDay) {
        this.cycleDay = cycleDay;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getLastDay() {
        return lastDay;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
    }
}
