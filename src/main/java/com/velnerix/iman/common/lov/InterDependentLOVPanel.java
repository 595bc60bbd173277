/*
 * Builds a step-by-step list-of-values chooser with one step per property or query clause. The
 * steps are chained so that a selection in one step refills the step before it with that
 * selection's parent list and, for coordinated lists, refills the step after it with the child
 * values. The constructor creates a single-select PropertyStepPanel or a two-list
 * ArrayPropertyStepPanel per entry and attaches each description-attachment entry to the step
 * before it. It then selects the default step on the event thread and applies any saved size. Each
 * step fills itself through searchFlatList when loaded, turns results into LOVValueObject rows via
 * getLOVValueObjects, and fires its chosen values, plus the first row's description if any,
 * through fireInputEvent in performAction.
 */
package com.velnerix.iman.common.lov;

import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.common.FindingPanel;
import com.velnerix.aif.common.InterfaceFinding;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.WildcardStringMatcher;
import com.velnerix.util.list.iList;
import com.velnerix.util.log.Debug;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Step panel manager that shows one step per LOV property and keeps
 * the steps coordinated by propagating selections up to the parent
 * step and down to the next step.
 */

public class InterDependentLOVPanel extends StepPanelManager
{
    /** The lovComp which uses this step manager panel */
    protected IMANComponentListOfValues lovComp = null;
    
    /** Hashtable used to get the property panel associated
     * with the object
     */
    protected Hashtable propertyPanels = new Hashtable();
	
    /** Default step index that should be selected */
    protected int defaultIndex = -1;
	
