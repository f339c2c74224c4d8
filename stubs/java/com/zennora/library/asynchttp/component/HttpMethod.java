// Stand-in for the HTTP library com.zennora.library.asynchttp (component.HttpMethod), written from the app's callers.
package com.zennora.library.asynchttp.component;

public enum HttpMethod { GET }
