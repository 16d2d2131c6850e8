/*
 * Runs and draws a swing meter: a bar whose filled length follows markerX, with min, mid and max
 * ticks and markers where the swing stopped. advance() moves state from 0 to 2 (the marker sweeps
 * and bounces), then to 3 (lastX fixes power and the marker runs back left), then to 4 (releaseX
 * fixes spin). prepare() must run before paint() and onStateChanged(), because it sets the bar
 * geometry, minX and the font. tick() moves the marker, and paint() picks a full redraw or a thin
 * strip redraw from dirty and drawn.
 */
package unnamed;

import talbevel.golf.AEERect;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PowerMeter extends Widget 
{
	// Power and spin values
	public int power;
	public int spin;
	
	//Power meter properties
	public AEERect bar;
	/**
	 * Offsets inside the bar, set by prepare(): minX is 10 or 20, maxX mirrors it from the right,
	 * and thresholdX is 10% of the way from minX to maxX.
	 */
	public int minX;
	public int midX;
	public int maxX;
	public int thresholdX;
	/**
	 * Marker position when state 3 begins; power comes from it.
	 */
	public int lastX;
	/**
	 * Marker position, never below 0, when state 4 begins; spin comes from it.
	 */
	public int releaseX;
	
	// Power meter state
	public int markerX;
	public long nextTickTime;
	public boolean movingRight;
	/**
	 * Forces a full repaint; set by requestRedraw(), by onStateChanged() and by paint() itself.
	 */
	public boolean dirty;
	/**
	 * Cleared while tick() sees the widget hidden, so the first paint after it shows again is a
	 * full redraw.
	 */
	public boolean drawn;
	/**
	 * Pixels moved per tick: 4 after reset(), 6 once power reaches 105.
	 */
	public int step;
	public Font font;
	
	public PowerMeter(UiManager manager)
	{
		super(manager);
		bar = new AEERect();
		reset();
	}
	
	public final boolean isDone()
	{
		return state == 4;
	}
	
	public final boolean isMoving()
	{
		return state == 2 || state == 3;
	}
	
	public final boolean isRising()
	{
		return state == 2 && movingRight;
	}
	
	public final void requestRedraw()
	{
		dirty = true;
	}
	
	public final boolean prepare()
	{
		AEERect displayRect = manager.displayRect;
		// Keeps a margin of 1/20 of the width unless the bar would exceed 100. Example: width 240
		// gives xPad 12, and 240 > 124, so xPad becomes 70 and the bar is 100 wide; width 100
		// keeps xPad 5 and a 90-wide bar.
		int xPad = displayRect.width / 20;
		if (displayRect.width > 100 + xPad * 2) 
		{
			xPad = (displayRect.width - 100) / 2;
		}
		
		this.bar.x = xPad;
		this.bar.width = displayRect.width - xPad * 2;
		
		int barHeight = 8;
		this.bar.y = displayRect.height - 16 - 5 - 13;
		this.bar.height = barHeight;
		
		// With a 100-wide bar: minX 20, maxX 80, midX 50, thresholdX 20 + 600/100 = 26.
		int xPadding = this.bar.width < 100 ? 10 : 20;
		
		minX = xPadding;
		maxX = this.bar.width - minX;
		midX = (minX + maxX) / 2;
		thresholdX = minX + 10 * (maxX - minX) / 100;
		
		// Update widget bounds, includes power bar and min, mid, max markers
		this.bounds.copyFrom(this.bar);
		// Bounds reach 6 pixels above and 17 below the bar and 2 to each side, for the ticks,
		// arrow heads and label; Hint.inset with -2 then adjusts them once more.
		this.bounds.y = this.bounds.y - 6;
		this.bounds.height = this.bounds.height + 23;
		
		this.bounds.x = this.bounds.x - 2;
		this.bounds.width = this.bounds.width + 4; 
		
		Hint.inset(this.bounds, -2); 

		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); 
		return true;
	}
	
	public final void paint(Graphics graphics, AEERect area) 
	{
		AEERect intersection = new AEERect();
		if(!Hint.intersect(this.bounds, area, intersection)) 
		{
			return;
		} 
		else 
		{
			AEERect displayRect = this.manager.displayRect;
			// A paint of the whole display, or a rising marker back within one step of the left
			// end, forces the full redraw.
			if((area.width == displayRect.width && area.height == displayRect.height) || (this.movingRight && this.markerX <= this.step)) 
			{
				this.dirty = true;
			}

			boolean hasLessColourDepth = this.manager.colorCount <= 2;
			if(this.dirty || !this.drawn) 
			{
				this.dirty = false;

				int colour = 0;
				int originalColor = graphics.getColor();

				graphics.setColor(colour);
				AEERect newBounds = new AEERect(this.bounds);

				//base colour
				Hint.drawFrame(graphics, newBounds);
				Hint.inset(newBounds, 1);
				Hint.fillFrame(graphics, newBounds, 0xFFFFFF);
				
				//power meter
				newBounds.copyFrom(this.bar);
				Hint.inset(newBounds, -2);
				Hint.drawFrame(graphics, newBounds);
				Hint.inset(newBounds, 1);
				Hint.drawFrame(graphics, newBounds);
				
				newBounds.width = 2;
				newBounds.height = 3;
				
				//Text area along the bottom of the widget
				int heightText = this.font.getHeight();
				AEERect boundsTextMeter = new AEERect(this.bounds);
				boundsTextMeter.y += boundsTextMeter.height - heightText;
				boundsTextMeter.height = heightText;

				//Saving a copy of Clipping Region
				AEERect clippingRegion = new AEERect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
				AEERect counterClip = new AEERect();
				
				counterClip.width = 50;
				counterClip.height = 4;

				//drawing -> Min, Mid and Max markers
				for(int markerIndex = 0; markerIndex < 3; ++markerIndex) 
				{
					int markerX;
					switch(markerIndex) 
					{
						case 0:
							markerX = this.minX;
							break;
						case 1:
							markerX = this.midX;
							break;
						case 2:
							markerX = this.maxX;
							break;
						default:
							markerX = 0;
					}

					newBounds.x = markerX + this.bar.x;
					newBounds.y = this.bar.y - 5;

					// The min marker is highlighted in state 3 and the max marker in states 0 and
					// 2; the mid marker never is.
					boolean flag2 = (markerIndex == 0 && this.state == 3) || (markerIndex == 2 && (this.state == 2 || this.state == 0));
					if(!flag2) 
					{
						Hint.fillFrame(graphics, newBounds);
						// The lower tick sits 2 pixels under the bar, as the upper one sits 2
						// pixels above it.
						newBounds.y += this.bar.height + 4;
						newBounds.y += 3; 
						Hint.fillFrame(graphics, newBounds);
					} 
					else 
					{
						//Highlighted marker: arrow heads above and below the bar plus a label
						counterClip.x = newBounds.x - 10;
						counterClip.y = newBounds.y - 1;
						graphics.setClip(counterClip.x, counterClip.y, counterClip.width, counterClip.height);
						// The 45–135 degree slice has its point at the circle centre on the
						// strip's lower edge, so it tapers down toward the bar.
						graphics.fillArc(newBounds.x - 10 + 1, newBounds.y - 7, 20, 20, 45, 90);
						
						//Change y of new bounds and counter bounds with formula (this.bar.height + 4 + 3 + 1)
						int arcOffset = this.bar.height + 4 + 3 + 1;
						newBounds.y += arcOffset;
						counterClip.y += arcOffset;

						graphics.setClip(counterClip.x, counterClip.y, counterClip.width, counterClip.height);
						// Shifted below the bar, the 225–315 degree slice points up toward it.
						graphics.fillArc(newBounds.x - 10 + 1, newBounds.y - 10, 20, 20, 225, 90);

						//restore clipping region & draw text
						graphics.setClip(clippingRegion.x, clippingRegion.y, clippingRegion.width, clippingRegion.height);
						String text = Hint.getText(markerIndex == 0 ? 211 : 212);
						boundsTextMeter.width = this.font.stringWidth(text);
						boundsTextMeter.x = newBounds.x + 1 - boundsTextMeter.width / 2;//Center the label on the marker
						if(boundsTextMeter.x < this.bar.x) 
						{
							boundsTextMeter.x = this.bar.x;//Keep the label inside the bar on the left
						} 
						else if(boundsTextMeter.x + boundsTextMeter.width > this.bar.x + this.bar.width) 
						{
							boundsTextMeter.x = this.bar.x + this.bar.width - boundsTextMeter.width;//Keep the label inside the bar on the right
						}

						Font previousFont = graphics.getFont();
						graphics.setFont(this.font);
						// x is the label centre and y is its bottom edge.
						graphics.drawString(text, boundsTextMeter.x + boundsTextMeter.width / 2, boundsTextMeter.y + boundsTextMeter.height - 1, Graphics.HCENTER | Graphics.BOTTOM);
						graphics.setFont(previousFont);
					}
				}

				// From state 3 a marker shows lastX, and from state 4 a second shows releaseX;
				// each is 2 wide and reaches 5 pixels past the bar.
				if(this.state >= 3) 
				{
					int markerColour = hasLessColourDepth ? 0 : 0xff0000;

					graphics.setColor(markerColour);//Marker
					newBounds.x = this.bar.x + this.lastX;
					newBounds.width = 2;
					newBounds.y = this.bar.y - 5;
					newBounds.height = this.bar.height + 10;

					Hint.fillFrame(graphics, newBounds, markerColour);
					if(this.state >= 4) 
					{
						newBounds.x = this.bar.x + this.releaseX;
						Hint.fillFrame(graphics, newBounds, markerColour);//release marker
					}
				}

				if(this.markerX > 0) 
				{//filled part of the bar
					newBounds.copyFrom(this.bar);
					newBounds.width = this.markerX;
					
					Hint.fillFrame(graphics, newBounds, 0x000000);
				}
   
				graphics.setColor(originalColor);
			} 
			else if(this.markerX > 0) //Only redraw the moving edge of the filled part
			{
		 
				// Strip redraw of one step. Rising paints black behind the marker; otherwise white
				// clears ahead of it. With markerX 40 and step 4, rising paints 36..40 and falling
				// clears 40..44.
				AEERect newBounds = new AEERect(this.bar);
				newBounds.width = this.step;
				
				int colour = 0xFFFFFF;
				if(this.isRising()) 
				{
					newBounds.x += this.markerX - this.step;
					colour = 0;
				} 
				else 
				{
					newBounds.x += this.markerX;
				}

				Hint.fillFrame(graphics, newBounds, colour);
			}

			this.drawn = true;
		}
	} 	
			
	public final void move(int x, int y) 
	{
		super.move(x, y);
		// bar holds display coordinates set by prepare(), so it shifts by the same amount.
		this.bar.x += x;
		this.bar.y += y;
	}

	public final void tick() 
	{
		if(!this.visible) 
		{
			this.drawn = false;
		}

		if(this.isMoving()) 
		{
			long time = this.manager.getTime();
			if(time >= this.nextTickTime) 
			{
				int step;
				if(this.isRising()) 
				{
					step = this.step;
				} 
				else 
				{
					step = -this.step;
				}

				int oldMark = this.markerX;
				this.markerX += step;
				
				super.repaint();
				if(this.state == 2) 
				{
					// The first crossing snaps to bar.width. With width 100 and step 4: 98 to 102
					// snaps to 100, and the next tick's 104 turns back to 96.
					if(this.movingRight && this.markerX > this.bar.width && oldMark < this.bar.width) 
					{
						this.markerX = this.bar.width;
					}

					// Turning undoes this move and steps the other way, hence 2 * step; below
					// thresholdX 26, 28 to 24 becomes 32.
					if(this.movingRight && this.markerX > this.bar.width || !this.movingRight && this.markerX < this.thresholdX) 
					{
						this.movingRight = !this.movingRight;
						this.markerX -= 2 * step;
					}
				} 
				else if(this.state == 3) 
				{
					if(this.markerX <= 0) 
					{
						super.setState(4);
					}
				}

				// Timed from now, so a late tick never causes catch-up moves.
				this.nextTickTime = this.manager.getTime() + 20L;
			}
		}
	}

	public final void onStateChanged(int state) 
	{
		this.dirty = true;
   
		switch(state) 
		{
			case 3:
				this.lastX = this.markerX;

				super.repaint();

				// Percent of the minX..maxX span reached, then passed to Hint.clamp with 10 and
				// 100. With minX 20 and maxX 80, lastX 50 gives 100*30/60 = 50.
				this.power = 100 * (Math.min(this.lastX, this.maxX) - this.minX) / (this.maxX - this.minX);
				this.power = Hint.clamp(this.power, 10, 100);

				// Past maxX adds up to 10: width 100, maxX 80, lastX 90 gives 100 + 10*10/20 =
				// 105, which sets step to 6.
				int overshoot = this.lastX - this.maxX;
				if(overshoot > 0) 
				{
					int bonus = Hint.clamp(10 * overshoot / (this.bar.width - this.maxX), 0, 10);
					this.power += bonus;
					if(this.power >= 105) 
					{
						this.step = 6;
					}
				}

				break;
			case 4:
				this.releaseX = Math.max(this.markerX, 0);
				this.markerX = 0;

				super.repaint();

				// Release against minX, times 10: with minX 20, releaseX 0 gives -10 and 30 gives
				// 5. minX is 10 or 20 after prepare(), so the division holds.
				this.spin = 10 * (this.releaseX - this.minX) / this.minX;
				this.spin = Hint.clamp(this.spin, -10, 10);
		}
	}
			
	/**
	 * One stage per call: 0 to 2 to 3 to 4; any other state is left as it is.
	 */
	public final void advance() 
	{
		if(this.state == 0) 
		{
			super.setState(2);
		} 
		else if(this.state == 2)
		{
			super.setState(3);
		} 
		else if(this.state == 3) 
		{
			super.setState(4);
		}
	}		

	public final void reset() 
	{
		this.power = 0;
		this.spin = 0;

		// Assigned directly, not through setState(), so onStateChanged() does not run.
		this.state = this.lastX = this.releaseX = this.markerX = 0;
		this.movingRight = true;
		this.step = 4;
		super.repaint();
	}

}
