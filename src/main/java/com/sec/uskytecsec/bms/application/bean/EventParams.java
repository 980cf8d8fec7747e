/*
 * Holds the values of one event as a flat bean that implements the empty ParserDTO interface, so
 * it can be passed wherever a ParserDTO is expected. Each field is public and also has a setter
 * and getter, so code may read or write it either way with the same effect, since the accessors
 * add no checks or conversions. needCheck is the only primitive int field; every other value is a
 * String.
 */
package com.sec.uskytecsec.bms.application.bean;

/**
 * ParserDTO declares no methods, so implementing it adds no behaviour and only lets this class be
 * typed as a ParserDTO.
 */
public class EventParams implements ParserDTO {
    public String startDate;
    public String schoolName;
    public String pickName;
    public String range;
    /**
     * count and countPra are Strings, so callers treating them as numbers must parse them and deal
     * with null or non-numeric text themselves.
     */
    public String count;
    public String status;
    public String praCode;
    public String countPra;
    /**
     * needCheck is the one int field, so it defaults to 0 rather than null, and a 0 cannot be told
     * apart from a value that was never set.
     */
    public int needCheck;
    public String endDate;
    public String isJoinGroup;
    public String photo;
    public String id;
    public String content;
    /**
     * pointX and pointY are kept as separate Strings, so each must be parsed on its own and either
     * may be null while the other is set.
     */
    public String pointX;
    public String flag;
    public String pointY;
    public String isJoinEvent;
    public String userId;
    public String name;
    public String schoolId;
    public String place;
    public String eventTypeId;

    /**
     * Each setter only assigns its field; because the field is public, direct assignment elsewhere
     * skips the setter with the same result.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setPickName(String pickName) {
        this.pickName = pickName;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPraCode(String praCode) {
        this.praCode = praCode;
    }

    public void setCountPra(String countPra) {
        this.countPra = countPra;
    }

    public void setNeedCheck(int needCheck) {
        this.needCheck = needCheck;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIsJoinGroup(String isJoinGroup) {
        this.isJoinGroup = isJoinGroup;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPointX(String pointX) {
        this.pointX = pointX;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPointY(String pointY) {
        this.pointY = pointY;
    }

    public void setIsJoinEvent(String isJoinEvent) {
        this.isJoinEvent = isJoinEvent;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    /**
     * Getters return the current field value, which is null for any String field that was neither
     * set through its setter nor assigned directly.
     */
    public String getStartDate() {
        return startDate;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getPickName() {
        return pickName;
    }

    public String getRange() {
        return range;
    }

    public String getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public String getPraCode() {
        return praCode;
    }

    public String getCountPra() {
        return countPra;
    }

    public int getNeedCheck() {
        return needCheck;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIsJoinGroup() {
        return isJoinGroup;
    }

    public String getPhoto() {
        return photo;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPointX() {
        return pointX;
    }

    public String getFlag() {
        return flag;
    }

    public String getPointY() {
        return pointY;
    }

    public String getIsJoinEvent() {
        return isJoinEvent;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getPlace() {
        return place;
    }

    public String getEventTypeId() {
        return eventTypeId;
    }

}
