/*
 * Keeps a vertical list of UiComponent items, lays them out into cumulative y positions, paints
 * the ones inside the scrolled view, and moves the selection and scroll offset in response to
 * keys, pointer drags and timed flings. Layout is lazy: mutators call invalidate, which sets
 * layoutDirty and stops scrolling, and paint, updateScrollable or setSelectedIndex rebuild
 * itemPositions on demand. itemPositions holds the top of each item plus a final entry equal to
 * the total content height, and moveSelection, stopScroll and the scrollbar drag clamp
 * scrollOffset against that total minus the view height. Pointer scrolling runs through a
 * java.util.Timer whose task calls scrollStep: during a drag it samples the distance moved per
 * tick, and after release it animates the fling.
 */
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrollable panel that displays a list of UiComponent Objects.
 * Handles scrolling, flinging, and item rendering.
 */
public abstract class BaseScreen extends BaseScreen2 {

	/**
	 * Size of the ring buffer of per-tick drag distances that is summed on release to size a
	 * fling.
	 */
	private static final int SCROLL_SAMPLES= 5;
    /**
     * Period in milliseconds of the sampling timer started by the first drag step.
     */
    private static final int TIMER_DELAY= 50;
    /**
     * Cap on the overscroll accumulated in flingVelocity while dragging past an edge.
     */
    private static final int MAX_FLING_DISTANCE= 100;
	
	/**
	 * Ring buffer written by scrollStep at sampleIndex, one entry per timer tick, each holding the
	 * drag distance gathered in scrollRemainder since the previous tick.
	 */
	private int[] scrollDeltas= new int[SCROLL_SAMPLES];
	private int scrollRemainder= 0;
	/**
	 * scrollDirection is +1 or -1 and flips, clearing the samples, when a tick's distance has the
	 * opposite sign.
	 */
	private int sampleIndex= 0, scrollDirection= 1;
	/**
	 * flicking is false while the finger is down and samples are gathered, and true after release
	 * while scrollStep animates; atEdge is set by scrollBy whenever a drag step stays inside the
	 * content bounds.
	 */
	private boolean flicking= false, atEdge= false;
	
	private Vector items= new Vector();
	/**
	 * -1 means nothing selected; layoutItems turns it into 0 on the next layout.
	 */
	public int selectedIndex= -1;
	private int padding= 5;
	private int itemGap= padding;
	private int scrollOffset= 0;
	/**
	 * Filled by layoutItems from the first value returned by measure, which findItemIndex uses as
	 * the horizontal extent of the item.
	 */
	private int[] itemHeights= null;
	/**
	 * One entry per item plus one: entry i is the top of item i and the last entry is the total
	 * content height, e.g. padding 5, gap 5 and items 20 and 30 high give [5, 30, 65].
	 */
	private int[] itemPositions= null;
	
	public boolean layoutDirty;
	public boolean scrollable;
	
	/**
	 * Overscroll distance accumulated by scrollBy while dragging past an edge, consumed by
	 * scrollStep to pull the view back.
	 */
	public int flingVelocity= 0;
	public int flingDistance= 0;
	private Timer scrollTimer= null;
	private long flickStartTime= 0;
	private long timerStartTime= 0;
	/**
	 * Base offset to which scrollStep adds each tick's movement; 0 means it is taken from
	 * scrollOffset on the next tick.
	 */
	private int savedOffset= 0;
	private int lastX=0, lastY=0;
	private Image backgroundImage= null;

	public BaseScreen() {
		PanelBase app= GameMidlet.getTheme();
		setSoftKeys(app.getCancelLabel(),app.getOkLabel());
	}

	public final void hideItems() {
		Enumeration en= items.elements(); 
		while(en.hasMoreElements()) {
			UiComponent item= (UiComponent)en.nextElement();
			item.setVisible(false);
		}
	}
 
	public final synchronized void addItem(UiComponent item) {
		// Invalidating before the add stops any running scroll and forces a relayout so
		// itemPositions gains the new entry before the next paint.
		invalidate();
        items.addElement(item);
    }
	
	public final void removeItem(UiComponent item) {
		removeItemAt(items.indexOf(item));
	}
	
