/*
 * A price card with tag, description, unit and price text, built from XML attributes. It switches
 * between two looks through setSelected. The selected look has larger text, a white price, the
 * price_bg background, layout weight 38 and the larger top margins. The plain look keeps the
 * border background, weight 31 and a wider tag margin. setPrice swaps only the price text.
 */
package com.gardetro.fcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetro.fcamera.R;
import com.gardetro.fcamera.util.DpSizes;

public class PriceItem extends LinearLayout {

	/**
	 * The tag margin is larger when unselected (24dp) than when selected (18dp); the price gets
	 * 8dp only when selected.
	 */
	private static final int selectedTagMargin = DpSizes.size18dp;
	private static final int unselectedTagMargin = DpSizes.size24dp;
	private static final int selectedPriceMargin = DpSizes.size8dp;

	private int tagTextRes;
	private int descTextRes;
	private int unitTextRes;
	private String priceText;

	private TextView tagView;
	private TextView descView;
	private TextView unitView;
	private TextView priceView;

	/**
	 * Starts false, matching the border background and XML text sizes set up by the constructor.
	 */
	private boolean selected;

	public PriceItem(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PriceItem, 0, 0);
		tagTextRes = a.getResourceId(R.styleable.PriceItem_tag, 0);
		descTextRes = a.getResourceId(R.styleable.PriceItem_desc, 0);
		unitTextRes = a.getResourceId(R.styleable.PriceItem_unit, 0);
		priceText = a.getString(R.styleable.PriceItem_price);
		a.recycle();

		LayoutInflater.from(getContext()).inflate(R.layout.item_price, this, true);
		setBackgroundResource(R.drawable.border);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		tagView = findViewById(R.id.tag);
		descView = findViewById(R.id.desc);
		unitView = findViewById(R.id.unit);
		priceView = findViewById(R.id.price);

		tagView.setText(tagTextRes);
		descView.setText(descTextRes);
		unitView.setText(unitTextRes);
		// priceText is a literal string attribute, while the other three are resource ids.
		priceView.setText(priceText);
	}

	public void setPrice(String price) {
		priceView.setText(price);
	}

	@Override
	public void setSelected(boolean selected) {
		// Only a change of state restyles anything, so repeated calls with the same value do
		// nothing. A first setSelected(false) also leaves the constructor's look unchanged.
		if (selected && !this.selected) {
			tagView.setTextSize(13);
			descView.setTextSize(13);
			unitView.setTextSize(12);
			priceView.setTextSize(36);
			priceView.setTextColor(Color.WHITE);
			// The casts need a LinearLayout parent for this card and LinearLayout.LayoutParams on
			// the tag and price views; otherwise they throw ClassCastException.
			setBackgroundResource(R.drawable.price_bg);
			((LayoutParams) getLayoutParams()).weight = 38;
			((LayoutParams) tagView.getLayoutParams()).topMargin = selectedTagMargin;
			((LayoutParams) priceView.getLayoutParams()).topMargin = selectedPriceMargin;
		} else if (!selected && this.selected) {
			// Text sizes are in sp. Selected uses 13/13/12/36 for tag, description, unit and
			// price; unselected uses 12/11/10/34.
			tagView.setTextSize(12);
			descView.setTextSize(11);
			unitView.setTextSize(10);
			priceView.setTextSize(34);
			priceView.setTextColor(getResources().getColor(R.color.price));
			setBackgroundResource(R.drawable.border);
			((LayoutParams) getLayoutParams()).weight = 31;
			((LayoutParams) tagView.getLayoutParams()).topMargin = unselectedTagMargin;
			((LayoutParams) priceView.getLayoutParams()).topMargin = 0;
		}

		this.selected = selected;
	}


}
