// Stand-in for the HTTP library com.zennora.library.asynchttp (component.RequestsResponse), written from the app's callers.
package com.zennora.library.asynchttp.component;

public interface RequestsResponse {

	/** Called once, after the last request's callback. */
	void requestFinished();
}
