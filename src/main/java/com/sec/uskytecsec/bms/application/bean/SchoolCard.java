/*
 * Holds a user's school profile (school, department, major, year and class, plus phone, photo,
 * sex, user type and two exception ids) and mirrors every write into PrefUtils under a fixed
 * string key. Every getter except getProvinceId returns the in-memory field. When that field is
 * null or empty, the getter first reloads it from PrefUtils with "" as the default, so a fresh or
 * deserialized instance still reports stored values. The school-to-class fields form a chain: the
 * paired setters for school, department, major and year clear every level below them, both in
 * memory and in storage.
 */
package com.sec.uskytecsec.bms.application.bean;

import android.text.TextUtils;

import com.sec.uskytecsec.core.utils.PrefUtils;

import java.io.Serializable;

public class SchoolCard implements Serializable{


    /**
     * Each String field caches the value stored under the matching PrefUtils key. To the getters,
     * null or "" means not loaded yet, so a field cleared to "" is read back from storage on the
     * next get.
     */
    private String schoolId;
    private String schoolName;


    private String deptId;

    private String deptName;


    private String majorId;

    private String major;


    private String classID;

    private String classes;


    private String yearInSchool;

    private String phoneNumber;

    private String photo;

    private String exceptionId1;

    private String exceptionId2;

    private String sex;

    private String userType;

    private String photoSmall;

    private String provinceId;


    /**
     * provinceId is never read from or written to PrefUtils. It holds only what setProvinceId last
     * stored on this instance, and is null before that.
     */
    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getPhotoSmall() {

        // TextUtils.isEmpty is true for both null and "". For example, if photoSmall is null and
        // "photoSmall" holds "s.jpg", the field becomes "s.jpg" and later calls skip storage. If
        // storage also holds "", every call reads PrefUtils again.
        if (TextUtils.isEmpty(photoSmall)) {
            photoSmall = PrefUtils.get("photoSmall", "");
        }
        return photoSmall;
    }

    public void setPhotoSmall(String photoSmall) {
        PrefUtils.put("photoSmall", photoSmall);
        this.photoSmall = photoSmall;
    }

    public String getSchoolId() {

        // schoolId has no setter of its own: only setSchoolName(name, id) changes it, and clearing
        // a lower level never touches it.
        if (TextUtils.isEmpty(schoolId)) {
            schoolId = PrefUtils.get("schoolId", "");
        }
        return schoolId;
    }

    public String getDeptId() {
        if (TextUtils.isEmpty(deptId)) {
            deptId = PrefUtils.get("deptId", "");
        }
        return deptId;
    }

    public String getMajorId() {
        if (TextUtils.isEmpty(majorId)) {
            majorId = PrefUtils.get("majorId", "");
        }
        return majorId;
    }

    public String getClassID() {
        if (TextUtils.isEmpty(classID)) {
            classID = PrefUtils.get("classID", "");
        }
        return classID;
    }


    public String getSchoolName() {
        if (TextUtils.isEmpty(schoolName)) {
            schoolName = PrefUtils.get("schoolName", "");
        }
        return schoolName;
    }

    public String getDeptName() {
        if (TextUtils.isEmpty(deptName)) {
            deptName = PrefUtils.get("deptName", "");
        }
        return deptName;
    }


    public String getMajor() {

        if (TextUtils.isEmpty(major)) {
            major = PrefUtils.get("major", "");
        }
        return major;
    }


    public String getYearInSchool() {
        if (TextUtils.isEmpty(yearInSchool)) {
            yearInSchool = PrefUtils.get("yearInSchool", "");
        }
        return yearInSchool;
    }

    public String getClasses() {

        if (TextUtils.isEmpty(classes)) {
            classes = PrefUtils.get("classes", "");
        }
        return classes;
    }

    /**
     * The save methods store a name alone. Unlike the paired setters, they leave the matching id
     * and every lower level untouched and start no clearing.
     */
    public void saveSchoolName(String schoolName) {
        this.schoolName = schoolName;
        PrefUtils.put("schoolName", schoolName);
    }

    public void saveDeptName(String deptName) {
        this.deptName = deptName;
        PrefUtils.put("deptName", deptName);
    }

    public void saveMajor(String major) {
        this.major = major;
        PrefUtils.put("major", major);
    }

    public void saveClasses(String classes) {
        this.classes = classes;
        PrefUtils.put("classes", classes);
    }