    public final synchronized void removeItemAt(int index) {    	
    	// An index of -1, as indexOf returns for an unknown item, is ignored.
    	if (index >= 0) {
    		invalidate();
    		items.removeElementAt(index);
    		// Keeps selectedIndex on the same item: a removal above it shifts it down by one, and
    		// removing the selected item clears the selection.
    		if (selectedIndex == index)
    	        selectedIndex= -1;
    		else if (selectedIndex > index)
    			selectedIndex--;
    	}
    }

	public final synchronized void clearItems() {
		invalidate();
        items.removeAllElements();
        selectedIndex= -1;
    }
    
    public final int getItemCount() {
        return items.size();
    }
    
    public final UiComponent getItem(int index) {
    	UiComponent item= null;
    	if (index >= 0 && index < items.size())
    		item= (UiComponent)items.elementAt(index);
        return item;
    }
    
    public final int getSelectedIndex() {
    	if (selectedIndex < 0) return -1;
    	return selectedIndex; 
    }
    
    // Returns the index of the item at (x, y)
    private int findItemIndex(int x, int y) {
        // last equals the item count, since itemPositions has one more entry than there are items.
        int last= itemPositions.length - 1;
        int realY= scrollOffset + y;
        for (int i= 0; i < last; i++) {
           int top= itemPositions[i] - itemGap, bottom= itemPositions[i+1];
           int left= padding, right= left + itemHeights[i];
           if (realY >= top && realY < bottom && x >= left && x < right)
               return i;
           // Any point above the bottom of item i selects it, so the hit test in effect returns
           // the first item whose bottom lies below the touched content y.
           if (realY < bottom)
           	   return i;
        }
        // A point below every item selects the last item; with no items this yields -1.
        return last - 1;
    }

    public final synchronized void setSelectedIndex(int index) {
    	if (index >= 0 && index < items.size()) {
	        selectedIndex= index;
	        // Lays out first, because the visibility check below reads itemPositions.
	        if (itemPositions == null || layoutDirty) {
	        	PanelBase app= GameMidlet.getTheme();
                layoutItems(app, getContentWidth(), getContentHeight());
	        }
	        if (scrollable) {
	        	// The item's top includes the gap above it, so the gap scrolls into view together
	        	// with the item.
	        	int top= itemPositions[index] - itemGap, bottom= itemPositions[index + 1];
	            int v= scrollOffset + getContentHeight();
	            // Item already fully inside the view: the offset is left unchanged.
	            if (top >= scrollOffset && bottom <= v) 
	            	return;
	            // Item cut off at the top edge: align its top with the view top; cut off at the
	            // bottom edge: align its bottom with the view bottom.
	            if (top < scrollOffset && bottom > scrollOffset)
	            	scrollOffset= top;
	            else if (top < v && bottom > v)
	            	scrollOffset= bottom - getContentHeight();
	            else {
	            	// Item wholly out of view: jump to its top, then clamp to the largest offset,
	            	// e.g. content 800 and view 200 allow at most 600.
	            	if (index == 0) scrollOffset= 0;
	            	else scrollOffset= itemPositions[index] - itemGap;
	                int max= itemPositions[itemPositions.length - 1] - getContentHeight();   
	            	if (max <= 0) scrollOffset = 0;          
	                else if (scrollOffset > max)
	                    scrollOffset= max;
	            }    	
	        }
    	}
    	else throw new IndexOutOfBoundsException(String.valueOf(index));
    }
    
    public final void selectItem(UiComponent item) {
        // Identity search; if the item is absent index ends equal to the count and the selection
        // is left unchanged.
        int index= 0;
        Enumeration en= items.elements(); 
        while(en.hasMoreElements()) {
            if (en.nextElement() == item)
                break;
            index++;
        }
        if (index < getItemCount())
            setSelectedIndex(index);
    }

