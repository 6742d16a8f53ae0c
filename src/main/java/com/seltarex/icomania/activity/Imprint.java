/*
 * Shows a static imprint screen under the custom action bar, titled with the activity title;
 * tapping the bar's home item returns like the back key.
 */
package com.seltarex.icomania.activity;

import android.os.Bundle;
import android.view.View;

import com.seltarex.icomania.R;
import com.seltarex.icomania.widget.ActionBar;

public class Imprint extends IcomaniaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imprint);
		
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionBar);
        actionBar.setTitle(getTitle().toString());
        // The activity itself is the listener, so action bar clicks reach onClick below after the
        // base class has handled them.
        actionBar.setOnClickListener(this);
        
	}
	
	public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.abHome:
        	onBackPressed();
        	break;
        }
	}

}
