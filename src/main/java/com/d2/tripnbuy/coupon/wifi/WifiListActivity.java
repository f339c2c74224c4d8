/*
 * Shows a pull-to-refresh, load-more list of free Wi-Fi spots, with a side menu and a map button.
 * One WifiLoadMoreRefreshInfo holds the page number and total list, and both loaders share it. A
 * refresh resets it to page 0; when the refresh loader reports completion, the page is advanced,
 * the visible list is emptied and a load-more is fired. Rows therefore reach the screen only
 * through the load-more callback, which appends them to the list backing the adapter. Creation,
 * swipe-refresh and a language change all start this same cycle, while scrolling to the end adds
 * one page at a time.
 */
package com.d2.tripnbuy.coupon.wifi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseActivity;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.data.LoadMoreData;
import com.d2.tripnbuy.coupon.data.RefreshData;
import com.d2.tripnbuy.coupon.data.loader.LoadMoreDataWifi;
import com.d2.tripnbuy.coupon.data.loader.RefreshDataWifi;
import com.d2.tripnbuy.coupon.data.loader.WifiLoadMoreRefreshInfo;
import com.d2.tripnbuy.coupon.map.WifiListMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.util.LogTracking;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.LoadMoreListView;
import com.d2.tripnbuy.coupon.widget.component.QuickReturn;
import com.d2.tripnbuy.coupon.widget.refresh.CustomSwipeRefreshLayout;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;
import com.d2.tripnbuy.coupon.wifi.component.WifiListAdapter;

import java.util.ArrayList;

/**
 * 
 * @category <p>
 *           免费wifi 列表显示 Activity
 *           </p>
 */
public class WifiListActivity extends BaseActivity
{
   /****************************** 全局变量 start ********************************/

   /**
    * TAG
    */
   private String TAG = WifiListActivity.class.getSimpleName();

   /**
    * title image
    */
   private ImageView           mTitleImageView            = null;

   /**
    * 地图按钮 控件
    */
   private ImageButton         mMapButton                 = null;

   /**
    * 设置按钮 控件
    */
   private ImageButton         mMenuButton                = null;

   /**
    * menu Drawer
    */
   private DrawerLayout        mMenuDrawer                = null;

   /**
    * menu webview
    */
   private WebView             mMenuWebView               = null;

   /**
    * menu layout
    */
   private LinearLayout        mMenuLayout                = null;

   /**
    * swipe refresh layout
    */
   private CustomSwipeRefreshLayout mSwipeRefreshLayout           = null;

   /**
    * 列表显示
    */
   private LoadMoreListView       mListView                  = null;

   /**
    * 适配器
    */
   private WifiListAdapter        mAdapter                   = null;

   /**
    * 资料集合
    */
   private ArrayList<WifiData>  mTotalWifiList             = null;

   /**
    * 附近资料集合
    */
   private ArrayList<WifiData>  mNearWifiList              = null;

   /**
    * 当前加载页数
    */
   private int                  mPageCount                 = 0;

   /**
    * 刷新数据标志
    */
   private boolean              isRefreshing               = false;

   /**
    * 加载更多数据标志
    */
   private boolean              isLoadMore                 = false;

   /**
    * refresh data Loader
    */
   private RefreshData          mRefreshData               = null;

   /**
    * load more data Loader
    */
   private LoadMoreData         mLoadMoreData              = null;

   /**
    * 数据刷新或加载更多的信息
    */
   private WifiLoadMoreRefreshInfo mWifiLoadMoreRefreshInfo   = null; 

   /****************************** 全局变量 end  **********************************/

