package com.d2.tripnbuy.coupon.widget.component;

import com.d2.tripnbuy.coupon.networking.response.data.RegionData;

/**
 * ClassName: RegionDialogListener
 * Function:  지역 선택 Dialog Listener.
 */
public interface RegionDialogListener {
    public void regionClick(RegionData region);
}
