/*
 * A scene-graph node that shows an Image with optional position, fit size and aspect-ratio
 * preservation, and that can also take its image from a CSS -fx-image URL. Setting the image,
 * directly or through the CSS string property, runs the image property's invalidated hook, which
 * moves the change listener to animated or still-loading images and marks geometry and contents
 * dirty. Layout bounds and hit testing both call updateScaledSize, which caches the displayed
 * width and height until clearLayoutDirty is called. The nested StyleableProperties class appends
 * the image binding to the inherited CSS metadata list.
 */
package unnamed;

import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.scene.DirtyBits;
import com.sun.javafx.sg.prism.NGNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.NodeOrientation;
import javafx.scene.AccessibleRole;

public class ImageViewNode extends LayoutNode {

    public static final boolean IMAGE_SUPPORTED = PlatformFactory.getInstance().isSupported();

    public ObjectPropertyRef<Image> imageProperty;
    public ObjectPropertyRef<ImageMetadata> imageMetadataProperty;
    public StyleableProperty imageUrlProperty = null;

    public Image image;
    public double scaledWidth;
    public double scaledHeight;

    /**
     * true：缓存的 scaledWidth/scaledHeight 有效
     * false：需由 updateScaledSize() 重新计算
     */
    public boolean layoutDirty;

    /**
     * Registered only while the current image is animated or not fully loaded (see imageProperty);
     * each change invalidates the cached scaled size and requests both a repaint and a bounds
     * recomputation.
     */
    public final NodeChangeListener imageChangeListener = new NodeChangeListener(){

        @Override
        public void onChanged(NodeEvent evt) {
            ImageViewNode.this.clearLayoutDirty();
            ImageViewNode.this.markDirty(DirtyBits.NODE_CONTENTS);
            ImageViewNode.this.geomChanged();
        }
    };

    /**
     * Constructs an {@code ImageView} object. Its {@code image} and
     * {@code imageMetadata} are empty and its {@code x}, {@code y},
     * {@code fitWidth} and {@code fitHeight} are 0.
     */
    public ImageViewNode() {
        getStyleClass().add("image-view");
        setAccessibleRole(AccessibleRole.IMAGE_VIEW);
        setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
    }

    /**
     * Same setup as the no-argument constructor, then setImage runs the image property's
     * invalidated logic for the given image.
     */
    public ImageViewNode(Image image) {
        getStyleClass().add("image-view");
        setAccessibleRole(AccessibleRole.IMAGE_VIEW);
        setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        setImage(image);
    }

    /**
     * These property fields start null, and the getters below then return 0.0 or false as
     * defaults.
     */
    public DoublePropertyRef x;

    public DoublePropertyRef y;

    //缩放参数的fitWidth属性

    public DoublePropertyRef fitWidth;

    /**
     * 缩放参数的fitHeight属性
     */

    public DoublePropertyRef fitHeight;

    /**
     * 是否维持图像纵横比，调整其大小时
     */
    public BooleanPropertyRef preserveRatio;

    /**
     * 要显示的图像。
     * @return image属性
     * @defaultValue null
     */
    public final ObjectPropertyRef<Image> imageProperty() {
        // The property is created on first access, so getImageValue returns null until
        // imageProperty or setImage has been called.
        if (imageProperty == null) {
            imageProperty = new ObjectPropertyBase<Image>() {

                public boolean needsSmoothing = false;

                @Override
                public void invalidated() {
                    final Image newImage = get();
                    // Layout is needed when either image is null or the sizes differ; for example,
                    // replacing a 100x50 image with another 100x50 image skips geometry work and
                    // only repaints.
                    boolean needsLayout = newImage == null || image == null || image.getWidth() != newImage.getWidth() || image.getHeight() != newImage.getHeight();
                    //移除前一个 图像的监听器
                    if (needsSmoothing) {
                        // needsSmoothing still describes the previous image at this point, so the
                        // listener is removed from the old image before the image field is
                        // reassigned below.
                        PlatformFactory.getImageAccessor().getImageProperty(image).removeListener(imageChangeListener.getListener());
                    }
                    //动画或未加载完成的图像需要监听其变化
                    needsSmoothing = (newImage != null && (newImage.isAnimation() || newImage.getProgress() < 1.0));
                    //记录新图像
                    image = newImage;

                    if (needsSmoothing) {
                        PlatformFactory.getImageAccessor().getImageProperty(newImage).addListener(imageChangeListener.getListener());
                    }

                    if (needsLayout) {
                        clearLayoutDirty();
                        ImageViewNode.this.geomChanged();
                    }

                    // Contents are marked dirty on every change, even when the size is unchanged.
                    ImageViewNode.this.markDirty(DirtyBits.NODE_CONTENTS);
                }

                @Override
                public Object getBean() {
                    return ImageViewNode.this;
                }

                @Override
                public String getName() {
                    return "image";
                }
            };
        }
        return imageProperty;
    }

