/*
 * Shows the rating dialog and records the user's choice in the same "apprater" preferences that
 * AppRater reads. Love it opens the store page for this package, and No opens an email chooser
 * prefilled with device and app details. Both then set "dontshowagain", so the prompt stops for
 * good. Not sure only resets the launch counter, so the prompt returns once the launch threshold
 * is reached again; the stored first-launch time is kept, so the day check stays met.
 */
package com.sollezo.intruderdetect.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.gcm.DeviceInfo;

public class AppRaterDialog extends DialogFragment {

	/**
	 * Builds a feedback email to a fixed mailbox. The subject is the package name plus _Subject.
	 * The body lists product, version name and code, phone model, Android release, the send_email
	 * and to_email settings, device language and app language, and ends with a prompt to type the
	 * feedback.
	 */
	private static void sendResponseEmail(Context mContext, String _Subject) {
        String SendEmailEnabled;
        String ToEmail;
        String DeviceType;
        String Version;
        String AndroidVersion;
        String AppLanguage;
        String DeviceLanguage;

        Version = null;

        SharedPreferences IntruderPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SendEmailEnabled = "" + IntruderPrefs.getBoolean("send_email", false);
        ToEmail = IntruderPrefs.getString("to_email", "no email");
        DeviceType = DeviceInfo.getDeviceType();
        AndroidVersion = Build.VERSION.RELEASE;
        DeviceLanguage = Resources.getSystem().getConfiguration().locale.getDisplayLanguage();

        String language = "xx";
        String type = IntruderPrefs.getString("app_language", "xx");
        AppLanguage = "";
         
        // Normalizes the app_language setting: any value other than ar, en or es becomes xx.
        switch(type) {
	        case "ar":
	        	language = "ar";
	            break;
	        case "en":
	            language = "en";
	            break;
            case "es":
                language = "es";
                break;
            case "xx":
                language = "xx";
                break;
	        default:
	        	language = "xx";
	            break;
        }
        String[] languageNames = mContext.getResources().
                getStringArray(R.array.supported_language_names);
        // Maps the code to an index in supported_language_names: xx→0, en→1, es→2, ar→3. The array
        // needs at least four entries.
        switch(language) {
        case "ar":
          AppLanguage = languageNames[3];
          break;

        case "en":
          AppLanguage = languageNames[1];
          break;

        case "es":
            AppLanguage = languageNames[2];
            break;

        case "xx":
            AppLanguage = languageNames[0];
            break;

        default:
          AppLanguage = languageNames[0];
          break;
        }

        PackageInfo pInfo = null;
        int VersionCode = 0;
        String PackageName = null;
        // If the package lookup fails, the stack trace is printed and the email is still sent,
        // with the package fields left null and the version code 0.
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            Version = pInfo.versionName;
            PackageName = pInfo.packageName;
            VersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        final String Email1 = "feedback@contact.example";

        String subject = PackageName + " " + _Subject;

        StringBuilder emailBody = new StringBuilder("--\n");
        emailBody.append("Product:");
        emailBody.append(PackageName);
        emailBody.append("\nVersion:");
        emailBody.append(Version);
        emailBody.append("-");
        emailBody.append(VersionCode);
        emailBody.append("\nPhone Model:");
        emailBody.append(DeviceType);
        emailBody.append("\nAndroid Version:");
        emailBody.append(AndroidVersion);
        emailBody.append("\nSend Email Enabled:");
        emailBody.append(SendEmailEnabled);
        emailBody.append("\nTo Email:");

        emailBody.append(ToEmail);
        emailBody.append("\nDevice Language:");
        emailBody.append(DeviceLanguage);
        emailBody.append("\nApp Language:");
        emailBody.append(AppLanguage);
        emailBody.append("\n--\n\nEnter your ");
        emailBody.append(_Subject);
        emailBody.append(":");
        String email_body = emailBody.toString();

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        Uri uri = Uri.fromParts("mailto", Email1, null);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, email_body);
        mContext.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) 
    {
        final View view = inflater.inflate(R.layout.app_rater, container, false);
        // Hides the dialog's title bar so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        SharedPreferences prefs = getActivity().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // One editor is shared by all three listeners, and each commits its own change before
        // dismissing.
        final SharedPreferences.Editor editor = prefs.edit();

        ((Button) view.findViewById(R.id.apprater_button_loveit)).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_NAME)));

                if (editor != null) 
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dismiss();
            }
        });

        ((Button) view.findViewById(R.id.apprater_button_no)).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                sendResponseEmail(getActivity(), "feedback");

                if (editor != null) 
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dismiss();
            }
        });

        ((Button) view.findViewById(R.id.apprater_button_notsure)).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// Not sure writes only launchcount, so the dialog can appear again after that many
            	// more launches.
            	Log.e(TAG, "Clicked on Not Sure");
                if (editor != null) 
                {
                    editor.putLong("launchcount", 0);
                    editor.commit();
                }
                dismiss();
            }
        });

        return view;
    }
    /**
     * Package id appended to the store URL by the Love it button.
     */
    private static final String APP_NAME = "com.sollezo.intruderdetect";
    private static String TAG = "AppRater";
}
