package com.sollezo.intruderdetect;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import c.c.b.b.g.a.k1;
import c.c.b.b.g.a.t;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.sollezo.inappbilling.App;
import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.ShowSubscriptionReminder;
import com.sollezo.inappbilling.SubProblemDialog;
import com.sollezo.inappbilling.SubReminderDialog;
import com.sollezo.inappbilling.billing.BillingController;
import com.sollezo.inappbilling.billing.BillingUtilities;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.data.SubscriptionStatusState;
import com.sollezo.inappbilling.ui.DataViewModel;
import com.sollezo.inappbilling.ui.PurchaseActivity;
import com.sollezo.intruderdetect.gcm.DeviceInfo;
import com.sollezo.intruderdetect.gcm.GcmRegister;
import com.sollezo.intruderdetect.mywizard.MyWizardActivity;
import com.sollezo.intruderdetect.ui.DialogCallback;
import com.sollezo.intruderdetect.ui.GridViewActivity;
import com.sollezo.intruderdetect.util.ImageFetcher;
import com.sollezo.intruderdetect.util.LocaleHelper;
import com.sollezo.intruderdetect.util.PermissionHelper;
import com.sollezo.intruderdetect.util.ScreenLockHelper;
import com.sollezo.intruderdetect.wizard.WizardActivity;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Main Who's Looking activity.
 */
