/* Stand-in for the ACCS SDK's Message (Aliyun/Taobao ACCS SDK, not served; obfuscated member names kept as the code calls them): only the members this app calls. */
package com.taobao.accs.data;

/**
 * One message sent over the ACCS channel: its numeric id, its data id, the host it went out over
 * (null until sent) and how often it was resent.
 */
public class Message {

    public final int id;
    public final String dataId;
    public volatile String host;
    public volatile int retryTimes;

    public Message(int id, String dataId) {
        this.id = id;
        this.dataId = dataId;
    }

    /**
     * The host the message was sent over, or null if it has not gone out.
     */
    public String z() {
        return host;
    }

    /**
     * Key of a pending message: equal keys have the same numeric id; b() is the data id.
     */
    public static class a_2 {
        public final int id;
        public final String dataId;

        public a_2(int id, String dataId) {
            this.id = id;
            this.dataId = dataId;
        }

        public String b() {
            return dataId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof a_2 && ((a_2) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
