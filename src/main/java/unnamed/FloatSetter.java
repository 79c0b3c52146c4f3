package unnamed;

import javafx.collections.ObservableArray;

/** 特定浮点类型 {@link ObservableArray}。 */
public interface FloatSetter extends ObservableArray<FloatSetter> {

	/**
	 * 将值设置为给定值
	 * @param newValue 新值。
	 */
	void setValues(float... newValue);

}
