/*
 * Shows an establishment's images, each with an optional link and description, and reuses rows
 * through a ViewHolder stored in the row's tag. The link text and the link icon share one click
 * listener supplied by the caller, and each carries its row position as its tag so that listener
 * can tell which image was tapped.
 */
package com.sr.flink.sa.visitus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.a_vcard.android.text.TextUtils;
import com.sr.flink.sa.visitus.model.EstablishmentData.Data.ImagesData;

import java.util.ArrayList;

public class PictureListAdapter extends BaseAdapter {
	ArrayList<ImagesData> data = null;
	Context context;
	OnClickListener mListener;

	public PictureListAdapter(Context context, OnClickListener listener,
			ArrayList<ImagesData> data) {
		super();
		mListener = listener;
		this.context = context;
		// The list is kept by reference, not copied, so later changes by the caller show up on the
		// next redraw.
		this.data = data;
	}

	/**
	 * Swaps the list without notifying the view.
	 */
	public void setData(ArrayList<ImagesData> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ViewHolder holder = null;

		if (row == null) {
			// The context is cast to Activity to get its inflater, so a non-Activity context
			// throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.picturelist_item, parent, false);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.image_id);
			holder.mLinkImage = (ImageView) row.findViewById(R.id.link_image_id);
			holder.urlText = (TextView) row.findViewById(R.id.url_id);
			holder.shortText = (TextView) row.findViewById(R.id.short_detail_tv);
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}
		final ImagesData images = data.get(position);
		holder.urlText.setText(images.website_link);
		// The link text and the link icon are shown or hidden together, depending on whether
		// TextUtils.isEmpty reports the link empty.
		holder.urlText.setVisibility(TextUtils.isEmpty(images.website_link) ? View.GONE:View.VISIBLE);
		holder.mLinkImage.setVisibility(TextUtils.isEmpty(images.website_link) ? View.GONE:View.VISIBLE);
		
		holder.shortText.setText(images.description);
		holder.shortText.setVisibility(TextUtils.isEmpty(images.description) ? View.GONE:View.VISIBLE);

		AQuery aq = new AQuery(row);
		aq.id(holder.imgIcon).image(images.establishment_image, true,
				true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		setOnclickListener(holder.urlText, position);
		setOnclickListener(holder.mLinkImage, position);
		return row;
	}

	static class ViewHolder {
		ImageView imgIcon;
		ImageView mLinkImage;
		TextView urlText;
		TextView shortText;
	}

	/**
	 * The position is stored as an Integer tag on the child view. The holder sits on the row's own
	 * tag, so the two tags do not collide.
	 */
	void setOnclickListener(View view, int position) {
		view.setTag(position);
		view.setOnClickListener(mListener);

	}

}
