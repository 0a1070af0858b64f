package com.Torrolix.Home;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * The Home menu: a Gallery drawn as a cover flow. Each item turns about its vertical axis and
 * moves back the farther it stands from the centre, so the selected item faces the user.
 */
public class GalleryFlow extends Gallery {

	private static final float MAX_ROTATION_ANGLE = 60f;
	private static final float MAX_ZOOM = 120f;
	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childWidth = child.getWidth();
		int childHeight = child.getHeight();
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + childWidth / 2;
		// -1..1: how far, in item widths, the item stands left (+) or right (-) of the centre
		float offset = 0f;
		if (childWidth != 0) {
			offset = Math.max(-1f, Math.min(1f, (float) (center - childCenter) / childWidth));
		}

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0f, 0f, Math.abs(offset) * MAX_ZOOM);
		mCamera.rotateY(offset * MAX_ROTATION_ANGLE);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
		matrix.postTranslate(childWidth / 2f, childHeight / 2f);
		return true;
	}
}
