package com.sr.flink.sa.visitus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.adapter.PictureListAdapter;
import com.sr.flink.sa.visitus.model.EstablishmentData;

import java.util.ArrayList;

/**
 * Lists an establishment's pictures (extra "data") under its name (extra "name"); a picture's link
 * opens in the browser.
 */
public class PicturesList_Activity extends AppCompatActivity implements View.OnClickListener {

    ArrayList<EstablishmentData.Data.ImagesData> mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pictures_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitleView = (TextView) toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mTitleView.setText(getIntent().getStringExtra("name"));
        mImages = (ArrayList<EstablishmentData.Data.ImagesData>) getIntent().getSerializableExtra("data");
        ListView listView = (ListView) findViewById(R.id.picture_lv);
        listView.setAdapter(new PictureListAdapter(this, this, mImages));
    }

    /**
     * The row's link text and link icon carry the row position as their tag.
     */
    @Override
    public void onClick(View v) {
        String url = mImages.get((Integer) v.getTag()).website_link;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