    /**
     * props holds the entries to show, in step order, and defaultObj is matched against them with
     * equals to pick the step shown first. A step's position comes from index, which counts only
     * entries that became steps, so defaultIndex is a step position and not a props position.
     * Example: props = [A, A_desc, B] gives A step 0, attaches A_desc to A's step, and gives B
     * step 1; if defaultObj equals B, defaultIndex is 1 while i is 2.
     */
    public InterDependentLOVPanel(IMANComponentListOfValues lovCompIn,
                                  Object defaultObj, 
    							  boolean bSelectDefault,
								  Object[] props)
    {
        super(true, true);
			
    	setName("lovWizard_" + lovCompIn);
		
        lovComp = lovCompIn;
			
		PropertyIStepPanel lastPanel = null;
		// With null props no step is built, lastPanel stays null, no selection hook is attached
		// and the deferred block below selects nothing.
		if (props != null)
		{
			boolean isDesc;
			int index = 0;
			defaultIndex = -1;
			PropertyIStepPanel[] panels = new PropertyIStepPanel[props.length];
			for (int i = 0; i < props.length; i++)
			{
				// Reset for every entry; an entry that is neither an IMANProperty nor an
				// IMANQueryClause is always treated as a normal step.
				isDesc = false;
				if (props[i] instanceof IMANProperty)
					isDesc = ((IMANProperty)props[i]).isDescriptionAttachment();
				else if (props[i] instanceof IMANQueryClause)
					isDesc = ((IMANQueryClause)props[i]).isDescriptionAttachment();
					
				if (isDesc)
				{	//handle attachment descriptions
					// A description entry must directly follow the entry it describes, because it
					// is attached to the panel built for the entry just before it in props. It
					// gets no step and no propertyPanels key, and it does not advance index. Its
					// step then shows rows as value / description and also fires the description
					// in performAction.
					panels[i-1].setDescriptionProperty(props[i]);
				}
				else
				{
					/*
					 * CurrentlySelected Value by Default for lov
					 */
					boolean isSelected = false;
					
					// Only the first entry equal to defaultObj becomes the default; later equal
					// entries are ignored because defaultIndex is then no longer -1.
					if ((defaultIndex == -1) && 
					    	(defaultObj != null) &&
							(defaultObj.equals(props[i])))
					{	
						defaultIndex = index;
						// isSelected is passed to the step constructor as its required flag, so
						// with bSelectDefault true the default step's isReady demands a selection
						// even when the property itself is not required.
						isSelected = bSelectDefault;						
					}
				
					// Only array-valued IMANProperty entries get the two-list multi-select step.
					// Query clauses, other objects and single-valued properties get
					// PropertyStepPanel, so array properties never reach PropertyStepPanel from
					// here.
					if ((props[i] instanceof IMANProperty) && ((IMANProperty)props[i]).getDescriptor().isArray())
					{
						panels[i] = new ArrayPropertyStepPanel(lovCompIn, props[i], index, isSelected);
					}
					else
					{
						panels[i] = new PropertyStepPanel(lovCompIn, props[i], index, isSelected);
					}
					index++;
					addStepPanel(panels[i]);
					// Keyed by the entry object itself, so getSelectedObject and setSelectedObject
					// only find the step when given an entry equal to it under equals and
					// hashCode.
					propertyPanels.put(props[i], panels[i]);
					// Ends up as the last entry that became a step, which is the only step whose
					// selection drives the selectionChanged hook.
					lastPanel = panels[i];
				}
			}
		}
			
			
		// Copied into a final local so the anonymous listeners below can use it.
		final PropertyIStepPanel panel = lastPanel;
		if (panel != null)
		{
			// For an array step the hook listens to the selected-values list's selection model. It
			// fires when rows there are highlighted, but the value it passes is the first entry of
			// that list, not the highlighted row.
			if (panel instanceof ArrayPropertyStepPanel)
			{
				((ArrayPropertyStepPanel) panel).getSelectionModel().addListSelectionListener(
					new ListSelectionListener()
				    {
						public void valueChanged(ListSelectionEvent e)
						{
							// The value handed on comes from getSelectedValue, so it is null
							// whenever the step has nothing selected.
							selectionChanged(panel.getSelectedValue());
						}
					});
			}
			else
			{
				((PropertyStepPanel) panel).valueList.getSelectionModel().addListSelectionListener(
					new ListSelectionListener()
				    {
						public void valueChanged(ListSelectionEvent e)
						{
							selectionChanged(panel.getSelectedValue());
						}
					});
			}
		}
			
        // Deferred with invokeLater so the step selection runs on the event thread once
        // construction has finished and all steps are in panelList. With no default match it falls
        // back to the first step, and with no steps it does nothing.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (panelList.getModel().getSize() > 0)
                {
    				/*
    				 * CurrentlySelected Value by Default for lov
    				 */
					if (defaultIndex >= 0)
                    	panelList.setSelectedIndex(defaultIndex);
                    else
                    	panelList.setSelectedIndex(0);
                 }
            }
        });
			
		// Gives the step list on the left a fifth of the split pane's width.
		splitPane.setDividerLocation(0.2);
			
        // See if we have a saved size
        int[] sizeSaved = null;
        // The saved size is only looked up when the manager has a non-empty name, under the key
        // name + "_SIZE".
        if (name != null && name.length() > 0)
            sizeSaved = cookie.getIntArray(name + "_SIZE");
				
        Dimension sizeRelatedToScreen = Utilities.getSizeRelatedToScreen(0.4, 0.35);
				
        // A saved size is used only when it has at least two entries, both positive. It can only
        // enlarge the screen-relative size, one dimension at a time. Example: computed 800x500 and
        // saved 700x600 give a preferred size of 800x600.
        if (sizeSaved != null && sizeSaved.length >= 2 && sizeSaved[0] > 0 && sizeSaved[1] > 0)
        {
            if (sizeRelatedToScreen.width < sizeSaved[0])
                sizeRelatedToScreen.width = sizeSaved[0];
					
            if (sizeRelatedToScreen.height < sizeSaved[1])
                sizeRelatedToScreen.height = sizeSaved[1];
        }
				
        setPreferredSize(sizeRelatedToScreen);
			
        restoreCookieValues();
    } // constructor
	
    /**
     * Empty hook that launchAction calls after the base action has run; subclasses override it to
     * react to the wizard finishing.
     */
    public void closePressed() {}
	
    /** Returns the PropertyIStepPanel based on the passed in property
     * @param prop object
     * @return PropertyIStepPanel
     */
    private PropertyIStepPanel getPropertyPanel(Object prop)
    {
        // The null check matters because Hashtable.get throws NullPointerException for a null key;
        // unknown entries also yield null.
        return prop == null ? null : (PropertyIStepPanel)propertyPanels.get(prop);
    }
	
    /**
     * Returns the value of the step built for prop. For a single-select step that is the
     * highlighted row's value, and for an array step it is the first entry of its selected list.
     * It returns null when prop has no step or nothing is selected.
     */
    public Object getSelectedObject(Object prop)
    {
        PropertyIStepPanel pstep = getPropertyPanel(prop);
		if (Debug.isOn("lov"))
        	Debug.println("getSelectedObject= " + (pstep != null ? String.valueOf(pstep.getSelectedValue()) : "PropertyIStepPanel is null"));
        return pstep == null ? null : pstep.getSelectedValue();
    }
	
    /**
     * Delegates to objectFound on the step for prop, which highlights value and replaces the list
     * contents with that one value when it is not already present. Because LOVValueObject.equals
     * only matches by value string, passing an LOVValueObject lets it match an existing row.
     */
    public void setSelectedObject(Object prop, Object value)
    {
        PropertyIStepPanel pstep = getPropertyPanel(prop);
		if (Debug.isOn("lov"))
        	Debug.println("setSelectedObject= " + value.toString());
        if (pstep != null)
            pstep.objectFound(value);
    }
	
	/** Called when the selection of the last step changes.
	 * @param selectedValue selected value
	 */
    protected void selectionChanged(Object selectedValue)
    {
    }
	
	/**
	 * The base action runs first, so closePressed only sees the wizard after the steps have done
	 * their own work.
	 */
	protected void launchAction(boolean goingForwards)
    {
        super.launchAction(goingForwards);
        closePressed();
    }
	
	/**
	 * Flattens every info into rows in input order and pairs value idx with description idx of the
	 * same info. Duplicate values across infos are kept. Null or empty input yields null, but
	 * infos that all have no values yield an empty array. Example: values [a, b, c] with
	 * descriptions [x] give rows a/x, b/null, c/null.
	 */
	protected LOVValueObject[] getLOVValueObjects(ListOfValuesInfo[] lovInfos)
    {		
		if (Debug.isOn("lov"))
			Debug.println("getLOVValueObjects, infos count= " + (lovInfos != null ? Integer.toString(lovInfos.length) : "0"));
		if (lovInfos == null || lovInfos.length == 0)
			return null;

		ListOfValuesInfo info;
        Object[] vals;
		ArrayList descValues = new ArrayList();
		int len;
        for (int i = 0; i < lovInfos.length; i++)
		{
			info = lovInfos[i];
            vals = info.getListOfValues();
            
            if (Debug.isOn("lov"))
                Debug.println("getLOVValueObjects, values count= " + (vals != null ? Integer.toString(vals.length) : "0"));

			// An info with no values adds no rows; the remaining infos are still processed.
			if (vals == null || vals.length == 0)
				continue;
            len = vals.length;

			/*
			 * Adding lov description.
			 */
			String desc[] = info.getDescriptions(); //get the description also.
			String descString = null;
            for (int idx = 0; idx < len; idx++)
			{
				// A description array shorter than the value array leaves the trailing values
				// without a description instead of failing.
				if (idx < desc.length)
					descString = desc[idx];
				else
					descString = null;
				
                descValues.add(new LOVValueObject(info, vals[idx], descString));
			}
			
		}
		
        return (LOVValueObject[]) descValues.toArray(new LOVValueObject[descValues.size()]);

    }
    /**
     * A row in a step's list. It carries the info it came from, which later serves as the parent
     * info for searches and parent lookups. equals and compareTo look only at the value string and
     * ignore info and description, so rows with the same text from different lists count as equal.
     * The DefaultListModel contains and removeElement calls and setSelectedValue all rely on this.
     */
    protected class LOVValueObject implements Comparable 
    {
        /**
         * The list this value was found in; propagation compares infos to decide whether the
         * parent step must be refilled.
         */
        protected ListOfValuesInfo info;
        protected Object value;
		/**
		 * Null when the info had no description at this position.
		 */
		protected String descValue = null;
        
        /** boolean variable to decide if the lov needs to show the 
		 * description. Setting it to true in the ArrayPropertyStepPanel 
		 * and PropertyStepPanel.
		 */		 
		protected boolean bShowDesc = false;

        public LOVValueObject(ListOfValuesInfo infoIn, Object val, String desc) 
        {
            super();
            info = infoIn;
            value = val;
			descValue = desc;
        }

        public ListOfValuesInfo getInfo() 
        {
            return info;
        }

        public Object getValue() 
        {
            return value;
        }
		/**
         * Gets the Description value. 
         * @return java.lang.Object
         */
        public Object getDescription()
        {
            return descValue;
        }

        /**
         * The text shown in the list and matched by finding, since DefaultListCellRenderer
         * displays toString. Example: value M6 with description Metric and bShowDesc true renders
         * as M6 / Metric; with an empty description or bShowDesc false it renders as M6.
         */
        public String toString() 
        {	
			String val = valueString();
			if (bShowDesc)
			{	// Add description to the lov.
				if (descValue != null && descValue.length() > 0)
					val = val + " / " + descValue;
			}
			return val;
        }

        public String valueString()
        {
        	// A null value renders as an empty string, so two rows with null values compare as
        	// equal.
        	return value == null ? "" : value.toString();
		 }
    
        public boolean equals(Object obj)
        {	
            if (obj instanceof LOVValueObject)
            {
				// Only other LOVValueObject instances can be equal; a plain value equal to this
				// row's value string still returns false.
				return valueString().equals(((LOVValueObject)obj).valueString());
            }
            return false;
        }

        /**
         * Orders rows by value string. A non-row argument is compared against its toString, so a
         * row sorts against plain strings by text.
         */
        public int compareTo(Object obj)
        {
            if (obj instanceof LOVValueObject)
            {
                return valueString().compareTo(((LOVValueObject)obj).valueString());
            }
            return valueString().compareTo(obj.toString());
        }
    }	// end LOVValueObject class

    /** A wizard step panel that handles array properties where
	 * there are multiple selections
     */
    protected class ArrayPropertyStepPanel extends PropertyIStepPanel
    {
        /**
         * Holds the same list-of-values component the outer class was given.
         */
        protected IMANComponentListOfValues lovComp = null;
        /**
         * The IMANProperty or IMANQueryClause whose values this step lists; it names the target in
         * searches and in fireInputEvent.
         */
        protected Object dependentProperty;
        /**
         * Set by the outer constructor when a description entry follows this step's entry; when
         * non-null, rows show their descriptions.
         */
        protected Object descriptionProperty = null;
        /**
         * Rows offered for choosing; reloads replace its contents.
         */
        protected iList availableValuesList;
        /**
         * Rows the user has moved across; its first entry counts as this step's selection for
         * propagation and getSelectedValue.
         */
        protected iList selectedValuesList;
        /**
         * The previous step's selection used for the last load; loadingData compares against it to
         * skip needless reloads.
         */
        protected LOVValueObject previousStepSelection = null;
        /**
         * This step's own selection as last recorded by propagation; a change against it triggers
         * refilling the neighbouring steps.
         */
        protected LOVValueObject previousSelection = null;
		private JButton jButtonAdd;
		private JButton jButtonRemove;
        /**
         * True only while updateList empties the available list; add and remove skip propagation
         * while it is set.
         */
        private boolean removingElements = false;  //changes when removing elements from list
		/**
		 * Infos of the last load, also set by neighbours when they refill this step;
		 * resultsChanged compares new results against them.
		 */
		protected ListOfValuesInfo[] previousResults = null;
        /**
         * Position among the steps; propagateUpForSelectedValue compares it with the step
         * currently shown.
         */
        protected int stepIndex = -1;
        protected boolean isRequired = false;
        /**
         * Always true here, so updateList never highlights a row in the available list after a
         * reload.
         */
        protected boolean arrayProperty = true;
        
        /**
         * Lays out the available list with a finding panel, the add and remove buttons, and the
         * selected list side by side. It then wires double-clicks and the buttons to move rows
         * between the lists, each followed by validateButtons.
         */
        public ArrayPropertyStepPanel(final IMANComponentListOfValues lovComp,
									  Object property,
									  int stepIdx,
                                      boolean required)
        {
            super(new HorizontalLayout());
            this.lovComp = lovComp;
            dependentProperty = property;
            stepIndex = stepIdx;
            isRequired = required;
            
            String displayName = dependentObjectDisplayString(property);
            
            Registry registry = Registry.getRegistry(this);
            
            setTitle(displayName);
            setInfo(registry.getString("selectValue") + " " + displayName + ".");
            setToolTip(registry.getString("selectValue") + " " + displayName + ".");
            availableValuesList = new iList();
            selectedValuesList = new iList(); 
            JPanel top = new JPanel(new VerticalLayout());
            top.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                           registry.getString("availableValues.LABEL", "Available Values:")));
            JScrollPane scroller = new JScrollPane(availableValuesList);
            top.add("ubound.bind.left.top", scroller);
            top.add("bottom.nobind.left.center", new FindingPanel(this, lovComp.getIMANSession(), true));
			
			//Create the add and remove buttons
            JPanel buttonContainer = new JPanel(new VerticalLayout(2,0,0,20,2));
            jButtonAdd = new JButton(registry.getImageIcon("addButton.ICON"));
            // The add button starts disabled and is enabled once its listener is attached; remove
            // stays disabled until validateButtons sees entries in the selected list.
            jButtonAdd.setEnabled(false);
			jButtonAdd.setFocusPainted(false);
		    jButtonAdd.setMargin(new Insets(0,0,0,0));
            jButtonRemove = new JButton(registry.getImageIcon("removeButton.ICON"));
            jButtonRemove.setEnabled(false);
			jButtonRemove.setFocusPainted(false);
		    jButtonRemove.setMargin(new Insets(0,0,0,0));
            buttonContainer.add("top.nobind.center.center", jButtonAdd);
            buttonContainer.add("top.nobind.center.center", jButtonRemove);
            
            JPanel bottom = new JPanel(new VerticalLayout());
            bottom.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                              registry.getString("selectedValues.LABEL", "Selected Values:")));
            
            JScrollPane selectedScrollPane = new JScrollPane(selectedValuesList);
            bottom.add("ubound.bind.left.top", selectedScrollPane);
            
            //Resize the lists
            Dimension selDim = Utilities.getSizeRelatedToScreen(0.14, 0.27);
            Dimension availDim = Utilities.getSizeRelatedToScreen(0.13, 0.23);
            selectedScrollPane.setPreferredSize(selDim);
            scroller.setPreferredSize(availDim);
                        
            add("left.bind.left.top", top);
            add("left.bind.center.center", buttonContainer);
            add("left.bind.left.top", bottom);
            
			//add listener for easy adding
            availableValuesList.addMouseListener(new MouseAdapter()
            {
            	// Only a double click moves the highlighted available rows; single clicks just
            	// highlight.
            	public void mouseClicked(MouseEvent event)
                {      		                   	
                	if(event.getClickCount() == 2)
                	{
						addToSelectedList(availableValuesList, selectedValuesList);
						validateButtons();
                	}
                }
            });
            
            //add listener for easy removing
            selectedValuesList.addMouseListener(new MouseAdapter()
            {
            	// A double click in the selected list removes the highlighted entries again.
            	public void mouseClicked(MouseEvent event)
                {      		                   	
                	if(event.getClickCount() == 2)
                	{            	    
						removeFromSelectedList(selectedValuesList);
						validateButtons();
                	}
                }
            });
			
            //add listeners for remove and add buttons
            jButtonAdd.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addToSelectedList(availableValuesList, selectedValuesList);
					validateButtons();
				}
			}
			);
			// Add stays enabled from here on; an add with nothing highlighted is a no-op because
			// addToSelectedList returns early.
			jButtonAdd.setEnabled(true);
			jButtonRemove.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					removeFromSelectedList(selectedValuesList);
					validateButtons();
				}
			}
			);            
        }

		/** Enable or Disable the ok button based on array removes
		 */
		private void validateButtons()
		{
			// Ties the outer OK button to this step: an empty selected list disables OK and a
			// non-empty one enables it. It runs only after add or remove actions, so OK's initial
			// state is not set here.
			if (selectedValuesList.isEmpty())
			{
				jButtonRemove.setEnabled(false);		
				InterDependentLOVPanel.this.okButton.setEnabled(false);
			}
			else
			{
				jButtonRemove.setEnabled(true);
				InterDependentLOVPanel.this.okButton.setEnabled(true);
			}
		}
		
		/** Removes selected items from selected list
			 * 
		 *  @param selectedValuesList iList
		 */
		private void removeFromSelectedList(iList selectedValuesList)
		{
			// Each highlighted entry is removed with removeElement, which drops the first entry
			// equal by value string. With duplicates, the first entry of that text goes.
			Object[] selected = selectedValuesList.getSelectedValues();
			if(selected == null || selected.length == 0)
				return;
			DefaultListModel dlm = (DefaultListModel)selectedValuesList.getModel();
			
			for(int i = 0; i < selected.length; i++)
				dlm.removeElement(selected[i]);
			// Forces the list to lay out and repaint after the model change.
			selectedValuesList.invalidate();
			selectedValuesList.doLayout();
			selectedValuesList.repaint();
            // After a real change the parent step is refilled from the first selected entry, and
            // the next step too when the list is coordinated.
            if(!removingElements)
            {
    			propagateUpForSelectedValue();
    	        if(lovComp.isCoordinatedLOV())
        			propagateDownForSelectedValue();
            }
		}
		
		/** Adds items in iList source to List target
		 * 
		 *  @param source iList
		 *  @param target iList
		 */
		private void addToSelectedList(iList source, iList target)
		{
			// Appends the highlighted rows with no duplicate check, so adding A twice yields two A
			// entries and getSelectedValues then reports A twice.
			Object[] selected = source.getSelectedValues();
			if(selected == null || selected.length == 0)
				return;
            DefaultListModel dlm = (DefaultListModel)target.getModel();			
			for(int i = 0; i < selected.length; i++)
				dlm.addElement(selected[i]);
			target.validate();
            if(!removingElements)
            {
    			propagateUpForSelectedValue();
    	        if(lovComp.isCoordinatedLOV())
        			propagateDownForSelectedValue();
            }
		}
		
        /**
         * Called by the outer constructor with the description entry that follows this step's
         * entry.
         */
        public void setDescriptionProperty(Object property) 
        {
            descriptionProperty = property;
        }

        /**
         * The name under which performAction fires the description: a property name or a query
         * clause's entry name, and null otherwise.
         */
        public String getDescriptionProperty() 
        {
            if (descriptionProperty == null)
                return null;
            
            if (descriptionProperty instanceof IMANProperty)
                return ((IMANProperty)descriptionProperty).getPropertyName();
			
            if (descriptionProperty instanceof IMANQueryClause)
                return ((IMANQueryClause)descriptionProperty).getUserEntryNameDisplay();
				
            return null;
        }
        
        /**
         * The name under which performAction fires the selected values; null for an entry that is
         * neither type.
         */
        private String getProperty()
        {
            if (getDependentProperty() instanceof IMANProperty)
                return ((IMANProperty)getDependentProperty()).getPropertyName();
			
            if (getDependentProperty() instanceof IMANQueryClause)
                return ((IMANQueryClause)getDependentProperty()).getUserEntryNameDisplay();
				
            return null;
        }
        
        /**
         * The component that fireInputEvent is told about; null for an entry that is neither type.
         */
        private IMANComponent getIMANComponent()
        {
            if (getDependentProperty() instanceof IMANProperty)
                return ((IMANProperty)getDependentProperty()).getIMANComponent();
			
            if (getDependentProperty() instanceof IMANQueryClause)
                return ((IMANQueryClause)getDependentProperty()).getIMANComponent();
				
            return null;
        }
        
        /**
         * Gives the step title and the description suffix in toString: a property's display name,
         * otherwise the object's toString.
         */
        private String dependentObjectDisplayString(Object depObject)
        {
            if (depObject instanceof IMANProperty)
                return ((IMANProperty)depObject).getPropertyDisplayName();
            return depObject.toString();
        }
        /**
         * Perform any data loading required
         */
        public void loadingData() throws Exception
        {
            // The first step loads once, guarded by bLoaded; later steps reload only when the
            // previous step's selected value differs from the one used last time. Example: the
            // parent still shows Steel, so it returns at once; the parent now shows Aluminium, so
            // it searches this property filtered by the parent's property, info and value. If the
            // previous step is an array step, its value is the first entry of its selected list.
            PropertyIStepPanel prevStep = (PropertyIStepPanel)previousStep();
            Object parentProperty = null;
			
            if (Debug.isOn("lov"))
                Debug.println("loadingData(): " + toString());
            if (prevStep != null)
            {
                if (previousStepSelection != null && 
                    Utilities.isEqual(previousStepSelection.getValue(), prevStep.getSelectedValue()))
                {	//No change
                    // Skipping keeps the user's choices in this step when the parent selection is
                    // unchanged.
                    return;
                }
                previousStepSelection = prevStep.getSelectedLOVObject();
                parentProperty = prevStep.getDependentProperty();
            }
            else if (prevStep == null && bLoaded)
				return;
            
            // For the first step the parent property and selection stay null, so the search is
            // unfiltered.
            getDependentPropertyValues(parentProperty, previousStepSelection, null);
            // Cleared so the next propagation treats whatever gets selected as a new choice and
            // refills the neighbours.
            previousSelection = null;
            bLoaded = true;
			
            if (Debug.isOn("lov"))
                Debug.println("loadingData(): done: " + toString());
        } // loadingData
        /**
         * Searches the values of this step and reloads the list when they changed.
         */
        public void getDependentPropertyValues(Object parentProperty, LOVValueObject parentSO, Object findingObj)
        {
            // Reloads when a search text was given, when the search returned null, or when
            // resultsChanged finds an owning list not in previousResults. Null results clear the
            // list, because getLOVValueObjects then yields null. Results whose owning lists all
            // appeared before leave the list alone even if their values differ. On an exception
            // the message is shown and the list stays as it was.
            Object results[] = null;
            try 
            {
                ListOfValuesInfo parentInfo = null;
                Object parentValue = null;
                if (parentSO != null)
                {
                    parentInfo = parentSO.getInfo();
                    parentValue = parentSO.getValue();
                }
                
                if (Debug.isOn("lov"))
                    Debug.println("getDependentPropertyValues(): parentValue= " +
                                  (parentValue != null ? parentValue.toString() : "null") +
                                  " searchedValue=" +
                                  (findingObj != null ? findingObj.toString() : "null"));
                results = lovComp.searchFlatList(parentInfo, parentProperty, parentValue, getDependentProperty(), findingObj);
                
                boolean update = findingObj != null || results == null;
                if (!update)
                    update = resultsChanged((ListOfValuesInfo[])results);
                
                if (Debug.isOn("lov"))
                    Debug.println("getDependentPropertyValues(): reload= " +
                                  (update ? "true" : "false")+
                                  " results=" + 
                                  (results != null ? Integer.toString(results.length) : "null"));
                
                if (update)
                {
                    updateList(getLOVValueObjects((ListOfValuesInfo[])results), null);
                    // previousResults only advances when the list was actually reloaded.
                    previousResults = (ListOfValuesInfo[])results;
                }
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
        }
        
        public void performAction(StepPanelManager wizard)
        {
            // Fires all selected values as a list, which may be empty; the description fired after
            // it comes from the first selected entry only.
            lovComp.fireInputEvent(null, getIMANComponent(), getProperty(), getSelectedValues());

            String descProp = getDescriptionProperty();
            if (descProp != null)
            {	// add description
                lovComp.fireInputEvent(null, getIMANComponent(), descProp, getSelectedDescription());
            }
        }
		
	    // Section to support the InterfaceFinding interface
	    public FindingList finding(String text)
	    {
			// Empty or null text returns null. Otherwise a server search is launched first when
			// getSearchValueObject builds a search object, and then the rows currently in the list
			// are matched against the text.
			if(text == null || text.length() == 0)
				return null;
			
	        // With nothing highlighted, a row is built from the property's stored data so that the
	        // result can point at the current value; if building it fails, selObj stays null.
	        Object selObj = availableValuesList.getSelectedValue();  //get current selection
	        
	        if(selObj == null && getDependentProperty() instanceof IMANProperty)
			{
				try
				{
					selObj = new LOVValueObject(lovComp.getListOfValues(), ((IMANProperty)getDependentProperty()).getPropertyData(), null);
				}
				catch(Exception ex)
				{
					//do nothing
				}
			}

			// Do the search here
			Object findingObject = IMANComponentListOfValues.getSearchValueObject(getDependentProperty(), text);
			if (findingObject != null)
			{
			    // updateList applies its changes through invokeLater, so when finding runs on the
			    // event thread the loop below still scans the rows from before this search.
			    launchSearch(findingObject);
			}
	        
			FindingList list = new FindingList();
	        DefaultListModel dlm = (DefaultListModel)availableValuesList.getModel();	
			DefaultListCellRenderer dlcr = (DefaultListCellRenderer)availableValuesList.getCellRenderer();
			WildcardStringMatcher wcMatchText = new WildcardStringMatcher(text);
			int currIndex = -1;
	        
	        if (Debug.isOn("lov"))
	            Debug.println("finding(): selObj=" + (selObj != null ? selObj.toString() : "null"));
	          
			int size = dlm.getSize();
			if(size > 0)
			  for(int i = 0; i < size; i++)
			  {
				Object o = dlm.get(i);
				// Each row is rendered with the list's renderer so the match runs on the displayed
				// text, including any / description suffix. The casts assume the default renderer
				// and a JLabel component.
				String renderedText = ((JLabel)dlcr.getListCellRendererComponent(availableValuesList, o, i, false, false)).getText();  //get the rendered text
				if(renderedText != null)
				  if(wcMatchText.match(renderedText))
				  {
					list.addElement(o);  //found match
		           	// Records the first match equal to selObj by value string; the index counts
		           	// positions in the FindingList, not in the list model.
		           	if (currIndex == -1 && selObj != null && o.equals(selObj))
		               	currIndex = list.size()-1;
				  }
			  }
	        
	        if (Debug.isOn("lov"))
	            Debug.println("finding(): current=" + Integer.toString(currIndex));
			if (currIndex >= 0)
	       	    list.setCurrentIndex(currIndex);
					
			return list;
	    }

	    /**
	     * Launches the search from the previous step panel.
	     * @param findingObject Object
	     */
	    protected void launchSearch(Object findingObject)
	    {
	        try
	        {
	            // The parent's current selection is stored before the search, so a later
	            // loadingData with the same parent value returns early and keeps the search
	            // results. The search itself passes no parent and is therefore not filtered by the
	            // parent step.
	            PropertyIStepPanel previousStep = (PropertyIStepPanel)previousStep();
	            if (previousStep != null)
	                previousStepSelection = previousStep.getSelectedLOVObject();
	            
	            if (Debug.isOn("lov"))
	                Debug.println("launchSearch(): previous value= " +
	                              (previousStepSelection != null ? previousStepSelection.getValue().toString() : "null") +
	                              " findingObject=" +
	                              findingObject.toString());
	            
	            getDependentPropertyValues(null, null, findingObject);

	            if (Debug.isOn("lov"))
	                Debug.println("launchSearch(): done: ");
	        }
	        catch (Exception e)
	        {
	            MessageBox.post(e);
	        }
	    }
		
	    protected void updateList(Object[] nv, Object selectThis)
	    {
	        // All model changes run later on the event thread using the captured nv; a null nv
	        // leaves the available list empty.
	        SwingUtilities.invokeLater(new Runnable()
	        {
	            public void run() 
	            {
	                DefaultListModel listModel = (DefaultListModel)availableValuesList.getModel();
	                Object selObj = availableValuesList.getSelectedValue();
	                
	                if (listModel != null)
	                {	//remove all items from list
	                    // Set around the clear so that add and remove, if triggered meanwhile, do
	                    // not propagate.
	                    removingElements = true;
	                    listModel.removeAllElements();
	                    removingElements = false;
	                }
	                
	                if (Debug.isOn("lov"))
	                    Debug.println("updateList(): currentStep=" + ArrayPropertyStepPanel.this.toString());
	                
	                if (nv != null)
	                {
						// Mutates the passed rows so that they show descriptions exactly when this
						// step has a description property.
						for (int i = 0; i < nv.length; i++)
							if(nv[i] instanceof LOVValueObject) //set show desc flag.
								((LOVValueObject)nv[i]).bShowDesc = ((descriptionProperty != null) ? true : false);
						Utilities.addElements(availableValuesList, nv, false, false);
						
	                    if (selObj == null && selectThis == null &&			//make sure we display old selection
						    getDependentProperty() instanceof IMANProperty)
	                    {
                            try
                            {
                                selObj = new LOVValueObject(lovComp.getListOfValues(), ((IMANProperty)getDependentProperty()).getPropertyData(), null);
                            }
                            catch(Exception ex)
                            {
                                //do nothing
                            }
	                    }
	                    
	                    // Since arrayProperty is always true in this class, this block is skipped
	                    // and selectThis has no effect here; the selected-values list is never
	                    // touched by a reload.
	                    if (availableValuesList.getModel().getSize() > 0 && !arrayProperty)
	                    {	//select the current object
			                if (selectThis != null) 
								availableValuesList.setSelectedValue(selectThis,true);	// Set selection
			                else if (selObj != null)
			                	availableValuesList.setSelectedValue(selObj,true);
			                
		                    if (Debug.isOn("lov"))
		                        Debug.println("updateList(): selectThis=" +
		                                      (selectThis != null ? selectThis.toString() : "null") +
		                                      " selObj=" +
		                                      (selObj != null ? selObj.toString() : "null"));
	                    
	                        selObj = availableValuesList.getSelectedValue();
	                        if (selObj == null)
		                       	availableValuesList.setSelectedIndex(0);			//if still null select first item
	                    }
	                    
	                    if (Debug.isOn("lov"))
	                        Debug.println("updateList(): selected=" +
	                                      (selObj != null ? selObj.toString() : "null"));
	                }
	            }
	        });
	    }
        
        
        /**
         * Reloads the previous step with the parent values of the current selection.
         */
        private void propagateUpForSelectedValue()
        {
            // Refills the previous step with the list this step's first selected entry belongs to.
            // Nothing happens for the first step or when this step lies after the step currently
            // shown. Reloads of later steps triggered from an earlier step therefore do not push
            // back upward.
            PropertyIStepPanel previousStep = (PropertyIStepPanel)previousStep();
            if (previousStep == null)
                return;
            if(stepIndex > InterDependentLOVPanel.this.getSelectedIndex())
                return;
            previousStepSelection = previousStep.getSelectedLOVObject();
            Object parentDepObj = previousStep.getDependentProperty();
            
            LOVValueObject currentSO = getSelectedLOVObject();
            if (Debug.isOn("lov"))
                Debug.println("propagateUpForSelectedValue(): step=" +
                              toString() + 
                              " currentSelection=" + 
                              (currentSO != null ? currentSO.toString() : "null"));
            
            // With nothing selected there is no info to look up; the null is recorded and the
            // parent is left alone.
            if (currentSO == null)
            {	//never loaded or current property selected.
                previousSelection = currentSO;
                return;
            }
            
            ListOfValuesInfo previousInfo = (previousSelection == null ? null : previousSelection.getInfo());
            ListOfValuesInfo currentInfo = (currentSO == null ? null : currentSO.getInfo());		    									
            
            if (Debug.isOn("lov"))
                Debug.println("propagateUpForSelectedValue(): previousInfo=" + 
                              (previousInfo != null ? previousInfo.toString() : "null") +
                              " currentInfo=" +
                              (currentInfo != null ? currentInfo.toString() : "null"));
            
            // The parent is refilled when it has no selection, when this step has no recorded
            // selection, or when the current entry comes from a different info than the recorded
            // one. Example: the recorded entry came from info X and the new one from Y, so it
            // looks up the parents of Y; if both came from X, nothing happens.
            if (previousStepSelection == null || previousInfo == null || 
                (previousInfo != null && currentInfo != null && !Utilities.isEqual(previousInfo, currentInfo)))
            {
                try 
                {	//not found or changed go to find parent.
                    if (Debug.isOn("lov"))
                        Debug.println("propagateUpForSelectedValue(): previousStepSelection=" +
                                      (previousStepSelection != null ? previousStepSelection.toString() : "null"));
                    
                    // Recorded before the lookup, so a failing lookup still counts this selection
                    // as handled.
                    previousSelection = currentSO;
                    // From its use here, the first element is the parent info and the second the
                    // parent value to highlight, which may be null.
                    Object[] parents = lovComp.getParentFlatList(parentDepObj, currentInfo);
                    if (Debug.isOn("lov"))
                        Debug.println("propagateUpForSelectedValue(): parents=" +
                                      (parents != null ? "found" : "null"));
                    if (parents != null)
                    {	//found some parents set the list
                        ListOfValuesInfo list[] = new ListOfValuesInfo[1];
                        list[0] = (ListOfValuesInfo)parents[0];
                        boolean needUpdate = true;
                        // Without an earlier selection, the parent is reloaded only if
                        // resultsChanged reports the owning list as new; after an info change it
                        // is always reloaded.
                        if (previousInfo == null)
		                	needUpdate = resultsChanged(list);
                        
                        if (Debug.isOn("lov"))
                            Debug.println("propagateUpForSelectedValue(): reload= " +
                                          (needUpdate ? "true" : "false"));
                        if (needUpdate)
                        {	//update list.
                            LOVValueObject[] parentSO = getLOVValueObjects(list);
                            LOVValueObject parentValue = null;
                            if (parents[1] != null)				//set selected
                                parentValue = new LOVValueObject(list[0], parents[1], null);
                            // The parent highlights parentValue when given. setPreviousResults
                            // then lets its next resultsChanged compare against this list.
                            previousStep.updateList(parentSO, parentValue);
							previousStep.setPreviousResults(list);
                        }
                        if (Debug.isOn("lov"))
                            Debug.println("propagateUpForSelectedValue(): done");
                    }
                }
                catch (Exception e)
                {
                    MessageBox.post(e);
                }
            }
        }

        /**
         * Reloads the next step with the child values of the current selection.
         */
        private void propagateDownForSelectedValue()
        {
            // Refills the next step with the children of this step's first selected entry. This
            // happens when the next step has nothing selected, when this step has no recorded
            // selection, or when the value differs from the recorded one. When
            // propagateUpForSelectedValue has just taken its reload branch, it has already stored
            // the current entry, so the value test sees no change and only an empty next step
            // triggers a reload.
            PropertyIStepPanel nextStep = (PropertyIStepPanel)nextStep();
            if (nextStep == null)
                return;
            
            LOVValueObject prevSelection = nextStep.getSelectedLOVObject();
            LOVValueObject currentSO = getSelectedLOVObject();
            if (Debug.isOn("lov"))
                Debug.println("propagateDownForSelectedValue: step=" +
                              toString() + 
                              " currentSelection=" + 
                              (currentSO != null ? currentSO.toString() : "null"));
            // With nothing selected there are no children to look up; the null is recorded and the
            // next step is left alone.
            if (currentSO == null)
            {	//never loaded or current property selected.
                previousSelection = currentSO;
                return;
            }
            
            Object o = (previousSelection == null ? null : previousSelection.getValue());
            Object newObj = (currentSO == null ? null : currentSO.getValue());		    									
            
            if ((prevSelection == null && currentSO != null) ||
                previousSelection == null || (o != null && newObj != null &&
                                   !Utilities.isEqual(o, newObj)))
            {	//update list.
                try 
                {	//not found or changed go to find children.
                    if (Debug.isOn("lov"))
                        Debug.println("propagateDownForSelectedValue(): geting child list");
                    
                    // Recorded before the lookup so the next comparison starts from this value
                    // even if the lookup fails.
                    previousSelection = currentSO;
                    ListOfValuesInfo currentInfo = currentSO.getInfo();
                    // Example: the recorded value Steel and the new value Aluminium ask for the
                    // next property's values under Aluminium in the current entry's info.
                    ListOfValuesInfo currList[] = lovComp.getCoordinatedFlatList(currentInfo, getDependentProperty(), newObj, nextStep.getDependentProperty());
                    if (Debug.isOn("lov"))
                        Debug.println("propagateDownForSelectedValue(): children=" +
                                      (currList != null ? "found" : "null"));
                    
                    if (currList != null)
                    {	//update the list.
                        // A null child list leaves the next step as it was; otherwise the next
                        // step is filled and its previousResults is set to match.
                        nextStep.updateList(getLOVValueObjects(currList), null);
						nextStep.setPreviousResults(currList);
                    }
                }
                catch (Exception e)
                {
					MessageBox.post(e);
                }
            }        
        }
        
        /**
         * Both are no-ops for array steps, so a clearing chain started by an earlier single-select
         * step stops at an array step.
         */
        public void clearSelections() {}
        public void removeSelectionsFromNextPanel() {}        
		/**
		 * Acts on the available list, not the selected one, so getSelectedValue is unaffected. A
		 * value not yet present replaces the whole list and resets bLoaded, which makes a first
		 * step reload its full list on the next load.
		 */
		public void objectFound(Object value)
		{
			if (value == null || availableValuesList == null)
				return;
		    DefaultListModel listModel = (DefaultListModel)availableValuesList.getModel();
			if (!listModel.contains(value))
			{
				bLoaded = false;
			    listModel.clear();
				listModel.addElement(value);
			}
			availableValuesList.setSelectedValue(value, true);	// Set selection
		}
        /**
         * The first entry in the order the entries were added, regardless of which entry is
         * highlighted; null when the list is empty or that entry is not a row object.
         */
        public LOVValueObject getSelectedLOVObject()
        {
            DefaultListModel listModel = (DefaultListModel)selectedValuesList.getModel();
            if (listModel == null || listModel.isEmpty())
                return null;
            Object o = listModel.firstElement();
            if (o instanceof LOVValueObject)
                return (LOVValueObject)o;
            return null;
        }
        public Object getSelectedValue()
        {
            LOVValueObject selObj = getSelectedLOVObject();
            return selObj != null ? selObj.getValue() : null;
        }

        /**
         * Returns null for an empty selected list, unlike getSelectedValues, which turns that case
         * into an empty list. Non-row entries are skipped.
         */
        public List getSelectedLOVObjects()
        {
            List innerVec = new ArrayList();
            DefaultListModel listModel = (DefaultListModel)selectedValuesList.getModel();
            if (listModel == null || listModel.isEmpty())
                return null;
           	Object[] list = listModel.toArray();
			for(int i = 0; i < list.length; i++)
			{
				if(list[i] instanceof LOVValueObject)
					innerVec.add(list[i]);		
			}
            return innerVec;
        }          
        
        public List getSelectedValues()
        {          	
        	List outerVec = new ArrayList();
           	List innerVec = getSelectedLOVObjects();
           	if(innerVec != null)
           	{
	           	Iterator it = innerVec.iterator();		           	
				while(it.hasNext())
					outerVec.add(((LOVValueObject)it.next()).getValue());
           	}	
            return outerVec;
        }

        public Object getSelectedDescription()
        {
            LOVValueObject selObj = getSelectedLOVObject();
            return selObj != null ? selObj.getDescription() : null;
        }
        public boolean isReady()
        {
            
            if (getDependentProperty() instanceof IMANProperty)
            {
                // Either the constructor flag, set for the default step when bSelectDefault is
                // true, or the property's own required setting makes the step demand entries.
                boolean required = ((IMANProperty)getDependentProperty()).isRequired();
                // This checks for entries in the selected list, not for highlighted rows in it.
                // Steps whose property is not an IMANProperty are always ready.
                if (isRequired || required)
                    return !selectedValuesList.isEmpty();
            }
            return true;
        }
		public String toString() 
        {	//add description
			// Appends / and the description entry's display name when the step carries a
			// description.
			String val = super.toString();
			if (descriptionProperty != null)
			{
				String desc = dependentObjectDisplayString(descriptionProperty);
				val = val + " / " + desc;
			}
            return val;
        }
        
        
        /*
         * run through the results and determine if any owning LOV
         * is not among the previous results.
         */
        private boolean resultsChanged(ListOfValuesInfo objs[])
        {
            // Reports a change whenever no previous results exist, objs is null, or objs is longer
            // than previousResults. Otherwise every new info's owning list must appear among the
            // previous owners. Order, counts and values are ignored. Example: previous owners [L1,
            // L2] and new [L2] or [L1, L1] give false; new [L3] gives true.
            boolean changed = true;
            if (previousResults != null && objs != null && previousResults.length >= objs.length)
            {	//is there a failure?
                changed = false;
                for (int i = 0; i < objs.length; i++)
                {
                    IMANComponentListOfValues value = objs[i].askOwningLOV();
                    // An info without an owning list always counts as a change.
                    if (value == null)
                    {
                        changed = true;
                        break;
                    }                
                    int j = 0;
                    for (j = 0; j < previousResults.length; j++)
                    {
                        if (value.equals(previousResults[j].askOwningLOV()))
                            break;
                    }
                    if (j >= previousResults.length)
                    {
                        changed = true;
                        break;
                    }
                }
            }
            return changed;
        }
        public Object getDependentProperty()
        {
            return dependentProperty;
        }
        
        public void setDependentProperty(Object property)
        {
            dependentProperty = property;
        }
        
        public ListOfValuesInfo[] getPreviousResults()
        {
            return previousResults;
        }
        
        public void setPreviousResults(ListOfValuesInfo[] results)
        {
            previousResults = results;
        }
        
        /**
         * The selected-values list's model, which the outer constructor hooks for the
         * selectionChanged callback.
         */
        public ListSelectionModel getSelectionModel()
        {
            return selectedValuesList.getSelectionModel();
        }        
    }	// end ArrayPropertyStepPanel class
    
    /** A wizard step panel that handles the property
     */
    protected class PropertyStepPanel extends PropertyIStepPanel
    {
        protected IMANComponentListOfValues lovComp = null;
        protected Object dependentProperty;
        protected Object descriptionProperty = null;
        /**
         * Single-select for non-array properties; its highlighted row is this step's selection.
         */
        protected iList valueList;
        protected LOVValueObject previousStepSelection = null;
        protected LOVValueObject previousSelection = null;
        
        /**
         * True only while the list is being emptied or deselected internally; the selection
         * listener ignores changes then.
         */
        private boolean removingElements = false;  //changes when removing elements from list
		protected ListOfValuesInfo[] previousResults = null;
        protected int stepIndex = -1;
        protected boolean isRequired = false;
        /**
         * Set to true only for an array IMANProperty. Such a list keeps its default selection mode
         * and gets no automatic highlight after reloads.
         */
        protected boolean arrayProperty = false;
        /**
         * False from a call to updateList until its deferred work finishes, and during
         * loadingData's fallback selection. While it is false, selection changes do not clear the
         * later steps.
         */
        protected boolean stepLoaded = false;            

        public PropertyStepPanel(final IMANComponentListOfValues lovComp,
                                 Object property,
    							 int stepIdx,
								 boolean required)
        {
            super(new VerticalLayout());
            this.lovComp = lovComp;
            dependentProperty = property;
			stepIndex = stepIdx;
			isRequired = required;
            
            String displayName = dependentObjectDisplayString(property);
            
            Registry registry = Registry.getRegistry(this);
            
            setTitle(displayName);
            setInfo(registry.getString("selectValue") + " " + displayName + ".");
            setToolTip(registry.getString("selectValue") + " " + displayName + ".");
            valueList = new iList();
            if (dependentProperty instanceof IMANProperty)
            {
                if (!((IMANProperty)dependentProperty).getDescriptor().isArray())
					valueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                else
                    arrayProperty = true;
            }
            add("unbound", new JScrollPane(valueList));
            add("bottom.nobind.left.center", new FindingPanel(this, lovComp.getIMANSession(), true));
            valueList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                // On a user change this clears the later steps' selections first, then refills the
                // parent, and for coordinated lists refills the next step. Changes caused by
                // emptying or deselecting the list are skipped entirely.
                public void valueChanged(ListSelectionEvent e)
                {
                    if (!removingElements)
                    {	//make sure we do not get called from updateList on reload
                        if(stepLoaded)
                            removeSelectionsFromNextPanel();
                        propagateUpForSelectedValue();
			            if(lovComp.isCoordinatedLOV())
	                        propagateDownForSelectedValue();
					}
                }
            });
        }

        public void setDescriptionProperty(Object property) 
        {
            descriptionProperty = property;
        }

        public String getDescriptionProperty() 
        {
            if (descriptionProperty == null)
            	return null;
            
            if (descriptionProperty instanceof IMANProperty)
            	return ((IMANProperty)descriptionProperty).getPropertyName();
            	
            if (descriptionProperty instanceof IMANQueryClause)
                return ((IMANQueryClause)descriptionProperty).getUserEntryNameDisplay();
				
            return null;
        }
        
        private String getProperty()
        {
            if (getDependentProperty() instanceof IMANProperty)
                return ((IMANProperty)getDependentProperty()).getPropertyName();
			
            if (getDependentProperty() instanceof IMANQueryClause)
                return ((IMANQueryClause)getDependentProperty()).getUserEntryNameDisplay();
				
            return null;
        }
        
        private IMANComponent getIMANComponent()
        {
            if (getDependentProperty() instanceof IMANProperty)
                return ((IMANProperty)getDependentProperty()).getIMANComponent();
			
            if (getDependentProperty() instanceof IMANQueryClause)
                return ((IMANQueryClause)getDependentProperty()).getIMANComponent();
				
            return null;
        }
        
        private String dependentObjectDisplayString(Object depObject)
        {
            if (depObject instanceof IMANProperty)
                return ((IMANProperty)depObject).getPropertyDisplayName();
            return depObject.toString();
        }
        /**
         * Perform any data loading required
         */
        public void loadingData() throws Exception
        {
            PropertyIStepPanel prevStep = (PropertyIStepPanel)previousStep();
            Object parentProperty = null;
			
            if (Debug.isOn("lov"))
                Debug.println("loadingData(): " + toString());
            if (prevStep != null)
            {
                if (previousStepSelection != null && 
                    Utilities.isEqual(previousStepSelection.getValue(), prevStep.getSelectedValue()))
                {	//No change
                    // The parent is unchanged but nothing is highlighted, for example after an
                    // earlier step cleared this one, so the first row is picked. stepLoaded is
                    // held false so this automatic pick does not clear the later steps.
                    if (valueList.getSelectedValue() == null)
                    {
	                    stepLoaded = false;
                        valueList.setSelectedIndex(0);
	                    stepLoaded = true;
                    }
                    
                    return;
                }
                // Remembers which parent selection this load used, for the comparison on the next
                // visit.
                previousStepSelection = prevStep.getSelectedLOVObject();
                parentProperty = prevStep.getDependentProperty();
            }
            else if (prevStep == null && bLoaded)
				return;
            
            // Same rules as the array step: a first step searches unfiltered, and a later step
            // searches under the parent's property, info and value.
            getDependentPropertyValues(parentProperty, previousStepSelection, null);
            previousSelection = null;
            bLoaded = true;
			
            if (Debug.isOn("lov"))
                Debug.println("loadingData(): done: " + toString());
        } // loadingData
        /**
         * Searches the values of this step and reloads the list when they changed.
         */
        public void getDependentPropertyValues(Object parentProperty, LOVValueObject parentSO, Object findingObj)
        {
            Object results[] = null;
            try 
            {
                ListOfValuesInfo parentInfo = null;
                Object parentValue = null;
                if (parentSO != null)
                {
                    parentInfo = parentSO.getInfo();
                    parentValue = parentSO.getValue();
                }
                
                if (Debug.isOn("lov"))
                    Debug.println("getDependentPropertyValues(): parentValue= " +
                                  (parentValue != null ? parentValue.toString() : "null") +
                                  " searchedValue=" +
                                  (findingObj != null ? findingObj.toString() : "null"));
                // Unlike the array step, this reads the field directly instead of calling
                // getDependentProperty.
                results = lovComp.searchFlatList(parentInfo, parentProperty, parentValue, dependentProperty, findingObj);
                
                // A search text always forces a reload, and null results clear the list; otherwise
                // resultsChanged decides.
                boolean update = findingObj != null || results == null;
                if (!update)
                    update = resultsChanged((ListOfValuesInfo[])results);
                
                if (Debug.isOn("lov"))
                    Debug.println("getDependentPropertyValues(): reload= " +
                                  (update ? "true" : "false")+
                                  " results=" + 
                                  (results != null ? Integer.toString(results.length) : "null"));
                
                if (update)
                {
                    updateList(getLOVValueObjects((ListOfValuesInfo[])results), null);
                    previousResults = (ListOfValuesInfo[])results;
                }
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
        }
        
        public void performAction(StepPanelManager wizard)
        {
            // getSelectedValues gives all highlighted values, which for a single-select list is at
            // most one, or none.
            lovComp.fireInputEvent(null, getIMANComponent(), getProperty(), getSelectedValues());

            String descProp = getDescriptionProperty();
            if (descProp != null)
            {	// add description
                lovComp.fireInputEvent(null, getIMANComponent(), descProp, getSelectedDescription());
            }
        }
		
	    // Section to support the InterfaceFinding interface
	    public FindingList finding(String text)
	    {
			if(text == null || text.length() == 0)
				return null;
			
	        // Matching in the loop below uses LOVValueObject.equals, so the current index lands on
	        // the first matching row with the same value text.
	        Object selObj = valueList.getSelectedValue();  //get current selection
	        
	        if(selObj == null && getDependentProperty() instanceof IMANProperty)
			{
				try
				{
					selObj = new LOVValueObject(lovComp.getListOfValues(), ((IMANProperty)getDependentProperty()).getPropertyData(), null);
				}
				catch(Exception ex)
				{
					//do nothing
				}
			}

			// Do the search here
			Object findingObject = IMANComponentListOfValues.getSearchValueObject(getDependentProperty(), text);
			if (findingObject != null)
			{
            	// The reload happens later on the event thread, so the rows matched below are the
            	// ones shown before this search.
            	launchSearch(findingObject);
			}
	        
			FindingList list = new FindingList();
	        DefaultListModel dlm = (DefaultListModel)valueList.getModel();	
			DefaultListCellRenderer dlcr = (DefaultListCellRenderer)valueList.getCellRenderer();
			WildcardStringMatcher wcMatchText = new WildcardStringMatcher(text);
			int currIndex = -1;
	        
	        if (Debug.isOn("lov"))
	            Debug.println("finding(): selObj=" + (selObj != null ? selObj.toString() : "null"));
	          
			int size = dlm.getSize();
			if(size > 0)
			  for(int i = 0; i < size; i++)
			  {
				Object o = dlm.get(i);
				// Matching uses the displayed text, so a description suffix can make a row match
				// or not match.
				String renderedText = ((JLabel)dlcr.getListCellRendererComponent(valueList, o, i, false, false)).getText();  //get the rendered text
				if(renderedText != null)
				  if(wcMatchText.match(renderedText))
				  {
					list.addElement(o);  //found match
		           	if (currIndex == -1 && selObj != null && o.equals(selObj))
		               	currIndex = list.size()-1;
				  }
			  }
	        
	        if (Debug.isOn("lov"))
	            Debug.println("finding(): current=" + Integer.toString(currIndex));
			if (currIndex >= 0)
	       	    list.setCurrentIndex(currIndex);
					
			return list;
	    }

	    /**
	     * Launches the search from the previous step panel.
	     * @param findingObject Object
	     */	         
	    protected void launchSearch(Object findingObject)
	    {
	        try
	        {
	            // Storing the parent's selection keeps a later loadingData from overwriting the
	            // search results while the parent is unchanged.
	            PropertyIStepPanel previousStep = (PropertyIStepPanel)previousStep();
	            if (previousStep != null)
	                previousStepSelection = previousStep.getSelectedLOVObject();
	            
	            if (Debug.isOn("lov"))
	                Debug.println("launchSearch(): previous value= " +
	                              (previousStepSelection != null ? previousStepSelection.getValue().toString() : "null") +
	                              " findingObject=" +
	                              findingObject.toString());
	            
	            getDependentPropertyValues(null, null, findingObject);
	            
	            if (Debug.isOn("lov"))
	                Debug.println("launchSearch(): done: ");
	        }
	        catch (Exception e)
	        {
	            MessageBox.post(e);
	        }
	    }
		
	    protected void updateList(Object[] nv, Object selectThis)
	    {
	        // Cleared before the deferred run, so selection changes caused by the reload leave
	        // later steps' selections intact.
	        stepLoaded = false;
	        SwingUtilities.invokeLater(new Runnable()
	        {
	            public void run() 
	            {
	                DefaultListModel listModel = (DefaultListModel)valueList.getModel();
	                // Read before clearing, so that the prior choice can be highlighted again if
	                // an equal row comes back.
	                Object selObj = valueList.getSelectedValue();
	                
	                if (listModel != null)
	                {	//remove all items from list
	                    // Without the flag, emptying the list would fire the selection listener
	                    // and propagate an empty selection to both neighbours.
	                    removingElements = true;
	                    listModel.removeAllElements();
	                    removingElements = false;
	                }
	                
	                if (Debug.isOn("lov"))
	                    Debug.println("updateList(): currentStep=" + PropertyStepPanel.this.toString());
	                
	                if (nv != null)
	                {
                        for (int i = 0; i < nv.length; i++)
                            if(nv[i] instanceof LOVValueObject) //set show desc flag.
                                ((LOVValueObject)nv[i]).bShowDesc = ((descriptionProperty != null) ? true : false);
	                	Utilities.addElements(valueList, nv, false, false);
						
	                    // With nothing highlighted and no row requested, the property's stored
	                    // data is turned into a row so the current value is shown again.
	                    if (selObj == null && selectThis == null &&			//make sure we display old selection
						    getDependentProperty() instanceof IMANProperty)
	                    {
                            try
                            {
                                selObj = new LOVValueObject(lovComp.getListOfValues(), ((IMANProperty)getDependentProperty()).getPropertyData(), null);
                            }
                            catch(Exception ex)
                            {
                                //do nothing
                            }
	                    }
	                    
	                    // The highlight falls back from selectThis, to the prior or stored value,
	                    // to the first row. Example: the old highlight M6 comes back in the new
	                    // rows and is highlighted again by value string; if it is absent, the
	                    // first row is highlighted. Array properties skip this.
	                    if (valueList.getModel().getSize() > 0 && !arrayProperty)
	                    {	//select the current object
			                if (selectThis != null) 
								valueList.setSelectedValue(selectThis,true);	// Set selection
			                else if (selObj != null)
			                	valueList.setSelectedValue(selObj,true);
			                
		                    if (Debug.isOn("lov"))
		                        Debug.println("updateList(): selectThis=" +
		                                      (selectThis != null ? selectThis.toString() : "null") +
		                                      " selObj=" +
		                                      (selObj != null ? selObj.toString() : "null"));
	                    
	                        selObj = valueList.getSelectedValue();
	                        if (selObj == null)
		                       	valueList.setSelectedIndex(0);			//if still null select first item
	                    }
	                    
	                    if (Debug.isOn("lov"))
	                        Debug.println("updateList(): selected=" +
	                                      (selObj != null ? selObj.toString() : "null"));
	                }
	                // Marks the step loaded only after the deferred reload has applied its
	                // highlight.
	                if (!stepLoaded) //mark as loaded
	                    stepLoaded = true;
	            }
	        });
	    }
        /**
         * Reloads the previous step with the parent values of the current selection.
         */
        private void propagateUpForSelectedValue()
        {
            // The same up-propagation as in the array step, but with this step's highlighted row
            // as the current selection.
            PropertyIStepPanel previousStep = (PropertyIStepPanel)previousStep();
            if (previousStep == null)
                return;
            // A step after the one on screen is being refilled by an earlier step, and its
            // automatic highlight must not push back upward.
            if(stepIndex > InterDependentLOVPanel.this.getSelectedIndex())
                return;
            previousStepSelection = previousStep.getSelectedLOVObject();
            Object parentDepObj = previousStep.getDependentProperty();
            
            LOVValueObject currentSO = getSelectedLOVObject();
            if (Debug.isOn("lov"))
                Debug.println("propagateUpForSelectedValue(): step=" +
                              toString() + 
                              " currentSelection=" + 
                              (currentSO != null ? currentSO.toString() : "null"));
            
            if (currentSO == null)
            {	//never loaded or current property selected.
                previousSelection = currentSO;
                return;
            }
            
            ListOfValuesInfo previousInfo = (previousSelection == null ? null : previousSelection.getInfo());
            ListOfValuesInfo currentInfo = (currentSO == null ? null : currentSO.getInfo());		    									
            
            if (Debug.isOn("lov"))
                Debug.println("propagateUpForSelectedValue(): previousInfo=" + 
                              (previousInfo != null ? previousInfo.toString() : "null") +
                              " currentInfo=" +
                              (currentInfo != null ? currentInfo.toString() : "null"));
            
            // Refills the parent when the parent has no selection, no earlier selection is
            // recorded here, or the highlighted row's info differs from the recorded one.
            if (previousStepSelection == null || previousInfo == null || 
                (previousInfo != null && currentInfo != null && !Utilities.isEqual(previousInfo, currentInfo)))
            {
                try 
                {	//not found or changed go to find parent.
                    if (Debug.isOn("lov"))
                        Debug.println("propagateUpForSelectedValue(): previousStepSelection=" +
                                      (previousStepSelection != null ? previousStepSelection.toString() : "null"));
                    
                    previousSelection = currentSO;
                    // From its use here, the first element is the parent info and the second the
                    // parent value to highlight.
                    Object[] parents = lovComp.getParentFlatList(parentDepObj, currentInfo);
                    if (Debug.isOn("lov"))
                        Debug.println("propagateUpForSelectedValue(): parents=" +
                                      (parents != null ? "found" : "null"));
                    if (parents != null)
                    {	//found some parents set the list
                        ListOfValuesInfo list[] = new ListOfValuesInfo[1];
                        list[0] = (ListOfValuesInfo)parents[0];
                        boolean needUpdate = true;
                        if (previousInfo == null)
		                	needUpdate = resultsChanged(list);
                        
                        if (Debug.isOn("lov"))
                            Debug.println("propagateUpForSelectedValue(): reload= " +
                                          (needUpdate ? "true" : "false"));
                        if (needUpdate)
                        {	//update list.
                            LOVValueObject[] parentSO = getLOVValueObjects(list);
                            LOVValueObject parentValue = null;
                            if (parents[1] != null)				//set selected
                                parentValue = new LOVValueObject(list[0], parents[1], null);
                            // The parent's own selection listener then reacts to the highlight,
                            // unless its updateList guard or stepIndex check stops it.
                            previousStep.updateList(parentSO, parentValue);
							previousStep.setPreviousResults(list);
                        }
                        if (Debug.isOn("lov"))
                            Debug.println("propagateUpForSelectedValue(): done");
                    }
                }
                catch (Exception e)
                {
                    MessageBox.post(e);
                }
            }
        }

        /**
         * Reloads the next step with the child values of the current selection.
         */
        private void propagateDownForSelectedValue()
        {
            // Same rules as the array step; here the highlighted row's value is compared with the
            // recorded one.
            PropertyIStepPanel nextStep = (PropertyIStepPanel)nextStep();
            if (nextStep == null)
                return;
            
            LOVValueObject prevSelection = nextStep.getSelectedLOVObject();
            LOVValueObject currentSO = getSelectedLOVObject();
            if (Debug.isOn("lov"))
                Debug.println("propagateDownForSelectedValue: step=" +
                              toString() + 
                              " currentSelection=" + 
                              (currentSO != null ? currentSO.toString() : "null"));
            if (currentSO == null)
            {	//never loaded or current property selected.
                previousSelection = currentSO;
                return;
            }
            
            Object o = (previousSelection == null ? null : previousSelection.getValue());
            Object newObj = (currentSO == null ? null : currentSO.getValue());		    									
            
            // An empty next step is always refilled; otherwise only a changed value triggers the
            // child lookup.
            if ((prevSelection == null && currentSO != null) ||
                previousSelection == null || (o != null && newObj != null &&
                                   !Utilities.isEqual(o, newObj)))
            {	//update list.
                try 
                {	//not found or changed go to find children.
                    if (Debug.isOn("lov"))
                        Debug.println("propagateDownForSelectedValue(): geting child list");
                    
                    previousSelection = currentSO;
                    ListOfValuesInfo currentInfo = currentSO.getInfo();
                    // Asks for the next property's values under the highlighted value within the
                    // highlighted row's info.
                    ListOfValuesInfo currList[] = lovComp.getCoordinatedFlatList(currentInfo, dependentProperty, newObj, nextStep.getDependentProperty());
                    if (Debug.isOn("lov"))
                        Debug.println("propagateDownForSelectedValue(): children=" +
                                      (currList != null ? "found" : "null"));
                    
                    if (currList != null)
                    {	//update the list.
                        nextStep.updateList(getLOVValueObjects(currList), null);
						nextStep.setPreviousResults(currList);
                    }
                }
                catch (Exception e)
                {
					MessageBox.post(e);
                }
            }        
        }
        
        /**
         * Walks down the chain: it deselects the next step and asks it to do the same for its own
         * next step. The walk ends at the last step or at an array step, whose versions do
         * nothing. Example: with steps A, B and C, a user change in A deselects B and then C.
         */
        public void removeSelectionsFromNextPanel()
        {
            PropertyIStepPanel nextStep = (PropertyIStepPanel)nextStep();
            if (nextStep == null)
                return;
            nextStep.clearSelections();
            nextStep.removeSelectionsFromNextPanel();
        }
        
        public void clearSelections()
        {
            removingElements = true;
            // Deselects all rows. The flag keeps the selection listener from propagating
            // this change.
            valueList.clearSelection();
            removingElements = false;
        }
		public void objectFound(Object value)
		{
			// Null values and a missing list are ignored.
			if (value == null || valueList == null)
				return;
		    DefaultListModel listModel = (DefaultListModel)valueList.getModel();
			// A value absent from the list replaces all rows and resets bLoaded. The highlight
			// that follows fires the selection listener, so the neighbours are refilled from it.
			if (!listModel.contains(value))
			{
				bLoaded = false;
			    listModel.clear();
				listModel.addElement(value);
			}
			valueList.setSelectedValue(value, true);	// Set selection
		}
        /**
         * Returns null when nothing is highlighted or when the highlighted entry is a plain value,
         * such as one placed by objectFound.
         */
        public LOVValueObject getSelectedLOVObject()
        {
            Object o = valueList.getSelectedValue();
            if (o instanceof LOVValueObject)
                return (LOVValueObject)o;
            return null;
        }
        public Object getSelectedValue()
        {
            LOVValueObject selObj = getSelectedLOVObject();
            return selObj != null ? selObj.getValue() : null;
        }

        /**
         * Includes every highlighted row object and skips plain values; always returns a list,
         * possibly empty.
         */
        public List getSelectedLOVObjects()
        {
            List innerVec = new ArrayList();
           	Object[] list = valueList.getSelectedValues();
			for(int i = 0; i < list.length; i++)
			{
				if(list[i] instanceof LOVValueObject)
					innerVec.add(list[i]);		
			}
            return innerVec;
        }          
        
        /**
         * Never null; empty when nothing usable is highlighted.
         */
        public List getSelectedValues()
        {          	
        	List outerVec = new ArrayList();
           	List innerVec = getSelectedLOVObjects();
           	Iterator it = innerVec.iterator();		           	
				while(it.hasNext())
					outerVec.add(((LOVValueObject)it.next()).getValue());
            return outerVec;
        }

        public Object getSelectedDescription()
        {
            LOVValueObject selObj = getSelectedLOVObject();
            return selObj != null ? selObj.getDescription() : null;
        }
	
		/**
		 * Unlike the array step, readiness depends on a highlighted row, not on a list of moved
		 * entries.
		 */
		public boolean isReady()
		{
            
            if (getDependentProperty() instanceof IMANProperty)
            {
                boolean required = ((IMANProperty)getDependentProperty()).isRequired();
                if (isRequired || required)
                    return !valueList.isSelectionEmpty();
            }
            return true;
		}
        
		public String toString() 
        {	//add description
			// Appends / and the description entry's display name when the step carries a
			// description.
			String val = super.toString();
			if (descriptionProperty != null)
			{
				String desc = dependentObjectDisplayString(descriptionProperty);
				val = val + " / " + desc;
			}
            return val;
        }
        
        
        /*
         * run through the results and determine if any owning LOV
         * is not among the previous results.
         */
        private boolean resultsChanged(ListOfValuesInfo objs[])
        {
            // Same rule as in the array step: changed unless every new info's owning list is among
            // the previous owners and objs is no longer than previousResults.
            boolean changed = true;
            if (previousResults != null && objs != null && previousResults.length >= objs.length)
            {	//is there a failure?
                changed = false;
                for (int i = 0; i < objs.length; i++)
                {
                    IMANComponentListOfValues value = objs[i].askOwningLOV();
                    if (value == null)
                    {
                        changed = true;
                        break;
                    }                
                    int j = 0;
                    for (j = 0; j < previousResults.length; j++)
                    {
                        if (value.equals(previousResults[j].askOwningLOV()))
                            break;
                    }
                    if (j >= previousResults.length)
                    {
                        changed = true;
                        break;
                    }
                }
            }
            return changed;
        }
        /**
         * Returns the value list's model, which the outer constructor hooks for the
         * selectionChanged callback.
         */
        public ListSelectionModel getSelectionModel()
        {
            return valueList.getSelectionModel();
        }
        
        public Object getDependentProperty()
        {
            return dependentProperty;
        }
        
        public ListOfValuesInfo[] getPreviousResults()
        {
            return previousResults;
        }
        
        public void setPreviousResults(ListOfValuesInfo[] results)
        {
            previousResults = results;
        }
        
    }	// end PropertyStepPanel class        
    
    /**
     * The contract that the outer class and neighbouring steps rely on. Steps reach each other
     * through previousStep and nextStep and cast the result to this type, so every step added to
     * this manager must extend it.
     */
    protected abstract class PropertyIStepPanel extends AbstractStepPanel 
    implements InterfaceFinding
    {
        public PropertyIStepPanel(LayoutManager mgr)
        {
            super(mgr);
        }
        public abstract Object getSelectedValue();
        public abstract ListSelectionModel getSelectionModel();
        public abstract void setDescriptionProperty(Object prop);
        /**
         * Supplies the row whose info and value drive both parent and child lookups.
         */
        public abstract LOVValueObject getSelectedLOVObject();
        public abstract Object getDependentProperty();
        /**
         * Neighbours call this to push in a parent or child list, with an optional row to
         * highlight.
         */
        protected abstract void updateList(Object[] value, Object selObj);
        public abstract void setPreviousResults(ListOfValuesInfo[] results);
        
        /**
         * Deselects without propagating; part of the clearing chain started by a single-select
         * step.
         */
        public abstract void clearSelections();
        public abstract void removeSelectionsFromNextPanel();
    }	//PropertyIStepPanel
}	// End InterDependentLOVPanel class
