/*
 * Gives the app one injected singleton for student data, combining the backend StudentRestAdapter,
 * the local StudentDao and the preference facades. Most read methods pass a student id to the
 * adapter and turn a NoResultsException into an empty list or null. The two download methods build
 * a URL from the stored HAC endpoint and send OIDC headers when an AuthState is stored, or an
 * OAuth Authorization header when none is. Each download lands in a randomly named cache file
 * before it is moved into the caller's directory. switchStudent and getStudentDetail also write to
 * UserPreferenceFacade, and switchStudent rebuilds PermissionFacade from the detail's security
 * resources.
 */
package com.selravan.plus360home.facades;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.squareup.okhttp.Headers;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.beans.Course;
import com.selravan.plus360home.beans.Fee;
import com.selravan.plus360home.beans.IPRMarkingPeriod;
import com.selravan.plus360home.beans.RCMarkingPeriod;
import com.selravan.plus360home.beans.Schedule;
import com.selravan.plus360home.beans.ScheduleEntry;
import com.selravan.plus360home.beans.SecurityResource;
import com.selravan.plus360home.beans.Student;
import com.selravan.plus360home.beans.StudentActivity;
import com.selravan.plus360home.beans.StudentCalendar;
import com.selravan.plus360home.beans.StudentDetail;
import com.selravan.plus360home.beans.Trip;
import com.selravan.plus360home.database.user.StudentDao;
import com.selravan.plus360home.exceptions.HACOfflineException;
import com.selravan.plus360home.exceptions.NoResultsException;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PermissionFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.rest.RestAdapterModule;
import com.selravan.plus360home.rest.StudentRestAdapter;
import com.selravan.plus360home.service.imagedownload.ImageDownloadService;
import com.selravan.plus360home.utils.BitmapUtil;
import com.selravan.plus360home.utils.FileUtil;
import com.selravan.plus360home.utils.StringUtil;
import com.selravan.plus360home.utils.TokenUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.openid.appauth.AuthState;

/**
 * Facade object for student-related operations. Communicates with the BE REST services.
 */
@Singleton
public class StudentFacade {

	private static final String TAG = "StudentFacade";
	/**
	 * Placeholders in order: student id, photo id, then the path-encoded auth token; the result is
	 * appended to the stored HAC endpoint.
	 */
	private static final String PATH_STUDENT_PHOTO = "/HAC/student/photo/%s/%s/?token=%s";
	/**
	 * Placeholders in order: student id, section key, course session, assignment number, then the
	 * URL-encoded attachment file name.
	 */
	private static final String PATH_CLASSWORK_ATTACHMENT = "/HAC/student/classworkAttach/%s/%s/%s/%s/%s";
	private static final String HEADER_ACCEPT_NAME = "Accept";
	/**
	 * Used only on the fallback path, when no OIDC AuthState is stored.
	 */
	private static final String HEADER_AUTHORIZATION_NAME = "Authorization";

	/**
	 * Field-injected by Guice; the setters at the end can replace every one of these except
	 * appPreferenceFacade.
	 */
	@Inject
	private StudentRestAdapter studentRestAdapter;
	@Inject
	private StudentDao studentDao;
	@Inject
	private Context context;
	@Inject
	private PermissionFacade permissionFacade;
	@Inject
	private UserPreferenceFacade userPreferenceFacade;
	@Inject
	private AppPreferenceFacade appPreferenceFacade;

	/**
	 * Loads the detail first, then saves the new student id and colors, then resets permissions.
	 * If configurePermissions throws HACOfflineException, the id and colors have already been
	 * saved. A student with no detail has no permissions, so HAC counts as offline for them.
	 */
	public void switchStudent(Student studentTo) throws HACOfflineException {
		// Fetching the detail also refreshes the stored unread notification count, because
		// getStudentDetail saves it; a null result means the backend had no detail.
		StudentDetail studentDetail = getStudentDetail(studentTo.getStudentId());
		userPreferenceFacade.setStudentId(studentTo.getStudentId());
		userPreferenceFacade.setStudentBannerColor(studentTo.getBannerColor());
		userPreferenceFacade.setStudentTextColor(studentTo.getTextColor());
		// The null check keeps a missing detail from being dereferenced; the empty list still runs
		// the clearing step inside configurePermissions.
		permissionFacade.configurePermissions(studentDetail != null ? studentDetail.getSecurityResources()
				: Collections.<SecurityResource>emptyList());
	}

