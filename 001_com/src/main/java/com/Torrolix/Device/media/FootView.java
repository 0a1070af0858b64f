/*
 * Footer row for a list. It inflates a layout holding a short and a long footer view. showShort
 * and showLong make one of them visible and remove the other from layout, while hideView removes
 * both. The row is made non-focusable.
 */
package com.Torrolix.Device.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.Torrolix.MultiScreen3.R;

public class FootView extends LinearLayout {
	private View view_long;
	private View view_short;

	public FootView(Context context) {
		super(context);
		initView();
	}

	public FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_foot,this);
		view_short = findViewById(R.id.foot_short);
		view_long = findViewById(R.id.foot_long);
		setFocusable(false);
	}
	public void showShort(){
		view_short.setVisibility(View.VISIBLE);
		view_long.setVisibility(View.GONE);
	}
	public void showLong(){
		view_long.setVisibility(View.VISIBLE);
		view_short.setVisibility(View.GONE);
	}
	public void hideView(){
		view_long.setVisibility(View.GONE);
		view_short.setVisibility(View.GONE);
	}
}