    public final synchronized void paint(Graphics g) {
        
    	// A length that no longer matches the item count means items changed since the last
    	// layout, so the stale positions are dropped and a full relayout follows.
    	if (itemPositions != null && itemPositions.length != items.size()+1) {
    		itemPositions= null;
    		layoutDirty= true;
    	}
    	
    	if (layoutDirty) {
    		// resetLayout keeps the selected item at the same place on screen across the relayout.
    		resetLayout();
    		layoutDirty= false;
    	}

        PanelBase app= GameMidlet.getTheme();
        
        int viewHeight= getContentHeight();
        
        // Also lays out if needed; the scrollbar is drawn only when the content is taller than the
        // view.
        if (updateScrollable()) {
            drawFrame(g, 0, 0, super.getContentWidth(),
                    viewHeight, scrollOffset,
                    itemPositions[itemPositions.length - 1]);
        }
        
        int w= getContentWidth();
        // Content y of the view's bottom edge; items starting at or below it, or ending at or
        // above scrollOffset, are hidden.
        int visibleRange= scrollOffset + viewHeight;

        // Walked in step with the position index, which relies on itemPositions having exactly one
        // entry more than items.
        Enumeration en= items.elements(); 
        ColorScheme rc= app.getBackgroundTheme();

        for (int i= 0; i < itemPositions.length - 1; i++) {
            UiComponent item= (UiComponent)en.nextElement();
            int top= itemPositions[i];
            // The trailing gap is excluded from the item's drawn height.
            int bottom= itemPositions[i + 1] - itemGap;
            if (top >= visibleRange)
                item.setVisible(false);
            else if (bottom <= scrollOffset)
                item.setVisible(false);
            else {
	            item.setVisible(true);
				int drawX= padding, drawY= top - scrollOffset;
				int drawW= w, drawH= bottom - top;
				// Items are rendered only when isOutsideClip returns true for their rectangle; the
				// setVisible flags set here are read later by findTargetIndex.
				if (isOutsideClip(g, drawX, drawY, drawW, drawH))
	                item.render(g, rc, this, drawX, drawY, drawW, drawH, i == selectedIndex);
            }

        }
        
    }

	public static void drawFrame(Graphics g, int x, int y, int w, int h, int offset, int height) {
        PanelBase app= GameMidlet.getTheme();
        app.drawScrollbar(g, x, y, w, h, offset, height);
    }
	
	/**
	 * Starts the sampling timer for a new drag; if a timer already runs, the call stops scrolling
	 * instead.
	 */
	private synchronized void startScrollTimer() {
 		if (scrollTimer == null) {
 			flickStartTime= System.currentTimeMillis();
 			flicking= false;
 			atEdge= false;
 			resetSamples();
 			timerStartTime= System.currentTimeMillis();
 			scrollTimer= new Timer();
 			// The task runs scrollStep on the timer thread every TIMER_DELAY ms after an initial
 			// TIMER_DELAY wait.
 			scrollTimer.schedule(new TimerTask() { public final void run() { scrollStep(); }}, TIMER_DELAY, TIMER_DELAY);
 		}
 		else
 			stopScroll();
 	}

	// Scrolls the panel by /val/ pixels
	public final synchronized void scrollBy(int val) {

		if (updateScrollable()) {
			
			// A positive val, a finger moving down, reduces the offset and so shows content
			// further up.
			scrollOffset -= val;

			int viewHeight= getContentHeight();
			int bottom= scrollOffset + viewHeight;
			
			if (null == itemPositions) return;
			
			// Lower bound allows the view bottom to go padding pixels past the content end.
			int bottomLimit= itemPositions[itemPositions.length - 1] + padding;
			int out= 0;
			
			// out is positive when scrolled above the top and negative when scrolled past the
			// bottom limit, zero otherwise.
			if (scrollOffset < 0) {
				out= 0 - scrollOffset;
			}
			else if (bottom > bottomLimit) {
				out= bottomLimit - bottom;
			}

			// Inside bounds the movement is banked in scrollRemainder for the next sampling tick,
			// and the following release will use the sampled distance.
			if (out == 0) {
				scrollRemainder -= val;
				atEdge= true;
				flicking= false;
			}
			else {
				PanelBase app= GameMidlet.getTheme();
				if (canvas.hasPointerEvents()) {
					// Past an edge: accumulate the overscroll, capped at MAX_FLING_DISTANCE.
					savedOffset= scrollOffset;
					flicking= false;
					flingDistance= 0;
					atEdge= false;
                    // Overscroll accumulates; e.g. a total of 130 is over the cap, so max is -100,
                    // back is 30, the offset is pushed back by 30 and flingVelocity becomes 100.
                    flingVelocity += val;
					int back= 0;
                    if (Math.abs(flingVelocity) > MAX_FLING_DISTANCE) {
                    	int max= ((flingVelocity > 0) ? -1 : 1) * MAX_FLING_DISTANCE;
                        back= max + flingVelocity;
                        flingVelocity= -max;
                    }
					scrollOffset+= back;
				}
				else if (scrollTimer != null) {
					stopScroll();
				}
			}

			enterFullScreen();
			
			// Only the first drag step starts the sampling timer; later steps find it already
			// running.
			if (scrollTimer == null) {
				startScrollTimer();
			}
			
		}
	}
	