    /**
     * Writes the name and id, then clearStrDept empties department, major, year and class. Passing
     * the current school again still wipes those levels.
     */
    public void setSchoolName(String schoolName, String schoolId) {
        this.schoolName = schoolName;
        this.schoolId = schoolId;

        PrefUtils.put("schoolName", schoolName);
        PrefUtils.put("schoolId", schoolId);
        clearStrDept();
    }


    /**
     * Keeps the school fields and, through clearStrMajor, empties major, year and class.
     */
    public void setDeptName(String deptName, String deptId) {
        this.deptName = deptName;
        this.deptId = deptId;
        PrefUtils.put("deptName", deptName);
        PrefUtils.put("deptId", deptId);
        clearStrMajor();
    }


    /**
     * After storing, clearYear empties the year and, through setYearInSchool, the class.
     */
    public void setMajor(String major, String majorId) {

        this.major = major;

        this.majorId = majorId;
        PrefUtils.put("major", major);
        PrefUtils.put("majorId", majorId);

        clearYear();
    }


    /**
     * Every year change empties classes and classID via clearClass.
     */
    public void setYearInSchool(String yearInSchool) {
        this.yearInSchool = yearInSchool;
        PrefUtils.put("yearInSchool", yearInSchool);
        clearClass();
    }


    /**
     * Bottom of the chain: writes the name and id and clears nothing further.
     */
    public void setClasses(String classes, String classID) {


        this.classes = classes;
        this.classID = classID;
        PrefUtils.put("classes", classes);
        PrefUtils.put("classID", classID);

    }


    public String getPhoneNumber() {

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = PrefUtils.get("phoneNumber", "");

        }
        return phoneNumber;
    }


    public void setPhoneNumber(String phoneNumber) {
        PrefUtils.put("phoneNumber", phoneNumber);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoto() {

        if (TextUtils.isEmpty(photo)) {
            photo = PrefUtils.get("photo", "");
        }
        return photo;
    }

    /**
     * The key is "exceptionId_1" while the field is exceptionId1; the second id uses
     * "exceptionId_2".
     */
    public void setExceptionId(String exceptionId) {
        PrefUtils.put("exceptionId_1", exceptionId);
        this.exceptionId1 = exceptionId;
    }

    public String getExceptionId() {

        if (TextUtils.isEmpty(exceptionId1)) {
            exceptionId1 = PrefUtils.get("exceptionId_1", "");

        }
        return exceptionId1;
    }

    public void setExceptionId2(String exceptionId2) {
        PrefUtils.put("exceptionId_2", exceptionId2);
        this.exceptionId2 = exceptionId2;
    }

    public String getExceptionId2() {

        if (TextUtils.isEmpty(exceptionId2)) {
            exceptionId2 = PrefUtils.get("exceptionId_2", "");

        }
        return exceptionId2;
    }


    public void setPhoto(String photo) {
        PrefUtils.put("photo", photo);
        this.photo = photo;
    }


    public String getSex() {

        if (TextUtils.isEmpty(sex)) {
            sex = PrefUtils.get("sex", "");

        }
        return sex;
    }


    public void setSex(String sex) {
        PrefUtils.put("sex", sex);
        this.sex = sex;
    }

    public String getUserType() {

        if (TextUtils.isEmpty(userType)) {
            userType = PrefUtils.get("userType", "");

        }
        return userType;
    }


    public void setUserType(String userType) {
        PrefUtils.put("userType", userType);
        this.userType = userType;
    }

    /**
     * Trace: setDeptName("","") runs clearStrMajor, then setMajor("",""), clearYear,
     * setYearInSchool(""), clearClass and setClasses("",""). The later setMajor, setYearInSchool
     * and setClasses calls here repeat parts of that chain, so the same keys are written ""
     * several times and all end empty. Each direct field assignment is overwritten by the setter
     * that follows it.
     */
    private void clearStrDept() {
        this.deptName = "";
        setDeptName("", "");

        this.major = "";
        setMajor("", "");

        this.yearInSchool = "";
        setYearInSchool("");

        this.classes = "";
        setClasses("", "");
    }

    /**
     * Only setMajor writes storage here. Its own chain has already stored "" for the year and
     * class keys, so the yearInSchool and classes assignments after it only repeat that in memory.
     */
    private void clearStrMajor() {
        this.major = "";
        setMajor("", "");
        this.yearInSchool = "";
        this.classes = "";

    }

    /**
     * setYearInSchool("") already clears the class in storage via clearClass; the classes
     * assignment after it repeats that in memory.
     */
    private void clearYear() {

        this.yearInSchool = "";
        setYearInSchool("");
        this.classes = "";

    }

    private void clearClass() {
        this.classes = "";
        setClasses("", "");
    }

}
