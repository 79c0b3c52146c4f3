package unnamed;

/** 特定浮点类型 {@link Subject}。 */
public interface FloatSetter extends Subject<FloatSetter> {

	/**
	 * 将值设置为给定值
	 * @param newValue 新值。
	 */
	void setValues(float... newValue);

}
