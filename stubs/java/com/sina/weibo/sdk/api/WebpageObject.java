// Stand-in for com.sina.weibo.sdk.api.WebpageObject of the Sina Weibo SDK (not available here):
// a shared web page.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
