/*
 * Shows a paged list of notices fetched from the server, with a side menu drawer, pull-to-refresh
 * and load-more paging. Refresh, load-more and language changes all set mPage and call
 * requestNoticeData, and the shared callback reads the isRefreshing and isLoadMore flags to decide
 * whether to clear the list before appending and which spinner to stop. mNoticeList is the list
 * the adapter was built on, so it is changed in place and followed by notifyDataSetChanged.
 */
package com.d2.tripnbuy.coupon.notice;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.BaseWebViewClient;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.NoticeListResponse;
import com.d2.tripnbuy.coupon.networking.response.data.NoticeData;
import com.d2.tripnbuy.coupon.notice.component.NoticeListAdapter;
import com.d2.tripnbuy.coupon.util.LogTracking;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.LoadMoreListView;
import com.d2.tripnbuy.coupon.widget.refresh.CustomSwipeRefreshLayout;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class NoticeListActivity extends BaseActivity {

    private final String TAG = NoticeListActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    private CustomSwipeRefreshLayout mSwipeRefreshLayout = null;
    private LoadMoreListView mListView = null;
    private NoticeListAdapter mAdapter = null;
    private ArrayList<NoticeData> mNoticeList = null;

    /**
     * Set by the refresh and load-more listeners and cleared in the response callback once the
     * matching spinner is stopped.
     */
    private boolean isRefreshing = false;
    private boolean isLoadMore = false;

    /**
     * One-based page number sent with each request; load-more advances it, and refresh or a
     * language change resets it to 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_activity_layout);

        // initialize must run first, because the response callback appends to mNoticeList and
        // notifies mAdapter, both created in initListView.
        initialize();
        requestNoticeData();
        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();

        setTitleImage(R.drawable.title_notice);

        initMenu();
        initListView();
        initSwipeRefreshView();
    }

    private void initMenu() {
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
        initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    }

    private void initListView() {
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        mNoticeList = new ArrayList<NoticeData>();
        mAdapter = new NoticeListAdapter(this, R.layout.notice_list_item_layout, mNoticeList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions include header views, so the header count is subtracted; a tap on
                    // a header gives a negative value, which is clamped to the first notice.
                    // Exceptions, such as an index past the end of the list, are caught and
                    // printed.
                    int tempPosition = position - mListView.getHeaderViewsCount();

                    if (tempPosition < 0) {
                        tempPosition = 0;
                    }

                    NoticeData noticeData = mNoticeList.get(tempPosition);
                    // Notices whose gubun is "bbs", compared case-insensitively, also send a
                    // tracking event before the link is opened.
                    if ("bbs".equalsIgnoreCase(noticeData.getGubun())) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "bbs_main", "");
                    }
                    BaseWebViewClient baseWebViewClient = new BaseWebViewClient(NoticeListActivity.this);
                    baseWebViewClient.checkType(noticeData.getLink(), noticeData.getTarget(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the adapter as a lock around the flag and page changes; the page is
                // advanced before the request so it asks for the next page, and a failed load-more
                // steps it back in the callback.
                synchronized (mAdapter) {
                    isLoadMore = true;
                    mPage++;
                    requestNoticeData();
                }
            }
        });

        mListView.setLoadMoreEnable(true);
    }

    private void initSwipeRefreshView() {
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 with isRefreshing set makes the callback clear the old
                // notices before adding the first page.
                synchronized (mAdapter) {
                    isRefreshing = true;
                    mPage = 1;
                    requestNoticeData();
                }
            }
        });
    }

    /**
     * Asks for page mPage; on HTTP 200 with a parsed body, appends the returned notices, after
     * clearing on refresh, and refreshes the adapter, while a null notice list leaves the content
     * unchanged.
     */
    private void requestNoticeData() {
        HttpManager.getInstance().noticeList(getApplicationContext(), mPage, new JsonResponse() {
            @Override
            public void onCompleted(RequestToJson response) {
                if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    NoticeListResponse noticeListResponse = (NoticeListResponse) response.getDeserializeObject();
                    if (noticeListResponse != null) {
                        ArrayList<NoticeData> newContentList = noticeListResponse.getResponse();
                        if (newContentList != null) {
                            if (isRefreshing) {
                                mNoticeList.clear();
                            }
                            for (int i = 0; i < newContentList.size(); i++) {
                                mNoticeList.add(newContentList.get(i));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (isLoadMore) {
                    // The page that failed is asked for again by the next load-more
                    mPage--;
                }

                // These run for every response, including failures, so the spinner, the
                // load-more and the progress dialog always end.
                if (isRefreshing) {
                    mSwipeRefreshLayout.onRefreshingComplete();
                    isRefreshing = false;
                }

                if (isLoadMore) {
                    mListView.loadMoreCompleted();
                    isLoadMore = false;
                }
                Util.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu drawer first; only with the drawer closed does it leave the
        // activity.
        if (mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void languageChanged() {
        super.languageChanged();

        // Clears the list directly instead of setting isRefreshing, so the callback appends page 1
        // to an empty list and no refresh spinner is stopped; the adapter is only notified once a
        // successful response arrives.
        mNoticeList.clear();
        mPage = 1;
        requestNoticeData();
    }
}
