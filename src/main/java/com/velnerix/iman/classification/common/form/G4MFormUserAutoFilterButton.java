/*
 * Popup button that lists candidate values for one form field, fetched from the classification
 * service, and writes the chosen value back into the field. Opening the popup (postUp) fills the
 * list with a placeholder and queues a LoadValuesOperation on the session. That operation calls
 * loadValues, which picks the edit or search query by form mode and stores the result in m_values.
 * The listener callbacks then hand m_values or an error text to the list through invokeLater. A
 * double-click or the ok button turns the selected entry into an ICSProperty, passes it to the
 * form element and calls postDown.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class G4MFormUserAutoFilterButton extends AbstractPopupButton
        implements InterfaceG4MFormUserButton, InterfaceAIFOperationExecutionListener
{
    private AbstractG4MFormElement m_formElement;
    /**
     * Position of this button's field within a multi-value property. setMode hides the button in
     * mode 1 when this is above 1. In modes 4 and 8 a selection replaces only the value at this
     * position.
     */
    private int m_multiFieldIndex;
    /**
     * Result of the last load, written by loadValues and read by the endOperation runnable. It is
     * null when the service returned no table or the query failed.
     */
    private ListValue m_values[];
    private ValueListBox m_listPanel;
    private ImageIcon m_icon;
    private ImageIcon m_editIcon;
    /**
     * Set inside the exceptionThrown runnable so that a later endOperation runnable leaves the
     * error text in place. postUp clears it before each load.
     */
    private boolean m_exceptionThrown;

    //  #######################################################################
    //  public constructor methods
    //  #######################################################################

    public G4MFormUserAutoFilterButton( AbstractG4MFormElement formElement, Integer multiFieldIndex )
    {
        m_formElement = formElement;
        m_multiFieldIndex = multiFieldIndex;
        
        // Both icons are fetched once so setMode can switch between them without asking the
        // registry again.
        m_icon = m_formElement.getForm().getRegistry().getImageIcon( "g4mAutoFilterButton.ICON" );
        m_editIcon = m_formElement.getForm().getRegistry().getImageIcon( "g4mAutoFilterButton.EDIT_ICON" );
        setIcon( m_icon );
        setMargin( new Insets( 0, 0, 0, 0 ) );
        setFocusPainted( false );

        setPinnableButtonVisible( false );
        // The list panel is built once here and reused by every popup; initPopupWindow adds it to
        // the popup's panel.
        m_listPanel = new ValueListBox();
    }

    //  #######################################################################
    //  getters
    //  #######################################################################

    public AbstractG4MFormElement getFormElement()
    {
        return m_formElement;
    }

    public JComponent getJComponent()
    {
        return this;
    }

    //  #######################################################################
    //  setters
    //  #######################################################################

    public void loadValues()
    {    	
    	// Mode 1 runs the search query built from all input properties; every other mode uses the
    	// one-entry edit query.
    	if(m_formElement.getForm().getMode() == 1)
    	{
    		loadValues4search();
    	}
    	else
    	{
    		loadValues4edit();
    	}
    }
    
    /**
     * Edit-mode load with a one-entry filter. When the property description has a non-empty Ext1,
     * that value becomes the filter value and the target id becomes -599. Otherwise the target is
     * this element's own property id, filtered by the form's class id. Example: with Ext1 null and
     * form class "C1", the filter is -600 = "C1" and the target is the element's property id.
     */
    public void loadValues4edit()
    {
    	int[] ids = new int[1];
    	String[] propertyValues = new String[1];
    	int propId = m_formElement.getPropertyDescription().getId();
    	String baseClass = m_formElement.getPropertyDescription().getExt1();
    	if ( baseClass != null && baseClass.length() != 0)
		{
    		propId = -599;
		}   	
    	else
    		baseClass = m_formElement.getForm().getClassId();
    	int pos = 0;
		ids[pos] = -600;
		propertyValues[pos] = baseClass;

    	try
    	{
    		m_values = findValues(ids, propertyValues, propId);
    	} catch ( IMANException ex )
    	{
			// A failed query leaves m_values null and sets no error flag. The endOperation
			// runnable therefore also shows "No Values found!" after the error box.
			m_values = null;
			MessageBox.post( ex, "Attribute Values" );
    	}
    }
    
    private boolean isSearchExpression( String value )
    {
    	// True only when the first character is <, > or !. The value must have at least one
    	// character.
    	if ( value.substring(0,1).matches("[<>!]") )
    	{    		
    		return true;
    	}
   	
    	return false;
    }
    
    /**
     * Search-mode load. Slot 0 always holds id -600 with the form's class id. After it come the id
     * and value of every input property; this element's own property goes into the filter only
     * when its value is a search expression.
     */
    public void loadValues4search()
    {
    	ICSProperty[] inputProperties = m_formElement.getForm().getProperties(false);
    	boolean propertyIncluded = false;
    	
    	// The flag ends up true when this element's property is among the inputs and its value is
    	// not a search expression. The value is then left out of the filter built below.
    	for ( int i = 0; i < inputProperties.length; ++i )
    	{
    		if ( inputProperties[i].getId() == m_formElement.getPropertyDescription().getId() )
    			if ( !isSearchExpression(m_formElement.getProperty().getValue()) )
    				propertyIncluded = true;
    	}

    	// One slot for the class-id entry plus one per input, minus one when this element's own
    	// property is excluded. Example: 3 inputs including this element's plain value gives 3 - 1
    	// + 1 = 3 slots.
    	int newLength = inputProperties.length - (propertyIncluded == true ? 1 : 0) + 1;
    	int[] ids = new int[newLength];
    	String[] propertyValues = new String[newLength];
    	
    	int pos = 0;
    	ids[pos] = -600;
		propertyValues[pos] = m_formElement.getForm().getClassId();
		++pos;
		// j fills slots from 1 onward, so the class-id entry stays in slot 0 and skipped inputs
		// leave no gaps.
		int j = pos;
    	for ( int i = 0; i < inputProperties.length; ++i )
    	{
    		if ( !propertyIncluded || inputProperties[i].getId() != m_formElement.getPropertyDescription().getId() )
    		{
    				ids[j] = inputProperties[i].getId();
					propertyValues[j] = inputProperties[i].getValue();
					++j;
    		}
    	}
    	
    	try
    	{
    		// The target is this element's property id, whichever inputs went into the filter.
    		m_values = findValues(ids, propertyValues, m_formElement.getPropertyDescription().getId());
    	} catch ( IMANException ex )
    	{
			m_values = null;
			MessageBox.post( ex, "Attribute Values" );
    	}
    }
    
    private ListValue[] findValues(int[] ids, String[] propertyValues, int targetId) 
    	throws IMANException
    {
    	ListValue[] values = null;
    	int[] targetIds = new int[1];
    	targetIds[0] = targetId;
    	    	
    	// Each returned row stands for one found value; only column 0 of each row is read below.
    	String[][] valueTables = m_formElement.getForm().getSession().getClassificationService().
    						findValues( ids, propertyValues, 0, targetIds[0] );
    	// A null table becomes a null result, which the endOperation runnable reports as "No
    	// Values found!".
    	if(valueTables == null)
    		return null;
    	
    	values = new ListValue[valueTables.length];

    	// For list formats, each stored key is paired with its display text from the key LOV. The
    	// list then shows the display text, while the key is what setSelectedValue writes back.
    	if (m_formElement.getPropertyDescription().getFormat().isList())
    	{
    		ICSKeyLov keyLov = m_formElement.getPropertyDescription().getFormat().getKeyLov();

    		for (int b = 0; b < valueTables.length; b++)
    		{
    			values[b] = new ListValue( valueTables[b][0], keyLov.getDisplayValue( valueTables[b][0] ));
    		}
    	}
    	else
    	{
    		// Other formats keep the raw value, which ListValue.toString then displays.
    		for ( int y = 0; y < values.length; ++y )
    			values[y] = new ListValue( valueTables[y][0] );
    	}
    	
    	return values;
    }
    
    public void setMode( int mode )
    {
    	// Hidden in mode 2, and in mode 1 for indices above 1. For example, mode 1 with index 2
    	// hides it and index 1 keeps it visible.
    	boolean v1 = mode == 2;
        boolean v2 = ( mode == 1 && m_multiFieldIndex > 1 );
        setVisible( !(v1 || v2) );
        // Modes 4 and 8 show the edit icon; every other mode restores the normal icon.
        if ( mode == 4 || mode == 8 )
            setIcon( m_editIcon );
        else
            setIcon( m_icon );
    }

