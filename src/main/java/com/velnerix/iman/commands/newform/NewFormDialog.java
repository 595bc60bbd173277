package com.velnerix.iman.commands.newform;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanGrm;
import com.velnerix.iman.kernel.IMANComponentImanGrmType;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class NewFormDialog extends AbstractAIFDialog implements
												InterfaceAIFOperationListener,
												PropertyChangeListener {
	
	//form Types combobox
	protected TypesPanel formTypes;	
	//Relation Panel specific fields
	private JComboBox relationComboBox;
	private JLabel relationLabel;
	//Flag whether the TcAE license has been checked
	public static boolean tcaeLicenseChecked=false;
	//Flag to store value of Relation component
	public boolean relationExists =false;
	
	/** Button to create the new form and close the dialog. */		
	protected JButton okButton;
	/** Button to create the new form and keep the dialog open. */
    protected JButton applyButton;
	/** Button to cancel the operation. */
	private JButton cancelButton;
	/** Button to stop the operation. */
	private JButton stopButton;
	/* Text area of Form Description*/
	private JTextArea formDescription;
	/* Text field of Form Name*/
	private JTextField formName;
	/* Check box of Open On Create Preference*/
	private JCheckBox openOnCreate;

	protected static final short OK_BUTTON_CLICKED = 0;
	protected static final short APPLY_BUTTON_CLICKED = 1;	
	protected short okOrApply = OK_BUTTON_CLICKED;
	/** The Teamcenter server session. */	
	protected IMANSession session = null;	
	/** The parent frame of this dialog. */
	private Frame parent = null;	
	/** Targets the new form is pasted to. */
	protected InterfaceAIFComponent[] pasteTargets = null;
	/** Reference to the current AIF desktop. */
	protected AIFDesktop desktop = null;	
	/** The create operation of the new form. */
	protected NewFormOperation newFormOp = null;

	/** The application registry. */
	private Registry appReg;	
	//Preference name of Open On Create
	public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
	/** Reference to the Teamcenter preference service. */
	private IMANPreferenceService prefs;	
	/** The OpenOnCreate preference value */
	private String openOnCreatePreference;
	/** Option to open the Form when it is created. */	
	private static final String OPENONCREATE_ON = "1";
	private static final String OPENONCREATE_OFF = "0";	
	/** Property change listeners to this class. */
	private PropertyChangeSupport propertySupport;
	
	private String itemID;
	private String revID;
	private String [] formPreference;
	//Preference name listing the form types whose names are generated
	private static final String TcAE_AUTOGEN_NAME_FORM_TYPES ="TCAE_autogen_name_form_types";
	//Object of CheckTcAEGMOLicense Class
	private CheckTcAEGMOLicense tcaeLicense;

	/*
	 * Global Vriables to store Initial value of Object Name and Object Description in order to differentiate
	 * intial text with user entered text while applying intial value rule.
	 */
	private static String prevObjectNameInitValue ="";
	private static String prevObjectDescInitValue ="";

    /**
     * Create a new form dialog box with given desktop and paste targets.
     *
     * @param  desktop       The owner of this dialog.
     * @param  pasteTargets  The targets of the new form.
     */
	public NewFormDialog(
    	AIFDesktop desktop,
        InterfaceAIFComponent[] pasteTargets)
	{
		super(desktop,true);
		this.desktop = desktop;
		parent = desktop;
		this.pasteTargets = pasteTargets;
		// The session is taken from the first paste target, so pasteTargets must be non-null and
		// hold at least one element.
		this.session = (IMANSession)pasteTargets[0].getSession();
		// Set up the dialog box
		initializeDialog();
	}
	
    // Constructor
    /**
     * Create a new form dialog box with given session.
     *
     * @param  desktop    The owner of this dialog.
     * @param  session    The server session.
     */
    public NewFormDialog(
        AIFDesktop desktop,
        IMANSession session)
	{
		super(desktop,true);
		this.session = session;
		this.desktop = desktop;
		this.parent = desktop;
		// Set up the dialog box
		initializeDialog();		
	}
    
    /**
     * Create a new object creation dialog with given dialog owner.
     *
     * @param  parent     The owner of this dialog.
     */
	public NewFormDialog(Frame parent, InterfaceAIFComponent[] pasteTargets)
	{
		super(parent,true);
		this.parent = parent;

		if (parent instanceof AIFDesktop)
        {
		    this.desktop = (AIFDesktop)parent;
		}
		
		this.pasteTargets = pasteTargets;
		this.session = (IMANSession)pasteTargets[0].getSession();

		// Set up the dialog box
		initializeDialog();
	}
    	
    // Constructor
    /**
     * Create a new form dialog box with given session.
     *
     * @param  parent     The owner of this dialog.
     */
	public NewFormDialog(Frame parent, IMANSession session)
	{
		super(parent,true);
		this.parent = parent;

		if (parent instanceof AIFDesktop)
        {
		    this.desktop = (AIFDesktop)parent;
		}

		this.session = session;

		// Set up the dialog box
		initializeDialog();
		
	}	

	/**
	* Set up the dialog box
	*/
	private void initializeDialog()
	{		
		// Initialize the property support and bounds
		propertySupport = new PropertyChangeSupport(this);

		// Set up the registry
		appReg = Registry.getRegistry(this);

		// Set the title
		setTitle(appReg.getString("command.TITLE"));
		
		tcaeLicense = new CheckTcAEGMOLicense(this.session);

        itemID = new String();
        revID = new String();
		
	    // Create the panels		
		JPanel dataPanel = new JPanel(new VerticalLayout(5,2,2,2,2));		
		getContentPane().add(dataPanel);
		// This makes the dialog modeless after the superclass was built with modal set to true, so
		// this call decides the final behaviour.
		setModal(false);
		JPanel fieldPanel = new JPanel(new PropertyLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		
		//Create Image icon for Dialog
		JLabel iconPanel = new JLabel(appReg.getImageIcon("newForm.ICON"), SwingConstants.CENTER);
		JLabel label1 = new JLabel(appReg.getString("description"));
		
		// Setup the maximum description length to 240 characters
		String serverEncodingName = IMANSession.getServerEncodingName(this.session);
		// The description is limited to 240 characters. The server encoding name is passed to the
		// document along with the limit.
		FilterDocument doc = new FilterDocument(240,serverEncodingName);
		formDescription = new JTextArea(doc, "", 3, 30);
		formDescription.setLineWrap(true);
		formDescription.setWrapStyleWord(true);		
		JLabel label3 = new JLabel(appReg.getString("name"));		
		// The name limit of 32 must match the truncation in the form-type listener.
		FilterDocument doc2 = new FilterDocument(32,serverEncodingName);		
		formName = new JTextField(doc2, "", 20)
    	{				
			public void paint ( Graphics g )
			{				
				super.paint(g);
				Painter.paintIsRequired(this,g);
			}
		};
		formName.setBorder(new EtchedBorder());
        formName.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    validateEntries();
                }
            });

		JScrollPane pane1 = new JScrollPane();
		pane1.getViewport().add(formDescription);
		relationLabel = new JLabel(appReg.getString("relation"));

		relationComboBox = new JComboBox();
		final String[] filterTypes = new String[]{"Web Link"};

		//Filter out Web Link from the form types shown in the dialog.
		formTypes = new TypesPanel(session,"Form",filterTypes)
		{
			public void paint ( Graphics g )
			{				
				super.paint(g);
				Painter.paintIsRequired(this,g);
			}
		};
		
        if (tcaeLicense.checkTcAELicense())
		{
            //Get the target component of the current application
            InterfaceAIFComponent target = desktop.getCurrentApplication().getTargetComponent();

            if(target instanceof IMANComponentItemRevision)
            {
                try
                {
                    // If either property read fails, the exception is swallowed and itemID and
                    // revID keep their earlier values.
                    itemID = ((IMANComponentItemRevision)target).getItem().getProperty("item_id");
                    revID = ((IMANComponentItemRevision)target).getProperty("item_revision_id");
                }
                catch (Exception exc)
                {
                     //Item Id or Rev Id is null.
                }
            }
            else
                fieldPanel.repaint();
            
		}
        formTypes.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae)
        {
            if (tcaeLicense.checkTcAELicense())
            {
                try
                {
                    prefs = session.getPreferenceService();

                    // Check Array of Form Types for matching name
                    formPreference = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site, TcAE_AUTOGEN_NAME_FORM_TYPES);
                    String formType = formTypes.getSelectedType(true);

                    for (int m = 0; m < formPreference.length; m++)
                    {
                        // Generated names apply only to types listed in the preference. itemID and
                        // revID come from the constructor and stay empty unless the current target
                        // is an item revision.
                        if (formType != null && formType.compareTo(formPreference[m]) == 0 && (itemID != null) && (revID != null))
                        {
                            //If the form type is listed, build the name from item id, revision id and type using the separator preferences
                            String formNameSepPref = prefs.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref");
                            String formTypeSepPref = prefs.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref");

                            // For example, item "000123", separator "/", revision "A", separator
                            // "-" and type "Spec" give "000123/A-Spec".
                            String setFormName = new StringBuffer().append(itemID).append(formNameSepPref).append(revID).append(formTypeSepPref).append(formType).toString();
                            
                            // The result is cut to 32 characters, the same length the name field's
                            // FilterDocument is built with.
                            if(setFormName.length()>32)
                            {
                                setFormName = setFormName.substring(0,32);
                            }
                            
                            formName.setText(setFormName);
                            // Only the first matching entry in the preference list is used.
                            break;
                        }
                    }
                }
                catch (IMANException e)
                {
                    //Leave the name unchanged.
                }
            }
            
            // Relations depend on the selected form type, so the combobox is reloaded on every
            // type change.
            displayRelationPanel();

            //Check the INITIAL_VALUE property rule for the name and description property.
            //If the name or description text field is empty then the initial value is set depending upon the
            //defined property rules
            String[] arrayPropertyNames = new String [] {"object_name", "object_desc"};
    
            String[] arrayPropertyValues = PropRuleInfo.checkInitValuePropertyRule(session, getFormType(),
                                                                           arrayPropertyNames);
            //Fill object name if it is empty or it has value equal to initial value
            if((getFormName().equals("") || getFormName().equals(prevObjectNameInitValue)) && arrayPropertyValues[0] != null)
            {
                formName.setText(arrayPropertyValues[0]);
                // The value is kept so a later type change can tell the rule's text from user
                // text. The field is static, so it is shared by every open dialog. For example, if
                // type A fills "Spec", the name still reads "Spec" and type B's rule gives
                // "Sheet", the name becomes "Sheet". A name the user typed is left alone.
                prevObjectNameInitValue = arrayPropertyValues[0];
            }
            
            //Fill object description if it is empty or it is equal to initial value
            if((getFormDescription().equals("") || getFormDescription().equals(prevObjectDescInitValue)) && arrayPropertyValues[1] != null)
            {
                formDescription.setText(arrayPropertyValues[1]);
                // Same rule as the name. The static value lets the next type change replace text
                // that still equals the last initial value.
                prevObjectDescInitValue = arrayPropertyValues[1];
            }
            
            validateEntries();
            formName.requestFocus();
        }
        });

		//Open On Create Preference which remembers the last saved state of the preference
		openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));
		try
		{
			prefs = session.getPreferenceService();
			openOnCreatePreference = prefs.getString(
				IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE);
			
			// Only the value "0" clears the check box; any other stored value selects it.
			if(openOnCreatePreference.equals(OPENONCREATE_OFF))	{
				openOnCreate.setSelected(false);
			}
			else{
				openOnCreate.setSelected(true);
			}
		}	
		catch (IMANException e)
		{
			// Open a message box on an exception
			MessageBox errorBox = new MessageBox(parent, e);
			errorBox.setModal(true);
			errorBox.setVisible(true);
		}

		okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		// OK and Apply stay disabled until validateEntries sees a non-empty name and a selected
		// type.
		okButton.setEnabled(false);		
		okButton.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent event)
			{
				// endOperation reads this flag to decide whether the dialog closes after a
				// successful create.
				okOrApply = OK_BUTTON_CLICKED;
				setOpenOnCreatePreference();
				startCreateOperation();				
			}
		});

		applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
		applyButton.setEnabled(false);		
		applyButton.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent event)
			{
				okOrApply = APPLY_BUTTON_CLICKED;
				setOpenOnCreatePreference();				
				startCreateOperation();
			}
		});

		// Set up the cancel button
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());

		// Set up the abort button
		stopButton = new JButton(appReg.getString("stop"));
		// The stop button is hidden until startOperation swaps it in for the other buttons.
		stopButton.setVisible(false);
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(new ActionListener () {			
			public void actionPerformed(ActionEvent event)
			{
				// newFormOp can be null if stop is triggered before any create was queued. The
				// dialog is still disposed in that case.
				if (newFormOp != null)
                {
					newFormOp.setAbortRequested(true);
				}
				stopButton.setText(appReg.getString("aborting"));
				stopButton.setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				formName.setEnabled(false);				
				formTypes.setEnabled(false);
				formDescription.setEnabled(false);			
				openOnCreate.setEnabled(false);
				// The modal message blocks until acknowledged. The stop event is fired and the
				// dialog disposed only after that.
				MessageBox abortBox = new MessageBox(parent,
							appReg.getString("aborted"), appReg.getString("aborted.TITLE"),
							MessageBox.WARNING);
				abortBox.setModal(true);
				abortBox.setVisible(true);				
				fireStopOperation();				
				disposeDialog();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});		

		// Do nothing on close
    	this.setDefaultCloseOperation(
        	WindowConstants.DO_NOTHING_ON_CLOSE);

		this.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent event)
				{
					// A visible stop button means an operation is running. Closing the window then
					// aborts it instead of just disposing.
					if (stopButton.isVisible())
						stopButton.doClick();
					else
						cancelButton.doClick();
				}
			});

		// Create the Relation Panel
		displayRelationPanel();
				
		// Add the components to the panels
		dataPanel.add("top.nobind.left", iconPanel);
		dataPanel.add("top.bind", new Separator());
		fieldPanel.add("1.1.right.top.preferred.preferred", label3);
		fieldPanel.add("1.2.center.center.preferred.preferred", formName);
		fieldPanel.add("2.1.right.top.preferred.preferred", label1);
		fieldPanel.add("2.2.center.center.preferred.preferred", pane1);
		fieldPanel.add("3.1.right.top.preferred.preferred", relationLabel);
		fieldPanel.add("3.2.center.center.preferred.preferred", relationComboBox);
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);			
		buttonPanel.add(stopButton);
		JPanel openComboPanel = new JPanel(new VerticalLayout());		
		openComboPanel.add("unbound.bind.center.top", fieldPanel);
		openComboPanel.add("bottom.nobind.right", openOnCreate);
				
		JPanel viewerPanel = new JPanel(new HorizontalLayout());	
					
		viewerPanel.add("left.bind.center.center",formTypes);
	    viewerPanel.add("unbound.bind.left.top",openComboPanel);			
				
		dataPanel.add("unbound.bind.left.top", viewerPanel);
				
		dataPanel.add("bottom.bind.center.top", buttonPanel);
		dataPanel.add("bottom.bind", new Separator());		    	

		// Set the default focus
		formName.requestFocus();

		// Set it's initial dimensions		
		pack();
		centerToScreen(1.0, 0.75);
	}

    /**
     * Starts the create operation to create the form with
     * the properties entered in the dialog box.
     */
	private void startCreateOperation()
	{
		// With no relation found, the operation gets only the paste targets. Otherwise the
		// relation name from the combobox is passed as well.
		if(!getRelationExist())
		{
			//Paste ops should be used
			newFormOp = new NewFormOperation(
				this.session, desktop, getFormName(), getFormDescription(), formTypes.getSelectedType(true),
				getOpenOnCreateFlag(), pasteTargets);	
		}	
		else	
		{	
			newFormOp = new NewFormOperation(
				this.session, desktop, getFormName(), getFormDescription(), formTypes.getSelectedType(true),
				getOpenOnCreateFlag(), pasteTargets, getRelation());
		}
		newFormOp.addOperationListener(this);	
		newFormOp.addPropertyChangeListener(this);
		// The operation is queued on the session. This dialog then receives startOperation and
		// endOperation, and a stop event through propertyChange.
		this.session.queueOperation(newFormOp);
	} 
	/**
	 * This method loads the relations into the combobox of the relation panel.
	 * If there are more than one relations between  the selected Item Type and selected Form Type
	 * then this is handled by disaplying the combobox containing the list of relations which can exist
	 * between the selected ItemType and the Form Type.
	 * @return returns an integer representing the number of relations found between the target type and the selected form type
	 */
	public int loadRelations() 
	{
		//Number of relations found
		int numberRelations=0;
		IMANComponentType[] relationTypes = null;
		//String to store the Preference string
		String preference = null;
		//empties the combobox of Prerevious entries
		relationComboBox.removeAllItems();
		String CurrentItemType=getFormType();
		if((CurrentItemType==null || CurrentItemType.length()==0))
		{
			setRelationExist(false);
			return numberRelations;
		}
		InterfaceAIFComponent targetComponent[]=getTargets();
		if(targetComponent==null)
		{
			setRelationExist(false);
			return 0;
		}
		// Only the first target is examined. Relations are looked up only for item revision, item
		// and dataset targets.
		if(!(((targetComponent[0]) instanceof IMANComponentItemRevision) ||
			((targetComponent[0]) instanceof IMANComponentItem) ||
			((targetComponent[0]) instanceof IMANComponentDataset)))
		{
			setRelationExist(false);
			return numberRelations;
		}
		IMANComponent targetComp = (IMANComponent)targetComponent[0];
		if (targetComponent[0] instanceof IMANComponentItem)
		{
			preference = "Item_default_relation";
		}
		else if (targetComponent[0] instanceof IMANComponentItemRevision)
		{
			preference = "ItemRevision_default_relation";
		}		
		// A dataset target leaves preference null.
		IMANComponentType TypeofMasterTargetObject = targetComp.getTypeComponent();
		IMANComponentType SelectedFormTypeObj = null;
		String defaultRelation=null;
		try
		{
			 SelectedFormTypeObj=session.getTypeComponent(getFormType());
			 defaultRelation =prefs.getString(IMANPreferenceService.IMAN_preference_all,preference);
		}
		catch(IMANException e)
		{
			setRelationExist(false);
			return numberRelations;
		}
		relationTypes = findRelationTypes(TypeofMasterTargetObject, SelectedFormTypeObj);
	 	// Entries come from the rules between the target's type and the chosen form type. A
	 	// default relation that matches is selected. Otherwise the combobox keeps its first added
	 	// entry selected.
	 	if((relationTypes!=null) &&(relationTypes.length>0))
		{
			for (int k =0; k < relationTypes.length; k++)
			{
				// select the relation named by the default relation preference
				relationComboBox.addItem(relationTypes[k].toString());
				if(defaultRelation !=null && defaultRelation.equals(relationTypes[k].toString()))
			 	{
					relationComboBox.setSelectedItem(relationTypes[k].toString());
				}
			}
			setRelationExist(true);
			numberRelations=relationTypes.length;
		}
		else
		{
			setRelationExist(false);
		}
		//In case nRelationTypes==0 -- that means if there are no relations found in the GRM table
		if (numberRelations == 0)
		{
			//Try to read the paste relations of the target object
			try
			{
				String[] PasteRelationNames = targetComp.getPasteRelationNames();
				// If the names are null, numberRelations stays 0 and the loop below does nothing.
				if(PasteRelationNames != null)
				{
					setRelationExist(true);
					numberRelations = PasteRelationNames.length;
				}
				for (int p =0; p < numberRelations; p++)
				{
					relationComboBox.addItem(PasteRelationNames[p]);
					if((defaultRelation!=null) && (defaultRelation.equals(PasteRelationNames[p])))
					 {
						relationComboBox.setSelectedItem(PasteRelationNames[p]);
					 }
				}
			}
			catch(IMANException e)
			{
				// A failure while reading paste relations reports zero relations. relationExists
				// may already have been set to true at this point.
				numberRelations=0;
			}
		}
		if(((targetComponent[0] instanceof IMANComponentItemRevision) || (targetComponent[0] instanceof IMANComponentItem)))
		 {
		   // A type-specific preference is applied last, so it overrides the generic choice. For a
		   // target of type "Document" the name is "Document_default_relation". A value not in the
		   // list leaves the selection unchanged, because the combobox is not editable.
		   String itemTypeDefaultRelPref = targetComponent[0].getType() + "_default_relation";
		   try
		   {
			   String isDefaultPreferenceDefined = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, itemTypeDefaultRelPref);   
			     	if (isDefaultPreferenceDefined!=null)
				     {
			     		 relationComboBox.setSelectedItem(isDefaultPreferenceDefined);
				     }    
		   }
		   catch (Exception e)
		   {			   
		   }
		}
		return numberRelations;
	}

	private IMANComponentType[] findRelationTypes(IMANComponentType itemTypeObj, IMANComponentType formTypeObj) 
	{
		IMANComponentImanRelationType[] relationType =null;
		try
		{
			IMANComponentImanGrmType ImanGrmType = (IMANComponentImanGrmType)session.getTypeService().getTypeComponent("ImanGRM");
		
			//find specific rule using the imanGrmType.
			IMANComponentImanGrm[]grmTypes = ImanGrmType.findRule(itemTypeObj,formTypeObj,null,
					0,0,0,-1);
		 
			// This returns null, not an empty array, when no rule is found. The caller checks for
			// both.
			if(grmTypes == null || grmTypes.length < 1)
			{
				return relationType;
			}
		
			//now get all the relation types which are applicable for master type item 
			//and Form
			ArrayList relTypeList = new ArrayList();
			
			for(int ii = 0; ii < grmTypes.length; ii++)
			{
				int primCarName = grmTypes[ii].getIntProperty(IMANComponentImanGrmType.PRIM_CAR_NAME);
				int secoCarName = grmTypes[ii].getIntProperty(IMANComponentImanGrmType.SECO_CAR_NAME);
		
				IMANComponentType primObj = 
					(IMANComponentType)grmTypes[ii].getReferenceProperty(IMANComponentImanGrmType.PRIM_OBJ_NAME);
				IMANComponentType secoObj = 
					(IMANComponentType)grmTypes[ii].getReferenceProperty(IMANComponentImanGrmType.SECO_OBJ_NAME);
		
				
				// Rules whose PRIM_CAR_NAME or SECO_CAR_NAME value is 0 are skipped.
				if(primCarName == 0 || secoCarName == 0)
				{					
					continue;
				}
				
				if(grmTypes[ii].getReferenceProperty(IMANComponentImanGrmType.RELATION_NAME)== null)
		 			continue;
				
				// Types are compared by reference. A rule counts only when its primary type is
				// this exact target type and its secondary type is this exact form type.
				if(primObj == itemTypeObj && secoObj == formTypeObj)
				{
					relTypeList.add(grmTypes[ii].getReferenceProperty(IMANComponentImanGrmType.RELATION_NAME));
				}	
				
			}
		
			relationType = (IMANComponentImanRelationType[])relTypeList.toArray(new IMANComponentImanRelationType[relTypeList.size()]); 	
		}
		catch(Exception e)
		{
			// On any failure the error is posted and null is returned, which the caller treats as
			// no relations.
			MessageBox.post(desktop,e);
		}
		return relationType;
	}
	
	/**
 	*  Method to get Target Component(s)
 	* @return InterfaceAIFComponent Array
 	*/
	private InterfaceAIFComponent[]	getTargets()
    {
		return pasteTargets;
    }


    /**
     * Enable or disables the buttons based on entries in the Form dialog.
     */
    private void validateEntries()
	{
		if((formName.getText().length() > 0) && (formTypes.getSelectedType(false) !=null) )
		{
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
		}
		else
		{
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
		}
	}

	/**
	 * This method sets the New form Preferences
	 */
    protected void setOpenOnCreatePreference()
	{
		try
		{
			// openOnCreatePreference holds the value read when the dialog opened and is never
			// updated. The preference is written only when the check box differs from that value.
			if(getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_OFF))
				prefs.setString(IMANPreferenceService.IMAN_preference_all,
							OPENAFTERCREATEPREFERENCE, OPENONCREATE_ON);
			else if(!getOpenOnCreateFlag() &&
					openOnCreatePreference.equals(OPENONCREATE_ON))
				prefs.setString(IMANPreferenceService.IMAN_preference_all,
							OPENAFTERCREATEPREFERENCE, OPENONCREATE_OFF);
			
		}
		catch (Exception e)
		{
			// Open a message box on an exception
			MessageBox errorBox = new MessageBox(parent, e);
			errorBox.setModal(true);
			errorBox.setVisible(true);
		}
	}
	
    /**
     * Gets the new form's name.
     *
     * @return name of the new form.
     */	
    public String getFormName()
	{
		return formName.getText();
	}
    
    /**
     * Gets the new form's description.
     *
     * @return description of the new form.
     */

    public String getFormDescription()
	{
		return formDescription.getText();
	}

	/**
	 * Gets the Relation flag 
	 * @return the relation flag.
	 */
	public boolean getRelationExist()
	{
		return relationExists;
	}
	
	/**
	 * Sets the Flag or relation Panel
	 */
	public void setRelationExist(boolean relExistFlag)
	{
		relationExists = relExistFlag;
	}
	
	/*
     * Gets the new form's type.
     */

    public String getFormType()
    {
        
		return formTypes.getSelectedType(false);
       
    }

	/**
	 * This method displays the Relation Panel depending on whether relations are found
	 */
	public void displayRelationPanel()
	{
		if (tcaeLicense.checkTcAELicense())
		{
			// The combobox visibility and relationExists are kept in step with the number of
			// relations loaded.
			if(loadRelations()==0)
			{
				relationLabel.setVisible(false);
				relationComboBox.setVisible(false);
				setRelationExist(false);
			}
			else
			{

				relationLabel.setVisible(true);
				relationComboBox.setVisible(true);
				setRelationExist(true);
			}
		}
		else
		{
			// Without the license, relationExists is not touched here, so it keeps its current
			// value, false by default.
			relationLabel.setVisible(false);
			relationComboBox.setVisible(false);
		}
	}
    /**
     * Method to get relations.
     * @return Relation Name selected as string format
     */
	public String getRelation()
	{
		// This needs a selected item. It is called only when relationExists is true, which follows
		// at least one entry being added.
		String selectedRelation= relationComboBox.getSelectedItem().toString();
		return selectedRelation;
	}

    /**
     * Gets the Open On Create flag.
     *
     * @return the Open On Create flag.
     */

    public boolean getOpenOnCreateFlag()
	{
		return openOnCreate.isSelected();
	}
	/**
	 * This only shows the dialog. All components were built in the constructor.
	 */
	public void run()
	{
		// Display the dialog box
		setVisible(true);
	}

    /**
     * Implementation of the InterfaceAIFOperationListener's
     * startOperation() interface method. This implementation
     * sets the initial state of certain buttons.
     *
     * @param  s       The name of the operation to start.
     */	
	public void startOperation(String s)
	{
		okButton.setVisible(false);
		applyButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
		stopButton.setEnabled(true);
		stopButton.requestFocus();
		formName.setEnabled(false);		
		formDescription.setEnabled(false);	
		formTypes.setEnabled(false);
		openOnCreate.setEnabled(false);
		validate();
	}

	/**
	* Implementation of the InterfaceAIFOperationListener's
	* endOperation() interface method. This implementation
	* returns to a default state of the buttons.
	*/
	public void endOperation()
	{
		// startCreateOperation registers the dialog on each new operation, so it detaches from the
		// finished one here.
		newFormOp.removeOperationListener(this);
		
		// Reset the dialog if we're not aborting.
		if (!newFormOp.isAbortRequested())
		{			
			stopButton.setVisible(false);
			okButton.setVisible(true);
			applyButton.setVisible(true);
			cancelButton.setVisible(true);
			formName.setEnabled(true);			
			formDescription.setEnabled(true);			
			formTypes.setEnabled(true);
			(openOnCreate).setEnabled(true);
			formName.requestFocus();
			formName.selectAll();
			validate();

			// Apply keeps the dialog open for another form. OK closes it only when the create
			// succeeded, so a failed OK leaves it open for correction.
			if ((okOrApply == OK_BUTTON_CLICKED) &&
				newFormOp.getSuccessFlag())
			{				
				disposeDialog();
			}
		}
	}

	/**
	* Fires the event for the user to stop
	* the form creation process.
	*/
	public void fireStopOperation()
	{
		// Both values are null, so the change is not suppressed as an equal-value event.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/**
	* Implementation of the PropertyChangeListener's
	* propertyChange() interface method. This implementation
	* stops the form creation process.
	*/
	public void propertyChange(PropertyChangeEvent event)
	{
		if (event.getPropertyName().equals("iMAN Stop Operation"))
		{
			// The click is queued on the event thread. This handler returns at once while the stop handler
			// shows its modal message and disposes the dialog.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// The stop button may have been disabled by an earlier abort, and doClick has
					// no effect on a disabled button.
					stopButton.setEnabled(true);
					stopButton.doClick();
				}
			});
		}
	}

	/**
	 * Adds the given property change listener to the dialog.
	 *
	 * @param  listener   The property change listener to add.
	 */
	public void addPropertyChangeListener(
		PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the given property change listener from the dialog.
	 *
	 * @param  listener   The property change listener to remove.
	 */
	public void removePropertyChangeListener(
		PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
}
