/*
 * Counts solved riddles in a preference store named "appirator" and asks the player to rate the
 * app once enough riddles are solved. The constructor seeds the count at zero. onRiddleSolved
 * increments it up to four; on each solve after that, it shows a dialog while the stored
 * permission flag is still true, which is its default. Rating or declining sets the flag to false,
 * so the dialog stops. "Later" resets the count, so the prompt returns after four more solves.
 */
package com.seltarex.icomania.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltarex.controller.Storage;
import com.seltarex.icomania.R;
import com.seltarex.icomania.activity.Main;
import com.seltarex.icomania.util.Jumper;
import com.seltarex.system.Device;

public class Appirator extends Storage implements DialogInterface.OnClickListener{

	/* fields *****************************************************************/
	private Context	context;
	protected final String tag = getClass().getSimpleName();
	private static final String KEY_COUNT 		= "count";
	private static final String KEY_PERMISSION 	= "permission";

	/* constructors ***********************************************************/
	public Appirator(Context context)
	{
		super(context, "appirator");
		this.context = context;
		// Seeds the count only when it is missing, so the count survives restarts.
		if (!hasEntry(KEY_COUNT))
			this.storeLong(KEY_COUNT, 0);
	}
			
	/* methods ****************************************************************/
	public void onRiddleSolved()
	{		
		long count = this.receiveLong(KEY_COUNT);
		// Trace from a count of 0: solves one to four raise it to 4. The fifth solve finds 4,
		// which is not below 4, so the dialog appears. It appears again on every later solve until
		// the permission flag is false.
		if (count < 4)
		{
			count++;
			this.storeLong(KEY_COUNT, count);
		} else if (this.receiveBoolean(KEY_PERMISSION, true))
			this.showDialog();
	}

	private void showDialog()
	{
		// The dialog is not cancelable, so it can only be closed with one of the three buttons
		// handled in onClick.
		new AlertDialog.Builder(this.context)
			.setTitle(R.string.APPIRATER_MESSAGE_TITLE)
			.setMessage(R.string.APPIRATER_MESSAGE)
			.setPositiveButton(R.string.APPIRATER_RATE_BUTTON, this)
			.setNeutralButton(R.string.APPIRATER_RATE_LATER, this)
			.setNegativeButton(R.string.APPIRATER_CANCEL_BUTTON, this)
			.setCancelable(false)
            .create()
            .show();
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	
	{
		SoundManager.getInstance(this.context).click();
		switch (which)
		{		
		case AlertDialog.BUTTON_POSITIVE:
			storeBoolean(KEY_PERMISSION, false);
			dialog.dismiss();
			// The constructor's context must be an Activity for this cast. The app returns to Main
			// before the store listing opens.
			new Jumper().from((Activity)this.context).to(Main.class).jump();
			Device.showAppInStore(this.context, this.context.getPackageName());			
			break;

		case AlertDialog.BUTTON_NEUTRAL:
			this.storeLong(KEY_COUNT, 0);
			dialog.dismiss();
			break;
			
		case AlertDialog.BUTTON_NEGATIVE:
			storeBoolean(KEY_PERMISSION, false);
			dialog.dismiss();
			break;
		}
	}
	
}
