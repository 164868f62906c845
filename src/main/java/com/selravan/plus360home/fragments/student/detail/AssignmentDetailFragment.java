/*
 * Shows one assignment's details: title, due date, category, description, score, teacher email,
 * optional comment code and text, and a row per attachment name. The assignment and its metadata
 * travel as serializable arguments set by newInstance, are read back in onCreate and then fill the
 * views that onCreateView looks up. Tapping an attachment runs a background check of the
 * attachment directory; when the file is not there, a network task downloads it using the section
 * key, session, assignment number and student id. Either result is opened through an ACTION_VIEW
 * intent. Both tasks refuse names whose canonical path falls outside the attachment directory.
 */
package com.selravan.plus360home.fragments.student.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.AssignmentMetadata;
import com.selravan.plus360home.beans.Course;
import com.selravan.plus360home.beans.CourseAssignmentAttachment;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.ui.ColorPaletteAwareButton;
import com.selravan.plus360home.ui.EmailTextView;
import com.selravan.plus360home.utils.DateUtil;
import com.selravan.plus360home.utils.FileUtil;
import com.selravan.plus360home.utils.MessageUtil;
import com.selravan.plus360home.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class AssignmentDetailFragment extends AbstractHomeFragment {

    private static final String TAG = "AssignmentDetailFragment";
    private static final String TITLE_FORMAT = "%s - %s";
    public static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy";

    public static final String EXTRA_ASSIGNMENT = "com.selravan.plus360home.fragments.student.detail.AssignmentDetailFragment.EXTRA_ASSIGNMENT";
    public static final String EXTRA_ASSIGNMENT_DATA = "com.selravan.plus360home.fragments.student.detail.AssignmentDetailFragment.EXTRA_ASSIGNMENT_DATA";

    private AssignmentDetail assignmentDetail;
    private AssignmentMetadata assignmentMetadata;

    protected TextView assignmentTitle;
    protected TextView dueDateText;
    protected TextView categoryText;
    protected TextView descriptionText;
    protected LinearLayout attachmentLayout;
    protected EmailTextView email;
    protected TextView score;

    @Inject
    private StudentFacade studentFacade;

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    protected ViewGroup commentGroup;
    protected TextView commentCode;
    protected TextView commentText;
    protected ImageView assignmentClose;
    protected ColorPaletteAwareButton assignmentAddToCalendar;

    /**
     * Both objects go into the arguments bundle under the EXTRA keys so that onCreate can read
     * them back by the same keys; the fragment holds no other copy until then.
     */
    public static AssignmentDetailFragment newInstance(AssignmentDetail assignmentDetail, AssignmentMetadata assignmentMetadata) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ASSIGNMENT, assignmentDetail);
        args.putSerializable(EXTRA_ASSIGNMENT_DATA, assignmentMetadata);

        AssignmentDetailFragment assignmentDetailFragment = new AssignmentDetailFragment();
        assignmentDetailFragment.setArguments(args);

        return assignmentDetailFragment;
    }

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_assignment_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These two fields are filled only here, and every configure method and both async tasks
        // dereference them, so the fragment must be created through newInstance.
        assignmentDetail = (AssignmentDetail) getArguments().getSerializable(EXTRA_ASSIGNMENT);
        assignmentMetadata = (AssignmentMetadata) getArguments().getSerializable(EXTRA_ASSIGNMENT_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_detail, container, false);

        assignmentTitle = (TextView) view.findViewById(R.id.assignment_detail_title);
        dueDateText = (TextView) view.findViewById(R.id.due_date_text);
        categoryText = (TextView) view.findViewById(R.id.category_text);
        descriptionText = (TextView) view.findViewById(R.id.description_text);
        attachmentLayout = (LinearLayout) view.findViewById(R.id.attachment_linear_layout);
        score = (TextView) view.findViewById(R.id.assignment_score);
        email = (EmailTextView) view.findViewById(R.id.email);

        commentGroup = (ViewGroup) view.findViewById(R.id.comment_group);
        commentCode = (TextView) view.findViewById(R.id.comment_code);
        commentText = (TextView) view.findViewById(R.id.comment_text);

        assignmentClose = (ImageView)view.findViewById(R.id.assignment_close);
        assignmentAddToCalendar = (ColorPaletteAwareButton)view.findViewById(R.id.assignment_add_to_calendar);

        // The configure calls need every view field above to be looked up first, so they run only
        // after all findViewById calls.
        configureAssignmentDetails();
        configureComments();
        configureAttachmentList();

        assignmentClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });

        assignmentAddToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddToCalendarClick(view);
            }
        });

        return view;
    }

    private void configureAssignmentDetails() {
        Course course = assignmentDetail.getCourse();
        // The due date is stored as yyyyMMdd, and the digits are reordered to month/day/year with
        // slashes for display.
        String dueDate = DateUtil.convertDate(assignmentDetail.getDateDue(), "yyyyMMdd", DISPLAY_DATE_FORMAT);

        assignmentTitle.setText(assignmentDetail.getName());
        dueDateText.setText(dueDate);
        categoryText.setText(assignmentDetail.getCategory());
        descriptionText.setText(assignmentDetail.getAssignmentDetail());
        score.setText(getString(R.string.AssignmentDetailFragment_score, assignmentDetail.getScore()));
        email.configureEmailAddress(course.getStaffName(), course.getStaffEmail());
    }

    /**
     * Each comment field is hidden when it has no text, and the whole group is hidden only when
     * both are empty. For example, a code with empty text leaves the group and the code visible
     * but hides the text view.
     */
    private void configureComments() {
        boolean hasCode = StringUtil.hasText(assignmentDetail.getCommentCode());
        boolean hasText = StringUtil.hasText(assignmentDetail.getCommentText());
        boolean hasComment = hasCode || hasText;
        int commentVisibility = hasComment ? View.VISIBLE : View.GONE;

        if (hasCode)
            commentCode.setText(assignmentDetail.getCommentCode());
        else
            commentCode.setVisibility(View.GONE);

        if (hasText)
            commentText.setText(assignmentDetail.getCommentText());
        else
            commentText.setVisibility(View.GONE);

        if (commentVisibility == View.VISIBLE)
            commentGroup.setVisibility(View.VISIBLE);
        else
            commentGroup.setVisibility(View.GONE);
    }

    /**
     * Adds one row per attachment in list order to the layout inflated for this view.
     */
    private void configureAttachmentList() {
        for (CourseAssignmentAttachment attachment : assignmentDetail.getAttachments()) {
            View row = createAttachmentView(attachment);
            attachmentLayout.addView(row);
        }
    }

    public View createAttachmentView(CourseAssignmentAttachment attachment) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the addView call to configureAttachmentList.
        View row = getActivity().getLayoutInflater().inflate(R.layout.assignment_attachment_item, attachmentLayout, false);
        TextView attachmentText = (TextView) row.findViewById(R.id.attachment_text);
        attachmentText.setText(attachment.getName());
        // The attachment name is the only key passed on: it names the file on disk and in the
        // download request.
        attachmentText.setOnClickListener(new AttachmentLinkClickListener(attachment.getName()));
        return row;
    }

    protected void onCloseClick(View v) {
        getActivity().finish();
        // Passing 0 as the enter animation leaves the revealed screen unanimated while the closing
        // one plays the crossfade.
        getActivity().overridePendingTransition(0, R.anim.crossfade_animate_from_activity);
    }

    protected void onAddToCalendarClick(View v) {
        // The same yyyyMMdd value that configureAssignmentDetails displays is parsed here into a
        // Date for the event time.
        Date dueDate = DateUtil.parse(assignmentDetail.getDateDue(), "yyyyMMdd");
        // For a course section "MATH-1" and assignment "Quiz 3", the title becomes "MATH-1 - Quiz
        // 3".
        String title = String.format(TITLE_FORMAT, assignmentDetail.getCourse().getCourseSection(), assignmentDetail.getName());

        // The intent asks a calendar app to open a prefilled all-day event whose begin and end are
        // the due date's milliseconds; the user confirms it there, and this code writes nothing
        // itself.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.Events.ALL_DAY, true)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dueDate.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dueDate.getTime())
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, assignmentDetail.getDescription())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);

        startActivity(intent);
    }

    /**
     * A null file means the lookup or download produced nothing, so the download error is shown;
     * unsupported types get their own message before any intent is built.
     */
    private void openAttachment(File file) {
        Context context = getActivity();

        if (file == null) {
            MessageUtil.showMessage(getActivity(), R.string.AssignmentDetailFragment_attachmentDownloadError);
            return;
        }

        if (!FileUtil.isFileSupported(context, file)) {
            MessageUtil.showMessage(getActivity(), R.string.AssignmentDetailFragment_fileTypeNotSupported);
            return;
        }

        Uri uri = Uri.fromFile(file);
        String mime = FileUtil.getMimeType(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        context.startActivity(intent);
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The trailing
     * separator stops a sibling such as "attachments2" from matching a base of "attachments". A
     * name like "../x" resolves outside the base and returns false, and any IOException also
     * counts as outside.
     */
    private static boolean isInDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private class AttachmentLinkClickListener implements View.OnClickListener {
        private String attachmentName;

        private AttachmentLinkClickListener(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        @Override
        public void onClick(View v) {
            // execute returns the task itself, which is handed to registerTask.
            registerTask(new LoadAttachmentFromDiskAsyncTask().execute(attachmentName));
        }
    }

    private class LoadAttachmentFromDiskAsyncTask extends AsyncTask<String, Void, File> {

        private String attachmentName;

        @Override
        protected File doInBackground(String... params) {
            // The name is kept in a field so onPostExecute can pass it on to the download task if
            // the file is not found.
            attachmentName = params[0];
            File directory = FileUtil.getAttachmentDirectory();
            File attachment = new File(directory, attachmentName);

            // A file counts as cached only if it exists and lies inside the attachment directory;
            // otherwise null triggers a download.
            return attachment.exists() && isInDirectory(directory, attachment) ? attachment : null;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null)
                openAttachment(file);
            else
                registerTask(new GetAttachmentAsyncTask(getActivity()).execute(attachmentName));
        }
    }

    private class GetAttachmentAsyncTask extends NetworkAwareAsyncTask<String, Void, File> {

        private GetAttachmentAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected File doInBackgroundAndCatchError(String... params) {
            String attachmentName = params[0];
            // The integer identifiers are turned into strings because the facade call takes string
            // arguments.
            String sectionKey = Integer.toString(assignmentMetadata.getSectionKey());
            String session = Integer.toString(assignmentMetadata.getCourseSession());
            String assignmentNumber = Integer.toString(assignmentDetail.getNumber());
            String studentId = userPreferenceFacade.getStudentId();

            // Without writable external storage the download is skipped and null is returned; if
            // that result reaches openAttachment, it shows the download error.
            if (!FileUtil.isExternalStorageWritable())
                return null;

            File outputDirectory = FileUtil.getAttachmentDirectory();
            // The same containment check as the disk lookup runs before anything is written, so a
            // name that escapes the directory is never requested.
            if (!isInDirectory(outputDirectory, new File(outputDirectory, attachmentName)))
                return null;

            return studentFacade.getClassworkAttachment(studentId, sectionKey, session, assignmentNumber, attachmentName, outputDirectory);
        }

        @Override
        protected void onPostExecuteSuccess(File file) {
            openAttachment(file);
        }
    }
}