	public final void setItemGap(int val) {
		if (val >= 0 && itemGap != val) {
			itemGap= val;
			invalidate();
		}
	}
	
	public final int getContentWidth() {
		// Horizontal padding on both sides is removed, and the scrollbar width as well when the
		// content scrolls.
		int w = super.getContentWidth() - 2 * padding;
        if (updateScrollable()) 
            w-= GameMidlet.getTheme().getScrollBarWidth();
        return w; 
	}
	
    public final synchronized boolean updateScrollable() {
        int height= getContentHeight();
        int width= super.getContentWidth() - 2 * padding;
        boolean addScrollBar= false;
        PanelBase app= null;
        // A fresh layout is first made at the full width so the height can be compared with the
        // view.
        if (layoutDirty || itemPositions == null) {
        	app= GameMidlet.getTheme();
        	layoutItems(app, width, height);
        	addScrollBar= true;
        }
        if (itemPositions[itemPositions.length - 1] > height) {
        	// If that fresh layout overflows the view, it is redone at the width left beside the
        	// scrollbar, since item heights can depend on width.
        	if (addScrollBar) {
                layoutItems(app, width - app.getScrollBarWidth(), height);
        	}
            scrollable= true;
            return true;
        }
        scrollable= false;
        return false; 
    }
	
	/**
	 * Every change that affects layout goes through here, so a pending fling never runs against
	 * stale positions.
	 */
	public final void invalidate() {
		layoutDirty= true;
		stopScroll();
	}
	
    private synchronized void resetLayout() {
    	int i= 0;
    	int ss= 0;
    	// With an existing layout, the selected item (or item 0) is anchored at its current screen
    	// position.
    	boolean anchored= itemPositions != null;
        if (anchored) {
        	
        	if (selectedIndex >= 0)
        		i= selectedIndex;
        	
            // ss is the item's on-screen y, e.g. item top 120 at offset 100 gives 20.
            ss= itemPositions[i] - scrollOffset;
        }
        itemHeights= null;
        itemPositions= null;
        scrollOffset= 0;
        updateScrollable();

        if (anchored) {
        	selectedIndex= i;
        	// Restores the anchor: if the item's new top is 150, the offset becomes 130 so it
        	// still appears 20 pixels from the top.
        	scrollOffset= itemPositions[i] - ss;
        }
        
    }

    private synchronized void layoutItems(PanelBase app, int width, int height) {
    	itemHeights= new int[items.size() + 1];
    	itemPositions= new int[itemHeights.length];
        int draw= padding;
    	ColorScheme rc= app.getBackgroundTheme();
        Enumeration en= items.elements();
        int i= 0;
        while(en.hasMoreElements()) {
        	itemPositions[i]= draw;
            UiComponent item= (UiComponent)en.nextElement();
            // measure returns a pair: index 0 is stored in itemHeights and index 1 advances the
            // running y together with itemGap.
            int[] size= item.measure(rc, width, height);
            itemHeights[i]= size[0];
            draw+= size[1] + itemGap;
            i++;
        }
        if (selectedIndex < 0)
        	selectedIndex= 0;
        // Final entry is the total content height, including the trailing gap after the last item.
        itemPositions[itemPositions.length - 1]= draw;
    }
    
