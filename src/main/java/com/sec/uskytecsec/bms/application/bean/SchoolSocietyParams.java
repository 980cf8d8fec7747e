/*
 * Carries one group's details as plain strings: type, department id, introduction, status fields,
 * member count, leader, contact, number, creation date and member photos, plus a list of Admin
 * entries. Every field starts null and holds only what its setter last stored. Nothing here
 * validates, parses or converts values, so readers must parse count-like fields such as memberNum
 * and score themselves.
 */
package com.sec.uskytecsec.bms.application.bean;

import java.util.List;

public class SchoolSocietyParams {

    /** An administrator of the group, as the server lists them; no screen reads its fields. */
    public static class Admin {
    }

    /**
     * The status-like fields (groupStatus, userStatus, auditsStatus) are free strings; this class
     * assigns them no meaning and no allowed set of values.
     */
    private String groupType;
    private String schoolDeptId;
    private String introduce;
    private String groupId;
    private String score;
    private String groupPhoto;
    private String groupStatus;
    private String memberNum;
    private String userStatus;
    private String auditsStatus;

    /**
     * userName, userId and identity sit beside the group fields in the same object; nothing here
     * links them to an entry in admins.
     */
    private String userName;
    private String provinceId;
    private String userId;
    private String groupName;

    private String leaderName;
    private String identity;
    private String contactWay;
    private String groupNo;
    private String createDate;
    private String memberPhotos;

    /**
     * admins holds the list exactly as passed to setAdmins, with no copy made. Later changes made
     * by the caller, or through getAdmins, are visible through this object.
     */
    private List<Admin> admins;

    public String getUserStatus() {
        return userStatus;
    }

    public String getAuditsStatus() {
        return auditsStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setAuditsStatus(String auditsStatus) {
        this.auditsStatus = auditsStatus;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setSchoolDeptId(String schoolDeptId) {
        this.schoolDeptId = schoolDeptId;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.groupPhoto = groupPhoto;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setMemberPhotos(String memberPhotos) {
        this.memberPhotos = memberPhotos;
    }

    public void setAdmins(List<Admin> admins) {
        this.admins = admins;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getSchoolDeptId() {
        return schoolDeptId;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Returns groupId. This is the only method here that reads that field, so callers get the id
     * stored by setGroupId through it.
     */
    public String gsetGroupId() {
        return groupId;
    }

    public String getScore() {
        return score;
    }

    public String getGroupPhoto() {
        return groupPhoto;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getIdentity() {
        return identity;
    }

    public String getContactWay() {
        return contactWay;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMemberPhotos() {
        return memberPhotos;
    }

    /**
     * Returns the stored list itself, or null when setAdmins was never called.
     */
    public List<Admin> getAdmins() {
        return admins;
    }
}
