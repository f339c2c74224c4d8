/*
 * Shows the coupon shop list: loadData fetches every shop once into the shared
 * CouponLoadMoreRefreshInfo, then category taps, pull-to-refresh, region picks and language
 * changes all go through setGroupingCurrentArray. That method puts the chosen group and region on
 * the info object and asks mRefreshData to refresh. Its refreshCompleted callback copies the
 * info's coupon list into mShopList, the adapter's backing list, and switches between the list and
 * the empty view. The activity also prompts for GPS and location permission, shows a once-a-day
 * banner popup and confirms before exiting.
 */
package com.d2.tripnbuy.coupon.coupon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.coupon.component.CouponListAdapter;
import com.d2.tripnbuy.coupon.coupon.component.SearchCouponDialog;
import com.d2.tripnbuy.coupon.data.RefreshData;
import com.d2.tripnbuy.coupon.data.loader.CouponLoadMoreRefreshInfo;
import com.d2.tripnbuy.coupon.data.loader.RefreshDataCoupon;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.ShopResponse;
import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.d2.tripnbuy.coupon.networking.response.data.RegionData;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.LogTracking;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.BannerDialog;
import com.d2.tripnbuy.coupon.widget.CategoryLayout;
import com.d2.tripnbuy.coupon.widget.RegionDialog;
import com.d2.tripnbuy.coupon.widget.component.QuickReturn;
import com.d2.tripnbuy.coupon.widget.component.RegionDialogListener;
import com.d2.tripnbuy.coupon.widget.refresh.CustomSwipeRefreshLayout;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 쿠폰가 나타나는 리스트 액티비티
 */
public class CouponListActivity extends BaseActivity implements RegionDialogListener {

    /**
     * Log tag, used here when logging the banner read from the intent.
     */
    private final static String TAG = CouponListActivity.class.getSimpleName();

    private DrawerLayout mMenuDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    private TextView mSearchView = null;
    private LinearLayout mEmptyView = null;
    private TextView mEmptyText = null;

    private CategoryLayout mCategoryLayout = null;
    private ListView mListView = null;
    private CouponListAdapter mAdapter = null;
    /**
     * Same list instance the adapter and the search dialog were given; it is only cleared and
     * refilled, never reassigned, so both keep seeing current data.
     */
    private ArrayList<ShopData> mShopList = null;

    /**
     * Region chosen in the region dialog; null means none, which is sent as region 0.
     */
    private RegionData mRegion = null;
    /**
     * Index of the selected category button, starting at 0; refresh, region changes and initial
     * loading all reuse it.
     */
    private int mCurrentButtonIndex = 0;
    /**
     * Built lazily on the first region button tap and reused afterwards.
     */
    private RegionDialog mRegionDialog = null;

