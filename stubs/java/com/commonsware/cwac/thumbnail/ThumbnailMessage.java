// Stand-in for the CWAC thumbnail library's ThumbnailMessage: says that the image at an address is
// ready for an ImageView that asked for it.
package com.commonsware.cwac.thumbnail;

import android.widget.ImageView;

public class ThumbnailMessage {
	private final ImageView imageView;
	private final String url;

	public ThumbnailMessage(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getUrl() {
		return url;
	}
}
