/*
 * Handles the student table in the user database: a single lookup by student id, a full listing,
 * an id-only listing sorted by student name, inserts, id-keyed updates and a delete of every row.
 * Reads wrap each cursor row in a Student or take its first column, and they close the cursor
 * before returning.
 */
package com.selravan.plus360home.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.selravan.plus360home.beans.Student;

import java.util.ArrayList;
import java.util.List;

public class StudentDao {

	private SQLiteDatabase db;

	/**
	 * Leaves db null, so the query methods work only on instances built through the injected
	 * constructor.
	 */
	public StudentDao() { }
	
	@Inject
	public StudentDao(@Named("sghome_user") SQLiteDatabase db) {
		this.db = db;
	}

	// **************
	// Student Queries
	// **************

	public Student getStudent(String studentId) {
		String selection = String.format("%s = ?", Student.COLUMN_STUDENT_ID);
		String[] selectionArgs = { studentId };
		Cursor cursor = db.query(Student.TABLE, Student.COLUMNS, selection, selectionArgs, null, null, null);
		Student student = null;
		// Only the first matching row is used. No match returns null.
		if (cursor.moveToNext()) {
			student = new Student(cursor);
		}
		cursor.close();
		return student;
	}

	public List<Student> findStudents() {
		Cursor cursor = db.query(Student.TABLE, Student.COLUMNS, null, null, null, null, null);
		List<Student> students = new ArrayList<Student>();
		while (cursor.moveToNext()) {
			Student student = new Student(cursor);
			students.add(student);
		}
		cursor.close();
		return students;
	}

	public void createStudents(List<Student> students) {
		// Inserts one row per student through createStudent, each as its own statement. An empty
		// list inserts nothing.
		for (Student student : students) {
			createStudent(student);
		}
	}

	public void createStudent(Student student) {
		ContentValues cv = student.toContentValues();
		db.insert(Student.TABLE, null, cv);
	}

	public void updateStudent(Student student) {
		ContentValues cv = student.toContentValues();
		String whereClause = String.format("%s = ?", Student.COLUMN_STUDENT_ID);
		String[] whereArgs = { student.getStudentId() };
		db.update(Student.TABLE, cv, whereClause, whereArgs);
	}
	
	public ArrayList<String> findStudentIds() {
		String orderBy = String.format("%s ASC", Student.COLUMN_STUDENT_NAME);
		String[] column = {Student.COLUMN_STUDENT_ID};
		// Selects only the id column, which is why getString(0) below reads it. Rows are ordered
		// by student name ascending, not by id.
		Cursor cursor = db.query(Student.TABLE, column, null, null, null, null, orderBy);
		ArrayList<String> studentIds = new ArrayList<>();
		while (cursor.moveToNext()) {
			studentIds.add(cursor.getString(0));
		}
		cursor.close();
		return studentIds;
	}

	public void deleteStudents() {
		// A null where clause deletes every row in the table.
		db.delete(Student.TABLE, null, null);
	}

}
