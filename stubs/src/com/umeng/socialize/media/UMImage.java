// Plain stand-in for the Umeng social SDK (a share and sign-in service): an image given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
