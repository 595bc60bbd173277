/*
 * Shows a selected object's properties in a sub panel, sorted by display name and set below an
 * icon for the object's type. The property names come from the object's "menx_properties" value.
 * Main panel events reach updateSelection only while isVisible is true. updateSelection turns a
 * BOM line into the object behind it and passes that object to creatingPanels, which rebuilds the
 * panels unless it is the object last shown. The objectPanel, propertyPanel and scrollPane fields
 * are shared by the build code and by closePanel, which empties and drops them.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This class is used to show the MENX object properties in a sub panel viewer.
 */

public class MENXSubPanelViewer extends AbstractSubPanel
{
	private Registry appReg;
	private JPanel objectPanel = null;
	private JScrollPane scrollPane = null;
	private JPanel propertyPanel = null;
	JLabel icon = null;
	/**
	 * Starts false, so selection events are ignored until updateOnVisibilityChange is called with
	 * true.
	 */
	private boolean isVisible = false;
	/**
	 * The object last handled by creatingPanels. It is compared by reference, so selecting the
	 * same object again only repaints the panels.
	 */
	private IMANComponent savedComp = null;

	
	public MENXSubPanelViewer (AbstractCMEApplication app, String name, IMANComponentBOMWindow targetWindow )
	{
		super (app, name, targetWindow);
		appReg = Registry.getRegistry(this);
	}

	public MENXSubPanelViewer (AbstractCMEApplication app, JTable treeTable,
								 	String name, IMANComponentBOMWindow targetWindow )
	{
		super (app, name, targetWindow );	
		appReg = Registry.getRegistry(this);
	}
	/**
	 * Builds the panels at once for the given object, with no application, the name "MENXViewer"
	 * and no target window; a null object leaves the panel empty.
	 */
	public MENXSubPanelViewer (IMANComponent comp )
	{
		super (null, "MENXViewer", null);
		appReg = Registry.getRegistry(this);
		if (comp == null)
		    return;
		creatingPanels(comp);
	}

	public void processMainPanelRootChange( AIFComponentContext acontext )
	{
		// A root change passes null. After the license check, updateSelection then returns without
		// touching the panels, so the last object stays shown.
		if (isVisible)
			updateSelection(null);
	}

	public void processMainPanelSelectionChange( AIFComponentContext[] acontext )
	{
		if (isVisible)
			updateSelection(acontext);
	}
	
	public void updateOnVisibilityChange (final AIFComponentContext rootComp, final AIFComponentContext[] selectedComp,
	                                      final boolean visibility)
	{
		// Becoming visible reloads from the current selection before the flag is set. Becoming
		// hidden only clears the flag and leaves the panels in place.
		if (visibility)
		{
		    updateSelection(selectedComp);
		}
		isVisible= visibility;		
	}

	/**
	 * Get subject component.
	 * @param context AIFComponentContext
	 * @return Subject component
	 */
	public InterfaceAIFComponent getSubjectComponent (AIFComponentContext context)
	{
		try
		{
			if (context == null)
				return null;
			IMANComponent icomp = (IMANComponent) context.getComponent();
			// A BOM line is unwrapped, so the type check and the property lookup apply to the
			// object the line refers to. If getUnderlyingComponent fails, null is returned, and
			// callers treat that as nothing to show.
			if (icomp instanceof IMANComponentBOMLine)
			{
				return ((IMANComponentBOMLine) icomp).getUnderlyingComponent();
			}
			return icomp;
		} catch (IMANException e)
		{
			return null;
		}
	}

	/**
	 * When the sub panel is closed release the property, scroll and object panels.
	 */
	public void closePanel ()
	{
		// Each panel is emptied before its reference is dropped, and then the base class closes
		// the sub panel.
		if (propertyPanel != null)
		{
			propertyPanel.removeAll();
			propertyPanel = null;
		}
		if (scrollPane != null)
		{
			scrollPane.removeAll();
			scrollPane = null;
		}
		if (objectPanel != null)
		{
			objectPanel.removeAll();
			objectPanel = null;
		}
		super.closePanel();
	}



    private void updateSelection(AIFComponentContext[] selectedComp)
    {
    	// Only an MPPApplication host may show the panel; any other host gets an error message and
    	// the panels stay unchanged.
    	if (! (this.theApp instanceof MPPApplication))
    	{
            MessageBox.post(this.theApp.getDesktop(), 
							appReg.getString("noLicense.MESSAGE"),
							appReg.getString("noLicense.TITLE"), MessageBox.ERROR);    	    
    	    return;
    	}
        // Only the first selected context is used; a null array or a null first entry shows
        // nothing new.
        if (selectedComp == null || selectedComp[0] == null)
            return;
        IMANComponent comp = (IMANComponent) getSubjectComponent(selectedComp[0]);
        if (comp == null)
            return;
        //Check if the selected object is MENXObject
        creatingPanels(comp);

    }
    
