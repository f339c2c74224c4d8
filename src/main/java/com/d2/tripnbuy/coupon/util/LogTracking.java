package com.d2.tripnbuy.coupon.util;

import android.content.Context;

import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.zennora.library.asynchttp.component.RequestToJson;

/**
 * Usage tracking: the session start and each menu visit are reported to the API server. The
 * answer is not used, and a failure is ignored.
 */
public class LogTracking {

    private static final String TAG = LogTracking.class.getSimpleName();

    public static void sendUserInfo(Context context) {
        sendMenuTrackingInfo(context, "user", "");
    }

    public static void sendMenuTrackingInfo(Context context, String menu, String id) {
        HttpManager.getInstance().logTracking(context, menu, id, new JsonResponse() {
            @Override
            public void onCompleted(RequestToJson request) {
                D2Log.i(TAG, "tracking sent : " + request.getStatusCode());
            }
        });
    }
}
