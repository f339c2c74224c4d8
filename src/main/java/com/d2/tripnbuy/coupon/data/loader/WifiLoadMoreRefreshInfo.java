/*
 * Holds the Wi-Fi list that RefreshDataWifi fills and LoadMoreDataWifi slices into pages, along
 * with the current page number and the page size derived from the list length.
 */
package com.d2.tripnbuy.coupon.data.loader;

import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import java.util.ArrayList;
import java.util.List;

public class WifiLoadMoreRefreshInfo {
    /**
     * The page size used once the list has at least this many entries.
     */
    private final int DEFAULT_COUNT = 15;

    private int mDefaultListCount = DEFAULT_COUNT;

    private int page = 0;
    private int totalPage = 0;

    private List<WifiData> totalList = new ArrayList<WifiData>();

    public WifiLoadMoreRefreshInfo() {
        super();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Recomputes both the page size and the page count from the current list length. For example,
     * 40 entries give a size of 15 and 2 pages, and 10 entries give a size of 10 and 1 page. On an
     * empty list the exception is caught and the previously stored page count is returned.
     */
    public int getTotalPage() {
        try {
            // A short list is one page; the page size comes back once the list grows
            if (getTotalList().size() < DEFAULT_COUNT) {
                mDefaultListCount = getTotalList().size();
            } else {
                mDefaultListCount = DEFAULT_COUNT;
            }

            // Division by zero when the list is empty
            totalPage = getTotalList().size() / mDefaultListCount;
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        return totalPage;
    }

    /**
     * Valid only after getTotalPage has run against the current list.
     */
    public int getDefaultListCount() {
        return mDefaultListCount;
    }

    public synchronized List<WifiData> getTotalList() {
        return totalList;
    }
}
