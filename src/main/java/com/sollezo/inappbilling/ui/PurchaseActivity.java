package com.sollezo.inappbilling.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sollezo.inappbilling.App;
import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.UpdatePlayServicesView;
import com.sollezo.intruderdetect.R;

import java.util.List;
import java.util.Map;

/**
 * The subscriptions screen: the monthly and yearly offers at the store's prices. Each button asks
 * BillingViewModel what a tap means and this carries it out: a buy flow, the Play Store's page for
 * the subscription, or a transfer or share request to the billing server. The purchases the
 * store holds when it opens, and those that arrive while it is shown, are registered with the
 * server, and the server's error codes are shown.
 */
public class PurchaseActivity extends FragmentActivity implements BillingPurchase,
        UpdatePlayServicesView.OnUpdatePlayServicesViewActionButtonClickedListener
{
   private App mApplication;
   private BillingViewModel billingViewModel;
   private DataViewModel dataViewModel;
   private TextView monthlyPrice;
   private TextView yearlyPrice;
   private Button monthlyButton;
   private Button yearlyButton;
   private UpdatePlayServicesView updatePlayServicesView;
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.purchase_activity);
      mApplication = (App) getApplication();
      // The billing connection follows this screen too, so its query on create brings the
      // purchases the store already holds.
      getLifecycle().addObserver(mApplication.getBillingController());
      monthlyPrice = findViewById(R.id.purchase_monthly_price);
      yearlyPrice = findViewById(R.id.purchase_yearly_price);
      monthlyButton = findViewById(R.id.purchase_monthly_button);
      yearlyButton = findViewById(R.id.purchase_yearly_button);
      updatePlayServicesView = findViewById(R.id.purchase_update_play_services);
      updatePlayServicesView.setImage(UpdatePlayServicesView.NO_IMAGE);
      updatePlayServicesView.setDescription(R.string.update_play_services_message);
      updatePlayServicesView.setActionLabel(R.string.update_play_services_action);
      updatePlayServicesView.setActionClickedListener(this);
      
      billingViewModel = viewModel(BillingViewModel.class);
      dataViewModel = viewModel(DataViewModel.class);
      monthlyButton.setOnClickListener(v -> billingViewModel.buyMonthly());
      yearlyButton.setOnClickListener(v -> billingViewModel.buyYearly());
      
      billingViewModel.getSkuDetails().observe(this, this::showPrices);
      billingViewModel.buyEvent.observe(this, params -> mApplication.getBillingController().launchBillingFlow(this, params));
      billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, sku -> openUrl(String.format(
              BillingConstants.PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, sku, getPackageName())));
      billingViewModel.transferEvent.observe(this, status -> dataViewModel.transferSubscriptions());
      billingViewModel.addShareEvent.observe(this, status -> mApplication.getDataController()
              .addSharedSubscription(status.getSku(), status.getPurchaseToken(), status.getSharedId()));
      billingViewModel.removeShareEvent.observe(this, status -> mApplication.getDataController()
              .removeSharedSubscription(status.getSku(), status.getPurchaseToken(), status.getSharedId()));
      billingViewModel.getPurchasesUpdate().observe(this, this::registerPurchases);
      // The buttons decide on the stored and server subscriptions, which follow the server's
      // replies only while someone observes them.
      dataViewModel.getAllSubscriptions().observe(this, subscriptions -> { });
      dataViewModel.getNetworkResponse().observe(this, code -> {
         if (code.startsWith("ER"))
         {
            Toast.makeText(this, ErrorUtilities.getErrorMessage(this, code), Toast.LENGTH_LONG).show();
         }
      });
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();
      boolean supported = mApplication.getBillingController().isBillingSupported();
      updatePlayServicesView.setVisibility(supported ? View.GONE : View.VISIBLE);
   }
   
   /**
    * The buttons work once the SKU details have been asked for, as buying needs them.
    */
   private void showPrices(Map<String, SkuDetails> skuDetails)
   {
      SkuDetails monthly = skuDetails.get(BillingConstants.MONTHLY_SKU);
      SkuDetails yearly = skuDetails.get(BillingConstants.YEARLY_SKU);
      monthlyPrice.setText(monthly == null ? "" : monthly.getPrice());
      yearlyPrice.setText(yearly == null ? "" : yearly.getPrice());
      monthlyButton.setEnabled(true);
      yearlyButton.setEnabled(true);
   }
   
   /**
    * A failed purchase query posts null, which holds nothing to register.
    */
   @Override
   public void registerPurchases(List<Purchase> purchases)
   {
      if (purchases == null)
      {
         return;
      }
      for (Purchase purchase : purchases)
      {
         dataViewModel.registerSubscription(purchase.getSku(), purchase.getPurchaseToken());
      }
   }
   
   @Override
   public void onUpdatePlayServicesViewActionClicked()
   {
      try
      {
         openUrl(BillingConstants.PLAY_STORE_MARKET_UPDATE_URL);
      }
      catch (ActivityNotFoundException e)
      {
         openUrl(BillingConstants.PLAY_STORE_UPDATE_URL);
      }
   }
   
   private void openUrl(String url)
   {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
   }
   
   /**
    * The activity's instance of the view model, under the key the app's other screens use.
    */
   private <T extends ViewModel> T viewModel(Class<T> modelClass)
   {
      String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
      ViewModel viewModel = getViewModelStore().mMap.get(key);
      if (!modelClass.isInstance(viewModel))
      {
         viewModel = getDefaultViewModelProviderFactory().create(modelClass);
         getViewModelStore().mMap.put(key, viewModel);
      }
      return modelClass.cast(viewModel);
   }
}
