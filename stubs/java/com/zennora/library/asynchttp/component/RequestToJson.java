// Stand-in for the HTTP library com.zennora.library.asynchttp (component.RequestToJson), written from the app's callers.
package com.zennora.library.asynchttp.component;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestToJson extends BaseRequest {

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final String mUrl;
	private final HttpMethod mMethod;
	private final Class<?> mResponseClass;
	private final JsonAsyncHttpResponse mCallback;
	private final Map<String, Object> mParameters;
	private volatile int mStatusCode = 0;
	private volatile Object mDeserializeObject = null;

	private RequestToJson(Builder builder) {
		mUrl = builder.mUrl;
		mMethod = builder.mMethod;
		mResponseClass = builder.mResponseClass;
		mCallback = builder.mCallback;
		mParameters = builder.mParameters;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public Object getDeserializeObject() {
		return mDeserializeObject;
	}

	@Override
	public void execute() {
		mStatusCode = -1;
		mDeserializeObject = null;
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder(mUrl);
			char sep = mUrl.contains("?") ? '&' : '?';
			for (Map.Entry<String, Object> e : mParameters.entrySet()) {
				// values are read now, not when the request was built
				url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				sep = '&';
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setRequestMethod(mMethod.name());
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int status = conn.getResponseCode();
			mStatusCode = status;
			if (status == HttpURLConnection.HTTP_OK) {
				try (InputStream in = conn.getInputStream()) {
					mDeserializeObject = MAPPER.readValue(in, mResponseClass);
				}
			}
		} catch (Exception e) {
			// no connection or unreadable body: status and null object tell the callback
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	public void deliver() {
		if (mStatusCode == HttpURLConnection.HTTP_OK && mDeserializeObject != null) {
			mCallback.onSuccess(this);
		} else {
			mCallback.onFailure(this);
		}
	}

	@Override
	public String toString() {
		return mMethod + " " + mUrl + " status " + mStatusCode;
	}

	public static class Builder {
		private final String mUrl;
		private final HttpMethod mMethod;
		private final Class<?> mResponseClass;
		private final JsonAsyncHttpResponse mCallback;
		private final Map<String, Object> mParameters = new LinkedHashMap<>();

		public Builder(String url, HttpMethod method, Class<?> responseClass, JsonAsyncHttpResponse callback) {
			mUrl = url;
			mMethod = method;
			mResponseClass = responseClass;
			mCallback = callback;
		}

		public Builder addParameter(Map<String, Object> parameters) {
			mParameters.putAll(parameters);
			return this;
		}

		public RequestToJson build() {
			return new RequestToJson(this);
		}
	}
}
