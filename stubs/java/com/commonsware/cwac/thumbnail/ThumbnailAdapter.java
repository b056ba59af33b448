// Stand-in for the CWAC thumbnail library's ThumbnailAdapter: wraps a ListAdapter; after each row
// is built, every listed ImageView whose tag holds an image address gets that image from the cache,
// at once when cached, else on the UI thread once the cache's download is done (if the view's tag
// still names it).
package com.commonsware.cwac.thumbnail;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.commonsware.cwac.cache.SimpleWebImageCache;

public class ThumbnailAdapter implements ListAdapter, ThumbnailBus.Receiver {
	private final Activity host;
	private final ListAdapter wrapped;
	private final SimpleWebImageCache<?, ?> cache;
	private final int[] imageIds;

	public ThumbnailAdapter(Activity host, ListAdapter wrapped, SimpleWebImageCache<?, ?> cache, int[] imageIds) {
		this.host = host;
		this.wrapped = wrapped;
		this.cache = cache;
		this.imageIds = imageIds;
		cache.getBus().register(this);
	}

	/** Stops taking finished downloads; rows already shown keep their images. */
	public void close() {
		cache.getBus().unregister(this);
	}

	@Override
	public void onReceive(final ThumbnailMessage message) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				ImageView image = message.getImageView();
				Bitmap bitmap = cache.get(message.getUrl());
				if (bitmap != null && message.getUrl().equals(image.getTag())) {
					image.setImageBitmap(bitmap);
				}
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		for (int id : imageIds) {
			View v = row.findViewById(id);
			if (v instanceof ImageView && v.getTag() instanceof String) {
				cache.handleImageView((ImageView) v, (String) v.getTag());
			}
		}
		return row;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}
}
