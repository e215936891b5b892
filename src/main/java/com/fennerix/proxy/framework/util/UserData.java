/*
 * Holds one account's login details and exposes them through a key-value map inherited from
 * BaseData. The constructors fill private fields either from a JSON string or from explicit
 * arguments. initMap then copies those fields into the map with nulls replaced by defaults, and
 * setPath is called with AppUtil.USER_DATA_PATH and the passport. After construction, getters and
 * setters work only on the map, so the fields keep their constructor values.
 */
package com.fennerix.proxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends BaseData {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String passport;
    public static String PASSWORD = "password";
    private String password;
    private String sessionid;
    private String nickname;
    private String email = "";

    private String time; // 时间戳

    private String accounttype = "";

    public Boolean checked;

    private static final String CHECKED = "checked";

    private static final String TAG = "UserData";

    public static final String UID = "uid";

    public static final String PASSPORT = "passport";

    public static final String NICKNAME = "nickname";

    public static final String EMAIL = "email";

    public static final String ACCOUNTTYPE = "accounttype";

    public static final String SESSIONID = "sessionid";

    public static final String TIME = "time";

    /**
     * Kept only in this field and never put into the map, unlike the account values; defaults to
     * 1.
     */
    private int isReview = 1;

    public UserData() {
        super("");
    }

    /**
     * optString yields an empty string for a missing key and optBoolean yields false, so a missing
     * checked key stores false, unlike the null-to-true default of the other constructor. If the
     * string is not valid JSON, the stack trace is printed, initMap is skipped, and setPath still
     * runs with passport left null.
     */
    public UserData(String jsonStr) {
        super(jsonStr);

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.uid = jsonObject.optString(UID);
            this.passport = jsonObject.optString(PASSPORT);
            this.password = jsonObject.optString(PASSWORD);
            this.nickname = jsonObject.optString(NICKNAME);
            this.sessionid = jsonObject.optString(SESSIONID);
            this.email = jsonObject.optString(EMAIL);
            this.accounttype = jsonObject.optString(ACCOUNTTYPE);

            this.time = jsonObject.optString(TIME);
            this.checked = jsonObject.optBoolean(CHECKED);

            initMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setPath(AppUtil.USER_DATA_PATH, this.passport);
    }

    public UserData(String _uid, String _passport, String _nickname, String _password,
            String _sessionid, String _time, String _email, String _actType, Boolean _checked) {
        super("");

        this.uid = _uid;
        this.passport = _passport;
        this.password = _password;
        this.nickname = _nickname;
        this.sessionid = _sessionid;
        this.accounttype = _actType;
        this.time = _time;
        this.checked = _checked;
        this.email = _email;

        initMap();
        setPath(AppUtil.USER_DATA_PATH, this.passport);
    }

    /**
     * Every key gets a non-null value: strings default to an empty string and checked defaults to
     * true, so a null _checked argument, for example, makes getChecked return true.
     */
    @Override
    protected void initMap() {
        put(UID, uid == null ? "" : uid);
        put(PASSPORT, passport == null ? "" : passport);
        put(PASSWORD, password == null ? "" : password);
        put(NICKNAME, nickname == null ? "" : nickname);
        put(SESSIONID, sessionid == null ? "" : sessionid);
        put(TIME, time == null ? "" : time);
        put(CHECKED, checked == null ? true : checked);
        put(ACCOUNTTYPE, accounttype == null ? "" : accounttype);
        put(EMAIL, email == null ? "" : email);
    }

    /**
     * Returns false only when the key is absent from the map, since setChecked and initMap never
     * store null.
     */
    public Boolean getChecked() {
        return get(CHECKED) == null ? false : (Boolean) get(CHECKED);
    }

    public void setChecked(Boolean checked) {
        put(CHECKED, checked == null ? true : checked);
    }

    /**
     * Unlike getEmail and getAccountType, this getter and the other plain getters call toString on
     * the stored value without an empty-string fallback.
     */
    public String getPassport() {
        return get(PASSPORT).toString();
    }

    public void setPassport(String passport) {
        put(PASSPORT, passport == null ? "" : passport);
    }

    public void setEmail(String value) {
        put(EMAIL, value == null ? "" : value);
    }

    public String getEmail() {
        return get(EMAIL) == null ? "" : get(EMAIL).toString();
    }

    public String getPassword() {
        return get(PASSWORD).toString();
    }

    public void setPassword(String password) {
        put(PASSWORD, password == null ? "" : password);
    }

    public String getNickname() {
        return get(NICKNAME).toString();
    }

    public void setNickname(String nickname) {
        put(NICKNAME, nickname == null ? "" : nickname);
    }

    public String getTime() {
        return get(TIME).toString();
    }

    public void setTime(String time) {
        put(TIME, time == null ? "" : time);
    }

    public String getUid() {
        return get(UID).toString();
    }

    public void setUid(String uid) {
        put(UID, uid == null ? "" : uid);
    }

    public String getAccountType() {
        return get(ACCOUNTTYPE) == null ? "" : get(ACCOUNTTYPE).toString();
    }

    public void setAccountType(String actType) {
        put(ACCOUNTTYPE, actType == null ? "" : actType);
    }

    public String getSessionid() {
        return get(SESSIONID).toString();
    }

    public void setSessionid(String sessionid) {
        put(SESSIONID, sessionid == null ? "" : sessionid);
    }

    /**
     * Reads the same TIME entry as getTime, so both always return the same string.
     */
    public String getUnixTime() {
        return get(TIME).toString();
    }

    public void setReview(int review) {
        isReview = review;
    }

    public int getReview() {
        return isReview;
    }
}
