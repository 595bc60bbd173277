/*
 * Keeps the scroll positions of a group of scroll panes in step. add registers this group as
 * listener on both scroll bars of a pane, and when a bar settles, adjustmentValueChanged copies
 * its value to the bar of the same orientation in every registered pane, if that orientation is
 * synchronized. The isSuspended flag stops the events fired by those copies from starting another
 * pass.
 */
package com.velnerix.iman.businessrules.comparetree;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ScrollPaneGroup implements AdjustmentListener
{
	protected  ArrayList  scrollPanes;
	
	protected  boolean  isHSBsyncronized;

	protected  boolean  isVSBsyncronized;

	protected  boolean  isSizeSyncronized;

	protected	boolean	isSuspended;

	public ScrollPaneGroup(){
		
		// By default both scroll directions are synchronized and the size is not.
		initialize( true, true, false );
	}

	public ScrollPaneGroup( boolean _isVerticalSyncronized,
							boolean _isHorizontalSyncronized,
							boolean _isSizeSyncronized){
		
		initialize(	_isVerticalSyncronized,
					_isHorizontalSyncronized,
					_isSizeSyncronized );
	}

	private void initialize( boolean _isVerticalSyncronized,
							boolean _isHorizontalSyncronized,
							boolean _isSizeSyncronized){

		scrollPanes = new ArrayList();
	
		isHSBsyncronized = _isHorizontalSyncronized;
		isVSBsyncronized = _isVerticalSyncronized;
		isSizeSyncronized = _isSizeSyncronized;

		isSuspended = false;
		
	}
	
	public void setSizeSyncronize( boolean _isSizeSyncronized ){ isSizeSyncronized = _isSizeSyncronized; }

	public void setHorizontalSyncronize( boolean _isHSBsyncronized ){ isHSBsyncronized = _isHSBsyncronized; }

	public void setVerticalSyncronize( boolean _isVSBsyncronized ){ isVSBsyncronized = _isVSBsyncronized; }

	public boolean isSizeSyncronized(){ return isSizeSyncronized; }

	public boolean isHorizontalSyncronized(){ return isHSBsyncronized; }

	public boolean isVerticalSyncronized(){ return isVSBsyncronized; }

	
	public boolean add( JScrollPane	scrollPane ){

		// ArrayList.add accepts duplicates, so adding a pane twice registers this listener twice
		// on each of its bars.
		if( !scrollPanes.add(scrollPane) ) return false;

		scrollPane.getVerticalScrollBar().addAdjustmentListener(this);
    	scrollPane.getHorizontalScrollBar().addAdjustmentListener(this);

		return true;
	}

	public boolean remove( JScrollPane	scrollPane ){
		
		// remove takes out only the first occurrence of the pane and unregisters one listener from
		// each bar.
		if( !scrollPanes.contains( scrollPane )) return false;

		if( scrollPanes.remove( scrollPane ) ) {
			// stop listening to the scroll bars of the removed pane
			scrollPane.getVerticalScrollBar().removeAdjustmentListener(this);
			scrollPane.getHorizontalScrollBar().removeAdjustmentListener(this);
			return true;
		}

		return false;
	}


	/**
     * Responds to scrollbars of scrollpanes that are syncronized to a ScrollPaneGroup.
     * Only the scroll bars with the orientation of the scroll bar that fired
     * the event are syncronized.
     *
     */
    public void adjustmentValueChanged(AdjustmentEvent evt) {

		// Set while values are being copied, so the events fired by those setValue calls return
		// here at once.
		if( isSuspended ) return;

    	int	value = evt.getValue();
   		JScrollBar  myScrollbar = (JScrollBar)evt.getSource();

		// skip events while the value is still being adjusted.
	    if( myScrollbar.getValueIsAdjusting())
	    	return;
		
		// The orientation picks both the flag that is checked and the bar that is set in each
		// pane. For example, if a vertical bar settles at 120, every vertical bar is set to 120
		// and the horizontal bars are left as they are.
		boolean isVSB = 
				(myScrollbar.getOrientation() == JScrollBar.VERTICAL) ? true : false;
		
		if( isVSB ){
			if(!	isVSBsyncronized ) return;
		}
		else {
			if(!	isHSBsyncronized ) return;
		}
		
		
		Iterator iterator = scrollPanes.iterator();
		// The source bar is in the list as well and gets its own value again.
		isSuspended = true;

		while( iterator.hasNext()){
			
			JScrollPane		scrollPane = (JScrollPane)iterator.next();
			if( isVSB)
				scrollPane.getVerticalScrollBar().setValue( value );
			else
				scrollPane.getHorizontalScrollBar().setValue( value );

		}

		isSuspended = false;

    }
	
 
}
