/*
 * Holds the user data returned at login as a mutable bean. It can be built empty and filled
 * through setters, or filled in one call with the seventeen-argument constructor, and toString
 * renders every field as text. Fifteen fields are Strings and two hold references to PubPoolInfos
 * and UserConf objects, which are stored as passed, not copied. No field is validated, so any of
 * them may be null.
 */
package com.sec.uskytecsec.bms.application.bean;

/** * <p> * * * @description: 返回用户登录对象 */
public class LeadUserInfo
{

    /**
     * pickName comes first in both the constructor and toString, matching this declaration order.
     */
    private String pickName;
    /** * 学校名称 */
    private String schoolName;
    /** * 班级id */
    private String classId;
    /** * 班级名称 */
    private String className;
    /** * 是否需要实名认证 */
    private String realAuth;

    /**
     * poolinfos keeps the reference passed in, so later changes made through that PubPoolInfos
     * object are also seen through this bean.
     */
    private PubPoolInfos poolinfos;
    /** * 部门id */
    private String scno;
    /** * 用户权限 */
    private UserConf mUserConf;
    /** * 用户头像 */
    private String photo;
    /** * 云盘地址 */
    private String poolAddrss;
    /** * 安全密钥 */
    private String secretKey;
    /** * 安全密钥 */
    private String userKey;
    /** * 用户id */
    private String userId;
    /** * 用户名称 */
    private String username;
    /** * 学校的头像 */
    private String schoolLogo;
    /** * 部门id */
    private String schoolId;
    /** * 电话号码 */
    private String mobile;

    /**
     * Leaves every field null; callers then fill the object field by field with the setters.
     */
    public LeadUserInfo() {}

    /**
     * Parameters follow the field declaration order, and since most are Strings, two swapped
     * String arguments still compile and land in the wrong fields, so callers must match this
     * order by position.
     */
    public LeadUserInfo(
            final String pickName,
            final String schoolName,
            final String classId,
            final String className,
            final String realAuth,
            final PubPoolInfos poolinfos,
            final String scno,
            final UserConf mUserConf,
            final String photo,
            final String poolAddrss,
            final String secretKey,
            final String userKey,
            final String userId,
            final String username,
            final String schoolLogo,
            final String schoolId,
            final String mobile)
    {
        // Each parameter is assigned to the field of the same name with no checks, so null
        // arguments are stored as null.
        this.pickName = pickName;
        this.schoolName = schoolName;
        this.classId = classId;
        this.className = className;
        this.realAuth = realAuth;
        this.poolinfos = poolinfos;
        this.scno = scno;
        this.mUserConf = mUserConf;
        this.photo = photo;
        this.poolAddrss = poolAddrss;
        this.secretKey = secretKey;
        this.userKey = userKey;
        this.userId = userId;
        this.username = username;
        this.schoolLogo = schoolLogo;
        this.schoolId = schoolId;
        this.mobile = mobile;
    }



    public String getClassId()
    {
        return classId;
    }



    public void setClassId(final String classId)
    {
        this.classId = classId;
    }



    public String getClassName()
    {
        return className;
    }



    public void setClassName(final String className)
    {
        this.className = className;
    }



    public String getRealAuth()
    {
        return realAuth;
    }



    public void setRealAuth(final String realAuth)
    {
        this.realAuth = realAuth;
    }



    public PubPoolInfos getPoolinfos()
    {
        return poolinfos;
    }



    public void setPoolinfos(final PubPoolInfos poolinfos)
    {
        this.poolinfos = poolinfos;
    }



    public String getScno()
    {
        return scno;
    }



    public void setScno(final String scno)
    {
        this.scno = scno;
    }



    /**
     * The accessor names keep the field's lowercase m prefix, as getmUserConf and setmUserConf;
     * renaming them means changing every caller.
     */
    public UserConf getmUserConf()
    {
        return mUserConf;
    }



    public void setmUserConf(final UserConf mUserConf)
    {
        this.mUserConf = mUserConf;
    }



    public String getPhoto()
    {
        return photo;
    }



    public void setPhoto(final String photo)
    {
        this.photo = photo;
    }



    /**
     * poolAddrss keeps this spelling in the field, the constructor parameter and both accessors,
     * so a rename has to change all of them together.
     */
    public String getPoolAddrss()
    {
        return poolAddrss;
    }



    public void setPoolAddrss(final String poolAddrss)
    {
        this.poolAddrss = poolAddrss;
    }



    /**
     * secretKey and userKey are separate Strings with separate setters; setting one never changes
     * the other.
     */
    public String getSecretKey()
    {
        return secretKey;
    }



    public void setSecretKey(final String secretKey)
    {
        this.secretKey = secretKey;
    }



    public String getUserKey()
    {
        return userKey;
    }



    public void setUserKey(final String userKey)
    {
        this.userKey = userKey;
    }



    public String getUserId()
    {
        return userId;
    }



    public void setUserId(final String userId)
    {
        this.userId = userId;
    }



    public String getUsername()
    {
        return username;
    }



    public void setUsername(final String username)
    {
        this.username = username;
    }



    public String getSchoolLogo()
    {
        return schoolLogo;
    }



    public void setSchoolLogo(final String schoolLogo)
    {
        this.schoolLogo = schoolLogo;
    }

    public String getSchoolId()
    {
        return schoolId;
    }



    public void setSchoolId(final String schoolId)
    {
        this.schoolId = schoolId;
    }



    public String getMobile()
    {
        return mobile;
    }



    public void setMobile(final String mobile)
    {
        this.mobile = mobile;
    }

    public String getSchoolName()
    {
        return schoolName;
    }



    public void setSchoolName(final String schoolName)
    {
        this.schoolName = schoolName;
    }



    public String getPickName()
    {
        return pickName;
    }



    public void setPickName(final String pickName)
    {
        this.pickName = pickName;
    }



    /**
     * Concatenates all seventeen fields in declaration order; String fields are wrapped in single
     * quotes, while poolinfos and mUserConf are not and use their own toString. A null field
     * prints as the word null, so with only pickName set to a, the result starts
     * LeadUserInfo{pickName='a', schoolName='null', classId='null' and ends with mobile='null'}.
     */
    @Override
    public String toString()
    {
        return "LeadUserInfo{" + "pickName='" +
                pickName +
                '\'' +
                ", schoolName='" +
                schoolName +
                '\'' +
                ", classId='" +
                classId +
                '\'' +
                ", className='" +
                className +
                '\'' +
                ", realAuth='" +
                realAuth +
                '\'' +
                ", poolinfos=" +
                poolinfos +
                ", scno='" +
                scno +
                '\'' +
                ", mUserConf=" +
                mUserConf +
                ", photo='" +
                photo +
                '\'' +
                ", poolAddrss='" +
                poolAddrss +
                '\'' +
                ", secretKey='" +
                secretKey +
                '\'' +
                ", userKey='" +
                userKey +
                '\'' +
                ", userId='" +
                userId +
                '\'' +
                ", username='" +
                username +
                '\'' +
                ", schoolLogo='" +
                schoolLogo +
                '\'' +
                ", schoolId='" +
                schoolId +
                '\'' +
                ", mobile='" +
                mobile +
                '\'' +
                '}';
    }
}
