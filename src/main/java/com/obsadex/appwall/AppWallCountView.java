/*
 * Custom view that draws a short white string centred in a square. Text of two or more characters
 * is drawn at 72% of the 14dp base size so that it still fits, and the height comes from the font
 * height at the base size plus 3dp.
 */
package com.obsadex.appwall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 显示滚动条数字的View
 *
 */
public class AppWallCountView extends View {
	
	private String text = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	private float textSize;
	
	public AppWallCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		textSize = dp2px(getContext(), 14f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (text != null && text.length() > 1) {
			// Example: at density 2 the base size is 28px, so "12" is drawn at about 20.2px.
			paint.setTextSize(textSize * 0.72f);
			canvas.drawText(text, getWidth()/2, getTextBaseLine(paint, getHeight() / 2) - 0.5f, paint);
		} else {
			paint.setTextSize(textSize);
			canvas.drawText(text, getWidth()/2 - 0.5f, getTextBaseLine(paint, getHeight() / 2) - 2, paint);
		}
	}
	
	/**
	 * 设置显示的文字
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		invalidate();
	}
	
	/**
	 * paint指定了文字的字体，字号等等的时候，返回指定point中心的文字的baseline  
	 * @param paint
	 * @param center
	 * @return
	 */
	public static float getTextBaseLine(Paint paint, float center) {    
	  FontMetrics fm = paint.getFontMetrics();   
	  // Moves down from the centre by half the full font box and back up by the descent; with top
	  // -20, bottom 5, descent 4 and centre 50 this gives 58.5.
	  return center - fm.descent + ((fm.bottom - fm.top) / 2);  
	}  

	public static int getTextHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return (int)Math.ceil(fm.descent - fm.ascent);
	}
	
	public static int  dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(getTextHeight(paint) + dp2px(getContext(), 3f), MeasureSpec.EXACTLY);
		// The exact height spec is passed for the width too, so the view is a square.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
	
}