    /**
     * Picks the item the selection should move to when stepping by at most offset pixels of
     * content, preferring the first neighbour that was visible at the last paint.
     */
    private int findTargetIndex(boolean down, int offset) {
    	
    	if (down) {
    		
    		// With no selection, stepping down measures from the view top instead of its bottom.
    		int bottom= selectedIndex < 0 ? scrollOffset : (scrollOffset + getContentHeight()); 
    		int targetBottom= bottom + offset;  		
    		int count= getItemCount();
    		
    		for (int i= selectedIndex + 1; i < count; i++) {
    			
    			int nextBottom= itemPositions[i+1];
    			
    			// Next candidate ends beyond the reachable area: the adjacent item is still
    			// returned, otherwise the last item that fits.
    			if (nextBottom > targetBottom) {
    				if (i-1 == selectedIndex) return i;
    				return i-1;
   				}

				UiComponent nextItem= getItem(i);
    	        if (nextItem.visible)
    				return i;
    			
    		}
    		
    		// Ran past every item, so the last item is selected.
    		return count-1;
    		
    	}
    	
    	// up:

    	if (selectedIndex > 0) {
    		
    		// Stepping up measures from the view top minus the allowed movement.
    		int targetTop= scrollOffset - offset;
    		
			for (int i= selectedIndex - 1; i >= 0; i--) {
				
				int top= itemPositions[i];
				
				if (top < targetTop) {
					if (i+1 == selectedIndex) return i;
					return i+1;
				}
				
				UiComponent previous= getItem(i);
				if (previous.visible)
					return i;
				
			}
    	}
    			
    	// Reached when nothing is selected, item 0 is selected, or no candidate stops the loop.
    	return 0;
    }
    
    public final void moveSelection(boolean down) {
    	
    	if (itemPositions == null || layoutDirty)
    		updateScrollable();
    	
    	if (items.size() == 0) return;

    	int viewHeight= getContentHeight();
    	int max= itemPositions[itemPositions.length - 1] - viewHeight;
		int bottom= scrollOffset + viewHeight;
		// At most 90 percent of the view scrolls per key press, e.g. 180 pixels for a 200-pixel
		// view, so some context stays on screen.
		int maxMovement= 9 * viewHeight / 10;  		

		int oldSelectedIndex= selectedIndex;
		
		// The selection changes before scrolling; oldSelectedIndex is still used to decide how far
		// to scroll.
		selectedIndex= findTargetIndex(down, maxMovement);
		
		if (updateScrollable()) {

			int movement= 0;
			
			if (down) {
				
				int nextBottom= itemPositions[oldSelectedIndex+1];
				
	    		// The previously selected item already reached below the view, so the view pages
	    		// down by the full allowed movement.
	    		if (nextBottom > bottom) {

					movement= maxMovement;
	    			
	    		}
				else {
	    			int top= itemPositions[selectedIndex];
	    			int newBottom= itemPositions[selectedIndex+1];
	    			
    	            // New item fully visible: no scroll; otherwise scroll so its top nears the
    	            // view top, never more than the new item's bottom minus the old item's bottom.
    	            if (top > scrollOffset && newBottom < bottom)
    	            	movement= 0;
    	        	else {
    	    			movement= top - scrollOffset - padding;
    	    			movement= Math.max(0, movement);
    	    			movement= Math.min(movement, newBottom - nextBottom);
    				}
				}
			}
			else {
	    		int top= itemPositions[oldSelectedIndex];

				// Previous item started above the view, so the view pages up by the full allowed
				// movement.
				if (top < scrollOffset) {
                    movement= maxMovement;
                } else { 
                    // Moving to the first item scrolls all the way to the top.
                    if (selectedIndex == 0) {
                        movement= scrollOffset;
                    }
		            else {
						top= itemPositions[selectedIndex] - itemGap;
	    				movement= scrollOffset - top;
	    				if (top >= scrollOffset)
	    					movement= 0;
                    }
                }
			}
	    
            if (movement > maxMovement)
                movement= maxMovement;
	    
            // Movement was computed as a distance; up makes it negative before it is added.
            if (! down) movement *= (-1);
            
	    	scrollOffset+= movement;
			
	    	// Final clamp keeps the offset within 0 and the content height minus the view height.
	    	if (scrollOffset < 0) {
	    		scrollOffset= 0;
	    	}
	    	else if (scrollOffset > max) {
	            scrollOffset= max;
	    	}
	    	
		}
	    
    	enterFullScreen();

    }
	
    public final void setSoftKeys(String t, String s) {
    	// The soft key labels may change the content area, so the layout is invalidated.
    	super.setSoftKeys(t, s);
    	invalidate();
    }
	
