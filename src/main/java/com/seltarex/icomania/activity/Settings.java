/*
 * Settings screen: the sound toggle writes straight to the application object, a button opens the
 * imprint, and the action bar's home item goes back. The ads checkbox is set on every resume from
 * the premium flag after the billing inventory is asked to update; for non-premium users a click
 * on it opens the Premium screen.
 */
package com.seltarex.icomania.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.seltarex.billingv3.UpdateInventoryComponent;
import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.R;
import com.seltarex.icomania.billing.BillingContext;
import com.seltarex.icomania.billing.Product;
import com.seltarex.icomania.manager.SoundManager;
import com.seltarex.icomania.util.Jumper;
import com.seltarex.icomania.widget.ActionBar;

public class Settings extends IcomaniaActivity {

    private ActionBar actionBar;
    private UpdateInventoryComponent<Product> inventoryComponent ;
    private CheckBox cbAds;
    
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_settings);
        
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        // Only the home item reacts; every other action bar click is ignored here.
        actionBar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.abHome:
                        onBackPressed();
                        break;

                    default:
                        break;
                }
            }
        });
        
        findViewById(R.id.btnImprint).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new Jumper().from(Settings.this).to(Imprint.class).jump();
            }
        });
        
        CheckBox cbSound = (CheckBox)findViewById(R.id.cbSound);
        // The starting state comes from the static Icomania.SOUND_ENABLED flag, not from this
        // activity.
        cbSound.setChecked(Icomania.SOUND_ENABLED);
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((Icomania)getApplicationContext()).setSoundEnabled(isChecked);
                SoundManager.getInstance(Settings.this).click();
            }
        });
        
        BillingContext billingContext = new BillingContext(this);
        inventoryComponent = new UpdateInventoryComponent<Product>(this, billingContext);
        // The inventory component must exist before onResume, which calls updateInventory on it.
        bindComponentToLifecycle(inventoryComponent);
        
        cbAds = (CheckBox) findViewById(R.id.cbAds);

    }

    @Override
    protected void onResume() {
        super.onResume();
        
        inventoryComponent.updateInventory();
        Icomania app = (Icomania)getApplicationContext();
        // Premium is checked after updateInventory is requested, so a premium state that updates
        // later shows on a later resume.
        if (app.isPremium()) {
            cbAds.setEnabled(false);
            cbAds.setChecked(false);
        } else {
            cbAds.setChecked(true);
            // The listener is only attached in the non-premium branch, so a disabled premium box
            // never opens the shop.
            cbAds.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    new Jumper().from(Settings.this).to(Premium.class).jump();
                }
            });
        }
    }
}
