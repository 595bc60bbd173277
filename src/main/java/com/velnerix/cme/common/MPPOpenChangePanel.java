/*
 * A selection panel that searches Item objects by name and ID and keeps only engineering change
 * items and revisions. The constructor fixes the search class and attributes, then builds a query
 * form of one labelled text field per attribute plus a Find button. Find or Enter copies the field
 * texts into searchStrings and queues a QueryOperation on the session, which runs executeQuery.
 * That calls findByClassMulti and hands the filtered result to setFoundComponents between
 * beforeExecuteQuery and afterExecuteQuery.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MPPOpenChangePanel extends AbstractGenericSelectionPanel
{
	private IMANTextService textService = null;
	private String searchClass;
	private String[] searchAttributes;
	/**
	 * Values typed by the user, one per entry of searchAttributes in the same order; performQuery
	 * fills it before each search.
	 */
	private String[] searchStrings;
	/**
	 * Number of search attributes, used to size searchStrings and to bound the copy in
	 * performQuery.
	 */
	private int nAttr = 0;
	
	private IMANSession theSession;
	private JTextField[] nameTexts;
	private JButton findButton = null;
	private JLabel[] nameLabels;
	
	private Registry reg;
	
	public MPPOpenChangePanel (IMANSession session)
	{
		super(session);
		try	{			
			theSession = session;
			reg = Registry.getRegistry( this );
			
			// build the search attributes array with object_name and item_id
			searchAttributes = new String[]{ "object_name", "item_id"};
			// nAttr is taken from the array so searchStrings and the text fields built later have
			// the same length, two here.
			nAttr = searchAttributes.length;
			searchStrings = new String[ nAttr ];
			searchClass = "Item";
		}
		catch (Exception e)	{}
		
		// The attribute fields above must be set first, because buildQueryPanel creates one label
		// and one text field per entry of searchAttributes.
		setQueryPanel( buildQueryPanel() );
        super.initializePanel();
	}
	
	public JPanel buildQueryPanel()
    {
		registry =  Registry.getRegistry("com.velnerix.iman.common.openbyname.openbyname");
		
		if ( textService == null )
		{
			try
			{
				textService = session.getTextService();
			}
			catch (IMANException me) { MessageBox.post( me ); }
		}
		JPanel contentPanel = new JPanel( new VerticalLayout(2, 0, 0, 0, 0) );
	
		if ( searchAttributes == null )
			searchAttributes = new String[]{"Name"};

        String prefix = new StringBuffer().append( searchClass ).append(".").toString();
		// labels are the localized text of Class.AttributeName
        String viewName;
        nameLabels = new JLabel[searchAttributes.length];
		for (int i = 0; i < searchAttributes.length; i++)
		{
            try 
			{
    			// Labels are looked up as Class.attribute text, for example Item.object_name; any
    			// failure, including a text service that could not be obtained, falls back to the
    			// raw attribute name.
    			viewName = textService.getTextValue(new StringBuffer().append( prefix ).append( searchAttributes[i] ).toString());
            } 
			catch (Exception ex) 
			{
    			viewName = searchAttributes[i]; // use the non-localized attribute name
            }
			
            nameLabels[i] = new JLabel( viewName );
		}
		
		findButton = new JButton( registry.getString("openByName.find"), registry.getImageIcon("findInDisplay.ICON") );
        findButton.setMargin( new Insets(0, 2, 0, 2) );
		findButton.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					performQuery();
				}
			});
        // One 15-column field per label; releasing Enter in any field runs the same query as the
        // Find button.
        nameTexts = new JTextField[nameLabels.length];
		for( int i = 0; i < nameLabels.length; i++ )
		{
			nameTexts[i] = new JTextField( 15 );
		    nameTexts[i].addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					if( e.getKeyCode() == KeyEvent.VK_ENTER )				
					performQuery();			
				}
			});	

		}
			
        JPanel tmpPanel = new JPanel( new PropertyLayout() );
		
		String number;
		for( int i = 0; i < nameLabels.length; i++ )
		{
			// Each attribute takes one PropertyLayout row numbered from 1, label in column 1 and
			// field in column 2; the Find button goes in column 3 of the last row, so with two
			// attributes it sits at 2.3 beside the item_id field.
			number = Integer.toString(i+1);			
			tmpPanel.add( new StringBuffer().append( number ).append( ".1.left" ).toString(), nameLabels[i] );
			tmpPanel.add( new StringBuffer().append( number ).append( ".2.left" ).toString(), nameTexts[i] );
		}
			
		tmpPanel.add( new StringBuffer().append( Integer.toString( nameLabels.length ) ).append( ".3.left" ).toString(), findButton );
		contentPanel.add( "top", tmpPanel );
		
		nameTexts[0].requestFocus();
		
		return contentPanel;		
	}
 	
 	/**
 	 * This should be used to enable/disable the Query Panel
 	 */
 	public void setQueryPanelEnabled( final boolean enabled)
 	{
 		setNameTextFieldEnabled(enabled);
 		findButton.setEnabled(enabled);
 	}
 	
 	/**
 	 * This should be used to enable/disable the Text Field
 	 */
 	public void setNameTextFieldEnabled( final boolean enabled )
 	{
		for( int i = 0; i < nameTexts.length; i++)
			nameTexts[i].setEditable(enabled);
	}

	public IMANSession getSession()
	{
		return theSession;
	}
	
	private void performQuery()
	{
		// copy the entered texts into the search strings
		for( int i = 0; i < nAttr; i++ )
			searchStrings[i] = nameTexts[i].getText();

		// The query runs as a queued session operation rather than inside the event handler; the
		// fields are copied first so the operation reads the values present when the query was
		// started.
		QueryOperation queryOp = new QueryOperation(reg.getString("genericSelectionQueryOp"));
		session.queueOperation( queryOp );		
	}
	
	public void executeQuery()
	{
		beforeExecuteQuery();
		IMANComponent[] components = null;
		
		// afterExecuteQuery runs after both success and an IMANException, since the exception is
		// only reported.
		try
		{
			components = session.getClassService().findByClassMulti(searchClass , searchAttributes , searchStrings);
			filterAndSetComponents( components, searchClass );
		}
		catch ( IMANException e )
		{
            MessageBox.post( e );
		}
		
		afterExecuteQuery();
	}
	
	private void filterAndSetComponents( IMANComponent[] parts, String className )
	{
		Vector filteredStructParts = new Vector();
		if (parts != null)
        {
			// keep only engineering change items and revisions
			for( int i = 0; i < parts.length; i++ )
			{
				// Only when searching Item are components kept, and then only items of type
				// EngChange or revisions of type EngChange Revision; anything else is dropped.
				if ( searchClass.equals("Item") && ( 
					(parts[i] instanceof IMANComponentItem && parts[i].getType().equals("EngChange")) ||
					(parts[i] instanceof IMANComponentItemRevision) && parts[i].getType().equals("EngChange Revision") )
					)
				{
					filteredStructParts.add( parts[i] );
				}
			}
			// set the found components
			if( filteredStructParts.size() > 0 )
				{
					// A search with no matching change objects sets null rather than an empty
					// array; a null result from the query also ends as null.
					IMANComponent[] arrTmp = new IMANComponent[filteredStructParts.size()];
					filteredStructParts.toArray(arrTmp);
					setFoundComponents(arrTmp);
				}
				else
					setFoundComponents(null);
		}
		else setFoundComponents(parts);
	}
	
		private class QueryOperation extends AbstractAIFOperation
	{
		public QueryOperation(String operationName)
		{
			super(operationName);
		}
		public void executeOperation()
		{
			executeQuery();
			// Resets the session status to null once the query is done.
			getSession().setStatus(null);
		}
	}
}
