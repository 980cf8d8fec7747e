/*
 * Carries the details of one class as six String fields, each with a getter and setter, and has no
 * annotations or interfaces. The counts and score are kept as text, so callers parse them before
 * doing any arithmetic.
 */
package com.sec.uskytecsec.bms.application.bean;

/**
 * 班级详情
 */

public class ClassRoomDetail {
    /**
     * Every field starts null and changes only through its setter, which stores the given value
     * without checks.
     */
    private String class_name;
    private String class_photo;
    private String classmate_num;
    private String dyni_num;
    private String files_num;
    private String classScore;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_photo() {
        return class_photo;
    }

    public void setClass_photo(String class_photo) {
        this.class_photo = class_photo;
    }

    public String getClassmate_num() {
        return classmate_num;
    }

    public void setClassmate_num(String classmate_num) {
        this.classmate_num = classmate_num;
    }

    public String getDyni_num() {
        return dyni_num;
    }

    public void setDyni_num(String dyni_num) {
        this.dyni_num = dyni_num;
    }

    public String getFiles_num() {
        return files_num;
    }

    public void setFiles_num(String files_num) {
        this.files_num = files_num;
    }

    public String getClassScore() {
        return classScore;
    }

    public void setClassScore(String classScore) {
        this.classScore = classScore;
    }

}
