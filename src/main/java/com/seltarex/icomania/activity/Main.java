/*
 * Drives the start screen: it shows the current level, lets the player pick the app language from
 * a spinner and jump to settings, and opens the quiz. When no unsolved photos remain, play shows a
 * final success dialog instead of the quiz. On each resume it refreshes the level and billing
 * inventory, then sets the ads checkbox from the premium flag; unchecking it leads to the Premium
 * screen. After the first start it also requests the CPS dialog and the app of the day, and the
 * CPS request is cancelled again in onStop.
 */
package com.seltarex.icomania.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltarex.billingv3.UpdateInventoryComponent;
import com.seltarex.cps.CpsAppOfTheDay;
import com.seltarex.cps.CpsBarView;
import com.seltarex.graphic.diming.BackgroundDimingTouchAdapter;
import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.billing.BillingContext;
import com.seltarex.icomania.billing.Product;
import com.seltarex.icomania.cps.CPSManager;
import com.seltarex.icomania.fragment.FinalSuccessDialog;
import com.seltarex.icomania.manager.Features;
import com.seltarex.icomania.manager.GameStateManager;
import com.seltarex.icomania.util.Jumper;
import com.seltarex.icomania.widget.ActionBar;
import com.seltarex.widget.FontButton;

/**
 * The Main activity of the game
 *
 */
public class Main extends IcomaniaActivity {
    
    protected final String tag = getClass().getSimpleName();
    
    private GameStateManager gManager;
    private UpdateInventoryComponent<Product> inventoryComponent;
    private CheckBox cbAds;
    private Spinner spLanguage;

    /**
     * Each row pairs a language code with its display label; the row order is also the spinner
     * position order used by LanguageAdapter and getPositionOfLanguageCode.
     */
    private static String[][] languages = new String[][] {
        { "de", "Deutsch" }, { "en", "English" }, { "es", "Español" }, { "fr", "Français" }, { "it", "Italiano" }, {
                "nl", "Nederlands" }, { "ru", "Русский" } };

    private CpsBarView viewCpsBar;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout below is inflated only
        // after the language update.
        Icomania.updateLanguageResources(this);
	    
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gManager = GameStateManager.getInstance(this);
        
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(getTitle().toString());
        
        FontButton fbtnPlay = (FontButton) findViewById(R.id.fbtnPlay);
        // Upper-cases whatever label the layout gave the button, in the current language.
        fbtnPlay.setText(fbtnPlay.getText().toString().toUpperCase());
        fbtnPlay.setOnTouchListener(new BackgroundDimingTouchAdapter());
		
        cbAds = (CheckBox) findViewById(R.id.cbAds);
        
        spLanguage = (Spinner)findViewById(R.id.spLanguage);
        spLanguage.setAdapter(new LanguageAdapter());
        // Maps the chosen row back to its code through the adapter and hands it to
        // Icomania.setLanguage together with this activity.
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String languageCode = ((LanguageAdapter)adapterView.getAdapter()).getLanguageCode(position);
                Icomania.setLanguage(languageCode, Main.this);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        // Preselects the stored language; codes missing from the table select row 0.
        spLanguage.setSelection(getPositionOfLanguageCode(Icomania.getLanguage()));
        
        viewCpsBar = (CpsBarView) findViewById(R.id.cpsBar);
        
        // When CPS is disabled the bar is removed from layout with GONE instead of being loaded.
        if (Features.getInstance().isCpsEnabled()) {
            viewCpsBar.load();
        } else {
            viewCpsBar.setVisibility(View.GONE);
        }

        // initialize billing
        BillingContext billingContext = new BillingContext(this);
        inventoryComponent = new UpdateInventoryComponent<Product>(this, billingContext);
        // Ties the inventory component to this activity's lifecycle; onResume relies on it already
        // existing.
        bindComponentToLifecycle(inventoryComponent);

        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new Jumper().from(Main.this).to(Settings.class).jump();
            }
        });
    }


    /**
     * Linear search over the first column, e.g. "fr" returns 3. Any code not in the table,
     * including null, returns 0, since equals(null) is false.
     */
    private int getPositionOfLanguageCode(String languageCode) {
        for (int i = 0; i < languages.length; i++) {
            if (languages[i][0].equals(languageCode)) {
                return i;
            }
        }
        
        return 0;
    }

    @Override
	protected void onResume() {
		super.onResume();
		
        // Re-read on every resume so the level shown matches progress made in the quiz.
        updateUI();
        
        inventoryComponent.updateInventory();
        Icomania app = (Icomania)getApplicationContext();
        // Premium users get a disabled, unchecked box. Others see it checked, and a click on it is
        // routed to onClick, which opens Premium.
        if (app.isPremium()) {
            cbAds.setEnabled(false);
            cbAds.setChecked(false);
        } else {
            cbAds.setChecked(true);
            cbAds.setOnClickListener(this);
        }
        
        // On the very first start neither the CPS dialog nor the app of the day is requested.
        if (!app.isFirstStart()) {
            CPSManager.getInstance(this).requestAndShowCPSAppDialog(app.isPremium());
            
            CpsAppOfTheDay appOfTheDay = new CpsAppOfTheDay(this);
            appOfTheDay.loadIntoCache();
            appOfTheDay.showIfCached();
        }
	}


	@Override
    protected void onStop() {
        super.onStop();
        
        // Cancels the CPS request made in onResume once the activity is no longer visible.
        CPSManager.getInstance(this).cancel();
    }
	
	private void updateUI() {
		TextView tvLevel = (TextView)findViewById(R.id.tvLevel);
		tvLevel.setText(String.valueOf(gManager.getLevel()));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fbtnPlay:
			// With every photo solved, play shows FinalSuccessDialog instead of starting the quiz.
			if (gManager.hasUnsolvedPhotos()) {
				new Jumper().from(this).to(Quiz.class).jump();
			} else {
		        FinalSuccessDialog fsd = FinalSuccessDialog.newInstance();
		        fsd.show(getSupportFragmentManager(), fsd.getClass().getSimpleName());
			}
			break;
		case R.id.cbAds:
			new Jumper().from(this).to(Premium.class).jump();
		}
	}
    
    /**
     * This class delivers views with text describing available languages
     * 
     *
     */
    private class LanguageAdapter extends ArrayAdapter<String> {

        /**
         * No backing list is handed to the superclass; getCount and getItem are overridden to read
         * the static languages table directly.
         */
        public LanguageAdapter() {
            super(Main.this, android.R.layout.simple_spinner_item);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        
        @Override
        public int getCount() {
            return languages.length;
        }
        
        @Override
        public String getItem(int position) {
            return languages[position][1];
        }
        
        /**
         * @param position
         * @return the language-code of the label which is displayed on the view of the position.
         */
        public String getLanguageCode(int position) {
            return languages[position][0];
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the closed spinner view gets white text; getDropDownView is not overridden, so
            // drop-down rows keep the default colour.
            View v = super.getView(position, convertView, parent);
            if ( null != v ) {
                if ( v instanceof TextView ) {
                    ((TextView)v).setTextColor(Color.WHITE);
                }
            }
            return v;
        }
    }
}
