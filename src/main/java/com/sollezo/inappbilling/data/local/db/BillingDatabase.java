/*
 * Room database holding subscription status rows in a file named subscriptions-db. It is created
 * lazily from the application context, kept in a static field, and hands out the subscription DAO.
 */
package com.sollezo.inappbilling.data.local.db;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class BillingDatabase extends RoomDatabase {

    private static String DATABASE_NAME = "subscriptions-db";
    private static BillingDatabase INSTANCE;
    public abstract SubscriptionStatusDao subscriptionStatusDao();

    private static BillingDatabase buildDatabase(Context context) {
        RoomDatabase.Builder builder = Room.databaseBuilder(context, BillingDatabase.class, DATABASE_NAME);
        // With migration not required, a missing migration path drops and recreates the tables
        // instead of failing, and a downgrade does the same, so stored rows can be lost.
        builder.mRequireMigration = false;
        builder.mAllowDestructiveMigrationOnDowngrade = true;
        return (BillingDatabase) builder.build();
    }

    public static BillingDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BillingDatabase.class) {
                INSTANCE = buildDatabase(context.getApplicationContext());
                if (INSTANCE == null) {
                    Log.e("AppDatabase", "BuildDatabase return NULL for database");
                }
            }
        }
        return INSTANCE;
    }
}
