package unnamed;

import javafx.beans.value.ObservableValue;

/**
 * 可被置为失效的数据提供者
 *
 * @param <T> 这个数据提供者提供的数据类型
 *
 */
public interface Invalidatable<T> extends ObservableValue<T> {

    /**
     * Marks the data currently provided as no longer valid.
     */
    void invalidate();
}
