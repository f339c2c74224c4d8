// Stand-in for the HTTP library com.zennora.library.asynchttp (component.JsonAsyncHttpResponse), written from the app's callers.
package com.zennora.library.asynchttp.component;

public interface JsonAsyncHttpResponse {

	/** HTTP 200 and the body was read into the response class. */
	void onSuccess(RequestToJson request);

	/** No connection, another status, or a body that could not be read. */
	void onFailure(RequestToJson request);

	/** Never called by the library. */
	void onCompleted(RequestToJson request);
}
