// Stand-in for Play services' MapView: a vertical list with one row per marker (its title, icon on the left); tapping a row taps that marker's info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class MapView extends LinearLayout {
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Lifecycle calls do nothing here, whereas the real MapView needs them forwarded to work.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Never returns null here, unlike Play services.
     */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    void addRow(Marker marker) {
        TextView row = new TextView(getContext());
        row.setText(marker.getTitle());
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        try {
            row.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResId(), 0, 0, 0);
        } catch (Resources.NotFoundException noIcon) {
            // The row just has no icon.
        }
        row.setOnClickListener(v -> map.onRowClicked(marker));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