    public final void setTitle(String t) {
    	super.setTitle(t);
    	invalidate();
    }
    
    public final void dispatchKey(int keyCode) {
    	handleKey(keyCode);
    }

    public void handleKey(int keyCode) {
    	// The selected item sees the key first. The panel then handles 2, 8, and the negated UP
    	// and DOWN game actions that Device.mapKey produces.
    	UiComponent selectedItem= getItem(selectedIndex);
    	// The key reaches the selected item before the panel's own navigation, so the item sees 2
    	// and 8 as well.
    	if (selectedItem != null) 
    		selectedItem.handleKey(keyCode);
    	
    	switch (keyCode) {
    		case Canvas.KEY_NUM8: 
    		case -Canvas.DOWN: {
    			moveSelection(true);
                break;
            }
            case Canvas.KEY_NUM2:
            case -Canvas.UP: {
    			moveSelection(false);
                break;
            }
            default: {
                super.dispatchKey(keyCode);
            }
    	
    	}
    }
    
    public final void onKeyReleased(int keyCode) {
    	getItem(selectedIndex);
    	super.onKeyReleased(keyCode);
    }
    
    public final void keyRepeated(int keyCode) {
    	getItem(selectedIndex);
    }

    public final void onPointerPressed(int x, int y) {
        lastX= x;
        lastY= y;
        if (scrollTimer != null)
            stopScroll();
        if (scrollable) {
            int left= getWidth();
            int w= GameMidlet.getTheme().getScrollBarWidth();
            // A press inside the scrollbar strip at the right edge pages up or down instead of
            // starting a drag.
            if (x >= left - w) {
                int height= getContentHeight();
                int countHeight= itemPositions[itemPositions.length-1];
                int max= countHeight - height;
                // Thumb length is the view height times the visible fraction, at least twice the
                // bar width, e.g. view 200 and content 800 give 50.
                int h= (int)MathUtil.round((double)height * 
                            ((double)height / countHeight));
                h= Math.max(h, 2 * w);
                // Thumb position follows the offset: offset 300 of a maximum 600 with a 50 pixel
                // thumb gives 0.5 * 150 = 75, so presses above y 100 page up.
                int startY= (int)MathUtil.round(
                		(double)scrollOffset / max * (height - 2 * (h / 2)));
                if (y < h / 2 + startY) {
                	moveSelection(false);
                }
                else {
                	moveSelection(true);
                }
                return;
            }
        }
    }
	
	public final void onPointerReleased(int x, int y) {

		// No scroll under way means the pointer did not drag, so the release is a tap.
		if (scrollTimer == null)
			pointerClicked(x, y);
		
		if (scrollable) {
			// Release switches scrollStep from sampling to animating the fling.
			flicking= true;
			flickStartTime= 0;
			if (atEdge) {
				savedOffset= 0;
			}
			
			// The sampling timer is cancelled and replaced by a new fling timer below.
			if (scrollTimer != null)
				scrollTimer.cancel();
            flingDistance= 0;
            for (int i= 0; i < SCROLL_SAMPLES; i++)
            	flingDistance+= scrollDeltas[i];
            // With no samples recorded, the distance still banked in scrollRemainder is used as
            // the fling distance.
            if (flingDistance == 0) {
            	flingDistance= scrollRemainder;
            }
            else {
                try {
                	// The sampled sum is scaled by itself relative to the view height, e.g. sum
                	// 10, direction 1 and height 200 give 10 * (640 / 200) = 30; a zero height
                	// throws and leaves the sum unchanged.
                	flingDistance*= scrollDirection * (flingDistance << 6) / getContentHeight();
                }
                catch(Exception ex) {
                }
            }
            
            // Without a layout the upper limit is the current offset, so the fling cannot move
            // further down.
            int max= scrollOffset;
            if (null != itemPositions)
            	max= itemPositions[itemPositions.length-1] - getContentHeight();
            
            // Flick would cause scrolling out of boundaries:
			if (scrollOffset + flingDistance > max)
                flingDistance= max-scrollOffset;
			else if (scrollOffset + flingDistance < 0)
                flingDistance= -scrollOffset;
			
            // Fling animation ticks every 60 ms through scrollStep.
            scrollTimer= new Timer();
            scrollTimer.schedule(new TimerTask() { public final void run() { scrollStep(); }}, 60, 60);
            
		}
		
	}
	
