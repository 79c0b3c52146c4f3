package unnamed;

/**
 * 字符串格式化接口
 */
public interface Stringifier<T> {

    /**
     * 格式化
     */
    String format(T obj);

}
