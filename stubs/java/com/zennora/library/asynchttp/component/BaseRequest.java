// Stand-in for the HTTP library com.zennora.library.asynchttp (component.BaseRequest), written from the app's callers.
package com.zennora.library.asynchttp.component;

public abstract class BaseRequest {

	/** Does the network work and keeps the result; any thread. */
	public abstract void execute();

	/** Hands the kept result to the callback. */
	public abstract void deliver();
}
