/*
 * Declares the per-student HAC reads: details, fees, calendar, activities, attendance, classwork,
 * interim progress reports, report cards, schedules and transportation. Every call takes the
 * student id as its first path value, and Retrofit URL-encodes each argument into the template.
 * Attendance, interim progress and report card calls return lists, while the others return a
 * single bean parsed from the JSON body. All of them are synchronous and declare
 * NoResultsException.
 */
package com.selravan.plus360home.rest;

import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.beans.IPRMarkingPeriod;
import com.selravan.plus360home.beans.RCMarkingPeriod;
import com.selravan.plus360home.beans.Schedule;
import com.selravan.plus360home.beans.StudentCalendar;
import com.selravan.plus360home.beans.StudentDetail;
import com.selravan.plus360home.beans.dto.ActivityResponse;
import com.selravan.plus360home.beans.dto.ClassworkResponse;
import com.selravan.plus360home.beans.dto.FeeResponse;
import com.selravan.plus360home.beans.dto.TripResponse;
import com.selravan.plus360home.exceptions.NoResultsException;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;

public interface StudentRestAdapter {

    @GET("/HAC/student/student/{studentId}")
    StudentDetail getStudentDetail(@Path("studentId") String studentId) throws NoResultsException;

    @GET("/HAC/student/fees/{studentId}")
    FeeResponse getFees(@Path("studentId") String studentId) throws NoResultsException;

    /**
     * The start and end dates are passed as strings and inserted into the path; their format is
     * set by the caller and not checked here.
     */
    @GET("/HAC/student/calendar/{studentId}/{startDate}/{endDate}")
    StudentCalendar getStudentCalendar(@Path("studentId") String studentId, @Path("startDate") String startDate, @Path("endDate") String endDate) throws NoResultsException;

    @GET("/HAC/student/activities/{studentId}")
    ActivityResponse getActivities(@Path("studentId") String studentId) throws NoResultsException;

    @GET("/HAC/student/attendance/{studentId}")
    List<AttendanceRecord> getAttendance(@Path("studentId") String studentId) throws NoResultsException;

    /**
     * Shares the classwork prefix with the next call; the two differ by segment count, three
     * values here and four there.
     */
    @GET("/HAC/student/classwork/{studentId}/{startDate}/{endDate}")
    ClassworkResponse getClassworkByDate(@Path("studentId") String studentId, @Path("startDate") String startDate, @Path("endDate") String endDate) throws NoResultsException;

    /**
     * The int assignment number is converted to text in the path, so 7 becomes "7".
     */
    @GET("/HAC/student/classwork/{studentId}/{sectionKey}/{courseSession}/{assignmentNumber}")
    ClassworkResponse getClassworkBySectionSessionAssignment(@Path("studentId") String studentId, @Path("sectionKey") String sectionKey, @Path("courseSession") String courseSession, @Path("assignmentNumber") int assignmentNumber) throws NoResultsException;

    @GET("/HAC/student/IPR/{studentId}")
    List<IPRMarkingPeriod> getInterimProgressReport(@Path("studentId") String studentId) throws NoResultsException;

    @GET("/HAC/student/RC/{studentId}")
    List<RCMarkingPeriod> getReportCard(@Path("studentId") String studentId) throws NoResultsException;

    /**
     * Returns the same Schedule type as getFullSchedule; only the path differs.
     */
    @GET("/HAC/student/scheduleToday/{studentId}")
    Schedule getTodaySchedule(@Path("studentId") String studentId) throws NoResultsException;

    @GET("/HAC/student/scheduleFull/{studentId}")
    Schedule getFullSchedule(@Path("studentId") String studentId) throws NoResultsException;

    /**
     * Transportation data comes back wrapped in a TripResponse rather than as a bare list.
     */
    @GET("/HAC/student/transportation/{studentId}")
    TripResponse getTrips(@Path("studentId") String studentId) throws NoResultsException;
}
