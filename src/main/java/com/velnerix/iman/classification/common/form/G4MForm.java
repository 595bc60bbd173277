/*
 * Builds a Swing form panel from an array of ICS property descriptions, then moves property values
 * between that form and its callers. setView turns each description into one form element and
 * groups the elements into nested sub panels. Tag strings on each description drive the grouping:
 * start tags open framed, horizontal, column or plain panels, mid tags pick how one field is laid
 * out, and end tags close panels or add separators. The builder walks one shared iterator, so a
 * sub panel pulls later descriptions into itself until an end tag closes it, while form-wide flags
 * carry the current layout mode from call to call. Once built, elements are reached by array order
 * or by property id, and display formatters are looked up from registry keys.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.InterfaceG4MForm;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class G4MForm extends javax.swing.JPanel implements InterfaceG4MForm
{
	private ICSView           m_icsView = null;
	
	public ListIterator alist = null;	
	private String  m_classId;
	
	/**
	 * Descriptions of the current view in view order, with null slots already removed by setView.
	 */
	private ICSPropertyDescription[] m_viewPropertyDescrs;
	/**
	 * One element per description, filled in the order the shared iterator consumes them;
	 * m_formElementIndex is the next free slot.
	 */
	private AbstractG4MFormElement[] m_formElements;
	private AbstractG4MFormElement[] m_formReferenceElements;
	/**
	 * Scratch array sized to the description count, which always fits because each description
	 * adds at most one element; it is copied into m_formReferenceElements after building.
	 */
	private AbstractG4MFormElement[] m_tempReferenceElements;

	private int         m_mode;
	private AbstractG4MContext           m_context;
	private Registry    m_registry;
	/**
	 * Maps a property id (as Integer) to its element; if two descriptions share an id, the later
	 * element replaces the earlier one here, though both stay in m_formElements.
	 */
	private Hashtable   m_hashTable;
	/**
	 * Default background of a fresh JPanel under the current look and feel, captured once at
	 * construction and returned by getProtectedBackground.
	 */
	private java.awt.Color       m_protectedBackground;
	private IMANSession m_session;
	
	public static final String debugName = "G4MForm";

	/**
	 * Form-wide layout flag set by "h:", "c:" and "f:" start tags and undone by their end tags; it
	 * is shared by every sub panel built in one setView pass.
	 */
	protected boolean m_horizontalMode = false;
	
	/**
	 * Per-field layout codes chosen in addFormElement from the field's mid tags and used to pick
	 * one of three placement methods.
	 */
	public static final int ATTRIBUTE_FIELD_LAYOUT_NOT_DEFINED = 0;
	public static final int ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL = 1;	
	public static final int ATTRIBUTE_FIELD_LAYOUT_VERTICAL_NARROW = 2;	
	public static final int ATTRIBUTE_FIELD_LAYOUT_VERTICAL_WIDE = 3;
	public static final int ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL_NO_MIDOPTION= 4;
	public static final int ATTRIBUTE_FIELD_COLUMN_LAYOUT_HORIZONTAL= 5;
	/**
	 * colOption is the column count from a "c:(n)" tag, with 0 meaning no column grid. columnCount
	 * and rowCount track the position inside that grid and are reset only by setView.
	 */
	private int columnCount = 0;
	private int colOption = 0;
	private int rowCount = 0;

	/**
	 * m_columnMode is set by an "h:" start tag. m_frameMode records that a frame opened while
	 * horizontal mode was on, so the frame's end tag can turn horizontal mode back on.
	 */
	private boolean m_columnMode = false;
	private boolean m_frameMode = false;
    private int m_formElementIndex;
    private int m_referenceElementCount;
	/**
	 * One-shot flag: when it holds "h:", the next element that has a unit label gets that label
	 * after its component, and the flag is cleared.
	 */
	private String midOption ="";
    
    /**
     * Formatter instances cached by class name, shared by every form in the process.
     */
    private static Hashtable sm_formatters = new Hashtable();
	
	/**
	 * Without a context, setView skips the not-queriable update; mode defaults to 2.
	 */
	public G4MForm(IMANSession session, Registry registry, String classId )
	{
		this(null, session, registry, classId, 2);	
	}

	public G4MForm(IMANSession session, Registry registry, String classId, int mode )
	{
		this( null, session, registry, classId, mode );
	}

	/**
	 * These constructors take the session and, unless given, the registry from the context, so the
	 * context must not be null.
	 */
	public G4MForm(AbstractG4MContext context, String classId)
	{
		this(context, context.getSession(), context.getRegistry(), classId, 2);	
	}

	public G4MForm(AbstractG4MContext context, String classId, int mode )
	{
		this(context, context.getSession(), context.getRegistry(), classId, mode );
	}

	public G4MForm(AbstractG4MContext context, Registry registry, String classId, int mode )
	{
		this( context, context.getSession(), registry, classId, mode );
	}

	public G4MForm(AbstractG4MContext context, IMANSession session, Registry registry, String classId, int mode )
	{
		// The form itself uses GridBagLayout so top-level sub panels can be stacked in column 0.
		super(new GridBagLayout());	
		m_context = context;
		m_session = session;
		m_registry = registry;
        this.m_mode = mode;
		
  		m_protectedBackground = new JPanel().getBackground();

		this.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2) );
	}
	
	public ICSView getView() {
		return m_icsView;
	}
	
	public String getClassId() {
		return m_classId;
	}

	public void setHorizontalMode( boolean mode )
	{
		m_horizontalMode = mode;
	}

	public boolean getHorizontalMode()
	{
	    return m_horizontalMode;
	}	
	
	public void setMidOption( String option )
	{
		midOption = option;
	}

	public String getMidOption()
	{
	    return midOption;
	}

	public void setColumnMode( boolean mode )
	{
		m_columnMode = mode;
	}

	public boolean getColumnMode()
	{
	    return m_columnMode;
	}

	public void setFrameMode( boolean mode )
	{
		m_frameMode = mode;
	}

	public boolean getFrameMode()
	{
	    return m_frameMode;
	}

	public void setView( ICSView view ) {
		setView( view, 2 );
	}
	
	/**
	 * Picks the id the form is keyed by and hands the view's descriptions to the builder; a null
	 * view yields an empty id and null descriptions, which empties the form.
	 */
	public void setView( ICSView view, int mode ) {
		Debug.println( "G4M", "G4MForm.setView( " + view + ", " + mode );
		
		m_icsView = view;
		ICSPropertyDescription[]  theViewPropertis = null;
		
		String viewOrClassId = "";
		if ( m_icsView != null ) {
			theViewPropertis = m_icsView.getPropertyDescriptions();
			// type 0 identifies a view, anything else is keyed by its class
			if ( m_icsView.getType() == 0 ) {
				viewOrClassId = m_icsView.getViewID();
			} else {
				viewOrClassId = m_icsView.getClassID();
			}
		}
		setView( viewOrClassId, theViewPropertis, mode );
	}
	
	/**
	 * Rebuilds the whole form: resets layout state, turns each description into a sub panel or
	 * element, collects reference elements, applies not-queriable settings and adds a filler. Any
	 * earlier components and elements are discarded.
	 */
	public void setView( String classId, ICSPropertyDescription[] theViewPropertis, int mode )
	{
      	Debug.println( "G4M", "G4MForm.setView( theViewPropertis  " + mode );
	    m_classId = classId;
		// A description the view could not resolve (a null slot) is left out of the form.
		if ( theViewPropertis != null ) {
			Vector known = new Vector( Arrays.asList( theViewPropertis ) );
			known.removeAll( Collections.singleton( null ) );
			theViewPropertis = (ICSPropertyDescription[]) known.toArray( new ICSPropertyDescription[ known.size() ] );
		}
		m_viewPropertyDescrs = theViewPropertis;
       	// The mode is stored before any element is created, so elements built below can read it
       	// through getMode.
       	m_mode = mode;
       	m_hashTable = new Hashtable();
    	m_formElementIndex = 0;
    	m_referenceElementCount = 0;

     	setHorizontalMode( false );      

	    // The panel is hidden while components are removed and re-added and is shown again at the
	    // end.
	    setVisible(false);
	    removeAll();
		// Layout state left by the previous view must be cleared, because start and end tags only
		// adjust it relative to its current value.
		columnCount = 0;
		rowCount = 0;
		colOption = 0;
		setFrameMode( false );
		setColumnMode( false );
       	GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
	    constraints.fill = GridBagConstraints.NONE;
       	m_formElements = null;
       	m_formReferenceElements = null;
        
       	if ((m_viewPropertyDescrs != null) && (m_viewPropertyDescrs.length > 0)) {
         	m_formElements = new AbstractG4MFormElement[ m_viewPropertyDescrs.length ];
			m_tempReferenceElements = new AbstractG4MFormElement[ m_viewPropertyDescrs.length ];

	        Vector theViewPropertisVector = new Vector(Arrays.asList(m_viewPropertyDescrs));
	        // This iterator is passed into createSubPanel, which may advance it; descriptions it
	        // consumes there are skipped by this loop.
	        ListIterator zlist = theViewPropertisVector.listIterator();
	        while( zlist.hasNext() ) {
	        	ICSPropertyDescription ip = (ICSPropertyDescription) zlist.next();
				Vector subOptions =	getOptions( ip.getText1() );
				Vector subOptions1 = getOptions( ip.getText() );

				// Mid tags are scanned until an "h:" is found; getSubPanelMidOptions removes each
				// tag it returns, so the loop always ends. For example, mid tags "v:h:" drop "v:",
				// then set midOption to "h:".
				while(subOptions1.size() > 0) {
					String option1 = getSubPanelMidOptions( subOptions1 );				
					if ( option1.equals( "h:" ) ) {
						setMidOption( option1 );	
						break;
					}
				}

				G4MFormSubPanel subPanel = createSubPanel( ip, subOptions, zlist );
	        	// With gridx fixed at 0 and gridy left RELATIVE, each top-level sub panel is
	        	// placed below the previous one.
	        	constraints.gridx = 0;
        	    add(subPanel, constraints);
	        }

			// The reference elements are trimmed to an exact-length array. With no references the
			// array stays null.
			if ( m_referenceElementCount > 0 ) {
				m_formReferenceElements = new AbstractG4MFormElement[ m_referenceElementCount ];
				System.arraycopy(m_tempReferenceElements, 0, m_formReferenceElements, 0, m_referenceElementCount ); 
			}
        }

		// The item type comes from the drag icon of the context's data pane, or stays empty
		// without a data pane; it selects which attributes count as not queriable.
		String itemType = "";
		if ( m_context != null ) {
			if ( m_context.getDataPane() != null ) {
				itemType = m_context.getDataPane().getDragIcon().getType();
			}

			updateStateOfFormElements( m_context.getICSApplicationObject().describeViewProperties( "NOT_QUERIABLE_ATTRIBUTES", itemType ) );
		}
		
        // An empty panel spanning the remaining cells with weight 1.0 takes all spare space, which
        // keeps the sub panels packed toward the top left.
        constraints.gridwidth = GridBagConstraints.REMAINDER; 
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        
        add(new JPanel(), constraints);
        setVisible(true);
	}
	
    /**
     * Builds one sub panel from the first start tag in subOptions. Any further start tags open a
     * nested panel holding the same description. The panel then keeps pulling descriptions from
     * the shared iterator until an end tag closes it. Example: start tags "f:(A)h:" on one
     * description give a frame titled A that holds a horizontal panel.
     */
    private G4MFormSubPanel createSubPanel( ICSPropertyDescription ip, Vector subOptions, Iterator theViewPropertisIter ) {
		int col=0;
       	int xpos=0;
		Debug.println( "G4M", "createSubPanel("+ ip.getId() + ", \"" + 
								(subOptions.size()>0?(String)subOptions.get(0):"") + "\" )" );

	   	G4MFormSubPanel subPanel = new G4MFormSubPanel();
		boolean ends = false;
        String option = getSubPanelStartOptions( subOptions, subPanel );

		// The column count must be known before processStartOptions runs, because "c:" there only
		// switches horizontal mode on.
		if ( option.startsWith( "c:" ) )
		{
			colOption = Integer.parseInt( getOption( option, "c:" ) );
		}		

		// One constraints object serves every element, separator and nested panel in this sub
		// panel, and each add leaves settings that the next add sees.
		GridBagConstraints constraints = processStartOptions( subPanel, option );		

        // Returns null when no start tag other than "s:" remains; then the description becomes an
        // element directly in this panel.
        G4MFormSubPanel nestedSubPanel = createNestedSubPanel( subPanel, ip, subOptions, theViewPropertisIter, 
																	constraints );
		if( nestedSubPanel != null) {
	   		subPanel.add( nestedSubPanel, constraints );
           	// A nested panel passes on the end tags it did not use, so the same description can
           	// close this panel too.
           	ends = processEndOptions( subPanel, nestedSubPanel.getEndOptions(), option, constraints );
		}
		else
		{		               		
	        addFormElement( subPanel, ip, constraints, option );
          	ends = processEndOptions( subPanel, getOptions( ip.getText2() ), option, constraints );
		}                       

		// keep consuming descriptions until an end tag closes this sub panel
		while(!ends) {
  	        // Running out of descriptions ends this sub panel even when no end tag closed it.
  	        if(!theViewPropertisIter.hasNext()) {
				break;
			}

	        ICSPropertyDescription nestedIp = (ICSPropertyDescription) theViewPropertisIter.next();
			Vector nestedSubOptions = getOptions( nestedIp.getText1() );
			Vector nestedSubOptions1 = getOptions( nestedIp.getText() );
			// Same "h:" pre-scan as in setView, applied to each description this panel absorbs.
			while(nestedSubOptions1.size() > 0) {
				String nestedOption = getSubPanelMidOptions( nestedSubOptions1 );
				if ( nestedOption.equals( "h:" ) ) {
					setMidOption( nestedOption );	
					break;
				}
			}


	        nestedSubPanel = createNestedSubPanel( subPanel, nestedIp, nestedSubOptions, theViewPropertisIter,
																constraints);
			boolean standAlone = false;
			if( nestedSubPanel != null ) {
				subPanel.add( nestedSubPanel, constraints );	        		
	           	ends = processEndOptions( subPanel, nestedSubPanel.getEndOptions(), option, constraints );
				standAlone = true;
			}
			if( !standAlone ) {	        		
	            addFormElement( subPanel, nestedIp, constraints, option );
	            ends = processEndOptions( subPanel, getOptions( nestedIp.getText2() ), option, constraints );
			}		                    
    	}
 		
		Debug.println( "G4M", "createSubPanel("+ ip.getId() + ") done." );
        return( subPanel );
    }

    /**
     * Drops leading "s:" tags from subOptions. If another tag follows, it recurses into
     * createSubPanel with the rest, so each remaining start tag opens one more level of nesting.
     */
    private G4MFormSubPanel createNestedSubPanel( G4MFormSubPanel subPanel, ICSPropertyDescription ip, 
											Vector subOptions, Iterator theViewPropertisIter, GridBagConstraints constraints ) {
		G4MFormSubPanel nestedSubPanel = null; 
		Debug.println( "G4M", "createNestedSubPanel()..." );
		boolean check = false;
	    while (true) {
	        if(subOptions.size() > 0) {
	           	if ( !((String)subOptions.get(0)).equals( "s:" ) ) {
					check = true;
					break;
	           	}
				subOptions.remove(0);
	        }
	     	else {
				break;
			}
	    }

		if(check == true) {		
			Debug.println( "G4M", "call createSubPanel 1" );
			nestedSubPanel = createSubPanel( ip, subOptions, theViewPropertisIter );
		}  
		Debug.println( "G4M", "createNestedSubPanel() return " + nestedSubPanel );
		
		return nestedSubPanel;
    }

	/**
	 * Removes and returns the first tag, or returns "" when there is none; "" makes
	 * processStartOptions use the plain layout.
	 */
	private String getSubPanelStartOptions( Vector subOptions, G4MFormSubPanel subPanel )
	{
        String option; 
        if(subOptions.size() > 0) {
          	option = (String) subOptions.remove(0);
        }
     	else {
        	option = "";
    	}

		return option;
	}

	/**
	 * Same removal as getSubPanelMidOptions' sibling: the returned tag is gone from the vector,
	 * which is what lets the callers' scan loops terminate.
	 */
	private String getSubPanelMidOptions( Vector subOptions )
	{
        String option = "";
        if(subOptions.size() > 0) {
          	option = (String) subOptions.remove(0);
        }
     	else {
        	option = "";
    	}

		return option;
	}

	/**
	 * Gives the sub panel a GridBagLayout and returns fresh constraints anchored at the top left
	 * for tagged panels, or at the left for an untagged one. It also updates the form-wide mode
	 * flags that the start tag implies.
	 */
	private GridBagConstraints processStartOptions( G4MFormSubPanel subPanel, String option )
	{
        GridBagConstraints constraints;
        if(option.startsWith( "f:" ))
        {
        	String label = getOption(option, "f:");
  			// Horizontal mode is turned off inside a frame. frameMode remembers that it was on, so
  			// closing the frame can restore it.
  			if ( getHorizontalMode() )
  			{
  				setFrameMode( true );
  			}

	     	setHorizontalMode( false );

			subPanel.setBorder( BorderFactory.createCompoundBorder(
		                      BorderFactory.createTitledBorder( label ),
		                      BorderFactory.createEmptyBorder(2,2,2,2)) );

            subPanel.setLayout(new GridBagLayout());
    		constraints = new GridBagConstraints();
    		constraints.anchor = GridBagConstraints.NORTHWEST;
    	    constraints.fill = GridBagConstraints.NONE;
          	
        } 
        else if(  option.startsWith( "h:" ) )
        {	    
        	// An "h:" panel sets both flags; on close, column mode is kept while a "c:" column
        	// count is still active.
        	setHorizontalMode( true );
        	setColumnMode( true );
            subPanel.setLayout(new GridBagLayout());
    		constraints = new GridBagConstraints();
    		constraints.anchor = GridBagConstraints.NORTHWEST;
    	    constraints.fill = GridBagConstraints.NONE;

        } 
        else if(option.startsWith( "c:" ))
        {
        	// A "c:" panel is horizontal; colOption was already parsed by createSubPanel.
        	setHorizontalMode( true );
            subPanel.setLayout(new GridBagLayout());
    		constraints = new GridBagConstraints();
    		constraints.anchor = GridBagConstraints.NORTHWEST;
    	    constraints.fill = GridBagConstraints.NONE;

        }
        else if(option.startsWith( "b:" ))
        {	    
     	 	subPanel.setBounds( 2, 2, 2, 2 );
            subPanel.setLayout(new GridBagLayout());
    		constraints = new GridBagConstraints();
    		constraints.anchor = GridBagConstraints.NORTHWEST;
    	    constraints.fill = GridBagConstraints.NONE;
          	
        }
        else 
        {	    
            // Untagged panels anchor at WEST rather than NORTHWEST.
            subPanel.setLayout(new GridBagLayout());
    		constraints = new GridBagConstraints();
    		constraints.anchor = GridBagConstraints.WEST;
    	    constraints.fill = GridBagConstraints.NONE;
        }

		return constraints;
	}		

	/**
	 * Walks end tags in order. Each "s:" adds a separator: vertical in horizontal mode, otherwise
	 * horizontal with 4-pixel top and bottom insets. The first other tag closes this panel,
	 * whether or not it equals the start tag, and undoes that start tag's mode change. Tags left
	 * unread are stored on the panel for the enclosing createSubPanel. Returns true when the panel
	 * was closed.
	 */
	private boolean processEndOptions( G4MFormSubPanel subPanel, Vector endOptions, String option, GridBagConstraints constraints )
	{
		Debug.println( "G4M", "processEndOptions( " + endOptions + ", " + option + ")..." );
		String endOption = null;
      	boolean ends=false;

		try {
      	while(endOptions.size() > 0)
      	{
  	        if((endOption = (String) endOptions.get(0)).equals("s:")) {
  	        	endOptions.remove(0);

     			// The separator's insets and fill are set only for this add and then reset, so
     			// later elements are not stretched.
     			if ( getHorizontalMode() )
     			{
   	        		constraints.insets = new Insets(0,0,0,0);
   				    constraints.fill = GridBagConstraints.VERTICAL;
     				subPanel.add(new JSeparator(SwingConstants.VERTICAL), constraints );	            	
   	        		constraints.insets = new Insets(0,0,0,0);
   				    constraints.fill = GridBagConstraints.NONE;
				} else
				{

   	        		constraints.insets = new Insets(4,2,4,2);
   				    constraints.fill = GridBagConstraints.HORIZONTAL;
        			subPanel.add(new JSeparator(), constraints);	            	
   	        		constraints.insets = new Insets(0,0,0,0);
   				    constraints.fill = GridBagConstraints.NONE;
				}
			}
			else {
				int index = -1;
				// With no start tag, an end tag has nothing to close, so it is reported and
				// dropped; such a panel therefore keeps absorbing descriptions until the iterator
				// is exhausted.
				if(option.length() < 2) {
            		System.err.println("The given end tag is not valid...\n" +
                               "There is an end tag \"" + endOptions.get(0) + "\", but the corresponding start tag is missing!\n" +
                               "The system removes the invalid end tag!"
                                       );
		            endOptions.remove(0);
		            continue;
				}
				else if( endOption.equals( option ))              
				{

					if ( endOption.indexOf( option.substring( 0, 2 ) ) == -1 ) {
						continue;
					}            		


					if(endOption.startsWith( "h:" ))              
					{
					    setHorizontalMode( false );
					    // Column mode survives while a "c:" count is active, so only horizontal
					    // mode is cleared here.
					    if ( colOption == 0 ) {
						    setColumnMode( false );
						}
					}
					else if(endOption.startsWith( "c:" ))              
					{
					    // Closing a column group clears the column count, but horizontal mode
					    // stays on if an "h:" panel set column mode.
					    colOption = 0;
					    if ( !getColumnMode() ) {
						    setHorizontalMode( false );
					    }
					}
					else if(endOption.startsWith( "f:" ))              
					{
					    if(getFrameMode()) {
					    	setHorizontalMode( true );
					    }
					}
	            	endOptions.remove(0);
		            ends=true;
				    break;
				}
				else if(endOption == null || endOption.equals(option)) 
				{
					continue;
				}
				else 
				{
					// A different end tag still closes the current panel, and the mode rollback is
					// chosen by this panel's start tag rather than by the end tag.
					String str = option;
					if ( str.startsWith( "h:" ) ) 
					{
						setHorizontalMode( false );
						if ( colOption == 0 ) 
						{
							setColumnMode( false );
						}
					}
					else if ( str.startsWith( "c:" ) ) 
					{
						colOption = 0;
					    if ( !getColumnMode() ) 
					    {
						    setHorizontalMode( false );
					    }					
					}
					else if ( str.startsWith( "f:" ) ) 
					{
					    if ( getFrameMode() ) 
					    {
					    	setHorizontalMode( true );
					    }
					}

					endOptions.remove(0);
					ends=true;
					break;
				}
     		}
         }
	        
        // The same Vector, now without the consumed tags, is handed to the enclosing level through
        // getEndOptions.
        subPanel.setEndOptions(endOptions);
    } catch(RuntimeException e) {
    	e.printStackTrace();
    }

		Debug.println( "G4M", "processEndOptions() retuns "+ends );
	    return ends;    	
    }

    /**
     * Returns the text between "(" and the next ")" right after key, "" when the key has no
     * parentheses, or null when key is absent. Example: "c:(3)" with key "c:" gives index 0, reads
     * from index 3 to the ")" at 4, and returns "3". The check at index + 2 assumes a
     * two-character key.
     */
    private String getOption(String origStr, String key)
    {
        int index = 0;
        String optionValue = null;
        if( (index = origStr.indexOf(key)) == -1)
            return null;
        
        try {
	        if(origStr.length() > index + key.length()) {
	            if (origStr.charAt(index + 2) == '(') {           
	                index += 3;
	                int j = origStr.indexOf(')', index);
	                optionValue = origStr.substring(index, j);
	            }
	            else {
	                optionValue = "";
	            }
	        }
	    	else {
	            optionValue = "";
	        }
        } catch(Exception e) {
        	optionValue = "";
        }
    
        return optionValue;
    }
                
    // splits a tag string into its tags, e.g. "f:(Title)h:" into "f:(Title)" and "h:"
    private Vector getOptions(String tagString) {
    	Debug.print( "G4M", "G4MForm.getOptions( " + tagString + " )..." );
        Vector vector = new Vector();
        // Each tag is the single character before a colon plus the colon, extended through the
        // matching ")" when a "(" directly follows the colon.
        int i = tagString.indexOf(':');
        while(i != -1) {
            int k = i;
            if(tagString.indexOf('(', k) == k + 1) {
                k = tagString.indexOf(')', k + 1);
            }
            vector.add(tagString.substring(i - 1, k + 1));
            i = tagString.indexOf(':', k + 1);
        }
        return vector;
    }

	/**
	 * Creates the element for one description, records it in the array, the id table and, for
	 * references, the reference list. Then it reads the mid tags to pick a layout code and hands
	 * placement to one of three methods.
	 */
	private void addFormElement( JPanel subPanel, ICSPropertyDescription ip, GridBagConstraints constraints, String option )
	{
		AbstractG4MFormElement formElement = AbstractG4MFormElement.getNewFormElement( this, subPanel, ip );
    	m_formElements[ m_formElementIndex ] = formElement;
        m_formElementIndex++;
    	m_hashTable.put(new Integer(ip.getId()), formElement);        
    	
		if (ip.isReference()) {		
			m_tempReferenceElements[ m_referenceElementCount ] = formElement;
			m_referenceElementCount++;
		}

		int attributeFieldLayout = ATTRIBUTE_FIELD_LAYOUT_NOT_DEFINED;

		Vector subOptions = getOptions(ip.getText());
		while(subOptions.size() > 0) {
			String subOption = getSubPanelMidOptions( subOptions );						

 			// Outside column mode an "h:" mid tag counts only in horizontal mode, where it selects
 			// the column-horizontal layout; in column mode it selects the plain horizontal layout.
 			// The last recognised tag wins.
 			if( !getColumnMode() && subOption.equals( "h:" ) ) {
	
   				if ( getHorizontalMode() )
   				{
					setMidOption( subOption );	
			 		attributeFieldLayout = ATTRIBUTE_FIELD_COLUMN_LAYOUT_HORIZONTAL;
				}

			}
			else if ( subOption.equals( "h:" ) ) {
				setMidOption( subOption );	
				attributeFieldLayout = ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL;
			}
			else if ( subOption.equals( "v:" ) ) {
				attributeFieldLayout = ATTRIBUTE_FIELD_LAYOUT_VERTICAL_NARROW;		
			}
			else if ( subOption.equals( "V:" ) ) {
				attributeFieldLayout = ATTRIBUTE_FIELD_LAYOUT_VERTICAL_WIDE;
			}
		}
	    
		// Without a usable mid tag, a field inside a horizontal panel is stacked label-over-field;
		// elsewhere it gets label and field side by side.
		if ( attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_NOT_DEFINED ) {
			if ( getHorizontalMode() ) {
				attributeFieldLayout = ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL_NO_MIDOPTION;
			} else {
				attributeFieldLayout = ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL;
			}
		}
		
		if ( attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL || 
			 attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_VERTICAL_WIDE ) {
			Debug.println( "G4M", "attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL "+ ip.getDisplayName() );
			addAttributeByDefault( subPanel, formElement, constraints, attributeFieldLayout, option );
			
		} else if ( attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_VERTICAL_NARROW || 
					attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL_NO_MIDOPTION ) {
			Debug.println( "G4M", "attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_VERTICAL_NARROW "+ ip.getDisplayName() );
			addAttributeVertically( subPanel, formElement, constraints, attributeFieldLayout );
		} 
		else if( attributeFieldLayout == ATTRIBUTE_FIELD_COLUMN_LAYOUT_HORIZONTAL ) 
		{
			Debug.println( "G4M", "attributeFieldLayout == ATTRIBUTE_FIELD_COLUMN_LAYOUT_HORIZONTAL "+ ip.getDisplayName() );
			addColumnAttributeHorizontally( subPanel, formElement, constraints, option );
		}
	}
					
	/**
	 * Places label, annotation and optional auto-filter button in the sub panel, then the
	 * component panel next to them. With a column count, every colOption fields start a new row.
	 * Example with "c:(2)": fields 1 and 2 share the first row, field 3 resets columnCount and
	 * sets gridy to 1, field 4 joins it, field 5 moves to gridy 2.
	 */
	private void addAttributeByDefault( JPanel subPanel, AbstractG4MFormElement formElement, 
										GridBagConstraints constraints, int attributeFieldLayout
										, String option)
	{
	
		ICSPropertyDescription theProperty = formElement.getPropertyDescription();
		Debug.println( "G4M", "addAttributeByDefault "+ theProperty.getDisplayName() );	
	
		constraints.gridwidth = 1;
		
		if (colOption != 0)
		{
			if ( columnCount == colOption )
			{
				columnCount=0; 
				rowCount += 1;
			}

			// After the wrap above, columnCount is always below colOption, so this branch always
			// runs.
			if ( columnCount < colOption )
			{
				if ( rowCount != 0 )
				{
					constraints.gridy = rowCount;
				}
					
				JPanel bddd = addElementsToPanel( subPanel, formElement, constraints, option );
				constraints.anchor = GridBagConstraints.NORTHWEST;
				
				JPanel bb = addCompToPanel( bddd, formElement, constraints, false );
				
				// In a column grid, a horizontal field in horizontal mode ends its row after the
				// component.
				if ( getHorizontalMode() && 
					 attributeFieldLayout == ATTRIBUTE_FIELD_LAYOUT_HORIZONTAL 
					) {
					constraints.gridwidth = GridBagConstraints.REMAINDER;
				}
						
	    		constraints.insets = new Insets(0,0,0,5);
				bddd.add(bb, constraints);
				columnCount++;
			}
		}
		else if (colOption == 0)
		{	
			JPanel bddd = addElementsToPanel( subPanel, formElement, constraints, option );
			constraints.anchor = GridBagConstraints.NORTHWEST;
			
			JPanel bb = addCompToPanel( bddd, formElement, constraints, false );
			
			// Outside horizontal mode each field ends its row, giving one field per line; in
			// horizontal mode fields continue along the row.
			if ( !getHorizontalMode() ) {
				constraints.gridwidth = GridBagConstraints.REMAINDER;	
			}

    		constraints.insets = new Insets(0,0,0,5);
			bddd.add(bb, constraints);
		}
	}

	/**
	 * Adds the label, annotation and, when enabled, the auto-filter button straight into subPanel
	 * and returns subPanel itself, so callers add the component panel to the same container.
	 */
	private JPanel addElementsToPanel( JPanel subPanel, AbstractG4MFormElement formElement, 
										GridBagConstraints constraints, String option )
	{
		ICSPropertyDescription theProperty = formElement.getPropertyDescription();
		Debug.println( "G4M", "addElementsToPanel "+ theProperty.getDisplayName() );	

		constraints.anchor = GridBagConstraints.NORTHWEST;
		subPanel.add(formElement.getAttributeLabel(), constraints);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 3,0,2);
    	subPanel.add(formElement.getAnnotationLabel(), constraints);
			
		if (isAutoFilterEnabled(formElement)) {
    		constraints.anchor = GridBagConstraints.NORTHWEST;
    		constraints.insets = new Insets( 1, 0, 0, 0 );
		    subPanel.add(formElement.getAutoFilterButton(), constraints);
		}

		return subPanel;
	}

	/**
	 * Wraps the component in a new panel with the caller's background. The auto-filter button goes
	 * first only when autoFilter is true, and the unit label goes after the component when
	 * midOption holds "h:".
	 */
	private JPanel addCompToPanel( JPanel subPanel, AbstractG4MFormElement formElement, 
										GridBagConstraints constraints, boolean autoFilter )
	{
		ICSPropertyDescription theProperty = formElement.getPropertyDescription();
		Debug.println( "G4M", "addCompToPanel "+ theProperty.getDisplayName() );	

		JPanel btt = new JPanel(new GridBagLayout());	
		btt.setBackground( subPanel.getBackground() );
		if(autoFilter) { 
			constraints.anchor = GridBagConstraints.NORTHWEST;
			if (isAutoFilterEnabled(formElement)) {
	    		constraints.insets = new Insets(0,0,0,0);
			    btt.add(formElement.getAutoFilterButton(), constraints);
			}
		}
    	constraints.insets = new Insets(1,0,0,0);
	    btt.add(formElement.getComponent(), constraints);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		if ( midOption.startsWith( "h:" ) ) 
		{		
			JLabel unitLabel = formElement.getUnitLabel();
			// midOption is cleared only when a unit label is actually added, so an "h:" set for a
			// field without a unit label carries over to the next field that has one.
			if(unitLabel != null) 
			{
    			constraints.insets = new Insets(0,2,0,0);
				btt.add(unitLabel, constraints);
		   		constraints.insets = new Insets(0,0,0,0);
				setMidOption("");
			}
		}    	

		return btt;
	}

	/**
	 * Same column-grid bookkeeping as addAttributeByDefault, but the component is anchored WEST
	 * with a 5-pixel strut after it, and gridwidth stays 1, so fields keep running along one row.
	 */
	private void addColumnAttributeHorizontally( JPanel subPanel, AbstractG4MFormElement formElement, 
										GridBagConstraints constraints, String option )
	{

		ICSPropertyDescription theProperty = formElement.getPropertyDescription();
		Debug.println( "G4M", "addAttributeByDefault "+ theProperty.getDisplayName() );	
	
		constraints.gridwidth = 1;
		
		if (colOption != 0)
		{
			if ( columnCount == colOption )
			{
				columnCount=0; 
				rowCount += 1;
			}

			if ( columnCount < colOption )
			{
				if ( rowCount != 0 )
				{
					constraints.gridy = rowCount;
				}
					
				JPanel bddd = addElementsToPanel( subPanel, formElement, constraints, option );
				constraints.anchor = GridBagConstraints.WEST;
	    		constraints.insets = new Insets(1, 0, 0, 0);
				JPanel bb = addCompToPanel( bddd, formElement, constraints, false );
			    bb.add(Box.createHorizontalStrut(5));
				constraints.insets = new Insets(0,0,0,5);
				bddd.add(bb, constraints);
				columnCount++;
			}
		}
		else if (colOption == 0)
		{	
	
			JPanel bddd = addElementsToPanel( subPanel, formElement, constraints, option );
			constraints.anchor = GridBagConstraints.WEST;
    		constraints.insets = new Insets(1, 0, 0, 0);
			JPanel bb = addCompToPanel( bddd, formElement, constraints, false );
		    bb.add(Box.createHorizontalStrut(5));
			constraints.insets = new Insets(0,0,0,5);
			bddd.add(bb, constraints);
		}
	}

	/**
	 * Stacks each field: label and annotation in one panel above the component panel, both inside
	 * a wrapper placed to the right of the previous wrapper. The auto-filter button sits beside
	 * the component rather than beside the label.
	 */
	private void addAttributeVertically( JPanel subPanel, AbstractG4MFormElement formElement, 
											GridBagConstraints constraints, int attributeFieldLayout )
	{
		ICSPropertyDescription theProperty = formElement.getPropertyDescription();
		Debug.println( "G4M", "addAttributeVertically "+ theProperty.getDisplayName() );	

		constraints.gridwidth = 1;
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		JPanel b1 = new JPanel(new GridBagLayout());	
		JPanel btt = new JPanel(new GridBagLayout());	

		// subPanel is only a background source here; the returned panel is added to btt below.
		JPanel bb = addCompToPanel( subPanel, formElement, constraints, true );

		if (colOption != 0) {
			if ( columnCount == colOption ) {
				columnCount = 0; 
				rowCount += 1;
			}
			if ( columnCount < colOption ) {
				b1.add(formElement.getAttributeLabel(), constraints);

				constraints.insets = new Insets(0,3,0,0);
				b1.add(formElement.getAnnotationLabel(), constraints);

				constraints.insets = new Insets(0,0,0,5);
				btt.add(b1, constraints);

				// gridx 0 with gridy RELATIVE puts the component panel under the label panel
				// inside btt.
				constraints.gridx = 0;
				btt.add(bb, constraints);

				if ( rowCount != 0 ) {
					constraints.gridy = rowCount;
				}
				constraints.gridx = GridBagConstraints.RELATIVE;
				subPanel.add(btt, constraints);
				columnCount++;
			}
		}
		else if (colOption == 0) {	
			b1.add(formElement.getAttributeLabel(), constraints);
			
			constraints.insets = new Insets(0,3,0,0);
			b1.add(formElement.getAnnotationLabel(), constraints);
			
			// Outside horizontal mode the REMAINDER width stays set for the later adds, so the
			// wrapper also ends its row in the sub panel.
			if ( !getHorizontalMode() ) {
				constraints.gridwidth = GridBagConstraints.REMAINDER;
			}
	    		constraints.insets = new Insets(0,0,0,5);
			btt.add(b1, constraints);

			constraints.gridx = 0;
			btt.add(bb, constraints);
			
			constraints.gridx = GridBagConstraints.RELATIVE;
			subPanel.add(btt, constraints);
		}
	}

	/**
	 * Reads the site preference on every call, treating anything but a case-insensitive "true" as
	 * off, and a failed read as off. The description can switch the button off even when the site
	 * turns it on.
	 */
	private boolean isAutoFilterEnabled(AbstractG4MFormElement formElement)
	{
		boolean isAutoFilterEnabled = false;
		
		try {
			String value = m_session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "ICS_show_autofilter", "false");
			isAutoFilterEnabled = value.equalsIgnoreCase("true");
		} catch (IMANException e) {
			isAutoFilterEnabled = false;
		}
		
		if ( isAutoFilterEnabled ) {
			isAutoFilterEnabled = !formElement.getPropertyDescription().isShowAutoFilterOff(); 
		}
		return isAutoFilterEnabled;
	}

	/**
	 * Defaults to true when the preference is unset, but a failed read yields false.
	 */
	public boolean isAutoHTMLLabelEnaled() {
		boolean isAutoHTMLLabelEnaled = false;
		
		try {
			String value = m_session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "ICS_auto_html_label", "true");
			isAutoHTMLLabelEnaled = value.equalsIgnoreCase("true");
		} catch (IMANException e) {
			isAutoHTMLLabelEnaled = false;
		}
		
		return isAutoHTMLLabelEnaled;
	}
	
	
	/**
	 * Only works after a view with descriptions has been set; before that there are no elements to
	 * clear.
	 */
	public void clear()
	{
		Debug.println( "G4M", "G4MForm.clear()" );	
        if(m_formElements != null) {
            for(int i = 0; i < m_formElements.length; i++) {
                m_formElements[i].clear();
            }
        }
	}

	public AbstractG4MFormElement[] getFormElements()
	{
	    return m_formElements;
	}

	public AbstractG4MFormElement[] getFormReferenceElements()
	{
	    return m_formReferenceElements;
	}

    public void setProperty(ICSProperty p) {
        setProperty(p, false);
    }
    
    /**
     * Routes the value to the element with the same id; unknown ids are ignored. With ifEmpty, an
     * element that already holds a value of nonzero length keeps it.
     */
    public void setProperty(ICSProperty p, boolean ifEmpty) {
		Debug.println( "G4M", "G4MForm.setProperty( " + p + ", " + ifEmpty + " )" );	
        if(m_formElements != null) {
	    	AbstractG4MFormElement formElement = (AbstractG4MFormElement)m_hashTable.get(new Integer(p.getId()));
            if(formElement != null) {
            	if(ifEmpty) {
					if(formElement.getProperty().length() == 0) {
						formElement.setProperty(p);
					}
				} else {
					formElement.setProperty(p);
				}
            }
        }
    }

	public void setProperties(ICSProperty[] properties) {
        setProperties(properties, false);
	}

	/**
	 * A null or empty array clears every element instead of leaving the form unchanged.
	 */
	public void setProperties(ICSProperty[] properties, boolean ifEmpty) {
		Debug.println( "G4M", "G4MForm.setProperties( " + (properties == null ?0:properties.length) + " )" );
		if(properties == null || properties.length == 0) {
			clear();
		} else {
            for(int i = 0; i < properties.length; i++) {
                setProperty(properties[i], ifEmpty);
            }
		}	
	}

	/**
	 * Unlike setProperty, an unknown id is an error here.
	 */
	public ICSProperty getProperty( int propertyId ) 
    throws IMANException
	{
	    AbstractG4MFormElement formElement = (AbstractG4MFormElement)m_hashTable.get(new Integer(propertyId));
	    
	    if ( formElement == null ) {
	        throw new IMANException( "invalid property id" );
	    }
	    
	    return formElement.getProperty();
	}

	public ICSProperty[] getProperties()
	{
		return getProperties(true);
	}
		
	/**
	 * Returns values in element order. With containsEmptyProperties false, values of length 0 are
	 * left out, and the result is an empty array, not null, when no form was built.
	 */
	public ICSProperty[] getProperties( boolean containsEmptyProperties )
	{
        ICSProperty[] properties = null;
        if ( m_formElements != null ) 
    	{
        	Vector v = new Vector();
    	    for ( int i=0; i<m_formElements.length; i++ ) 
        	{
				ICSProperty p = m_formElements[i].getProperty();
				
				if (containsEmptyProperties || p.length() > 0) {
					v.add(p);
				}
        	}
	        properties = new ICSProperty[v.size()];
	        v.copyInto( properties );
        } 
        else
    	{
    	    properties = new ICSProperty[0];
        }
 
    	return properties;
	}

    /**
     * Re-applying the current mode is a no-op; otherwise every element gets the new mode before it
     * is stored.
     */
    public void setMode(int mode) {
    	if(mode == m_mode) {
    		return;
    	} 
    	if(m_formElements != null) {
    		for(int i = 0; i < m_formElements.length; i++) {
    			m_formElements[i].setMode(mode);
    		}
    	}
    	m_mode = mode;
    }
  
	/**
	 * Runs in two passes. Every reference element is first made queryable and given the form's
	 * mode; in mode 2 its text field is also reset to the length of the base object's value at the
	 * same index i. Then each reference whose id is in the list is made not queryable. A form
	 * without reference elements is left untouched.
	 */
	public void updateStateOfFormElements( int[] notQueriableCharacteristics )
	{
		if ( m_formReferenceElements == null ) {
			return;
		}

		for ( int i=0; i<m_formElements.length; i++ ) 
    	{
    		if ( m_formElements[i].getPropertyDescription().isReference() )
			{
				m_formElements[i].getPropertyDescription().setQueryPossible( true );
				m_formElements[i].setMode( getMode() );
				if ( getMode() == 2 ) {
					ICSProperty p[] = ( m_context.getICSApplicationObject().getICSBaseObject().getProperties() );
					if ( p != null ) {
						if ( p.length > 0 ) {
							((AbstractG4MFormTextElement)m_formElements[i]).resetColumnsOfTextField( 0, p[i].getValue().length() );
						}
					}
				}
			}
		}

		// This pass runs after the first, so a listed reference always ends up not queryable;
		// duplicate ids only repeat the same update.
		if ( notQueriableCharacteristics != null ) 
		{
			for ( int i=0; i<notQueriableCharacteristics.length; i++ ) 
			{
				for ( int j=0; j<m_formReferenceElements.length; j++ ) 
				{
					if ( m_formReferenceElements[j].getPropertyDescription().getId() == notQueriableCharacteristics[i] ) 
					{
						m_formReferenceElements[j].getPropertyDescription().setQueryPossible( false );
						m_formReferenceElements[j].setMode( getMode() );
					}
				}
			}
		}
	}

	public int getMode()
	{
		return m_mode;
	}

	public Registry getRegistry()
	{
		return m_registry;
	}

	public IMANSession getSession()
	{
		return m_session;
	}

	public AbstractG4MContext getContext()
	{
		return m_context;
	}

	public java.awt.Color getProtectedBackground()
	{
		return m_protectedBackground;
	}

	/**
	 * Returns a cached formatter, or instantiates it by class name and caches it. A null name
	 * yields null, and any failure, including a class that is not a formatter, yields null without
	 * caching, so the attempt is repeated on the next call.
	 */
	private InterfaceAttributeDisplayFormatter getInterfaceObject( String className )
	{
		InterfaceAttributeDisplayFormatter object = null;
		
		if ( className != null )
		{
			object = (InterfaceAttributeDisplayFormatter) sm_formatters.get( className );
		
			if ( object == null )
			{
				try
				{
					object = (InterfaceAttributeDisplayFormatter) Instancer.newInstanceEx(className);
					if ( object != null )
					{
						sm_formatters.put( className, object );
					}
				}
				catch( Exception ex ) 
				{
				}
			}
		}
		
		return object;
	}

	/**
	 * Class-specific registry key: g4mform.formatter, then class id, then property id, then CLASS.
	 */
	private InterfaceAttributeDisplayFormatter getClassAtributeFormatter( ICSPropertyDescription theProperty )
	{
		return getInterfaceObject( m_registry.getString("g4mform.formatter." + getClassId() + "." + theProperty.getId() + ".CLASS", null ) );
	}

	/**
	 * Property-wide key without the class id, used when no class-specific formatter is registered.
	 */
	private InterfaceAttributeDisplayFormatter getAtributeFormatter( ICSPropertyDescription theProperty )
	{
		return getInterfaceObject( m_registry.getString("g4mform.formatter." + theProperty.getId() + ".CLASS", null ) );
	}

	private InterfaceAttributeDisplayFormatter getAtributeFormatFormatter( ICSPropertyDescription theProperty )
	{
			return null;
	}

	/**
	 * Tries the class-specific formatter, then the property-wide one, then the format-based
	 * lookup, which returns null; the first non-null one wins.
	 */
	public InterfaceAttributeDisplayFormatter getFormatter( AbstractG4MFormTextElement element )
	{
		InterfaceAttributeDisplayFormatter formatter = null;
				
		formatter = getClassAtributeFormatter( element.getPropertyDescription() );
		if ( formatter == null )
		{
			formatter = getAtributeFormatter( element.getPropertyDescription() );
		}
		if ( formatter == null )
		{
			formatter = getAtributeFormatFormatter( element.getPropertyDescription() );
		}
		return formatter;
	}
	
	/**
	 * Sub panel that also carries the end tags left over after it closed, so the panel that
	 * contains it can continue closing with them.
	 */
	private class G4MFormSubPanel extends javax.swing.JPanel
	{
		private Vector m_endOptions;
	
		public G4MFormSubPanel()
		{
			super();
		}

		public Vector getEndOptions()
		{
			return m_endOptions;
		}

		public void setEndOptions(Vector endOptions)
		{
			this.m_endOptions = endOptions;
		}

	}

}
