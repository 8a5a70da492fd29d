/*
 * Keeps bitmaps in slots whose id is their index in a shared list, and refills a slot with a
 * screen-scaled bitmap, recycling the one it held unless it is the same object.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Bitmap;

import java.util.Vector;

public class BmpWrap
{
	public Bitmap bmp;
	public int id;

	public BmpWrap(int id) {
		this.id = id;
	}

	public static BmpWrap NewBmpWrap(Vector<BmpWrap> mImageList) {
		int new_img_id = mImageList.size();
		BmpWrap new_img = new BmpWrap(new_img_id);
		mImageList.addElement(new_img);
		return new_img;
	}

	public static void scaleFrom(BmpWrap image, Bitmap bmp, double screenScale) {
		if(image.bmp!=null && image.bmp!=bmp){
			image.bmp.recycle();
		}
		// A factor within 0.00001 of 1 reuses the source bitmap as is; otherwise, for example, 100
		// px at 1.5 becomes 150 px.
		if (screenScale > 0.99999 && screenScale < 1.00001) {
			//当缩放因子为1时，不用重载内存,节约内存提高效率
			image.bmp = bmp;
		} else {
			int dstWidth = (int) (bmp.getWidth()*screenScale);
			int dstHeight = (int) (bmp.getHeight()*screenScale);
			image.bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);

		}
	}
}
