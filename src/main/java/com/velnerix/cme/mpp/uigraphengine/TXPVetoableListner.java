package com.velnerix.cme.mpp.uigraphengine;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JInternalFrame;

/**
 * Lets a document's frame close only when the document agrees: a modified document asks whether
 * to save, and cancelling vetoes the close.
 */
public class TXPVetoableListner implements VetoableChangeListener
{
	protected TXPDocument document;

	public TXPVetoableListner(TXPDocument document)
	{
		this.document = document;
	}

	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
	{
		if (JInternalFrame.IS_CLOSED_PROPERTY.equals(event.getPropertyName()) && Boolean.TRUE.equals(event.getNewValue())
				&& !document.close(true))
			throw new PropertyVetoException("The document stays open", event);
	}
}
