package com.velnerix.iman.classification.common;

/**
 * Interface to indicate that a view has been updated and the a change view action has completed.  This interface is used as a listener on the 
 * G4MViewPaneSelection and other view related panels and dialogs that need to be informed when the view has been 
 * updated but are otherwise not related.  This interface is only used for views installed directly from 
 * the serve and not for internal subset views.
 *
 */
public interface InterfaceG4MViewListener2 extends InterfaceG4MViewListener
{
	/**
	 * This method takes no arguments and is called only in the case of
	 * server based (external) views and not internal views. This is for
	 * viewer wishing to do everything the as the other viewers but also 
     * to do some special processing reliant on the other viewers completing 
     * the job of installing the view. This method is expected to be called
     * after the <c>viewChanged</c> method which is in the superinterface
     * <c>InterfaceG4MViewListener</c>
	 */
	public void viewChangeDone() ;
	
} // End InterfaceG4MViewListener2