    private CustomSwipeRefreshLayout mSwipeRefreshLayout = null;
    private CouponLoadMoreRefreshInfo mCouponLoadMoreRefreshInfo = null;
    private RefreshData mRefreshData = null;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int GPS_ENABLE_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list_activity_layout);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GPS is started on every resume; it is stopped only on confirmed exit or when the
        // permission is denied.
        GpsInfo.getInstance(getApplicationContext()).startGps();
    }

    @Override
    protected void initialize() {
        // Every view and the refresh objects are set up before loadData, because its response
        // handler and refreshCompleted use mCouponLoadMoreRefreshInfo, mAdapter, mEmptyView and
        // mSwipeRefreshLayout.
        super.initialize();

        setTitleImage(R.drawable.title_coupon);
        initMenu();
        initCategory();
        initListView();
        initEmptyLayout();
        initSwipeRefreshView();

        loadData();
        refreshSideMenu();

        //배너 팝업창 생성
        makeBanner();

        //로그 트렉킹 session start
        LogTracking.sendUserInfo(getApplicationContext());

        //GPS 체크 및 알림메세지 (최초실행시 GPS ON/OFF에 따라 다름)
        final boolean isFirstExcute = Config.isFirstExcute(getApplicationContext(), true);
        // On first run the same usage alert appears whether GPS is on or off, and the flag is
        // cleared, so it appears once; later runs warn only when the GPS provider is disabled.
        String msg = String.format(getString(R.string.msg_gps_use_alert), getString(R.string.app_name));
        if(isFirstExcute && !isGPSEnable()) {
            showGPSPopUpMessage(msg);
            Config.setFirstExcute(getApplicationContext(), false);
        } else if(isFirstExcute && isGPSEnable()) {
            showGPSPopUpMessage(msg);
            Config.setFirstExcute(getApplicationContext(), false);
        } else if(!isGPSEnable()) {
            showGPSPopUpMessage(getString(R.string.msg_gps_off));
        }
    }

    /**
     * Side Menu UI 세팅 함수
     */
    private void initMenu() {
        mMenuDrawer  = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
        initMenuButton(mMenuDrawer,mMenuLayout,mMenuWebView);
    }

    /**
     * 카테고리 UI 세팅 함수
     */
    private void initCategory() {
        mCategoryLayout = (CategoryLayout) findViewById(R.id.category_layout);
        String[] menu = getResources().getStringArray(R.array.category_list);
        CategoryLayout.CategoryMenu categoryMenu = mCategoryLayout.getCategoryMenu(menu);
        // The grouping buttons are built from the category_list string array; their indexes are
        // what menuClick receives.
        mCategoryLayout.makeGroupingMenuButton(this, categoryMenu);

        mCategoryLayout.setCurrentLocationButtonEnable(true);
        mCategoryLayout.setMenuListener(new CategoryLayout.CategoryMenuListener() {
            @Override
            public void menuClick(int index) {

                // Index -1 stands for the region button rather than a category.
                if(index == -1) {
                    //Region 버튼
                    if(mRegionDialog == null) {
                        mRegionDialog = new RegionDialog(CouponListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, mCategoryLayout.getGroupingMenuWidth(), mCategoryLayout.getGroupingMenuHeight(), CouponListActivity.this);
                    }
                    // Prevents showing the reused dialog a second time while it is already open.
                    if(!mRegionDialog.isShowing()) {
                        mRegionDialog.show();
                    }
                } else {
                    // Tapping the already selected category does nothing; otherwise the list is
                    // emptied at once and the progress dialog stays up until refreshCompleted
                    // dismisses it.
                    if(mCurrentButtonIndex != index) {
                        //index != -1 : 그룹핑 해당 버튼
                        mCurrentButtonIndex = index;
                        Util.showProgressDialog(CouponListActivity.this);
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        setGroupingCurrentArray(mCurrentButtonIndex);
                    }
                }
            }
        });
    }

    /**
     * 쿠폰 list의 UI 세팅 및 클릭 이벤트
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.listview);
        mShopList = new ArrayList<>();

        //어댑터 세팅
        mAdapter = new CouponListAdapter(this, R.layout.coupon_list_item_layout, mShopList);
        // The header is added before setAdapter, since older ListView versions reject headers
        // added afterwards; it shifts item positions by the header count.
        mListView.addHeaderView(makeSearchView());//서치바 삽입
        mListView.setAdapter(mAdapter);

        //쿠폰 아템 클릭 이벤트
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //네트워크 체크
                if(!Util.isNetworkState(getApplicationContext())) {
                    Util.showPopUpMessage(CouponListActivity.this, getString(R.string.msg_network_not_connected));
                } else {
                    // Converts the ListView position to an mShopList index; with one header,
                    // tapping position 3 opens mShopList entry 2.
                    position -= mListView.getHeaderViewsCount();
                    // A tap on the header itself gives -1 here and opens no shop.
                    if(position < 0) {
                        return;
                    }
                    ShopData shopData = mShopList.get(position);
                    // Shops without a list image are not clickable into detail.
                    if(shopData.getListImage() != null) {
                        Intent intent = new Intent(getApplicationContext(), CouponDetailActivity.class);
                        intent.putExtra("detailUrl", shopData.getDetailUrl());
                        // poiId is passed as a String, while shop_id is passed in its own type.
                        intent.putExtra("poiId", String.valueOf(shopData.getPoiId() ) );
                        intent.putExtra("shop_id", shopData.getShopId()  );
                        intent.putParcelableArrayListExtra("tour_list",shopData.getPoiDataList());
                        startActivity(intent);
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused during fling or touch scroll and resumed once the list
                // stops, keeping scrolling smooth.
                if (scrollState != SCROLL_STATE_IDLE) {
                    //Pause glide requests
                    Glide.with(CouponListActivity.this).pauseRequests();
                } else {
                    //Resume requests
                    Glide.with(CouponListActivity.this).resumeRequests();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

        });

        //스크롤 데이터 로딩 정보 생성
        mCouponLoadMoreRefreshInfo = new CouponLoadMoreRefreshInfo();
        // The refresher shares mCouponLoadMoreRefreshInfo with this activity; group and region are
        // set on it before each refresh, and its coupon list is read back on completion.
        mRefreshData = new RefreshDataCoupon(getApplicationContext(), mCouponLoadMoreRefreshInfo);
        mRefreshData.setListener(new RefreshData.RefreshListener() {
            @Override
            public void refreshCompleted() {
                // Contents are replaced in place so the adapter, which holds this same list, picks
                // them up on notifyDataSetChanged.
                mShopList.clear();
                mShopList.addAll(mCouponLoadMoreRefreshInfo.getCouponList());
                // An empty result hides the whole ListView, search header included, and shows the
                // empty layout instead.
                if(mShopList.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                // Ends both the pull-to-refresh spinner and any progress dialog, whichever of them
                // started this refresh.
                mSwipeRefreshLayout.onRefreshingComplete();
                Util.dismissProgressDialog();
            }
        });
    }

    /**
     * 쿠폰이 없을 때의 텍스트 UI 세팅
     */
    private void initEmptyLayout() {
        mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
    }

    /**
     * 스와잊 작동 정의
     */
    private void initSwipeRefreshView() {
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads with the current category and region; the spinner stops in
                // refreshCompleted.
                setGroupingCurrentArray(mCurrentButtonIndex);
            }
        });
    }

    /**
     * 탑 이동 버튼 생성
     */
    private void initTopButtonView() {
        ImageButton topButton = (ImageButton) findViewById(R.id.top_button);
        topButton.setVisibility(View.VISIBLE);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GINGERBREAD_MR1 is API 10, so smoothScrollToPositionFromTop is used only from
                // API 11, where it exists; older versions fall back to smoothScrollToPosition.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
                    mListView.smoothScrollToPositionFromTop(0, 0);
                }else{
                    mListView.smoothScrollToPosition(0);
                }
            }
        });

        new QuickReturn(mListView, topButton);
    }

    /**
     * 쿠폰 데이터 로드
     */
    private void loadData() {
        Util.showProgressDialog(this);
        // Fetches the full shop list; grouping and region selection then work on this stored list
        // without another request.
        HttpManager.getInstance().shopList(getApplicationContext(), RequestType.EACH, new JsonResponse() {
            @Override
            public void onCompleted(RequestToJson json) {
                ShopResponse shopResponse = null;
                // Only a 200 response with a deserialized body stores the list and starts
                // grouping, which later dismisses the progress dialog in refreshCompleted.
                if(json != null && json.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    shopResponse = (ShopResponse) json.getDeserializeObject();
                    if(shopResponse != null) {
                        mCouponLoadMoreRefreshInfo.setShopTotalList(shopResponse.getResponse());
                        setGroupingCurrentArray(mCurrentButtonIndex);
                    }
                }
                // A failed request fills nothing, so no refresh ends the progress dialog
                if(shopResponse == null) {
                    Util.dismissProgressDialog();
                }
            }

        });
    }

    /**
     * 스크롤 로드 데이터 세팅
     * @param group
     */
    private void loadData(String group) {
        // With no region chosen, 0 is sent as the region value.
        int region = (mRegion == null) ? 0 : mRegion.getValue();
        mCouponLoadMoreRefreshInfo.setGroup(group);
        mCouponLoadMoreRefreshInfo.setRegion(region);
        // Results arrive asynchronously through the refreshCompleted listener set in initListView.
        mRefreshData.refreshData();
    }

    /**
     * 그룹 분류 작업을 해주는 함수
     * @param arrayIndex
     */
    private void setGroupingCurrentArray(int arrayIndex) {
        // Maps the button index to the group name the refresher works on.
        String groupName = mCategoryLayout.getGroupName(arrayIndex);
        loadData(groupName);
    }

    /**
     * 서치바 생성과 서치바 클릭 이벤트
     * @return
     */
    private View makeSearchView() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_image_layout, null);
        ImageButton search = (ImageButton) view.findViewById(R.id.search_button);
        mSearchView = (TextView) view.findViewById(R.id.search_text_view);
        mSearchView.setText(getString(R.string.search_text));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mShopList != null) {
                    // The dialog receives the currently displayed list and the active group, so
                    // the search covers what the list is showing.
                    SearchCouponDialog dialog = new SearchCouponDialog(CouponListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, mShopList, mCouponLoadMoreRefreshInfo.getGroup());
                    dialog.show();
                }
            }
        });
        return view;
    }

    /**
     * Back 버튼 동작 함수 정의
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open side menu; only when it is closed does it offer to exit.
        if(mMenuDrawer.isDrawerOpen(mMenuLayout)) {
            mMenuDrawer.closeDrawer(mMenuLayout);
        } else {
            Util.showConfirmPopUpMessage(CouponListActivity.this, getString(R.string.msg_exit), getString(R.string.msg_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // GPS is stopped before the task is moved back and the process is ended with
                    // System.exit.
                    GpsInfo.getInstance(getApplicationContext()).stopGps();
                    moveTaskToBack(true);
                    System.exit(0);
                }
            }, getString(R.string.msg_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        }
    }

    /**
     * GPS 켜짐, 꺼짐 여부 확인
     * @return true : on, false : off
     */
    private boolean isGPSEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, not network location.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GPS 알림 메세지 팝업
     * @param msg 메세지
     */
    private void showGPSPopUpMessage(String msg) {
        // From Android 6 location permissions are granted at runtime, so confirming the popup
        // requests them; earlier versions only show the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Util.showConfirmPopUpMessage(CouponListActivity.this, msg, getString(R.string.msg_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(CouponListActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}, GPS_ENABLE_REQUEST);
                }
            }, getString(R.string.msg_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        } else {
            // No permission request is made on older versions.
            Util.showPopUpMessage(CouponListActivity.this, msg);
        }
    }

    /**
     * Intent에서 Banner 받아와서 팝업배너 생성
     */
    private void makeBanner() {
        Intent intent = getIntent();
        BannerData bannerData;

        if(intent != null) {
            bannerData = intent.getParcelableExtra("banner");
            D2Log.i(TAG, "banner : " + bannerData);
            if (bannerData != null) {
                // The popup needs both the banner's own on flag and the daily check in
                // isShowADPopup.
                if(bannerData.isOn() && isShowADPopup()) {
                    //full popup
                    BannerDialog dialog = new BannerDialog(CouponListActivity.this, android.R.style.Theme_Translucent_NoTitleBar, bannerData);
                    dialog.show();

                }
            }
        }
    }

    /**
     * 광고의 하루 팝업 여부를 구분하는 함수
     * @return true : show, false : not show
     */
    private boolean isShowADPopup() {
        // Defaults to showing; only a stored date of today or later suppresses it.
        boolean result = true;
        String fullPopupBannerDate = Config.getFullPopupBannerDate(getApplicationContext(), "");
        // Fixed-width yyyyMMdd digits make string order match date order, so compareTo works as a
        // date comparison in the device's default time zone.
        String todayDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

        // An empty stored date means no suppression is recorded, so the popup shows.
        if(!"".equals(fullPopupBannerDate)) {
            // A stored date before today is cleared and the popup shows; a date equal to today or
            // later keeps it hidden.
            if(fullPopupBannerDate.compareTo(todayDate) < 0) {
                // fullpopupDate < todayDate
                Config.setFullPopupBannerDate(getApplicationContext(), "");
            } else {
                // fullpopupDate >= todayDate
                result = false;
            }
        }
        return result;
    }

    @Override
    public void languageChanged() {
        super.languageChanged();

        // The full list is fetched again after the language change, resetting data that was loaded
        // in the previous language.
        mCategoryLayout.invalidate();
        loadData();

        // Texts set in code are not updated by the resource change, so they are reassigned here.
        mSearchView.setText(getString(R.string.search_text));
        mEmptyText.setText(getString(R.string.search_no_data_text));

        if(mRegionDialog != null) {
            // Only an already created region dialog reloads its region list; a new one is built on
            // the next tap.
            mRegionDialog.requestRegionList();
        }
    }

    /**
     * 지역 클릭시 작동하는 인터페이스
     * @param region 지역 정보
     */
    @Override
    public void regionClick(RegionData region) {
        // A null region means the selection was cleared, so the region button is shown unselected
        // and region 0 is used.
        if(region == null) {
            mCategoryLayout.setCurrentButtonSelected(false);
        } else {
            mCategoryLayout.setCurrentButtonSelected(true);
        }

        mRegion = region;
        // Reloads the current category with the new region.
        setGroupingCurrentArray(mCurrentButtonIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case GPS_ENABLE_REQUEST:
                // Only the first result, fine location, decides whether GPS is started or stopped.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GpsInfo.getInstance(getApplicationContext()).startGps();
                } else {
                    GpsInfo.getInstance(getApplicationContext()).stopGps();
                }
                break;
        }
    }
}
