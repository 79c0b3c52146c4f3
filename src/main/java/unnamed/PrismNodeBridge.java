/*
 * Declares operations for configuring a rendering node: attaching an NGNode, setting the peer,
 * paints, visibility, transform and effect, tracking a dirty flag, and resetting or disposing it.
 */
package unnamed;

import com.sun.javafx.sg.prism.NGNode;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.scenario.effect.Effect;

public interface PrismNodeBridge {
    void setPeer(Peer peer);
    void setFillPaint(Object fillPaint);
    void setStrokePaint(Object strokePaint);
    void setVisible(boolean visible);
    void dispose();
    void attachNode(NGNode node);
    void markDirty();
    void clearDirty();
    void setTransform(BaseTransform transform);
    void setEffect(Effect effect);

    void reset();
}
