// Stand-in for the HTTP library com.zennora.library.asynchttp (component.RequestType), written from the app's callers.
package com.zennora.library.asynchttp.component;

/** EACH: sent at once; WITH: only built, to be sent in a batch. */
public enum RequestType { EACH, WITH }
