package com.sec.uskytecsec.bms.application.sign.model;

import java.io.Serializable;

/**
 * One of today's courses on the sign-in list, as the server gives it, with the user's sign-in
 * state of it: "0" not started yet, "1" over, "3" signed in (a student) or started (the
 * teacher), "4" started and not signed in, "5" the teacher may start it. signed is "1" once
 * the user signed in.
 */
public class CourseInfo implements Serializable {

	private String courseId;
	private String courseName;
	private String teacherName;
	private String address;
	private String day;
	private String week;
	private String weekday;
	private String signState;
	private String signed;

	public CourseInfo(String courseId, String courseName, String teacherName, String address, String day, String week,
			String weekday, String signState, String signed) {
		this.courseId = courseId;
		this.courseName = courseName;
		this.teacherName = teacherName;
		this.address = address;
		this.day = day;
		this.week = week;
		this.weekday = weekday;
		this.signState = signState;
		this.signed = signed;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getAddress() {
		return address;
	}

	public String getDay() {
		return day;
	}

	public String getWeek() {
		return week;
	}

	public String getWeekday() {
		return weekday;
	}

	public String getSignState() {
		return signState;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	/** The list screen's name for setSignState. */
	public void setSignStatus(String signState) {
		setSignState(signState);
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	/** The list screen's name for setSigned. */
	public void setSignFlag(String signed) {
		setSigned(signed);
	}
}
