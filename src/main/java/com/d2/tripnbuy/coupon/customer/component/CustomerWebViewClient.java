/*
 * Intercepts every link followed in the customer-service web views and decides what happens from
 * the "_sharetype" parameter of the URL. It can open the QnA detail screen, the notice list, or
 * the shopping mall detail screen, or it can finish the current activity. The web view is never
 * allowed to load a link itself. Screens are launched through startActivity, which closes the
 * drawer and starts the activity 300 ms later.
 */
package com.d2.tripnbuy.coupon.customer.component;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseWebViewClient;
import com.d2.tripnbuy.coupon.customer.CustomerDetailActivity;
import com.d2.tripnbuy.coupon.notice.NoticeListActivity;
import com.d2.tripnbuy.coupon.shoppingmall.ShoppingMallDetailActivity;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

public class CustomerWebViewClient extends BaseWebViewClient {

    private final String TAG = CustomerWebViewClient.class.getSimpleName();
    private Activity mContext = null;
    /**
     * Used both to close the drawers and to post the delayed launch.
     */
    private DrawerLayout mDrawerLayout = null;

    public CustomerWebViewClient(Activity context, DrawerLayout drawerLayout) {
        super(context, drawerLayout);
        mContext = context;
        mDrawerLayout = drawerLayout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        D2Log.i(TAG, "shouldOverrideUrlLoading : " + url);

        String type = Util.getParameterValue(url, "_sharetype");

        try {
            Intent intent;

            // The constant's string is the receiver, so a null type matches no branch, because
            // equalsIgnoreCase(null) is false.
            if (WebShareType.QNA.getType().equalsIgnoreCase(type)) {
                int endIndex = url.indexOf("?");
                String redirectionUrl = url.substring(0, endIndex);
                intent = new Intent(mContext, CustomerDetailActivity.class);
                intent.putExtra("url", redirectionUrl);
                startActivity(intent, "qna");
            } else if (WebShareType.BBS.getType().equalsIgnoreCase(type)) {
                intent = new Intent(mContext, NoticeListActivity.class);
                startActivity(intent, "notice");
            }  else if (WebShareType.SHOP.getType().equalsIgnoreCase(type)) {
                int endIndex = url.indexOf("?");
                String redirectionUrl = url.substring(0, endIndex);
                intent = new Intent(mContext, ShoppingMallDetailActivity.class);
                intent.putExtra("type", "agree");
                intent.putExtra("url", redirectionUrl);
                startActivity(intent, "");
            }   else if (WebShareType.CUSTOMER.getType().equalsIgnoreCase(type)) {
                // A customer link closes this screen and returns to whatever activity lies below
                // it.
                mContext.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // True for every URL, including unmatched types, so the WebView never navigates on a
        // click.
        return true;
    }

    @Override
    protected void startActivity(final Intent intent, String tracking) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }

        // If the target activity is already in the task, it comes to the front and the activities
        // above it are cleared instead of stacking a copy. The tracking argument is not used here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Start after the drawer close animation
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_end_enter, R.anim.slide_end_exit);
            }
        }, 300);

    }
}
