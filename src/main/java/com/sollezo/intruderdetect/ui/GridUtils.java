/*
 * Collects the absolute paths of supported images from the album subfolder of the app's external
 * pictures directory, and reports the screen width in pixels. getFilePaths creates the album
 * folder when it is missing and lists it. It then sorts the entries in descending path order and
 * keeps only names whose extension IsSupportedFile accepts. Storage problems are reported with an
 * alert dialog and an empty list, and a result with no images with a toast. Dialogs and toasts use
 * the stored context, so it must be able to show a dialog.
 */
package com.sollezo.intruderdetect.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.sollezo.intruderdetect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GridUtils
  {

   public static final String TAG = "Utils";
   /**
    * Used for the external files directory, resources, dialogs and toasts; ImageDetailActivity
    * passes itself, which lets the AlertDialog in getFilePaths show.
    */
   private Context _context;

   // constructor
   public GridUtils(Context context)
     {
      this._context = context;
     }

   /*
    * Reading image file paths from the app's external pictures directory
    */
   public ArrayList<String> getFilePaths()
     {
      ArrayList<String> filePaths = new ArrayList<String>();

      String externalStorageState = Environment.getExternalStorageState();

      boolean mExternalStorageAvailable = externalStorageState.equals(Environment.MEDIA_MOUNTED);

      boolean mExternalStorageReadOnly = externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
      // A read-only mount still counts as available; if the album folder is missing there, mkdirs
      // cannot create it and the existence check below shows the error dialog.
      mExternalStorageAvailable |= mExternalStorageReadOnly;

      if(mExternalStorageAvailable)
        {
         // The path is <app external pictures dir>/WhosLooking, inside the app's own external
         // storage area.
         File photo_directory = new File(_context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + GridConstants.PHOTO_ALBUM);
         if (!photo_directory.exists())
          {
           photo_directory.mkdirs();
          }

         // listFiles returns null when the path is not a readable directory, which is handled
         // below the same way as a missing folder.
         File[] files = photo_directory.listFiles();

         if (!photo_directory.exists() || files == null)
           {
            AlertDialog.Builder storageError = new AlertDialog.Builder(_context);
            storageError.setTitle(_context.getResources().getString(R.string.gallery_storage_errordialog_title));
            storageError.setMessage(_context.getResources().getString(R.string.gallery_storage_errordialog_message));
            storageError.setPositiveButton(_context.getResources().getString(R.string.gallery_storage_errordialog_button), null);
            storageError.show();
            // Returns the still-empty list, so callers get a list here rather than null.
            return filePaths;
           }
         List pictureFiles = Arrays.asList(files);
         // Arrays.asList is backed by the files array, so this sort reorders it in place; File
         // ordering compares path names, so for example .../b.jpg comes before .../a.jpg.
         Collections.sort(pictureFiles, Collections.reverseOrder());

         // picture uri element
         File[] fileElement = (File[])pictureFiles.toArray(new File[0]);
         // The toast shows when no supported image was found, also beside the main screen's .nomedia.
         if (fileElement.length > 0)
          {
           for (int i = 0; i < fileElement.length; i++)
            {
             String filePath = fileElement[i].getAbsolutePath();

             // Only the name's extension is tested, not the file's content.
             if (IsSupportedFile(filePath))
              {
               // Add image path to array list
               filePaths.add(filePath);
              }
            }
          }
         // Reached both when the folder had no entries and when none had a supported extension.
         if (filePaths.isEmpty())
          {
           // image directory is empty
           Toast.makeText(_context, _context.getResources().getString(R.string.gallery_empty), Toast.LENGTH_LONG).show();

          }
        }
      else
        {
         AlertDialog.Builder storageError = new AlertDialog.Builder(_context);
         storageError.setTitle(_context.getResources().getString(R.string.gallery_storage_errordialog_title));
         storageError.setMessage(_context.getResources().getString(R.string.gallery_storage_errordialog_message));
         storageError.setPositiveButton(_context.getResources().getString(R.string.gallery_storage_errordialog_button), null);
         storageError.show();
        }

      return filePaths;
     }

   
   private boolean IsSupportedFile(String filePath)
     {
      // Takes the text after the last dot, so "a.JPG" gives "JPG", which lowercases to "jpg" and
      // passes; with no dot, lastIndexOf gives -1, the start becomes 0 and the whole path is
      // compared, so "/pics/photo" is rejected.
      String ext = filePath.substring((filePath.lastIndexOf(".") + 1), filePath.length());

      if (GridConstants.FILE_EXTN.contains(ext.toLowerCase(Locale.getDefault())))
       return true;
      else
       return false;

     }

   /*
    * getting screen width
    */
   @SuppressLint("NewApi")
	public int getScreenWidth()
     {
      // Only the width ends up in the result.
      int columnWidth;
      WindowManager wm = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();

      final Point point = new Point();
      try
        {
         // getSize fills the width and height in pixels; a Display without that method throws
         // NoSuchMethodError, and the older getWidth and getHeight are used instead.
         display.getSize(point);
        }
      catch (NoSuchMethodError ignore)
        { // Older device
         point.x = display.getWidth();
         point.y = display.getHeight();
        }

      columnWidth = point.x;
      return columnWidth;
     }
  }
