/*
 * String constants shared across the app: preference keys for the private "UserDetails" file,
 * which GCM_PREFENCES names, and the addresses of the app server's registration script and cloud
 * help page.
 */
package com.sollezo.intruderdetect.gcm;

public interface GcmConstants {
    String TOKEN_RECEIVED = "tokenReceived";
    String TOKEN_REFRESH = "tokenRefresh";
    String GCM_SHOWN = "gcmShown";
    String REGISTERED = "registered";
    String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";
    String MSG_KEY = "m";
    String REG_ID = "regId";
    String EMAIL_ID = "eMailId";
    String DEV_NICKNAME = "nickName";
    String PWD = "pwd";
    String LAUNCH_COUNT = "launch_count";
    String REMINDME_DATE = "remindme_date";
    String APP_SERVER_URL =  "https://app.example/registration/index.php";
    String GCM_PREFENCES = "UserDetails";
    String REGISTRATION_COMPLETE = "registrationComplete";
    String SERVER_RESPONSE = "server_response";
    String DONTSHOW_AGAIN = "dontshowagain";
    String APP_CLOUDHELP_URL = "https://app.example/cloudhelp.php";

}
