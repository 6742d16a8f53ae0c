/*
 * One activity draws four screens, picked by an int mode extra: an app's details, the full list,
 * an interstitial started for a result, and the app of the day. The app extra, not the mode,
 * decides the content: an app passed in is shown alone with a more-info button, and without one
 * the list is loaded from the repository. The layout is built in code inside a ScrollView, and
 * createTile is shared with the bar view so tiles look the same everywhere.
 */
package com.seltarex.cps.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltarex.cps.CpsController;

import java.util.List;

public class CpsActivity extends Activity {

    private static final String EXTRA_MODE = "cps.mode";
    private static final String EXTRA_APP = "cps.app";
    /**
     * Mode values index TITLES, so they must keep matching its order; details has no title entry.
     */
    private static final int DETAILS = 0;
    private static final int LIST = 1;
    private static final int INTERSTITIAL = 2;
    private static final int APP_OF_THE_DAY = 3;
    /**
     * These are string keys for CpsController.getString, not display text.
     */
    private static final String[] TITLES = { null, CpsController.STRING_POPULAR, CpsController.STRING_TIPPS,
            CpsController.STRING_APP_OF_THE_DAY };

    private LinearLayout appsView;

    public static void startAppDetails(Context context, AppDto app) {
        context.startActivity(createIntent(context, DETAILS, app));
    }

    public static void startList(Context context) {
        context.startActivity(createIntent(context, LIST, null));
    }

    public static void startInterstitial(Activity activity, AppDto app, int requestCode) {
        activity.startActivityForResult(createIntent(activity, INTERSTITIAL, app), requestCode);
    }

    public static void startAppOfTheDay(Activity activity, AppDto app) {
        activity.startActivity(createIntent(activity, APP_OF_THE_DAY, app));
    }

    private static Intent createIntent(Context context, int mode, AppDto app) {
        // A null app is still put as an extra; onCreate then reads null and loads the list.
        Intent intent = new Intent(context, CpsActivity.class).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_APP, app);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the bar
        // view passes its view context, which may be either kind.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static TextView createTile(Context context, String text, int color) {
        TextView tile = new TextView(context);
        // Padding is 8dp in pixels; at density 2.0 that is 16 px, giving a minimum height of 96
        // px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tile.setText(text);
        tile.setBackgroundColor(color);
        tile.setTextColor(Color.WHITE);
        tile.setGravity(Gravity.CENTER);
        tile.setPadding(padding, padding, padding, padding);
        tile.setMinHeight(padding * 6);
        return tile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CpsController cps = CpsController.getInstance();
        // A missing mode falls back to the list screen.
        int mode = getIntent().getIntExtra(EXTRA_MODE, LIST);
        final AppDto app = (AppDto) getIntent().getSerializableExtra(EXTRA_APP);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);

        if (TITLES[mode] != null) {
            TextView title = new TextView(this);
            title.setText(cps.getString(TITLES[mode]));
            title.setTextSize(22);
            title.setGravity(Gravity.CENTER);
            content.addView(title);
        }
        appsView = new LinearLayout(this);
        appsView.setOrientation(LinearLayout.VERTICAL);
        content.addView(appsView);

        if (app != null) {
            addApp(app);
            addButton(content, cps.getString(CpsController.STRING_MORE_INFO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cps.startCpsIntent(CpsActivity.this, app.getAndroidUrl());
                }
            });
        } else {
            // The callback runs at once from the cache or later when the server answers; tiles go
            // into appsView, which already sits above the buttons, so the screen order is right
            // either way.
            cps.getRepository().loadApps(this, new CpsRepository.Callback<List<AppDto>>() {
                @Override
                public void onLoaded(List<AppDto> result) {
                    addApps(result);
                }
            });
        }
        // Details and list say back, interstitial and app of the day say close; both just finish
        // without setResult, so an interstitial's caller receives RESULT_CANCELED.
        String close = mode == DETAILS || mode == LIST ? CpsController.STRING_BACK : CpsController.STRING_CLOSE;
        addButton(content, cps.getString(close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addApps(List<AppDto> apps) {
        for (AppDto app : apps) {
            addApp(app);
        }
    }

    /**
     * Each app becomes a colored tile followed by its description; the tile and the more-info
     * button both open the app's android URL through the controller.
     */
    private void addApp(final AppDto app) {
        TextView tile = createTile(this, app.getName(), app.getColor());
        tile.setTextSize(20);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpsController.getInstance().startCpsIntent(CpsActivity.this, app.getAndroidUrl());
            }
        });
        appsView.addView(tile);
        TextView description = new TextView(this);
        description.setText(app.getDescription());
        description.setPadding(0, 4, 0, 16);
        appsView.addView(description);
    }

    private void addButton(LinearLayout parent, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
    }
}
