/*
 * Runs a CreateAppearancePathOperation for one target as soon as the command is built, and relays
 * any property change it receives to its own listeners as an "iMAN Stop Operation" event.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.CreateAppearancePathOperation;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CreateAppearancePathCommand extends AbstractAIFCommand
implements PropertyChangeListener
{

	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	public CreateAppearancePathCommand( AbstractAIFApplication app, 
		Frame parent, InterfaceAIFComponent target	)
	{
		// The operation starts here in the constructor rather than through setRunnable, so it
		// begins, modeless, at construction time.
		new CreateAppearancePathRunnable(app, parent, target).run();
	}
		
	public void propertyChange( PropertyChangeEvent changeEvent )
	{
		// Old and new values are both null, and PropertyChangeSupport still fires when either is
		// null, so every received change reaches the listeners.
		propertySupport.firePropertyChange("iMAN Stop Operation", 
								null, null);
	}
		
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.addPropertyChangeListener(l);
	}
		
	public void removePropertyChangeListener( PropertyChangeListener l )
	{
		propertySupport.removePropertyChangeListener(l);
	}
	private class CreateAppearancePathRunnable implements Runnable
	{
		private CreateAppearancePathOperation op = null;

		public CreateAppearancePathRunnable(
							AbstractAIFApplication app, 
							Frame frame,
							InterfaceAIFComponent target)
		{  	
			// The frame must be an AIFDesktop; otherwise this cast throws ClassCastException
			// before any operation is created.
			op =  new CreateAppearancePathOperation(
				app, (AIFDesktop)frame, target );
		}
		
		public void run()
		{
			op.executeModeless( );
		}
	}
}
