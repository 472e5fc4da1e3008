package com.sollezo.intruderdetect.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageFetcher extends ImageResizer {

    /**
     * Initialize providing a target image width and height for the processing images.
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight) 
    {
        super(context, imageWidth, imageHeight);
        init(context);
    }

    /**
     * Initialize providing a single target image size (used for both width and height);
     */
    public ImageFetcher(Context context, int imageSize) 
    {
        super(context, imageSize);
        init(context);
    }

    private void init(Context context) 
    {
    }

    /**
     * Treats data as a file path and decodes it using mImageWidth and mImageHeight.
     */
    private Bitmap processBitmap(String data) 
    {
        return decodeSampledBitmapFromFile(data, mImageWidth, mImageHeight);
    }

    @Override
    public Bitmap processBitmap(Object data) 
    {
        // String.valueOf turns a null argument into the text "null", which is then used as the
        // path.
        return processBitmap(String.valueOf(data));
    }
}
