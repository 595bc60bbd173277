/*
 * Shows a modal dialog where the user picks a work context from the table of an OpenByNamePanel
 * and attaches it to the paste targets. The constructors record the parent window, the targets and
 * the first target's session, then initializeDialog builds the panel, adds table listeners that
 * track selectedWorkContext and enable OK and Apply, and lays out the buttons. OK and Apply both
 * call startAssignOperation, which runs a PasteCommand with the "TC_WorkContext_Relation"
 * relation. OK then also disposes the dialog, while Apply leaves it open for another assignment.
 */
package com.velnerix.iman.commands.workcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AssignWorkContextDialog extends AbstractAIFDialog
{
	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	/**
	 * OK sets this to true and Apply sets it to false just before startAssignOperation; it decides
	 * whether the dialog closes after a successful paste.
	 */
	private boolean okClicked;
	
	private IMANSession session;
	private Frame parentFrame;
	/**
	 * Must hold at least one element, because the constructors read the session from element 0; a
	 * null or empty array throws before the dialog is built.
	 */
	private InterfaceAIFComponent pasteTargets[];
	/**
	 * Non-null only when the parent window is an AIFDesktop; otherwise null is passed to the paste
	 * command.
	 */
	private AIFDesktop parentDesktop;
	private IMANTable imanTable;
	/**
	 * Stays null until a row with a component is chosen, and while it is null,
	 * startAssignOperation does nothing.
	 */
	private IMANComponent selectedWorkContext;
		
	public AssignWorkContextDialog( AIFDesktop parentFrame, InterfaceAIFComponent pasteTargets[] ) 
	{ 
		super( parentFrame, true );
		
		this.okClicked = false;
		this.session = null;
		this.parentFrame = null; 		
		this.pasteTargets = null;
		this.parentDesktop = null;
		this.imanTable = null;
		this.selectedWorkContext = null;
		
		// An AIFDesktop is also a Frame, so the same object fills both fields.
		this.parentFrame = this.parentDesktop = parentFrame;
		this.pasteTargets = pasteTargets;
		// Only the first target's session is used, both for the lookup panel and for the status
		// reset after pasting.
		this.session = (IMANSession)pasteTargets[0].getSession();
		
		this.initializeDialog();
	}
	
	public AssignWorkContextDialog( Frame parentFrame, InterfaceAIFComponent pasteTargets[] ) 
	{ 
		super( parentFrame, true );
		
		this.okClicked = false;
		this.session = null;
		this.parentFrame = null; 		
		this.pasteTargets = null;
		this.parentDesktop = null;
		this.imanTable = null;
		this.selectedWorkContext = null;
				
		this.parentFrame = parentFrame;
		// A plain Frame leaves parentDesktop null.
		if ( this.parentFrame instanceof AIFDesktop )
		{
			this.parentDesktop = (AIFDesktop)parentFrame;
		}		
		this.pasteTargets = pasteTargets;
		this.session = (IMANSession)pasteTargets[0].getSession();
		
		this.initializeDialog();
	}
	
	private void initializeDialog()
	{
		Registry registry = Registry.getRegistry( this );
		
		this.setTitle( registry.getString( "assignWorkcontext.TITLE" , "Assign Work Context" ) );
				
		JPanel mainPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
		getContentPane().add( mainPanel );

		OpenByNamePanel openByNamePanel =	new OpenByNamePanel( session, "TC_WorkContext", "workcontext_name" );
		this.imanTable = openByNamePanel.getTable();
		// A mouse press or a selection change updates selectedWorkContext. A row without a
		// component keeps the earlier choice.
		this.imanTable.addMouseListener( new MouseAdapter()
			{
				public void mousePressed( MouseEvent e )
				{
					int selectedRow = imanTable.getSelectedRow();
					InterfaceAIFComponent component = imanTable.getRowComponent( selectedRow );

					if ( component != null )
					{
						selectedWorkContext = (IMANComponent)component;
						// The mouse handler enables the buttons only for a row with a component.
						// The selection listener below enables them for any selection.
						okButton.setEnabled( true );
						applyButton.setEnabled( true );
					}               
				}
			} );		
		this.imanTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent e )
				{
					// OK and Apply follow whether any row is selected. Deselecting disables them
					// but keeps selectedWorkContext at its last value.
					int selectedCount = imanTable.getSelectedRowCount();
					if ( selectedCount > 0 )
					{
						InterfaceAIFComponent component = imanTable.getRowComponent( imanTable.getSelectedRow() );
						if ( component != null )
						{
							selectedWorkContext = (IMANComponent)component;
						}
					}
					okButton.setEnabled( selectedCount > 0 );
					applyButton.setEnabled( selectedCount > 0 );
				}
			} );
		
		JPanel buttonPanel = new JPanel( new ButtonLayout() );
		JLabel titleLabel = new JLabel( registry.getImageIcon( "newWorkContext.ICON" ), SwingConstants.CENTER );
		this.okButton = new JButton( registry.getString( "ok" ) );
		// charAt(0) uses the first character of the registry string as the mnemonic, so each
		// mnemonic string must be non-empty.
		this.okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		this.okButton.setEnabled( false );
		this.okButton.addActionListener( new ActionListener()
			{		
				public void actionPerformed( ActionEvent e )
				{
					// OK marks the dialog to close before running the shared assignment.
					okClicked = true;
					startAssignOperation();
				}
			} );
		this.applyButton = new JButton( registry.getString("apply") );
		this.applyButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
		this.applyButton.setEnabled( false );
		this.applyButton.addActionListener( new ActionListener()
			{		
				public void actionPerformed( ActionEvent e )
				{
					// Apply keeps the dialog open so another work context can be assigned.
					okClicked = false;
					startAssignOperation();
				}
			} );
		this.cancelButton = new JButton( registry.getString( "cancel" ) );
		this.cancelButton.setMnemonic( registry.getString( "cancel.MNEMONIC" ).charAt( 0 ) );
		// Cancel disposes the dialog through the base class listener without pasting anything.
		this.cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener() );
		
		mainPanel.add( "top.nobind.left", titleLabel );
		mainPanel.add( "top.bind", new Separator() );
		buttonPanel.add( this.okButton );
		buttonPanel.add( this.applyButton );
		buttonPanel.add( this.cancelButton );
		mainPanel.add( "unbound.bind.center.top", openByNamePanel );
		mainPanel.add( "bottom.bind.center.top", buttonPanel );
		mainPanel.add( "bottom.bind", new Separator() );

		// pack sizes the dialog to its components before it is centred.
		pack();
		centerToScreen( 1.5, 1.0 );		
	}

	/**
	 * Does nothing unless a work context is chosen and targets exist. The registry entry
	 * "pasteCommand" is instantiated with the sources, targets, relation name and desktop, then
	 * run with executeModal. Any exception is shown in a message box and leaves the dialog open,
	 * even after OK.
	 */
	private void startAssignOperation()
	{	
		if ( ( this.selectedWorkContext != null ) && ( this.pasteTargets != null ) )
		{
			try
			{				
				Registry registry = Registry.getRegistry( "com.velnerix.iman.common.actions.actions" );
				IMANComponent[] copySources = { this.selectedWorkContext };
				PasteCommand pasteCommand = (PasteCommand)registry.newInstanceForEx( "pasteCommand", new Object[] { copySources, this.pasteTargets, "TC_WorkContext_Relation",  this.parentDesktop } );
				pasteCommand.executeModal();

				// The status reset and the OK disposal happen only after the paste returns, so a
				// failure skips both.
				this.session.setReadyStatus();                       
				if (  this.okClicked )
				{
					this.disposeDialog();
				}			
			}
			catch ( Exception ex )
			{
				MessageBox.post( ex );
			}
		}
	}
	
	/**
	 * Showing the dialog is all the command's runnable does; the work happens in the button
	 * handlers.
	 */
	public void run()
	{
		this.setVisible( true );
	}
}