    //获取该值

    public final Image getImageValue() {
        // Reads without forcing the property to be created.
        return imageProperty == null ? null : imageProperty.get();
    }

    /**
     * 设置图片
     */
    public final void setImage(Image image) {
        imageProperty().set(image);
    }

    // 获取该值
    public final ImageMetadata getImageMetadata() {
        return imageMetadataProperty == null ? null : imageMetadataProperty.get();
    }

    public final boolean isPreserveRatio() {
        return preserveRatio == null ? false : preserveRatio.get();
    }

    public final double getX() {
        return x == null ? 0.0 : x.get();
    }

    public final double getY() {
        return y == null ? 0.0 : y.get();
    }

    public final double getFitWidth() {
        return this.fitWidth == null ? 0.0 : this.fitWidth.get();
    }

    public final double getFitHeight() {
        return fitHeight == null ? 0.0 : fitHeight.get();
    }

    public final void clearLayoutDirty()
    {
        layoutDirty = false;
    }

    public final void updateScaledSize()
    {
        // Returns at once while the cached scaledWidth and scaledHeight are valid, so repeated
        // layout and hit-test calls do not recompute them.
        if (layoutDirty)
            return;

        final Image img = getImageValue();
        final ImageMetadata metadata = getImageMetadata();
        double imageWidth = 0;
        double imageHeight = 0;
        // Metadata dimensions win when both are positive; otherwise the image's own size is used,
        // and with neither both stay 0.
        if (metadata != null && metadata.getWidth() > 0 && metadata.getHeight() > 0) {
            imageWidth = metadata.getWidth();
            imageHeight = metadata.getHeight();
        } else if (img != null) {
            imageWidth = img.getWidth();
            imageHeight = img.getHeight();
        }

        double w = getFitWidth();
        double h = getFitHeight();

        if (isPreserveRatio() && imageWidth > 0 && imageHeight > 0 && (w > 0 || h > 0)) {
            // The tighter fit bound wins. For a 200x100 image fitted into 100x100, 100*100 is not
            // greater than 100*200, so h becomes 100*100/200 = 50, giving 100x50. With only
            // fitHeight 50 set, w becomes 200*50/100 = 100.
            if (w <= 0 || (h > 0 && w * imageHeight > h * imageWidth)) {
                w = imageWidth * h / imageHeight;
            } else {
                h = imageHeight * w / imageWidth;
            }
        } else {
            // Without ratio preservation each positive fit value replaces its dimension on its
            // own, and a non-positive one falls back to the image size.
            w = (w > 0) ? w : imageWidth;
            h = (h > 0) ? h : imageHeight;
        }
        scaledWidth = w;
        scaledHeight = h;
        // Marks the cache valid until clearLayoutDirty resets it.
        layoutDirty = true;
    }

    @Deprecated
    @Override
    public BaseBounds computeLayoutBounds(BaseBounds bounds, BaseTransform tx)
    {
        updateScaledSize();
        // Bounds run from (x, y) to (x + scaledWidth, y + scaledHeight) with zero depth, and are
        // then mapped through tx in place.
        bounds = bounds.deriveWithNewBounds((float)getX(), (float)getY(), 0, (float)(getX() + scaledWidth), (float)(getY() + scaledHeight), 0);
        bounds = tx.transform(bounds, bounds);
        return bounds;
    }

