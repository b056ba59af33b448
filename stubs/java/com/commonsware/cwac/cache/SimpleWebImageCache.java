// Stand-in for the CWAC cache library's SimpleWebImageCache: an in-memory image cache that
// downloads each address once on a background thread (java.net.URL, BitmapFactory) and then sends
// a ThumbnailMessage on its bus for every ImageView that waited for it. The stand-in keeps no disk
// cache, so the cache folder and disk policy arguments are not used (the caller passes null).
package com.commonsware.cwac.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.commonsware.cwac.thumbnail.ThumbnailBus;
import com.commonsware.cwac.thumbnail.ThumbnailMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SimpleWebImageCache<B extends ThumbnailBus, M extends ThumbnailMessage> {
	private final B bus;
	private final Map<String, Bitmap> images;
	private final Map<String, List<ThumbnailMessage>> pending = new HashMap<String, List<ThumbnailMessage>>();
	private final ExecutorService downloader = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SimpleWebImageCache");
			t.setDaemon(true);
			return t;
		}
	});

	/** maxSize: how many images stay in memory; the least recently used goes first. */
	public SimpleWebImageCache(File cacheRoot, Object diskPolicy, final int maxSize, B bus) {
		this.bus = bus;
		images = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > maxSize;
			}
		};
	}

	public B getBus() {
		return bus;
	}

	/** The image downloaded from url, or null while it is not (or no longer) in memory. */
	public synchronized Bitmap get(String url) {
		return images.get(url);
	}

	/** Shows the image now when cached; otherwise downloads it (once per address) and tells the bus. */
	public synchronized void handleImageView(ImageView image, final String url) {
		Bitmap bitmap = images.get(url);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			return;
		}
		List<ThumbnailMessage> waiting = pending.get(url);
		if (waiting != null) {
			waiting.add(new ThumbnailMessage(image, url));
			return;
		}
		waiting = new ArrayList<ThumbnailMessage>();
		waiting.add(new ThumbnailMessage(image, url));
		pending.put(url, waiting);
		downloader.execute(new Runnable() {
			public void run() {
				download(url);
			}
		});
	}

	private void download(String url) {
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(url).openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("SimpleWebImageCache", "Cannot fetch " + url, e);
		}
		List<ThumbnailMessage> waiting;
		synchronized (this) {
			waiting = pending.remove(url);
			if (bitmap == null) {
				return;
			}
			images.put(url, bitmap);
		}
		for (ThumbnailMessage m : waiting) {
			bus.send(m);
		}
	}
}
