package com.briravio.android.gles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;

import java.io.File;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class GlesCppToJavaBridge {
	public static int[] pixelBuffer=new int[256*1024+8];


	public Vector<String> wrapText(String text,int maxCaseCount) {
		final int charactersJitterTreshold=3;
		Vector<String> vs=new Vector<String>();
		int totalCharacterCount=text.length();
		int i,j;

		if (maxCaseCount <= 0) {
			maxCaseCount=25;
		}
		/* case 1: string fits in one line */
		if (totalCharacterCount < maxCaseCount) {
			vs.add(text);
		} else {
			int idealSplitString=totalCharacterCount / maxCaseCount;
			/* case 2: we use more than one line */
			int maxLineLength=0;

			for (j=0,i=0;i<idealSplitString+1;i++) {
				int newSubline=text.length();
				if (i < idealSplitString) {
					newSubline=(i+1)*totalCharacterCount/(idealSplitString+1);
					/* allow the line to grow by the jitter so the last word is not broken */
					int breakPosition=newSubline;
					if (newSubline < totalCharacterCount-charactersJitterTreshold) {
						breakPosition=newSubline+charactersJitterTreshold;
					}
					/* go back to the previous space */
					while (breakPosition > 0 && text.charAt(breakPosition) != ' ') {
						breakPosition--;
					}
					/* keep the computed length when no space was found */
					if (breakPosition > 0) {
						newSubline=breakPosition;
					}
				}
				String subline=text.substring(j,newSubline);
				vs.add(subline);
				int calculatedSublineLength=subline.length();
				if (calculatedSublineLength > maxLineLength) {
					maxLineLength=calculatedSublineLength;
				}
				/* next line */
				j=newSubline;
			}
		}
		return vs;
	}
	
	/* opens the image from path and converts it into the pixel buffer */
	public Object getGlTextureFromFile(String path) {
		Object retour=null;
		int width, height;
		int widthNpot, heightNpot;

		pixelBuffer[0]=0;
		if (null == gl) {
			return null;
		}
		File f=new File(path);
		if (f.isDirectory()) {
			return null;
		}
		if (!f.exists()) {
			return null;
		}
		{
			Bitmap bm;

			try { 
          		bm = BitmapFactory.decodeFile(path, null);
		   	} catch (Throwable t) {
		   		return null;
		   	}
			
			if (null == bm) {
				pixelBuffer[0]=0;
				return null;
			}
			height = bm.getHeight();  
			width = bm.getWidth(); 
						
			if (width < 1 || height < 1) {
				return null;
			}
			widthNpot=width;
			{
				int tmp=width;
				if (((tmp-1) & tmp) != 0) {
					// not a power of two
					widthNpot=1;
					while (widthNpot < tmp) {
						widthNpot<<=1;
					}
				}
			}
	

			heightNpot=height;
			{
				int tmp=height;
				if (((tmp-1) & tmp) != 0) {
					// not a power of two
					heightNpot=1;
					while (heightNpot < tmp) {
						heightNpot<<=1;
					}
				}
			}
			if (widthNpot*heightNpot <= 256*1024) {
				// 4 integers (width, height, widthNpot,HeightNpot) + widthNpot*heightNpot
				// the pixels start after an 8 integer header and are stored bottom-up
		        bm.getPixels(pixelBuffer, 8+(heightNpot-1)*widthNpot, -widthNpot, 0, 0, width, height);
		        retour=pixelBuffer;
				pixelBuffer[0]=width;
				pixelBuffer[1]=height;
				pixelBuffer[2]=widthNpot;
				pixelBuffer[3]=heightNpot;
			}
		}
		return retour;
	}

   /* decodes an image from memory into the pixel buffer, at most 256x256 */
    public Object getGlTextureFromMemory(byte []buffer) {
		int width, height;
		int widthNpot, heightNpot;

		if (null == gl) {
			return null;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null);
		if (null == bm) {
			return null;
		}
		width = bm.getWidth();
		height = bm.getHeight();
		if (width < 1 || height < 1) {
			return null;
		}
		widthNpot=width;
		{
			int tmp=width;
			if (((tmp-1) & tmp) != 0) {
				// not a power of two
				widthNpot=1;
				while (widthNpot < tmp) {
					widthNpot<<=1;
				}
			}
		}

		heightNpot=height;
		{
			int tmp=height;
			if (((tmp-1) & tmp) != 0) {
				// not a power of two
				heightNpot=1;
				while (heightNpot < tmp) {
					heightNpot<<=1;
				}
			}
		}
		if (widthNpot <= 256 && heightNpot <= 256) {
	        bm.getPixels(pixelBuffer, 8+(heightNpot-1)*widthNpot, -widthNpot, 0, 0, width, height);
	        bm.recycle();
			pixelBuffer[0]=width;
			pixelBuffer[1]=height;
			pixelBuffer[2]=widthNpot;
			pixelBuffer[3]=heightNpot;
			return pixelBuffer;
		}
		return null;
	}

  /* create texture with text on it */
   public Object getGlTextureFromTextLine(String text,int maxCaseCount,float engineFontSize) {
		if (null == gl) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(512, 128, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
		canvas.setBitmap(bm);
		Paint paint = new Paint();
		/* clear the bitmap */
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawPaint(paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(engineFontSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.bottom - fm.top;
		Vector<String> lines = wrapText(text, maxCaseCount);
		int lineCount = 128 / (int) lineHeight;
		if (lines.size() <= lineCount) {
			lineCount = lines.size();
		}
		float y = 128;
		float[] measuredWidth = new float[1];
		float maxWidth = 0f;
		/* draw the lines from the bottom up */
		for (int i = lineCount - 1; i >= 0; i--) {
			String line = lines.elementAt(i);
			paint.breakText(line, true, 512f, measuredWidth);
			canvas.drawText(line, 0f, y - (fm.bottom - 0.5f), paint);
			if (maxWidth < measuredWidth[0]) {
				maxWidth = measuredWidth[0];
			}
			y -= lineHeight - 3f;
		}
		pixelBuffer[0]=(int) maxWidth;
		pixelBuffer[1]=(int) (lineCount * (lineHeight - 3f));
		pixelBuffer[2]=512;
		pixelBuffer[3]=128;
		bm.getPixels(pixelBuffer, 8, 512, 0, 0, 512, 128);
		return pixelBuffer;
	}

	public void notifyMessage(String text) {
		if (null == renderer) {
			return;		
		}
		renderer.notifyMessage(text);
	}
	
	public void notifyPOIClick(String poiType,String softcoded,int poiRowIndex) {
		if (null == renderer) {
			return;		
		}
		renderer.notifyPOIClick(poiType, softcoded, poiRowIndex);
	}
	
	public GL10 gl = null;
	public AGlesRenderer renderer = null;
}
