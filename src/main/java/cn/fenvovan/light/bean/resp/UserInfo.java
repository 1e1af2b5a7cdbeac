/*
 * Holds one user's profile as a plain bean: each getter and setter reads or assigns its field
 * directly, with no checks, copies or derived values. It ties in the region type from HostType, a
 * list of Permission entries and one VipInfo record. Numeric fields start at 0 and reference
 * fields at null until a setter runs, so a reader cannot tell an unset value from a real 0.
 */
package cn.fenvovan.light.bean.resp;

import cn.fenvovan.light.bean.type.HostType;

import java.util.List;

public class UserInfo {

    private String areaCode;            //手机号区号

    private String avatarHd;            //高清头像

    private String avatarSd;            //标清头像

    private String avatarThumb;         //头像缩略图

    private String email;               //邮箱

    private int gender;                 //性别

    /**
     * Takes one of the three HostType constants, or stays null when never set.
     */
    private HostType host;              //地域

    private String ipArea;              //注册ip区域

    private String ipCity;              //注册城市

    private String mobilePhone;         //手机号码

    /**
     * Protected, so subclasses can reach it without the setter; setPermissions stores the caller's
     * list itself and getPermissions returns that same list, so a change made through either one
     * shows in the other.
     */
    protected List<Permission> permissions;

    private String pushToken;           //推送token

    /**
     * Stored as a raw long; nothing in this class fixes its unit or starting point, and an unset
     * bean reports 0.
     */
    private long regDate;               //注册时间

    private short unregister;           //注销状态

    private long unregisterTime;        //注销时间

    private int userId;                 //用户id

    private String username;            //用户昵称

    /**
     * Protected like permissions; holds a single VipInfo reference, which the getter returns as
     * stored.
     */
    protected VipInfo vipU;


    public String getAreaCode() {
        return areaCode;
    }

    public String getAvatarHd() {
        return avatarHd;
    }

    public String getAvatarSd() {
        return avatarSd;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public HostType getHost() {
        return host;
    }

    public String getIpArea() {
        return ipArea;
    }

    public String getIpCity() {
        return ipCity;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public String getPushToken() {
        return pushToken;
    }

    public long getRegDate() {
        return regDate;
    }

    public short getUnregister() {
        return unregister;
    }

    public long getUnregisterTime() {
        return unregisterTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public VipInfo getVipU() {
        return vipU;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAvatarHd(String avatarHd) {
        this.avatarHd = avatarHd;
    }

    public void setAvatarSd(String avatarSd) {
        this.avatarSd = avatarSd;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHost(HostType host) {
        this.host = host;
    }

    public void setIpArea(String ipArea) {
        this.ipArea = ipArea;
    }

    public void setIpCity(String ipCity) {
        this.ipCity = ipCity;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public void setUnregister(short unregister) {
        this.unregister = unregister;
    }

    public void setUnregisterTime(long unregisterTime) {
        this.unregisterTime = unregisterTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipU(VipInfo vipU) {
        this.vipU = vipU;
    }
}
