package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantOptionRevision;
import com.velnerix.iman.kernel.IMANComponentVariantOptionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The LinkedOptionCombos provides functionality for populating the item, option,
 * and value fields.
 *
 */
public class LinkedOptionCombos implements PseudoPSEComboBoxListener {
    // Combo boxes
    private PSEComboBox itemField;
    private PSEComboBox optionField;
    private PSEComboBox operatorField;
    private PSEComboBox valueField;

    // Flags
    private boolean itemListNeedsRefresh = true;
    private boolean optionListNeedsRefresh = true;
    private boolean valueListNeedsRefresh  = true;

    // Action command strings
    private String itemActionCommand;
    private String optionActionCommand;
    private String valueActionCommand;

    private Component cursorComponent;
    
    private IMANComponentBOMWindow bomWindow;
    private IMANComponentItemType itemType;
    private IMANComponentVariantOptionType varOptionType;
    private ItemRevVariantData itemRevVarData;

    private Registry reg;
    
    // list of available IMANComponentVariantOption objects in the optionsComboBox
    private Vector optionsComboModel;
    
    // Listener for action events of the item and option fields
    private FieldListener fieldListener;
    
    // Cache of OptionEntry objects keyed by variant option
	private Hashtable hashedOptions;
	
	private boolean fullListMode;
    private static final String emptyString = "";
    
    private static final int SHOW_ITEM_ID_PREFIX = 1;
    /**
     * Until initialize reads the preference, full lists use extended names.
     */
    private int pse_show_option_item_prefix_val = SHOW_ITEM_ID_PREFIX;
    
    /** 
	 * Creates a new LinkedOptionCombos object.
	 * 
	 * @precondition itemField, optionField and valueField must be non-null
	 * @postcondition none
	 * @param  cursorComponent Component that receives the WAIT_CURSOR cursor 
	 * @param  itemField PSEComboBox for the item id
	 * @param  optionField PSEComboBox for the option name
	 * @param  operatorField PSEComboBox for the operator, may be null
	 * @param  valueField PSEComboBox for the option value
	 * @exception  IMANException
	 */
	public LinkedOptionCombos(Component cursorComponent, PSEComboBox itemField, PSEComboBox optionField, 
							  PSEComboBox operatorField, PSEComboBox valueField)
		throws IMANException {
        this.reg = Registry.getRegistry(this);
        this.optionsComboModel = new Vector();
        this.fieldListener = new FieldListener();
        this.hashedOptions = new Hashtable();
        this.fullListMode = false;

        this.cursorComponent = cursorComponent;
		this.itemField = itemField;
		this.optionField = optionField;
		this.operatorField = operatorField;
		this.valueField = valueField;
        
		// This check runs before any listener is registered, so a failed construction leaves no
		// listeners attached to the fields.
		if (itemField == null || optionField == null || valueField == null)
			throw new IMANException("Internal programming error: " +
									"null field in LinkedOptionCombos");
		
		itemActionCommand = itemField.getActionCommand();
		optionActionCommand = optionField.getActionCommand();
		valueActionCommand = valueField.getActionCommand();

		// pseudoActionPerformed dispatches on these strings, so the item and option commands must
		// differ. The value command is not checked; if it equals the item command, the item branch
		// always wins.
		if (itemActionCommand.equals(optionActionCommand))
			throw new IMANException("Internal programming error: " +
									"matching actionCommands in LinkedOptionCombos");
		
		this.optionField.addActionListener(fieldListener);
        this.itemField.addActionListener(fieldListener);
        
		itemField.addPseudoPSEComboBoxListener(this);
		optionField.addPseudoPSEComboBoxListener(this);
		valueField.addPseudoPSEComboBoxListener(this);
        
		if (operatorField != null)
			operatorField.addPseudoPSEComboBoxListener(this);
	}
	
    /**
	 * Sets the currently loaded BOMWindow.
	 * Additional initialization.
	 * 
	 * @precondition none
	 * @postcondition window property is set
	 * @param  bomWindow The currently loaded BOMWindow.
	 */
	public void initialize(IMANComponentBOMWindow bomWindow, 
						   IMANComponentItemType itemType,
						   IMANComponentVariantOptionType varOptionType,
						   ItemRevVariantData itemRevVarData) {
		this.bomWindow = bomWindow;
		this.itemType = itemType;
		this.varOptionType = varOptionType;
		this.itemRevVarData = itemRevVarData;
        try{
        	// The preference defaults to 1, which shows the item id prefix. If the read fails, the
        	// error is posted and the previous value (initially 1) is kept.
        	pse_show_option_item_prefix_val = this.bomWindow.getIMANSession().getPreferenceService().
    	   				getInt(IMANPreferenceService.IMAN_preference_site, "PSE_show_option_item_prefix", 1);
        } catch(IMANException iex){
    		MessageBox.post(iex);
        }
	}
    
