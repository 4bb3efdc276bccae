/*
 * Shows a country splash image for three seconds, then opens MainActivity with the same
 * TownData.Data and "from" set to "welcome", and closes itself. The image URL is read from the
 * intent's serializable "data" extra, which must be present and must carry country_details.
 */
package com.sr.flink.sa.visitus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.sr.flink.sa.visitus.R;
import com.sr.flink.sa.visitus.model.TownData;

public class Welcome_Country_Activity extends AppCompatActivity {
	ImageView mBackground;
	TownData.Data data;
	/**
	 * Created along with the activity on the main thread, so the delayed step runs there and
	 * onDestroy can cancel it.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom_country_activity);
		mBackground = (ImageView) findViewById(R.id.welcome_image_view);
		data = (TownData.Data) getIntent().getSerializableExtra("data");
		String Image = data.country_details.country_splash;
		AQuery aq = new AQuery(this);
		// AQuery caches the image in memory and on file, and fades it in only when it comes from
		// the network.
		aq.id(mBackground).image(Image, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);
		setDelayWelcomeCountryScreen();
	}

	private void setDelayWelcomeCountryScreen() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent in = new Intent(Welcome_Country_Activity.this, MainActivity.class);
				in.putExtra("data", data);
				in.putExtra("from", "welcome");
				startActivity(in);
				finish();

			}
		}, 3000);
	}

	/**
	 * Drops the pending step, so a splash closed by Back within the delay opens nothing. After a
	 * rotation only the new instance's own delay opens MainActivity.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
