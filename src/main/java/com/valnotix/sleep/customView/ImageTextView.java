/*
 * A vertical, centred LinearLayout that shows an image above a text, configured from XML
 * attributes. The constructor creates both child views and then scans the attribute set.
 * setupViews applies the text, its colour and the image, and only then adds the two children. When
 * no attributes are given, the constructor returns before setupViews, so the children exist but
 * are never added to the layout.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ImageTextView extends LinearLayout {
    public ImageView imageView = null;
    public TextView textView = null;

    public int imageWidth;
    public int imageHeight;
    public int textColor;
    public int imageResId;
    public int textResId;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        if (imageView == null) {
            imageView = new ImageView(context);
        }
        if (textView == null) {
            textView = new TextView(context);
        }

        if (attrs == null) return;
        // Attributes are matched on their bare name, so any namespace matches. Every value is read
        // with getAttributeResourceValue and so must be a resource reference; anything else yields
        // the default 0.
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String typeValue = attrs.getAttributeName(i);
            switch (typeValue) {
                case "imageSrc":
                    imageResId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "imageTextContent":
                    textResId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "imageTextColor":
                    textColor = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "imageWidth":
                    imageWidth = attrs.getAttributeResourceValue(i, 0);
                    new StringBuilder().append("ImageTextView: ").append(imageWidth);
                    break;
                case "imageHeight":
                    imageHeight = attrs.getAttributeResourceValue(i, 0);
                    new StringBuilder().append("ImageTextView: ").append(imageWidth);
                    break;
                default:
                    break;
            }
        }
        setupViews();
    }

    private void setImgResource(int id) {
        if (id == 0) {
            imageView.setImageResource(0);
        } else {
            imageView.setImageResource(id);
        }
    }

    public void setText(int resId) {
        // 0 means no text was given.
        if (resId != 0) {
            textView.setText(resId);
        }
    }

    /**
     * Takes a colour resource id, not a colour value; 0, the default when imageTextColor is
     * missing, falls back to black.
     */
    public void setTextColor(int color) {
        if (color == 0) {
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * Configures the views before adding them, image first so it sits above the text. It can run
     * only once, since addView rejects a child that already has a parent.
     */
    public final void setupViews() {
        setText(textResId);
        textView.setGravity(Gravity.CENTER);
        setTextColor(textColor);
        setImgResource(imageResId);

        addView(imageView);
        addView(textView);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
