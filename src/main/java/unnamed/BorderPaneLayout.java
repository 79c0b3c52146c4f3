/*
 * Lays out up to five nodes (top, bottom, left, right and center) in a border arrangement and
 * reports minimum and preferred sizes for it. The bottom, left and right accessors create
 * SideProperty instances lazily. Such a property adds its node to the children list when set, and
 * clears itself if that node is removed from the children by other code. layoutChildren places the
 * top first, then the bottom in the height left over, then left and right between them, and gives
 * the center the rectangle that remains. Each node's margin and alignment come from per-node
 * constraints, and the compute methods sum the same arrangement plus the insets.
 */
package unnamed;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Region;

public class BorderPaneLayout extends LayoutBase {
  public ObjectProperty<Node> center;
  
  public ObjectProperty<Node> top;
  
  public ObjectProperty<Node> bottom;
  
  public ObjectProperty<Node> left;
  
  public ObjectProperty<Node> right;
  
  /**
   * Returns Insets.EMPTY when no margin constraint is set, so the layout and size code can read
   * margin sides without null checks.
   */
  public static Insets getMarginOrDefault(Node node) {
    Insets insets = getMargin(node);
    return (insets == null) ? Insets.EMPTY : insets;
  }
  
  /**
   * Measures a side or center node including its margin; a null or unmanaged node counts as 0, so
   * absent sides drop out of the sums. pref chooses the preferred size, otherwise the minimum;
   * callers pass -1 as height when no height applies.
   */
  public final double computeWidth(Node node, double height, boolean pref) {
    if (node != null && node.isManaged()) {
      Insets insets = getMarginOrDefault(node);
      return pref ? computeChildPrefAreaWidth(node, -1.0D, insets, height) : computeChildMinAreaWidth(node, -1.0D, insets, height);
    } 
    return 0.0D;
  }
  
  /**
   * Height counterpart of computeWidth, with the same null, unmanaged and margin handling.
   */
  public final double computeHeight(Node node, double width, boolean pref) {
    if (node != null && node.isManaged()) {
      Insets insets = getMarginOrDefault(node);
      return pref ? computeChildPrefAreaHeight(node, -1.0D, insets, width, false) : computeChildMinAreaHeight(node, -1.0D, insets, width, false);
    } 
    return 0.0D;
  }
  

public static Insets getMargin(Node node){
	return (Insets) LayoutBase.getConstraint(node, "borderpane-margin");
}


/**
 * A null alignment makes layoutChildren use each position's default: LEFT/TOP for top and left,
 * LEFT/BOTTOM for bottom, RIGHT/TOP for right and CENTER/CENTER for center.
 */
public static Pos getAlignment(Node child) {
	return (Pos) getConstraint(child, "borderpane-alignment");
}


public static void setAlignment(Node child, Pos value) {
	setConstraint(child, "borderpane-alignment", value);
}


  /**
   * The side getters return null while the property has never been created, so reading a side does
   * not allocate one.
   */
  public final Node getCenter() { return (this.center == null) ? null : this.center.get(); }
  
  
  public final Node getLeft() { return (this.left == null) ? null : this.left.get(); }
  
  
  public final Node getTop() { return (this.top == null) ? null : this.top.get(); }
  
  
  
  
  
  /**
 * @return the bottom
 */
public final Node getBottom() { return (this.bottom == null) ? null : this.bottom.get(); }




public final Node getRight() { return (this.right == null) ? null : this.right.get(); }
  


public final void setBottom(Node node) {
	  bottomProperty().set(node);
	}

	/**
	 * Property holding one side's node; keeps that node in the children list
	 * and clears itself when the node is removed from the children.
	 */
	public final class SideProperty extends ObjectPropertyBase<Node> {
		/**
		 * Property name reported by getName, such as "bottom".
		 */
		public final String name;

		/**
		 * Node that this property last added to the children list. It is kept apart from the
		 * property value so that invalidated() can still remove the previous node after the value
		 * has changed.
		 */
		public Node node = null;

		/**
		 * True while invalidated() edits the children list, so the listener ignores those edits.
		 */
		public boolean updating;

		@Override
		public Object getBean() {
			return BorderPaneLayout.this;
		}

		@Override
		public String getName() {
			return name;
		}

