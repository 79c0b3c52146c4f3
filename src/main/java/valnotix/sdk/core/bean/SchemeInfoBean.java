/*
 * Pairs a scheme count with a scheme value. Both are public ints, so they can be read either
 * directly or through the matching getters and setters.
 */
package valnotix.sdk.core.bean;

public class SchemeInfoBean {
//    有效方案个数cnt
    public int sleepCnt;
//    有效方案值
   public int sleepScheme;

   //getter setter
    public int getSleepCnt() {
        return sleepCnt;
    }

    public int getSleepScheme() {
        return sleepScheme;
    }

    public void setSleepCnt(int sleepCnt) {
        this.sleepCnt = sleepCnt;
    }

    public void setSleepScheme(int sleepScheme) {
        this.sleepScheme = sleepScheme;
    }
}
