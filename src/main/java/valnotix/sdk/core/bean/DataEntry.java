/*
 * Plain mutable holder of one point's two floats. It is set through the constructor and changed
 * through setters, with no validation or equality defined.
 */
package valnotix.sdk.core.bean;

/**
 * 一个数据点: x 为序号, y 为数值
 */
public class DataEntry {
    private float x;
    private float y;

    public DataEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