   /*
    * (non-Javadoc)
    * 
    * @see com.d2.tripnbuy.coupon.base.BaseActivity#onCreate(android.os.Bundle)
    * 
    * @category 覆写利用父类onCreate生命周期方法加载自己功能所需的初始化方法和操作
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // The layout must be set first, or every view lookup in findViewById() and initialize()
      // would return null.
      setContentView(R.layout.free_wifi_list_activity_layout);
      // 控件初始化
      findViewById();
      // 初始化
      initialize();
      // 刷新SideMenu
      refreshSideMenu();
      // 刷新资料
      mWifiLoadMoreRefreshInfo.setPage(0);
      // These steps must follow initialize(), because initListView() creates the info object and
      // both loaders; the refresh starts at page 0 on an empty total list, the same reset a
      // swipe-refresh performs.
      mWifiLoadMoreRefreshInfo.getTotalList().clear();
      mRefreshData.refreshData();
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.d2.tripnbuy.coupon.base.BaseActivity#onResume()
    */
   @Override
   protected void onResume()
   {
       // GPS is restarted each time the screen returns to the foreground; onDestroy stops it only
       // when there is no network.
       super.onResume();
       // 重新启动GPS
       GpsInfo.getInstance(getApplicationContext()).startGps();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.d2.tripnbuy.coupon.base.BaseActivity#initialize()
    * 
    * @category 初始化函数
    */
   @Override
   protected void initialize()
   {
      // initListView() must run before initSwipeRefreshView(), because the latter sets the
      // listener on the refresh loader that the former creates.
      super.initialize();
      // 设置标题图片
      setTitleImage(R.drawable.title_free_wifi);
      // 初始化菜单控件
      initMenu();
      // 初始化列表控件
      initListView();
      // 初始化刷新控件
      initSwipeRefreshView();
   }

   /**
    * 初始化菜单
    */
   private void initMenu()
   {
      // DrawerLayout：Android Support Library v4中的一个类，它组合包裹了你的ActionBar和应用的整体内容。
      // 对应XML中的根layout控件，即他的Child View必须为xml中的一个可见的Menu控件和一个内容控件
      mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      // 获得菜单View
      mMenuWebView = (WebView) findViewById(R.id.menu_webview);
      // 获得菜单Layout
      mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
      // 初始化菜单按钮和Webview菜单
      initMenuButton(mMenuDrawer, mMenuLayout, mMenuWebView);

      // 初始化地图按钮
      initMapButton(new View.OnClickListener()
      {
         // The map screen gets the info object's total list as it stands at tap time, cast to
         // ArrayList so it can go into the intent; this is a different list from mNearWifiList,
         // which the rows are drawn from.
         @Override
         public void onClick(View v)
         {
            // 跳转到地图画面
            Intent intent = new Intent(WifiListActivity.this,
                  WifiListMapActivity.class);
            // 地图类型
            intent.putExtra("map_type", MapType.WIFI);
            // WIFI列表资料
            intent.putExtra("wifi_list", (ArrayList<WifiData>) mWifiLoadMoreRefreshInfo.getTotalList());
            startActivity(intent);
         }
      });
   }

   /**
    * 初始化列表显示
    */
   private void initListView()
   {
      // 绑定控件对象
      mListView = (LoadMoreListView) findViewById(R.id.listview);
      // 创建列表数据容器
      mTotalWifiList = new ArrayList<WifiData>();
      // 创建附近列表数据容器
      mNearWifiList = new ArrayList<WifiData>();
      // 创建适配器
      mAdapter = new WifiListAdapter(getApplicationContext(), R.layout.free_wifi_list_item_layout, mNearWifiList);
      // 绑定适配器
      mListView.setAdapter(mAdapter);
      // 数据刷新或加载更多的信息
      mWifiLoadMoreRefreshInfo = new WifiLoadMoreRefreshInfo();
      // 刷新数据Loader
      mRefreshData = new RefreshDataWifi(getApplicationContext(), mWifiLoadMoreRefreshInfo);

      // 加数据Loader
      mLoadMoreData = new LoadMoreDataWifi(getApplicationContext(), mWifiLoadMoreRefreshInfo);

      // 资料列表点击事件
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
            try
            {
               // Positions include header views, so the header count is subtracted to index
               // mNearWifiList: with one header, position 1 maps to index 0, and a tap on a header
               // is clamped to the first item.
               int index = position - mListView.getHeaderViewsCount();
               if (index < 0)
               {
                  index = 0;
               }

               // A position past the data, such as a footer row, throws here; the catch below
               // prints and swallows it, so such a tap opens nothing.
               WifiData wifi = mNearWifiList.get(index);
               Intent intent = new Intent(WifiListActivity.this, WifiDetailActivity.class);
               // SINGLE_TOP with CLEAR_TOP reuses a detail screen already in the task and closes
               // anything above it, rather than stacking another copy.
               intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               // WIFI 详细信息
               intent.putExtra("wifi_item", wifi);
               startActivity(intent); 
               
               // 从 wifilist 选单进入 wifi_detail 画面页面埋点
               LogTracking.sendMenuTrackingInfo(getApplicationContext(), "wifilist", wifi.getId());
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      });

      // 加载更多监听事件
      mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener()
      {
         @Override
         public void onLoadMore()
         {
            synchronized (mAdapter)
            {
               // This holds the same lock as onRefresh, so a page bump and a page reset never
               // interleave on that lock. The page is advanced before the loader runs, so the
               // loader reads the next page from the shared info object: after a refresh has left
               // it at 1, the first scroll to the end asks for page 2.
               isLoadMore = true;
               // 获得下一页的数据
               mWifiLoadMoreRefreshInfo.setPage(mWifiLoadMoreRefreshInfo.getPage() + 1);
               mLoadMoreData.loadMoreData();
            }
         }
      });
      
