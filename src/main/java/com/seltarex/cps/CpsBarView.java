/*
 * Horizontal bar of equal-width tiles: up to three apps from the repository, each opening its
 * details screen, then a last tile opening the full list. Loading goes through the repository, so
 * a cached list fills the bar at once, and otherwise the bar fills when the server answers.
 */
package com.seltarex.cps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsActivity;
import com.seltarex.cps.internal.CpsRepository;

import java.util.List;

public class CpsBarView extends LinearLayout {

    private static final int MAX_APPS = 3;

    public CpsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void load() {
        CpsController.getInstance().getRepository().loadApps(getContext(), new CpsRepository.Callback<List<AppDto>>() {
            @Override
            public void onLoaded(List<AppDto> result) {
                show(result);
            }
        });
    }

    private void show(List<AppDto> apps) {
        removeAllViews();
        // An empty list leaves the bar blank, without even the list tile.
        if (apps.isEmpty()) {
            return;
        }
        final CpsController cps = CpsController.getInstance();
        // The sublist caps the app tiles: with five apps only the first three show, with two both
        // show.
        for (final AppDto app : apps.subList(0, Math.min(MAX_APPS, apps.size()))) {
            addTile(app.getName(), app.getColor(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cps.startDetailsActivity(getContext(), app);
                }
            });
        }
        // The list tile always follows the app tiles and uses a fixed dark gray.
        addTile(cps.getString(CpsController.STRING_MORE_BAR), Color.DKGRAY, new OnClickListener() {
            @Override
            public void onClick(View v) {
                cps.startListActivity(getContext());
            }
        });
    }

    private void addTile(String text, int color, OnClickListener listener) {
        TextView tile = CpsActivity.createTile(getContext(), text, color);
        tile.setOnClickListener(listener);
        // Width 0 with weight 1 splits the bar evenly among all tiles; with three apps each of the
        // four tiles gets a quarter.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(2, 2, 2, 2);
        addView(tile, params);
    }
}
