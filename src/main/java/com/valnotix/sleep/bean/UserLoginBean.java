/*
 * Bundles the inputs of a login request (username, password, verify code and their companion key
 * strings) with user profile fields and a nested Captcha object. Every String starts empty rather
 * than null, and each bean creates its own Captcha when it is constructed, so the getters return
 * usable values until a setter stores null.
 */
package com.valnotix.sleep.bean;

public class UserLoginBean {
    private String username = "";
    private String password = "";
    private String passwordKey = "";
    private String verifyCode = "";
    private String verifyCodeKey = "";

    private long userId;
    private String name = "";
    private String code = "";
    private String phone = "";
    private String email = "";
    private int sex;
    private String entryTime = "";
    /**
     * This initializer runs once per bean, so each UserLoginBean gets its own Captcha, tied to it
     * as the enclosing instance.
     */
    private Captcha captcha = new Captcha();

    public Captcha getCaptcha() {
        return captcha;
    }

    /**
     * Replaces the whole Captcha; a null argument is stored, after which getCaptcha returns null.
     */
    public void setCaptcha(Captcha captcha) {
        this.captcha = captcha;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordKey() {
        return passwordKey;
    }

    public void setPasswordKey(String passwordKey) {
        this.passwordKey = passwordKey;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyCodeKey() {
        return verifyCodeKey;
    }

    public void setVerifyCodeKey(String verifyCodeKey) {
        this.verifyCodeKey = verifyCodeKey;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Captcha is a non-static inner class, so creating one outside this bean needs an enclosing
     * instance, written as bean.new Captcha().
     */
    public class Captcha {

        private String token = "";
        /**
         * This is a boxed Boolean defaulting to true; setDeleteCache(null) is stored, and
         * getDeleteCache then returns null, which throws NullPointerException if a caller unboxes
         * it into a boolean.
         */
        private Boolean deleteCache = true;
        private String data = "";

        public Captcha() {
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public Boolean getDeleteCache() {
            return deleteCache;
        }

        public void setDeleteCache(Boolean deleteCache) {
            this.deleteCache = deleteCache;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }


}
