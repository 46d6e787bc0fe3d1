// Plain stand-in for the Umeng social SDK (a share and sign-in service): instead of the share
// board, Android's share chooser with the title as subject and the content and url as text.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private final Activity activity;
	private String subject;
	private String text;
	private String targetUrl;
	private UMImage image;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withSubject(String subject) {
		this.subject = subject;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public void open() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + targetUrl);
		if (image != null && image.toUrl() != null && image.toUrl().length() > 0) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(image.toUrl()));
		}
		activity.startActivity(Intent.createChooser(send, subject));
	}
}
