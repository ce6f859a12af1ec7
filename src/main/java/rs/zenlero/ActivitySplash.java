package rs.zenlero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import rs.zenlero.network.ConnectionDetector;

/** Simple activity that is displayed on application launch.
 *
 */
public class ActivitySplash extends Activity{
	
	private long splashDelay = 4000; //4 sec
	ConnectionDetector cd;
	Boolean isInternetPresent=false;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		
		if(isInternetPresent){
			
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					finish();
					Intent mainIntent = new Intent().setClass(
							ActivitySplash.this, ActivityIndex.class);
					startActivity(mainIntent);
				}
			};
			
			timer = new Timer();
			timer.schedule(task, splashDelay);
		}else{
			showAlertDialog();
		}
	}
	
	// leaving the splash before the delay ends cancels the opening of the main screen and ends the
	// timer's thread
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}

	 public void showAlertDialog() {
	        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	 
	        // Setting Dialog Title
	        alertDialog.setTitle("Proverite konekciju");
	 
	        // Setting Dialog Message
	        alertDialog.setMessage("Za korišćenje FK Zenlero android aplikacije potrebna Vam je internet konekcija. Povežite se na Internet i pokušajte ponovo.");
	 
	        // Setting Icon to Dialog
	        alertDialog.setIcon(R.drawable.fail);
	 
	        // Setting OK Button
	        alertDialog.setButton("U redu", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	               ActivitySplash.this.finish();
	               System.exit(0);
	            }
	        });
	 
	        // Showing Alert Message
	        alertDialog.show();
	    }

}
