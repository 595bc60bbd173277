/*
 * Runs a save-as dialog that copies a chosen item revision into a new item, gathering a new ID,
 * revision, name and description plus extra attributes defined per item type in a text dataset.
 * buildSavePanel downloads that dataset's file into a temporary working directory, caches its
 * lines in stringArray, and builds up to three tabs: the base fields, an attribute tab from
 * updateAddAttrTab, and a project assignment tab. updateAddAttrTab fills the parallel arrays
 * fieldNames, targetClasses and field with one entry per attribute line, and saveComponentAs reads
 * them by the same index to set values on new item and revision master forms. Key listeners call
 * validateEntries after each edit to switch the OK, Apply and Assign buttons. After saveAsItem,
 * the new item is passed to pasteAndCreate, kept for classification and assigned to any chosen
 * projects.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.BMFExtensionDescriptor;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.BMFOperation;
import com.velnerix.iman.kernel.BMFService;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.project.ProjectSelectionPanel;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
 * This is the class which extends AbstractSaveAsDialog having additional features
 * that includes the save-panel and additional attributes Panel. It is to 
 * initiate Additional Attributes collection when creating a new Item thru 
 * ITEM_save_as operation.
 *
 */


//---------------------------------------------------------------------------
public class SaveItemAsDialog extends AbstractSaveAsDialog
{

	// -------------------------------------------------------------------------
/** ID */
	protected JTextField id;
	/** Revision ID */
	protected JTextField rev;

  /**
  *  Additional ID assigner
  */
	protected JButton assignButton;

	/**
	*  Based on revision list
	*/
	protected JComboBox basedOnRevID;

	/** 
	*  Currently selected component that
	*  has to be saved as
	*/
	protected IMANComponentItem currentComponent;
	/**
	*  Contains list of item revisions
	*/
	protected Hashtable itemRevTable;

	/**
	 * Revision ID of the target's latest revision, used as the first selection of the based-on
	 * combo box; stays null if there is no latest revision or loading failed.
	 */
	protected Object selectedRev = null;

	/**
	 * Input widget for each attribute line, at the same index as fieldNames, fieldValues and
	 * targetClasses; a JTextField for "text" attributes and an LOVPopupButton otherwise.
	 */
	protected Object[] field;
	/**
	 * Temporary directory the attribute file is downloaded into; set by getAttrDataFile and
	 * deleted again after reading or when the download fails.
	 */
	protected String readFileDir = "";

	/**
	 * Type name of the target, used to pick the attribute block in the file, to build master form
	 * type names and for the auto-assign check.
	 */
	protected String currentItemType = "";

	/**
	 * Every line of the downloaded attribute file, read once in buildSavePanel; stays null when no
	 * file was found, which makes getAttrs return an empty list.
	 */
	protected Vector stringArray;
	protected int inx = 0;

	/**
	 * Widgets that must be non-empty before OK is enabled: the description area when required, and
	 * each attribute marked "Mandatory".
	 */
	protected Vector mandatoryFields;
	/**
	 * Attribute JTextFields in creation order; index i here matches index i in maxSizeVector,
	 * since both are appended only in the "text" branch of updateAddAttrTab.
	 */
	protected Vector textFieldVector;
	/**
	 * Byte limit of each text attribute as an Integer; 0 means validateTextFields applies no
	 * limit.
	 */
	protected Vector maxSizeVector;
	/**
	 * Attribute file as downloaded, or null when the dataset or its file could not be fetched.
	 */
	File attrFile;

/**	Additional Attributes Tab			*/
  protected JTabbedPane customTab;
  /**
   * Panel shown in the attribute tab, rebuilt on each updateAddAttrTab call.
   */
  protected JPanel addAttrPanel;
	/**
	 * Attribute names from the first value of each attribute line, matched against form property
	 * names on save.
	 */
	protected String fieldNames[];
	/**
	 * Values read from the attribute widgets at save time, one per attribute.
	 */
	protected String fieldValues[];
	/**
	 * "IRM" when the line's class value starts with IRM, else "IM"; decides whether the value goes
	 * to the revision or the item master form.
	 */
	protected String targetClasses[];

  /**
   * Project chooser, seeded with the auto-assign project when one applies; its selection is read
   * after the new item is saved.
   */
  protected ProjectSelectionPanel projSelPanel;
  /**
   * Tab content holding projSelPanel, compared with the selected tab to trigger project loading.
   */
  protected JPanel projPanel;

  // ---------------------------------------------------------------------------
  /**
   * Constructor.
   *
   * @param theFrame   the frame
   * @param theAIFComp the aif component
   */

  //-----------------------------------------------------------------------
  public SaveItemAsDialog(Frame theFrame, InterfaceAIFComponent theAIFComp)
  {
    super(theFrame, theAIFComp, "saveAsItem");
  }


