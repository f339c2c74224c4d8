/*
 * Base callback that logs every finished request and routes both success and failure into
 * onCompleted. Subclasses implement that single method and must examine the request itself to tell
 * which outcome occurred.
 */
package com.d2.tripnbuy.coupon.networking;

import com.d2.tripnbuy.coupon.util.D2Log;
import com.zennora.library.asynchttp.component.JsonAsyncHttpResponse;
import com.zennora.library.asynchttp.component.RequestToJson;

public abstract class JsonResponse implements JsonAsyncHttpResponse {

    private final String TAG = JsonResponse.class.getSimpleName();


    @Override
    public void onSuccess(RequestToJson request) {
        D2Log.i(TAG, request.toString());
        // Failure ends in the same call below, so onCompleted gets no flag saying which path
        // reached it.
        onCompleted(request);
    }

    @Override
    public void onFailure(RequestToJson request) {
        D2Log.i(TAG, request.toString());
        onCompleted(request);
    }

    @Override
    abstract public void onCompleted(RequestToJson request);
}
