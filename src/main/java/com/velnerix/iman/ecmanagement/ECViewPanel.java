/*
 * Shows one root component's properties in a table above a tabbed set of its related forms, with
 * Save, Save All, Cancel and Cancel All buttons below. The constructor builds the property table
 * from site preferences and creates the buttons, then queues an operation on the session that
 * builds one empty tab per related form. Forms load lazily: selecting a tab calls
 * loadFormOperation, which queues a second operation that fills that tab's scroll pane with a form
 * or a rendering. formComponents and formScrollPanels are parallel vectors indexed by tab
 * position, loadedFormPanels holds every finished view, and loadingForms stops the same form from
 * being queued twice.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.ecmanagement.common.columnsProperties;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.form.LoadFormProgressPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.log.Debug;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ECViewPanel extends JPanel
{
    /**
     * Looked up for this panel; supplies the labels, tooltips, icons and operation titles used
     * below.
     */
    private Registry registry;
    /**
     * Property table for the root; setTableWithRoot clears it and gives it one row for the root.
     */
    private ECMTable rootPropertyTable;

    private IMANSession session;

    private JButton saveButton;
    private JButton saveAllButton;
    private JButton cancelButton;
    private JButton cancelAllButton;
    /**
     * Set to true while tabs are built if any form matched to a form type reports okToModify; the
     * first form load then enables Save All and Cancel All.
     */
    private boolean enableAllButtons = false;

    /**
     * Created inside the queued tab-building operation, so it stays null until that operation
     * runs.
     */
    private iTabbedPane tabbedPane;

    private IMANComponent root = null;
    private JPanel attrPanel;
    /**
     * Form components in tab order: element i belongs to tab i and to element i of
     * formScrollPanels.
     */
    private Vector formComponents;
    private JPanel formPanel;

	/**
	 * One scroll pane per tab, in the same order as formComponents.
	 */
	private Vector formScrollPanels = new Vector();
	/**
	 * Holds an AbstractIMANForm or AbstractRendering for each form whose load finished; Save All
	 * and Cancel All walk only this list, so tabs never opened are not touched.
	 */
	private Vector loadedFormPanels = new Vector();
	/**
	 * Forms whose load is queued but not finished; an entry is removed in the load's finally block
	 * whether it succeeds or fails.
	 */
	private Vector loadingForms = new Vector();
 	
 	/**
 	 * Site preference whose string array supplies the property table's column headers.
 	 */
 	public static final String ECM_PROPERTY_DISPLAY_NAMES = "ECM_property_display_names";
 	
 	/**
 	 * Site preference whose array runs parallel to the display names; entry i is read as 'r' at
 	 * its first character and 'w' at its second.
 	 */
 	public static final String ECM_PROPERTY_ACCESS = "ECM_property_access";
 	
 	public static final String ECM_PROPERTY_NAMES = "ECM_property_names";
    
    /**
     * The buttons must exist before loadFormPanel is called, because its queued operation disables
     * Save and Cancel when no tab is created.
     */
    public ECViewPanel(IMANSession session, IMANComponent root)
    {
        this.session = session;
        registry  = Registry.getRegistry(this);
                
        this.root = root;
        formComponents = new Vector();
        
        enableAllButtons = false;
                
        setLayout( new BorderLayout());
        
        createAttributePanel();         
        
        // Main Panel
        SplitPane mainPanel = new SplitPane( 1 );
        mainPanel.setDividerSize( 2 );
        mainPanel.setDividerLocation( 0.2 );           
                
        mainPanel.setTopComponent( attrPanel );
        
        formPanel = new JPanel( new BorderLayout() );
        mainPanel.setBottomComponent( formPanel );
            
        // Add the main panel to this panel
        add( mainPanel, BorderLayout.CENTER );
                
        add( createButtonPanel(), BorderLayout.SOUTH );
                
        // Populate the tables with root.
        if( root != null )
        {
            // With a null root the property table is left empty.
            setTableWithRoot( root );
        }
    
        // Tab building runs as a queued session operation, so the constructor returns before any
        // tab exists.
        loadFormPanel();
    }
    
    /*
    * Create the Attribute Panel
    */
    private void createAttributePanel()
    {
        // Its columns come from getSetOfColumns, so the table's shape is fixed by the site
        // preferences when the panel is built.
        attrPanel = new JPanel( new BorderLayout() );        
        
        Vector                  columns = getSetOfColumns();
        
        rootPropertyTable = new ECMTable( columns );
        if( session != null )
        {
            // Registers the table with the session as an AIF component event listener.
            session.addAIFComponentEventListener( rootPropertyTable );
        }
        
        JScrollPane             scrollPane = new JScrollPane();
        // The vertical scroll bar is turned off; the table is placed at the top of the attribute
        // panel.
        scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
        scrollPane.getViewport().add( rootPropertyTable );
        attrPanel.add( scrollPane, BorderLayout.NORTH );    
    }
    
       
    /*
    * Creates the Tabbed Pane for the different forms used by the different
    * types of targets on the net. To save memory, only load the selected form
    */
    private void loadFormPanel()
    {
        // Everything in this operation, including creating tabbedPane, runs when the session
        // executes the queued operation rather than during construction.
        session.queueOperation( (new AbstractAIFOperation( registry.getString( "loadingForms" ))
        {
            public void executeOperation()
            {
				tabbedPane = new iTabbedPane()
				{
					// Every tab selection passes the tab's index to loadFormOperation; because
					// tabs and both vectors are appended together, the index also locates the form
					// and its scroll pane.
					public void tabSelected( Tab tab )
					{
						super.tabSelected( tab );
						
						int index = indexOfTab( tab );
						loadFormOperation( index );
					}
				};
				
					
                try
                {                    
                    // The item revision is taken from the parent of the first related child; with
                    // no related components no tabs are added.
                    AIFComponentContext[] children = root.getRelated();
                     
                    IMANComponentItemRevision itemRev = ( children == null || children.length == 0 ) ? null :
                        (IMANComponentItemRevision) children[0].getParentComponent();
                        
                    // With no item revision the form-type array is empty, so the first pass adds
                    // no tabs.
                    IMANComponent[] forms = ( itemRev == null ) ? new IMANComponent[0] :
                        itemRev.getECComponent().getECTypeComp().askFormTypes();
                    
                    if( children != null )
                    {        
                        // First pass: the outer loop over form types orders the tabs by form type,
                        // and every child whose type equals a form type's string gets its own tab.
                        // Example: form types [A, B] and children of types [B, A, A] give tabs A,
                        // A, B.
                        for( int j = 0; j < forms.length; j++ )
                        {
                            for( int i = 0; i < children.length; i++ )
                            {
                                IMANComponent targetComp = (IMANComponent) children[i].getComponent();

                                String targetCategory = targetComp.getType();

                                if( forms[j].toString().equals( targetCategory ) )
                                {
                                    JScrollPane scrollPane = new JScrollPane();
                                    tabbedPane.addTab( targetCategory, 
                                                   IMANTypeRenderer.getIcon( targetComp, false ), 
                                                   scrollPane, null );
                                        
                                    formScrollPanels.addElement( scrollPane );
                                    formComponents.addElement(targetComp);
                                    
                                    // Only this first pass can set enableAllButtons; forms added
                                    // in the second pass do not affect it.
                                    if( (enableAllButtons == false) &&
                                    	(((IMANComponentForm) targetComp).okToModify() == true) )
                                    enableAllButtons = true;
                                }
                            }                                                       
                        }
                
                        // Add the remaining tabs if any.....
                        for( int i = 0; i < children.length; i++ )
                        {
                            IMANComponent targetComp = (IMANComponent) children[i].getComponent();
                            
                            if( targetComp instanceof IMANComponentForm )
                            {                        
                                if( targetComp.getType().equals( "EngChange Revision Master" ) )
                                {
                                    continue;
                                }
                            
                                boolean isPresent = false;

                                // Compares with equals against every form already tabbed, so a
                                // form matched in the first pass is not added twice.
                                for( int j = 0; j < formComponents.size(); j++ )
                                {
                                    if( ((IMANComponent) formComponents.elementAt( j )).equals( targetComp ) )
                                    {
                                        isPresent = true;
                                        break;
                                    }   
                                }
                                
                                if( isPresent == false )
                                {
                                    JScrollPane scrollPane = new JScrollPane();
                                    tabbedPane.addTab( targetComp.toString(), 
                                                   IMANTypeRenderer.getIcon( targetComp, false ), 
                                                   scrollPane, null );
                                        
                                    formScrollPanels.addElement( scrollPane );   
                                    formComponents.addElement(targetComp);
                                }
                            }
                        }
                    }
                }
                catch( IMANException e )
                {
                    // Tabs added before the failure stay, and the tabbed pane is still attached
                    // below.
                    Debug.printStackTrace("Exeption on Class : ECViewPanel.java; Method : createFormPanel() = ",e);
                    MessageBox.post( e );
                }
            
                // Added after the try block so the pane appears even when reading the related
                // components fails.
                formPanel.add( tabbedPane, BorderLayout.CENTER );
                        
                if( tabbedPane.getTabCount() > 0 )
                {
                    // With tabs present the first one is selected; with none, Save and Cancel are
                    // disabled because there is no form for them to act on.
                    tabbedPane.setSelectedIndex( 0 );
                }
                else
                {
                    saveButton.setEnabled( false );
                    cancelButton.setEnabled( false );
                }
            }
        }));
    }
    
    /**
     * Given a tab index, either refreshes Save and Cancel for a form that is already loaded or
     * queues a load for it. Loaded views are matched to the form by identity (==), not by equals.
     */
    protected void loadFormOperation( int selectedIndex )
    {
		IMANComponentForm formComp = (IMANComponentForm) formComponents.elementAt( selectedIndex );

		// Check if the form is already loaded....if so dont load it aain
		for( int i = 0; i < loadedFormPanels.size(); i++ )
		{
			IMANComponentForm comp;
			boolean isModifiable;
			Object formPanelObj = loadedFormPanels.elementAt( i );
			// A loaded view is either an AbstractIMANForm or, in any other case, cast to
			// AbstractRendering.
			if( formPanelObj instanceof AbstractIMANForm )
			{
				AbstractIMANForm imanForm = (AbstractIMANForm) formPanelObj;
				comp = imanForm.getFormComponent();
				isModifiable = imanForm.isModifiable();
			}			
			else
			{
				AbstractRendering formPanel = (AbstractRendering) formPanelObj;
				comp = (IMANComponentForm) formPanel.getComponent();
				isModifiable = formPanel.isModifiable();
			}
			
			if( comp != null )
			{			
				if( comp == formComp )
				{
					//Enable the selected form and its respective buttons	
					if( isModifiable == true )
					{
						saveButton.setEnabled( true );
						cancelButton.setEnabled( true );
					}
					else
					{
						saveButton.setEnabled( false );
						cancelButton.setEnabled( false );	
					}			 
									
		        	// An already loaded form is not rebuilt; only the Save and Cancel state
		        	// follows the reselected tab.
		        	return;
				}
			}
		}
		
		// Returns when a load for this form is already queued, for example when its tab is
		// selected twice before loading ends; the form is recorded before queueing so the second
		// call sees it.
		if( loadingForms.contains( formComp ) )
		{
			return;
		}
		loadingForms.addElement( formComp );
		
		session.queueOperation( new AbstractAIFOperation( (new StringBuffer()).append( registry.getString( "loadingForm" )).append( formComp ).append( " ... " ).toString())
		{
			public void executeOperation()
			{
				// Finds the tab's scroll pane by the same index that was used to look up the form.
				JScrollPane scrollPane = (JScrollPane) formScrollPanels.elementAt( selectedIndex );

				LoadFormProgressPanel  loadForm = new LoadFormProgressPanel( 750 );
				
				// A progress panel fills the viewport until the view replaces it.
				scrollPane.getViewport().add( loadForm );
				
				// Save All and Cancel All are enabled only on the first load after tabs were built
				// with enableAllButtons set; nothing here disables them again.
				if( (saveAllButton.isEnabled() == false) && (enableAllButtons == true) )
				{
					saveAllButton.setEnabled( true );
					cancelAllButton.setEnabled( true );
				}			
				
				try
				{
					AbstractIMANForm form = null;
					AbstractRendering formPanel = null;
									
					boolean isModifiable;
									
					// A rendering is tried first. Without one, the FormLoader form is shown; with
					// one, the FormLoader form is still preferred unless it is an
					// AutomaticIMANForm. Example: a rendering plus an automatic form shows the
					// rendering and takes modifiability from it.
					formPanel = RenderingLoader.load( formComp );
						
					if( formPanel == null )
					{                
						form = FormLoader.load( formComp );
						isModifiable = form.isModifiable();
					}
					else
					{
						form = FormLoader.load( formComp );
						if( form instanceof AutomaticIMANForm )
							 form = null;                 
						
						if( form != null )
							isModifiable = form.isModifiable(); 
						else
							isModifiable = formPanel.isModifiable();
					}
					//Enable the selected form and its respective buttons	
					if( isModifiable == true )
					{
						saveButton.setEnabled( true );
						cancelButton.setEnabled( true );
					}
					else
					{
						saveButton.setEnabled( false );
						cancelButton.setEnabled( false );
						
						if( form != null )
						{
							form.setFormReadOnly();             
						}
						else
						{
							formPanel.setRenderingReadOnly();
						}
					}       
					
					// The progress panel is removed before the view is added, so the view becomes
					// viewport component 0, which the Save and Cancel handlers read.
					scrollPane.getViewport().remove( loadForm );
					
					loadForm.stopUpdateThread();
					
					scrollPane.getViewport().setOpaque( false );
					
					if( form != null )
					{                
						// Add the form to the Scrollpane         
						scrollPane.getViewport().add( form );   
						// Recording the view makes later selections of this tab skip reloading it.
						loadedFormPanels.addElement( form );             
					}
					else
					{              
						// Add the rendering to the Scrollpane         
						scrollPane.getViewport().add( formPanel );   
						loadedFormPanels.addElement( formPanel );      
					}
			   }
			   catch( Exception e )
			   {
					e.printStackTrace();
					// On failure nothing is added to loadedFormPanels and the finally block clears
					// loadingForms, so selecting the tab again queues a new load.
					loadForm.stopUpdateThread();
					MessageBox.post( e );
			   }
			   finally
			   {
					loadingForms.removeElement( formComp );
			   }
			}
		});
	
    }    
    
    /*
    * Creates the save and cancel buttons for the forms.
    */
    private  JPanel createButtonPanel()
    {
        // Save and Cancel act on the selected tab only; Save All and Cancel All act on every
        // loaded view.
        JPanel buttonPanel = new JPanel( new FlowLayout());
        
        saveButton = new JButton(  "Save", registry.getImageIcon( "save.ICON" ));
        saveButton.setToolTipText( registry.getString( "SAVE.TIP" ));
        saveButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                // Sets a wait cursor on this panel, the button panel's parent, until the save
                // ends.
                buttonPanel.getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ));
                
                try
                {
                    // The selected tab's index maps to its scroll pane; while its form is still
                    // loading, component 0 is the progress panel, which matches neither branch, so
                    // nothing is saved.
                    int index = tabbedPane.indexOfComponent( tabbedPane.getSelectedComponent());

                    JScrollPane scrollPane = (JScrollPane) formScrollPanels.elementAt( index );
                    Component form = scrollPane.getViewport().getComponent( 0 );

                    if( form instanceof AbstractIMANForm )
                    {
                        ((AbstractIMANForm) form).saveForm();
                    }
                    else if( form instanceof AbstractRendering )
                    {
                        ((AbstractRendering) form).saveRendering();
                    }
                }
                catch( Exception e )
                {
                	buttonPanel.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
                	Debug.printStackTrace("Exeption on Class : ECViewPanel.java; Method : createButtonPanel() -> saveButton Listener = ",e);
                    MessageBox.post( e );
                }
        
                buttonPanel.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
            }
        });
        
        saveAllButton = new JButton(  "Save All", registry.getImageIcon( "saveAll.ICON" ));
        saveAllButton.setToolTipText( registry.getString( "SAVEALL.TIP" ));
        // enableAllButtons is still false when the buttons are created, so Save All and Cancel All
        // start disabled.
        saveAllButton.setEnabled( enableAllButtons );
        saveAllButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                buttonPanel.getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ));
                
                try
                {
                    // Saves only loaded views that report themselves modifiable; an exception ends
                    // the loop, so views after the failing one are not saved.
                    for (int i = 0; i < loadedFormPanels.size(); i++)
                    {
                        Object formPanel = loadedFormPanels.elementAt(i);
                        
                        if( formPanel instanceof AbstractIMANForm )
                        {
                            AbstractIMANForm form = (AbstractIMANForm) formPanel;
                            if( form.isModifiable() == true )
                            {
                                form.saveForm();
                            }
                        }
                        else
                        {
                            AbstractRendering rendering = (AbstractRendering) formPanel;
                            if( rendering.isModifiable() == true )
                            {
                                rendering.saveRendering();
                            }
                        }
                    }
                }
                catch( Exception e )
                {
                    Debug.printStackTrace("Exeption on Class : ECViewPanel.java; Method : createButtonPanel() -> saveButton Listener = ",e);
                    MessageBox.post( e );
                }
        
                buttonPanel.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
            }
        });
        
        cancelButton = new JButton(  registry.getString( "CANCEL" ));
        cancelButton.setToolTipText( registry.getString( "CANCEL.TIP" ));
        // Calls loadForm or loadRendering, then updateUI, on the view in the selected tab; a tab
        // still showing its progress panel is left alone.
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                buttonPanel.getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ));
                
                try
                {
                    int index = tabbedPane.indexOfComponent( tabbedPane.getSelectedComponent());

                    JScrollPane scrollPane = (JScrollPane) formScrollPanels.elementAt( index );
                    
                    AbstractIMANForm template = null;
                    AbstractRendering tempRendering = null;
                    
                    Component panel = scrollPane.getViewport().getComponent( 0 );

                    if( panel instanceof AbstractIMANForm )
                    {
                        template = (AbstractIMANForm) panel;
                        template.loadForm();
                        template.updateUI();
                    }                
                    else if( panel instanceof AbstractRendering )
                    {
                        tempRendering = (AbstractRendering) panel;
                        tempRendering.loadRendering();
                        tempRendering.updateUI();
                    }

                }
                catch( Exception e )
                {
                    Debug.printStackTrace("Exeption on Class : ECViewPanel.java; Method : createButtonPanel() -> cancelButton Listener = ",e);
                    MessageBox.post( e );
                }
        
                buttonPanel.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
            }
        });
        
        cancelAllButton = new JButton( registry.getString( "CANCELALL" ));
        cancelAllButton.setToolTipText( registry.getString( "CANCELALL.TIP" )); 
        cancelAllButton.setEnabled( enableAllButtons );
        cancelAllButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                buttonPanel.getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ));
                
                try
                {
                    // Unlike Save All, this reloads every loaded view whether or not it can be
                    // modified.
                    for (int i = 0; i < loadedFormPanels.size(); i++)
                    {
                        Object formPanel = loadedFormPanels.elementAt( i );
                        
                        if( formPanel instanceof AbstractIMANForm )
                        {
                            AbstractIMANForm form = (AbstractIMANForm) formPanel;
                            form.loadForm();
                            form.updateUI();
                        }
                        else if( formPanel instanceof AbstractRendering )
                        {
                            AbstractRendering rendering = (AbstractRendering) formPanel;
                            rendering.loadRendering();
                            rendering.updateUI();
                        }
                    }
                }
                catch( Exception e )
                {
                    Debug.printStackTrace("Exeption on Class : ECViewPanel.java; Method : createButtonPanel() -> cancelAllButton Listener = ",e);
                    MessageBox.post( e );
                }
        
                buttonPanel.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
            }
        });
        
        // FlowLayout ignores the "left" constraint, so the buttons appear in the order they are
        // added.
        buttonPanel.add( "left", saveButton );
        buttonPanel.add( "left", saveAllButton );
        buttonPanel.add( "left", cancelButton );
        buttonPanel.add( "left", cancelAllButton );        
        
        return buttonPanel;
    }     
    
    /*
    * Add the current root to the tables;
    */    
    public void setTableWithRoot( IMANComponent root )
    {          
        // Add the Property table to this panel    
        attrPanel.removeAll();
    
        JScrollPane scrollPane = new JScrollPane();        
        scrollPane.getViewport().add( rootPropertyTable );        
        attrPanel.add( scrollPane, BorderLayout.CENTER );
        
        try
        {    
            // Existing rows are removed first, so repeated calls never leave more than this root's
            // row.
            rootPropertyTable.rowsRemoveAll();
            rootPropertyTable.addECMRow( root );

        }
        catch( Exception e )
        {
            Debug.printStackTrace("Exeption on Class : ECViewPanel.java; Method : setTableWithRoot() = ",e);
            MessageBox.post( e );
        }
    }   
    
    /**
     * Builds the table columns from the two site preference arrays, which are matched by index. If
     * either array is missing, no columns are returned. Entry i becomes a column only when its
     * access code starts with 'r', and it is editable when the second character is 'w'. Example:
     * headers [Name, Status] with access codes ["rw", "r-"] give an editable Name column and a
     * read-only Status column. A preference error is reported, and any columns already built are
     * still returned.
     */
    private Vector getSetOfColumns()
    {
    	Vector columns = new Vector();
    	
    	try
    	{
    		IMANPreferenceService pref = session.getPreferenceService();
    	    
    	    String[] headers = pref.getStringArray( IMANPreferenceService.IMAN_preference_site,
    												ECM_PROPERTY_DISPLAY_NAMES );
    		String[] rights = pref.getStringArray( IMANPreferenceService.IMAN_preference_site,
    											   ECM_PROPERTY_ACCESS );
    		
    		if( (headers == null) || (rights == null) )
    			return columns;
    			
	        for( int i = 0; i < headers.length; i++ )
	        {
	        	boolean canRead, canWrite;
	        	
	        	canRead = (rights[i].charAt(0) == 'r') ? true : false;
	        	canWrite = (rights[i].charAt(1) == 'w') ? true : false;	        	
	
	        	if( canRead == true )
	            	columns.addElement( new columnsProperties( headers[i],
	            											   30,
	            											   4,
	            											   canWrite ));				    	                					                
			}									                
    	}
    	catch( IMANException e )
    	{
    		Debug.printStackTrace("Exeption on Class : ECViewPanel.java; Method : getSetOfColumns() = ",e);
    		MessageBox.post( e );
    	}
    	
    	return columns;
    }   
}
