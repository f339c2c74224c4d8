// Stand-in for the HTTP library com.zennora.library.asynchttp (AsyncHttp), written from the app's callers.
package com.zennora.library.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.zennora.library.asynchttp.component.BaseRequest;

import java.util.Map;

public class AsyncHttp {

	public enum Mode { SYNC, ASYNC }

	private volatile Mode mMode = Mode.ASYNC;

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setParameter(Map<String, Object> parameters, String key, Object value) {
		parameters.put(key, value);
	}

	public void sendRequest(BaseRequest request) {
		sendRequest(request, null);
	}

	/** SYNC: request and callback on the calling thread; ASYNC: request on a worker, callback (then after) on the main looper. */
	public void sendRequest(final BaseRequest request, final Runnable after) {
		if (mMode == Mode.SYNC) {
			request.execute();
			request.deliver();
			if (after != null) after.run();
			return;
		}
		new Thread(() -> {
			request.execute();
			new Handler(Looper.getMainLooper()).post(() -> {
				request.deliver();
				if (after != null) after.run();
			});
		}).start();
	}
}
