/*
 * Shows image files as a thumbnail grid, with a multi-select mode in which the user can share,
 * delete or upload the chosen images, and shows or hides a banner ad according to subscription
 * status. Selection state lives in static fields shared by the activity and its callbacks: a
 * boolean array indexed like imagePaths and the grid, a count of selected items, and a label at
 * index 0 of the action bar spinner list. Choosing the multi-select menu item allocates the array;
 * selectAll, unSelectAll, doDelete and doMultiUpload change it and then refresh the spinner
 * adapter, the menu items and the grid. onPause saves the mode and the selection to preferences as
 * a string of T and F characters, and onResume reads them back, dropping the selection if the
 * number of files changed in between. Delete and upload first show a confirmation dialog, which
 * reports back through doPositiveClick or doNegativeClick.
 */
package com.sollezo.intruderdetect.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.billing.BillingUtilities;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.ui.DataViewModel;
import com.sollezo.intruderdetect.DeleteConfirmation;
import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.UploadConfirmation;
import com.sollezo.intruderdetect.UploadImageService;
import com.sollezo.intruderdetect.util.ImageFetcher;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements DialogCallback so that the delete and upload confirmation dialogs can hand the user's
 * answer back to this activity.
 */
public class GridViewActivity extends FragmentActivity implements DialogCallback {
    private static final String TAG = "GridViewActivity";
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * Static, so the adapter and other classes can reach the same fetcher; it is replaced on every
     * onCreate.
     */
    public static ImageFetcher mImageFetcher;
    /**
     * Position i in this list, position i in the grid adapter and selection[i] all refer to the
     * same image, so every reload through getFilePaths must be followed by a matching resize or
     * reset of selection.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    private static ActionBar actionBar = null;
    private static Intent shareIntent;
    private static ShareActionProvider mShareActionProvider;
    /**
     * Holds exactly three spinner rows: index 0 is the "N selected" label, 1 is Select All and 2
     * is Unselect All; the drop-down view and the navigation listener both rely on these
     * positions.
     */
    public static ArrayList<String> itemList;
    public static ArrayAdapter<String> dataAdapter;
    /**
     * Stays null until multi-select is first entered from the menu; after that it is sized to the
     * adapter count at the time it is allocated.
     */
    public static boolean []selection;
    public static boolean multiSelect=false;
    /**
     * Number of true entries in selection; the spinner compares it with the adapter count to
     * decide which rows to hide.
     */
    public static int selectionCnt=0;
    /**
     * Label text built as count plus selectedTag, for example "3 Selected", and copied into
     * itemList index 0.
     */
    public static String selected="0 Selected";
    public static String selectedTag="Sele";
    /**
     * The three menu items stay null until onCreateOptionsMenu runs; selectAll, unSelectAll,
     * doDelete and the back handling call them without a null check.
     */
    public static MenuItem selectOption;
    public static MenuItem deleteOption;
    public static MenuItem shareOption;
    private GridUtils utils;
    private Button uploadImage;
    private DeleteConfirmation deleteFragment;
    private UploadConfirmation uploadConfirmationFragment;
    private Context context;

    private FrameLayout adContainerView;
    private AdView adView;


    private GridView gridView;
    private GridViewImageAdapter adapter;
    private DataViewModel dataViewModel;