	private void creatingPanels(IMANComponent comp)
	{
	    try
		{
	        // Objects that are not of type MENXObject get a warning, and the panels already shown
	        // stay as they are.
	        if (!comp.getTypeComponent().isTypeOf("MENXObject"))
	        {
	            MessageBox.post(this.theApp.getDesktop(), 
						appReg.getString("invalidMENXObject.MESSAGE"),
						appReg.getString("invalidMENXObject.TITLE"), MessageBox.WARNING);
	            return;            
	        }
	        if (comp == savedComp)
	        {
	            objectPanel.repaint();
	            if (propertyPanel != null)
	                propertyPanel.repaint();
	            if (scrollPane != null)
	                scrollPane.repaint();
	            return;
	        }
	        
	        // The first build creates objectPanel and adds it to the sub panel; later builds reuse
	        // it after clearing its children and dropping the old scroll and property panels.
	        if (objectPanel == null)
	        {
	    		objectPanel = new JPanel (new VerticalLayout(2,2,2,2,2));
	    		add(objectPanel);  
	        }
	        else {
	            objectPanel.removeAll();
	            if (propertyPanel != null)
	                propertyPanel.removeAll();
	            if (scrollPane != null)
	                scrollPane.removeAll();
	            scrollPane = null;
	            propertyPanel = null;
	        }
            String[] allProps = buildPropertiesStringArray(comp);
    		// If the property list is null or empty, objectPanel stays empty. savedComp is still
    		// set below, so selecting the same object again only repaints.
    		if (allProps != null && allProps.length > 0)
    		{
    		scrollPane = new JScrollPane();
    		scrollPane.getVerticalScrollBar().setUnitIncrement(15);
    		scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
    		createPropertyPanel(comp,allProps);
    		if (propertyPanel != null)
    		    scrollPane.add(propertyPanel);
    		// If createPropertyPanel could not build a panel, propertyPanel is null here and the
    		// viewport is left without a view.
    		scrollPane.setViewportView(propertyPanel);
    		
    		String icoName =comp.getTypeComponent().getTypeName();
    		// The registry key is the type name plus ".ICON"; for a type named "MENXObject" the
    		// key is "MENXObject.ICON".
    		ImageIcon icon = appReg.getImageIcon (icoName+".ICON");
    		this.icon = new JLabel(icon);
    		objectPanel.add ("top.nobind.left.center", this.icon );
    		objectPanel.add ("top.bind", new Separator());
    		objectPanel.add ("unbound.bind.left.top", scrollPane);
    		
    		// Layout, validation and repaint run after all three children are added, so the new
    		// content appears at once.
    		objectPanel.doLayout();
    		objectPanel.validate();
    		objectPanel.repaint();
    		}
    		savedComp = comp;
		}catch (Exception e)
		{
			MessageBox.post(e);
			e.printStackTrace();
		}
	}

	/**
	 * Build list of all properties to display.
	 * @param component IMANComponent which used to get all properties for
	 * @return list of all properties to display.
	 */
	private String[] buildPropertiesStringArray(IMANComponent component)
	{
		if (component == null)
			return null;
		String[] allPropertyNames = null;
		try
		{
			// On failure the error is posted and null is returned, which creatingPanels treats as
			// no properties.
			IMANProperty theVariesProp = component.getIMANProperty("menx_properties");
		    allPropertyNames = theVariesProp.getStringValueArray();
		}
		catch (Exception e)
		{
			MessageBox.post (e);
			e.printStackTrace();
		}
		return allPropertyNames;
	}

	/**
	 * Method for creating Property panel.
	 * @param component IMANComponent whose properties are displayed
	 * @param allPropertyNames array of properties to display
	 */
	private void createPropertyPanel(IMANComponent component, String[] allPropertyNames)
	{
		if (allPropertyNames == null){
			return;
		}
		// Both flag arrays are sized to the list of requested names and stay all false; they are
		// passed to the renderer together with the sorted properties.
		boolean[] areLogicalProps = new boolean[allPropertyNames.length];
		boolean[] areLOVsProps = new boolean[allPropertyNames.length];
		IMANProperty[] sortedProps = null;
		//Load the properties sorted by display name
		try
		{
			// A failure here is only printed; sortedProps stays null and no property panel is
			// built.
			sortedProps = sortByName (component.getIMANProperties(allPropertyNames));
		}
		catch (Exception e){
			e.printStackTrace();
		}
		//Initialize the logical properties and LOV properties flags
		for (int i = 0; i < allPropertyNames.length; i++)
		{
			areLogicalProps [i] = false;
			areLOVsProps [i] = false;
		}
		//The properties may fail to load, so sortedProps can be null.
		if (sortedProps != null)
		    propertyPanel = new PropertyPanelRenderer(sortedProps, areLogicalProps, areLOVsProps);
	}

	/**
	 * Sort the properties by display name.
	 * @param unsorted Unsorted properties
	 * @return array of sorted properties.
	 */
	private IMANProperty[] sortByName (IMANProperty[] unsorted)
	{
		// Sorts the given array in place and returns that same array. compareTo is case-sensitive,
		// so "Zeta" sorts before "alpha".
		Arrays.sort(unsorted, new Comparator ()
		{
			public int compare (Object op1, Object op2)
			{
				return ((IMANProperty) op1).getPropertyDisplayName().compareTo(((IMANProperty) op2).getPropertyDisplayName());
			}
		});
		return unsorted;
	}
	
}
