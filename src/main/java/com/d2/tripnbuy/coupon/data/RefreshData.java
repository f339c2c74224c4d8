/*
 * Declares the contract for loaders that rebuild data in place and then signal a listener with no
 * payload.
 */
package com.d2.tripnbuy.coupon.data;

public abstract class RefreshData {

    public interface RefreshListener {
        public void refreshCompleted();
    }

    public abstract void setListener(RefreshListener listener);
    public abstract void refreshData();
}
