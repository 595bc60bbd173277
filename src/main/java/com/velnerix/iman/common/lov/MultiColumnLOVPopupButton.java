package com.velnerix.iman.common.lov;

import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This component is an improvement over the LOVUIComponent, when multiple 
 * columns are need to be shown.  This class displays a dynamic list
 * of values to choose from in a multi-column format.
 **/
public class MultiColumnLOVPopupButton extends AbstractPopupButton
implements PropertyChangeListener
{
	/**  The lov resource file */
	private Registry registry;
	
	/** The panel displayed in the popup */
	private MultiColumnLOVPanel popupPanel;
	
	/** An optional length limit to place on the search field */
	private int lengthLimit = -1;
	
	/** The last selected object */
	private Object selectedObject = null;
	
	/** Is the component mandatory? */
	private boolean mandatory;
	
	/** The iMAN component LOV name information */
	private IMANComponentListOfValues lovComponent = null;
	
	/** The property name information */
	private String prop = null;
	
	/**
	 * Constructs a list of options for users to select from.
	 */
	public MultiColumnLOVPopupButton()
	{
		// The registry is set first because the overridden setText below reads it.
		registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
		setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.RIGHT);
        setIcon(registry.getImageIcon("multicolumnButton.ICON"));
        setMargin(new Insets(0,0,0,0));
        setBorder( BorderFactory.createEtchedBorder() );
        setSuggestedVerticalAlignment( SwingConstants.TOP );
        setSuggestedHorizontalAlignment( 1 );
		// The overridden setText also sets selectedObject to "" and the generic tooltip. The next
		// line replaces that tooltip with the multi-column one.
		setText(""); 
		setToolTipText( registry.getString( "LOVMultiColumnPopupButton.Tip" ) );
	}
	
	/**
	 * Constructs a list of options for users to select from.
	 * 
	 * @param lovName
	 * The list of values that should be loaded
	 */
	public MultiColumnLOVPopupButton( IMANComponentListOfValues lovName )
	{
		this();
		setLovComponent( lovName );
	}
	
	/**
	 * Constructs a list of options for users to select from.
	 * 
	 * @param lovName
	 * The list of values that should be loaded
	 */
	public MultiColumnLOVPopupButton( IMANComponentListOfValues lovName, String propName )
	{
		this();
		prop = propName;
		setLovComponent( lovName );
	}
	
	/**
	 * Constructs a list of options for users to select from.
	 * 
	 * @param lovName
	 * The name of the list of values that should be loaded
	 */
	public MultiColumnLOVPopupButton( IMANSession session, String lovName )
	{
		this();
		// findLOVByName returns null when no list of values matches or the lookup fails. The popup
		// then shows the no-mapping message instead of a panel.
		lovComponent = findLOVByName( session, lovName );
		setLovComponent( lovComponent );
	}
	
	public void setLovComponent(IMANComponentListOfValues lov) 
	{
		lovComponent = lov;
    }
	
	public IMANComponentListOfValues getLovComponent() 
	{
		return lovComponent;
    }
	
	public void setLOVComponentByName( IMANSession session, String componentName )
	{
		lovComponent = findLOVByName( session, componentName );
		setLovComponent(lovComponent);	
	}
	

	/**
	 * Builds the popup panel, or warns if no list of values is set.
	 */
	public void initPopupWindow()
	{
		JPanel main = new JPanel( new VerticalLayout(10,5,5,5,5) );
		
		if( lovComponent == null )
		{
			// Without a list of values, a modal message is shown and nothing is added to the
			// popup. popupPanel keeps whatever value it had before.
			MessageBox box = new MessageBox(  registry.getString( "noMappingExists" ), registry.getString( "noSelection.TITLE" ), MessageBox.ERROR );
			box.setModal(true);
			box.setVisible(true);
			return;
		}
		
		if( prop != null )
		{
			popupPanel = new MultiColumnLOVPanel(lovComponent, prop);
		}
		else
		{
			popupPanel = new MultiColumnLOVPanel(lovComponent);
		}
		
		if( popupPanel == null ) return;
		
		// Apply the optional length limit on searches
		popupPanel.setLengthLimit( lengthLimit );
		
		main.add( "unbound.bind",  popupPanel );
		
		JPanel panel = getPanel();
		panel.add( main );
		
		// Set the title
		setPopupTitle( registry.getString( "LOVPopupWindow.TITLE" ) );
		
		// Listener for the selection change
		popupPanel.addPropertyChangeListener(this);
		
        setSuggestedVerticalAlignment( SwingConstants.TOP );
	}
	
	
    public void propertyChange( PropertyChangeEvent e )
    {
		// Notify whoever is listening to the selection changed
		if( e.getPropertyName().equals( "LOVSelectionChanged" ) )
		{
			if( e.getNewValue() != null )
			{
				Object newValue = e.getNewValue();
					
				setText( newValue.toString() );
				selectedObject = newValue;
				validate();
				repaint();
				postDown();
				// Focus returns to the button once the popup has closed.
				requestFocus();
			}
		}
		
    }

    /**
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
        Dimension preferredsize = super.getPreferredSize();
        Icon icon = getIcon();
        if( icon != null )
        {
            // With no icon or a zero-width icon the width is exactly 50. Otherwise it is at least
            // five icon widths, so a 16-pixel icon gives at least 80.
            int width = icon.getIconWidth();
            if( width == 0 )
            {
                preferredsize.width = 50;
            }
            else
            {
                // Button width to be at least 5 times the width of its icon.
                if( preferredsize.width < 5 * width )
                {
                    preferredsize.width = 5 * width;
                }
            }
        }
        else
        {
            preferredsize.width = 50;
        }
        return preferredsize;
    }

	/**
	 * Sets the initial focus in the MultiColumnLOVPanel: on its focus
	 * component if there is one, otherwise on the filter field, and if there
	 * is no filter field either, on the multi-column table.
	 */
	public void postUp()
	{
		// Focus is requested after the base postUp, so the panel's components are showing when
		// they take it.
		super.postUp();
		if( popupPanel == null ) return;
		if( popupPanel.focusComponent != null )
			popupPanel.getFocusComponent().requestFocus();
		else if( popupPanel.getFilterField() != null )
			popupPanel.getFilterField().requestFocus();
		else
			popupPanel.getLOVMulticolumnTable().requestFocus();
	}
	
	/** 
	 * Gets the selected object from the multi-column selection table. 
	 * @see MultiColumnLOVPanel#getSelectedObject()
	 */
	public Object getSelectedObject()
	{
		// Can't guarantee that selectedObject could be set in propertyChange()
		// if the multi-column pop-up had never been called
		if( popupPanel == null ) return null;
		// The cached selectedObject is refreshed from the panel on every call.
		selectedObject = popupPanel.getSelectedObject();
		
		return popupPanel.getSelectedObject();
	}
	
	/** 
	 * Gets the property values of the selected row in the multi-column table. 
	 * @see MultiColumnLOVPanel#getSelectedRow()
	 */
	public Map getPropValues()
	{
		// Returns null until the popup has been built at least once.
		if( popupPanel == null ) return null;
		return popupPanel.getSelectedRow();
	}

	/** 
	 * Passes the values to the panel for query.  Used when the
	 * MultiColumnLOVPopupButton is to bring up only a subset of the values.
	 * 
	 * @param values The query values
	 */
	public void setQueryValues( String[] values )
	{
		// Ignored until the popup has been built, so values passed earlier are not kept.
		if( popupPanel != null )
			popupPanel.setQueryValues( values );
	}
	
	public void setText( String text )
	{
		selectedObject = text; // definitely not the best way of storing the selected object!!
		super.setText( text );
        // A non-empty text doubles as the tooltip; null or "" restores the default tooltip.
        if( text != null && text.length() > 0 )
        {
            setToolTipText( text );
        }
        else
            setToolTipText( registry.getString( "LOVPopupButton.TIP" ) );
		
	}
	
	/**
	 * It's better to get the value and test for a null instead of testing
	 * for a component being required.
	 */
	public boolean isMandatory()
	{
		return mandatory;
	}
	
	public void setMandatory( boolean mandatory )
	{
    	this.mandatory = mandatory;
	}
	
    /**
     * Paints component.
     */
    public void paint( Graphics graphic )
    {
        super.paint(graphic);
        // The required marker is painted after the button itself, so it stays on top.
        if( mandatory )
            Painter.paintIsRequired( this, graphic );
    }
    
    /** clears the text and the last object value */
    public void clear()
    {
    	setText( "" );
    	// Must follow setText, which would otherwise leave selectedObject as "".
    	selectedObject = null;
    }
    
	public Object getValue()
	{
		return selectedObject;
	}
	
   private IMANComponentListOfValues findLOVByName(IMANSession session, String lovName) 
    {
    	IMANComponentListOfValues lov = null;
    	
		try 
		{
            IMANComponentListOfValuesType lovType = 
                (IMANComponentListOfValuesType)session.getTypeComponent(
				"ListOfValues");
                
			IMANComponentListOfValues[] lovs = lovType.find(lovName);
			
            // When several lists share the name, the first one returned is used. No match or an
            // IMANException yields null.
            if (lovs != null && lovs.length > 0) {
                lov = lovs[0];
            }
            else {
                lov = null;
            }
		}
		catch (IMANException e) 
		{
			lov = null;
		}
		
		return lov;
	}

}
