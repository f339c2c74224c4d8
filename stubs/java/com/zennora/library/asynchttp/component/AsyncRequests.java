// Stand-in for the HTTP library com.zennora.library.asynchttp (component.AsyncRequests), written from the app's callers.
package com.zennora.library.asynchttp.component;

import com.zennora.library.asynchttp.AsyncHttp;

import java.util.ArrayList;
import java.util.List;

/** Sends its requests together; requestFinished() follows the last callback. */
public class AsyncRequests {

	private final AsyncHttp mHttp;
	private final RequestsResponse mResponse;
	private final List<BaseRequest> mRequests;
	private int mRemaining;

	private AsyncRequests(Builder builder) {
		mHttp = builder.mHttp;
		mResponse = builder.mResponse;
		mRequests = builder.mRequests;
	}

	public void sendRequest() {
		if (mHttp.getMode() == AsyncHttp.Mode.ASYNC) {
			// callbacks all run on the main looper, so the count needs no lock
			mRemaining = mRequests.size();
			for (BaseRequest request : mRequests) {
				mHttp.sendRequest(request, () -> {
					if (--mRemaining == 0) mResponse.requestFinished();
				});
			}
			return;
		}
		List<Thread> threads = new ArrayList<>();
		for (BaseRequest request : mRequests) {
			Thread thread = new Thread(request::execute);
			thread.start();
			threads.add(thread);
		}
		try {
			for (Thread thread : threads) thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (BaseRequest request : mRequests) request.deliver();
		mResponse.requestFinished();
	}

	public static class Builder {
		private final AsyncHttp mHttp;
		private final RequestsResponse mResponse;
		private final List<BaseRequest> mRequests = new ArrayList<>();

		public Builder(AsyncHttp http, RequestsResponse response) {
			mHttp = http;
			mResponse = response;
		}

		public Builder addRequest(BaseRequest request) {
			mRequests.add(request);
			return this;
		}

		public AsyncRequests build() {
			return new AsyncRequests(this);
		}
	}
}