		public SideProperty(String name) {
			this.name = name;
			// Each SideProperty adds its own listener to the shared children list, watching for
			// its node being removed by other code.
			BorderPaneLayout.this.getChildren().addListener(new ListChangeListener<Node>() {
				@Override
				public void onChanged(ListChangeListener.Change<? extends Node> change) {
					// Ignores changes while invalidated() moves nodes itself. Otherwise the
					// removal of the old node there would look like an outside removal and reset
					// the property to null.
					if (BorderPaneLayout.SideProperty.this.node == null || BorderPaneLayout.SideProperty.this.updating) {
						return;
					}
					while (change.next()) {
						if (change.wasRemoved()) {
							List removed = change.getRemoved();
							int i = removed.size();
							for (int j = 0; j < i; j++) {
								// Compares by identity, so only the exact node this property added
								// resets it.
								if (removed.get(j) == BorderPaneLayout.SideProperty.this.node) {
									// node is cleared before set(null), so if that reaches
									// invalidated() there is no old node left to remove.
									BorderPaneLayout.SideProperty.this.node = null;
									BorderPaneLayout.SideProperty.this.set((Node)null);
								}
							}
						}
					}
				}
			});
		}

		@Override
		public void invalidated() {
			// Runs whenever the value changes: the old node is taken out of the children, and the
			// new value is added if it is not null. Example: changing left from node A to node B
			// removes A and adds B; setting it to null removes A only.
			List children = BorderPaneLayout.this.getChildren();
			this.updating = true;
			try {
				if (this.node != null) {
					children.remove(this.node);
				}
				this.node = get();
				if (this.node != null) {
					children.add(this.node);
				}
			} finally {
				this.updating = false;
			}
		}
	}

	public final ObjectProperty<Node> bottomProperty() {
		// Created on first use; later calls return the same property, so its listener is
		// registered only once.
		if (this.bottom == null) {
			this.bottom = new SideProperty("bottom");
		}
		return this.bottom;
	}

	
	/**
	 * The left property contains the node that will be laid out at the left
	 * edge of the BorderPand. Can be null.
	 */
	public final ObjectProperty<Node> leftProperty() {
		if (this.left == null) {
			this.left = new SideProperty("left");
		}
		return this.left;
	}

	public final void setLeft(Node node) {
		leftProperty().set(node);
	}
	
	
	
	/**
	 * The right property contains the node that will be laid out at the right
	 * edge of the BorderPand. Can be null.
	 */
	public final ObjectProperty<Node> rightProperty() {
	  if (this.right == null) {
	    this.right = new SideProperty("right");
	  }
	  return this.right;
	}
	
	public final void setRight(Node node) { rightProperty().set(node); }
	
	
	
	/**
	 * @return the content bias of this border pane
	 */
	
	@Override
	public Orientation getContentBias() {
		// The center's bias wins if it has one; otherwise a VERTICAL bias of
		// the right or left node, then a HORIZONTAL bias of the bottom or top
		// node. Without any of these there is no bias.
		Node center = getCenter();
		if (center != null && center.isManaged()
				&& center.getContentBias() != null) {
			return center.getContentBias();
		}

		Node right = getRight();
		if (right != null && right.isManaged()
				&& right.getContentBias() == Orientation.VERTICAL) {
			return right.getContentBias();
		}

		Node left = getLeft();
		if (left != null && left.isManaged()
				&& left.getContentBias() == Orientation.VERTICAL) {
			return left.getContentBias();
		}

		Node bottom = getBottom();
		if (bottom != null && bottom.isManaged()
				&& bottom.getContentBias() == Orientation.HORIZONTAL) {
			return bottom.getContentBias();
		}

		Node top = getTop();
		if (top != null && top.isManaged()
				&& top.getContentBias() == Orientation.HORIZONTAL) {
			return top.getContentBias();
		}

		return null;
	}
	
	
	
	 /**
	  * True only for a non-null managed node whose content bias equals the given orientation. The
	  * compute methods use it to decide whether a concrete dimension is passed to the nodes.
	  */
	 public final boolean isOrientation(Node node, Orientation orientation) {
		  return (node != null && node.isManaged() && node.getContentBias() == orientation);
		}
	
	 
	 /**
	  * Sizes and positions the top, bottom, left, right and center nodes
	  * inside the insets of this layout.
	  */
	 
