/*
 * Shows one or more curation pages in a swipeable pager, with a side-menu drawer and web-bridge
 * callbacks for paging. onCreate builds the empty pager first, then fills its shared list. The
 * list comes from the server when a curation_index extra is given, or from a single CurationData
 * extra otherwise. The type taken from the loaded items decides which tracking event is sent when
 * the first page loads and when pages are selected. goPrevPage and goNextPage move the pager one
 * page from the index that onPageSelected keeps.
 */
package com.d2.tripnbuy.coupon.curation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.WebBridgeListener;
import com.d2.tripnbuy.coupon.curation.component.CurationPagerAdapter;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.CurationListResponse;
import com.d2.tripnbuy.coupon.networking.response.data.CurationData;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.LogTracking;
import com.d2.tripnbuy.coupon.util.Util;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class CurationActivity extends BaseActivity implements WebBridgeListener {
    private static final String TAG = CurationActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;
    /**
     * Shared by the pager adapter and the page callbacks. Items are only added to it, and then the
     * adapter is notified.
     */
    private ArrayList<CurationData> mCurationList = null;
    private ViewPager mPager = null;
    private CurationPagerAdapter mAdapter = null;

    private String mCurationIndex = "";
    /**
     * The page now shown. onPageSelected keeps it in step, and goPrevPage and goNextPage change
     * it.
     */
    private int mCurrentIndex = 0;
    /**
     * Set to "curation", "wishcard" or "bbs" from the server list's items. It stays empty in the
     * single-item path and when no item matches, and then no tracking events are sent.
     */
    private String mType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_detail_activity_layout);


        // initialize runs before the intent is read because both branches below add to
        // mCurationList and notify mAdapter, which it creates.
        initialize();

        Intent intent = getIntent();

        mCurationIndex = intent.getStringExtra("curation_index");
        D2Log.i(TAG, "curation index :" + mCurationIndex);


        // Without a usable index, the activity falls back to a CurationData passed in the intent
        // and shows it as the only page. With neither, it finishes and returns before
        // refreshSideMenu.
        if (mCurationIndex == null || mCurationIndex.isEmpty()) {
            D2Log.i(TAG, "wrong curation index");

            CurationData curation = intent.getParcelableExtra("curation_data");

            if (curation == null) {
                D2Log.i(TAG, "wrong curation data");
                finish();
                return;
            }

            mCurationList.add(curation);
            mAdapter.notifyDataSetChanged();
        } else {
            HttpManager.getInstance().curationList(getApplicationContext(), mCurationIndex, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {
                    // A null result or any non-200 status leaves the pager empty. The progress
                    // dialog is still dismissed below.
                    if (requestToJson != null && requestToJson.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        CurationListResponse response = (CurationListResponse) requestToJson.getDeserializeObject();

                        if (response != null) {
                            ArrayList<CurationData> list = response.getList();

                            if (list != null) {
                                for (CurationData curation : list) {
                                    // Each recognized gubun overwrites mType, so the last one
                                    // wins: items tagged curation then bbs leave mType as "bbs".
                                    // Items with any other gubun are still added but leave mType
                                    // unchanged.
                                    if ("curation".equalsIgnoreCase(curation.getGubun())) {
                                        mType = "curation";
                                    } else if ("wishcard".equalsIgnoreCase(curation.getGubun())) {
                                        mType = "wishcard";
                                    } else if ("bbs".equalsIgnoreCase(curation.getGubun())) {
                                        mType = "bbs";
                                    }

                                    mCurationList.add(curation);
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                            // The offscreen limit equals the page count, so every page stays
                            // created while swiping instead of being rebuilt.
                            mPager.setOffscreenPageLimit(mCurationList.size());

                            if ("curation".equalsIgnoreCase(mType)) {
                                LogTracking.sendMenuTrackingInfo(getApplicationContext(), "curation_main", String.valueOf(mCurationIndex));
                            } else if ("wishcard".equalsIgnoreCase(mType)) {
                                LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wishcard_main", String.valueOf(mCurationIndex));
                            } else if ("bbs".equalsIgnoreCase(mType)) {
                                LogTracking.sendMenuTrackingInfo(getApplicationContext(), "bbs_main", String.valueOf(mCurationIndex));
                            }
                        }
                    }

                    Util.dismissProgressDialog();
                }
            });
        }

        // Runs right after the request is sent, not after the response arrives.
        refreshSideMenu();
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitleImage(R.drawable.title_jitong);

        initMenu();
        initViewPager();
    }

    private void initMenu() {
        mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);
    }

    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mCurationList = new ArrayList<>();

        mAdapter = new CurationPagerAdapter(this, mCurationList, this);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the selected page keeps goPrevPage and goNextPage stepping from what
                // the user sees, including after a manual swipe.
                mCurrentIndex = position;
                CurationData curation = mCurationList.get(position);


                // Page 0 is tracked as the "_main" event keyed by the curation index. Any later
                // page is tracked as "_detail", keyed by that page's own id.
                if (position == 0) {
                    if ("curation".equalsIgnoreCase(mType)) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "curation_main", String.valueOf(mCurationIndex));
                    } else if ("wishcard".equalsIgnoreCase(mType)) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wishcard_main", String.valueOf(mCurationIndex));
                    } else if ("bbs".equalsIgnoreCase(mType)) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "bbs_main", String.valueOf(mCurationIndex));
                    }
                } else {
                    if ("curation".equalsIgnoreCase(mType)) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "curation_detail", String.valueOf(curation.getId()));
                    } else if ("wishcard".equalsIgnoreCase(mType)) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wishcard_detail", String.valueOf(curation.getId()));
                    } else if ("bbs".equalsIgnoreCase(mType)) {
                        LogTracking.sendMenuTrackingInfo(getApplicationContext(), "bbs_detail", String.valueOf(curation.getId()));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void languageChanged() {
        super.languageChanged();
        // After the base class handles the change, the pager adapter is notified so its pages can
        // refresh.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void goMap() {

    }

    @Override
    public void goMap_poi(String poiId) {

    }

    @Override
    public void goMapSubWay(String code, String frcode) {

    }

    @Override
    public void goShopInfo() {

    }

    @Override
    public void goPrevPage() {
        // Clamped at 0: on the first page the index goes to -1 and back to 0, so the pager stays
        // put.
        mCurrentIndex--;

        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }

        // The Runnable reads mCurrentIndex when it runs, 200 ms later. Posting through the pager
        // puts setCurrentItem on the UI thread's queue, whatever thread calls this.
        mPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPager.setCurrentItem(mCurrentIndex);
            }
        }, 200);

    }

    @Override
    public void goNextPage() {
        mCurrentIndex++;

        // Clamped to the last page: with 3 pages at index 2, the index goes to 3 and back to 2.
        if (mCurrentIndex > mCurationList.size() - 1) {
            mCurrentIndex = mCurationList.size() - 1;
        }

        mPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPager.setCurrentItem(mCurrentIndex);
            }
        }, 200);

    }
}
