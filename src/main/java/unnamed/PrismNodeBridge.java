package unnamed;

import com.sun.javafx.sg.prism.NGNode;

public interface PrismNodeBridge {
    void setPeer(Peer peer);
    void setFillPaint(Object fillPaint);
    void setStrokePaint(Object strokePaint);
    void setVisible(boolean visible);
    void dispose();
    /**
     * NGNode is an internal JavaFX Prism scene-graph type, not public API.
     */
    void attachNode(NGNode node);
    void markDirty();
    void clearDirty();
    void setTransform(Transform transform);
    void setEffect(Effect effect);

    void reset();
}
