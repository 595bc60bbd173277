/*
 * Shows a message in a dialog with OK and Cancel buttons and reports the user's choice back to the
 * owning report panel. The constructor stores the panel, title and message, looks up the registry,
 * and then builds the window through initializeDialog; run() only makes it visible. Each way out
 * (OK, Cancel, or closing the window) calls setExportFileNameOk on the panel with true or false
 * and then disposes the dialog.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** 
* This class is an override dialog for the CMEReport Application
*/

public class CMEReportOverrideDialog extends com.velnerix.aif.AbstractAIFDialog 
{
    private CMEReportPanel theReportPanel;
	private Registry registry = null;

    private JButton okButton;
    private JButton cancelButton;
    private String theTitle = null;
    private String theMessage = null;

	/**
	 * Class constructor
	 */
    public CMEReportOverrideDialog( CMEReportPanel theArgPanel, String theArgTitle, String theArgMessage )
	{
		// The owner comes from the panel's application desktop, so the panel must already be
		// attached to an application; a null getApplication() result would throw
		// NullPointerException here.
		super( theArgPanel.getApplication().getDesktop(), true );
        theReportPanel = theArgPanel;
		// The registry supplies the button labels and mnemonics, and initializeDialog reads it, so
		// it must be set before that call.
		registry = Registry.getRegistry( this );
        theTitle = theArgTitle;
        theMessage = theArgMessage;
		// This runs last because it reads theTitle, theMessage and registry, which are all
		// assigned above.
		initializeDialog();
	}


	/** 
	 * Initialize dialog; creates and places the GUI 
	 */
	private void initializeDialog()
	{
		setTitle( theTitle );

		JPanel theMainPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
		getContentPane().add( theMainPanel );	

        JPanel theTopPanel = new JPanel( new PropertyLayout() );
		JPanel theBottomPanel = new JPanel( new ButtonLayout() );

        // The spaces pad the message on both sides so the text does not touch the dialog edges.
        JLabel theLabel = new JLabel( "   " + theMessage + "   " );
        // A blank label in the row below the message adds vertical space above the buttons.
        JLabel theSeperationLabel = new JLabel( "             " );

	    okButton = new JButton( registry.getString( "ok" ) );
	    // The mnemonic is the first character of the registry string, so an empty entry would
	    // throw StringIndexOutOfBoundsException.
	    okButton.setMnemonic( registry.getString( "ok.MNEMONIC" ).charAt(0) );
	    okButton.addActionListener(new ActionListener() 
	    {
            public void actionPerformed( ActionEvent theActionEvent ) 
		    {
                // The flag is recorded on the panel before the dialog is disposed.
                theReportPanel.setExportFileNameOk(true);
                disposeDialog();
            }
		});

	    cancelButton = new JButton( registry.getString( "cancel" ) );
	    cancelButton.setMnemonic( registry.getString( "cancel.MNEMONIC" ).charAt(0) );
	    cancelButton.addActionListener(new ActionListener() 
	    {
            public void actionPerformed( ActionEvent theActionEvent ) 
            {
                theReportPanel.setExportFileNameOk(false);
				disposeDialog();
			}
		});

        // Closing through the title bar is not handled by Swing directly; the listener below turns
        // it into a Cancel click, so the panel receives false exactly as with Cancel.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        addWindowListener(new WindowAdapter() 
		{
            public void windowClosing( WindowEvent e ) 
			{
                cancelButton.doClick();
			}
		});
    
        theTopPanel.add( "1.1.right.top.preferred.preferred", theLabel );
        theTopPanel.add( "2.1.right.top.preferred.preferred", theSeperationLabel );

		theBottomPanel.add( okButton );
		theBottomPanel.add( cancelButton );

		theMainPanel.add( "unbound.bind.center.top", theTopPanel );
		theMainPanel.add( "bottom.bind.center.top", theBottomPanel );
		theMainPanel.add( "bottom.bind", new Separator() );

		// pack() runs before centering so that the centering uses the dialog's final size.
		pack();
		centerToScreen( 1.5, 1 );

	}	
	
	
	/**
	 *  Shows the dialog
	 */
	public void run()
	{
		this.setVisible( true );
	}
	
}
