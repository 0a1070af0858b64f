package com.Torrolix.IntelligentControl.activity;

import android.graphics.PointF;

/**
 * A point with float coordinates, as the touch screens keep finger positions. The public x and y
 * come from PointF.
 */
public class floatPoint extends PointF {

	public floatPoint() {
		super();
	}

	public floatPoint(float x, float y) {
		super(x, y);
	}
}
