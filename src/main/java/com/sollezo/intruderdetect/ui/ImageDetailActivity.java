/*
 * Full-screen, swipeable viewer for the images GridUtils.getFilePaths finds, with one
 * ImageDetailFragment per page and share and delete actions for the page on screen. The path list
 * lives in the static files field, which onCreate and onResume reload and which the pager adapter
 * reads live for its count and pages. The share provider's intent is rebuilt when the menu is
 * created, when a page is selected, when a fragment's image is tapped and after a delete. Deleting
 * goes through a DeleteConfirmation dialog, and a confirmed delete is handled in doPositiveClick.
 */
package com.sollezo.intruderdetect.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollezo.intruderdetect.DeleteConfirmation;
import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.util.ImageFetcher;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener, DialogCallback
  {

   /**
    * Intent extra holding the pager index to open; when it is absent, the viewer starts at the
    * first page.
    */
   public static final String EXTRA_IMAGE = "extra_image";
   private static final String TAG = "ImageDetailActivity";
   private ImagePagerAdapter mAdapter;
   private ImageFetcher mImageFetcher;
   private ViewPager mPager;
   private ShareActionProvider mShareActionProvider;
   private Intent shareIntent;
   private GridUtils utils;
   private DialogFragment newFragment;

   /**
    * Static and replaced wholesale on each reload, so the adapter reads whatever list was loaded
    * last.
    */
   public static ArrayList<String> files = new ArrayList<String>();
   private static ActionBar actionBar = null;
   
   // Builds a share intent for the image currently shown in the pager
   private Intent createShareIntent()
     {
      // With no files the field keeps the intent built last, or null if none was, and that is what
      // is returned.
      if(files.size()>0)
        {
         File f= new File(files.get(mPager.getCurrentItem()));
         // FileProvider turns the path into a content URI for this authority; the receiving app
         // reads it with the permission granted by FLAG_GRANT_READ_URI_PERMISSION below.
         Uri bmpUri = FileProvider.getPathStrategy(getApplicationContext(), "com.sollezo.intruderdetect.fileprovider").getUriForFile(f);
         
         this.shareIntent = new Intent(android.content.Intent.ACTION_SEND);
         shareIntent.setAction(Intent.ACTION_SEND);
         shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
         shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         shareIntent.setType("image/*");
        }
      return this.shareIntent;
     }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
     {
      if (item.getItemId() == android.R.id.home)
        {
         Intent upIntent = NavUtils.getParentActivityIntent(this);
         // The parent comes from manifest metadata; without one there is nowhere to go up to, and
         // an IllegalArgumentException is raised.
         if (upIntent == null)
          {
           throw new IllegalArgumentException("Activity " +
           this.getClass().getSimpleName() +
           " does not have a parent activity name specified." +
           " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> "
           + " element in your manifest?)");
          }
         navigateUpTo(upIntent);
         return true;
        }
      else if (item.getItemId() == R.id.delete_file)
        {
         //handle delete on current image shown
         showDialog();
         return true;
        }
      else if (item.getItemId() == R.id.menu_item_share)
        {
         // Consumed without further action; the ShareActionProvider attached to this item does the
         // sharing.
         return true;
        }
      return super.onOptionsItemSelected(item);
     }
   
   public void showDialog()
     {
      if(files.size()>0)
        {
         // The count is fixed at 1 because only the page on screen is deleted, giving "1 "
         // followed by the dialog message string.
         String message=1+" "+getResources().getString(R.string.delete_alert_dialog_message);
         newFragment = DeleteConfirmation.newInstance(ImageDetailActivity.this, message);
         newFragment.show(getSupportFragmentManager(), "Delete Dialog");
        }
      else
       Toast.makeText(ImageDetailActivity.this, getResources().getString(R.string.gallery_empty),Toast.LENGTH_LONG).show();
     }

   private void setShareIntent(Intent shareIntent)
     {
      // The provider exists only after onCreateOptionsMenu, so calls made before that change
      // nothing.
      if (mShareActionProvider != null)
        {
         mShareActionProvider.setShareIntent(shareIntent);
        }
     }

   public class ImagePagerAdapter extends FragmentStatePagerAdapter
     {
      private int mSize;
      public ImagePagerAdapter(FragmentManager fm, int size)
        {
         super(fm);
         mSize = size;
        }

      @Override
      public int getCount()
        {
         // Reads files.size() on every call, so the size passed to the constructor is overwritten
         // and the count follows reloads and deletes.
         mSize = files.size();
         return mSize;
        }

      // POSITION_NONE: pages are recreated on every notifyDataSetChanged
      @Override
      public int getItemPosition(Object object) {
          return POSITION_NONE;
      }
      
      @Override
      public Fragment getItem(int position)
        {
          return ImageDetailFragment.newInstance(files.get(position));
        }
     }
   @Override
   public void doPositiveClick(String tag) {
	   // Example: on page 1 of [a, b, c], b is removed from disk and from the list, leaving [a, c]
	   // with the pager still at index 1, which now shows c.
	   int currentFile= mPager.getCurrentItem();
	   if(files.size()>0)
	     {
	      File photoFile = new File(files.get(currentFile));
	      photoFile.delete();
	      files.remove(currentFile);
	 	   // Removing the last file finishes the activity; the notify, share and toast steps below
	 	   // still run once.
	 	   if(files.size()==0)
	        {
	         ImageDetailActivity.this.finish();
	        }
	
	     }
	   else
	     {
	      ImageDetailActivity.this.finish();
	     }
	   mAdapter.notifyDataSetChanged();
	   // The pager keeps its index and reports no page change, so share follows the new page here.
	   setShareIntent(createShareIntent());
	   Toast.makeText(ImageDetailActivity.this, getResources().getString(R.string.file_deleted_complete_toast) ,Toast.LENGTH_SHORT).show();
	}
 
	@Override
	public void doNegativeClick(String tag) {
	}
	
   public ImageFetcher getImageFetcher()
     {
      return mImageFetcher;
     }

   /**
    * Runs when a fragment's image is tapped, since each ImageDetailFragment sets this activity as
    * its image's click listener.
    */
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
@Override
   public void onClick(View v)
     {
      if(files.size()>0)
        {
         this.setShareIntent(this.createShareIntent());
        }
     }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
@Override
   public void onCreate(Bundle savedInstanceState)
     {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.image_detail_pager);

      //get file array list
      utils = new GridUtils(this);
      // Reloading may show GridUtils' storage dialog or empty-gallery toast, with this activity as
      // their context.
      files =utils.getFilePaths();
      
      // Fetch screen height and width, to use as our max size when loading images as this
      // activity runs full screen
      final DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      int height = displayMetrics.heightPixels;
      int width = displayMetrics.widthPixels;
      // Half of the longer screen side, e.g. 960 for a 1080x1920 screen, is passed to the
      // ImageFetcher.
      int longest = (height > width ? height : width) / 2;

      mImageFetcher = new ImageFetcher(this, longest);

      mImageFetcher.setImageFadeIn(false);

      // Set up ViewPager and backing adapter
      mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), files.size());
      mPager = (ViewPager)findViewById(R.id.pager);
      mPager.setAdapter(mAdapter);
      mPager.setPageMargin((int)getResources().getDimension(R.dimen.image_detail_pager_margin));
      // Keeps two pages alive on each side of the current one, so up to five fragments exist at
      // once.
      mPager.setOffscreenPageLimit(2);
      actionBar=getActionBar();
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);


      mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

         @Override
         public void onPageScrolled(int i, float v, int i2)
           {
           }

         @Override
         public void onPageSelected(int position)
           {
            if(files.size()>0)
              {
               ImageDetailActivity.this.setShareIntent(ImageDetailActivity.this.createShareIntent());
              }
           }

         @Override
         public void onPageScrollStateChanged(int i)
           {
           }
        });

      // Set the current item based on the extra passed in to this activity
      final int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
      // -1 means no index was passed, and the pager stays at page 0.
      if (extraCurrentItem != -1)
        {
         mPager.setCurrentItem(extraCurrentItem);
        }

     }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
     {
      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate(R.menu.image_menu, menu);
      // The provider comes from the inflated share item and is seeded with the current page's
      // intent.
      this.mShareActionProvider = (ShareActionProvider)menu.findItem(R.id.menu_item_share).getActionProvider();
      mShareActionProvider.setShareIntent(createShareIntent());
      return true;
     }

   @Override
   public void onDestroy()
     {
      super.onDestroy();
     }

   @Override
   public void onPause()
     {
      super.onPause();
      // Set to true on pause and back to false in onResume, so the fetcher's flag follows the
      // activity's visibility.
      mImageFetcher.setExitTasksEarly(true);

     }

   @Override
   public void onResume()
     {
      super.onResume();
      // Registers this activity with DeleteConfirmation again on each resume.
      DeleteConfirmation.udateListener(this);
      mImageFetcher.setExitTasksEarly(false);
      // Reloads the list so files removed or added while paused show up; onResume also follows
      // onCreate, so the first start reads the folder twice.
      files = utils.getFilePaths();
      mAdapter.notifyDataSetChanged();
      
     }
  }
