package unnamed;

/**
 * The event posted on the EventBus between services, network code and screens. The code says what
 * happened (e.g. 5 pillow connection, 6 pillow gear, 15 login expired, 24 battery); data carries
 * the payload.
 */
public class MessageEvent {

    public final int code;
    public final int type;
    private Object data;

    public MessageEvent(int code) {
        this.code = code;
        this.type = code;
    }

    public static MessageEvent create(int code) {
        return new MessageEvent(code);
    }

    public static MessageEvent obtain(int code) {
        return new MessageEvent(code);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getValue() {
        return data;
    }

    public void setValue(Object value) {
        this.data = value;
    }

    @Override
    public String toString() {
        return "MessageEvent{code=" + code + ", data=" + data + "}";
    }
}