    /**
     * Set only by InitilizeGridLayout, which runs from a posted runnable after onCreate returns;
     * the grid adapter is built in onCreate before that.
     */
    private int columnWidth;
    private int mImageThumbSize;
    /**
     * In multi-select mode, builds an ACTION_SEND_MULTIPLE intent with one content URI for each
     * selected index below size and installs it on the share provider. Outside that mode it
     * returns the last intent built, unchanged, which is null if none has been built yet. size
     * must not be larger than selection or imagePaths.
     */
    public static Intent createShareIntent(Context context, int size){

        if(multiSelect){
            ArrayList<Uri> files = new ArrayList<Uri>();
            shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/*");
            for (int i = 0; i < size; i++) {
                if (selection[i]) {
                    File file = new File(imagePaths.get(i));
                    // Turns the file path into a content URI through the FileProvider registered
                    // under this authority, so receiving apps read the image through that provider
                    // rather than by its path.
                    Uri imageUri = FileProvider.getPathStrategy(context,
                            "com.sollezo.intruderdetect.fileprovider").getUriForFile(file);
                    files.add(imageUri);
                }
            }
            // If nothing is selected the stream list is empty, but the intent is still installed.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            mShareActionProvider.setShareIntent(shareIntent);
        }
        return shareIntent;
    }


    /**
     * Creates a new banner view each time it is called; callers include the posted runnable in
     * onCreate and every ad-showing state in updateSubscriptionStatus.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        // Clearing the container first keeps repeated calls from stacking several banners on top
        // of each other.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        adView.setAdSize(AdSize.BANNER);
        // Create an ad request.
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest=new AdRequest(builder);

        adView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the portrait or landscape layout once, from the orientation at creation time.
        int ScreenOrientation=getResources().getConfiguration().orientation ;
        if( ScreenOrientation==Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.activity_grid_view);
        }
        else{
            setContentView(R.layout.activity_grid_view_land);
        }
        context= this.getApplicationContext();

        // Look up the DataViewModel in the activity's store, creating it through the default factory if absent
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        String canonicalName = DataViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is built from the class name, so later onCreate calls that share this store find
        // the same instance instead of creating a new one.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel viewModel = viewModelStore.mMap.get(key);
        if (DataViewModel.class.isInstance(viewModel)) {
            if (factory instanceof ViewModelProvider.OnRequeryFactory) {
                ((ViewModelProvider.OnRequeryFactory) factory).onRequery(viewModel);
            }
        } else {
            // The keyed factory path passes the key along; otherwise the plain create is used.
            viewModel = factory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) factory).create(key, DataViewModel.class)
                    : factory.create(DataViewModel.class);
            // Any model stored under the same key before is cleared once it has been replaced.
            ViewModel previous = viewModelStore.mMap.put(key, viewModel);
            if (previous != null) {
                previous.onCleared();
            }
        }
        dataViewModel = (DataViewModel) viewModel;
        // Each list the LiveData emits, including the first one, changes the banner visibility and
        // the reminder preference.
        dataViewModel.getAllSubscriptions().observe(this, new Observer<List<SubscriptionStatus>>() {
            @Override
            public void onChanged(List<SubscriptionStatus> subscriptionStatuses) {
                updateSubscriptionStatus(subscriptionStatuses);
            }
        });

        adContainerView=
                (FrameLayout) GridViewActivity.this.findViewById(R.id.ad_view_container);

        // Posted so that the banner is built after onCreate finishes and the container is part of
        // the view hierarchy.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        gridView = (GridView) findViewById(R.id.grid_view);
        utils = new GridUtils(this);
        // Posted because the holder's width is still 0 during onCreate; the column count can only
        // be worked out after the first layout pass.
        gridView.post(new Runnable() {
            @Override
            public void run(){InitilizeGridLayout();}
        });

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);


        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_grid_photo);

        // Paths are loaded before the adapter is created, so the first adapter count reflects the
        // files present at start.
        imagePaths = utils.getFilePaths();

        // Gridview adapter
        adapter = new GridViewImageAdapter(GridViewActivity.this, columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        // Pause fetcher to ensure smoother scrolling when flinging
                        if (scrollState == SCROLL_STATE_FLING) {
                            mImageFetcher.setPauseWork(true);
                        } else {
                            mImageFetcher.setPauseWork(false);
                        }

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    }
                });


        // Every multi-select change later toggles this action bar between the title and list
        // (spinner) navigation.
        actionBar=getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);


        selectedTag=this.getResources().getString(R.string.gallery_spinner_selected);

        itemList = new ArrayList<String>();
        // Starts the label at zero; the tag comes from resources rather than the field's default.
        itemList.add(0,"0 "+selectedTag);
        itemList.add(1,getResources().getString(R.string.gallery_spinner_select_all));
        itemList.add(2,getResources().getString(R.string.gallery_spinner_unselect_all));

           /*
          Data source adapter to facilitate the spinner
          In this particular case; an ArrayAdapter which is a default implementation of the
          SpinnerAdapter interface is used
          */
        dataAdapter=new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,itemList){
            // Row 0 is always a zero-height, invisible view, so the drop-down never offers the
            // count label as a choice. Row 1 is hidden once every item is selected and row 2 while
            // none is selected. For example, with 5 items and selectionCnt 5, only Unselect All is
            // shown; with selectionCnt 0, only Select All is shown.
            @Override
            public View getDropDownView(int position, View convertView,
                    ViewGroup parent){
                View view=null;
                TextView hiddenView;
                parent.setVerticalScrollBarEnabled(false);        // Turn off scrollbar

                switch(position){
                    case 0:
                      /* Protocol for the first row to mimic it as a hidden row of the spinner
                         Return a dummy view which is to be displayed as first row
                      */
                        hiddenView=new TextView(getContext());
                        hiddenView.setVisibility(View.GONE);
                        hiddenView.setHeight(0);
                        view=hiddenView;

                        break;
                    case 1:
                      /* Protocol for the second row to mimic it as a hidden row of the spinner
                         if the selection is complete; return a dummy view to indicate
                         Otherwise inflate the view to show the option "Select All" of the spinner
                         thereby giving an option to the user to select all the items displayed on the
                         screen
                      */
                        if (selectionCnt == adapter.getCount()){
                            hiddenView=new TextView(getContext());
                            hiddenView.setVisibility(View.GONE);
                            hiddenView.setHeight(0);
                            view=hiddenView;
                        }
                        else
                            view = super.getDropDownView(position,null, parent);

                        break;
                    case 2:
                      /* Protocol for the third row to mimic it as a hidden row of the spinner
                         if atleast one item in the list is selected, inflate the view
                          thereby giving an option to the user to "Unselect All" items in the display
                          else return a dummy view to indicate no selection
                      */
                        if (selectionCnt == 0){
                            hiddenView=new TextView(getContext());
                            hiddenView.setVisibility(View.GONE);
                            hiddenView.setHeight(0);
                            view=hiddenView;

                        }
                        else
                            view = super.getDropDownView(position,null, parent);

                }
                return view;}
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

          /*
          Set the action to be taken on selection made on the spinner
           */
        actionBar.setListNavigationCallbacks(dataAdapter,new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int pos, long id){
                // Position 0 is only the label and triggers nothing.
                switch (pos) {
                    case 1:

                        selectAll();
                        break;
                    case 2:

                        unSelectAll();
                        break;
                }
                // Resets the spinner to row 0 afterwards, so the collapsed spinner keeps showing
                // the updated count label.
                actionBar.setSelectedNavigationItem(0);

                return true;
            }
        });

