package com.fenvotra.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the top of an image, scaled to the width of the view
 */
public class ImageViewTopCrop extends ImageView {
    public ImageViewTopCrop(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTopCrop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Scales the image to the view width and pins its top left corner, so any extra height is cut
     * at the bottom.
     */
    private void applyTopCropMatrix() {
        if (getDrawable() != null) {
            // Vertical scale factor is set to match that of horizontal scaling
            final float scaleFactor = (float) getWidth() / getDrawable().getIntrinsicWidth();
            // Aligns top (keep the aspect ratio and scale to fit the view width)
            Matrix mat = new Matrix();
            // Equal factors keep the aspect ratio; a 540 px wide image in a 1080 px view scales by
            // 2.0 in both directions.
            mat.setScale(scaleFactor, scaleFactor, 0, 0);
            setImageMatrix(mat);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The view width can change here, so the matrix is rebuilt. Before layout the width is 0
        // and the scale is 0.
        final boolean changed = super.setFrame(l, t, r, b);
        applyTopCropMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new drawable has its own intrinsic width, so the scale is recomputed.
        super.setImageDrawable(drawable);
        applyTopCropMatrix();
    }
}
