/*
 * Runs a portfolio publish as the command is constructed, then acts as a relay: stop events it
 * receives as a listener are passed on to listeners registered on the command itself.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.operations.PublishPortfolioOperation;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PublishPortfolioCommand  extends AbstractAIFCommand  implements PropertyChangeListener 
{
	/**
	 * Initialised with the field rather than in the constructor, so the listener methods work even
	 * if the publish fails.
	 */
	public PropertyChangeSupport propertySupport = new PropertyChangeSupport( this );
	public PublishPortfolioCommand( Frame frame,	PublishingPortfolioPanel portfolioPanel )
	{
		try
		{
			// The publish runs here in the constructor, synchronously on the calling thread. No
			// runnable is set.
			PublishPortfolioOperation  publishOp = new PublishPortfolioOperation( frame, portfolioPanel );
			publishOp.executeOperation();
		} catch ( Exception ex )
		{
			// Failures are printed and shown, and the constructor still completes.
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) 
	{
		// Only the stop event is passed on, fired with null old and new values, which still
		// reaches listeners.
		if (evt.getPropertyName().equals( "iMAN Stop Operation") )
			this.propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/**
	 * Listeners registered here receive only the relayed stop event.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener( listener);
	}

	public void removePropertyChangeListener( PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener( listener);
	}

}
