// Stand-in for the HTTP library com.zennora.library.asynchttp (component.SyncRequests), written from the app's callers.
package com.zennora.library.asynchttp.component;

import com.zennora.library.asynchttp.AsyncHttp;

import java.util.ArrayList;
import java.util.List;

/** Sends its requests one after another, each after the previous callback has returned. */
public class SyncRequests {

	private final AsyncHttp mHttp;
	private final RequestsResponse mResponse;
	private final List<BaseRequest> mRequests;

	private SyncRequests(Builder builder) {
		mHttp = builder.mHttp;
		mResponse = builder.mResponse;
		mRequests = builder.mRequests;
	}

	public void sendRequest() {
		send(0);
	}

	private void send(final int index) {
		if (index == mRequests.size()) {
			mResponse.requestFinished();
			return;
		}
		mHttp.sendRequest(mRequests.get(index), () -> send(index + 1));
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

		public SyncRequests build() {
			return new SyncRequests(this);
		}
	}
}
