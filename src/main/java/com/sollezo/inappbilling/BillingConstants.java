/*
 * Holds shared billing values: Play Store links, the billing endpoint, subscription product ids,
 * preference keys and the reminder delay.
 */
package com.sollezo.inappbilling;

public class BillingConstants {
    public static String PLAY_STORE_MARKET_UPDATE_URL = "market://details?id=com.google.android.gms&hl=en_US";
    public static String PLAY_STORE_UPDATE_URL = "https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en_US";
    /**
     * The two %s slots take the product id first and then the package name, the order
     * SubProblemDialog passes them to String.format.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    public static String BILLING_URL = "https://api.example/inappbilling/billing.php";
    public static String PACKAGE_NAME = "com.sollezo.intruderdetect";
    public static String MONTHLY_SKU = "int_p1_1_month";
    public static String YEARLY_SKU = "int_p1_6_month";
    public static String PREF_NEXT_SUBSCRIPTION_REMINDER = "next_reminder";
    public static String PREF_SHOW_SUBSCRIPTION_REMINDER = "show_reminder";
    /**
     * The delay is in days: ShowSubscriptionReminder multiplies it by 86400000 ms.
     */
    public static int SUBSCRIPTION_REMINDER_DELAY = 10;
    public static String PREF_USER_ID_KEY = "user_id";
    public static String PREF_FREE_TRIAL_USED = "free_trial_used";
    public static String PREF_ACCOUNT_ON_HOLD = "account_on_hold";
    public static String USER_ID_PREFERENCE_NAME = "inApp";
}
