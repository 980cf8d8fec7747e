/*
 * Holds the four string fields of a photo upload result: code, desc, bigPhoto and littlePhoto.
 * They are filled either through the full constructor or one at a time through the setters.
 */
package com.sec.uskytecsec.bms.application.bean;

public class UploadPhoto implements ParserDTO {

    private String code;
    private String desc;
    private String bigPhoto;
    private String littlePhoto;


    /**
     * Leaves all four fields null, for code that fills them through the setters.
     */
    public UploadPhoto(){

    }

    public UploadPhoto(String code, String desc, String bigPhoto, String littlePhoto) {
        this.code = code;
        this.desc = desc;
        this.bigPhoto = bigPhoto;
        this.littlePhoto = littlePhoto;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBigPhoto() {
        return bigPhoto;
    }

    public void setBigPhoto(String bigPhoto) {
        this.bigPhoto = bigPhoto;
    }

    public String getLittlePhoto() {
        return littlePhoto;
    }

    public void setLittlePhoto(String littlePhoto) {
        this.littlePhoto = littlePhoto;
    }

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null field prints as 'null' and an empty one as
        // ''.
        return "UploadPhoto{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", bigPhoto='" + bigPhoto + '\'' +
                ", littlePhoto='" + littlePhoto + '\'' +
                '}';
    }
}
