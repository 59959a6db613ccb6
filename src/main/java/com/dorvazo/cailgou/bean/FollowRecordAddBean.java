/*
 * Holds one follow-up entry for a client as flat mutable fields: a client id, an address and three
 * name strings, content, GPS latitude and longitude, time and type strings, and three image URL
 * slots. Each field has a plain getter and setter with no checks or conversion.
 */
package com.dorvazo.cailgou.bean;

public class FollowRecordAddBean {

    private String clientId;
    private String followAddress;
    private String followAname;
    private String followCname;
    private String followContent;
    /**
     * Coordinates are primitive doubles, so an unset bean reads 0.0 for both, which cannot be told
     * apart from a real zero coordinate.
     */
    private double followGpsLatitude;
    private double followGpsLongitude;
    private String followPname;
    /**
     * Time and type are stored as strings and are never parsed or validated here.
     */
    private String followTime;
    private String followType;
    /**
     * There are exactly three image slots; each is independent and may be null, and there is no
     * field for a fourth image.
     */
    private String imageUrl1;
    private String imageUrl2;
    private String imageUrl3;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getFollowAddress() {
        return followAddress;
    }

    public void setFollowAddress(String followAddress) {
        this.followAddress = followAddress;
    }

    public String getFollowAname() {
        return followAname;
    }

    public void setFollowAname(String followAname) {
        this.followAname = followAname;
    }

    public String getFollowCname() {
        return followCname;
    }

    public void setFollowCname(String followCname) {
        this.followCname = followCname;
    }

    public String getFollowContent() {
        return followContent;
    }

    public void setFollowContent(String followContent) {
        this.followContent = followContent;
    }

    public double getFollowGpsLatitude() {
        return followGpsLatitude;
    }

    public void setFollowGpsLatitude(double followGpsLatitude) {
        this.followGpsLatitude = followGpsLatitude;
    }

    public double getFollowGpsLongitude() {
        return followGpsLongitude;
    }

    public void setFollowGpsLongitude(double followGpsLongitude) {
        this.followGpsLongitude = followGpsLongitude;
    }

    public String getFollowPname() {
        return followPname;
    }

    public void setFollowPname(String followPname) {
        this.followPname = followPname;
    }

    public String getFollowTime() {
        return followTime;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public String getFollowType() {
        return followType;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getImageUrl3() {
        return imageUrl3;
    }

    public void setImageUrl3(String imageUrl3) {
        this.imageUrl3 = imageUrl3;
    }
}
