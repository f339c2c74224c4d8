/*
 * Full-screen dialog that searches a given coupon list by typed text and shows the matches.
 * Pressing the keyboard's search action passes the text to a CouponSearchInfo built over the
 * supplied list and starts a SearchDataCoupon search. The search's completion callback fills the
 * result list behind the adapter, or shows a no-data message. Tapping a result opens
 * CouponDetailActivity for that shop.
 */
package com.d2.tripnbuy.coupon.coupon.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.coupon.CouponDetailActivity;
import com.d2.tripnbuy.coupon.data.SearchData;
import com.d2.tripnbuy.coupon.data.loader.CouponSearchInfo;
import com.d2.tripnbuy.coupon.data.loader.SearchDataCoupon;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.util.Util;

import java.util.ArrayList;

public class SearchCouponDialog extends Dialog {
    private final String TAG = SearchCouponDialog.class.getSimpleName();

    private LinearLayout mLayout = null;
    private LinearLayout mSearchResultLayout = null;
    private TextView mSearchResultTextView = null;
    private EditText mSearchEditView = null;
    private ImageButton mClose = null;
    private ListView mListView = null;
    private CouponListAdapter mAdapter = null;
    /**
     * The full list passed in by the caller. It is the pool that CouponSearchInfo searches, not
     * what the list view shows.
     */
    private ArrayList<ShopData> mTotalCouponList = null;
    /**
     * Backing list of mAdapter. Results are added here, and the adapter's clear empties it, so the
     * rows and item clicks read the same data.
     */
    private ArrayList<ShopData> mShopList = null;
    private SearchData mSearchData = null;
    private CouponSearchInfo mCouponSearchInfo = null;

    private String mGroup = null;

    private Activity activity;

    public SearchCouponDialog(Activity context, int theme, ArrayList<ShopData> shopList, String group) {
        super(context, theme);

        activity = context;
        mTotalCouponList = shopList;
        mGroup = group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.search_dialog_layout);

        // Order matters: initialize needs the views found here, and eventListener needs the
        // mSearchData and mAdapter that initialize creates. Swapping the calls would dereference
        // null fields.
        findViewById();
        initialize();

        eventListener();
    }

    private void findViewById() {
        mLayout = (LinearLayout) findViewById(R.id.layout);
        mSearchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchResultTextView = (TextView) findViewById(R.id.search_result);
        mSearchEditView = (EditText) findViewById(R.id.search_edit_text);
        mClose = (ImageButton) findViewById(R.id.close);
        mListView = (ListView) findViewById(R.id.listview);
    }

    private void eventListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCouponDialog.this.dismiss();
            }
        });

        mSearchData.setListener(new SearchData.SearchListener() {
            @Override
            public void searchCompleted() {
                // Cleared again on completion, so results never stack on rows left by an earlier
                // search.
                mAdapter.clear();

                // With no matches, the list stays empty and the message layout is shown instead.
                // Matches hide that layout again, since it may still be visible from an earlier
                // empty search.
                if (!mCouponSearchInfo.getResultList().isEmpty()) {
                    mSearchResultLayout.setVisibility(View.GONE);
                    mShopList.addAll(mCouponSearchInfo.getResultList());

                    mAdapter.notifyDataSetChanged();
                } else {
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                    mSearchResultTextView.setText(getContext().getString(R.string.search_no_data_text));
                }


                // The progress dialog opened when the search started is closed on both outcomes.
                Util.dismissProgressDialog();
            }
        });

        mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchText = mSearchEditView.getText().toString().trim();

                        // The input is trimmed first, so a query of only spaces counts as empty
                        // and gets a pop-up instead of a search.
                        if (searchText.isEmpty()) {
                            Util.showPopUpMessage(activity, activity.getString(R.string.search_input_empty_text));
                        } else {

                            Util.showProgressDialog(activity);
                            // Old results are dropped before searching, so new results replace
                            // them instead of being added to them. Through the adapter, so the
                            // list hears of it.
                            mAdapter.clear();
                            mCouponSearchInfo.setSearch(searchText);
                            mSearchData.searchData();

                        }

                        // Returning true marks the search action as handled. Every other editor
                        // action returns false and keeps its default handling.
                        return true;
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes mShopList directly. This matches the rows because the adapter
                // is built on that same list.
                ShopData shop = mShopList.get(position);

                Intent intent = new Intent(activity, CouponDetailActivity.class);
                intent.putExtra("detailUrl", shop.getDetailUrl());
                // poiId is sent as a string, so both extras reach the detail screen as strings.
                intent.putExtra("poiId", String.valueOf(shop.getPoiId()));
                activity.startActivity(intent);
            }
        });
    }

    private void initialize() {
        mShopList = new ArrayList<>();

        mCouponSearchInfo = new CouponSearchInfo(mTotalCouponList);
        mCouponSearchInfo.setGroup(mGroup);

        mSearchData = new SearchDataCoupon(activity, mCouponSearchInfo);
        // Stretching the window to MATCH_PARENT on both axes makes the dialog cover the whole
        // screen instead of wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);

        mSearchEditView.requestFocus();
        mSearchResultTextView.setText("");

        // The keyboard is requested 200 ms later, giving the focused edit text time to appear in
        // the shown window. A Handler created here posts to the main thread's queue, since
        // onCreate runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEditView, 0);
            }
        }, 200);

        mAdapter = new CouponListAdapter(activity, R.layout.coupon_list_item_layout, mShopList);
        mListView.setAdapter(mAdapter);
    }
}