     @Override
	 public void layoutChildren() {
	     final Insets insets = getInsets();
	     double width = getWidth();
	     double height = getHeight();
	     double tempWidth;
	     double tempHeight;

	     // The available size is first raised to the minimum. With a HORIZONTAL bias the width is
	     // fixed first and the minimum height is taken for that width; with VERTICAL the order is
	     // reversed. Example: a width of 50 against a minimum width of 80 lays out as 80.
	     Orientation bias = getContentBias();
	     if (bias == null) {
	         tempWidth = minWidth(-1);
	         tempHeight = minHeight(-1);
	         if (width < tempWidth) width = tempWidth;
	         if (height < tempHeight) height = tempHeight;
	     } else if (bias == Orientation.HORIZONTAL) {
	         tempWidth = minWidth(-1);
	         if (width < tempWidth) width = tempWidth;
	         tempHeight = minHeight(width);
	         if (height < tempHeight) height = tempHeight;
	     } else {
	         tempHeight = minHeight(-1);
	         if (height < tempHeight) height = tempHeight;
	         tempWidth = minWidth(height);
	         if (width < tempWidth) width = tempWidth;
	     }

	     // From here on, width and height describe the content box inside the insets, with innerX
	     // and innerY as its origin.
	     double innerX = insets.getLeft();
	     double innerY = insets.getTop();
	     width = width - innerX - insets.getRight();
	     height = height - innerY - insets.getBottom();

	     final Node center = getCenter();
	     final Node right = getRight();
	     final Node bottom = getBottom();
	     final Node left = getLeft();
	     final Node top = getTop();

	     double topHeight = 0;
	     if (top != null && top.isManaged()) {
	         final Insets margin = getMarginOrDefault(top);
	         double maxw = innerWidth(width, margin);
	         double maxh = innerHeight(height, margin);
	         // The top node asks for its preferred height at the available width, capped by the
	         // available height. The size returned by boundedSize is snapped before resizing.
	         LayoutPair size = LayoutUtil.boundedSize(top, maxw, Math.min(snapSize(top.prefHeight(maxw)), maxh), true, true, LayoutUtil.TEMP_SIZE);
	         double topNodeHeight = snapSize(size.height);
	         top.resize(snapSize(size.width), topNodeHeight);
	         // topHeight is the full band the top takes, margins included; bottom, left, right and
	         // center all take their space below it.
	         topHeight = snapSpace(margin.getBottom()) + topNodeHeight + snapSpace(margin.getTop());
	         final Pos pos = getAlignment(top);
	         final HPos hpos = pos != null ? pos.getHpos() : HPos.LEFT;
	         final VPos vpos = pos != null ? pos.getVpos() : VPos.TOP;
	         Region.positionInArea(top, innerX, innerY, width, topHeight, 0, margin,
	                 hpos, vpos, isSnapToPixel());
	     }

	     double bottomHeight = 0;
	     if (bottom != null && bottom.isManaged()) {
	         final Insets margin = getMarginOrDefault(bottom);
	         double maxw = innerWidth(width, margin);
	         // The bottom gets only the height left after the top band, so the top wins when space
	         // is short.
	         double maxh = innerHeight(height - topHeight, margin);
	         LayoutPair size = LayoutUtil.boundedSize(bottom, maxw, Math.min(snapSize(bottom.prefHeight(maxw)), maxh), true, true, LayoutUtil.TEMP_SIZE);
	         double bottomNodeHeight = snapSize(size.height);

	         bottom.resize(snapSize(size.width), bottomNodeHeight);

	         bottomHeight = snapSpace(margin.getBottom()) + bottomNodeHeight + snapSpace(margin.getTop());
	         Pos pos = getAlignment(bottom);
	         final HPos hpos = pos != null ? pos.getHpos() : HPos.LEFT;
	         final VPos vpos = pos != null ? pos.getVpos() : VPos.BOTTOM;
	         // The bottom band sits against the lower edge, at y = innerY + height - bottomHeight.
	         Region.positionInArea(bottom, innerX, innerY + height - bottomHeight, width, bottomHeight, 0, margin,
	                 hpos, vpos, isSnapToPixel());
	     }

	     double leftWidth = 0;
	     if (left != null && left.isManaged()) {
	         final Insets margin = getMarginOrDefault(left);
	         double maxw = innerWidth(width, margin);
	         // ih is the height between the top and bottom bands, which left, right and center
	         // share.
	         double ih = height - topHeight - bottomHeight;
	         double maxh = innerHeight(ih, margin);
	         // Left and right ask for their preferred width at the available height, capped by the
	         // available width, mirroring the handling of top and bottom.
	         LayoutPair size = LayoutUtil.boundedSize(left, Math.min(snapSize(left.prefWidth(maxh)), maxw), maxh, true, true, LayoutUtil.TEMP_SIZE);
	         double leftNodeWidth = snapSize(size.width);
	         left.resize(leftNodeWidth, snapSize(size.height));

	         leftWidth = snapSpace(margin.getLeft()) + leftNodeWidth + snapSpace(margin.getRight());
	         final Pos pos = getAlignment(left);
	         final HPos hpos = pos != null ? pos.getHpos() : HPos.LEFT;
	         final VPos vpos = pos != null ? pos.getVpos() : VPos.TOP;
	         Region.positionInArea(left, innerX, innerY + topHeight,
	                 leftWidth, ih, 0, margin,
	                 hpos, vpos, isSnapToPixel());
	     }

	     double rightWidth = 0;
	     if (right != null && right.isManaged()) {
	         final Insets margin = getMarginOrDefault(right);
	         // The right node's width limit excludes the left band, so left is sized first.
	         // Example: a content width of 300 with leftWidth 100 leaves at most 200 for right.
	         double maxw = innerWidth(width - leftWidth, margin);
	         double ih = height - topHeight - bottomHeight;
	         double maxh = innerHeight(ih, margin);
	         LayoutPair size = LayoutUtil.boundedSize(right, Math.min(snapSize(right.prefWidth(maxh)), maxw), maxh, true, true, LayoutUtil.TEMP_SIZE);
	         double rightNodeWidth = snapSize(size.width);
	         right.resize(rightNodeWidth, snapSize(size.height));

	         rightWidth = snapSpace(margin.getLeft()) + rightNodeWidth + snapSpace(margin.getRight());
	         final Pos pos = getAlignment(right);
	         final HPos hpos = pos != null ? pos.getHpos() : HPos.RIGHT;
	         final VPos vpos = pos != null ? pos.getVpos() : VPos.TOP;
	         // The right band is anchored to the right edge, at innerX + width - rightWidth.
	         Region.positionInArea(right, innerX + width - rightWidth,
	                 innerY + topHeight, rightWidth, ih, 0, margin,
	                 hpos, vpos, isSnapToPixel());
	     }

	     if (center != null && center.isManaged()) {
	         final Pos pos = getAlignment(center);
	         // The center gets the rectangle that remains. Example: width 300, height 200,
	         // leftWidth 100, rightWidth 50, topHeight 30 and bottomHeight 20 give a 150 by 150
	         // area at innerX + 100, innerY + 30.
	         layoutInArea(center,
	                 innerX + leftWidth, innerY + topHeight,
	                 width - leftWidth - rightWidth, height - topHeight - bottomHeight, 0,
	                 getMarginOrDefault(center),
	                 pos != null ? pos.getHpos() : HPos.CENTER, pos != null ? pos.getVpos() : VPos.CENTER);
	     }
	 }
     
     
     
 	
	 
