package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantOptionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.ComponentFactory;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Panel used to edit the variability of product item revisions.
 * The values of an option are selected from the values defined for that option.
 * The product is taken and all its variabilities are captured per option
 * as a Vector in a Hash table called contextVariabilityTable.
 */

public class CreateVariabilityPanel extends JPanel {
	
	/**
	 * Current session.
	 */
	private IMANSession session; 
	private Registry reg; 
	private JLabel itemLabel = null; 
	private JLabel optionLabel = null; 
	private JComboBox itemComboBox = null; 
	private DefaultComboBoxModel itemComboModel = null; 
	private JComboBox optionComboBox = null; 
	private Vector   optCompVector = null; 
	private Hashtable   totalValuesTable = null; 
	private Vector   optVector = null; 
	
	private JList definedValuesList = null; 
	private DefaultListModel definedValuesListModel; 
	private JList selectedValuesList = null; 
	private DefaultListModel selectedValuesListModel; 
	private JButton addButton, removeButton, clearButton, saveBtn ;
        private IMANComponentItemRevision[] productItemRevs = null; 	
        private IMANComponentBOMWindow bomWindow =null;  
        IMANComponentItem selectedItem = null; 
        private boolean isGlobalOptionItem = false;
        private boolean inPSE = false;
        private IMANComponentItem globalOptionItem = null;
        private int currentOptIndex = 0;
        private int currentItemIndex = 0;
        private GOIOptionValueData goiData = null;    
    /**
    * contextVariabilityTable is a hashtable mapping each option of the product to a vector
    * containing the values assigned to that option.
    */   
	protected Hashtable  contextVariabilityTable = null;
	
