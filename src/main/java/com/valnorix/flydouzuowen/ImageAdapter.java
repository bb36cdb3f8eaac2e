/*
 * Feeds a practically endless strip of three banner images, cycling by position modulo three. Each
 * banner opens ContentActivity on a fixed section page. getView maps any position onto one
 * drawable and the matching title, URL and pd index.
 */
package com.valnorix.flydouzuowen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {

	private static final int[] ids = { R.drawable.image_ad_one,
			R.drawable.image_ad_two, R.drawable.image_ad_three };


	private Context mContext;
	private LayoutInflater mInflater;

	public ImageAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// The count is effectively unbounded, and every position maps onto the three images
		// through the modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only new rows are inflated. The image is set again on every bind, so a recycled row
		// shows the right banner.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}

		((ImageView) convertView.findViewById(R.id.imgView))
				.setImageResource(ids[position % ids.length]);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strTitle = "";
				String strHref = "";

				// The index is position modulo 3: position 7 gives 1, the second banner.
				if (position % ids.length == 0) {
					strTitle = "单元作文";
					strHref = "http://www.zuowen.com/danyuanzw/xiaoxueyuwen/rj3s";
				} else if (position % ids.length == 1) {
					strTitle = "写作素材";
					strHref = "http://www.zuowen.com/sucai/kaochangsucaibao";
				} else if (position % ids.length == 2) {
					strTitle = "写作指导";
					strHref = "http://www.zuowen.com/xiezuozd/xiezuofa";
				}

				Intent intent = new Intent(mContext, ContentActivity.class);
				intent.putExtra("title", strTitle);
				intent.putExtra("href", strHref);
				// pd is the modulo index 0 to 2, not the raw position.
				intent.putExtra("pd", position % ids.length);
				mContext.startActivity(intent);
				System.gc();

			}
		});

		return convertView;
	}
}