public class IntruderDetector extends FragmentActivity 
						implements DialogCallback{
	public static final String TAG = "IntruderDetector_Main";
	public static DevicePolicyManager devicePolicyManager;
	public NotificationHelper mNotificationHelper;
	
	public static ComponentName myDeviceAdmin;
	public static final int UNINSTALL_REQUEST = 1;
	// Request code for the device admin activation intent
	public static final int ACTIVATION_REQUEST = 47;
	private CheckVersion versionCheck;
	private static boolean isVersionCurrent = true;
	
	private Context context;
	private int currentFileCnt=0;
	public static boolean localeChanged = false;
	
	private File targetDirectory;
	public File[] files;
	private String ExternalStorageDirectoryPath;
	private String targetPath;
	
	private Dialog helpDialog;
	private LaunchGcmRegisterConfirmation launchGcmFragment;
	private WheresMyPhoneConfirmation wheresMyPhoneFragment;
	private DevAdminConfirmation devAdminFragment;
	private ImageFetcher mImageFetcher;
	private UninstallConfirmation uninstallFragment; 
	private LockScreenPasswordConfirmation screenLockPasswordFragment;
	private UpdateAppConfirmation updateAppFragment;
	private SupportConfirmation supportFragment;
	private SharedPreferences gcmDetailsPreference;
	private SharedPreferences dftPreferences;
	
	//subscription stuff
	private BillingController billingController;
	private boolean haveShownBillingIssue = false;
	private DataViewModel dataViewModel;
	private App mApplication;
	
	private ImageView image1 = null;
	private ImageView image2 = null;
	private ImageView image3 = null;
	private Button log_button;
	
	//Share preferences change listener
	private OnSharedPreferenceChangeListener listener;
	
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	// Layout view for the ad banner container.
	private FrameLayout adContainerView;
	
	// The banner ad view.
	private AdView adView;
	
	private AdSize getAdSize() {
	  // Determine the screen width (less decorations) to use for the ad width.
	  Display display = getWindowManager().getDefaultDisplay();
	  DisplayMetrics outMetrics = new DisplayMetrics();
	  display.getMetrics(outMetrics);
	 
	  float density = outMetrics.density; 
	  
	  float adWidthPixels = adContainerView.getWidth();
	  Log.e(TAG,"pixel height of adContainerView = " + adWidthPixels);
	 
	  // If the ad hasn't been laid out, default to the full screen width.
	  if (adWidthPixels == 0) {
	    adWidthPixels = outMetrics.widthPixels;
	  }
	 
	  int adWidth = (int) (adWidthPixels / density);
	  
	  // Anchored adaptive size for the current orientation
	  Resources resources = (getApplicationContext() != null ? getApplicationContext() : this).getResources();
	  DisplayMetrics displayMetrics;
	  Configuration configuration;
	  int heightDp;
	  if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
			  && (configuration = resources.getConfiguration()) != null) {
		  heightDp = Math.round((configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? displayMetrics.heightPixels
				  : displayMetrics.widthPixels) / displayMetrics.density);
	  } else {
		  heightDp = -1;
	  }
	  AdSize adSize = new AdSize(adWidth, 0);
	  if (heightDp == -1) {
		  adSize = AdSize.INVALID;
	  } else {
		  adSize.e = heightDp;
		  adSize.d = true;
	  }
	  return adSize;
	}

	/**
	 * Any earlier banner is removed from the container first, so the repeated calls from
	 * updateSubscriptionStatus replace the ad view instead of stacking new ones.
	 */
	private void loadBanner() {
		
		// The banner being replaced is destroyed through its ad manager, as onDestroy does.
		if (adView != null && adView.b_4.i != null) {
			try {
				adView.b_4.i.b();
			} catch (RemoteException e) {
				c.c.b.b.d.o.m.b_2.z3("#007 Could not call remote method.", e);
			}
		}
		// Create the banner view.
		adView = new AdView(this);
		adView.setAdUnitId(AD_UNIT_ID);
		adContainerView.removeAllViews();
		adContainerView.addView(adView);
		
		adView.setAdSize(AdSize.BANNER);
		// Create an ad request.
		AdRequest.Builder builder = new AdRequest.Builder();
	    AdRequest adRequest = new AdRequest(builder);
	
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
	  }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		//Preference Settings
		dftPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
	 	mApplication = (App) getApplication();
		billingController = mApplication.getBillingController();
		getLifecycle().addObserver(billingController);
	 	
		//Get the DataViewModel from this activity's view model store
		ViewModelStore viewModelStore = getViewModelStore();
		ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
		String canonicalName = DataViewModel.class.getCanonicalName();
		// getCanonicalName returns null for local and anonymous classes, and no key can be built
		// for them.
		if (canonicalName == null) {
			throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
		}
		// Example key:
		// androidx.lifecycle.ViewModelProvider.DefaultKey:com.sollezo.inappbilling.ui.DataViewModel.
		// The same key is built on every creation, so a DataViewModel already in this activity's
		// store is reused instead of rebuilt.
		String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
		ViewModel viewModel = viewModelStore.mMap.get(key);
		if (DataViewModel.class.isInstance(viewModel)) {
			if (factory instanceof ViewModelProvider.OnRequeryFactory) {
				((ViewModelProvider.OnRequeryFactory) factory).onRequery(viewModel);
			}
		} else {
			viewModel = factory instanceof ViewModelProvider.KeyedFactory
					? ((ViewModelProvider.KeyedFactory) factory).create(key, DataViewModel.class)
					: factory.create(DataViewModel.class);
			// Whatever object previously sat under the key is replaced and gets onCleared, so only
			// one view model lives under it.
			ViewModel oldViewModel = viewModelStore.mMap.put(key, viewModel);
			if (oldViewModel != null) {
				oldViewModel.onCleared();
			}
		}
	 	dataViewModel = (DataViewModel) viewModel;
		billingController.purchaseUpdateEvent.observe(this,
				purchases -> {
					checkSubscriptionStatus(purchases);
				});
	 	 
		dataViewModel.getAllSubscriptions().observe(this, new Observer<List<SubscriptionStatus>>() {
			@Override
			public void onChanged(List<SubscriptionStatus> subscriptionStatuses) {
				updateSubscriptionStatus(subscriptionStatuses);
			}
		});
		
		dataViewModel.getNetworkResponse().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String changeReason) {
				// Only a reason starting with "NE" triggers isTimeExpired; every other reason is
				// ignored.
				if (changeReason.startsWith("NE"))
					dataViewModel.isTimeExpired();
			}
		});	 	
		
		//Set the local - this saves to preferences
		LocaleHelper.setAppLocale(this);
		// The layout is chosen from the orientation at creation time only.
		int orientation = this.getResources().getConfiguration().orientation;
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.whos_looking_activity);
		} else 
			setContentView(R.layout.whos_looking_activity_land);
				
		context = this;
		//Get the ActionBar
		ActionBar myActBar = getActionBar();
		myActBar.setDisplayShowTitleEnabled(true);
		myActBar.setDisplayHomeAsUpEnabled(false);
		
		
		log_button =  (Button) super.findViewById(R.id.log_button);
		InitSharedParameters();
		
		//Kick off the wizard to get the user going
		WizardActivity.show(this, MyWizardActivity.class);
		
		adContainerView = findViewById(R.id.ad_view_container);

		// Load the banner once the container view has been laid out.
		adContainerView.post(new Runnable() {
		  @Override
		  public void run() {
		    loadBanner();
		  }
		});
					
		
		mNotificationHelper = new NotificationHelper(this);
		
		//Check that the user has permissions - defaults to true
		boolean seenHelp = dftPreferences.getBoolean("show_mainhelp", true);
		if (!seenHelp) {
			
			PermissionHelper.checkDrawOverlaysPermission(this);
			//If no reason for permissions then display dialog
			PermissionHelper.checkAndRequestWithReason(this);
		}

		//Get device policy Manager from system
		devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		
		//If device admin is NOT active then init the component name
		if (!isDaActive()) {
			//Init the component name
			myDeviceAdmin = new ComponentName(this, MyDeviceAdminReceiver.class);
		}		
		
		//Listener for shared preference changes
		listener = new OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				if( key.equals("notification_bar") ) {	
					boolean showNotif = dftPreferences.getBoolean("notification_bar", false);
					if (!showNotif) mNotificationHelper.completed();
					else if( isDaActive() ) {
						mNotificationHelper.showNotification(getResources().getString(R.string.notification_untouched), 50);
					}
				}//end preference compare
				if( key.equals("log_good_password_attempts") ) {	
					boolean doLog = dftPreferences.getBoolean("log_good_password_attempts", false);
					if ( !doLog ) {
						log_button.setVisibility(View.GONE);
						Intent myService = new Intent(context, AUService.class);
						context.stopService(myService);
					}
					else {
						log_button.setVisibility(View.VISIBLE);
						Intent myService = new Intent(context, AUService.class);
						context.startService(myService);		
					}
				}				

			}
				
		};
		
		// SharedPreferences holds change listeners only through weak references, so the listener
		// is kept in a field to stay alive for the life of the activity.
		dftPreferences.registerOnSharedPreferenceChangeListener(listener);
		//Need to check here to send the GCM Register
		gcmDetailsPreference = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);		
		if( dftPreferences.getBoolean("log_good_password_attempts", false) ) {
			log_button.setVisibility(View.VISIBLE);
			Intent myService = new Intent(context, AUService.class);
			// From Android 8 on, startService throws IllegalStateException when the app may not
			// start a background service. The exception is only logged, so onCreate continues
			// without the service.
			try {
				startService(myService);
			} catch (IllegalStateException e){
				e.printStackTrace();
			}
		}		
		image1 = (ImageView) findViewById(R.id.iV1);
		image2 = (ImageView) findViewById(R.id.iV2);
		image3 = (ImageView) findViewById(R.id.iV3);
		String state = Environment.getExternalStorageState();
		// Storage counts as usable when mounted read-write or read-only.
		if(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {

			ExternalStorageDirectoryPath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
			// Example: if getExternalFilesDir returns
			// /storage/emulated/0/Android/data/com.sollezo.intruderdetect/files/Pictures,
			// targetPath is that path plus /WhosLooking/.
			targetPath = ExternalStorageDirectoryPath+ "/" + "WhosLooking" + "/";
			targetDirectory = new File(targetPath);
			
			if( targetDirectory.exists() ) {
				// The .nomedia marker is created before listing; loadFiles leaves it out.
				crtNoMediaFile();
				loadFiles();
				if( files == null) currentFileCnt = 0;
				else currentFileCnt = files.length;
			}
			else{
				targetDirectory.mkdirs();
				crtNoMediaFile();
				loadFiles();
				if( files == null) currentFileCnt = 0;
				else currentFileCnt = files.length;
			}
			
			// Thumbnail rules: 0 entries shows the placeholder in the middle view only, and 1
			// fills the middle. 2 fill left and middle, and 3 or more fill all three from the
			// first three sorted entries.
			switch( currentFileCnt ) {
				case 0:
					image2.setImageResource(R.drawable.empty_photo);
					image1.setVisibility(View.GONE);
					image3.setVisibility(View.GONE);
					break;  	
				case 1:
					loadImage(files[0].getAbsolutePath(), image2);
					image1.setVisibility(View.GONE);
					image3.setVisibility(View.GONE);
					break;
				case 2:
					loadImage(files[0].getAbsolutePath(), image1);
					loadImage(files[1].getAbsolutePath(), image2);
					image3.setVisibility(View.GONE);
					break;	    						
				default:    						
					loadImage(files[0].getAbsolutePath(), image1);
					loadImage(files[1].getAbsolutePath(), image2);
					loadImage(files[2].getAbsolutePath(), image3);
			}			
		}
		//Check the version
		versionCheck = new CheckVersion(new WeakReference<>(this));
		
		versionCheck.getNetworkResponse().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String changeReason) {
				if (changeReason.startsWith("NE"))
					dataViewModel.isTimeExpired();
			}
		});
		
		versionCheck.verifyVersion();
		
		//Check to see if we need to show the subscription reminder on startup
		if (ShowSubscriptionReminder.shouldShow(this) ) {
			showSubscriptionReminder();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    //Does not call super, so no instance state is saved
	}
	
	@Override
	public void onDestroy() {
		dftPreferences.unregisterOnSharedPreferenceChangeListener(listener);
		if (adView != null) {
			//Destroy the banner through its ad manager
			k1 adViewHelper = adView.b_4;
			// A RemoteException from the banner call is logged and swallowed, so the rest of
			// teardown still runs.
			try {
				t adManager = adViewHelper.i;
				if (adManager != null) {
					adManager.b();
				}
			} catch (RemoteException e) {
				c.c.b.b.d.o.m.b_2.z3("#007 Could not call remote method.", e);
			}
		}
	  super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Dialogs still showing when the activity pauses are dismissed so they do not outlive its
		// window.
		if (helpDialog!=null) { 
			helpDialog.dismiss();
		}
		if (versionCheck!=null) {
			versionCheck.dismissUpdateAppDialog();
		}
		if (adView != null) {
			//Pause the banner through its ad manager
			k1 adViewHelper = adView.b_4;
			try {
				t adManager = adViewHelper.i;
				if (adManager != null) {
					adManager.d();
				}
			} catch (RemoteException e) {
				c.c.b.b.d.o.m.b_2.z3("#007 Could not call remote method.", e);
			}
		}			
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (adView != null) {
			//Resume the banner through its ad manager
			k1 adViewHelper = adView.b_4;
			try {
				t adManager = adViewHelper.i;
				if (adManager != null) {
					adManager.g();
				}
			} catch (RemoteException e) {
				c.c.b.b.d.o.m.b_2.z3("#007 Could not call remote method.", e);
			}
		}
		
		boolean seenHelp = dftPreferences.getBoolean("show_mainhelp", true);
		if (!seenHelp) {
			//If no reason for permissions then display dialog
			PermissionHelper.checkDrawOverlaysPermission(this);

			PermissionHelper.checkAndRequestWithReason(this);
		}
		
		//If the locale was changed re-create the activity
		if(localeChanged){
			 //Set the global to false and re-create the activity
			 localeChanged = false;
			 Intent intent = getIntent();
			 finish();
			 startActivity(intent);			  
		} //end Locale change logic

		//Assign the listener to the corresponding dialogs on pause
		//This is needed instead of calling onattach because the 
		//lifecycle does not always go from pause to resume immediately
		DevAdminConfirmation.devadminConfirmationListener(this);
		UninstallConfirmation.udateUninstallListener(this);
		SupportConfirmation.udateSupportListener(this);
		WheresMyPhoneConfirmation.udateWheresMyPhoneListener(this);
		LockScreenPasswordConfirmation.udateLockScreenPasswordListener(this);
		LaunchGcmRegisterConfirmation.udateLaunchGcmRegisterListener(this);
		UpdateAppConfirmation.updateUpdateAppListener(this);

		//Check to see if device admin was turned off without using the app
		//If so then show the enable warning dialog
		if( !isDaActive() &&  !seenHelp ) showDevAdminWarningDialog();
		
		//Set the shared preferences listener
		dftPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
		dftPreferences.registerOnSharedPreferenceChangeListener(listener);
		
		//Need to refresh the thumbnails that may have bumped them out
		String state = Environment.getExternalStorageState();
		if((state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && targetDirectory != null && targetDirectory.exists()) {
			int inDirectory = 0;
			if (targetDirectory.listFiles()!=null) inDirectory = targetDirectory.listFiles(file -> !file.getName().equals(".nomedia")).length;
			//Check to see if there was a change in the number of files
			if( currentFileCnt != inDirectory ) {
				loadFiles();
				currentFileCnt = files.length;
				image1.setVisibility(View.VISIBLE);
				image3.setVisibility(View.VISIBLE);
				switch( files.length ) {
					case 0:
						image2.setImageResource(R.drawable.empty_photo);
						image1.setVisibility(View.GONE);
						image3.setVisibility(View.GONE);
						break;  	
					case 1:
						loadImage(files[0].getAbsolutePath(), image2);
						image1.setVisibility(View.GONE);
						image3.setVisibility(View.GONE);
						break;
					case 2:
						loadImage(files[0].getAbsolutePath(), image1);
						loadImage(files[1].getAbsolutePath(), image2);
						image3.setVisibility(View.GONE);
						break;	    						
					default:    						
						loadImage(files[0].getAbsolutePath(), image1);
						loadImage(files[1].getAbsolutePath(), image2);
						loadImage(files[2].getAbsolutePath(), image3);
				}
			}
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.gallery_storage_errordialog_message), Toast.LENGTH_LONG).show();
		}
		//If default is true then set it
		if(dftPreferences.getBoolean("notification_bar", false)){
			mNotificationHelper.showNotification(getResources().getString(R.string.notification_untouched), 50);
		}
		// The coach-mark help reappears on every resume until it is touched and show_mainhelp is
		// written false.
		if(seenHelp){
			onCoachMark();
		}
		if (!gcmDetailsPreference.getBoolean("gcmShown", false)) {
			showLaunchGcmRegisterDialog();		
		}
		
		// The flag is set only by the ONHOLD case of updateSubscriptionStatus and cleared by every
		// other state, so this recheck repeats on each resume while the account stays on hold.
		if (dftPreferences.getBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, false) ) {
			//Do a verify
			Log.e(TAG,"xxxxx force check for hold subscription status");
			dataViewModel.checkAccountHoldSubscriptionStatus();
		}
	}
	
	private void InitSharedParameters() {
		new InitSharedParameters().execute();
	}
	
	/**
	 * Runs on a background thread at every start. It always clears the FailedAttempts counters,
	 * and only on first run writes the default preferences. onCreate and onResume may read
	 * preferences before this commit lands, and until then those reads fall back to their own
	 * getBoolean defaults.
	 */
	public class InitSharedParameters extends AsyncTask<Void, Void, Boolean> {
		
		private Context context;
		private InitSharedParameters() {
			this.context = IntruderDetector.this;
		}
		
		@Override
		public Boolean doInBackground(Void... params) {
			
			//reset the bad password counter on start up
			SharedPreferences stats = context.getSharedPreferences("FailedAttempts", Context.MODE_PRIVATE) ;
			SharedPreferences .Editor statsEdit = stats.edit();
			statsEdit.clear();
			statsEdit.putInt("failedAttempts", 0);
			statsEdit.putInt("picturesTaken", 0);
			statsEdit.commit();			
			
			//Make sure the default prefs are loaded
			dftPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			boolean firstTime = dftPreferences.getBoolean("firsttime", true);
			
			if(firstTime == true) {
				//Perform the first time setup
				SharedPreferences.Editor edit = dftPreferences.edit();
				// "xx" is the code sendResponseEmail maps to the first entry of
				// supported_language_names.
				edit.putString("app_language", "xx");
				edit.putString("bad_password_attempts", "2");
				edit.putBoolean("notification_bar", true);
				// firsttime=false goes out in the same commit as the defaults, so they are written
				// once. If the commit fails, the whole block runs again on the next start.
				edit.putBoolean("firsttime", false);
				edit.putBoolean("show_mainhelp", true);
				edit.putBoolean("enableSMS", true);
				edit.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
				long futuretime = System.currentTimeMillis();
				
				//Add to wait 3 hours
				futuretime = futuretime + 10800000L;
				edit.putLong(BillingConstants.PREF_NEXT_SUBSCRIPTION_REMINDER, futuretime);
				// 99 and 5 are the same values updateSubscriptionStatus writes back for PAUSED and
				// EXPIRED subscriptions.
				edit.putInt("location_accuracy", 99);
				edit.putInt("location_timeout", 5);
				edit.putBoolean("send_email", false);
				edit.putBoolean("stealth_mode", false);
				edit.commit();
				
				SharedPreferences stats2 = context.getSharedPreferences("MultiSelect", Context.MODE_PRIVATE);
				SharedPreferences.Editor statsEdit2 = stats2.edit();
				statsEdit2.putBoolean("MultiSelect", false);
				statsEdit2.putString("Selection", "");
				statsEdit2.commit();
			}//End Preferences initial setup
			return null;
		}
	}
	
	private void checkSubscriptionStatus( List<Purchase> purchases) {
		dataViewModel.checkSubscriptionStatus(purchases);
		
	}
	
	
	/**
	 * Creates WhosLooking under the app's Pictures directory and an empty .nomedia file inside it.
	 * By Android convention the media scanner skips a folder holding .nomedia, so captured photos
	 * stay out of gallery apps. mkdir creates only the last level, so ExternalStorageDirectoryPath
	 * must already exist. A failed createNewFile is only logged.
	 */
	private void crtNoMediaFile(){
		String albumPath = ExternalStorageDirectoryPath+"/"+"WhosLooking";
		File album = new File(albumPath);
		if(!album.exists()){
			//Creates the primary
			album.mkdir();
		}
		if(album.exists()){
			String noMediaPath = ExternalStorageDirectoryPath+ "/" + "WhosLooking" + "/" +".nomedia";
			File noMedia = new File(noMediaPath);
			if(!noMedia.exists()){
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//Method to disable the device administrator
	private void disableDeviceAdmin() {
		// removes itself from list of Active device administrators
		devicePolicyManager.removeActiveAdmin(myDeviceAdmin);
		mNotificationHelper.completed();
	}

	//Method to enable device administrator 
	private void enableDeviceAdmn() {
		Intent enableDAIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		enableDAIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, myDeviceAdmin);
		enableDAIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				getResources().getString(R.string.device_admin_info_message));
		if(enableDAIntent.resolveActivity(getPackageManager()) != null){
			startActivityForResult(enableDAIntent, ACTIVATION_REQUEST);
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.device_admin_failed), Toast.LENGTH_LONG).show();
		}
	} 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case UNINSTALL_REQUEST:
				if (requestCode == UNINSTALL_REQUEST) {
					if (resultCode == RESULT_OK) {
						Log.e(TAG, "onActivityResult: user accepted the (un)install");
					} else if (resultCode == RESULT_CANCELED) {
						// A cancelled uninstall leaves the app without device admin, because
						// doPositiveClick removed it before launching the uninstaller. That is why
						// the activation request starts again here.
						Log.e(TAG, "onActivityResult: user canceled the (un)install");
						//Enable the device admin
						enableDeviceAdmn();								
						//call the status screen and check again
						PermissionHelper.checkAndRequestWithReason(this);
					} else if (resultCode == RESULT_FIRST_USER) {
						Log.e(TAG, "onActivityResult: failed to (un)install");
					}
				}			
				break;
			case ACTIVATION_REQUEST:
				//Device administrator - activation
				if (requestCode == ACTIVATION_REQUEST) {
					if (resultCode == RESULT_OK) {
						//Check to see if we start the notification bar
						if(dftPreferences.getBoolean("notification_bar", false)){
							//Create notification bar
							mNotificationHelper.showNotification(getResources().getString(R.string.notification_untouched), 50);
						}
	
						// runOnUiThread called from another thread posts the check as a later UI
						// message. The screen-lock dialog is therefore shown after
						// onActivityResult has returned rather than during it.
						new Thread(new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										//Check to see if a screen lock password is set
										if (!ScreenLockHelper.isScreenLockSet(context)) {
											//If not then initiate the dialog
											showScreenLockPasswordDialog();
										}
	
									}
								});						
							}
						}).start();
	
					} else {
						Toast.makeText(this, getResources().getString(R.string.device_admin_failed), Toast.LENGTH_LONG).show();
					} //end result pass/fail
				} //end requestCode check
				break;
			case PermissionHelper.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:
				//Draw over other apps permission result
				if (resultCode != RESULT_OK) {
					// Settings.canDrawOverlays exists only from API 23, hence the version check;
					// below that a non-OK result is ignored.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!Settings.canDrawOverlays(context.getApplicationContext())) {
							PermissionHelper.checkDrawOverlaysPermission(this);
						}
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		} //end switch
	} //end onActivityResult

	/*
	 * Load the stored images, newest first.
	 */
	private void loadFiles() {
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			files = targetDirectory.listFiles(file -> !file.getName().equals(".nomedia"));
			if ( files != null ) { 
				List<File> sortFile = Arrays.asList(files);
				Collections.sort(sortFile, Collections.reverseOrder());
				files = sortFile.toArray(new File[0]);	
			}
		}	
	}//End loadFiles()
    
    private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}
	
	/**
	 * This method checks to see if the app phone is listed as a device admin on the phone.
	 * @return - if admin is active for the phone
	 */
	private boolean isDaActive() {
		//Check for null in case the initialization was skipped
		if (myDeviceAdmin != null) {
			return devicePolicyManager.isAdminActive(myDeviceAdmin);
		}
		else {
			//component was not initialized
			return false;
		}
	}
	
	private static boolean nonEmptyFileExists (String path) {
		File file = new File(path);
		if (file.exists() && file.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Opens the gallery of the stored images.
	 * @param img - the image that was touched
	 */
	public void openGallery(View img) { 
		 String state = Environment.getExternalStorageState();
		 if(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			 //Need to set the initial state of the long touch here do to access to the activity
				SharedPreferences mMultiSelectPrefs = getSharedPreferences("MultiSelect", Context.MODE_PRIVATE);
				// The MultiSelect preferences are reset before every gallery launch, so selection
				// state from an earlier visit is dropped.
				SharedPreferences.Editor editor = mMultiSelectPrefs.edit();
				editor.clear();
				editor.putBoolean("MultiSelect", false);
				editor.putString("Selection", "f");
				editor.commit();				 
			  Intent intent = new Intent(this, GridViewActivity.class);
			  Bundle bundle = new Bundle();
			  // mandatory parameter for this activity
			  bundle.putInt("value", 0);
			  intent.putExtras(bundle);
			  startActivity(intent);
		 }
		 else {
			 Toast.makeText(this, getResources().getString(R.string.gallery_sdcard_not_mounted), Toast.LENGTH_LONG).show(); 
		 }
	}
	
	//Go to the activity - not to be confused with the settings config
	public void openSnooper(View img) {
		Intent snooperIntent = new Intent(this, SnooperWall.class);
		if (snooperIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(snooperIntent);
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.wall_unexpected), Toast.LENGTH_LONG).show();
		}
	}
	
	//go to the user log
	public void openUserLog(View img) {
		//Start new activity
		Intent intent = new Intent(context, UserLog.class);
		startActivity(intent);
	}
	
	/**
	 * This method shows the help screen the very first time the user opens the app.
	 * Call after creating the notification boolean.
	 */
	public void onCoachMark(){
		//Create the custom Dialog class
		helpDialog = new Dialog(context, R.style.HelpDialogTheme) {
			// Writing show_mainhelp=false here is what turns on the permission checks and the
			// device-admin warning in onCreate and onResume.
			public boolean onTouchEvent(MotionEvent event) {
				//When the user touches the screen, dismiss this dialog 
				//and set the pref
				this.dismiss();
				SharedPreferences.Editor edit = dftPreferences.edit();
				edit.putBoolean("show_mainhelp", false);
				edit.commit();
				
				//Check to see if the device setup is correct allows for 
				//proper testing of the dialog
				PermissionHelper.checkAndRequestWithReason(context);
				
				return true;
			}
		};		
		//Turns off the dialog label
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.setContentView(R.layout.app_help_main);
		helpDialog.setCanceledOnTouchOutside(true);
		helpDialog.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    LocaleHelper.setAppLocale(this);
	  
		super.onConfigurationChanged(newConfig);
	  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.whos_looking, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// Handle item selection
		if (menuitem.getItemId() == R.id.whos_looking_more) {
			
			
			View menuItemView = findViewById(R.id.whos_looking_more);
			PopupMenu popup = new PopupMenu(context, menuItemView);
			// PopupMenu keeps its helper in the private field mPopup, and setForceShowIcon is
			// looked up by name through reflection. If either lookup fails, the exception is
			// logged and the menu shows without icons.
			try {
			    //Force the popup to show the menu icons
			    Field[] fields = popup.getClass().getDeclaredFields();
			    for (Field field : fields) {
			        if ("mPopup".equals(field.getName())) {
			            field.setAccessible(true);
			            Object menuPopupHelper = field.get(popup);
			            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
			            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
			            setForceIcons.invoke(menuPopupHelper, true);
			            break;
			        }
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}
			
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { 
			    
			    @Override
			    public boolean onMenuItemClick(MenuItem item) {
			    	//Start the settings directly
			        if (item.getItemId() == R.id.prefs) {	
			        	Intent intent = new Intent(context, Preferences.class);
			        	startActivity(intent);
			        	return true;
			        }  //Start wheres phone help
			        else if (item.getItemId() == R.id.wheresphonehelp) {
			        	 showWheresMyPhoneDialog();
			        	return true;
			        }
			        //Start the cloud connect setup wizard
			          else if (item.getItemId() == R.id.setupcloudlocate){
			        	 Intent intent = new Intent(context, GcmRegister.class);
			        	 startActivity(intent);
			        	 return true;
			        }
			        //Start the screen lock setup
			          else if (item.getItemId() == R.id.setscreenlock){
			        	  ScreenLockHelper.setScreenLock(context);
			        	  return true;
			        }
			        //Start the subscriptions screen
			          else if (item.getItemId() == R.id.subscriptions){
				      	 Intent intent = new Intent(context, PurchaseActivity.class);
				      	 startActivity(intent);
			        	  return true;
			        }
			        //Start the uninstall process
			          else if (item.getItemId() == R.id.menuuninstall) {
			       		showUninstallDialog();
			       		return true;	
			        }
			          //Start the support email
			          else if (item.getItemId() == R.id.menuhelp) {
			        	  //Send support email
			       		showSupportDialog();
			       		return true;	
			        }
			          else if (item.getItemId() == R.id.menuappsbym) {
			        	  Intent intent = new Intent(context, Sollezo.class);
			        	  startActivity(intent);
			        	  return true;
			        }
			          else if (item.getItemId() == R.id.shareapp){
			        	  Intent sendIntent = new Intent();
			        	  sendIntent.setAction(Intent.ACTION_SEND);
			        	  sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this out - Who's Looking: http://play.google.com/store/apps/details?id=com.sollezo.intruderdetect");
			        	  sendIntent.setType("text/plain");
			        	  startActivity(sendIntent);
			          }
			        	
			        return true;
			    }
			});

			popup.inflate(R.menu.whos_looking_popup);
			popup.show();
			return true;
	    }
		else if (menuitem.getItemId() == R.id.prefs) {
			Intent intent = new Intent(this, Preferences.class);
			startActivity(intent);
			return true;
		}  //Start wheres phone help
		else if (menuitem.getItemId() == R.id.wheresphonehelp) {
			 showWheresMyPhoneDialog();
			return true;
		}
		//Start the cloud connect setup wizard
		  else if (menuitem.getItemId() == R.id.setupcloudlocate){
			 Intent intent = new Intent(this, GcmRegister.class);
			 startActivity(intent);
			 return true;
		}
		//Start the screen lock setup
		  else if (menuitem.getItemId() == R.id.setscreenlock){
			  ScreenLockHelper.setScreenLock(this);
			  return true;
		}
		//Start the subscriptions screen
		  else if (menuitem.getItemId() == R.id.subscriptions){
	      	 Intent intent = new Intent(this, PurchaseActivity.class);
	      	 startActivity(intent);
			  return true;
		}
		//Start the uninstall process
		  else if (menuitem.getItemId() == R.id.menuuninstall) {
	   		showUninstallDialog();
	   		return true;	
		}
		  //Start the support email
		  else if (menuitem.getItemId() == R.id.menuhelp) {
			  //Send support email
	   		showSupportDialog();
	   		return true;	
		}
		  else if (menuitem.getItemId() == R.id.menuappsbym) {
			  Intent intent = new Intent(this, Sollezo.class);
			  startActivity(intent);
			  return true;
		}
		  else if (menuitem.getItemId() == R.id.shareapp){
			  Intent sendIntent = new Intent();
			  sendIntent.setAction(Intent.ACTION_SEND);
			  sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this out - Who's Looking: http://play.google.com/store/apps/details?id=com.sollezo.intruderdetect");
			  sendIntent.setType("text/plain");
			  startActivity(sendIntent);
			  return true;
		}
		return super.onOptionsItemSelected(menuitem);
	}	
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PermissionHelper.PERMISSION_REQUEST_CODE:
				// grantResults is read by position: 0 write storage, 1 camera, 2 fine location, in
				// the order PermissionHelper.neededPermisions lists them.
				if (grantResults.length > 0) {
					//Check the permissions manually
					boolean writeStorageperm = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
					boolean cameraPermission = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
					boolean locationPerm	= (grantResults[2] == PackageManager.PERMISSION_GRANTED);
					boolean drawPermission =  Settings.canDrawOverlays(context.getApplicationContext());
					
					if (!cameraPermission || !writeStorageperm || !locationPerm || !drawPermission) {
						PermissionHelper.checkAndRequestWithReason(this);
					}
				}
				break;
		}
	}	
	
	//Loads the stored image into the given thumbnail view
    public void loadImage(String filePath, ImageView imageView){
 		DisplayMetrics metrics = new DisplayMetrics();
 		getWindowManager().getDefaultDisplay().getMetrics(metrics);
 		// Enlarges only on hdpi screens (densityDpi 240) with a font scale of 1.0, since
 		// scaledDensity = density × fontScale = 1.5 × 1.0 = 1.5. Then the thumbnail and the arrow
 		// are set to 100 px, not dp.
 		boolean highDensity = ( metrics.densityDpi == DisplayMetrics.DENSITY_HIGH );		
 		boolean largeFont = (metrics.scaledDensity == 1.5f);
 		boolean isDensity = highDensity && largeFont;
 		if(isDensity){
 			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
 			layoutParams.width=100;
 			layoutParams.height=100;
 			imageView.setLayoutParams(layoutParams);
 			
 			ImageView flat_arrow = (ImageView) findViewById(R.id.flatarrow);
 			ViewGroup.LayoutParams flatparams = flat_arrow.getLayoutParams();
 			flatparams.height = 100;
 			flat_arrow.setLayoutParams(flatparams);
			
 		}
 		// A new 100×100 ImageFetcher is created on every call, and mImageFetcher holds only the
 		// last one.
 		mImageFetcher = new ImageFetcher(this, 100, 100);		
 		mImageFetcher.loadImage( filePath, imageView);
    }
    
    /**
     * Counts every call in launch_count until gcmShown is true, unless dontshowagain or a stored
     * regId stops it first. The dialog appears from the fourth call on, once remindme_date has
     * passed. A remindme_date of 0 is treated as now, so it adds no delay.
     */
    public void showLaunchGcmRegisterDialog() {
		//Check if "do not ask" is set
		if (gcmDetailsPreference.getBoolean("dontshowagain", false )) return;
		
		//If there is a registration id then return
		String regID = gcmDetailsPreference.getString("regId", "");
		if (!TextUtils.isEmpty(regID)) return;
		
		//proceed with the launch
		SharedPreferences.Editor edit = gcmDetailsPreference.edit();
		long launch_count = gcmDetailsPreference.getLong("launch_count", 0);
		launch_count = launch_count + 1;
		edit.putLong("launch_count", launch_count);
		long future2Time = gcmDetailsPreference.getLong("remindme_date", 0);
		if ( future2Time == 0) future2Time = System.currentTimeMillis();
		edit.commit();
		//If launched at least 4 times and the reminder time has passed then show, otherwise forget it
		if ( (launch_count >= 4l) &&  (System.currentTimeMillis() >= future2Time )) {
			//Display dialog
			launchGcmFragment = LaunchGcmRegisterConfirmation.newInstance(IntruderDetector.this);
			FragmentManager fm = getSupportFragmentManager();
			launchGcmFragment.show(fm, "LaunchGcmRegister Dialog");
		}
	}

	//Show dialog for Screen Lock Help
	public void showScreenLockPasswordDialog() {
		FragmentManager fm = getSupportFragmentManager();
		screenLockPasswordFragment = LockScreenPasswordConfirmation.newInstance(this);
		screenLockPasswordFragment.show(fm, "ScreenLockPassword");
	}
	
	public void showDevAdminWarningDialog() {
			// Skips creating a second warning while one is on screen. The warning is not
			// cancelable, and a negative click calls this method again, so it returns until the
			// user chooses to enable device admin.
			if (devAdminFragment == null || !devAdminFragment.isVisible()) {
				FragmentManager fm = getSupportFragmentManager();
				
				//Displays the device admin warning
				devAdminFragment = DevAdminConfirmation.newInstance(this);
				devAdminFragment.setCancelable(false);
				devAdminFragment.show(fm, "DevAdmin_WarningDialog");
		}
	}
	
	public void showWheresMyPhoneDialog() {
		FragmentManager fm = getSupportFragmentManager();
		boolean registered = gcmDetailsPreference.getBoolean("registered", false) ;
		wheresMyPhoneFragment = WheresMyPhoneConfirmation.newInstance(this, registered);
		wheresMyPhoneFragment.show(fm, "Wheres My Phone Dialog");

	}
	
	public void showUninstallDialog() {
		FragmentManager fm = getSupportFragmentManager();
 		//Displays the uninstall confirmation
 		uninstallFragment = UninstallConfirmation.newInstance(this);
  		uninstallFragment.show(fm, "Uninstall_Dialog");	
	}

	//Show dialog for the support Help
	public void showSupportDialog() {
		FragmentManager fm = getSupportFragmentManager();
		supportFragment = SupportConfirmation.newInstance(this);
		supportFragment.show(fm, "Support Dialog");
	}
	
	/**
	 * Builds a support email prefilled with device and app state. Subject goes into both the
	 * subject line and the closing prompt, e.g. "support request" gives "Who's Looking support
	 * request".
	 */
	public void sendResponseEmail(String Subject) {
		boolean status = isDaActive(); 
		
		boolean send_email = dftPreferences.getBoolean("send_email", false);
		String to_email = dftPreferences.getString("to_email", "no email");
		String phoneModel = DeviceInfo.getDeviceType();
		String andVersion = android.os.Build.VERSION.RELEASE;
		String device_language = Resources.getSystem().getConfiguration().locale.getDisplayLanguage();
		//Get the id or name - this is set by wizard
		String user_id =  dftPreferences.getString(BillingConstants.PREF_USER_ID_KEY, "Not Set");
		boolean hasSubscription = App.getInstance().getDataController().hasActiveSubscriptions();
		
		String packStr = null;
		String verStr = null;
		int verNo = 0;

		//get the app data
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			verStr = pInfo.versionName;
			packStr = pInfo.packageName;
			verNo = pInfo.versionCode;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String subject = "Who's Looking "  + Subject;
 
		// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("mailto:"));

		StringBuilder message = new StringBuilder();

		String language_selected = dftPreferences.getString("app_language", "xx");
		String app_language;
		// Unrecognised codes fall back to index 0, the same as "xx", so supported_language_names
		// needs at least four entries.
		switch (language_selected) {
			case "xx":
				app_language = getResources().getStringArray(R.array.supported_language_names)[0];
				break;
			case "en":
				app_language = getResources().getStringArray(R.array.supported_language_names)[1];
				break;
			case "es":
				app_language = getResources().getStringArray(R.array.supported_language_names)[2];
				break;
			case "ar":
				app_language = getResources().getStringArray(R.array.supported_language_names)[3];
				break;

			default:
				app_language = getResources().getStringArray(R.array.supported_language_names)[0];
				break;
		}


		message.append("--")
				.append("\nProduct:").append(packStr)
				.append("\nVersion:").append(verStr).append("-").append(verNo)
				.append("\nApp Version:").append("24")
				.append("\nStatus:").append(status)
				.append("\nScreenLock Password Set:").append(ScreenLockHelper.isScreenLockSet(this))
				.append("\nPhone Model:").append(phoneModel)
				.append("\nAndroid Version:").append(andVersion)
				.append("\nDevice ID:").append(user_id)
				.append("\nActive Subscription:").append(hasSubscription)
				.append("\nSend Email Enabled:").append(send_email)
				.append("\nTo Email:").append(to_email)
				.append("\nDevice Language:").append(device_language)
				.append("\nApp Language:").append(app_language)
				.append("\n--")
				.append("\n")
				.append("\nEnter your ")
				.append(Subject)
				.append(":");

		i.putExtra(Intent.EXTRA_EMAIL, Constants.SUPPORT_EMAIL);
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, message.toString());

		startActivity(Intent.createChooser(i, "Send email..."));

	}    
	
    @Override
    //Helper interface for the dialogs
	public void doNegativeClick(String Tag) {
		if(Tag.equalsIgnoreCase("StopDialog")){
			
		}
		if(Tag.equalsIgnoreCase("SupportDialog")){
			sendResponseEmail("support request");
		}
		if(Tag.equalsIgnoreCase("ScreenLockPassword")){
			
		}
	
		if(Tag.equalsIgnoreCase("DevAdmin_WarningDialog")) {
			showDevAdminWarningDialog();
		}
		
		// dontshowagain=true makes showLaunchGcmRegisterDialog return at once from then on.
		if(Tag.equalsIgnoreCase("LaunchGcmDialog")) {
			SharedPreferences.Editor edit = gcmDetailsPreference.edit();
			if ( edit != null ) {
				edit.putBoolean("dontshowagain", true);
				edit.putLong("remindme_date", 0);
				edit.commit();
			}
		}		
	}

	/**
	 * This interface is for the dialogs
	 */
	@Override
	public void doPositiveClick(String Tag) {
		// Device admin is removed before the uninstall prompt because Android does not uninstall a
		// package while it is an active device administrator. If the user then cancels, the
		// UNINSTALL_REQUEST branch of onActivityResult asks to enable it again.
		if(Tag.equalsIgnoreCase("Uninstall_Dialog")){
			disableDeviceAdmin();
			Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE); 
			intent.setData(Uri.parse("package:" + getPackageName()));				
			startActivityForResult(intent, UNINSTALL_REQUEST);
		}
		if(Tag.equalsIgnoreCase("WheresMyPhoneDialog")){
		}
		if(Tag.equalsIgnoreCase("SupportDialog")){
			//do the email send - not triggered from here
		}
		if(Tag.equalsIgnoreCase("ScreenLockPassword")){
			ScreenLockHelper.setScreenLock(this);
		}
		if(Tag.equalsIgnoreCase("LaunchGcmDialog")) {
			SharedPreferences.Editor edit = gcmDetailsPreference.edit();
			if ( edit != null ) {
				edit.putBoolean("gcmShown", true);
				edit.commit();
			}
		}
		
		if(Tag.equalsIgnoreCase("DevAdmin_WarningDialog")) {
			enableDeviceAdmn();
		}
		if(Tag.equalsIgnoreCase("UpdateApp_Dialog")) {
			versionCheck.doPositiveClick(Tag);
		}
		// Resetting remindme_date to 0 lets showLaunchGcmRegisterDialog treat the reminder as
		// already due.
		if(Tag.equalsIgnoreCase("GcmSetup")) {
			SharedPreferences.Editor edit = gcmDetailsPreference.edit();
			if ( edit != null ) {
				edit.putLong("remindme_date", 0L);
				edit.commit();
			}
			Intent intent = new Intent(this, GcmRegister.class);
			startActivity(intent);
		}
		if(Tag.equalsIgnoreCase("GcmRemindMe")) {
			SharedPreferences.Editor edit = gcmDetailsPreference.edit();
			if ( edit != null ) {
				//Save preferences - remind again in one hour
				long newTime = System.currentTimeMillis() + 3600000;
				// showLaunchGcmRegisterDialog waits until this time; 3,600,000 ms = 60 × 60 ×
				// 1000.
				edit.putLong("remindme_date", newTime);
				edit.commit();
			}
		}		
	}
	 
	 /**
	  * Maps the combined subscription state to ads and stored flags. ACTIVE and GRACE hide the
	  * banner, and the other states show it; all of those but CANCELLED load a fresh banner.
	  * PREF_ACCOUNT_ON_HOLD is true only for ONHOLD.
	  */
	 private void updateSubscriptionStatus(List<SubscriptionStatus> mSubStatus) {
		 
		 SharedPreferences.Editor edit = dftPreferences.edit();
    	 SubscriptionStatusState mState = BillingUtilities.getSubscriptionStatusState(mSubStatus);
		 SubscriptionStatusState showState = null;
		 boolean showDialog = false;
    	 switch ( mState ) {
			 case ACTIVE:
				 Log.e(TAG, "updateSubscriptionStatus - subscription active");
				 adContainerView.setVisibility(View.GONE);
				 edit.putBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, false);
				 edit.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, false);
				 edit.apply();
				 break;

			 case CANCELLED:
				 Log.e(TAG, "updateSubscriptionStatus - subscription in cancel state");
				 adContainerView.setVisibility(View.VISIBLE);
				 edit.putBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, false);
				 edit.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
				 showState = SubscriptionStatusState.CANCELLED;
				 showDialog = true;
				 edit.apply();
				 break;

			 case GRACE:
				 Log.e(TAG, "updateSubscriptionStatus - subscription in grace period");
				 adContainerView.setVisibility(View.GONE);
				 edit.putBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, false);
				 edit.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, false);
				 showState = SubscriptionStatusState.GRACE;
				 showDialog = true;
				 edit.apply();
				 break;

			 case PAUSED:
				 Log.e(TAG, "updateSubscriptionStatus - subscription PAUSED");
				 adContainerView.setVisibility(View.VISIBLE);
				 loadBanner();
				 edit.putBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, false);
				 edit.putInt("location_accuracy", 99);
				 edit.putInt("location_timeout", 5);
				 showState = SubscriptionStatusState.PAUSED;
				 showDialog = true;
				 edit.apply();
				 break;

			 case ONHOLD:
				 Log.e(TAG, "updateSubscriptionStatus - subscription ONHOLD");
				 adContainerView.setVisibility(View.VISIBLE);
				 loadBanner();
				 edit.putBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, true);
				 showState =  SubscriptionStatusState.ONHOLD;
				 showDialog = true;
				 edit.apply();
				 break;

			 case EXPIRED:
				 Log.e(TAG, "updateSubscriptionStatus - subscription expired");
				 adContainerView.setVisibility(View.VISIBLE);
				 loadBanner();
				 edit.putBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, false);
				 edit.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
				 edit.putInt("location_accuracy", 99);
				 edit.putInt("location_timeout", 5);
				 edit.apply();
				 break;

			 case SVR_CHECK_REQ:
				 Log.e(TAG, "updateSubscriptionStatus - need server check for status");
				 adContainerView.setVisibility(View.VISIBLE);
				 loadBanner();
				 edit.putBoolean(BillingConstants.PREF_ACCOUNT_ON_HOLD, false);
				 edit.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
				 edit.apply();
				 break;

			}

		 // The problem dialog appears at most once per activity instance. haveShownBillingIssue is
		 // not saved, so a recreated activity can show it again. EXPIRED and SVR_CHECK_REQ leave
		 // showState null and never show it.
		 if (showDialog && showState != null) {
			 if (!haveShownBillingIssue) {
				 Log.e(TAG, "YYYY updateSubscriptionStatus - Calling showSubscription problem");
				 showSubscriptionProblem(mSubStatus, showState);
				 haveShownBillingIssue = true;
			 }
		 }
     }

		private void showSubscriptionReminder() {
			FragmentManager fm = getSupportFragmentManager();
			SubReminderDialog reminderFragment = SubReminderDialog.newInstance();
			reminderFragment.show(fm, "SubReminder_Dialog");
		}
		
		private void showSubscriptionProblem(List<SubscriptionStatus> subStatus, SubscriptionStatusState state)
		{
			FragmentManager fm = getSupportFragmentManager();
			SubProblemDialog problemFragment = SubProblemDialog.newInstance(subStatus,state);
			problemFragment.show(fm,"SubReminder_Dialog");
		}
}