        uploadImage=findViewById(R.id.uploadbutton2);
        // Hidden at start; every multi-select path in this activity sets it to GONE again.
        uploadImage.setVisibility(View.GONE);
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUploadDialog();
            }
        });

    }


    private void InitilizeGridLayout() {
        Resources r = getResources();
        int imageWidth = r.getDimensionPixelSize(R.dimen.image_thumbnail_size);
        int imageSpacing = r.getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        View gridViewHolder = findViewById(R.id.grid_view_holder);
        // Integer division already truncates, so floor does not change the result. For example, a
        // 1080 px holder with 200 px thumbnails and 10 px spacing gives 1080 / 210 = 5 columns.
        int numColumns = (int) Math.floor(gridViewHolder.getWidth() / (imageWidth + imageSpacing));
        // Continuing the example, 1080 / 5 − 10 = 206 px per column, with the spacing set
        // separately below.
        columnWidth = (gridViewHolder.getWidth() / numColumns) - imageSpacing;
        gridView.setColumnWidth(columnWidth);
        gridView.setNumColumns(numColumns);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setHorizontalSpacing(imageSpacing);
        gridView.setVerticalSpacing(imageSpacing);

    }
	/*  Leaves multi-select mode on back press; returns true only when
	    the activity may handle the back press normally.*/

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean allowBackPressed(){
        if(multiSelect) {
            // Clears the selection and label first, while the menu items still exist, and then
            // leaves multi-select mode; returning false below stops the activity from closing.
            unSelectAll();
            multiSelect=false;
            uploadImage.setVisibility(View.GONE);
            selectOption.setVisible(true);
            shareOption.setVisible(false);
            deleteOption.setVisible(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            gridView.invalidateViews();
        }
        else{
            return true;
        }

        return false;
    }

    public void doDelete(){
        // Deletes each file whose flag is set, relying on selection and imagePaths still sharing
        // the same indexes as when the user picked them.
        for(int i=0;i<selection.length;i++){
            if(selection[i] && imagePaths.size()>0) {
                new File (imagePaths.get(i)).delete();
            }
        }

          /* Render the Grid Gallery once the File(s) are deleted*/
        imagePaths = utils.getFilePaths();
        selectionCnt=0;
        selected=selectionCnt+" "+selectedTag;
        itemList.set(0,selected);
        uploadImage.setVisibility(View.GONE);

        dataAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

        // Resized to the new count, so the indexes line up with the reloaded list again.
        selection=new boolean[adapter.getCount()];
        for(int i=0;i<selection.length;i++){
            selection[i]=false;
        }

        // With no images left there is nothing to select, so the activity leaves multi-select mode
        // completely.
        if(adapter.getCount()==0){
            multiSelect=false;
            selectOption.setVisible(true);
            shareOption.setVisible(false);
            deleteOption.setVisible(false);
            uploadImage.setVisibility(View.GONE);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        gridView.invalidateViews();

        Toast.makeText(GridViewActivity.this, getResources().getString(R.string.file_deleted_complete_toast),
                Toast.LENGTH_SHORT).show();
    }

    private void doMultiUpload(){
        Intent i;

        // Starts one UploadImageService request per selected image, passing its path as the
        // "picture" extra; the loop is bounded by the adapter count, not by the array length.
        for (int f=0; f<adapter.getCount(); f++){
            if(selection[f]) {
                i = new Intent(this, UploadImageService.class);
                i.putExtra("picture", imagePaths.get(f));
                startService(i);
            }
        }

        // Clears the selection and then leaves multi-select mode, so the same images are not
        // queued twice by a second confirmation.
        unSelectAll();
        Toast.makeText(GridViewActivity.this, getResources().getString(R.string.gallery_files_will_be_uploaded),
                Toast.LENGTH_LONG).show();
        uploadImage.setVisibility(View.GONE);
        multiSelect=false;
        selectOption.setVisible(true);
        shareOption.setVisible(false);
        deleteOption.setVisible(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

    }
    @Override
    public void onBackPressed(){
        // Only closes the activity when not in multi-select mode; otherwise the first back press
        // just leaves that mode.
        if(allowBackPressed())
            super.onBackPressed();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.thumb_menu, menu);

        MenuItem shareMenuItem = menu.findItem(R.id.thumb_share);
        // The provider has to be stored before createShareIntent runs, because that method sets
        // the intent on it.
        mShareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
        mShareActionProvider.setShareIntent(createShareIntent(context,adapter.getCount()));
        // After the user picks a share target, the selection is cleared and the grid returns to
        // normal mode.
        mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener(){
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                unSelectAll();
                multiSelect=false;
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);
                selectOption.setVisible(true);
                return false;
            }
        });
        // Stored in static fields so that the selection helpers and onResume can change their
        // visibility later.
        shareOption=menu.findItem(R.id.thumb_share);
        deleteOption=menu.findItem(R.id.thumb_delete_file);
        selectOption=menu.findItem(R.id.multi_select);

        // Rebuilds visibility from the static mode each time the menu is created; share and delete
        // are shown only in multi-select mode and only while at least one item is selected.
        if(!multiSelect){
            shareOption.setVisible(false);
            deleteOption.setVisible(false);
        }
        else{
            selectOption.setVisible(false);
            if(selectionCnt>0){
                shareOption.setVisible(true);
                deleteOption.setVisible(true);
                shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                createShareIntent(context,adapter.getCount());
            }

        }
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // Set pause work to false
        mImageFetcher.setPauseWork(false);

    }


    /**
     * Called when an item in the Action bar is selected
     * @param item the object of the Item being selected
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.multi_select) {
            // Allocates a fresh all-false array sized to the current item count and swaps the
            // title for the count spinner; with no images it only shows a toast.
            if(adapter.getCount() > 0) {
                multiSelect=true;
                uploadImage.setVisibility(View.GONE);
                selection = new boolean[adapter.getCount()];
                for (int i=0;i<selection.length;i++)
                    selection [i] = false;

                selectOption.setVisible(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                gridView.invalidateViews();
            }
            else
                Toast.makeText(GridViewActivity.this, getResources().getString(R.string.gallery_no_file_to_select),
                        Toast.LENGTH_SHORT).show();
            return true;
        }
        else if(item.getItemId() == R.id.thumb_delete_file){
            // Delete asks for confirmation only when something is selected; the actual removal
            // happens in doDelete via doPositiveClick.
            if(selectionCnt > 0) {
                uploadImage.setVisibility(View.GONE);
                showDialog();
            }
            return true;
        }
        else if(item.getItemId() == R.id.thumb_share){
            uploadImage.setVisibility(View.GONE);
            // Rebuilds the intent so that the provider carries the current selection.
            createShareIntent(context,adapter.getCount());


            return true;

        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Default Share Intent when the Share Action is not created
     * properly
     * @return the Intent object to be attached to ShareActionProvider
     */
    private Intent getDefaultIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        return intent;
    }
    public void showDialog() {
        // The message starts with the number of selected items, for example "2 " followed by the
        // resource text.
        String msg=selectionCnt+" "+getResources().getString(R.string.delete_alert_dialog_message);
        deleteFragment=DeleteConfirmation.newInstance(this,msg);
        deleteFragment.show(this.getSupportFragmentManager(),"Delete Dialog");
    }

    public void showUploadDialog() {
        // Upload asks for confirmation only when at least one item is selected; otherwise it shows
        // the no-file toast.
        String msg=selectionCnt+" "+getResources().getString(R.string.upload_alert_dialog_message);
        if(selectionCnt>0) {
            uploadConfirmationFragment = UploadConfirmation.newInstance(this, msg);
            uploadConfirmationFragment.show(this.getSupportFragmentManager(), "UploadDialog");
        } else {
            Toast.makeText(GridViewActivity.this, getResources().getString(R.string.gallery_no_file_to_select),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Define the Positive button functionality selected in the pop-up alert dialog
    @Override
    public void doPositiveClick(String calledFrom) {
        // Chooses the action by the caller name the dialog passes, ignoring case; a name that
        // matches neither does nothing.
        if(calledFrom.equalsIgnoreCase("DeleteDialog"))
            doDelete();

        if(calledFrom.equalsIgnoreCase("UploadDialog"))
            doMultiUpload();

    }

    // Define the Negative button functionality selected in the pop-up alert dialog
    @Override
    public void doNegativeClick(String calledFrom) {
        uploadImage.setVisibility(View.GONE);
    }

    /**
     * Called before the activity is put into background for any reason
     * Saves the state of the activity so that when the activity is instantiated the next time
     * its user interface can be rebuilt using the previous state
     */

    public void onPause() {
        super.onPause();

        // Uses its own preference file and clears it first, so only the two current keys remain.
        SharedPreferences selectionPreferences = getSharedPreferences("MultiSelect", MODE_PRIVATE);
        SharedPreferences.Editor editor=selectionPreferences.edit();
        editor.clear();
        editor.putBoolean("MultiSelect", multiSelect);
        // Stores one character per item, for example {true, false, true} becomes "TFT"; a null
        // selection is stored as an empty string.
        editor.putString("Selection",selectionToString());
        // commit writes synchronously, so the state is on disk before this method returns.
        editor.commit();

          /* Set pause work to true */
        mImageFetcher.setPauseWork(true);;
    }
  		/*
          Restores the multi-select state saved in onPause(); the selection is reset
          when the files changed while the activity was paused.
          */
    public void onResume() {
        super.onResume();
        int i;

        // A non-null selection means multi-select was entered at some point while these statics
        // have existed, so the saved preferences may have something to restore.
        if(selection!=null) {
            multiSelect=true;
            // Points the dialog classes at this activity instance again, since the activity may
            // have been recreated while a dialog was open.
            DeleteConfirmation.udateListener(this);
            UploadConfirmation.udateListener(this);

          /* Set pause work to false */
            mImageFetcher.setPauseWork(false);
            adapter.notifyDataSetChanged();
            // Reloads from disk so that the size check below sees files added or removed while
            // paused.
            imagePaths = utils.getFilePaths();
            SharedPreferences selectionPreferences = getSharedPreferences("MultiSelect", MODE_PRIVATE);
            multiSelect = selectionPreferences.getBoolean("MultiSelect", false);
            if (multiSelect) {
                uploadImage.setVisibility(View.GONE);
                // Restores the saved flags only if the file count still equals the array length.
                // For example, if there were 6 images at pause time and one was deleted elsewhere,
                // 5 does not equal 6 and the selection is dropped.
                if (imagePaths.size() == selection.length) {
                    selectionToArray(selectionPreferences.getString("Selection",""));
                    // The menu may not have been created yet on this resume, so the items are used
                    // only when they exist.
                    if (!(shareOption == null || deleteOption == null)) {
                        if (selectionCnt > 0) {
                            deleteOption.setVisible(true);
                            deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            shareOption.setVisible(true);
                            shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            createShareIntent(context, adapter.getCount());
                        }
                    }
                } else {
                    multiSelect=false;
                    selectionCnt=0;
                    selected=selectionCnt+" "+selectedTag;
                    itemList.set(0,selected);
                    dataAdapter.notifyDataSetChanged();
                    uploadImage.setVisibility(View.GONE);
                    selectOption.setVisible(true);
                    deleteOption.setVisible(false);
                    shareOption.setVisible(false);
                    shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    actionBar.setDisplayShowTitleEnabled(true);

                    Toast.makeText(GridViewActivity.this, getResources().getString(R.string.files_changed_while_paused_toast),
                            Toast.LENGTH_LONG).show();

                    // Resized to the new count and saved straight away, so a later pause and
                    // resume does not restore the stale flags.
                    selection=new boolean[adapter.getCount()];
                    for(i=0;i<selection.length;i++){
                        selection[i]=false;
                    }
                    SharedPreferences.Editor editor = selectionPreferences.edit();
                    editor.clear();
                    editor.putBoolean("MultiSelect", multiSelect);
                    editor.putString("Selection",selectionToString());
                    editor.commit();
                }
            }

            else {
                uploadImage.setVisibility(View.GONE);
            }
        }
        else {
            // Before multi-select has ever been used there is no selection to restore, so only the
            // paths and the grid are refreshed.
            imagePaths = utils.getFilePaths();
            mImageFetcher.setPauseWork(false);
            adapter.notifyDataSetChanged();
        }
        gridView.invalidateViews();
    }
    
    
    /**
     * Convert the String to Bool Array - Inverse method of selectionToString()
     */
    private void selectionToArray(String stringSelect){
        int i;
        selectionCnt=0;
        if(selection.length>0){
            for(i=0;i<stringSelect.length();i++){
                String val=stringSelect.substring(i,i+1);
                if(val.equalsIgnoreCase("T")) {
                    selection[i] = true;
                    selectionCnt++;
                }
                else
                    selection[i] = false;
            }
        }
        selected=selectionCnt+" "+selectedTag;
        itemList.set(0,selected);
        dataAdapter.notifyDataSetChanged();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    }
  
    

    /* Method to select all items in the Grid */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void selectAll(){
        // Marks every index, so the count equals the array length, which the drop-down compares
        // with the adapter count to hide Select All.
        for(int i=0;i<selection.length;i++)
            selection[i]=true;
        selectionCnt=selection.length;
        selected=selectionCnt+" "+selectedTag;
        itemList.set(0,selected);
        dataAdapter.notifyDataSetChanged();
        deleteOption.setVisible(true);
        deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareOption.setVisible(true);
        shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        gridView.invalidateViews();
        // Rebuilds the share intent so that it carries every image.
        createShareIntent(context,adapter.getCount());
    }

    /* Convert the Bool array to String - inverse method for String to Bool array */
    private String selectionToString(){
        // Returns an empty string when selection is null, and selectionToArray then sets no flags.
        String stringSelect="";
        if(selection!=null){
            for(int i=0;i<selection.length;i++){
                String val=selection[i]?"T":"F";
                stringSelect+=val;
            }
        }
        return stringSelect;
    }

  /* Method to unselect all items in the Grid */

    public void unSelectAll(){
        // Safe to call before multi-select is entered as far as the array goes, but the menu items
        // used below must already exist.
        if(selection!=null){
            for(int i=0;i<selection.length;i++){
                selection[i]=false;
            }
        }
        selectionCnt=0;
        selected=selectionCnt+" "+selectedTag;
        itemList.set(0,selected);
        dataAdapter.notifyDataSetChanged();
        deleteOption.setVisible(false);
        shareOption.setVisible(false);
        shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        gridView.invalidateViews();
        createShareIntent(context,adapter.getCount());
    }

    // Sets the Share Intent of the ShareActionProvider object
    private void setShareIntent(Intent shareIntent) {
        // Skips the call until onCreateOptionsMenu has stored a provider.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * @param subStatuses list of SubscriptionStatus objects to derive the current state
     */
    private void updateSubscriptionStatus(List<SubscriptionStatus> subStatuses) {
        SharedPreferences.Editor preferencesEditor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();
        // ACTIVE hides the banner and turns the reminder off. CANCELLED logs and then falls
        // through to PAUSED and ONHOLD, which show and reload the banner. GRACE hides it. EXPIRED
        // logs and then falls through to SVR_CHECK_REQ, which shows the banner and turns the
        // reminder on. Any other state changes nothing.
        switch (BillingUtilities.getSubscriptionStatusState(subStatuses)) {
            case ACTIVE:
                adContainerView.setVisibility(View.GONE);
                preferencesEditor.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, false
                );
                break;
            case CANCELLED:
                Log.e(TAG, "updateSubscriptionStatus - subscription in cancel state");
            case PAUSED:
            case ONHOLD:
                adContainerView.setVisibility(View.VISIBLE);
                loadBanner();
                break;
            case GRACE:
                Log.e(TAG, "updateSubscriptionStatus - subscription in grace period");
                adContainerView.setVisibility(View.GONE);
                break;
            case EXPIRED:
                Log.e(TAG, "updateSubscriptionStatus - subscription expired");
            case SVR_CHECK_REQ:
                adContainerView.setVisibility(View.VISIBLE);
                loadBanner();
                preferencesEditor.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true
                );
                break;
            default:
                break;
        }
        // Applied in every case; when no value was put, this writes nothing new.
        preferencesEditor.apply();
    }
}