        //Constructor for CreateVariabilityPanel
	public CreateVariabilityPanel(IMANSession session,
                                      IMANComponentItemRevision[] productItemRevs,
                                      boolean isGlobalOptionItem,
                                      IMANComponentItem globalOptionItem){
		// using BorderLayout
		super(new BorderLayout(10, 10));
		this.session = session;
                this.productItemRevs = productItemRevs;
                this.isGlobalOptionItem = isGlobalOptionItem;
                this.globalOptionItem = globalOptionItem;
		reg = Registry.getRegistry(this);
                AbstractAIFUIApplication currentApplication = session.getCurrentApplication();
                // In PSE the values come from the BOM window's variant rule. In the Architecture
                // Modeler, GOI option values are also taken from the application. Any other
                // application leaves goiData null and uses the variant rule path.
                if((currentApplication instanceof PSEApplication))
                    inPSE = true;	
                else
                    if((currentApplication instanceof ArchitectureModelerApplication))
                        goiData = ((ArchitectureModelerApplication)currentApplication).getGoiVariantData();
                    
                try
                {	
                    IMANComponentRevisionRuleType pRuleType = (IMANComponentRevisionRuleType) this.session.getTypeComponent("RevisionRule");
                    IMANComponentRevisionRule varRule = pRuleType.getDefaultRule();
                    IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType)this.session.getTypeComponent("BOMWindow");
                    // If the window cannot be created, the error is only printed and bomWindow
                    // stays null. The UI is still built.
                    bomWindow = bomWindowType.create(varRule);                    
                }
                catch(Exception e){e.printStackTrace();}
		createUI();
	}
	
        /**
         * This method is used to create the complete UI of the CreateVariabilityTab.
         */   
	protected void createUI(){
		//using VerticalLayout
		//top,left,right,bottom,interspace
		JPanel createVarPanel = new JPanel(new VerticalLayout(50, 50, 10, 50, 10));
		//using PropertyLayout
		//top,left,bottom,right,horizontal interspace and vertical interspace
		JPanel itmOptionPnl = new JPanel (new PropertyLayout( 40, 10, 10, 10, 10, 10 ));
		//label
		itemLabel = new JLabel (reg.getString("itemLabel", "Item Name"));
		optionLabel = new JLabel (reg.getString("optionLabel", "Option Name"));
		// items in combo box
		itemComboBox = new JComboBox();
		itemComboModel= new DefaultComboBoxModel();
		itemComboBox.setSize(20,5); 
		itemComboBox.setEditable(false);        
		itemComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
                                // Events that leave the index unchanged are ignored. This includes
                                // the one fired when a cancel restores currentItemIndex, so that
                                // restore does not prompt again.
                                if(itemComboBox.getSelectedIndex() != currentItemIndex)
                                {                                
                                    if(!saveBtn.isEnabled())
                                    {
                                        populateOptionComboBoxBox();
                                    }
                                    else
                                    {
                                        // YES = save, NO = discard, CANCEL = cancel
                                        int val = confirmSave();
                                        if(val == ConfirmationDialog.YES)
                                        {
                                            // The option combo still holds the previous item's
                                            // options at this point, so the save goes to the
                                            // option the user was editing. The options for the new
                                            // item are loaded only after that.
                                            saveClicked(-1);
                                            populateOptionComboBoxBox();
                                        }
                                        if(val == ConfirmationDialog.NO)
                                            populateOptionComboBoxBox();
                                        if(val == ConfirmationDialog.CANCEL)
                                            itemComboBox.setSelectedIndex(currentItemIndex);
                                    }
                                }
			}	
		});
		
		// items in option combo box
		optionComboBox = new JComboBox();
                optCompVector = new Vector(1,1);
		optionComboBox.setEditable(false);
		optionComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
                                if(optionComboBox.getSelectedIndex() != currentOptIndex)
                                {
                                    int itemIndex = itemComboBox.getSelectedIndex();
                                    // Only prompt when the item has not just changed.
                                    // populateOptionComboBoxBox refills this combo before it
                                    // updates currentItemIndex, so events fired while refilling
                                    // take the else branch and just reload the lists.
                                    if(saveBtn.isEnabled() && (itemIndex == currentItemIndex))                                        
                                    {
                                        // YES = save, NO = discard, CANCEL = cancel
                                        int val = confirmSave();
                                        if(val == ConfirmationDialog.YES)
                                        {                                            
                                            // Saves against the option that was shown before this
                                            // change. saveClicked ends by calling
                                            // populateValueListBoxes, which then loads the newly
                                            // selected option.
                                            saveClicked(currentOptIndex);
                                        }
                                        
                                        if(val == ConfirmationDialog.NO)
                                            populateValueListBoxes();
                                        if(val == ConfirmationDialog.CANCEL)
                                             optionComboBox.setSelectedIndex(currentOptIndex);
                                    }
                                    else
                                        populateValueListBoxes();
                                }
			}
		});
		
		itmOptionPnl.add("1.1", itemLabel); 
		itmOptionPnl.add("1.2", itemComboBox);
		itmOptionPnl.add("2.1", optionLabel); 
		itmOptionPnl.add("2.2", optionComboBox);
		//using HorizontalLayout
		//float, interspace,top,left,right.bottom
		JPanel valuesPnl = new JPanel(new HorizontalLayout(10, 5, 5, 5, 5));
		valuesPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
						reg.getString("values", "Values")));
		// list of defined values on left side...
		definedValuesListModel= new DefaultListModel();
		definedValuesList = new JList( definedValuesListModel );
		JPanel definedValuesPnl= new JPanel(new VerticalLayout());
		definedValuesPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
						reg.getString("definedValues", "Defined Values")));
		// list of selected values on the right side...
		selectedValuesListModel= new DefaultListModel();
		selectedValuesList = new JList( selectedValuesListModel );
		JPanel selectedValuesPnl= new JPanel(new VerticalLayout());
		selectedValuesPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
						reg.getString("selectedValues", "Selected Values")));
		JScrollPane dlistPanel = new JScrollPane(definedValuesList);
		JScrollPane slistPanel= new JScrollPane(selectedValuesList);
		Dimension dim = new Dimension(120, 220);
		dlistPanel.setPreferredSize(dim);
		slistPanel.setPreferredSize(dim);
		definedValuesPnl.add("unbound.bind.left.top", dlistPanel);
		selectedValuesPnl.add("unbound.bind.left.top", slistPanel);
		
		//the middle buttons are loaded with the ICON
		addButton = ComponentFactory.createButton(reg.getImageIcon("addButton.ICON"),
				reg.getString("addButton.TIP"));
		removeButton = ComponentFactory.createButton(reg.getImageIcon("removeButton.ICON"),
				reg.getString("removeButton.TIP"));
		clearButton= ComponentFactory.createButton(reg.getImageIcon("clearButton.ICON"),
				reg.getString("clearButton.TIP"));
		//adding button for adding values to select the values list box
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){ 
				// get the selected defined values and add them
				Object[] selected = definedValuesList.getSelectedValues();
				if( selected!= null && selected.length > 0 ){
					for( int i = 0; i < selected.length; i++ ){
						selectedValuesListModel.addElement( selected[i] );
                                        }
					selectedValuesList.repaint();
					selectedValuesList.revalidate();
                                        // Save is enabled only while the selected list differs
                                        // from what is stored for the current option.
                                        if(disableSaveButton())
                                            saveBtn.setEnabled(false);
                                        else
                                            saveBtn.setEnabled(true);                                        
				}
			}
		});
		//listener for remove button to remove values from the select values list box
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){ 
				// get the selected values and remove them
				Object[] selected = selectedValuesList.getSelectedValues();
				if( selected != null && selected.length > 0 ){
					for( int i = 0; i < selected.length; i++ )
						selectedValuesListModel.removeElement( selected[i] );
					selectedValuesList.repaint();
					selectedValuesList.revalidate();
                                        if(disableSaveButton())
                                            saveBtn.setEnabled(false);
                                        else
                                            saveBtn.setEnabled(true); 
				}
			}
		});
		//clear button to clear entire values from selected values box
		clearButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){ 
				// remove all the selected values
				if( selectedValuesListModel.getSize() > 0 ){
					selectedValuesListModel.removeAllElements();
					selectedValuesList.repaint();
					selectedValuesList.revalidate();
					// Clearing a non-empty list always enables save, without comparing against the
					// stored values.
					saveBtn.setEnabled(true);
				}
			}
		});
                        JPanel buttonPanel = new JPanel( new VerticalLayout() );
		//putting all the buttons on the middle of the panel
		buttonPanel.add( "top.nobind.center.center", addButton);
		buttonPanel.add( "top.nobind.center.center", removeButton);
		buttonPanel.add( "top.nobind.center.center", clearButton);
		valuesPnl.add( "left.bind.left.top", definedValuesPnl);
		valuesPnl.add( "left.nobind.center.center", buttonPanel);
		valuesPnl.add( "left.bind.left.top", selectedValuesPnl);
		//save button to save the variability information
		JPanel savePnl = createButtonsPanel();
		//adding the itmOptionPnl on topside of the vertical layout
		JPanel northPanel = new JPanel (new VerticalLayout( ));
		northPanel.add( "top.bind.left.top", itmOptionPnl );
		northPanel.add( "unbound.nobind.left.top", valuesPnl);
		//adding the savePnl opposite side of itmOptionPnl
		createVarPanel.add("bottom.nobind.center.center", savePnl);
		//adding the valuesPnl in the center
		createVarPanel.add("unbound.nobind.center.center", northPanel);
		add(createVarPanel, BorderLayout.CENTER);
                // Fills the combos as the last step, once every component that the listeners touch
                // exists.
                updatePanel();
	}
        
        public void updatePanel()
        {
                
                itemComboBox.removeAllItems();
                itemComboModel.removeAllElements();
                itemComboBox.setEditable(false);
                itemComboBox.setEnabled(false);
                // Outside PSE the option combo stays disabled until a GOI is chosen. In PSE it is
                // filled straight away at the end of this method.
                if(!inPSE)
                    optionComboBox.setEnabled(false);
                
                IMANComponentItem[] globalOptionItems = null;
                // With a single given GOI, the item combo lists only that item, with no
                // placeholder, and stays disabled.
                if(isGlobalOptionItem)
                {
                    globalOptionItems = new IMANComponentItem[1];                    
                    globalOptionItems[0] = globalOptionItem;
                }
                else
                {                    
                    try
                    {
                        // Each configured entry is looked up as an item ID. IDs that are not found
                        // give null and are skipped below.
                        String[] nameValues = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all,"PSM_global_option_item_ids");
                        IMANComponentItemType itemType = (IMANComponentItemType)session.getTypeComponent("Item");
                        if(nameValues != null && nameValues.length > 0)
                        {
                            globalOptionItems = new IMANComponentItem[nameValues.length];                        
                            for(int i = 0; i < globalOptionItems.length; i++)
                            {
                                globalOptionItems[i] = itemType.find(nameValues[i]);                        
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                               
                if(globalOptionItems != null && globalOptionItems.length > 0)
                {
                    if(!isGlobalOptionItem)
                    {
                        itemComboBox.setEnabled(true);
                        // The placeholder takes index 0, so real GOIs start at index 1.
                        itemComboModel.addElement("Select a GOI");
                    }                    
                    for(int i = 0; i < globalOptionItems.length; i++)
                    {
                        IMANComponentItem goiItem = globalOptionItems[i];
                        if( goiItem != null )
                        {
                            try
                            {                            
                                itemComboModel.addElement(goiItem);
                            } 
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The combo is switched to the filled model only after every element is added.
                itemComboBox.setModel(itemComboModel);
                
                // The product's stored variability must be loaded before any option's lists are
                // shown.
                populateProductContextVariability();
                if(inPSE)
                    populateOptionComboBoxBox();
        }
       
        /**
        * This method is used to populate the optionComboBox
        * with the associated options of the selected item from itemComboBox.
        * All the options of the item are retrieved and then added
        * to a vector and to the optionComboBox.
        */    
	protected void populateOptionComboBoxBox(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The placeholder is a plain String, while real entries are IMANComponentItem
                // objects, which are cast below.
                if("Select a GOI".equals(itemComboBox.getSelectedItem()))
                {
                    optionComboBox.removeAllItems();
                    optCompVector.removeAllElements();
                    optionComboBox.setEnabled(false);
                    currentItemIndex = itemComboBox.getSelectedIndex();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                optionComboBox.setEnabled(true);
		if(optionComboBox!=null && optionComboBox.getItemCount()>0){
			optionComboBox.removeAllItems();
			optCompVector.removeAllElements();
		}
		optionComboBox.addItem("Select an Option");
		IMANComponentVariantOption containedOptComps[]=null;
		selectedItem =(IMANComponentItem)itemComboBox.getSelectedItem();
		containedOptComps = getVariantOptions();
		if(containedOptComps!=null && containedOptComps.length!=0){
			for(int i =0 ; i<containedOptComps.length; i++){
				optCompVector.addElement(containedOptComps[i]);
				optionComboBox.addItem(containedOptComps[i].askName());
			}
                        // currentItemIndex is updated only after the options are filled. The
                        // option listener relies on this to tell a refill apart from a user
                        // choice.
                        currentItemIndex = itemComboBox.getSelectedIndex();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// The item has no options: empty both lists so values from the previous option do not stay
		// on screen.
		definedValuesListModel.removeAllElements();
		definedValuesList.repaint();
		definedValuesList.revalidate();
		selectedValuesListModel.removeAllElements();
		selectedValuesList.repaint();
		selectedValuesList.revalidate();
                currentItemIndex = itemComboBox.getSelectedIndex();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
        
        /**
        * This method is used to populate both the values list boxes namely definedValuesList and selectedValuesList.
        * First, the Options belonging to Item is identified, then all the possible values of selected option is added
        * to definedValuesList. After that, the values of selected option for the productItemRevs is retrieved
        * from the contextVariabilityTable Hashtable and added to selectedValuesList.
        */  
	public void populateValueListBoxes(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String[] valuesForOptionsRetrieved=null;
		definedValuesListModel.removeAllElements();
		selectedValuesListModel.removeAllElements();
		// The selection is null while the combo is being emptied or refilled. Both the null case
		// and the placeholder leave the lists empty with save disabled.
		if(optionComboBox.getSelectedItem() == null || optionComboBox.getSelectedItem().equals("Select an Option"))
                {
                        saveBtn.setEnabled(false);
                        currentOptIndex = optionComboBox.getSelectedIndex();
                        
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
                }
		IMANComponentVariantOption selectedOpt =null;
		if(optCompVector!=null && optCompVector.size()>0 && optionComboBox.getItemCount()>0){
			selectedOpt = (IMANComponentVariantOption)optCompVector.get(
					optionComboBox.getSelectedIndex()-1);// removing "select an option" from displaying defined values
			if(selectedOpt!=null){
				valuesForOptionsRetrieved = getDefinedValuesForOption(selectedOpt);
				if(valuesForOptionsRetrieved!=null && valuesForOptionsRetrieved.length > 0){
					//first the defined values are sorted,
					//and then defined values are added to the definedValuesList
					Arrays.sort(valuesForOptionsRetrieved);
					for(int i =0; i<valuesForOptionsRetrieved.length;i++){
						definedValuesListModel.addElement(valuesForOptionsRetrieved[i]);
					}
				}
				if(contextVariabilityTable!=null){
					Vector varOneVector =(Vector)contextVariabilityTable.get(selectedOpt);
					String[] baseArray ;
					if(varOneVector!=null && varOneVector.size() >0){
						baseArray = (String[])varOneVector.toArray(new String[varOneVector.size()]);
						//first the assigned values are sorted, and then added to the selectedValuesList
						Arrays.sort(baseArray);
						for(int i =0; i<baseArray.length;i++){
							selectedValuesListModel.addElement(baseArray[i]);
						}
					}
				}	 
			}
		}else{
			definedValuesListModel.removeAllElements();
		}	
		definedValuesList.repaint();
		definedValuesList.revalidate();
		selectedValuesList.repaint();
		selectedValuesList.revalidate();
		// The lists now mirror the stored state, so there is nothing to save until the user edits
		// them.
		saveBtn.setEnabled(false);
                currentOptIndex = optionComboBox.getSelectedIndex();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
        
        /**
         * This method is used to get all the Options for an Item. 
         * The method uses the bomWindow for traversing the BOM from top Item selected in the item combo box
         * @return Array of Variant Options for an Item.
         */
        public IMANComponentVariantOption[] getVariantOptions()
        {
            IMANComponentVariantOption[] options = null;
            try
            {
                if(null != bomWindow)
                    bomWindow.setWindowTopLine(selectedItem,null,null,null);
                if(selectedItem != null)
                {
                    options = ((IMANComponentVariantOptionType)session.getTypeComponent("Variant")).findOptionsInItem(selectedItem, bomWindow);
                    if(null != options && options.length > 0)
                    {
                        for(int i = 0; i < options.length; i++)
                        {
                            // optVector gathers, without duplicates, every option seen for any
                            // GOI. Outside PSE, getDefinedValuesForOption accepts only options
                            // listed here.
                            if(optVector == null)
                                optVector = new Vector(1,1);
                            if(!optVector.contains(options[i]))
                                optVector.addElement(options[i]);
                        }
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return options;
        }
        
        /**
         * This method is used to get the predefined values for an option. If the current application is PSE
         * the values are retrieved from the "enums" property of the option in the variant rule of the bomWindow,
         * otherwise this method executes as mentioned : -
         * It checks if option is there in the optVector (this vector contains all the options for any GOI). If option is there in
         * optVector then retrieve the values for this option from getOptValues method of this class.
         * @param option
         * @return Array of predefined values for an option
         */
        public String[] getDefinedValuesForOption(IMANComponentVariantOption option)
        {
            String[] strings = null;
            if(option != null)
            {
                if(!inPSE)
                {
                    // Options reach this point through optCompVector, which getVariantOptions
                    // fills, so optVector already holds them.
                    if(optVector.indexOf(option) != -1)
                    {
                        Vector optValues = getOptValues(option);
                        if(optValues != null && optValues.size() > 0)
                        {
                            strings = new String[optValues.size()];
                        
                            for(int i = 0; i < optValues.size(); i++)
                                strings[i] = optValues.get(i).toString();
                        }
                    }
                }
                else
                {
                    try
                    {
                        // In PSE the value names are read directly from the "enums" property of
                        // the option in the window's variant rule.
                        strings = bomWindow.askVariantRule().askOption(option.askName()).optionRev.getIMANProperty("enums").getStringValueArray();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return strings;
        }
        
        /**
         * This method used to get the predefined value for a variable.
         * @param option
         * @return list of values for an option
         */
        public Vector getOptValues(IMANComponentVariantOption option)
        {
            Vector values = null;
            if(null != option && null != bomWindow)
            {
                try
                {
                    if(null == totalValuesTable)
                        totalValuesTable = new Hashtable(1, 1.0F);
                    if(!totalValuesTable.containsKey(option))
                    {
                        // Values are computed once per option and cached in totalValuesTable.
                        // Nothing in this class clears the cache, so later calls return the first
                        // result.
                        values = new Vector(1, 1);
                        Vector inputVector = new Vector(1, 1);
                        Vector returnedVector = new Vector(1, 1);
                        
                        // populateProductContextVariability moves the window top to the product
                        // item, so the window is moved back here. getVariabilityFromBOMLine reads
                        // the top line's revision.
                        if(!bomWindow.getTopBOMLine().getItem().equals(selectedItem))
                            bomWindow.setWindowTopLine(selectedItem, null, null, null);
                        
                        session.getRDVService().getVariabilityFromBOMLine(bomWindow.getTopBOMLine().getItemRevision(), inputVector, returnedVector);
                        for(int i = 0; i < returnedVector.size(); i++)
                        {
                            IMANComponent component = (IMANComponent)returnedVector.elementAt(i);
                            // Reference comparison: only components whose variable_one is this
                            // same option object are counted.
                            if(option == (IMANComponentVariantOption)component.getReferenceProperty("variable_one"))
                            {
                                String variableOneValuesForOption[] = null ;
                                // Outside PSE, when the application supplies GOI data, the value
                                // names come from its table keyed by option. In every other case
                                // they come from the "enums" property of the option in the
                                // window's variant rule.
                                if(!inPSE && goiData != null)
                                    variableOneValuesForOption=(String[])goiData.goiOptionValuesHash.get(option);
                                else
                                {
                                    variableOneValuesForOption = bomWindow.askVariantRule().askOption(option.askName()).optionRev.getIMANProperty("enums").getStringValueArray();
                                }
                                String optValue = component.getProperty("string").trim();
                                // The component's "string" property is an index into the option's
                                // value array. For example, values {"Red", "Green", "Blue"} and "
                                // 2 " trim to 2, which gives "Blue".
                                values.addElement(variableOneValuesForOption[Integer.parseInt(optValue)].toString());
                            }
                        }
                        totalValuesTable.put(option, values);
                    }
                    else
                        values = (Vector)totalValuesTable.get(option);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            return values;
        }
	
	/**
	 * This method is used to create the buttons panel.
         * 
         * @return JPanel - The panel containing the save button.
	 */
	public JPanel createButtonsPanel(){
		//using BorderLayout
		JPanel pnl = new JPanel( new BorderLayout() );
		//create an Icon
                saveBtn = new JButton(reg.getImageIcon("save.ICON"));
		//disabled until there are unsaved changes
		saveBtn.setEnabled(false);
		saveBtn.setToolTipText(reg.getString("createVariability.TIP", "Create Variability"));
		saveBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				saveClicked(-1);
			}
		});
		pnl.add("Center", saveBtn);
		return pnl;
	}
        
        
        /**
        * This method is used to create different collections of values of selected
        * Options for the productItemRevs and they are used to set the option values
        * by calling setVariabilityForItemRev method of RDVService.
        * The method builds a string[] of values to be added and a string[] of values to be removed,
        * by comparing the selected values with the values in the contextVariabilityTable.
        * Then the values are used to perform the necessary operations to set variability
        */  
	public void saveClicked(int optionIndex){
		if(productItemRevs!=null &&productItemRevs.length>0)
		{
                    if((String) optionComboBox.getSelectedItem()!=null){  
                        if(optionIndex == -1)
                            optionIndex = optionComboBox.getSelectedIndex();
                            // Option combo index 0 is the "Select an Option" placeholder, so combo
                            // entry n maps to optCompVector entry n-1. Any optionIndex passed in
                            // must therefore be 1 or more.
                            IMANComponentVariantOption currentOpt = (IMANComponentVariantOption)optCompVector.get(optionIndex-1);
                            //Vector used to hold the selected values
                            Vector varOneVector =new Vector(1,1);
                            int varOneSize = selectedValuesListModel.getSize();
                            for(int i =0; i<varOneSize;i++){
                                    varOneVector.addElement(selectedValuesListModel.getElementAt(i));
                            }
                            // contextVariabilityTable is built by updatePanel before any save can
                            // run, and is refreshed after each save. Its values are the display
                            // strings that the lists hold.
                            Vector tableVector = (Vector)contextVariabilityTable.get(currentOpt);
                            Vector varOneAddVector =new Vector(1,1);

                            // Worked example: stored {A, B} and selected {B, C} give additions [C]
                            // here and removals [A] below. Comparison uses equals on the display
                            // strings.
                            for(int i =0;i<varOneSize; i++){
                                    if(tableVector == null || tableVector.size() == 0 ){
                                            varOneAddVector.addElement(varOneVector.elementAt(i));
                                    }
                                    else{
                                            if(!tableVector.contains(varOneVector.elementAt(i))){
                                                    varOneAddVector.addElement(varOneVector.elementAt(i));
                                            }
                                    }
                            }
                            //array of the values to be added
                            String[] varOneAddArray = (String[])varOneAddVector.toArray(new String[varOneAddVector.size()]);
                            //vector containing the values to be removed
                            Vector varOneRemoveVector =new Vector(1,1);
                            if(tableVector!=null && tableVector.size() > 0 ){
                                    for(int i =0;i<tableVector.size(); i++){

                                            if(!varOneVector.contains(tableVector.elementAt(i))){
                                                    varOneRemoveVector.addElement(tableVector.elementAt(i));
                                            }
                                    }
                            }
                            //The array used to store the removal values
                            String[] varOneRemoveArray = (String[])varOneRemoveVector.toArray(new String[varOneRemoveVector.size()]);
                            boolean showSuccessMsg = false;
                            //add the added values and set variability for the Item Rev   
                            //by calling setVariabilityForItemRev of RDVService
                            if(varOneAddArray!=null && varOneAddArray.length>0)
                            {
                                try
                                {
                                    // An addition failure is reported but does not stop the
                                    // removal below. showSuccessMsg is set if either call
                                    // succeeds.
                                    session.getRDVService().setVariabilityForItemRev(currentOpt, varOneAddArray.length , varOneAddArray,productItemRevs.length , productItemRevs);
                                    showSuccessMsg = true;
                                }catch(IMANException imanException){
                                    String msgTitle = reg.getString("editVariability.TITLE","Edit Variability");   
                                    MessageBox.post(reg.getString("failureInEditVariability","Error in Edit Variability"),imanException,msgTitle, MessageBox.ERROR);
                                }
                            }
                            //remove the removed values from the Item Rev
                            if(varOneRemoveArray!=null && varOneRemoveArray.length>0)
                            {
                                try
                                {
                                    // Removals are passed each product revision.
                                    for(int r = 0; r < productItemRevs.length; r++)
                                        session.getRDVService().removeVariabilityFromItemRev(currentOpt, varOneRemoveArray.length , varOneRemoveArray , productItemRevs[r] );
                                    showSuccessMsg = true;
                                }catch(IMANException imanException){
                                    String msgTitle = reg.getString("editVariability.TITLE","Edit Variability");   
                                    MessageBox.post(reg.getString("failureInEditVariability","Error in Edit Variability"),imanException,msgTitle, MessageBox.ERROR);
                                }
                            }
                            if(showSuccessMsg)
                            {
                                String msgStr = reg.getString("varSuccessfullyUpdated","Variability Successfully updated for");
                                String msgTitle = reg.getString("editVariability.TITLE","Edit Variability");                                   
                                // The success message names the first product revision.
                                MessageBox.post(msgStr + " " + productItemRevs[0].toString(),msgTitle,
                                        MessageBox.INFORMATION);                                  
                            }
                            // The table must be re-read from the server before the lists, because
                            // populateValueListBoxes fills the selected list from it and then
                            // disables save.
                            populateProductContextVariability();
                            populateValueListBoxes();
                    }
		}
        }
	
	/**
        * This method is used to populate the contextVariabilityTable hashtable containing the Options, 
        * which have values assigned to them from the variabilities of all the BOMLines with specific Item Revision.
        * This getVariabilityFromBOMLine method of RDVService is used to achieve this.
        * The method creates another Vector containing option values assigned, that is retrieved from previous vector.
        */  
	private void populateProductContextVariability(){
		IMANComponent varComp =null;
		IMANComponentVariantOption selectedValOpt=null;
		if(contextVariabilityTable!=null && !contextVariabilityTable.isEmpty()){
			contextVariabilityTable.clear();
		}else{
			contextVariabilityTable = new Hashtable(1, 1.0f);
		}
		try{ 
			//here the RDVService.getVariabilityFromBOMLine is called to get the variability components
			//from which we can get the selected options and their values
			Vector returnedVector = new Vector(1,1);
			Vector inputVector = new Vector(1,1);
			if(productItemRevs!=null && productItemRevs.length>0){
                                // The BOM window is moved to the first product revision's item.
                                // getVariantOptions and getOptValues set it back to the selected
                                // GOI.
                                bomWindow.setWindowTopLine(productItemRevs[0].getItem(),null,null,null);
				session.getRDVService().getVariabilityFromBOMLine(productItemRevs[0], inputVector, returnedVector);
				Vector optVector_one = new Vector(1, 1);
				Vector valuesForOneVector = new Vector(1, 1);
				Vector valuesForOneEndVector = new Vector(1, 1);
				for(int i =0;i<returnedVector.size(); i++){
					//associated values of Variable were retrived and set.
					varComp = (IMANComponent)returnedVector.elementAt(i);
					selectedValOpt = (IMANComponentVariantOption)
							varComp.getReferenceProperty("variable_one");
					if(!optVector_one.contains(selectedValOpt)){	
						optVector_one.addElement(selectedValOpt);
					}
					// optVector_one and valuesForOneVector are parallel: entry k of each belongs
					// to the same option. A new option always lands at the end, so the add below
					// appends.
					int index_of_opt = optVector_one.indexOf(selectedValOpt);
					Vector valuesForOptOne_four;
					if(valuesForOneVector.size() >index_of_opt){
						valuesForOptOne_four = (Vector)valuesForOneVector.elementAt(index_of_opt);
					}else{
						valuesForOptOne_four = new Vector(1, 1);
						valuesForOneVector.add(index_of_opt,valuesForOptOne_four);
					}
					
					String[] baseValues = null ;
                                        if(!inPSE && goiData != null)
                                            baseValues=(String[])goiData.goiOptionValuesHash.get(selectedValOpt);
                                        else
                                        {
                                            baseValues = bomWindow.askVariantRule().askOption(selectedValOpt.askName()).optionRev.getIMANProperty("enums").getStringValueArray();
                                        }						
					String optValue = varComp.getProperty("string").trim();
					int baseVal = (Integer.parseInt(optValue));
					// An index beyond the value array is skipped rather than stored. A non-numeric
					// "string" throws, and the outer catch then leaves the table cleared and
					// empty.
					if(baseValues != null && baseValues.length > baseVal)
						valuesForOptOne_four.addElement(baseValues[baseVal].toString());
				}
				for(int j=0; j<optVector_one.size();j++){
					valuesForOneEndVector = (Vector)valuesForOneVector.elementAt(j);
					// Each option found maps to the list of its value names, in the order the
					// server returned them.
					contextVariabilityTable.put(optVector_one.elementAt(j),valuesForOneEndVector);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        }
	
	/**
         * Compares the selected values with the values assigned to the current option
         * in the contextVariabilityTable hashtable and is used to control the save button.
         * @return boolean - if save button to be disables or not
	 */
	public boolean disableSaveButton(){
		if(contextVariabilityTable!=null){
			// Same offset as the option combo: currentOptIndex must be past the placeholder (1 or
			// more) when the add or remove buttons are used.
			IMANComponentVariantOption optOne = (IMANComponentVariantOption)optCompVector.get(currentOptIndex-1);
			Vector optOneValues = (Vector)contextVariabilityTable.get(optOne);
			
			if(selectedValuesListModel.size()>0){
				Object[] selectedOptOneValues = selectedValuesListModel.toArray();
				// Returns true (save disabled) when the selection matches the stored values
				// ignoring order. For example, stored {A, B} and selected {B, A} gives true.
				if(optOneValues!=null && optOneValues.size() > 0 &&
						optOneValues.size()==selectedOptOneValues.length){
					int i =0;
					for(int k=0;k<selectedOptOneValues.length;k++){
						if(optOneValues.contains(selectedOptOneValues[k])) i++;
					}
					if(i==selectedOptOneValues.length) return true;
				}
			}else if(optOneValues==null||optOneValues.size()==0){
				return true;
			}
		}
		return false;
	}
        
        private int confirmSave()
        {
                String title = reg.getString("saveVariabilityPanel.TITLE", "Save Variability");
		String message =  reg.getString("unsavedChanges","There are some unsaved changes . Do you want to save these changes?");
                return ConfirmationDialog.post(session.getCurrentDestkop(), title, message, true);
        }
}
