package com.veldania.appbible.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The download/install/run button of the list rows; its text is the state the click listeners
 * read.
 */
public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