	 /**
	  * Computes the preferred width from the side and center nodes and the insets.
	  */
	 
	 
	 @Override
	 public double computePrefWidth(double height) {
		 Insets margin = getInsets();
		 
	     // Top and bottom contribute their minimum widths here, while left, right and center
	     // contribute preferred widths.
	     final double top = computeWidth(getTop(), height, false);
	     final double bottom = computeWidth(getBottom(), height, false);

	     final double leftWidth = computeWidth(getLeft(), -1, true);
	     final double rightWidth = computeWidth(getRight(), -1, true);

	     double centerWidth;

	     // For a horizontally biased center and a known height, the center is measured against the
	     // height left after subtracting the left and right minimum heights, floored at 0.
	     // Example: height 200 with left 50 and right 30 measures the center at 120.
	     if (height != -1 && isOrientation(getCenter(),Orientation.HORIZONTAL)) {
	    	 double prefLeftHeight = computeHeight(getLeft(), -1, false);
	    	 double prefRightHeight = computeHeight(getRight(), -1, false);
	    	 double prefCenterHeight = Math.max(0.0,
	    			 height - prefLeftHeight - prefRightHeight);
	    	 centerWidth = computeWidth(getCenter(), prefCenterHeight, true);
	     } else {
	         centerWidth = computeWidth(getCenter(), -1, true);
	     }

	     double middleWidth = leftWidth + centerWidth + rightWidth;
	     // The result is the insets plus the wider of the middle row sum and the top or bottom
	     // width. Example: 40 + 100 + 40 = 180 against a top of 150 yields 180 plus the left and
	     // right insets.
	     double width = margin.getLeft() + Math.max(middleWidth, Math.max(top, bottom)) + margin.getRight();
	     return width;
	}

	     
	 /**
	  * Computes the preferred height from the side and center nodes and the insets.
	  */
	 @Override
	 public double computePrefHeight(double width) {
	     final double top = computeHeight(getTop(), -1, true);
	     final double bottom = computeHeight(getBottom(), -1, true);

	     double centerHeight;
	     double leftHeight, rightHeight;

	     // With a known width and a vertically biased left, right or center node, those three are
	     // measured against the width minus the top and bottom minimum widths, floored at 0;
	     // otherwise they are measured against -1.
	     if (width != -1
	             && (isOrientation(getLeft(), Orientation.VERTICAL) ||
	             isOrientation(getRight(),Orientation.VERTICAL) ||
	             isOrientation(getCenter(),Orientation.VERTICAL))) {
	         final double topPref = computeWidth(getTop(), -1, false);
	         final double bottomPref = computeWidth(getBottom(),-1, false);

	         final double prefCenterWidth =
	                 Math.max(0,  width - topPref - bottomPref);
	         // Left and right contribute minimum heights; only the center contributes its
	         // preferred height.
	         leftHeight = computeHeight(getLeft(), prefCenterWidth, false);
	         rightHeight = computeHeight(getRight(), prefCenterWidth, false);
	         centerHeight = computeHeight(getCenter(), prefCenterWidth, true);
	     } else {
	         leftHeight = computeHeight(getLeft(), -1, false);
	         rightHeight = computeHeight(getRight(), -1, false);
	         centerHeight = computeHeight(getCenter(), -1, true);
	     }
	     final Insets margin = getInsets();
	     final double middleHeight = Math.max(
	             centerHeight,
	             Math.max(leftHeight, rightHeight));
	     // The parts stack vertically: top, the tallest of the middle row, bottom, plus insets.
	     // Example: top 30, bottom 20, center 100 and left 120 give 170 plus the top and bottom
	     // insets.
	     return margin.getTop() + top + middleHeight + bottom + margin.getBottom();
	 }
	 