      // 加载更多查询结束回调
      mLoadMoreData.setListener(new LoadMoreData.LoadMoreListener()
      {
         @Override
         public void loadMoreCompleted(Object result)
         {
            // A null result adds nothing but still ends the loading state. Items go straight into
            // mNearWifiList, the list the adapter was built on, bypassing the adapter's own add,
            // so the notifyDataSetChanged call below is what makes them appear.
            if (result != null)
            {
               ArrayList<WifiData> list = (ArrayList<WifiData>) result;
               for(WifiData wifi : list)
               {
                  mNearWifiList.add(wifi);
               }
            }
            // 加载结束
            mListView.loadMoreCompleted();
            // 通知数据更新
            mAdapter.notifyDataSetChanged();
         }
      });
      
      // 设置加载更多按钮使能
      mListView.setLoadMoreEnable(true);
   }
   
   /**
    * 初始化刷新控件
    */
   private void initSwipeRefreshView()
   {
      // set refresh layout
      mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_layout);
      mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener()
      {
         @Override
         public void onRefresh()
         {
            synchronized (mAdapter)
            {
               // Resetting to page 0 with an empty total list mirrors onCreate; the visible rows
               // stay on screen until refreshCompleted clears them.
               mWifiLoadMoreRefreshInfo.setPage(0);
               mWifiLoadMoreRefreshInfo.getTotalList().clear();
               mPageCount = 0;
               isRefreshing = true;
               mRefreshData.refreshData();
            }
         }
      });
      mRefreshData.setListener(new RefreshData.RefreshListener()
      {
         @Override
         public void refreshCompleted()
         {
            // Refresh completion does not fill the list itself: the page moves from 0 to 1, the
            // visible rows are cleared, and the load-more loader fetches page 1, whose result
            // arrives in loadMoreCompleted. The spinner is stopped before that load finishes.
            mWifiLoadMoreRefreshInfo.setPage(mWifiLoadMoreRefreshInfo.getPage() + 1);
            mAdapter.clear();
            mLoadMoreData.loadMoreData();
            mSwipeRefreshLayout.onRefreshingComplete();
         }
      });
   }
   
   /**
    * 控件初始化
    */
   private void findViewById()
   {
      // Binds the header and menu views; initMenu later looks up the drawer, webview and menu
      // layout again and reassigns the same fields.
      mTitleImageView = (ImageView) findViewById(R.id.title_img);
      mMapButton = (ImageButton) findViewById(R.id.map_button);
      mMenuButton = (ImageButton) findViewById(R.id.menu_button);
      mMenuDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      mMenuWebView = (WebView) findViewById(R.id.menu_webview);
      mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);
   }

   /**
    * 初始化 回到顶部按钮
    */
   private void initTopButtonView()
   {
      ImageButton topButton= (ImageButton) findViewById(R.id.top_button);
      topButton.setVisibility(View.VISIBLE);
      topButton.setOnClickListener(new View.OnClickListener() 
      {
         @Override
         public void onClick(View v)
         {
            // smoothScrollToPositionFromTop exists only from API level 11, the first level above
            // GINGERBREAD_MR1; older devices fall back to smoothScrollToPosition.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            {
               mListView.smoothScrollToPositionFromTop(0,0);
            }
            else
            {
               mListView.smoothScrollToPosition(0);
            }
         }
      });

      new QuickReturn(mListView, topButton);
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.d2.tripnbuy.coupon.base.BaseActivity#onBackPressed()
    * 
    * @category 覆写 onBackPressed 处理SIDE MENU
    */
   @Override
   public void onBackPressed()
   {
      // 关闭菜单
      if (mMenuDrawer.isDrawerOpen(mMenuLayout))
      {
         // An open drawer consumes the back press, so the first press closes the menu and only a
         // second press leaves the screen.
         mMenuDrawer.closeDrawer(mMenuLayout);
      }
      else
      {
         super.onBackPressed();
      }

   }

   /* (non-Javadoc)
    * @see android.app.Activity#onDestroy()
    */
   @Override
   protected void onDestroy()
   {
       // GPS is left running when a network is available and is stopped here only when none is
       // detected.
       if(!Util.isNetworkState(getApplicationContext()))
           GpsInfo.getInstance(getApplicationContext()).stopGps();
       super.onDestroy();
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.d2.tripnbuy.coupon.base.BaseActivity#languageChanged()
    * 
    */
   @Override
   public void languageChanged()
   {
      super.languageChanged();
      // 改变语言环境需要重新获取新的数据
      mPageCount = 0;
      isRefreshing = true;
      // The adapter is cleared at once so rows in the old language disappear before new data
      // arrives. The page and total list are reset just as in a swipe-refresh, and
      // refreshCompleted then loads page 1.
      mAdapter.clear();
      mWifiLoadMoreRefreshInfo.setPage(0);
      mWifiLoadMoreRefreshInfo.getTotalList().clear();
      isRefreshing = true;
      mRefreshData.refreshData();
   }
}
