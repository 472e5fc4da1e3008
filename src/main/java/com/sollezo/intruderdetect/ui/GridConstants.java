package com.sollezo.intruderdetect.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Shared gallery settings. FILE_EXTN entries must be lower case, because lookups lowercase the
 * extension first.
 */
public class GridConstants
  {

   // Gridview image padding
   public static final int GRID_PADDING = 4;

   // image directory name
   public static final String PHOTO_ALBUM = "WhosLooking";

   // supported file formats
   public static final List<String> FILE_EXTN =
   Arrays.asList("jpg", "jpeg", "png");
   /**
    * Number of thumbnail columns in the gallery grid.
    */
   public static final int NUM_OF_COLUMNS = 3;

  }
