/*
 * Button that measures itself as a square whose side is the smaller of the two sizes the parent
 * offers.
 */
package com.belmerel.tools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SquareButton extends Button {


	public SquareButton(Context context) {
		super(context);
	}

	public SquareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Make the Button use the smallest dimension
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int dim = Math.min(width, height);

		// The spec modes are ignored, so a width of 300 and a height of 120 give 120 by 120, and a
		// size of 0 gives 0 by 0.
		setMeasuredDimension(dim, dim);
	}


}
