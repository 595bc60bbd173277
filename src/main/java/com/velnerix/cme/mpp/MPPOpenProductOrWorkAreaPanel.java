/*
 * Builds a selection panel that finds either product items or work areas, as chosen by the
 * constructor's kind argument, in one of two modes: an attribute search over configurable fields,
 * or a read of the components linked to a root process. The constructor loads the attributes and
 * labels from the registry and then builds the query panel. Its Find button and Enter keys queue a
 * QueryOperation carrying a snapshot of the field text. That operation calls runQuery, which
 * searches or reads the relationship according to selectedIndex; filterAndSetComponents then keeps
 * only the types that match searchClass before handing them to the base panel. The related mode
 * becomes usable only after setRootProcess receives a non-null process.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MPPOpenProductOrWorkAreaPanel extends AbstractGenericSelectionPanel
{
	
	/**
	 * Relationship read from theProcess in related mode: "IMAN_METarget" for products,
	 * "IMAN_MEWorkArea" otherwise.
	 */
	private String relationship = null;
	private IMANTextService textService = null;
	/**
	 * Used as the prefix for prompt text lookup and as the filter key in filterAndSetComponents;
	 * the class search itself always asks for "Item".
	 */
	private String searchClass;
	private String findIconString;
	private String displayString;
	private String[] searchAttr;
	private String[] searchString;
	/**
	 * Number of search attributes; sizes the prompt, label and text field arrays, which are
	 * indexed in parallel with searchAttr.
	 */
	private int nAttr = 0;
	/**
	 * 1 runs the attribute search and 0 reads the process relationship; the radio buttons and
	 * setRootProcess switch it.
	 */
	private int selectedIndex = 1;
	private IMANSession theSession;
	/**
	 * Stays null until setRootProcess gets a non-null revision; while it is null the related
	 * option is kept disabled.
	 */
	private IMANComponentItemRevision theProcess = null;
	private JTextField[] nameText ;
	private JButton findButton = null;
	private JLabel relatedLabel = null;
	private JLabel[] nameLabel;
	private JRadioButton findRadioButton;
	private JRadioButton relatedButton;
	private Registry reg ;

	public MPPOpenProductOrWorkAreaPanel( IMANSession theSession ,String kind )
	{
        super(theSession);	

		try 
		{	
			this.theSession=theSession;
			reg = Registry.getRegistry( this );	

			// Any kind other than exactly "Product", including null, configures the work area
			// search.
			if("Product".equals(kind))
			{
				searchAttr = reg.getStringArray( "Product.SEARCHATTR", "," );	
				// An absent or empty registry list falls back to two attributes, so nAttr becomes
				// 2.
				if( searchAttr == null|| searchAttr.length==0 )
				{
					searchAttr=new String[2];
					searchAttr[0] = "object_name";
					searchAttr[1] = "item_id";
				}

				nAttr = searchAttr.length;
			 	searchString = new String[nAttr];
			 	relationship = "IMAN_METarget";
				searchClass = "Item";
				findIconString = reg.getString("openByName.find");
				displayString = reg.getString("ProductOpen.RELATED");
			}
			else
			{
				searchAttr = reg.getStringArray( "WorkArea.SEARCHATTR", "," );
				if( searchAttr == null|| searchAttr.length==0 )
				{	
					searchAttr=new String[2];
					searchAttr[0] = "object_name";
					searchAttr[1] = "item_id";
				}

				nAttr = searchAttr.length;
			 	searchString = new String[nAttr];
				relationship = "IMAN_MEWorkArea";
				searchClass = "MEWorkarea";
				findIconString = reg.getString("openByName.find");
				displayString = reg.getString("WorkareaOpen.RELATED");
			}
		}
		catch( Exception e )
		{   MessageBox.post( e );	}
	    // Runs even when the setup above threw; if that happened before searchAttr was set, nAttr
	    // is still 0 and the panel shows no search fields.
	    setQueryPanel( buildQueryPanel() );
        super.initializePanel(); 
	}

	/* This method creates the Query Panel for all options   */

	public JPanel buildQueryPanel()
	{

		if( textService == null )
		{
			try 
			{
				textService = session.getTextService();
			}
			catch( IMANException e )
			{   MessageBox.post( e );	}
		}

		// Construct the query panel
		String bundleClassPrefix = searchClass + ".";

		String[] nameAttrPrompt = new String[nAttr];

		for( int i=0; i<nAttr; i++ )
		{
			try 
			{
				// The prompt key is searchClass, a dot and the attribute, e.g. "Item.object_name";
				// any failure shows the raw attribute name instead.
				nameAttrPrompt[i] = 
				textService.getTextValue( bundleClassPrefix + searchAttr[i] );
			}
			catch ( Exception e )
			{	nameAttrPrompt[i] = searchAttr[i];	}
		}

        findButton = new JButton( findIconString, reg.getImageIcon("findInDisplay.ICON"));	
		findButton.setMargin( new Insets( 0,2,0,2) );
		findButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				performQuery();
			}
		});

		nameText = new JTextField[nAttr];		 
		for( int i=0; i<nAttr; i++ )
		{
			nameText[i] = new JTextField( 15 );
			// Enter in any field queues the same query as the Find button.
			nameText[i].addKeyListener( new KeyAdapter()
			{
				public void keyReleased( KeyEvent ke )
				{
					if( ke.getKeyCode() == KeyEvent.VK_ENTER )
						performQuery();
				}
			});
		}

		relatedButton	=	new JRadioButton();
		relatedButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				// Switching to related mode disables the fields and clears earlier results, so
				// they are not mistaken for relationship results.
				selectedIndex = 0;
				for( int i=0; i<nAttr; i++ )
				nameText[i].setEnabled(false);
				clearResultTable();
				setMessageText(reg.getString("genericSelectionDefaultMessage"));
			}
		});

		findRadioButton	=	new JRadioButton();
		findRadioButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				selectedIndex = 1;
				for( int i=0; i<nAttr; i++ )
				nameText[i].setEnabled(true);
				clearResultTable();
				setMessageText(reg.getString("genericSelectionDefaultMessage"));
			}
		});

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(relatedButton);
		buttonGroup.add(findRadioButton);
		// Find mode starts selected, matching selectedIndex 1 set below.
		findRadioButton.setSelected(true); 

		String displayStr = displayString ;

		// theProcess is still null when this runs from the constructor, so the label is then
		// plain; setRootProcess rewrites it later.
		if( theProcess != null)
			displayStr = displayString + theProcess.toString();

		JPanel firstPanel = new JPanel( new FlowLayout() );
		firstPanel.add(relatedButton);
		relatedLabel = new JLabel( displayStr );
		firstPanel.add(relatedLabel);

		JPanel secondPanel = new JPanel(new FlowLayout());
		secondPanel.add(findRadioButton);

		JPanel queryPanel = new JPanel( new VerticalLayout() );

		nameLabel = new JLabel[nAttr];
		for( int i=0; i<nAttr; i++ )
		{
			JPanel namePanel = new JPanel( new HorizontalLayout() );
			nameLabel[i] = new JLabel( nameAttrPrompt[i] );
			// Layout constraint for row i, e.g. "0.1.left" for the first attribute, which stacks
			// one label and field row per attribute.
			String layoutString = Integer.toString(i) + ".1" + ".left";
			namePanel.add( "left", nameLabel[i] );
			namePanel.add( "right", nameText[i] );
			queryPanel.add( layoutString, namePanel );
		}

		secondPanel.add(queryPanel);

		// The related option starts disabled, and only a non-null process passed to setRootProcess
		// enables it.
		relatedButton.setEnabled( false );
		relatedLabel.setEnabled( false );
		selectedIndex = 1;

		JPanel leftLayoutPanel = new JPanel( new VerticalLayout( 2, 
													  0, 0, 0, 0 ) );

		leftLayoutPanel.add( "top.nobind.left.top", firstPanel );
		leftLayoutPanel.add( "bottom.nobind.left.bottom", secondPanel );
		
		JPanel layoutPanel = new JPanel( new HorizontalLayout() );
		layoutPanel.add( "left.nobind", leftLayoutPanel );
		layoutPanel.add( "right.nobind", findButton );

		return layoutPanel;

	}

	public void setQueryPanelEnabled( boolean enabled )
	{
		// The related option follows the enabled flag only while a process is set.
		if(theProcess != null)
		{
			relatedButton.setEnabled( enabled );
			relatedLabel.setEnabled( enabled );
		}
		else
		{
    		relatedButton.setEnabled( false );
			relatedLabel.setEnabled( false );
		}
	
		findRadioButton.setEnabled(enabled);

		for( int i=0; i<nAttr; i++ )
		{
			nameLabel[i].setEnabled( enabled );
			nameText[i].setEnabled( enabled );
		}
		
		findButton.setEnabled( enabled );
	}

	public IMANSession getSession()
	{	return theSession;	}

	private void performQuery()
	{
		// Field text is copied into a new array that the queued operation keeps, so the query uses
		// the values present at the moment of the request.
		String[] values = new String[nAttr];
		for( int i=0; i<nAttr; i++ )
			values[i] = nameText[i].getText();
		// searchString keeps the same snapshot, so executeQuery repeats the last requested search.
		searchString = values;

		AbstractAIFOperation queryOp = new QueryOperation( reg.getString("genericSelectionQueryOp"), values );
		// The query runs when the session executes the queued operation, not inside this listener.
		session.queueOperation( queryOp );
	}

	/* This function executes the actual Query */  

	public void executeQuery() 
	{
		// Before any performQuery call, searchString holds nAttr null values.
		runQuery( searchString );
	}

	private void runQuery( String[] values )
	{
		beforeExecuteQuery();
		IMANComponent[] comps = null;
		try	{

			// Attribute names and values are paired by index; filterAndSetComponents then narrows
			// the "Item" results to searchClass.
			if(selectedIndex == 1)
			{
				comps = session.getClassService().findByClassMulti( "Item", 
					   searchAttr, values );
			}
			else
			{
				comps = theProcess.getRelatedComponents(relationship);

				// An empty array or a single null entry is normalized to null, so the base panel
				// gets one "nothing found" value.
				if(comps == null || comps.length == 0 || (comps.length == 1 && comps[0] == null))
					comps = null;
			}

			filterAndSetComponents(comps, searchClass);

		}
		catch( IMANException e )
		{    MessageBox.post( e ); }
		// Runs after an IMANException too, since the catch only posts the message.
		afterExecuteQuery();
	}

	private void filterAndSetComponents( IMANComponent[] components, String type ) 
	{
		
		Vector filteredComponentsV = new Vector();
		
		if(components != null)
		{
			for( int i=0; i<components.length; i++ )
			{
				// An Item search keeps everything that is not a process, process revision, work
				// area or work area revision; an MEWorkarea search keeps only work areas and their
				// revisions. Any other searchClass keeps nothing.
				if( (searchClass.equals("Item") && 
					!MPPRootComponentController.isProcess( components[i] ) && !(components[i] instanceof IMANComponentMEWorkarea) &&
					!MPPRootComponentController.isProcessRevision(components[i]) && !(components[i] instanceof IMANComponentMEWorkareaRevision))		
					||	( searchClass.equals("MEWorkarea") && 
						(components[i] instanceof IMANComponentMEWorkarea || components[i] instanceof IMANComponentMEWorkareaRevision)))
					filteredComponentsV.add( components[i] );
			}	

			// No survivors gives null, the same as a null input.
			if( filteredComponentsV.size()>0 )	
			{
				IMANComponent[] filteredComponents = new IMANComponent[filteredComponentsV.size()];	
				filteredComponentsV.toArray(filteredComponents);
				setFoundComponents( filteredComponents );
			}
			else 
			   	setFoundComponents( null );
		}
		else
			setFoundComponents( components );
		
	}

	public void setRootProcess(IMANComponentItemRevision theProcess)
	{
		// A null argument does not clear an earlier process; it only switches the panel to find
		// mode.
		if(theProcess != null)
			this.theProcess = theProcess;
		
		if(theProcess != null) 
		{
			selectedIndex = 0;
			relatedButton.setSelected(true);
			for( int i=0; i<nAttr; i++ )
				nameText[i].setEnabled(false);
		} 
		else
		{
			selectedIndex = 1;
			findRadioButton.setSelected(true);
			for( int i=0; i<nAttr; i++ )
				nameText[i].setEnabled(true);
		}
		
		// Enabling follows the stored process, so a null call after an earlier process leaves the
		// related option enabled while find mode is selected.
		relatedButton.setEnabled(this.theProcess != null);
		relatedLabel.setEnabled(this.theProcess != null);
		
		if(this.theProcess == null)
			relatedLabel.setText(displayString);
		else
			relatedLabel.setText(displayString + "  "+ this.theProcess.toString());
    }

	private class QueryOperation extends AbstractAIFOperation
	{

		private String[] values;

		public QueryOperation( String name, String[] values )
		{
			super( name );
			this.values = values;
		}

		public void executeOperation()
		{
			// Runs the query with the values captured when it was queued, then clears the session
			// status.
			runQuery( values );
			getSession().setStatus( null );
		}

	}

}
