/*
 * Draws the launcher: a dotted aiming line, the penguin and the bubble about to be fired, and
 * animates that bubble and the shared next-bubble sprite as they slide in and swap, moving each
 * animation one step per paint call. The aiming line steps from the launch point along
 * currentDirection, bounces off the side walls and stops at the first occupied cell, at a
 * neighbouring bubble within collision range (getNeighbors, then checkCollision), or at the top of
 * the field; currentPosition maps each step to a grid cell. Flags set by setNextBubble and
 * setChangeBubble are read by paint, which ends a swap through changeBubbleFinish.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.Vector;

public class LaunchBubbleSprite extends Sprite
{
	private int currentColor;
	/**
	 * Angle in degrees; 90 aims straight up, because paint steps by -10.1*sin, which is negative
	 * y.
	 */
	private int currentDirection;
	
	private double x_center;
	private double y_center;
	
	private BmpWrap[] bubbles;
	private BmpWrap[] bubblesBlind;
	private PenguinSprite penguin; 
	public int lineLength = 10;
	public boolean isShowLine = true;
	/**
	 * Copied from currentColor only while isShowLine is true, so dots that are fading out keep the
	 * colour they had when the line was hidden.
	 */
	private int lineColor;
	
	Paint p;
	boolean isChangeBubble = false, isNextBubble = false;
	
	float changeScale = 0.3F;
	/**
	 * Starts two apart from curScale and advances with it in paint, so the two enlarged and shrunk
	 * dots stay two apart modulo 5.
	 */
	int curScale = 0;
	int	curScale2 = 2;
	/**
	 * Counts 7 down to 0 before the pulse advances, so the pulse moves once every 8 frames.
	 */
	int delay = 7;
	/**
	 * Rises by 30 per frame up to 255 while the line is shown and falls by 10 per frame down to 0
	 * while it is hidden; at 0 no dots are drawn.
	 */
	int alpha = 255;
	/**
	 * Rests at 304; 235 is where the next bubble sits, and the swap slides between the two in
	 * 8-pixel steps.
	 */
	int bubble_x = 304;
	/**
	 * Offset of the intro slide: from -150 it rises by 10 per frame, reaching 0 after 15 frames.
	 */
	int ready_X = -150;
	
	
	GallaTiaGame frozen;

	public LaunchBubbleSprite(GallaTiaGame game, int initialColor, 
    		int initialDirection, BmpWrap[] bubbles, BmpWrap[] bubblesBlind, PenguinSprite penguinSprite)
	{
		super(new Rect(276, 362, 362, 438));
		frozen = game;
		currentColor = initialColor;
		currentDirection = initialDirection;
		
		this.bubblesBlind = bubblesBlind;
		this.bubbles = bubbles;
		
		x_center = 320;
		y_center = 406;
		
		p = new Paint();
		p.setAntiAlias(true);
		
		penguin = penguinSprite;
	}

	/**
	 * Writes only while getSavedId() is -1; the keys are built after super.saveState runs, with
	 * the id as prefix.
	 */
	public void saveState(Bundle map, Vector saved_sprites)
	{
		if (getSavedId() == -1)
		{
			super.saveState(map,saved_sprites);
			map.putInt(String.format("%d-currentColor", getSavedId()), 
		    		currentColor);
			map.putInt(String.format("%d-currentDirection", getSavedId()), 
					currentDirection);
		}
	}

	public int getTypeId()
	{
		return Sprite.TYPE_LAUNCH_BUBBLE;
	}

	public void changeColor(int newColor)
	{
		currentColor = newColor;
	}

	public void changeDirection(int newDirection)
	{
		currentDirection = newDirection;
	}

	public double getXCenter()
	{
		return x_center;
	}

	public double getYCenter()
	{
		return y_center;
	}
	public void setChangeBubble(boolean b)
	{
		this.isChangeBubble = b;
	}
	/**
	 * Puts the next bubble at x 165; paint then moves it 8 px per frame (165, 173, … 237) and
	 * snaps it to 235, while bubble_x climbs from 235 back to 304.
	 */
	public void setNextBubble(boolean e)
	{
		this.isNextBubble = e;
		Point p = frozen.nextBubble.getSpritePosition();
		frozen.nextBubble.absoluteMove(165, p.y );
 
		bubble_x  =235;
	}
	
	public boolean isChangeBubble()
	{
		return isChangeBubble;
	}
	
	/**
	 * Called from paint when the swap slide reaches 235; puts both bubbles back at their resting
	 * spots before telling the game the swap is done.
	 */
	public void changeBubbleFinish()
	{
		bubble_x = 304;
		isChangeBubble = false;
	
		frozen.nextBubble.absoluteMove(235, 395);
		 
		frozen.changeBubbleSuccess();
	}
	
	public final void paint(Canvas c, double mul, int left, int top)
	{  
		boolean paint = false;
		 
		// Until the intro ends, aim dots are not drawn and the next bubble rides along with
		// ready_X; if isReady drops, the slide restarts from -150.
		if( frozen.isReadyFinish == false )
		{
			if( frozen.isReady  )
			{
				if( ready_X < 0 )
				{	ready_X += 10; 
					
					Point p = frozen.nextBubble.getSpritePosition();
					frozen.nextBubble.absoluteMove( Math.min(235, 235 + ready_X), p.y);
				
				}
				else
				{	paint = true; 
					frozen.isReadyFinish = true;
				}
			}
			else ready_X = -150;
		}
		else
		{
			paint = true;
		}
		
	double view_x = 278;
	double view_y = 364;

	   // Screen coordinates of the launch point, recomputed each frame from mul and the offsets;
	   // before the first paint the getters return the constructor values.
	   x_center = (view_x + 36)*mul + left;
	   y_center = (view_y + 41)*mul + top;
	   
	   if( this.isShowLine  )
	   {
		   lineColor = currentColor ;
		   if( this.alpha < 255 ) alpha = Math.min(alpha + 30, 255);
		   else alpha = 255;
	   }
	   else
	   {
		   if( this.alpha > 0 )
		   {
			   alpha -= 10;
			   if( alpha < 0 ) alpha = 0;
		   }
		  
	   }
	   
	   
	   
	   if(paint == true )
	   {
	
			if( alpha != 0  )
			{
				double xposition = 304;
				double yposition = 395;
				// One step of the aim path is 10.1 units long.
				double dx1 = 10.1 * -Math.cos(currentDirection * Math.PI / 180);
				double dy1 = 10.1 * -Math.sin(currentDirection * Math.PI / 180);

				// draw an aiming dot on every second step of the trajectory
				int delayCount = 2;
				// j grows only on free steps and starts at -4, so the first four steps draw
				// nothing; with lineLength 10, dots fall on j = 1, 3, 5, 7, 9.
				for (int j = -4; j < lineLength; )
				{
					xposition += dx1;
					yposition += dy1;
					// Hitting either wall reflects the x step and clamps the position to the wall,
					// so the line zig-zags like a fired bubble.
					if (xposition >= 177 + 10 *  LevelManager.bubbleSize  + 10)
					{
						dx1 = -dx1;
						xposition = 177 + 10 * LevelManager.bubbleSize  + 10;
					}
					else if (xposition <= 187)
					{
						dx1 = -dx1;
						xposition = 187;
					}
		
					Point cp = currentPosition(xposition, yposition);
		
					// no bubble, possible collision
					if (frozen.getGrid()[cp.x][cp.y] == null)
					{
						// The line stops at a bubble within collision range or at the top row,
						// which moves down with getMoveDown.
						if (checkCollision(getNeighbors(cp), xposition, yposition) 
								|| 
							yposition < 44 + frozen.getMoveDown() )
						{
							break;
						} 	
						else
						{        
							// delayCount cycles 1, 0, 1, 0 …, so only every second free step draws
							// a dot.
							if( delayCount <= 0 ) delayCount = 2;
							j++; delayCount--;
							if (j > 0 && (delayCount == 1) )
							{
								{
									float e = 0.3F;
								
									// draw
										if( this.alpha == 255 )
										{
											// The pulse is applied only at full alpha; while
											// fading, every dot uses 0.3.
											if( this.curScale2 == (j%5) ) e = 0.25F ;
											else if( this.curScale == (j%5) ) e = 0.35F;
										}
										else e = 0.3F;
										
										 
										c.save();
											float x =  (float) (xposition*mul + left );
											float y =  (float) (yposition*mul + top );
											
											c.scale(e, e, x + bubbles[lineColor].bmp.getWidth()/2,y+bubbles[lineColor].bmp.getHeight()/2); // 사각형 중심점에 그림
										
											p.setAlpha(alpha);
											
											c.drawBitmap(bubbles[lineColor].bmp,
													x,  
													y, 
													p);
											
											p.setAlpha(255);
										 
										c.restore(); 
								}
							}
						}
					}
					else
					{
						break;
					}
				}
			}
	   }
		
			 // Painted after the dots and before the bubble, so the bubble lies on top of the
			 // penguin.
			 penguin.paint(c, mul,  left, top);
		
		 
			if( (GallaTiaGame.gameResult == 0 && frozen.levelManager.getCurUseBubbleNum() > 0)
				||
			( GallaTiaGame.gameResult == 1 && frozen.levelManager.getCurUseBubbleNum() == frozen.curBubbleNum && frozen.curBubbleNum != 0  )
			 )
			{
		
			 
			  	if( isNextBubble )
				{
					Point p = frozen.nextBubble.getSpritePosition();
					// Moves 8 px per frame toward 235; the first position at or past 235 ends the
					// slide and snaps it there.
					if( p.x < 235 ) 
					{
						frozen.nextBubble.absoluteMove(p.x+8, p.y);
					}
					else
					{
						isNextBubble = false;
						frozen.nextBubble.absoluteMove(235, 395);
							
					}
				}
				
				if( isChangeBubble  )
					{  
					
						drawImage(  Contents.isBlind ? bubblesBlind[currentColor] : bubbles[currentColor], 
												this.bubble_x , 395 ,
												c, mul,left,top);  
						
						// During a swap the current bubble moves left and the next bubble right by
						// the same 8 px; from 304 the current bubble reaches 232 after 9 frames.
						if( bubble_x > 235 )
						{
							bubble_x -= 8;
							
	
							Point p = frozen.nextBubble.getSpritePosition();
							frozen.nextBubble.absoluteMove(p.x+8, p.y);
							
						}
						else
						{
							changeBubbleFinish();
							
							drawImage(  Contents.isBlind ? bubblesBlind[currentColor] : bubbles[currentColor],
									this.bubble_x + ready_X, 395 ,
									c, mul,left,top);
							
						}
						
					}
					else
					{
						
						// Back at rest, bubble_x climbs in 8-px steps and is snapped to 304 once
						// it passes.
						if( bubble_x < 304 )
						{
							bubble_x += 8;
						    
						}
						else bubble_x = 304;
						
						drawImage(  Contents.isBlind ? bubblesBlind[currentColor] : bubbles[currentColor], 
								this.bubble_x + ready_X,  395 ,
								c, mul,left,top);  
					}
			}
	        	
		{
			 
		    
		    // Runs every frame, whether or not the line or the bubble was drawn.
		    if( delay > 0 ) delay --;
		    else
		    {
		    	delay = 7;
		    	
		    	curScale ++;
		    	if( curScale > 4 ) curScale = 0;
		    	
		    	curScale2 ++ ;
		    	if( curScale2 > 4 ) curScale2 = 0;
		    	
		    }
		    
		}
		 
	}

	Point currentPosition(double x, double y)
	{
		// Rows are 21 units high, counted from 32 plus getMoveDown; odd rows shift the column by
		// half a bubble. For example, y 100 with no move-down gives floor(68/21) = 3, an odd row.
		// Rows and columns are clamped at 0, and columns at colnum - 1.
		int row = (int) Math.floor((y - 32 - frozen.getMoveDown()) 
				/21);
		int col = (int) Math.floor((x - 175) / LevelManager.bubbleSize  + 0.5 * (Math.max(row, 0) % 2));
		
		if (col > LevelManager.colnum - 1) col = LevelManager.colnum - 1;
		if (col < 0) col = 0;
		if (row < 0) row = 0;
		return new Point(col, row);
	}

	/**
	 * Returns up to six grid entries, nulls included: on even rows the cells above and below sit
	 * at columns x and x+1, on odd rows at x and x-1.
	 */
	Vector<BubbleSprite> getNeighbors(Point p)
	{
		BubbleSprite[][] grid = frozen.getGrid();
		Vector<BubbleSprite> list = new Vector<BubbleSprite>(); 

		// even rows
		if (p.y % 2 == 0)
		{
			if (p.x > 0)
			{
				list.addElement(grid[p.x - 1][p.y]);
			}
			if (p.x < LevelManager.colnum - 1)
			{
				list.addElement(grid[p.x + 1][p.y]);
				if (p.y > 0)
				{
					list.addElement(grid[p.x][p.y - 1]);
					list.addElement(grid[p.x + 1][p.y - 1]);
				}
				if (p.y < LevelManager.rownum - 1)
				{
					list.addElement(grid[p.x][p.y + 1]);
					list.addElement(grid[p.x + 1][p.y + 1]);
				}
			}
			else
			{
				if (p.y > 0)
				{
					list.addElement(grid[p.x][p.y - 1]);
				}
				if (p.y < LevelManager.rownum - 1)
				{
					list.addElement(grid[p.x][p.y + 1]);
				}
			}
		}
		else
		{
			if (p.x < LevelManager.colnum - 1)
			{
				list.addElement(grid[p.x + 1][p.y]);
			}
			if (p.x > 0)
			{
				list.addElement(grid[p.x - 1][p.y]);
				if (p.y > 0)
				{
					list.addElement(grid[p.x][p.y - 1]);
					list.addElement(grid[p.x - 1][p.y - 1]);
				}
				if (p.y < LevelManager.rownum - 1)
				{
					list.addElement(grid[p.x][p.y + 1]);
					list.addElement(grid[p.x - 1][p.y + 1]);
				}
			}
			else
			{
				if (p.y > 0)
				{
					list.addElement(grid[p.x][p.y - 1]);
				}
				if (p.y < LevelManager.rownum - 1)
				{
					list.addElement(grid[p.x][p.y + 1]);
				}
			}
		}

		return list;
	}

	boolean checkCollision(Vector<BubbleSprite> neighbors, double realx, double realy)
	{
		for (int i = 0; i < neighbors.size(); i++)
		{
			BubbleSprite current = neighbors.elementAt(i);
			if (current != null)
			{
				if (checkCollision(current, realx, realy))
				{
					return true;
				}
			}
		}

		return false;
	}

	boolean checkCollision(BubbleSprite sprite, double realx, double realy)
	{
		// Squared distance between the sprite's top-left corner and the point, with no square
		// root, so MINIMUM_DISTANCE is compared as a squared length.
		double value = (sprite.getSpriteArea().left - realx) 
			* (sprite.getSpriteArea().left - realx) 
			+ (sprite.getSpriteArea().top - realy) 
			* (sprite.getSpriteArea().top - realy);
		return ( value < BubbleSprite.MINIMUM_DISTANCE);
	}

}