    @Deprecated
    @Override
    public boolean contains(double localX, double localY) {
        // With no image, no point can be hit.
        if (getImageValue() == null) {
            return false;
        }

        // return false for areas outside the fitWidth/Height region
        updateScaledSize();
        localX -= getX();
        localY -= getY();
        final Image image = getImageValue();
        final double imageWidth = image.getWidth();
        final double imageHeight = image.getHeight();
        final ImageMetadata metadata = getImageMetadata();

        // find the viewport dimensions (in image space)
        double srcRectX = 0;
        double srcRectY = 0;
        double srcRectWidth = 0;
        double srcRectHeight = 0;
        if (metadata != null) {
            srcRectWidth = metadata.getWidth();
            srcRectHeight = metadata.getHeight();
            srcRectX = metadata.getMinX();
            srcRectY = metadata.getMinY();

        }
        // Written as !(v > 0) so that NaN is also caught; a missing or non-positive viewport size
        // falls back to the full image.
        if (!(srcRectWidth > 0) || !(srcRectHeight > 0)) { // srcRect is not set
            srcRectWidth = imageWidth;
            srcRectHeight = imageHeight;
        }

        // find the picking coordinates (in image space)
        final double pickX = (localX * srcRectWidth / scaledWidth) + srcRectX;
        final double pickY = (localY * srcRectHeight / scaledHeight) + srcRectY;

        // if outside of the image bounds or outside the viewport, no hit
        if (pickX < 0 || pickY < 0 || pickX >= imageWidth || pickY >= imageHeight || pickX < srcRectX || pickY < srcRectY
                || pickX >= (srcRectX + srcRectWidth) || pickY >= (srcRectY + srcRectHeight)) {
            return false;
        }

        // The final per-pixel decision is left to the platform, which receives the platform image
        // and the picked coordinates.
        return PlatformFactory.getInstance().imageContains(image.getPlatformImage(), (float)pickX, (float)pickY);
    }

    @Deprecated
    @Override
    public NGNode createPeer() {
        return new PrismImageView();
    }

    @Override
    public List<Binding<? extends StyleableKey, ?>> getCssMetaData() {
        return getClassCssMetaData();
    }

    public static class StyleableProperties {

        /**
         * Links the -fx-image CSS property to imageUrlProperty through a string converter;
         * isDefault reports true when imageProperty has not been created or is not bound.
         */
        public static final Binding<ImageViewNode, String> STYLEABLE_IMAGE = new Binding<ImageViewNode, String>("-fx-image", StringStyleConverter.getInstance()) {

            @Override
            public boolean isDefault(ImageViewNode imageView) {
                return imageView.imageProperty == null || !imageView.imageProperty.isBound();
            }

            @Override
            public Result<String> getStyleableProperty(ImageViewNode imageView) {

                return (Result)imageView.imageUrlProperty();
            }
        };


        public static final List<Binding<? extends StyleableKey, ?>> styleables;

        static {
            // Copies the inherited LayoutNode metadata, appends the image binding and wraps the
            // result as unmodifiable, so callers cannot change the shared list.
            List<Binding<? extends StyleableKey, ?>> list
                    = new ArrayList(LayoutNode.getClassCssMetaData());

            list.add(STYLEABLE_IMAGE);

            styleables = Collections.unmodifiableList(list);
        }

        public static List getStyleables() {
            return styleables;
        }

        public static Binding getImageCssMetaData() {
            return STYLEABLE_IMAGE;
        }
    }

    public static List<Binding<? extends StyleableKey, ?>> getClassCssMetaData() {
        return StyleableProperties.getStyleables();
    }

    /**
     * 通过 CSS 属性 "-fx-image" 设置 {@link #imageProperty()} 的可样式化属性。
     * <p>
     * image: url("...")
     * </p>
     *
     * @return 该{@code image} 属性的字符串
     */
    public final StyleableProperty imageUrlProperty() {

        if (imageUrlProperty == null) {
            imageUrlProperty = new StyledStringProperty() {

                @Override
                public Binding<ImageViewNode, String> getCssMetaData() {
                    return StyleableProperties.getImageCssMetaData();
                }

                @Override
                public Object getBean() {
                    return ImageViewNode.this;
                }

                @Override
                public String getName() {
                    return "imageUrl";
                }

                @Override
                public void invalidated() {
                    // A non-null URL string is passed to c.u().s(...) and the result is given to
                    // setImage, while null clears the image; either way the image property's
                    // invalidated hook does the layout and listener bookkeeping.
                    final String value = get();
                    if (value != null) {
                        ImageViewNode.this.setImage(com.sun.javafx.css.c.u().s(value));
                    } else {
                        ImageViewNode.this.setImage(null);
                    }
                }
            };
        }
        return imageUrlProperty;
    }
}