	/**
	 * Set the ItemRevVariantData to be used for processing.
	 *
	 * @postcondition itemRevVarData field is set to supplied value
	 * @param  itemRevVarData Specifies the ItemRevVariantData to be used
	 */
	public void setVariantData(ItemRevVariantData itemRevVarData) {
		this.itemRevVarData = itemRevVarData;
	}
	
	/**
	 * Clears the item, option, and value field.
     * This function adds an empty string to each field and selects it.
	 * 
	 * @precondition All combo boxes exist
	 * @postcondition All combo boxes are set to empty strings
	 */
	public void clear() {
		itemField.addItem(emptyString);
        itemField.setSelectedItem(emptyString);
		optionField.addItem(emptyString);
        optionField.setSelectedItem(emptyString);
		valueField.addItem(emptyString);
        valueField.setSelectedItem(emptyString);
	}
	

	/**
	 * Using a background thread, populate optionField with all options.
	 * Select the specified comboBox entries.
	 * 
	 * @param  itemIdToSelect specifies the itemId to be selected (null means use current selection)
	 * @param  optionNameToSelect specifies the option name to be selected (null means use current selection)
	 * @param  valueToSelect specifies the value to be selected (null means use current selection)
	 */
	public void startListAllOptionsThread(String itemIdToSelect, String optionNameToSelect, String valueToSelect) {
		// Each call starts a separate thread, and calls are not serialized against each other.
		ListAllOptions listAllOptions = new ListAllOptions(itemIdToSelect, optionNameToSelect, valueToSelect);
		listAllOptions.start();
	}
	

	/** 
     * Function that returns IMANComponentVariantOption model that corresponds to the
     * option combo box
     * 
     * @returns optionsComboModel the model with the entries of the comboBox
     */
	public Vector getOptionsComboModel() {
		return optionsComboModel;
	}
	
