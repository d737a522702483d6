package com.gardetro.fcamera;

/**
 * The custom views' attribute arrays, as aapt generates them from res/values/attrs.xml.
 */
public final class ViewAttrs {
    public static final class Styleable {
        public static final int[] MoreItem = R.styleable.MoreItem;
        public static final int[] PriceItem = R.styleable.PriceItem;
    }
}