//   #######################################################################
//   AbstractPopupButton
//   #######################################################################

    public void initPopupWindow()
    {
        try
        {
            // A failure here is only printed; the title below is still set.
            getPanel().add( m_listPanel );
        }
        catch ( Exception x )
        {
            System.out.println( "G4MTreeSearchClassPanel() throws " + x );
        }

        setPopupTitle( m_formElement.getForm().getRegistry().getString("g4mTree.search.TITLE") );
    }

    public void postUp()
    {
        // In mode 2 the method returns before super.postUp, so the popup does not open and no load
        // is queued.
        if ( m_formElement.getForm().getMode() == 2 )
            return;
        
        String msg[] = new String[1];
        // The placeholder is a plain String, so setSelectedValue ignores a click on it until real
        // ListValue entries arrive.
        msg[0] = "Loading Values...";
        m_listPanel.getList().setListData( msg );
        // Cleared before queueing so that an error from an earlier load does not hide this load's
        // result.
        m_exceptionThrown = false;
        LoadValuesOperation operation = new LoadValuesOperation();
        // Registering this button as listener lets endOperation and exceptionThrown update the
        // list for this particular load.
        operation.addOperationListener( this );
        m_formElement.getForm().getSession().queueOperation( operation );
        super.postUp();
    }

    //  #######################################################################
    //  end
    //  #######################################################################

    //  #######################################################################
    //  InterfaceAIFOperationExecutionListener
    //  #######################################################################

    public void startOperation( String string )
    {
    }

    public void endOperation()
    {
        try
        {
            // The list is changed only inside invokeLater, as Swing requires for component updates
            // made outside the event thread.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    // When the exceptionThrown runnable has already set the flag, its error text
                    // stays and m_values is not shown.
                    if ( !m_exceptionThrown )
                    {
                        if ( m_values != null )
                        {
                            m_listPanel.getList().setListData( m_values );
                            m_listPanel.getList().repaint();
                        }
                        else
                        {
                            String msg[] = new String[1];
                            msg[0] = "No Values found!";
                            m_listPanel.getList().setListData( msg );
                            m_listPanel.getList().repaint();
                        }
                    }
                }
            } );
        }
        catch ( Exception x )
        {
            x.printStackTrace();
        }
    }

    public void exceptionThrown( Exception x )
    {
        try
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    String msg[] = new String[2];
                    msg[0] = "Loading Values...";
                    msg[1] = "Exception thrown";
                    m_listPanel.getList().setListData( msg );
                    m_listPanel.getList().repaint();
                    // The flag is set in the same runnable that writes the error text, so an
                    // endOperation runnable that runs later sees it.
                    m_exceptionThrown = true;
                }
            } );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    //  #######################################################################
    //  end
    //  #######################################################################

    //  #######################################################################
    //  private classes
    //  #######################################################################

    private class LoadValuesOperation extends AbstractAIFOperation
    {
        public void executeOperation() throws Exception
        {
            // Delegates to loadValues, so the form mode is read when the operation executes rather
            // than when it is queued.
            loadValues();
        }
    }

    private class ValueListBox extends JPanel implements ActionListener
    {
        private JList m_list;

        ValueListBox()
        {
            super( new BorderLayout() );

            m_list = new JList( );
            // Single selection matches setSelectedValue, which writes back exactly one value.
            m_list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            MouseAdapter mouseListener = new MouseAdapter()
            {
                public void mouseClicked( MouseEvent me )
                {
                    // A double-click commits the value directly, the same as pressing ok.
                    if ( me.getClickCount() == 2 )
                    {
                    	setSelectedValue();
                    }
                }
            };
            m_list.addMouseListener( mouseListener );
            add( "Center", new JScrollPane( m_list ) );

            JPanel panel = new JPanel();
            BoxLayout box = new BoxLayout( panel, BoxLayout.X_AXIS );
            panel.setLayout( box );
            panel.add( Box.createHorizontalGlue() );

            JButton btn = new JButton( "ok" );
            btn.addActionListener( this );
            panel.add( btn );
            add( "South", panel );
        }

        public void actionPerformed( ActionEvent e )
        {
           setSelectedValue();
        }
        
        private void setSelectedValue()
        {
        	Object selectedObject = m_list.getSelectedValue();
            
        	// Only ListValue entries are committed. Placeholder and message strings fail this
        	// check, and the popup stays open.
        	if ( selectedObject instanceof ListValue )
            {
                ListValue selectedValue = (ListValue)selectedObject;
                ICSProperty property;
                
	            // For multi-value properties in modes 4 and 8, all current values are copied and
	            // only the one at m_multiFieldIndex is replaced. Other modes, and single-value
	            // properties, get a property that holds only the selected value.
	            if ( m_formElement.getPropertyDescription().getVLALength() > 1 ) 
	            {
	            	if ( m_formElement.getForm().getMode() == 4 || 
	            		 m_formElement.getForm().getMode() == 8 )
	            	{
			            property = new ICSProperty( m_formElement.getPropertyDescription().getId() );
			            property.setValues( m_formElement.getProperty().getValues() );                   	                   			            
			            property.setValue( m_multiFieldIndex, selectedValue.getValue() );
	            	}
	            	else
	            	{
	            		property = new ICSProperty( m_formElement.getPropertyDescription().getId(), selectedValue.getValue() );
	            	}
	            }
	            else
	            	property = new ICSProperty( m_formElement.getPropertyDescription().getId(), selectedValue.getValue() );
	            
	            // The element receives a new property object, and postDown is called only after it
	            // has been set.
	            m_formElement.setProperty( property );               
            	postDown();
            }
        }

        public JList getList()
        {
            return m_list;
        }
    }

    /**
     * Pairs a stored value with optional display text. toString is what JList renders, so the
     * display text is shown whenever it is present.
     */
    private class ListValue
    {
        private String m_value;
        private String m_displayValue;
        
        public ListValue( String value )
        {
            m_value = value;
            m_displayValue = null;
        }
        
        public ListValue( String value, String displayValue )
        {
            m_value = value;
            m_displayValue = displayValue;
        }

        public String toString()
        {
        	if ( m_displayValue != null )
        		return m_displayValue;
        	else
        		return m_value;
        }
        
        public String getValue()
        {
        	return m_value;
        }
        
        public String getDisplayValue()
        {
        	return m_displayValue;
        }
    }

    //  #######################################################################
    //  end
    //  #######################################################################
}