    /**  
	 * Callback from PSEComboBox.  Data for the choices in one or more
	 * combo boxes need to be computed based on the choices made in other
	 * combo boxes.
	 * 
	 * @precondition none
	 * @postcondition none
	 * @param  actionCommand The actionCommand string of the PSEComboBox.
	 */
	public void pseudoActionPerformed(String actionCommand) {
		if (actionCommand.equals(itemActionCommand)) {
			if (!itemListNeedsRefresh) return;
			
			try {
				String selectedField = itemField.getSelectedItem();
				if (selectedField == null) selectedField = emptyString;

			    // Clean out the Item combo box
				itemField.removeAllItems();
				// The current text is read before removeAllItems and then put back, so clearing
				// the list keeps what the field showed.
				itemField.setSelectedItem(selectedField);
				
				// Get the option name
				selectedField = optionField.getSelectedItem();
				// Without an option name there is nothing to search for, and the item list is left
				// empty.
				if (selectedField == null || selectedField.trim().length() == 0)
					return;
				
				// Find the items that define the option
				IMANComponentItem[] items = varOptionType.findItems(selectedField, bomWindow); 
				String[] itemList = new String[items.length];
				
				if (items.length == 0) return;
				
				if (items.length > 0) {
					for (int i = 0; i < items.length; i++) {
					    itemList[i] = items[i].getStringProperty("item_id");
                        itemField.addItem(itemList[i]);						
					}
				}
			} catch (Exception e) {
        		MessageBox.post(e);
        	}
		} else if (actionCommand.equals(optionActionCommand)) {
			if (!optionListNeedsRefresh) return;
			
			try {
				String selectedField = optionField.getSelectedItem();
				if (selectedField == null) selectedField = emptyString;
			    
				// Clean out the elements of the CB and model; reinit them with passed selectedField
				optionField.removeAllItems();
				optionsComboModel.removeAllElements();

				optionField.setSelectedItem(selectedField);
				
				// Get the item id
				selectedField = itemField.getSelectedItem();
				// With no item selected, every option is listed by a background thread. This
				// method returns at once, and the list fills asynchronously.
				if ((selectedField == null) || (selectedField.trim().length() == 0)){
				  //item not specified so show all options as a backup mechanism
					startListAllOptionsThread(null, null, null);				
					return;
				}
				
				IMANComponentItem item = null;
				
				try {
					item = itemType.find(selectedField);
				} catch (Exception e) { /* silent for fail */ } 

				// If the item cannot be found, the lookup error is ignored and the option list
				// stays empty.
				if (item == null) return;

				// If the item is present in the variant data, extract the options.
				if (itemRevVarData != null)
				{
               String itemRevId = itemRevVarData.itemRev().getItem().getProperty("item_id");
               // Local variant data is used only when the selected item is the item of the current
               // revision. Any other item is looked up through varOptionType.
               if (selectedField.equals(itemRevId))
               {
                  IMANComponentVariantOption[] options = itemRevVarData.listOptionsInWindow();
					   if (options.length > 0) 
					   {
						   for (int i = 0; i < options.length; i++) 
						   {
							   // Only options that belong to the selected item are listed.
							   if (selectedField.equals(options[i].getItemID()))
							   {
								   if (!hashedOptions.containsKey(options[i]))
									   hashedOptions.put(options[i], new OptionEntry());
								   
								   String optionName = options[i].getStringProperty("name");
								   optionField.addItem(optionName);					
								   // Names and option objects are appended together so that combo
								   // entries and model elements keep the same order.
								   optionsComboModel.add(options[i]);
							   }
						   }					
					   }
					   // When the item matches the local data, the lookup ends here even if no
					   // option was added. There is no fallback to findOptionsInItem.
					   return;
               }
				}
					
				// We got here if the specified item was not on the current variant data,
				// so get its options directly from iman.
				IMANComponentVariantOption[] options = varOptionType.findOptionsInItem(item, bomWindow);					
				if (options.length > 0) 
				{

					for (int i = 0; i < options.length; i++) {					
						// Create an entry for the current variant option in the local hash table
						if (!hashedOptions.containsKey(options[i]))
							hashedOptions.put(options[i], new OptionEntry());
						
						// Add the variant option's name to the list
						String optionName = options[i].getStringProperty("name");
						optionField.addItem(optionName);					
						optionsComboModel.add(options[i]);						
					}
				}
			} catch (Exception e) {
        		MessageBox.post(e);
        	}
		} else if (actionCommand.equals(valueActionCommand)) {
			if (!valueListNeedsRefresh) return;
			
			try {

            // Erase the values from the valueField	
				valueField.removeAllItems();
				
				// Get the name of the option
				String optionName = optionField.getSelectedItem();
			
				// Get the item id
				String itemValue = itemField.getSelectedItem();
	
				// search the local variant data for matching option/value.
				// If a match is found, use the previously found values.
            String[] values            = null;
            BOMVariantOption localOpt = null;
				if (itemRevVarData != null)
				{
               String itemRevId = itemRevVarData.itemRev().getItem().getProperty("item_id");
               // Local values are used only when the chosen item is the item of the current
               // revision.
               if (itemValue.equals(itemRevId))
               {
		            localOpt = itemRevVarData.findOption(optionName);	            
		            if (localOpt != null)
		               values = localOpt.listValues();
                }
            }

            // If a local option with allowed values was not found above, search iman
				if (localOpt == null)
				{
		         // Get a handle to the variant option
					IMANComponentVariantOption varOption = null;
                
                   // get matching varOption based on name & parent item
			       varOption = varOptionType.findOption(optionName, itemValue, bomWindow);

			       if (varOption == null)
			       {
				        MessageBox.post(reg.getString("varCond.ERR.invalidOption"),
								        reg.getString("error"), MessageBox.ERROR);
				        return;
			       }
                
					// If an entry exists for this variant option in the local hash table
					// then get its list of values;
					// Otherwise create an entry and get the list directly from IMAN
					if (!hashedOptions.containsKey(varOption))
						hashedOptions.put(varOption, new OptionEntry());
					
					OptionEntry entry = (OptionEntry) hashedOptions.get(varOption);
					values = entry.getAllowedValues();
					if (values == null)
					{
	                        IMANComponentVariantOption componentOption = varOption;
	                        values = componentOption.listValues(bomWindow);
	                        entry.setAllowedValues(values);
					}
				}

				for (int i = 0; i < values.length; i++)
					valueField.addItem(values[i]);
			} catch (Exception e) {
        		MessageBox.post(e);
			}
		}
	}
	
