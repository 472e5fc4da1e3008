/*
 * Shows one image file, named by the path in its arguments, in a TouchImageView together with the
 * file's last-modified time, and lets the user send it to UploadImageService after confirming.
 * onCreate reads the path, onCreateView builds the views, and onActivityCreated starts
 * LoadImageTask. That task decodes the whole file off the main thread and hands the bitmap back
 * through an ImageWrapper. The upload button opens an UploadConfirmation dialog, and a positive
 * answer tagged UploadDialog starts the service with the path as the picture extra.
 */
package com.sollezo.intruderdetect.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.DialogFragment;

import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.UploadConfirmation;
import com.sollezo.intruderdetect.UploadImageService;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImageDetailFragment extends Fragment implements DialogCallback
  {

   public static final String TAG = "ImageDetailFrag";
   private static final String IMAGE_DATA_EXTRA = "extra_image_data";
   private String mImageUrl;
   private TouchImageView mImageView = null;
   private Context context;
   private Button uploadImage;
   private DialogFragment newFragment;
   private AdView adView;
   private TextView mTextView;

   /**
    * Takes the path and the target view as execute arguments, in that order, and returns both in
    * an ImageWrapper so onPostExecute, on the main thread, can set the bitmap.
    */
   public class LoadImageTask extends AsyncTask<Object, Void, ImageWrapper>
     {

      private LoadImageTask()
        {
        }

      @Override
      public ImageWrapper doInBackground(Object... args)
        {

         ImageWrapper result = new ImageWrapper();
         String path = (String)args[0];

         TouchImageView imageView = (TouchImageView)args[1];
         result.bmImage = imageView;
         try
        {
         // Decodes at full resolution; an OutOfMemoryError leaves image null, and setting a null
         // bitmap leaves the view without an image.
         result.image = BitmapFactory.decodeFile(path);
        }
         catch(OutOfMemoryError ex)
        {
         // image stays null when it does not fit in memory
        }
         return result;
        }

      @Override
      public void onPostExecute(ImageWrapper imgWrp)
        {
      	if(imgWrp != null)
      	{        
         imgWrp.bmImage.setImageBitmap(imgWrp.image);
      	}
        }

     }

   public class ImageWrapper
     {

      public TouchImageView bmImage;
      public Bitmap image;

     }

   public void showUploadDialog()
     {
      // The count is fixed at 1, since only this fragment's image is offered.
      String message=1+"  "+getResources().getString(R.string.upload_alert_dialog_message);
      newFragment = UploadConfirmation.newInstance(ImageDetailFragment.this, message);
      // Shown in the child fragment manager under the same tag that doPositiveClick compares
      // against.
      newFragment.show(getChildFragmentManager(), "UploadDialog");
     }

   /**
    * Factory method to generate a new instance of the fragment given an image
    * path.
    * 
    * @param imageUrl
    *           The path of the image file to show.
    * @return A new instance of ImageDetailFragment with the image path
    *         Bundled
    */
   public static ImageDetailFragment newInstance(String imageUrl)
     {
      // The path travels in the argument Bundle, so the framework can rebuild the fragment with it
      // after recreation.
      final ImageDetailFragment f = new ImageDetailFragment();

      final Bundle args = new Bundle();
      args.putString(IMAGE_DATA_EXTRA, imageUrl);
      f.setArguments(args);
      
      return f;
     }

@Override
   public void doNegativeClick(String tag) {
	}
@Override
	public void doPositiveClick(String tag) {
	   // Only a tag equal to UploadDialog, ignoring case, starts an upload; any other tag does
	   // nothing.
	   if(tag.equalsIgnoreCase("UploadDialog"))
		 {
		  // The service receives the single path as the "picture" extra.
		  Intent i = new Intent(context, UploadImageService.class);
		  i.putExtra("picture", mImageUrl);
		  context.startService(i);
		  Toast.makeText(context, getResources().getString(R.string.gallery_files_will_be_uploaded), Toast.LENGTH_LONG).show();
		 }
	}

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
     {
      super.onActivityCreated(savedInstanceState);
      // Runs after onCreateView, so mImageView is already set; the cast below needs the host
      // activity to implement View.OnClickListener, which ImageDetailActivity does.
      new LoadImageTask().execute(mImageUrl, mImageView);
      mImageView.setOnClickListener((View.OnClickListener)getActivity());
      
     }

   @Override
   public void onCreate(Bundle savedInstanceState)
     {
      super.onCreate(savedInstanceState);
      // Without arguments the path is null.
      mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
      context=getActivity();
     }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     {
    //calling layout inflater in a fragment
      final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
      uploadImage=(Button) v.findViewById(R.id.uploadbutton1);
      
     uploadImage.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showUploadDialog();
		}
	});
     
     adView = (AdView) v.findViewById(R.id.addetail);
     
     // The ad view is squeezed to 2 pixels high and laid out again.
     adView.getLayoutParams().height = 2;
     adView.requestLayout();
     
      mImageView = (TouchImageView)v.findViewById(R.id.imageView);
      
      mTextView=(TextView)v.findViewById(R.id.timestamp);
      
      // lastModified returns 0 for a file that does not exist, so such a file shows the epoch
      // instant in month/day/year, 12-hour form with an AM/PM marker.
      String dateString = DateFormat.format("MM/dd/yyyy hh:mm:ss aa", new File(mImageUrl).lastModified()).toString();
      mTextView.setText(dateString);
      
      return v;
     }

   @Override
   public void onDestroy()
     {
      super.onDestroy();
      // Clears the view's drawable so the view stops referencing the decoded bitmap once the
      // fragment is destroyed.
      if (mImageView != null)
        {
         mImageView.setImageDrawable(null);
        }
     }

   @Override
   public void onResume()
     {
      super.onResume();
      // Registers this fragment with UploadConfirmation again on each resume.
      UploadConfirmation.udateListener(this);
     }
  }
