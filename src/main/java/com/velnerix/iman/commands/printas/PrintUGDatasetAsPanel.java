/*
 * Print panel for a component that shows one label, read from the registry key printUGNotDone; the
 * component goes to the base panel and is kept in a field.
 */
package com.velnerix.iman.commands.printas;

import com.velnerix.iman.commands.print.AbstractCustomPrintPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import javax.swing.JLabel;

public class PrintUGDatasetAsPanel extends AbstractCustomPrintPanel
{
	//	Component
	protected IMANComponent component;

	public PrintUGDatasetAsPanel( IMANComponent component )
	{
		super( component );
		Registry r = Registry.getRegistry( this );
		add( new JLabel( r.getString( "printUGNotDone" ) ) );
		this.component = component;
		this.component = component;
	}
	
	public void okPressed()
	{
	}
	
	public void applyPressed()
	{
	}
	
	public void cancelPress()
	{
	}
}
