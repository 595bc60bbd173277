/*
 * Lets the user choose how to print: the property table of the given component, with either its
 * object or its form properties, or the application's own view as HTML or graphics. The four radio
 * buttons share one ButtonGroup, so OK reads a single choice. OK then either opens a
 * PropertyTablePrintDialog or calls the application's print, and in both cases disposes this
 * dialog. Callers build the dialog and then call run to show it.
 */
package com.velnerix.iman.commands.printas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commands.print.PropertyTablePrintDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PrintFormAsDialog extends AbstractAIFDialog
{
	//Component
	private JRadioButton buttonObject;
	private JRadioButton buttonForm;
	protected IMANComponent component = null;
	protected Frame parent = null;
	protected AbstractAIFUIApplication app;
	//registry
	private Registry r;

	public PrintFormAsDialog( IMANComponent component,AbstractAIFUIApplication app )
	{
		super( app.getDesktop(), true );
		parent = app.getDesktop();
		this.component = component;
		this.app = app;
		initializeDialog();
	}

	private void initializeDialog()
	{
		r = Registry.getRegistry( this );
		// The title ends in the component's text when one is given; with a null component only the
		// registry title and a trailing space remain.
		setTitle( r.getString( "command.TITLE" ) + " " + ( component == null ? "" : component.toString() ) );
		JPanel mainPanel = new JPanel( new VerticalLayout( 5, 5, 5, 3, 3 ) );
		getContentPane().add( mainPanel );
		//Panel Boutons
		JPanel ButtonPanel = new JPanel( new ButtonLayout() );

		//Icones
		JLabel labelIcone = new JLabel( r.getImageIcon( "printAs.ICON" ), JLabel.CENTER );

		//Boutons radios
		buttonObject = new JRadioButton( r.getString( "objectProperties" ), component != null );
		// Without a component both property-table choices are disabled and the HTML choice starts
		// selected instead, so one button is always selected when the dialog opens.
		buttonObject.setEnabled( component != null );
		buttonForm = new JRadioButton( r.getString( "formProperties" ) );
		buttonForm.setEnabled( component != null );

		JRadioButton buttonHTML = new JRadioButton( r.getString( "printAppHTML" ), component == null );
		buttonHTML.setEnabled( app.isPrintSupported() );
		JRadioButton buttonGraphics = new JRadioButton( r.getString( "printAppGraphics" ) );
		buttonGraphics.setEnabled( app.isPrintSupported() );

		ButtonGroup group = new ButtonGroup();
		group.add( buttonObject );
		group.add( buttonForm );
		group.add( buttonHTML );
		group.add( buttonGraphics );

		JPanel optionsPanel = new JPanel( new VerticalLayout( 2, 35, 20, 10, 10 ) );
		optionsPanel.add( "top", buttonObject );
		optionsPanel.add( "top", buttonForm );
		optionsPanel.add( "top", buttonHTML );
		optionsPanel.add( "top", buttonGraphics );

		JButton okButton = new JButton( r.getString( "ok" ) );
		okButton.setMnemonic( r.getString( "ok.MNEMONIC" ).charAt( 0 ) );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				// Either property choice opens the property table dialog for the component, and
				// the last argument is true only for form properties. Otherwise the application
				// prints, with true for HTML and false for graphics. If printing is unsupported,
				// OK only closes the dialog.
				if( buttonForm.isSelected() || buttonObject.isSelected() )
				{
					PropertyTablePrintDialog dialog = new PropertyTablePrintDialog( parent, component, null, buttonForm.isSelected() );
					dialog.setVisible( true );
				}
				else
					if( app.isPrintSupported() )
						app.print( buttonHTML.isSelected() );
				disposeDialog();
			}
		} );

		JButton cancelButton = new JButton( r.getString( "cancel" ) );
		cancelButton.setMnemonic( r.getString( "cancel.MNEMONIC" ).charAt( 0 ) );
		cancelButton.addActionListener( new IC_DisposeActionListener() );

		ButtonPanel.add( okButton );
		ButtonPanel.add( cancelButton );

		mainPanel.add( "top.nobind.left", labelIcone );
		mainPanel.add( "top.bind", new Separator() );
		mainPanel.add( "bottom.bind.center.top", ButtonPanel );
		mainPanel.add( "bottom.bind", new Separator() );
		mainPanel.add( "unbound.bind.center.center", optionsPanel );

		pack();
		centerToScreen( 1.5, 1 );
		okButton.requestFocus();
	}

	public void run()
	{
		setVisible( true );
	}

}
