/*
 * Enumerates the kinds of detected devices, each carrying an icon resource, a label resource and a
 * numeric rank.
 */
package com.gardetro.fcamera.data;

import com.gardetro.fcamera.R;

public enum DeviceType {

    router(R.drawable.ic_result_router, R.string.detect_result_router, 5),
    terminal(R.drawable.ic_result_terminal, R.string.detect_result_terminal, 1),
    phone(R.drawable.ic_result_phone, R.string.detect_result_phone, 2),

    wifi_mine(R.drawable.ic_result_wifi, R.string.detect_result_wifi_mine, 3),
    wifi_nearby(R.drawable.ic_result_wifi, R.string.detect_result_wifi_nearby, 4);

    public int iconRes;
    public int labelRes;
    /**
     * Rank differs from declaration order: terminal 1, phone 2, wifi_mine 3, wifi_nearby 4, router
     * 5.
     */
    public int order;

    DeviceType(int iconRes, int labelRes, int order) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.order = order;
    }
}
