/*
 * A modal dialog that shows a SqlPanel built from a query name and its clauses. On Save it turns
 * the panel's built clauses into a string array and stores it as a user preference keyed by the
 * query name, then closes. Cancel closes without writing anything. The constructor stores the
 * owner, name, clauses and session before building the layout, because both the panel and the
 * preference service depend on those fields.
 */
package com.velnerix.iman.common.lov;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A queryClause dialog box
 */
public class SqlDialog extends AbstractAIFDialog 
{
	/**  The lov resource file */
	private Registry     					registry;
	
	/**  The parent frame */
	private Frame                           parentFrame           = null;
	
	/**  The query's name */
	private String queryName;
	
	/**  The query's clauses */
	private IMANQueryClause[] queryClauses;
	
	/**  The session of the user */
	private IMANSession userSession;
	
	/**  The header */
	private JLabel headerLabel;
	
	/**  The save button */
	private JButton saveButton;
	
	/**  The cancel button */
	private JButton cancelButton;
	
	/** The preference service */
	private IMANPreferenceService prefService;

	/** The sql panel */
	private SqlPanel panel;
	
	/**
	 * Constructor
	 */
	public SqlDialog(Frame owner, String qryName, IMANQueryClause[] qryClauses, IMANSession session ) 
	{
        super(owner, true);
        parentFrame = owner;
        queryName = qryName; 
        queryClauses = qryClauses;
        userSession = session;
		// Must run after the fields above are set, since SqlPanel and the preference lookup read
		// userSession, queryName and queryClauses.
		initializeDialog();
	}
	
	/**
	 * Define the dialog layout and widgets
	 */
	public void initializeDialog()
	{
        try
		{
            // A failure here is only reported; prefService stays null and the save action tries to
            // fetch it again.
            prefService = userSession.getPreferenceService();
        }
        catch (IMANException ime)
        {
            MessageBox.post(parentFrame, ime);
        }

        JPanel contentPanel = new JPanel( new VerticalLayout() );
		JPanel buttonPanel = new JPanel( new ButtonLayout() );
		JPanel labelPanel = new JPanel( new HorizontalLayout() );
		registry = Registry.getRegistry( "com.velnerix.iman.common.lov.lov" );
		// The label has to exist before setHeaderInfo below sets its icon and text.
		headerLabel = new JLabel();
		panel = new SqlPanel( userSession, queryName, queryClauses );
		
		setTitle( registry.getString( "SqlDialog.TITLE" ) );
		setHeaderInfo(  registry.getImageIcon( "sqlButton.ICON" ), 
						registry.getString( "SqlDialog.header" ));
		
		saveButton = new JButton( registry.getString( "saveButton.TITLE" ), registry.getImageIcon( "saveButton.ICON" ) );
		saveButton.setToolTipText( registry.getString( "saveButton.TIP" ) );
		saveButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		saveButton.setFocusPainted(false);
		saveButton.setEnabled(true);
		saveButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// The key is the query name plus a fixed suffix; for example, query "Items" gives
				// "Items_query_clauses".
				String prefName = queryName + "_query_clauses";
				Vector vec = panel.buildQueryClauses();
				try
				{
					// Each vector element's toString becomes one array entry, in the order
					// buildQueryClauses returned them; an empty vector stores an empty array.
					String[] values = new String[vec.size()];
					for( int i = 0; i < vec.size(); i++ )
					{
						String statement = vec.get( i ).toString();
						values[i] = statement;
					}
					// This covers the case where fetching the service failed during setup; if it
					// fails again, the catch below reports it.
					if( prefService == null )
					{
						prefService = userSession.getPreferenceService();
					}
					// The array is written at user scope under this key, one entry per built
					// clause.
					prefService.setStringArray( IMANPreferenceService.IMAN_preference_user, prefName, values );
				}
				catch (IMANException ime )
				{					
					MessageBox.post( parentFrame, ime );
			
				}
				// Runs whether or not the save succeeded, so the dialog closes after any error box
				// has been posted.
				disposeDialog();
			}
		});
		
		cancelButton = new JButton( registry.getString( "cancel" ));
		cancelButton.setMnemonic( registry.getString( "cancel.MNEMONIC" ).charAt(0) );
		cancelButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		cancelButton.setFocusPainted(false);
		cancelButton.setEnabled(true);
		cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener() );

		buttonPanel.add( saveButton );
		buttonPanel.add( cancelButton );

		labelPanel.add( "left.nobind.left.top", headerLabel  );	
		contentPanel.add( "top", labelPanel );
		contentPanel.add( "top", new Separator() );
		contentPanel.add( "unbound.bind.center.center", panel );
		contentPanel.add( "bottom", new Separator() );
		contentPanel.add( "bottom.bind.center.center", buttonPanel );
		contentPanel.add( "bottom", new Separator() );
		
		getContentPane().add( contentPanel );
		pack();
		validate();
		repaint();
		centerToScreen(1.4, 1.0, .6, .4 );
		
	}
	
	
  	/**
  	 * Public, so callers can replace the header icon and text after the dialog is built.
  	 */
  	public void setHeaderInfo( Icon icon, String label ) 
  	{
  	    headerLabel.setIcon(icon);
  	    headerLabel.setText(label);
  	}
  	
  	public SqlPanel getSqlPanel()
  	{
  		return panel;
  	}
}
