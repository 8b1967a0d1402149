/*
 * Feeds a grid one view per entry of the activity's resource list. It reads the list again on
 * every call, so the count and the images follow whatever the list holds at that moment.
 */
package com.telleto.kids.framework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The grid's adapter: one square tile, size by size pixels, for each entry of the activity's
 * resource list, showing its grid image.
 */
public class ImageAdapter extends BaseAdapter {

	private AbstractScreenActivity activity;

	private int size;

	public ImageAdapter(AbstractScreenActivity activity, int size) {
		this.activity = activity;
		this.size = size;
	}

	@Override
	public int getCount() {
		return activity.getResourceList().size();
	}

	@Override
	public Object getItem(int position) {
		return activity.getResourceList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a click handler gets the same number twice.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// A recycled view already has its size and scale type, so only its image is set again.
		// That keeps scrolling from building new views.
		if (imageView == null) {
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(activity.getResourceList().get(position)
				.getGridImage());
		return imageView;
	}
}