  /**
   *  The heart of the construction action.
	 *  Associates itemID, Revision, LOV values etc. with
   *  the specific Item Type.
   */
  public void saveComponentAs()
	{
		Registry reg = Registry.getRegistry(this);

		String itemID = "";
		// The monitor service is asked whether operation 24 is enabled; only then is a start
		// recorded here and a stop with the same number recorded at the end, on success or
		// failure.
		int sysOpID = 24;
		boolean enabled = false;
		SystemMonitorInfo sysInfo = new SystemMonitorInfo();
		IMANSystemMonitorService sysMonitorSer = new IMANSystemMonitorService();
		try {
			sysMonitorSer = session.getIMANSystemMonitorService();
			enabled = sysMonitorSer.is_enabled(sysOpID);
			if (enabled) {
				sysInfo = sysMonitorSer.start(sysOpID);
			}

			IMANComponentItem newComponentItem = null;

			Object revObject = null;
			IMANComponentItemRevision itemRev = null;

			// The revision picked in the based-on combo is the source of the copy; the combo holds
			// revision ID strings that map to revisions in itemRevTable.
			revObject = basedOnRevID.getSelectedItem();
			itemRev = (IMANComponentItemRevision)(itemRevTable.get(revObject));

		  itemID = id.getText();
			String revID = rev.getText();
			String itemType = itemRev.getType();
			// Validation goes through the type of the target item and receives the chosen
			// revision's type. Status 4 takes the proposed ID and revision without asking, 2
			// aborts by throwing, 3 asks the user; any other status keeps the typed values.
			IMANComponentItemType itemTypeComp = (IMANComponentItemType)(session.getTypeComponent(currentComponent.getType())) ;
			ItemValidationInfo modItemValInf = itemTypeComp.validateId(itemID, revID, itemType); 
			// The validation may modify the id/rev, reject it, or propose a modified one
			if(modItemValInf.getModificationStatus() == 4)
			{
				itemID = modItemValInf.getModifiedItemId();
				revID = modItemValInf.getModifiedItemRevId();
			}
			else if(modItemValInf.getModificationStatus() == 2)
			{
				throw new IMANException(reg.getString("invalidID.MESSAGE"));
			}
			else if(modItemValInf.getModificationStatus() == 3)
			{
				// The question shows typed and proposed values, for example "P1/A <message>
				// P1X/A?"; Yes takes the proposal, No keeps the typed values, any other answer
				// aborts.
				int returnVal = ConfirmationDialog.post(desktop, 
							reg.getString("modifiedID.TITLE"), 
							itemID + "/" + revID + " " + 
							reg.getString("modifiedID.MESSAGE") + " " + 
							modItemValInf.getModifiedItemId() + "/" + modItemValInf.getModifiedItemRevId() + "?" , true);
				if(returnVal == ConfirmationDialog.YES)
				{
					itemID = modItemValInf.getModifiedItemId();
					revID = modItemValInf.getModifiedItemRevId();
				}
				else if(returnVal != ConfirmationDialog.NO)
				{
					throw new IMANException(reg.getString("cancelModifiedID.MESSAGE"));
				}
			}

			// Both forms stay null unless the item type has attribute lines, and saveAsItem then
			// receives null forms.
			IMANComponentForm itemForm = null;
			IMANComponentForm revForm = null;
			Vector vec = getAttrs();
			if(vec.size() > 0)
			{
				// New forms take the types of the source item's master form and the source
				// revision's master form; the revision form is named by item ID and revision ID,
				// for example P100/A.
				IMANComponentForm sourceItemForm = (IMANComponentForm)(((itemRev.getItem())).getRelatedComponent("IMAN_master_form")) ;
				IMANComponentForm sourceRevForm = (IMANComponentForm)(itemRev.getRelatedComponent("IMAN_master_form_rev"));
				IMANComponentFormType baseItemTypeComponent = (IMANComponentFormType)(sourceItemForm.getTypeComponent());
				IMANComponentFormType baseItemRevTypeComponent = (IMANComponentFormType)(sourceRevForm.getTypeComponent());

				itemForm = baseItemTypeComponent.create(itemID, "", sourceItemForm.getType(), false);
				String compositeID = itemID + "/" + revID;
				revForm = baseItemRevTypeComponent.create(compositeID, "", sourceRevForm.getType(), false);

				/**
				Get added attr values from textfields
				Assign the values from text fields into a local array
				*/
				int max = vec.size();
				int i;
				for (i = 0; i < max; i++)
				{
				// field, fieldNames and targetClasses were sized by updateAddAttrTab from the same
				// getAttrs result, so index i names the same attribute in each; getAttrs must
				// return the same lines here for that match to hold.
				if(field[i]  instanceof JTextField)
					fieldValues[i] = getTextFieldData((JTextField)(field[i]));
					else
					fieldValues[i] = getTextFieldData((LOVPopupButton)(field[i]));
				}

				/**
					Create Local PropertyToValue Vector
					*/
				Vector itemFormVec = null;
				Vector revFormVec = null;
				itemFormVec = new Vector();
				revFormVec = new Vector();

				Object fParent = null;
				Object fCurrent=null;
				
				IMANProperty sourceRevFormDef[] = sourceRevForm.getFormIMANProperties();
				IMANProperty sourceItemFormDef[]= sourceItemForm.getFormIMANProperties();
				
				// Both forms first receive every property of their source form; after matching,
				// they are given only the properties that received a value.
				itemForm.setIMANProperties(sourceItemFormDef); 
				revForm.setIMANProperties(sourceRevFormDef);
				int revlen = sourceRevFormDef.length; 
				int itemlen= sourceItemFormDef.length; 
				
				
				// For each revision form property, the first attribute not marked IM whose name
				// matches and whose value is non-empty sets its value on the source property
				// object, which is then recorded; an empty value leaves the property out. Because
				// targetClasses holds only IM or IRM, each attribute is considered for only one of
				// the two forms.
				for(int propertyCntr = 0; propertyCntr < revlen; propertyCntr ++) {

					String propertyName = sourceRevFormDef[propertyCntr].getPropertyName();
				
					for(i = 0; i < vec.size(); i++)
					{
						if(!(targetClasses[i].equals("IM") ) )
							{
								if (propertyName.equals(fieldNames[i]) && fieldValues[i] != null && fieldValues[i].length() > 0)
								{
									sourceRevFormDef[propertyCntr].setStringValue(fieldValues[i]);															
									revFormVec.addElement(sourceRevFormDef[propertyCntr]);
									break;
								}
							}
					}
				}
				
				// Same matching for the item master form, skipping attributes marked IRM.
				for(int propertyCntr = 0; propertyCntr < itemlen; propertyCntr++) 
					{

					String propertyName = sourceItemFormDef[propertyCntr].getPropertyName();
						for(i = 0; i < vec.size(); i++)
							{
								
								if(!(targetClasses[i].equals("IRM")))
								{
									if (propertyName.equals(fieldNames[i]) && fieldValues[i] != null && fieldValues[i].length() > 0)
									{
										
									sourceItemFormDef[propertyCntr].setStringValue(fieldValues[i]);
										itemFormVec.addElement(sourceItemFormDef[propertyCntr]);
										break;
									}
								}
							}
					}
				
				// setIMANProperties is called with IMANProperty arrays, so the Vectors are copied
				// into arrays of exactly their size.
				int revPropVecSize = revFormVec.size();
				int itemPropVecSize = itemFormVec.size();
				IMANProperty[] revFormImanArray = new IMANProperty[revPropVecSize];
				IMANProperty[] itemFormImanArray = new IMANProperty[itemPropVecSize];
				
				for(i = 0; i < revPropVecSize; i++)
				{
					revFormImanArray[i] = (IMANProperty)(revFormVec.elementAt(i));
				}
				
				for(i = 0; i < itemPropVecSize; i++)
				{
					itemFormImanArray[i] = (IMANProperty)(itemFormVec.elementAt(i));
				}
				
				itemForm.setIMANProperties(itemFormImanArray);		
				revForm.setIMANProperties(revFormImanArray);
			}
			if (id != null && rev != null)
			{
				// saveAsItem copies the chosen revision under the validated ID and revision, with
				// the dialog's name, description and the two forms, which may be null.
				newComponentItem = ((itemRev)).saveAsItem(itemID, revID,
													nameField.getText(), descArea.getText(), false, null, itemForm, revForm);
			}
	
			if (newComponentItem != null)
			{	
				
				// When the new item requires a unit of measure and has none, the site preference
				// ITEM_saveas_default_uom fills it, the same default buildSavePanel displays.
				IMANProperty iProp =newComponentItem.getIMANProperty("uom_tag");
				if (iProp.isRequired())
				{
					String uom = newComponentItem.getProperty("uom_tag");
					if(uom==null || uom.length() <= 0) {
						String strVal = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "ITEM_saveas_default_uom");
						newComponentItem.setProperty("uom_tag", strVal);
					}
				}
				
				// Name and description are set again on the new item after the save, then it goes
				// to pasteAndCreate and is kept in componentToClassify.
				newComponentItem.setProperty("object_name", nameField.getText());
				newComponentItem.setProperty("object_desc", descArea.getText());
				pasteAndCreate(newComponentItem);
				componentToClassify = newComponentItem;

			// Projects chosen in the project tab are assigned only when at least one is selected.
			IMANComponentProject[] selProjects = projSelPanel.getSelectedProjects();
				if(selProjects!=null && selProjects.length > 0) {
					IMANComponentProjectType projTypeComp = (IMANComponentProjectType) session.getTypeComponent("TC_Project");
					projTypeComp.assignToProjects(selProjects, newComponentItem);
				}
				 
			}

			if (enabled)
			{
				// On success the first metric is 0 and the string metric holds the item ID bytes;
				// a failure of stop itself is ignored so it cannot turn a finished save into an
				// error.
				sysInfo.getMetricvalues()[0].numericid32(0);
				sysInfo.getString32().string_value(itemID.getBytes());
				try {
					sysMonitorSer.stop(sysOpID, sysInfo.getHandle(), 0, sysInfo.getInfosize(), sysInfo.getMetriccount(), sysInfo.getMetrictypes(), sysInfo.getString32(), sysInfo.getMetricvalues());
				} catch (Exception exc) {}
			}

		} catch (Exception exc) {
			// Every failure, including a rejected or cancelled ID, lands here and is shown with
			// the fillFormError text and the exception text; if monitoring is on, stop records
			// status 1 and the exception's hash code.
			String s = reg.getString("fillFormError");
			String t = reg.getString("error.TITLE");
			MessageBox.post(s, exc.toString(), t, MessageBox.ERROR);
			if (enabled)
			{
				sysInfo.getMetricvalues()[0].numericid32(exc.hashCode());
				sysInfo.getString32().string_value(itemID.getBytes());
				try {
					sysMonitorSer.stop(sysOpID, sysInfo.getHandle(), 1, sysInfo.getInfosize(), sysInfo.getMetriccount(), sysInfo.getMetrictypes(), sysInfo.getString32(), sysInfo.getMetricvalues());
				} catch (Exception exc1) {}
			}
		}

  }


  //-----------------------------------------------------------------------
  /**
   *  Build the save panel that includes all properties and attributes.
	 *  Job of building the save dialog, Adding additional tabbed 
	 *  view for Additional Attributes entry point.
   */
  //-----------------------------------------------------------------------
  protected JPanel buildSavePanel()
  {
		// The three lists are recreated on each build and must exist before updateAddAttrTab and
		// validateEntries use them.
		mandatoryFields = new Vector();
		textFieldVector = new Vector();
		maxSizeVector = new Vector();

    currentComponent = (IMANComponentItem)(target);
    itemRevTable = new Hashtable();
		String baseItem = ""; 
		String baseItemType="";
		String baseUomValue="";
		String baseRev="";
		// The attribute file is downloaded and read once per build; readAttrFile deletes the
		// working directory after reading, so only stringArray keeps the content.
		attrFile = getAttrDataFile();
		if (attrFile != null) {
			stringArray = readAttrFile(attrFile); 
		}
		
		boolean isDescReqd = false;
		
    try {

			// A failure while reading the target's properties or revisions is printed and the
			// panel is still built; values read before the failure are kept.
			baseItem = currentComponent.getProperty("item_id");
      oldName = currentComponent.getProperty("object_name");
      oldDesc = currentComponent.getProperty("object_desc");
			baseItemType = currentComponent.getProperty("object_type");
			baseUomValue = currentComponent.getProperty("uom_tag");
			
			
			IMANProperty iProp =currentComponent.getIMANProperty("object_desc");
			isDescReqd = iProp.isRequired();
			IMANProperty iProp1 =currentComponent.getIMANProperty("uom_tag");
			boolean isUOMReqd = iProp1.isRequired();
			
			// A required but empty unit of measure shows the site default ITEM_saveas_default_uom,
			// the same value saveComponentAs writes into the new item.
			if( (baseUomValue==null || baseUomValue.length()==0) && isUOMReqd == true)	{
				baseUomValue = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "ITEM_saveas_default_uom");
			}


			IMANComponentItemRevision baseItemRev = currentComponent.getLatestItemRevision();

			if (baseItemRev != null) {
				selectedRev = baseItemRev.getProperty("item_revision_id");
			}

			// itemRevTable maps each revision ID to its revision, so a repeated ID keeps only the
			// last one. The combo box lists the table's keys, so its order follows Hashtable
			// iteration, not revision order.
			IMANComponent[] itemRevs = currentComponent.getRelatedComponents("revision_list");
			int numRevs = itemRevs.length;
			for (int i = 0; i < numRevs; i++) {
				String revID = ((IMANComponentItemRevision) (itemRevs[i])).getProperty("item_revision_id");
				itemRevTable.put(revID, itemRevs[i]);
			}

		} catch(Exception exc) {exc.printStackTrace();}

    //******************************
    // SAVE AS panel
    //******************************

    JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

    JPanel centerPanel = new JPanel(new HorizontalLayout());
    String headerText = r.getString("itemId") + " / " +
                 r.getString("revId") + " - " +
                 r.getString("name");
    centerPanel.add("left", new JLabel(headerText));

    // id and rev start empty; releasing any key in them, in the name or in the description re-runs
    // validateEntries so the buttons follow the input.
    id = createTextField("", 15, 32, true);
		id.addKeyListener(
			new KeyAdapter() {
          public void keyReleased(KeyEvent ke) {
            validateEntries();
          }
        });

    rev = createTextField("", 6, 32, true);
		rev.addKeyListener(
			new KeyAdapter() {
          public void keyReleased(KeyEvent ke) {
            validateEntries();
          }
        });

    nameField = createTextField(oldName, 10, 32, true);
    nameField.addKeyListener(
			new KeyAdapter() {
          public void keyReleased(KeyEvent ke) {
            validateEntries();
          }
        });

	   // Assign fills id and rev from the type's generators, re-checks the buttons and moves focus
	   // to the name field.
	   assignButton = new JButton(r.getString("assign"));

		assignButton.setEnabled(true);
		assignButton.setMargin(new Insets(0,0,0,0));
		assignButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						assignID();
						validateEntries();
						nameField.requestFocus();
					}
				});

    JLabel desc = new JLabel(r.getString("description"));

		FilterDocument filterDoc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
		// A required description is painted with the required marker and counted in
		// mandatoryFields, so validateEntries keeps OK disabled while it is empty.
		if( isDescReqd  == true)
		{
			descArea = new JTextArea(filterDoc, oldDesc, 3, 30) {
				public void paint(Graphics g){
  				super.paint(g);
  				Painter.paintIsRequired(this, g);
				}
			};

			mandatoryFields.addElement(descArea);
		}
		else {
		    descArea = new JTextArea(filterDoc, oldDesc, 3, 30);
		} 
   
    descArea.setLineWrap(true);
    descArea.setWrapStyleWord(true);
		descArea.addKeyListener(
			new KeyAdapter() {
          public void keyReleased(KeyEvent ke) {
            validateEntries();
          }
        });

    JScrollPane descPane = new JScrollPane();
    descPane.getViewport().add(descArea);

    JPanel idPanel = new JPanel(new HorizontalLayout());
    idPanel.add("left.nobind", id);
    idPanel.add("left", new JLabel("/"));
    idPanel.add("left.nobind", rev);
    idPanel.add("left", new JLabel("-"));
    idPanel.add("left.nobind", nameField);
		idPanel.add("left.nobind",assignButton);

    JPanel itemPanel = new JPanel(new VerticalLayout());
    itemPanel.setBorder(new TitledBorder(
                                BorderFactory.createEtchedBorder(),
                                r.getString("itemInformation")));
    itemPanel.add("top", centerPanel);
    itemPanel.add("top.bind", idPanel);

    JPanel propertiesPanel = getPropertyPanel();
		
		// A blank unit or type is displayed as a single space.
		if (baseUomValue==null || baseUomValue.length()<=0) {
			baseUomValue=" ";
		}
		
		if (baseItemType==null || baseItemType.length()<=0) {
			baseItemType=" ";
		}



    // The first two numbers of each constraint are row and column; rows 1 to 3 hold description,
    // unit and type.
    propertiesPanel.add("1.1.right.top", desc);
    propertiesPanel.add("1.2.center.center.preferred.preferred", descPane);
    propertiesPanel.add("2.1.right.top", new JLabel(r.getString("unitOfMeasure")));
    propertiesPanel.add("2.2.left.top", new JLabel(baseUomValue));
    propertiesPanel.add("3.1.right.top", new JLabel(r.getString("itemType")));
    propertiesPanel.add("3.2.left.top", new JLabel(baseItemType));

    JPanel basedOnCenterPanel = new JPanel(new HorizontalLayout());
    JPanel basedOnIDPanel = new JPanel(new HorizontalLayout());
    JPanel basedOnPanel = new JPanel(new VerticalLayout());
    basedOnCenterPanel.add("left", new JLabel(headerText));

    // The based-on line shows the source item ID and name read-only; only the revision can be
    // changed, and saveComponentAs copies that revision.
    JTextField baseItemID = new JTextField(baseItem, 15);
    baseItemID.setEnabled(false);
    basedOnRevID = new JComboBox();
		Enumeration enum1 = itemRevTable.keys();
		while (enum1.hasMoreElements()) {
      basedOnRevID.addItem(enum1.nextElement()); 
    }
		// The latest revision found earlier is preselected.
		basedOnRevID.setSelectedItem(selectedRev);
    JTextField revName = new JTextField(oldName, 10);
    revName.setEnabled(false);
    basedOnIDPanel.add("left.nobind", baseItemID);
    basedOnIDPanel.add("left", new JLabel("/"));
    basedOnIDPanel.add("left.nobind", basedOnRevID);
    basedOnIDPanel.add("left", new JLabel("-"));
    basedOnIDPanel.add("left.nobind", revName);

    basedOnPanel.setBorder(new TitledBorder(
                                BorderFactory.createEtchedBorder(),
                                r.getString("basedOn")));
    basedOnPanel.add("top", basedOnCenterPanel);
    basedOnPanel.add("top.bind", basedOnIDPanel);

		customTab = new JTabbedPane();
		// Projects are loaded only when the project tab becomes the selected tab, and again each
		// time it is selected.
		customTab.addChangeListener(new ChangeListener(){	
					public void stateChanged(ChangeEvent ce) {

							Component component = customTab.getSelectedComponent();		
							if(projPanel!=null && component!=null && projPanel.equals(component)) {
								projSelPanel.loadProjects();
							}
						}  //stateChanged()
          }
  	);


    JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    mainPanel.add("top.bind", itemPanel);
    mainPanel.add("unbound.bind", propertiesPanel);
    mainPanel.add("bottom.bind", basedOnPanel);
		// Tab order is set here: base fields at index 0, then the attribute tab appended by
		// updateAddAttrTab when the type has attributes, then the project tab.
		customTab.addTab( r.getString("base.TITLE"), mainPanel);

		// currentItemType must be set before addAssignToProjectTab, whose auto-assign check reads
		// it.
		currentItemType = target.getType();
		
		updateAddAttrTab();

		addAssignToProjectTab();

		panel.add("unbound.center", customTab);

    // Runs once so the buttons match the empty ID and revision before any key is pressed.
    validateEntries();
    return panel;
  }

  /**
   * OK, and Apply unless classify-on-create is set, are enabled only when ID, revision and name
   * pass isValidString and every mandatory field is non-empty. The mandatory scan stops at the
   * first empty field, and with no mandatory fields it passes. Assign is disabled once ID,
   * revision and mandatory fields are complete and enabled otherwise, regardless of the name.
   */
  protected void validateEntries()
  {
		int count =  mandatoryFields.size();
		boolean done = false;
		if(count == 0)
		{
			done = true;
		}

		for (int i = 0; i < count; i++)
		{
			done = false;
			if (mandatoryFields.elementAt(i)  instanceof JTextField)
			{
				if (((JTextField)(mandatoryFields.elementAt(i))).getText().length() > 0) {
					done = true;
				}
				else
					break;
			}
			else if (mandatoryFields.elementAt(i)  instanceof LOVPopupButton)
			{
				// For an LOV button the displayed text is the value checked.
				if (getTextFieldData((LOVPopupButton)(mandatoryFields.elementAt(i))).length() > 0) {
					done = true;
				}
				else
					break;
			}
			else if (mandatoryFields.elementAt(i)  instanceof JTextArea)
			{
				if (((JTextArea)(mandatoryFields.elementAt(i))).getText().length() > 0) {
					done = true;
				}
				else
					break;
			}

		}
    boolean IDRexist = isValidString(id.getText()) && isValidString(rev.getText());
    boolean nameExist = isValidString(nameField.getText());
    if (IDRexist && done) {
			if (nameExist == true) {
				okButton.setEnabled(true);
					if(bClassifyOnCreate==false)
					applyButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
					applyButton.setEnabled(false);
				}
			assignButton.setEnabled(false);
		} else {
    	okButton.setEnabled(false);
    	applyButton.setEnabled(false);
			assignButton.setEnabled(true);
		}
	}

  /**
   * Asks the target's item type for a new ID for the target and a new revision ID; a null answer
   * leaves that field as it was. A failure stops at that step and is shown in a modal message box.
   */
  protected void assignID() {
    IMANComponentItemType itemType=null;
    IMANComponentItemRevision itemRevision = null;
    Object revObject = null;
		String idText = "";
	try {
		itemType = (IMANComponentItemType)(session.getTypeComponent(
					currentComponent.getType()));
		idText = itemType.getNewID(currentComponent);
		if(idText!=null) {
			id.setText(idText);
		}

		idText = itemType.getNewRev(null);
		if(idText!=null) {
			rev.setText(idText);
		}

		} catch(IMANException ie) {
  		MessageBox mb = new MessageBox(parent, ie);
  		mb.setModal(true);
  		mb.setVisible(true);
		}

  }
  /**
   * Rebuilds the attribute tab from the current type's lines. Each line is split by
   * parse_string_array into values used by position: 0 name, 1 form class, 2 "Mandatory" or other,
   * 3 "text" or an LOV name, 4 default, so every line must yield at least five values. With no
   * lines, the tab at index 1 is removed when two tabs exist and nothing is added.
   */
  public void updateAddAttrTab()
  {
		int tabCount = customTab.getTabCount();
		Vector vec = getAttrs();
		addAttrPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		JPanel propertiesPanel = new JPanel(new PropertyLayout());

		if(vec.size() == 0)
		{
			if(tabCount == 2)
			customTab.removeTabAt(1) ;
			return;
		}
		else
		{
			// The parallel arrays are replaced here, while mandatoryFields, textFieldVector and
			// maxSizeVector are only appended to.
			JLabel label[] = new JLabel[vec.size()];
    	fieldNames = new String[vec.size()];
    	fieldValues = new String[vec.size()];
    	targetClasses = new String[vec.size()];
    	field = new Object[vec.size()];
			if(tabCount == 2)
			{  customTab.setEnabledAt(1, true); customTab.removeTabAt(1);}
 		for (int i = 0; i < vec.size(); i++)
    {
    	// Example: "n=weight#c=IRM_x#r=Mandatory#t=text#default=5" gives weight, IRM_x, Mandatory,
    	// text and 5, so weight becomes a required text field for the revision form, filled with
    	// 5.
    	Vector vc = parse_string_array((String)vec.elementAt(i));
			String fldName = (String)vc.elementAt(0);
			String targetClass = (String)vc.elementAt(1);

			if(targetClass.startsWith("IRM")  )
				targetClasses[i] = "IRM";
			else 
				targetClasses[i] = "IM";

    	fieldNames[i] = fldName;
    	label[i] = new JLabel(r.getString(fldName));
			if(vc.elementAt(3).equals("text")) {
				// The byte limit comes from the form definition; 0, from a failed lookup or a
				// non-string attribute, turns off the check in validateTextFields.
				int maxSize =  getMaxSizeOfString(targetClasses[i], fldName);
    		Integer size = new Integer(maxSize);
		try {
    	maxSizeVector.addElement(size);
  	} catch (Exception exc) {
    		MessageBox.post(exc);
  	}
				if( vc.elementAt(2).equals("Mandatory") ) {
					// Required fields paint the required marker and join mandatoryFields.
					field[i] = new JTextField(15) {						
						public void paint(Graphics g){
              super.paint(g);
              Painter.paintIsRequired(this, g);
            }
					};
				mandatoryFields.addElement(field[i]);
				}
				else 
				{
					field[i] = new JTextField(15);
				}

				if(vc.elementAt(4).toString().length()>0)
				{
					((JTextField)field[i]).setText(vc.elementAt(4).toString());
				}
				textFieldVector.addElement(field[i]);
            ((JTextField)(field[i])).addKeyListener(
				new KeyAdapter() {
	            	public void keyReleased(KeyEvent ke) {
	              		validateEntries();
	            	}
					public void keyTyped (KeyEvent ke) {
	              		validateTextFields(ke);
					}
				});
			} else {
				 IMANComponent comps[];
				try {
					// For a non-text attribute, value 3 is looked up as an LOV by lov_name and the
					// first match backs the button; with no match an empty LOVPopupButton gets the
					// same required and default handling.
					comps = session.getClassService().findByClass("ListOfValues", "lov_name", (String)(vc.elementAt(3)));
					if( comps!= null && comps.length > 0) 
					{	
						if( vc.elementAt(2).equals("Mandatory") ) 
						{
							field[i] = new LOVPopupButton((IMANComponentListOfValues)(comps[0]),null) {									
								public void paint(Graphics g){
  								super.paint(g);
  								Painter.paintIsRequired(this, g);
								}
								// Required LOV buttons re-run validateEntries when their popup
								// closes, since a value chosen from the popup fires no key
								// listener here.
								public void beforePopupWindowGoesDown() {
									validateEntries();

								}
			
							};
						
							mandatoryFields.addElement(field[i]);
						}
						else 
						{
							field[i] = new LOVPopupButton((IMANComponentListOfValues)(comps[0]),null);
						}
						((LOVPopupButton)(field[i])).setSuggestedVerticalAlignment(2) ;
						if(vc.elementAt(4).toString().length()>0)
						{
							
							((LOVPopupButton)(field[i])).setText(vc.elementAt(4).toString());
						}
					} else { 
						if( vc.elementAt(2).equals("Mandatory") ) {								
							field[i] = new LOVPopupButton() {							
               		 		public void paint(Graphics g){
                				super.paint(g);
                				Painter.paintIsRequired(this, g);
                			}
						public void beforePopupWindowGoesDown() {
							validateEntries();
						}
						};
							mandatoryFields.addElement(field[i]);
						}
						else 
						{
							field[i] = new LOVPopupButton();
						}
						((LOVPopupButton)(field[i])).setSuggestedVerticalAlignment(2) ;						
						if(vc.elementAt(4).toString().length()>0)
						{
							((LOVPopupButton)(field[i])).setText(vc.elementAt(4).toString());
						}
					}
				} catch (IMANException exc) {
						// An LOV lookup failure is shown in a message box.
						MessageBox.post(exc);
				}
  		}
			// Attribute i goes to row i+1: its label in column 1, right-aligned at the top, and
			// its field in column 2.
			String constraints = new StringBuffer().append(i+1).append(".1.right.top").toString();
			String constraints1 = new StringBuffer().append(i+1).append(".2").toString();
    	propertiesPanel.add(constraints, label[i]);
			if(vc.elementAt(3).equals("text")) 
				propertiesPanel.add(constraints1, ((JTextField)(field[i])));
			else
				propertiesPanel.add(constraints1, ((LOVPopupButton)(field[i])));

			vc.removeAllElements();
    }
		}

		addAttrPanel.add("top.bind.center", propertiesPanel);     
	
    JScrollPane attrPane = new JScrollPane();
    attrPane.getViewport().add(addAttrPanel);

		// tabCount was read at the start, so with two tabs the new tab replaces the one removed at
		// index 1; otherwise it is appended. From buildSavePanel only the base tab exists, so it
		// lands at index 1 before the project tab.
		if(tabCount == 2)
			customTab.insertTab(r.getString("addAttr.TITLE"), null, attrPane, null, 1);
		else
   		customTab.addTab(r.getString("addAttr.TITLE"), attrPane);
  }

	/**
	 * Called from keyTyped on an attribute text field. A typed '*' or '?' is consumed with a beep.
	 * The field's byte limit is found by locating it in textFieldVector and reading the same index
	 * of maxSizeVector; a field not in that list gets no limit.
	 */
	void validateTextFields(KeyEvent ke)
	{
		JTextField source = (JTextField)(ke.getSource());
		String fieldText =source.getText();

		// Wildcard characters are not allowed in attribute values
		if(ke.getKeyChar() == '*' || ke.getKeyChar() == '?')
		{
			ke.consume();
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// If the text already holds a wildcard, each one found resets the field to the text
		// captured above less its last character, with a beep.
		for(int i = 0; i < fieldText.length(); i++)
		{
			if(fieldText.charAt(i) == '*' || fieldText.charAt(i) == '?')
			{
				source.setText("");
				String s =  fieldText.substring(0, fieldText.length()-1);
				source.setText(s);		
				Toolkit.getDefaultToolkit().beep();
			}
		}

		boolean found = false;
		int index = 0;
		int size = textFieldVector.size();
		
		for(int i = 0; i < size; i++)
		{
			if(source.equals(textFieldVector.elementAt(i)))
			{
				found = true;
				index = i;
				break;
			}
		}

		if(found == true)
		{
			// Length counts bytes of the platform's default charset, so a multibyte character
			// counts more than once. With a limit of 10, 10 bytes present triggers the cut; a
			// limit of 0 never does.
			int maxLength = ((Integer)(maxSizeVector.elementAt(index))).intValue();
			byte[] strBytes = fieldText.getBytes();
			int len = strBytes.length;
			if(len >= maxLength && maxLength > 0)
				{
					// keyTyped runs before the typed character is inserted, so the text is cut at a
					// character boundary to at most one byte under the limit and the pending
					// character fills it. With a limit of
					// 32 and 32 bytes present, the field is cut to 31 bytes and the keystroke
					// brings it back to 32.
					String testStr = fieldText;
					while(testStr.length() > 0 && testStr.getBytes().length > maxLength-1)
						testStr = testStr.substring(0, testStr.length()-1);
					source.setText(testStr);
					Toolkit.getDefaultToolkit().beep();
				}
		}

	}

  // Splits a '#'-separated list of key=value pairs into its values
  Vector parse_string_array(String astring) {
    // Values come back in input order with keys dropped; a piece with no '=' or nothing after it
    // adds an empty string. Example: "a=1#b#c=2" gives 1, empty, 2.
    String piece = "";
    Vector vec = new Vector();

    try {
    StringTokenizer token1 = new StringTokenizer(astring, "#");
    StringTokenizer token2;
    for (;token1.hasMoreTokens();){
      piece = token1.nextToken();
      // The default is the last field and may hold '#' or '=': it runs to the end of the line.
      if (piece.startsWith("default=")) {
          // Example: "n=x#default=p#q" gives x, then p#q, where tokenizing would have dropped the
          // #q.
          vec.addElement(astring.substring(astring.indexOf("#default=") + 9));
          break;
      }
      try {
      	token2 = new StringTokenizer(piece, "=");
      	piece = token2.nextToken();
      	piece = token2.nextToken();
				vec.addElement(piece);
      } catch (NoSuchElementException e1) {
				vec.addElement("");
      }
    }
    } catch (NoSuchElementException e2) {
			vec.addElement("");
    }
    return vec;
  }  


  /**
   * Returns the description text, or an empty string instead of null; getItemName does the same
   * for the name field.
   */
  public String getDescription() {
    String s;
    if (descArea.getText() == null) {
      s = "";
    } else {
      s = descArea.getText();
    }
     return s;
  }

  public String getItemName() {
    String s;
    if (nameField.getText() == null) {
      s = "";
    } else {
      s = nameField.getText();
    }
     return s;
  }

  /**
   * Reads an attribute widget's current text; the LOV overload returns the button's displayed
   * text.
   */
  public String getTextFieldData(JTextField jt) {
    String s;
    s = jt.getText();
     return s;
  }
  public String getTextFieldData(LOVPopupButton ln) {
    String s;
    s = ln.getText();
     return s;
  }

	/**
	 * Reads every line of attrFile into a Vector, then removes the working directory readFileDir,
	 * which also deletes the file just read. Read and removal errors are shown in a message box
	 * and the lines read so far are returned.
	 */
	public Vector readAttrFile(File attrFile) {
  	BufferedReader bufferedReader = null;
	Vector strvec = new Vector();
  try {
      FileReader fr = new FileReader(attrFile.getAbsolutePath());
      bufferedReader = new BufferedReader(fr);
  		int inx = 0;
  		String s = "";
      while((s = bufferedReader.readLine()) != null)
      {
        strvec.addElement(s);
        inx++;
      }
      fr.close();
      removeWorkingDir(readFileDir);
		} 
	  catch (FileNotFoundException ffe)
	{
  		MessageBox.post(ffe);
	}
	catch (IOException ioe)
	{
  		MessageBox.post(ioe);
	}
  	catch (IMANException sx)
	{
  		MessageBox.post(sx);
	}
	return strvec;
	}

/**
 * Finds the master form type for item (IM) or revision (IRM) attributes from text service prefixes
 * and suffixes, with suffix defaults " Master" and " Revision". Example: for type Part with
 * default suffixes, IM yields the master prefix plus "Part Master", IRM the master and revision
 * prefixes plus "Part Revision Master". A failed IRM lookup then tries "PartRevision" with the
 * same affixes, then "ItemRevision Master"; a failed IM lookup returns null.
 */
IMANComponentFormType getFormType(String targetClass)
{
	IMANComponentFormType baseFormTypeComponent = null;
	IMANTypeService iMANTypeService=null;
    IMANTextService textService = null;
    String fileTxt = "";
    String mPre = null;
    String mSuf = null;
    String fPre = null;
    String fSuf = null;

	try {
		iMANTypeService = session.getTypeService();
		textService = session.getTextService();
	    mPre = textService.getTextValue("gk_master_prefix");
	    mSuf = textService.getTextValue("gk_master_suffix");
	    fPre = textService.getTextValue("gk_item_rev_type_name_prefix");
	    fSuf = textService.getTextValue("gk_item_rev_type_name_suffix");
  	    if(mSuf == null || mSuf.compareTo("")==0) mSuf=" Master";
	    if(fSuf == null || fSuf.compareTo("")==0) fSuf=" Revision";
		String typeName ="";
		if(targetClass.compareTo("IM")==0)
		{
			typeName = mPre.concat(currentItemType).concat(mSuf);
		}
		else
		{
	    	typeName = mPre.concat(fPre).concat(currentItemType).concat(fSuf).concat(mSuf);
		}

      baseFormTypeComponent = (IMANComponentFormType)(iMANTypeService.getTypeComponent(typeName));
	 } catch (IMANException in){
					baseFormTypeComponent=null;
	 }

	// Fall back to the default revision master form names
	if(baseFormTypeComponent == null && targetClass.compareTo("IRM")==0)
	{
		String typeName ="";
	    typeName = mPre.concat(fPre).concat(currentItemType).concat("Revision").concat(mSuf);
		try{
		baseFormTypeComponent =(IMANComponentFormType)(iMANTypeService.getTypeComponent(typeName));
		} catch (IMANException in) {
			baseFormTypeComponent = null;
		}
		if(baseFormTypeComponent == null && targetClass.compareTo("IRM")==0)
		{
			typeName = "ItemRevision Master";
			try{
			baseFormTypeComponent =(IMANComponentFormType)(iMANTypeService.getTypeComponent(typeName));
			} catch (IMANException in) {
			baseFormTypeComponent = null;
		}
		}	
	}

	return baseFormTypeComponent;

}


/**
 * Returns the maximum string length of attrname in the form class behind the master form type, or
 * 0 when the type is not found, a lookup fails, or the attribute type is not 2008.
 */
int getMaxSizeOfString(String targetClass, String attrname)
{
	IMANComponentFormType baseFormTypeComponent = null;
	int maxSize = 0;
	IMANAttribute iMANAttribute;
	try {
	baseFormTypeComponent = getFormType(targetClass);
	if(baseFormTypeComponent != null)
	{
		String formClassName = baseFormTypeComponent.getFormDefinitionInfo(baseFormTypeComponent).getDefinitionClassName();
		iMANAttribute = session.getClassService().find(formClassName).getIMANAttribute(attrname);
		// only string attributes have a maximum length
		if(iMANAttribute.getAttributeType() == 2008)
			maxSize = iMANAttribute.getAttributeMaxStringLength();
	}
	}
	catch	(IMANException in){
		maxSize = 0;
	}
	
	return maxSize;

}

  // Collects the lines between <type> and </type> of the attribute file
  Vector getAttrs()

  {
	// Returns lines between the exact lines <Type> and </Type> for the target's type; tags must
	// match a whole line. Without a start tag the result is empty, and without an end tag it runs
	// to the end of the file. Example: for Part, lines "<Part>", "a", "</Part>" give ["a"]. Also
	// updates currentItemType.
	int rev_flag = 0;
	Vector vec_attr = new Vector();
	currentItemType = target.getType();
	String startTag = "<".concat(currentItemType).concat(">");
	String endTag = "</".concat(currentItemType).concat(">");
	if(stringArray == null)
	{
	return vec_attr;
	}
    for (int inx = 0; inx < stringArray.size(); inx++){
      String tempString = stringArray.elementAt(inx).toString();
      if (tempString.compareTo(startTag) == 0)
      {
        rev_flag = 1;
      } 
      else if (tempString.compareTo(endTag) == 0)
      {
      	return vec_attr;
      } 
      else if (rev_flag == 1){
				vec_attr.addElement(tempString);
      }
    }
    return vec_attr;
  }

	File getAttrDataFile() 
	{
  	IMANComponentDataset iMANComponentDataset = null;
  	String datasetName = "Item Type Custom Data"; 
  	String dsType = "Text";
  	String fileName = "ItemAdditionalAttributes.txt";
  	boolean datasetFound = false;
  	File datasetFile = null;

    // Downloads ItemAdditionalAttributes.txt from the Text dataset named "Item Type Custom Data"
    // into a new working directory. A missing dataset or failed download returns null and removes
    // the directory; a missing directory is only reported on standard error.
    readFileDir = getWorkingDir();

    File testFile = new File(readFileDir);

    if (!testFile.isDirectory())
    {
      String s= session.getRegistry().getString("createDirFailed");
      System.err.println(s + " " + readFileDir);
    }

    try {
      iMANComponentDataset =
          ((IMANComponentDatasetType)(session.getTypeComponent("Text"))).find(datasetName);
      if (iMANComponentDataset != null) {
        datasetFound =  true;
      }
    } catch (IMANException ex) {
      datasetFound = false;
    }

    if (datasetFound == true) {
      try {
        datasetFile = iMANComponentDataset.getFile(dsType, fileName,
                readFileDir);
      } catch (IMANException garb1) {
        datasetFile = null;
      } catch (IOException garb11) {
        datasetFile = null;
      }

    }
    if (datasetFile == null && testFile.isDirectory()) {
      try {
        removeWorkingDir(readFileDir);
      } catch (IMANException garb2) {
      }
    }
    return datasetFile;
  }

  String getWorkingDir()
  {
    // Builds a directory name under the registry's IMANExportDir (default /tmp) from "iman_", the
    // user name, the shell manager size and the current time in milliseconds, and creates it if
    // absent. Example: user u1, 2 shells, time 1700 gives /tmp/iman_u1_2_1700. getAttrDataFile
    // tests isDirectory afterwards to see whether it exists.
    String idir = "";
    String envtemp = "iman_";
      Date d = new Date();
      long id = d.getTime();
      String expdir = ((Registry.getRegistry(this))).getString("IMANExportDir", "/tmp");
      envtemp = envtemp.concat(session.getUserName());
      int numShells = session.getAEShellManager().size();
      Integer numShellsInt = new Integer(numShells);
      String numShellsString = numShellsInt.toString();
      envtemp = envtemp.concat("_");
      envtemp = envtemp.concat(numShellsString);
      envtemp = envtemp.concat("_");
      Long str = new Long(id);
      envtemp = envtemp.concat(str.toString());
      idir = expdir.concat(File.separator);
      idir = idir.concat(envtemp);
      File fl = new File(idir);
      if (!fl.exists()) {
      	fl.mkdir();
      }
      return idir;
  }

  void removeWorkingDir(String idir) throws IMANException
  {
    // Deletes each entry of idir, then idir itself; a SecurityException from a deletion is
    // rethrown wrapped in IMANException.
    File fdir = new File(idir);
    String listFiles[] = fdir.list();
    for (int ia = 0, numberOfDirs = listFiles.length; ia < numberOfDirs;
        ia++) {
      File thislistFile = new File(fdir, listFiles[ia]);
      try {
        thislistFile.delete();
      } catch (SecurityException s) {
		throw new IMANException(s);
      }
    }

    fdir.delete();
  }

  public void setStringToPropertyValue(IMANFormProperty prop, String value)
  {
    // Converts a string to the property's type and stores it; null does nothing and an unlisted
    // type is ignored. A parse or set failure shows a modal warning titled by notValidType.TITLE
    // instead of throwing.
    String strValue = value;
    if (strValue == null)
    {
      return;
    }

    Registry reg = Registry.getRegistry(this);
    switch (prop.getPropertyType())
    {
      case IMANProperty.PROP_char:

        // Only the first character is stored and an empty string is skipped; for example "XY"
        // stores X.
        if (strValue.length() > 0)
        {
          try
          {
            prop.setCharValueData(strValue.charAt(0));
          }
          catch (Exception exc)
          {
            MessageBox mb = new MessageBox(reg.getString("notValidChar"),
                                           reg.getString("notValidType.TITLE"),
                                           MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
          }
        }
        break;

      case IMANProperty.PROP_date:
        try
        {
          prop.setDateValueData(IMANDateEncoder.getDate(strValue));
        }
        catch (Exception exc)
        {
          MessageBox mb = new MessageBox(reg.getString("notValidDate"),
                                         reg.getString("notValidType.TITLE"),
                                         MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
        break;

      case IMANProperty.PROP_double:
        try
        {
          prop.setDoubleValueData(Double.parseDouble(strValue));
        }
        catch (Exception exc)
        {
          MessageBox mb = new MessageBox(reg.getString("notValidDouble"),
                                         reg.getString("notValidType.TITLE"),
                                         MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
        break;

      case IMANProperty.PROP_float:

        try
        {
          prop.setFloatValueData(Float.parseFloat(strValue));
        }
        catch (Exception exc)
        {
          MessageBox mb = new MessageBox(reg.getString("notValidDouble"),
                                         reg.getString("notValidType.TITLE"),
                                         MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
        break;


      case IMANProperty.PROP_int:
        try
        {
          prop.setIntValueData(Integer.parseInt(strValue));
        }
        catch (Exception exc)
        {
          MessageBox mb = new MessageBox(reg.getString("notValidInt"),
                                         reg.getString("notValidType.TITLE"),
                                         MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
        break;

      case IMANProperty.PROP_logical:
        try
        {
          // Boolean.valueOf does not throw: "true" in any letter case gives true, any other text
          // gives false.
          prop.setLogicalValueData((Boolean.valueOf(strValue)).booleanValue());
        }
        catch (Exception exc)
        {
          MessageBox mb = new MessageBox(reg.getString("notValidLogical"),
                                         reg.getString("notValidType.TITLE"),
                                         MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
        break;

      case IMANProperty.PROP_short:
        try
        {
          prop.setShortValueData((new Short(strValue)).shortValue());
        }
        catch (Exception exc)
        {
          MessageBox mb = new MessageBox(reg.getString("notValidShort"),
                                         reg.getString("notValidType.TITLE"),
                                         MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
        break;

      case IMANProperty.PROP_string:
        try
        {
          prop.setStringValueData(strValue);
        }
        catch (Exception exc)
        {
          MessageBox mb = new MessageBox(reg.getString("notValidString"),
                                         reg.getString("notValidType.TITLE"),
                                         MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
        break;
			
			case IMANProperty.PROP_note:
					try
					{
						prop.setNoteValueData(strValue);
					}
					catch (Exception exc)
					{
						MessageBox mb = new MessageBox(reg.getString("notValidString"),
										reg.getString("notValidType.TITLE"),
										MessageBox.WARNING);
						mb.setModal(true);
						mb.setVisible(true);
					}
					break;
    }
  }

  public void actionPerformed(ActionEvent ae) {

    // The two checkboxes exclude each other: selecting open-on-create clears classify, and
    // selecting classify clears open and disables Apply, which validateEntries then leaves alone.
    // Clearing classify re-runs validateEntries so Apply can come back.
    if (ae.getSource() == openOnCreate) {
      bOpenOnCreate = openOnCreate.isSelected();
      if (bOpenOnCreate == true)
      {
        bClassifyOnCreate = false;
        classifyOnCreate.setSelected(false);
        validateEntries();
      }
    } else if(ae.getSource() == classifyOnCreate) {
      bClassifyOnCreate = classifyOnCreate.isSelected();
      if (bClassifyOnCreate == true)
      {
        bOpenOnCreate = false;
        openOnCreate.setSelected(false);
        applyButton.setEnabled(false);
      }
			else
				validateEntries();
    }

  }

  public void addAssignToProjectTab() {
    projPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
	IMANComponentProject autoAssignProject = getAutoAssignProject();
	IMANComponentProject[] selProjs = null;
	if(autoAssignProject!=null) {
		selProjs = new IMANComponentProject[1];
		selProjs[0] = autoAssignProject;
	}
	projSelPanel = new ProjectSelectionPanel(session, "", selProjs, selProjs, false);
	projPanel.add("unbound.bind",projSelPanel);
	// The index is read before addTab, so it is the new tab's index and the tooltip lands on it;
	// the auto-assign project, if any, is passed in both project-array arguments.
	int index = customTab.getTabCount();
	customTab.addTab( r.getString("project.TITLE", "Assign to Project"), projPanel);
	customTab.setToolTipTextAt(index, r.getString("projectToolTip"));	
  }


  protected IMANComponentProject getAutoAssignProject() {
	// The session's current project is returned only when the user is a privileged member and
	// auto-assign is configured for the item type on ITEM_create_from_rev or
	// ITEM_copy_rev_to_existing; otherwise, and on an error, which is shown, the result is null.
	IMANComponentProject active = null;
	try {
		active = session.getCurrentProject();
		if(active!=null) {
			IMANComponentProjectType projectType = (IMANComponentProjectType) session.getTypeComponent("TC_Project");
			if(projectType.isPrivilegedMember(active,session.getUser())) {
				if( !isAutoAssignConfigured(currentItemType,"ITEM_create_from_rev") && !isAutoAssignConfigured(currentItemType,"ITEM_copy_rev_to_existing") ) {
					active = null;
				}
			} else {
				active = null;
			}
		}
	} catch(IMANException ie) {
						active = null;
						MessageBox.post(ie);
	}
	return active;
  }

  	private boolean isAutoAssignConfigured(String iType, String copyType)
  {
	// Finds the type's operation whose message name equals copyType, takes its first POST
	// extension point, and returns true if any extension there named autoAssignToProject has the
	// condition text exactly "true". No matching operation or no POST point gives false, as does
	// an error, which is shown; the descriptor list is read after fillDetails(session).
	boolean autoAssign = false;
  	BMFService 				bmfSvc  ;
	try
	{
		bmfSvc = session.getBMFService();

		BMFOperation[] ops = bmfSvc.getBMOperationsForType(iType);
		BMFOperation selecteOp = null;

		for( int i = 0, size = ops.length; i < size; ++i)
		{
			if( 0 == ops[i].getMsgName().compareTo(copyType))
			{
				selecteOp = ops[i];	 
				break;
			}
		}

		if( selecteOp == null	)  return false;

		BMFExtensionPoint[] extnList = bmfSvc.getExtensionPointsForOperation(selecteOp.getUid());
		BMFExtensionPoint selectedExntnList = null;
		// look for the custom action extension point
		for (int i=0,size=extnList.length; i<size; ++i)
		{
			if(extnList[i].getType() == BMFExtensionPoint.EXTENSIONPOINTTYPE_POST)
			{
				selectedExntnList = extnList[i];
				break;	 
			}
		}

		if (selectedExntnList == null) return false;

		selectedExntnList.fillDetails(session);
		BMFExtensionDescriptor[] bmfExtDescrList = selectedExntnList.getExtnDescriptorList();
		
	 	for(int i=0, size = bmfExtDescrList.length; i<size; ++i)
		{
			 if(0 == bmfExtDescrList[i].getBmfExtension().getName().compareTo("autoAssignToProject"))
			 {
			 	 if( 0 == bmfExtDescrList[i].getCondition().compareTo("true") )
				 {
					 autoAssign = true;
					 break;
				 }
			}
		}
	}
	catch(IMANException ie)
	{
		MessageBox.post(ie);
	}
	
  	return autoAssign; 
  }

}
