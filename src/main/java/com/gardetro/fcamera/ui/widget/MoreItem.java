/*
 * A horizontal row of icon, title and description, built from XML attributes. The constructor
 * reads three resource ids, inflates the row layout and fills its views once, and nothing changes
 * them afterwards.
 */
package com.gardetro.fcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetro.fcamera.R;

public class MoreItem extends LinearLayout {

	private int iconResId;
	private int titleResId;
	private int descResId;

	private ImageView icon;
	private TextView title;
	private TextView desc;

	public MoreItem(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Any attribute left out of the XML gives a resource id of 0.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MoreItem, 0, 0);
		iconResId = a.getResourceId(R.styleable.MoreItem_itemIcon, 0);
		titleResId = a.getResourceId(R.styleable.MoreItem_itemTitle, 0);
		descResId = a.getResourceId(R.styleable.MoreItem_desc, 0);
		a.recycle();

		// With attachToRoot set to true, the inflated children become children of this
		// LinearLayout, which is why the findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.item_more, this, true);
		setBackgroundResource(R.drawable.item_bg);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		icon = findViewById(R.id.icon);
		title = findViewById(R.id.title);
		desc = findViewById(R.id.desc);

		icon.setImageResource(iconResId);
		title.setText(titleResId);
		desc.setText(descResId);
	}
}
