/*
 * Plain data holder for one chat contact: a user with a name, the shop and group it belongs to
 * with their names, and a count in nums. It has no logic. Each field is read and written only
 * through its getter and setter. The strings stay null until set.
 */
package com.dorvazo.cailgou.chat;

public class MessageUserBean {

    private String user;
    private String name;
    private String shopid;
    private String shopname;
    private String groupid;
    private String groupname;
    /**
     * A primitive int, so it reads 0 when never set, never null.
     */
    private int nums;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
