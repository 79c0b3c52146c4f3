/*
 * Plain mutable holder of three subject fields with getters and setters. Nothing checks the
 * birthday format or limits sex to 0 or 1. Unset strings stay null, and sex defaults to 0.
 */
package valnotix.sdk.core.bean;

/**
 * 录制EDF时写入文件头的受试者信息
 */
public class UserInfoBean {
    // 姓名
    private String name;
    // 生日 yyyy-MM-dd
    private String birthday;
    // 性别 0:女 1:男
    private int sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