	public final void pointerMoved(int x, int y) {
        if (scrollable) {
            // Moves inside the scrollbar strip are ignored.
            if (x >= getWidth() - GameMidlet.getTheme().getScrollBarWidth()) {
                return;
            }
        }
	}
	
    public final void onPointerDragged(int x, int y) {
        if (scrollable) {
            if (x >= getWidth() - GameMidlet.getTheme().getScrollBarWidth()) {
                int dy = y - lastY;
                // One-pixel jitters are ignored and lastY is not updated, so small moves add up
                // until they exceed one pixel.
                if (dy > 1 || dy < -1) {
                    int height = getContentHeight();
                    int contentHeight = itemPositions[itemPositions.length-1];
                    // Dragging the thumb moves the content by dy times content height over view
                    // height, e.g. 10 pixels with content 800 and view 200 scroll 40.
                    scrollOffset += dy * contentHeight / height;
                    int maxY = contentHeight - height;
                    if (scrollOffset <= 0)
                        scrollOffset = 0;
                    else {
                        if (scrollOffset > maxY)
                            scrollOffset = maxY;
                    }
                    enterFullScreen();
                    lastX = x;
                    lastY = y;
                }
                return;
            }
        }
        // Outside the scrollbar a drag scrolls by the pointer's vertical movement since the last
        // event.
        scrollBy(y - lastY);
        lastX = x;
        lastY = y;
    }

	public final void pointerClicked(int x, int y) {
        // Selection follows the tapped item, found from the current layout and scroll offset.
        selectedIndex= findItemIndex(x,y);
        enterFullScreen();
        UiComponent selectedItem= getItem(selectedIndex);
        if (selectedItem != null) {
            // The tap position is passed on relative to the item's x and y.
            int iX= x - selectedItem.x;
            int iY= y - selectedItem.y;
            selectedItem.onSize(iX, iY);
        }
    }

	public final void pointerHeld(int x, int y) {
		getItem(selectedIndex);
        lastX= x;
        lastY= y;
    }
	
	public final void pointerCanceled(int x, int y) {
		getItem(selectedIndex);
    }
	
    public final Image getBackground() {
        // A panel-specific background wins over the theme's icon.
        if (null != backgroundImage)
            return backgroundImage;
        PanelBase app= GameMidlet.getTheme();
        return app.getIcon();
    }
    
	public final void paintFrame(Graphics g) {

        if (null == getBackground()) {
            super.paintFrame(g);
            return;
        }
        
        fillBackground(g);
        paintBackground(g);
        
	}
	
	public static void fillBackground(Graphics g) {
    	// The clip area is filled with the theme's foregroundColor, then paintFrame draws the
    	// image over it.
    	int bgColor= GameMidlet.getTheme().getBackgroundTheme().foregroundColor;
    	
    	int clipX= g.getClipX();
    	int clipY= g.getClipY();
    	int clipWidth= g.getClipWidth();
    	int clipHeight= g.getClipHeight();
        
        g.setColor(bgColor);
        g.fillRect(clipX,clipY,clipWidth,clipHeight);
        
    }

    private void setBackground(Image image) {
        // With no panel-specific image, the scaled image is handed to the theme; otherwise it
        // replaces the panel's own image.
        if (backgroundImage == null) {
            GameMidlet.getTheme().setBackgroundImage(image);
        } else {
            backgroundImage= image;
        }
        System.gc();
        System.gc();
    }
	
	public void paintBackground(Graphics g) {
		
        int clipX= g.getClipX();
        int clipY= g.getClipY();
        int clipWidth= g.getClipWidth();
        int clipHeight= g.getClipHeight();
        
        Image image= getBackground();
        int width= image.getWidth();
        int height= image.getHeight();

		// Rescales only when the image does not match the clip; a taller image of exactly the clip
		// width, or an exactly clip-high image at least as wide, is drawn as is.
		if (height < clipHeight || width != clipWidth) { 
			if (height != clipHeight || width < clipWidth) {
		    	// Option 2 lacks the DISTORT_UP bit, so fitToBounds keeps the aspect ratio and the
		    	// result is stored so the next paint can skip scaling.
		    	image= ImageScaler.fitToBounds(image, clipWidth, clipHeight, 2);
		    	setBackground(image);
			}
		}
		
		g.drawImage(image, clipX, clipY, Graphics.TOP | Graphics.LEFT);

	}

