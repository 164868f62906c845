/*
 * Binds a list of Student objects to a spinner. getView shows only the name in the collapsed
 * spinner, while getDropDownView fills a detailed row with school, grade, age, cycle day, day type
 * and a photo. The photo file is looked up in the cache directory by a name built from districtId
 * and the student id, and handed to LoadStudentPhotoAsyncTask when it exists. The row whose
 * student id equals the one stored in UserPreferenceFacade gets the facade's banner and text
 * colors; every other row gets the list_item drawable and dark gray text.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Student;
import com.selravan.plus360home.concurrent.LoadStudentPhotoAsyncTask;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.FileUtil;

import java.io.File;
import java.util.List;

public class StudentSpinnerAdapter extends ArrayAdapter<Student> {

  private String districtId;
  private UserPreferenceFacade userPreferenceFacade;
  private ColorFacade colorFacade;

  public StudentSpinnerAdapter(Context context, List<Student> objects,
                               String districtId, UserPreferenceFacade facade, ColorFacade colorFacade) {
    // The resource id is 0 because both getView and getDropDownView inflate their own layouts, so
    // ArrayAdapter's default view creation is never used.
    super(context, 0, objects);
    this.districtId = districtId;
    this.userPreferenceFacade = facade;
    this.colorFacade = colorFacade;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    DropDownViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.spinner_item_dropdown, null);

      viewHolder = new DropDownViewHolder();
      viewHolder.studentName = (TextView) convertView.findViewById(R.id.studentName);
      viewHolder.studentGrade = (TextView) convertView.findViewById(R.id.studentGrade);
      viewHolder.studentAge = (TextView) convertView.findViewById(R.id.studentAge);
      viewHolder.studentSchool = (TextView) convertView.findViewById(R.id.studentSchool);
      viewHolder.studentImage = (ImageView) convertView.findViewById(R.id.studentPhoto);
      viewHolder.studentCycleDay = (TextView) convertView.findViewById(R.id.studentCycleDay);
      viewHolder.studentDayType = (TextView) convertView.findViewById(R.id.studentDayType);
      viewHolder.studentAgeLabel = (TextView) convertView.findViewById(R.id.studentAge_label);
      viewHolder.studentGradeLabel = (TextView) convertView.findViewById(R.id.studentGrade_label);
      viewHolder.studentCycleDayLabel = (TextView) convertView.findViewById(R.id.studentCycleDay_label);
      viewHolder.studentDayTypeLabel = (TextView) convertView.findViewById(R.id.studentDayType_label);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (DropDownViewHolder) convertView.getTag();
    }

    Student student = getItem(position);
    viewHolder.studentName.setText(student.getStudentName());
    viewHolder.studentSchool.setText(student.getBuildingName());
    viewHolder.studentGrade.setText(student.getGrade());
    // String.valueOf turns the age into text; passing an int straight to setText would be read as
    // a string resource id.
    viewHolder.studentAge.setText(String.valueOf(student.getAge()));
    viewHolder.studentCycleDay.setText(student.getCycleDay());
    viewHolder.studentDayType.setText(student.getDayType());

    // Set photo
    File photo = getStudentPhoto(student.getStudentId());
    // When no cached file exists the placeholder is set at once, so a recycled row does not keep
    // the previous student's picture.
    if (photo != null) {
      new LoadStudentPhotoAsyncTask(viewHolder.studentImage).execute(photo);
    } else {
      viewHolder.studentImage.setImageDrawable(getContext().getResources()
          .getDrawable(R.drawable.ic_action_person));
    }

    // Apply color
    if (student.getStudentId().equals(userPreferenceFacade.getStudentId())) {
      BackgroundUtil.applyBackground(convertView, new ColorDrawable(colorFacade.getBannerColor()));
      applyTextColor(viewHolder, colorFacade.getTextColor());
    } else {
      BackgroundUtil.applyBackground(convertView,
          getContext().getResources().getDrawable(R.drawable.list_item));
      applyTextColor(viewHolder, getContext().getResources().getColor(R.color.darkGray));
    }

    return convertView;
  }

  /**
   * Returns null when the cached file is absent, which getDropDownView treats as the cue to show
   * the placeholder icon.
   */
  private File getStudentPhoto(String studentId) {
    File directory = getContext().getCacheDir();
    File photo = new File(directory, FileUtil.getStudentPhotoFilename(districtId, studentId));
    if (!photo.exists()) {
      return null;
    } else {
      return photo;
    }
  }

  /**
   * The labels are recolored along with the values so the whole row stays readable against either
   * background.
   */
  private void applyTextColor(DropDownViewHolder viewHolder, int color) {
    viewHolder.studentName.setTextColor(color);
    viewHolder.studentSchool.setTextColor(color);
    viewHolder.studentGrade.setTextColor(color);
    viewHolder.studentAge.setTextColor(color);
    viewHolder.studentCycleDay.setTextColor(color);
    viewHolder.studentDayType.setTextColor(color);

    viewHolder.studentAgeLabel.setTextColor(color);
    viewHolder.studentCycleDayLabel.setTextColor(color);
    viewHolder.studentGradeLabel.setTextColor(color);
    viewHolder.studentDayTypeLabel.setTextColor(color);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The collapsed spinner shows only the name; the other student fields appear only in the
    // drop-down rows.
    ActionBarViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, null);

      viewHolder = new ActionBarViewHolder();
      viewHolder.studentName = (TextView) convertView.findViewById(R.id.studentName);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ActionBarViewHolder) convertView.getTag();
    }

    Student student = getItem(position);
    viewHolder.studentName.setText(student.getStudentName());
    return convertView;
  }

  public static class DropDownViewHolder {

    /**
     * Student name element.
     */
    public TextView studentName;

    /**
     * Student school name element.
     */
    public TextView studentSchool;

    /**
     * Student grade level element.
     */
    public TextView studentGrade;

    /**
     * Student age element.
     */
    public TextView studentAge;

    /**
     * Student image element.
     */
    public ImageView studentImage;

    public TextView studentCycleDay;
    public TextView studentDayType;

    public TextView studentAgeLabel;
    public TextView studentGradeLabel;
    public TextView studentCycleDayLabel;
    public TextView studentDayTypeLabel;
  }

  /**
   * <b>Class Description: </b> Holds view elements for action bar spinner items.
   */
  public static class ActionBarViewHolder {

    public TextView studentName;
  }

}
