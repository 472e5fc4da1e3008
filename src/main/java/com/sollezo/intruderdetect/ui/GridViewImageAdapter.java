/*
 * Feeds the gallery grid from state held in GridViewActivity's static fields: the path list, the
 * multi-select flag and the per-position selection array. Each cell is inflated once, cached with
 * a ViewHolder in the view tag and rebound when recycled. The child views' ids are set to the
 * position so click handlers can recover it. Ticking a checkbox updates the selection array, count
 * and label, toggles the delete and share menu items and rebuilds the share intent. Tapping an
 * image opens ImageDetailActivity at that position, or in multi-select mode toggles the checkbox.
 */
package com.sollezo.intruderdetect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sollezo.intruderdetect.R;

public class GridViewImageAdapter extends BaseAdapter
  {

   private static final String TAG = "GridViewImageAdapter";
   private Activity _activity;
   private int mActionBarHeight = 0;
   private LayoutInflater mInflater;
   private int imageWidth;

   /**
    * mActionBarHeight stays 0 when the theme does not resolve actionBarSize; otherwise it holds
    * that size converted to pixels for this display.
    */
   public GridViewImageAdapter(Activity activity, int imageWidth)
     {

      mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this._activity = activity;
      this.imageWidth = imageWidth;
      TypedValue tv = new TypedValue();
      if (_activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
       mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, _activity.getResources().getDisplayMetrics());
     }

   @Override
   public int getCount()
     {
      // Counts GridViewActivity.imagePaths directly, so any change to that list must be followed
      // by notifyDataSetChanged on this adapter.
      return GridViewActivity.imagePaths.size();
     }

   @Override
   public Object getItem(int position)
     {
      return GridViewActivity.imagePaths.get(position);
     }

   @Override
   public long getItemId(int position)
     {
      // The position doubles as the id, so an id names a grid slot, not a particular file.
      return position;
     }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent)
     {
      View v = convertView;
      final ViewHolder holder;

      // A null convertView means there is no recycled cell, so a new one is inflated and its
      // holder stored as the view tag; otherwise the holder comes back from the tag.
      if (v == null)
       {
         v = new View(_activity);
         AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mActionBarHeight);
         v.setLayoutParams(params);
       holder = new ViewHolder();

       // This inflated layout replaces the view created above and is the one returned.
       v = mInflater.inflate(R.layout.galleryitem, null);
       holder.gv_imageview = (ImageView)v.findViewById(R.id.thumbImage);
       holder.gv_checkbox = (CheckBox)v.findViewById(R.id.thumbCheckBox);

       v.setTag(holder);
       }
      else
        {
         holder = (ViewHolder)v.getTag();
        }

      // Ids are reset on every bind because a recycled cell may carry another position's id; both
      // click listeners read the position back from them.
      holder.gv_imageview.setId(position);
      holder.gv_checkbox.setId(position);

      // The checked state is restored from the selection array, since a recycled checkbox keeps
      // whatever state its previous position left.
      if (GridViewActivity.multiSelect == true)
       {
        holder.gv_checkbox.setVisibility(View.VISIBLE);
        holder.gv_checkbox.setChecked(GridViewActivity.selection[position]);
       }
      else {
      	holder.gv_checkbox.setVisibility(View.GONE);
      }
            
      holder.gv_checkbox.setOnClickListener(new View.OnClickListener()
       {

        @Override
        public void onClick(View v)
          {

           // The box has already toggled when onClick runs, so isChecked gives the new state.
           CheckBox mycheckBox = (CheckBox)v;
           int id = mycheckBox.getId();

           if (!mycheckBox.isChecked())
             {
              // removed IMAGE from selected items
              GridViewActivity.selection[id] = false;
              // Example: with 2 selected, unticking one makes the count 1 and the label "1 "
              // followed by selectedTag; reaching 0 hides both the delete and share items.
              GridViewActivity.selectionCnt--;
              GridViewActivity.selected = GridViewActivity.selectionCnt + " " + GridViewActivity.selectedTag;
              if (GridViewActivity.selectionCnt == 0)
               {
                GridViewActivity.deleteOption.setVisible(false);
                GridViewActivity.shareOption.setVisible(false);
                GridViewActivity.shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                GridViewActivity.deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

               }

             }
           else
             {
              // Add IMAGE to be deleted
              GridViewActivity.selection[id] = true;
              GridViewActivity.selectionCnt++;
              GridViewActivity.selected = GridViewActivity.selectionCnt + " " + GridViewActivity.selectedTag;
              GridViewActivity.deleteOption.setVisible(true);
              GridViewActivity.deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
              GridViewActivity.shareOption.setVisible(true);
              GridViewActivity.shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

             }
           // Slot 0 of itemList holds the label, dataAdapter is told to redraw it, and the share
           // intent is rebuilt for the new selection.
           GridViewActivity.itemList.set(0, GridViewActivity.selected);
           GridViewActivity.dataAdapter.notifyDataSetChanged();
           GridViewActivity.createShareIntent(_activity, getCount());

          }
       });

      // image view click listener
      holder.gv_imageview.setOnClickListener(new View.OnClickListener()
       {

        @Override
        public void onClick(View v)
          {
           int id = ((ImageView)v).getId();
           // Outside multi-select the position is sent as EXTRA_IMAGE, and ImageDetailActivity
           // uses it as an index into its own list from GridUtils.getFilePaths, so both lists need
           // the same order.
           if (GridViewActivity.multiSelect == false)
             {
              Intent i = new Intent(_activity, ImageDetailActivity.class);
              i.putExtra(ImageDetailActivity.EXTRA_IMAGE, id);
              _activity.startActivity(i);
             }
           else
             {
              // performClick toggles the checkbox and runs its listener, so tapping the image and
              // tapping the box update the selection the same way.
              holder.gv_checkbox.performClick();
             }
          }
       });

      holder.gv_imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

      holder.gv_imageview.setId(position);
      // Image loading is handed to the fetcher shared through GridViewActivity.
      GridViewActivity.mImageFetcher.loadImage(GridViewActivity.imagePaths.get(position), holder.gv_imageview);
      holder.id = position;

      return v;
     }

   /**
    * Caches a cell's child views so recycled cells skip findViewById; id records the position last
    * bound.
    */
   public class ViewHolder 
     {
      public ImageView gv_imageview;
      public CheckBox gv_checkbox;
      public int id;
     }

  }