    public final synchronized void stopScroll() {
    	if (scrollTimer != null) {
    		scrollTimer.cancel();
    		scrollTimer= null;
    	}
    	// Clamps the offset into range when the content scrolls; without a scrollable layout only
    	// a negative offset is corrected.
    	int max= scrollOffset;
    	if (null != itemPositions && scrollable)
    		max= itemPositions[itemPositions.length-1] - getContentHeight();
    	if (scrollOffset > max)
    		scrollOffset= max;
		else if (scrollOffset < 0)
			scrollOffset= 0;
    	flingVelocity= 0;
    	flingDistance= 0;
    	flicking= false;
    	atEdge= false;
    	// All drag and fling state is cleared so the next gesture starts fresh.
    	resetSamples();
    	scrollRemainder= 0;
		enterFullScreen();
    }
    
    private void resetSamples() {
		for (int i= 0; i < SCROLL_SAMPLES; i++)
			scrollDeltas[i]= 0;		
		sampleIndex= 0;
    }
    
    public final synchronized void scrollStep() {
    	
		// Not flicking means the pointer is still down: each tick records the distance dragged
		// since the previous tick.
		if (! flicking) {
			
			// A sign change between the banked distance and the current direction flips the
			// direction and discards older samples.
			if ((scrollDirection * scrollRemainder) < 0) {
				// Reset gathered distance if moving in opposite direction
				scrollDirection*= -1;
				resetSamples();
			}
			scrollDeltas[sampleIndex]= scrollRemainder;
			scrollRemainder= 0;
			sampleIndex++;
			// sampleIndex wraps so only the last SCROLL_SAMPLES ticks are kept.
			if (sampleIndex == SCROLL_SAMPLES) {
				sampleIndex= 0;
			}
			
			if (timerStartTime - System.currentTimeMillis() > 500) {
				onPointerReleased(lastX, lastY);
				return;
			}
			
		}
		else {
			
			// The fling's start time is taken on its first tick, since onPointerReleased sets it
			// to 0.
			if (flickStartTime == 0) {
				flickStartTime= System.currentTimeMillis();
			}
			long timeMs= System.currentTimeMillis() - flickStartTime;
			
			boolean act= false;
			long defaultPeriod= 0;
			int movement= 0;
	    	int max= scrollOffset;
	    	if (null != itemPositions)
	    		max= itemPositions[itemPositions.length-1] - getContentHeight();
			// Past an edge the view springs back: the movement is elapsed time times flingVelocity
			// over 400 ms, and that amount is taken off flingVelocity.
			if (scrollOffset > max || scrollOffset < 0) {

				if (savedOffset==0) {
					savedOffset= scrollOffset;
				}

				defaultPeriod= 400;
				movement= (int)(timeMs * flingVelocity / defaultPeriod);
				flingVelocity-= movement;
				act= true;
			}
                        else 
                        if (atEdge) {
                        	defaultPeriod= 2000;
				if (savedOffset==0) {
					savedOffset= scrollOffset;
				}
				
				// Each tick moves an eighth of the remaining distance, e.g. 80 moves 10 leaving
				// 70, then 8 leaving 62, ending once it reaches 0.
				movement= flingDistance / 8;
				flingDistance-= movement;
				act= flingDistance != 0;
				// The inside-bounds fling gets 2000 << 4, that is 32000 ms, before it is stopped.
				defaultPeriod= defaultPeriod << 4;
	    	}
	    	
			// The animation stops once its period has elapsed or no movement case applied.
			boolean ok= defaultPeriod - timeMs > 0;
	    			    	
			if (ok && act) {
				// The offset is set from the saved base plus this tick's movement, and the base is
				// cleared so the next tick takes the new offset.
				scrollOffset= savedOffset + movement;
				savedOffset= 0;
			}
			else
				stopScroll();
			
			enterFullScreen();

		}
				
	}

}
