/*
 * A LinearLayout that fills itself from a layout resource: inflate2 inflates the given layout id
 * and attaches the result directly as this view's children.
 */
package com.fenberen.free.appmusic.mygd;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class InflatedLinearLayout extends LinearLayout{

	public InflatedLinearLayout(Context context) {
		super(context);
	}

	public void inflate2(Context context, int id){
	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(id, this, true);
	}

}
