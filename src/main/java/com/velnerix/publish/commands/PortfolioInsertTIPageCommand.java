/*
 * Opens a dialog for inserting a TI page into a portfolio panel and runs that dialog as the
 * command, passing it the frame, the session, this command and the panel. The command relays the
 * dialog's "iMAN Stop Operation" events to its own listeners, with null old and new values.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.PublishingPortfolioPanel;
import com.velnerix.publish.dialogs.PortfolioInsertTIPageDialog;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PortfolioInsertTIPageCommand extends AbstractAIFCommand implements
		PropertyChangeListener {

	public PropertyChangeSupport propertySupport;
	public AbstractAIFApplication application;
	public IMANSession session;
	public Frame parentFrame;

	public PortfolioInsertTIPageCommand(Frame frame,
			AbstractAIFApplication app, PublishingPortfolioPanel pPage) {
		this.parentFrame = frame;
		this.application = app;
		// The application's session must be an IMANSession, or this cast throws
		// ClassCastException.
		this.session = (IMANSession) this.application.getSession();
		PortfolioInsertTIPageDialog piDialog = new PortfolioInsertTIPageDialog(
				frame, session,this, pPage);
		piDialog.addPropertyChangeListener(this);
		// propertySupport is null until here, so listeners can't be added while the dialog is
		// being constructed.
		propertySupport = new PropertyChangeSupport(this);
		setRunnable(piDialog);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals( "iMAN Stop Operation") )
			this.propertySupport.firePropertyChange("iMAN Stop Operation", null, null);

	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

}