    /**
	 * Removes the hash table 
	 *
	 * @precondition none
	 * @postcondition HashTable is empty
	 */
    public void clearCache()
    {
    	// Dropping the entries discards all cached allowed values, so the next value list build
    	// asks IMAN again.
    	hashedOptions.clear();
    }
    
    /**
	 * Container for information associated with a value that is not stored in the
	 * variant condition data object itself.
	 *
	 */
    class OptionEntry {
		private String[] allowedValues;
        
		/**
		 * OptionEntry Constructor
		 * 
		 * @precondition none
		 * @postcondition none
		 */
		public OptionEntry() {
			allowedValues = null;
		}
	
		/**
		 * Returns the cached allowed values.
		 * 
		 * @precondition none
		 * @postcondition none
		 * @return  String[] The allowed values for a variant option
		 */
		public String[] getAllowedValues() {
			return allowedValues;
		}
		
        /**
		 * Cache the allowed values for this option entry by assigning the passed values to the
		 *  option's allowedValues field.
		 * 
		 * @precondition none
		 * @postcondition value of allowedValues field changed
		 * @param  values The allowed values for a variant option
		 */
		public void setAllowedValues(String[] values) {
			allowedValues = values;
		}
	}
    
	/**
	 * ListAllOptions thread class obtains the list of all variant options for use in
	 *  populating the optionField.
	 */
	class ListAllOptions extends Thread {
		private String itemIdValueToSelect, optionValueToSelect, optionValueValueToSelect;
		// Options found by this load, moved into optionsComboModel on the event thread
		private Vector loadedOptions = new Vector();
		
		/**
	     * ListAllOptions constructor
	     * 
		 * @precondition none
		 * @postcondition optionField editing is disabled during loading
		 */
		public ListAllOptions(String itemIdValueToSelect, String optionValueToSelect, String optionValueValueToSelect) { 
            // The constructor runs on the caller's thread before start(). The fields are disabled
            // and the option list is cleared before the worker begins, and they stay disabled
            // until UpdateOptionList runs.
            cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.itemIdValueToSelect = itemIdValueToSelect;
			this.optionValueToSelect = optionValueToSelect;
			this.optionValueValueToSelect = optionValueValueToSelect;
			
			itemField.setEnabled(false);
			optionField.setEnabled(false);
			if (operatorField != null)
				operatorField.setEnabled(false);
			valueField.setEnabled(false);
			
			String selectedField = optionField.getSelectedItem();
			optionField.removeAllItems();
            optionsComboModel.removeAllElements();

			// Putting the previous text back keeps the field's text after the list is emptied.
			if (selectedField == null) selectedField = emptyString;
			optionField.setSelectedItem(selectedField);
        }
         
        /** Run method for ListAllOptions thread obtains the list of variant options
		 * in the window. If itemRevVarData is not null, each option is cached and
		 * added to the options model.
		 *
		 * @precondition  none
		 * @postcondition variant option names are listed
		 */
		public void run() {
			if (itemRevVarData != null)
            {
                try {
                	// There exists local data
                	IMANComponentVariantOptionRevision[] varObjectsIncluded = 
                							itemRevVarData.listOptionRevisionsInWindow();
                	String[] optionsList = new String[varObjectsIncluded.length];
                	
                	for (int i = 0; i < varObjectsIncluded.length; i++) 
                	{
						IMANComponentVariantOption varOption = (IMANComponentVariantOption) varObjectsIncluded[i].getRelatedComponent("parent_variant");
                		String optionName = null;
                		String extName = null;
						// A preference value of 1 lists extended names. Any other value lists
						// plain option names.
						if (pse_show_option_item_prefix_val == SHOW_ITEM_ID_PREFIX){
							extName = varOption.getStringProperty("extended_name");
							optionName = extName;
						} else{							
							optionName = varOption.getStringProperty("name");
						}						
						optionsList[i] = optionName.trim();
						
						// Add the entry to the local variant condition hash table
						hashedOptions.put(varOption, new OptionEntry());
						loadedOptions.add(varOption);
					}
					
                	// Queue the field update on the Swing event thread
					UpdateOptionList updateOptionList = new UpdateOptionList(optionsList);
					// The name array and the loaded options go to the event thread. The combo box
					// and the options model are filled there, not on this worker thread.
					SwingUtilities.invokeLater(updateOptionList);
				} catch (Exception e) {
		    		MessageBox.post(e);
                    cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    		loadedOptions.removeAllElements();
		    		SwingUtilities.invokeLater(new UpdateOptionList(new String[0]));
		            return;
				} 
			}
			else
				SwingUtilities.invokeLater(new UpdateOptionList(new String[0]));
			// This is set on the worker thread after UpdateOptionList has been queued.
			// FieldListener only sees it once the listener is re-attached at the end of that
			// update.
			fullListMode = true;
		}
		
