package com.sollezo.intruderdetect.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import java.util.List;

public class CameraUtil {
	
	public static final String TAG = "WhoCameraUtil";
	
	/**
	 * Expects an NV21 frame of at least width*height*3/2 bytes: a full Y plane, then one
	 * interleaved chroma pair for each 2x2 block. Width and height should be even. The first byte
	 * of each pair is v, the second u.
	 */
	public static int[] convertYUV420_NV21toRGB8888(byte [] data, int width, int height) {
	    int size = width*height;
	    int u, v, y1, y2, y3, y4;

	    // i percorre os Y and the final pixels
	    // k percorre os pixles U e V
	    int[] result = new int[size];
	    // i only visits even rows two pixels at a time. Each step fills a 2x2 block and uses one
	    // chroma pair (k += 2).
	    for(int i=0, k=0; i < size; i+=2, k+=2) {
	        y1 = data[i  ]&0xff;
	        y2 = data[i+1]&0xff;
	        y3 = data[width+i  ]&0xff;
	        y4 = data[width+i+1]&0xff;

	        v = data[size+k  ]&0xff;
	        u = data[size+k+1]&0xff;
	        u = u-128;
	        v = v-128;

	        result[i  ] = convertYUVtoRGB(y1, u, v);
	        result[i+1] = convertYUVtoRGB(y2, u, v);
	        result[width+i  ] = convertYUVtoRGB(y3, u, v);
	        result[width+i+1] = convertYUVtoRGB(y4, u, v);

	        // At the end of an even row, i skips the odd row that was already filled. For width 4:
	        // i goes 0, then 2, then 2 + 4 = 6, and the loop step moves it to 8, the start of row
	        // 2.
	        if (i!=0 && (i+2)%width==0)
	            i+=width;
	        }
	    return result;
	}

	private static int convertYUVtoRGB(int y, int u, int v) {
		int r,g,b;

		r = y + (int)(1.402f*v);
		g = y - (int)(0.344f*u +0.714f*v);
		b = y + (int)(1.772f*u);
		// Each channel is clamped to 0..255 before packing.
		r = r>255? 255 : r<0 ? 0 : r;
		g = g>255? 255 : g<0 ? 0 : g;
		b = b>255? 255 : b<0 ? 0 : b;
		// Alpha is fully opaque. Red sits in bits 16–23, green in bits 8–15 and blue in the low
		// byte.
		return 0xff000000 | (r<<16) | (g<<8) | b;
	}

    /** BEST PREVIEW SIZE (MAX RESOLUTION) DEL DEVICE **/
    public static Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) 
    {
        // width and height are not used. The supported size with the largest area wins, and on a
        // tie the earlier entry is kept. Returns null when parameters is null.
        Camera.Size result = null;
  	  
        if (parameters != null) 
        {
            List<Camera.Size> SizeArray = parameters.getSupportedPreviewSizes();
            result=SizeArray.get(0);
            for (int i = 1; i < SizeArray.size(); i++) 
            {
                String A,B;
                A = String.valueOf(SizeArray.get(i).width);
                B = String.valueOf(SizeArray.get(i).height);
                if (SizeArray.get(i).width*SizeArray.get(i).height > result.width*result.height) 
                {
                    result=SizeArray.get(i);
                }
            }
        }
        return result;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) 
    {
        // A zero angle or a null bitmap is returned as is.
        if ((degrees != 0) && (bitmap != null)) 
        {        
            Matrix m = new Matrix();        
            m.setRotate(degrees, 
            			(float) bitmap.getWidth() / 2,
            			(float) bitmap.getHeight() / 2);

            try 
            {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 
            									bitmap.getHeight(), m, true);
                // createBitmap can return the same instance. The original is recycled only when a
                // new bitmap was made, so callers must use the returned bitmap, not the one they
                // passed in.
                if (bitmap != b2) 
                {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } 
            catch (OutOfMemoryError ex) 
            {
                throw ex;
            }        
        }
        return bitmap;
    }
}
