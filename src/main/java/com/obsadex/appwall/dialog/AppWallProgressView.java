/*
 * Draws two circles side by side that pulse in shade and size. While the view is attached, a
 * posted Runnable steps the grey level rgb up and down every 30 ms and redraws. The left circle
 * uses grey rgb and grows with it, and the right uses the inverse grey and shrinks, so the pair
 * swap prominence. onSizeChanged places both centres, and detaching removes the pending callback,
 * which ends the loop.
 */
package com.obsadex.appwall.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallProgressView extends View
{
  private PointF leftPoint; // 左球
  private PointF rightPoint; // 右球
  private float radius; // 小球的半径
  private int rgb = 55; // 球颜色
  private Paint paint;
  /**
   * Grey change per 30 ms frame.
   */
  private static final int STEP = 8;
  private boolean isReverse = false;

  public AppWallProgressView(Context context)
  {
    super(context);
    setupData();
  }

  public AppWallProgressView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setupData();
  }

  public AppWallProgressView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setupData();
  }

  private void setupData()
  {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);

    leftPoint = new PointF();
    rightPoint = new PointF();

    radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
  }

  private Runnable anim = new Runnable()
  {
    @Override
    public void run()
    {
      // From 55, rgb rises by 8 until it passes 200 (55 + 8 * 19 = 207), then falls until below 55
      // (207 - 8 * 20 = 47), so it then bounces between 47 and 207.
      if (isReverse)
      {
        rgb -= STEP;
        if (rgb < 55)
        {
          isReverse = false;
        }
      }
      else
      {
        rgb += STEP;
        if (rgb > 200)
        {
          isReverse = true;
        }
      }

      invalidate();
      // Reposts itself, so the loop continues until removeCallbacks runs on detach.
      postDelayed(this, 30);
    }
  };

  @Override
  protected void onDetachedFromWindow()
  {
    removeCallbacks(anim);

    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow()
  {
    post(anim);
    super.onAttachedToWindow();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    paint.setColor(Color.rgb(rgb, rgb, rgb));
    // The drawn radius is radius / 2 * (1 + rgb / 255): about 0.61 radius at rgb 55 and 0.91 at
    // 207; the right circle's formula makes the two drawn radii always add up to 1.5 radius.
    canvas.drawCircle(leftPoint.x, leftPoint.y, radius / 2 * (1 + (float) rgb / 255), paint);

    paint.setColor(Color.rgb(255 - rgb, 255 - rgb, 255 - rgb));
    canvas.drawCircle(rightPoint.x, rightPoint.y, radius / 2 * (2 - (float) rgb / 255), paint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);

    // Centres sit 1.2 radius either side of the midpoint, 2.4 radius apart, and since the drawn
    // radii total 1.5 radius, a 0.9 radius gap always remains.
    leftPoint.x = w / 2 - radius * 1.2F;
    leftPoint.y = h / 2;
    rightPoint.x = w / 2 + radius * 1.2F;
    rightPoint.y = h / 2;
  }
}