	 /**
	  * Computes the minimum width from the side and center nodes and the insets.
	  */
	 @Override
	 public double computeMinWidth(double height) {
		 Insets margin = getInsets();

	     // Same arrangement as computePrefWidth, but every part contributes its minimum width.
	     final double top = computeWidth(getTop(), height, false);
	     final double bottom = computeWidth(getBottom(), height, false);

	     final double leftWidth = computeWidth(getLeft(), -1, false);
	     final double rightWidth = computeWidth(getRight(), -1, false);

	     double centerWidth;

	     if (height != -1 && isOrientation(getCenter(),Orientation.HORIZONTAL)) {
	 		double prefLeftHeight = computeHeight(getLeft(), -1, false);
	 		double prefRightHeight = computeHeight(getRight(), -1, false);
	 		final double prefCenterHeight = Math.max(0.0,
	 				height - prefLeftHeight - prefRightHeight);
	         centerWidth = computeWidth(getCenter(), prefCenterHeight, false);
	     } else {
	         centerWidth = computeWidth(getCenter(), -1, false);
	     }

	     final double middleWidth = leftWidth + centerWidth + rightWidth;
	     return margin.getLeft() + Math.max(middleWidth, Math.max(top, bottom)) + margin.getRight();
	 }

	     /**
	      * Computes the minimum height from the side and center nodes and the insets.
	      */
	     @Override
	     public double computeMinHeight(double width) {
	         // Same arrangement as computePrefHeight, but every part, including the center,
	         // contributes its minimum height.
	         final double top = computeHeight(getTop(), -1, false);
	         final double bottom = computeHeight(getBottom(), -1, false);

	         double centerHeight;
			 double leftHeight, rightHeight;

	         if (width != -1
	                 && (isOrientation(getLeft(), Orientation.VERTICAL) ||
	                 		isOrientation(getRight(), Orientation.VERTICAL) ||
	                 		isOrientation(getCenter(), Orientation.VERTICAL))){
	             final double topPref = computeWidth(getTop(),-1, false);
	             final double bottomPref = computeWidth(getBottom(), -1, false);

	             final double prefCenterWidth =
	                     Math.max(0,  width - topPref - bottomPref);
				leftHeight = computeHeight(getLeft(), prefCenterWidth, false);
				rightHeight = computeHeight(getRight(), prefCenterWidth, false);
				centerHeight = computeHeight(getCenter(), prefCenterWidth,
						false);
	         } else {
				leftHeight = computeHeight(getLeft(), -1, false);
				rightHeight = computeHeight(getRight(), -1, false);
				centerHeight = computeHeight(getCenter(), -1, false);
	         }
			final Insets margin = getInsets();
			final double middleHeight = Math
					.max(centerHeight, Math.max(leftHeight, rightHeight));
			return margin.getTop() + top + middleHeight + bottom + margin.getBottom();
	     }
}