	/**
	 * A NoResultsException means no data and becomes an empty, immutable list rather than null, so
	 * callers must not add to the result.
	 */
	public List<RCMarkingPeriod> getReportCard(String studentId) {
		try {
			return studentRestAdapter.getReportCard(studentId);
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	public List<IPRMarkingPeriod> getInterimProgressReport(String studentId) {
		try {
			return studentRestAdapter.getInterimProgressReport(studentId);
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	/**
	 * The adapter returns a wrapper object; only its trip list is passed back.
	 */
	public List<Trip> getTrips(String studentId) {
		try {
			return studentRestAdapter.getTrips(studentId).getTrips();
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	/**
	 * assignmentNumber is an int here, while getClassworkAttachment takes it as a String for its
	 * URL path.
	 */
	public List<Course> getClassworkBySectionSessionAssignment(String studentId, String sectionKey, String courseSession, int assignmentNumber) {
		try {
			return studentRestAdapter.getClassworkBySectionSessionAssignment(studentId, sectionKey, courseSession, assignmentNumber).getCourses();
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	public List<Course> getClassworkByDate(String studentId, Date startDate, Date endDate) {
		// A new formatter is made on each call; it uses the device's default time zone, so each
		// Date is sent as its local calendar day in eight digits.
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		String formattedStartDate = df.format(startDate);
		String formattedEndDate = df.format(endDate);
		try {
			return studentRestAdapter.getClassworkByDate(studentId, formattedStartDate, formattedEndDate).getCourses();
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	public List<Fee> getFees(String studentId) {
		try {
			return studentRestAdapter.getFees(studentId).getItems();
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	/**
	 * Does a HTTP OK roundtrip with the backend - called to sync the unread notification count props.
	 */
	public void syncUnreadNotificationCount() {
		// The returned detail is discarded; the call matters only for the unread count that
		// getStudentDetail stores for the currently selected student.
		getStudentDetail(userPreferenceFacade.getStudentId());
	}

	/**
	 * Attempts to retrieve student data from the backend. If successful, the user-specific preferences
	 * are updated and the student details read from the backend are returned; else, null is returned.
	 *
	 * @param studentId student id
	 * @return student details or null
	 */
	public StudentDetail getStudentDetail(String studentId) {
		try {
			StudentDetail studentDetail = studentRestAdapter.getStudentDetail(studentId);
			// The count is stored only on success; when NoResultsException is thrown, the
			// previously stored count stays.
			userPreferenceFacade.setUnreadNotificationCount(studentDetail.getUnreadNotifications());
			return studentDetail;
		} catch (NoResultsException nre) {
			return null;
		}
	}

	/**
	 * Unlike the list methods, this returns null when there are no results, so callers must check
	 * for it.
	 */
	public StudentCalendar getStudentCalendar(String studentId, Date startDate, Date endDate) {
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		String formattedStartDate = df.format(startDate);
		String formattedEndDate = df.format(endDate);
		try {
			return studentRestAdapter.getStudentCalendar(studentId, formattedStartDate, formattedEndDate);
		} catch (NoResultsException nre) {
			return null;
		}
	}

	public List<ScheduleEntry> getTodaySchedule(String studentId) {
		try {
			return studentRestAdapter.getTodaySchedule(studentId).getSchedule();
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns null on no results, like getStudentCalendar.
	 */
	public Schedule getFullSchedule(String studentId) {
		try {
			return studentRestAdapter.getFullSchedule(studentId);
		} catch (NoResultsException nre) {
			return null;
		}
	}

	/**
	 * Returns null rather than an empty list on no results, unlike most list methods here, so
	 * callers must null-check.
	 */
	public List<StudentActivity> getActivities(String studentId) {
		try {
			return studentRestAdapter.getActivities(studentId).getActivities();
		} catch (NoResultsException nre) {
			return null;
		}
	}

	public List<AttendanceRecord> getAttendance(String studentId) {
		try {
			return studentRestAdapter.getAttendance(studentId);
		} catch (NoResultsException nre) {
			return Collections.emptyList();
		}
	}

	/**
	 * Retrieves a student's photo and stores it on the provided destination directory. The downloaded
	 * image is resized to the standard photo size. Intermediate files are kept in the app-managed
	 * cache directory.
	 *
	 * @param studentId student id
	 * @param photoId   photo id
	 * @param dest      destination directory where photo file will be placed
	 * @return photo file, or null if the download failed
	 */
	public File getStudentPhoto(String studentId, String photoId, File dest) {
		String authToken = userPreferenceFacade.getAuthToken();
		// The auth token is sent in the query string on both paths; on the fallback path it is
		// also sent in the Authorization header.
		String relativePath = String.format(PATH_STUDENT_PHOTO, studentId, photoId, StringUtil.urlEncodeForPath(authToken));
		String photoFilename = FileUtil.getStudentPhotoFilename(appPreferenceFacade.getDistrictId(), studentId);
		String photoURL = appPreferenceFacade.getHacEndpoint() + relativePath;
		// Target size for the resize, read from a dimension resource and returned as whole pixels.
		int studentPhotoSize = context.getResources().getDimensionPixelSize(R.dimen.student_photo_size);

		Headers.Builder headersBuilder = new Headers.Builder();
		AuthState authState = appPreferenceFacade.getAuthState();
		// With an OIDC state, five headers are sent: Accept, the access token as a bearer value,
		// the id token, the district id and the user type. Without one, only Accept and the OAuth
		// Authorization header are sent.
		if (authState != null) {
			headersBuilder
					.add(HEADER_ACCEPT_NAME, "image/jpeg,image/png")
					.add(RestAdapterModule.OIDC_HEADER_AUTH, RestAdapterModule.OIDC_HEADER_BEARER + authState.getAccessToken())
					.add(RestAdapterModule.OIDC_HEADER_ID_TOKEN, authState.getIdToken())
					.add(RestAdapterModule.OIDC_HEADER_DISTRICT_GUID, appPreferenceFacade.getDistrictId())
					.add(RestAdapterModule.OIDC_HEADER_PERSONA, userPreferenceFacade.getUserType())
					.build();
		} else {// Fallback to the OAuth token header
			headersBuilder
					.add(HEADER_ACCEPT_NAME, "image/jpeg,image/png")
					.add(HEADER_AUTHORIZATION_NAME, TokenUtil.createOAuthHeader(authToken))
					.build();
		}

		// Two separate cache files: the raw download goes into tmp and is moved to tmpDecFile
		// before resizing; the finally block deletes both whether or not the steps succeed.
		File tmp = createTempFile();
		File tmpDecFile = createTempFile();
		File photoFile = new File(dest + File.separator + photoFilename);
		String contentType;
		try {
			// The content type reported by the download is passed to the resizer with the image.
			contentType = FileUtil.downloadFile(photoURL, headersBuilder.build(), tmp);
			FileUtil.moveFile(tmp, tmpDecFile);
			BitmapUtil.resizeImageFile(tmpDecFile, photoFile, contentType, studentPhotoSize);
		} catch (IOException ioe) {
			Log.i(TAG, "Error downloading photo for studentId=" + studentId, ioe);
			photoFile = null;
		} finally {
			tmp.delete();
			tmpDecFile.delete();
		}

		return photoFile;
	}

	/**
	 * Downloads one classwork attachment into dest under its own file name and returns that file.
	 * Returns null on any IOException, including a name that would resolve outside dest.
	 */
	public File getClassworkAttachment(
			String studentId, String sectionKey, String courseSession, String assignmentNumber, String filename, File dest) {
		String authToken = userPreferenceFacade.getAuthToken();
		// The file name is encoded for the URL path but used unencoded as the local file name.
		String relativePath = String.format(
				PATH_CLASSWORK_ATTACHMENT, studentId, sectionKey, courseSession, assignmentNumber, StringUtil.urlEncodeForPath(filename));
		String absolutePath = appPreferenceFacade.getHacEndpoint() + relativePath;
		Headers.Builder headersBuilder = new Headers.Builder();
		AuthState authState = appPreferenceFacade.getAuthState();
		if (authState != null) {
			// Asks for any media type, unlike the photo download, which asks for JPEG or PNG.
			headersBuilder
					.add(HEADER_ACCEPT_NAME, "*/*")
					.add(RestAdapterModule.OIDC_HEADER_AUTH, RestAdapterModule.OIDC_HEADER_BEARER + authState.getAccessToken())
					.add(RestAdapterModule.OIDC_HEADER_ID_TOKEN, authState.getIdToken())
					.add(RestAdapterModule.OIDC_HEADER_DISTRICT_GUID, appPreferenceFacade.getDistrictId())
					.add(RestAdapterModule.OIDC_HEADER_PERSONA, userPreferenceFacade.getUserType())
					.build();
		} else { // fall back to the OAuth token header
			headersBuilder
					.add(HEADER_ACCEPT_NAME, "*/*")
					.add(HEADER_AUTHORIZATION_NAME, TokenUtil.createOAuthHeader(authToken))
					.build();
		}
		// Only one temp file here, because the download is moved straight to its final path
		// without further processing.
		File tmp = createTempFile();
		File file = new File(dest + File.separator + filename);
		try {
			// The check runs before any network call. With dest /data/cache/att, a filename of
			// ../x resolves to /data/cache/x, fails the prefix test and throws, so nothing is
			// downloaded.
			if (!isInsideDirectory(file, dest)) {
				throw new IOException("Attachment path is outside the destination directory: " + filename);
			}
			FileUtil.downloadFile(absolutePath, headersBuilder.build(), tmp);
			FileUtil.moveFile(tmp, file);
		} catch (IOException ioe) {
			Log.i(TAG, "Error downloading attachment: " + filename, ioe);
			file = null;
		} finally {
			tmp.delete();
		}

		return file;
	}

	public void startStudentImageDownload() {
		// Every student id stored locally goes to ImageDownloadService in one Intent; startService
		// returns without waiting for the downloads.
		String[] studentIds = studentDao.findStudentIds().toArray(new String[]{});
		Intent intent = ImageDownloadService.createIntent(context, studentIds);
		context.startService(intent);
	}

	/**
	 * This method and the two finders below go straight to the local StudentDao, with no backend
	 * call.
	 */
	public void deleteStudents() {
		studentDao.deleteStudents();
	}

	public List<Student> findStudents() {
		return studentDao.findStudents();
	}

	public Student getStudent(String studentId) { return studentDao.getStudent(studentId); }

	private File createTempFile() {
		// A random UUID name in the app cache directory keeps concurrent downloads from sharing a
		// temp file.
		return new File(context.getCacheDir() + File.separator + UUID.randomUUID().toString());
	}

	private static boolean isInsideDirectory(File file, File dir) throws IOException {
		// Canonical paths resolve .. segments and symbolic links, so the prefix test sees where
		// the file actually lands.
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as /a/bc from matching directory /a/b. A
		// file path equal to dir itself also fails, because it lacks that separator.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	// region Getters & Setters
	public StudentRestAdapter getStudentRestAdapter() {
		return studentRestAdapter;
	}

	public void setStudentRestAdapter(StudentRestAdapter studentRestAdapter) {
		this.studentRestAdapter = studentRestAdapter;
	}

	public StudentDao getStudentDao() {
		return studentDao;
	}

	public void setStudentDao(StudentDao studentDao) {
		this.studentDao = studentDao;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public PermissionFacade getPermissionFacade() {
		return permissionFacade;
	}

	public void setPermissionFacade(PermissionFacade permissionFacade) {
		this.permissionFacade = permissionFacade;
	}

	public UserPreferenceFacade getUserPreferenceFacade() {
		return userPreferenceFacade;
	}

	public void setUserPreferenceFacade(UserPreferenceFacade userPreferenceFacade) {
		this.userPreferenceFacade = userPreferenceFacade;
	}


	// endregion

}