        /**
		 * UpdateOptionList gets added to the AWT event queue as an asynchronous
		 *  call to perform an optionField list update.
		 *  
		 *  @see ListAllOptions
		 */
		class UpdateOptionList extends Thread {
			
			String[] entriesList;
			
			/**
		     * UpdateOptionList constructor
		     * 
			 * @precondition none
			 * @postcondition none
			 */
			public UpdateOptionList(String[] entriesList)
			{
				this.entriesList = entriesList;
			}

	        /**
			 * run method for UpdateOptionList adds the entries to optionField 
			 *  and enables optionField editing after loading is complete.
			 * 
			 * @precondition none
			 * @postcondition optionField populated & editable
			 */
			public void run()
			{				
				// The listener is detached while entries are added and selections are restored.
				// Otherwise these programmatic changes would reach FieldListener, use up
				// fullListMode and blank the value field before the user picks anything.
				optionField.removeActionListener(fieldListener);
				String selectedField = optionField.getSelectedItem();
				optionField.removeAllItems();
				if (selectedField == null) selectedField = emptyString;
				optionField.setSelectedItem(selectedField);
				optionsComboModel.removeAllElements();
				optionsComboModel.addAll(loadedOptions);
				for (int i = 0; i < entriesList.length; i++) {
					optionField.addItem( entriesList[i]);					
	        	}
				if (itemIdValueToSelect != null)
					itemField.setSelectedItem(itemIdValueToSelect);
				if (optionValueToSelect != null)
					optionField.setSelectedItem(optionValueToSelect);
				if (optionValueValueToSelect != null)
					valueField.setSelectedItem(optionValueValueToSelect);
				optionField.addActionListener(fieldListener);
				
				itemField.setEnabled(true);
				optionField.setEnabled(true);
				if (operatorField != null)
					operatorField.setEnabled(true);
				valueField.setEnabled(true);
                cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
			}
		}
	}
	
	/**
	 * FieldListener handles action events invoked in itemField and optionField
	 */
	class FieldListener implements ActionListener {
	    /**
	     * Method invoked by Swing to notify listener of action events 
	     * invoked in <b>itemField/optionField</b>
	     * 
	     * @precondition none
	     * @postcondition none
	      */
	    public void actionPerformed(ActionEvent event) {
	        Object eventSource = event.getSource();
	        if (eventSource == itemField.getEventSource()) {			
	            // The value depends on the item and option, so changing the item blanks the
	            // selected value.
	            valueField.setSelectedItem(emptyString);
	        } else if (eventSource == optionField.getEventSource()) {
	            try {
	                int index = optionField.getSelectedIndex();
	                // fullListMode is true only after a full list load, when each optionField
	                // entry was added in the same order as optionsComboModel. The selected index
	                // can then be used directly as an index into the model. The finally block
	                // clears the flag, so only the first option action after that load takes this
	                // path.
	                if (fullListMode && index >= 0) {
	                    IMANComponentVariantOption varOption = (IMANComponentVariantOption) optionsComboModel.get(index);

	                    String name = varOption.getStringProperty("name");
	                    String owningItemId = ((IMANComponentItem) varOption.getRelatedComponent("parent_item")).getStringProperty("item_id");
	                    
	                    // In full list mode the entry may show the extended name. Both fields are
	                    // reset to the owning item id and the plain option name.
	                    itemField.setSelectedItem(owningItemId);
	                    optionField.setSelectedItem(name);
	                }
	                valueField.setSelectedItem(emptyString);
	            }catch(Exception e) {
	                MessageBox.post(e);
	            }finally{
	                // Make sure to set a false value to this flag irrespective of the exception
	                fullListMode = false;
	            }
	        }
	    }
	}
}
