/*
 * Saves an item revision either as a new revision of the same item or as a new item, and writes
 * extra attribute values into the new object's master forms. buildSavePanel downloads an
 * attributes file from a dataset into a temporary directory and keeps its lines in stringArray.
 * getAttrs picks out the section for the current item type, and updateAddAttrTab turns each line
 * into a text field or list-of-values button. Key and popup listeners call validateEntries to
 * switch the OK, Apply and Assign buttons. saveComponentAs then validates the id, creates the
 * object, updates any BOM line, and copies field values into matching form properties. The
 * parallel arrays it reads are built by buildSavePanel, so that must run first.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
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
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Dialog for the item-revision save-as command. The base tab holds the id, revision, name and
 * description; an optional second tab holds attributes defined per item type.
 */
public class SaveItemRevAsDialog extends AbstractSaveAsDialog
{
	//////////////////////////////////////////////////////////////////////
	//	instance data
	//////////////////////////////////////////////////////////////////////

   private JTextField		id;
   private JTextField		rev;
   private JTextField		nameField;
   private JTextField       basedOnItemId;
   private JTextArea		descArea;
   private JTextField       basedOnRevID;

   private IMANComponentItemRevision currentComponent;

   /**
    * Parallel arrays indexed by an attribute's position in getAttrs(). field holds a JTextField or
    * LOVPopupButton, fieldNames the form property name, fieldValues the text read back at save
    * time, and targetClasses "IM" or "IRM". updateAddAttrTab rebuilds them and saveComponentAs
    * reads them.
    */
   protected Object[]   field;
   protected String[]   fieldNames;
   protected String[]   fieldValues;
   protected String[]   targetClasses;
   /**
    * Widgets whose attribute line is marked Mandatory; validateEntries requires each of them to be
    * non-empty.
    */
   private Vector       mandatoryFields;
   /**
    * textFieldVector and maxSizeVector grow together, one entry per text attribute, so a field's
    * index in the first locates its byte limit in the second.
    */
   private Vector       textFieldVector;
   private Vector       maxSizeVector;


   File                 attrFile;
   /**
    * Temporary download directory from getWorkingDir; readAttrFile deletes it once the file has
    * been read.
    */
   private String       readFileDir = "";

   protected String              currentItemType;
   protected IMANComponentItem   itemTarget;

   protected String     openOnCreatePref = "";
   protected IMANPreferenceService  prefService;
   protected static final String  OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
   protected static final String  OPENONCREATE_ON = "1";
   protected static final String  OPENONCREATE_OFF = "0";

   /**
    * Lines of the attributes file, or null when nothing was downloaded; getAttrs treats null as no
    * attributes.
    */
   protected Vector  stringArray;

   private JTabbedPane customTab;
   private JPanel      baseImanPanel;
   protected JPanel    addAttrPanel;

   private JButton       assignButton;

   /**
    * Scratch values reused across updateAddAttrTab's loop: the last matched form property and the
    * text shown in the field being built.
    */
   protected IMANFormProperty   formProp;
   protected String             propValue;
    
   /**
    * BOM line the command came from; when null, saveComponentAs skips every BOM update.
    */
   private  IMANComponentBOMLine  bomLine;
	

    //////////////////////////////////////////////////////////////////////
	//	interface
    //////////////////////////////////////////////////////////////////////
    public SaveItemRevAsDialog(Frame frame, IMANComponentBOMLine line,
                               InterfaceAIFComponent target, boolean allowID)
    {
	    // The id field is touched only if it already exists at this point; allowID decides whether
	    // the user may edit the item id.
	    super(frame, target, "saveAsItemRevision");
		bomLine = line;
        if (id != null) id.setEnabled(allowID);
    }

	public void saveComponentAs()
	{
	    IMANComponent newComp = null; // new component to be created

	    // The wait cursor is reset after the catch block, so it comes back even when a step below
	    // fails.
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// validate id/rev combination
		Registry r = Registry.getRegistry(this);
		try
		{
			String newID = id.getText();
			String newRev = rev.getText();
			String type = currentComponent.getItem().getType();

			// Validation may rewrite the id/revision pair. Status 4 adopts the modified pair
			// silently, 2 rejects the entry, and 3 asks the user. Any other status keeps what was
			// typed.
			ItemValidationInfo info =
                 ((IMANComponentItemType) session.getTypeComponent("Item")).validateId(newID, newRev, type);
			if (info.getModificationStatus() == 4)
			{
				newID = info.getModifiedItemId();
				newRev = info.getModifiedItemRevId();
			}
			else if (info.getModificationStatus() == 2)
				throw new IMANException(r.getString("invalidID.MESSAGE"));
			else if (info.getModificationStatus() == 3)
			{
				// Yes adopts the suggested pair and No keeps the typed pair. Any other answer
				// aborts the save with an exception that is handled in the catch below.
				int answer = ConfirmationDialog.post(desktop, r.getString("modifiedID.TITLE"),
								   new StringBuffer().append(newID).append("/").append(newRev).append(" ").
								   append(r.getString("modifiedID.MESSAGE")).append(" ").
								   append(info.getModifiedItemId()).append("/").
								   append(info.getModifiedItemRevId()).append("?").toString(), true);
				if (answer == ConfirmationDialog.YES)
				{
					newID = info.getModifiedItemId();
					newRev = info.getModifiedItemRevId();
				}
				else if (answer != ConfirmationDialog.NO)
					throw new IMANException(r.getString("cancelModifiedID.MESSAGE"));
			}

            // Create a new Item if the old and new ItemIDs don't match
            if (!currentComponent.getItem().getProperty("item_id").equals(newID))
            {
				// A changed item id copies this revision into a whole new item with the chosen
				// revision id. Keeping the same id adds only a new revision to the existing item.
				IMANComponentItem newItemComp =
                    currentComponent.saveAsItem(newID, newRev, nameField.getText(),
										descArea.getText(), false, null);
				updateNewComponent(newItemComp);
				newComp = newItemComp;
			}
			else
			{
				// Save new Revision of existing item
                IMANComponentItemRevision revComponent = currentComponent.saveAs(newRev, nameField.getText(),
										descArea.getText(), false, null);
				updateNewComponent(revComponent);
				// BOM updates happen only for a new revision of the same item. A precise line is
				// repointed to the new revision, then the window is asked to configure it and
				// refresh its lines.
				if (bomLine != null)
				{
				  	if (bomLine.getIMANProperty("bl_is_precise").getLogicalValue())
				  		bomLine.substitute(bomLine.getItem(), revComponent, bomLine.getReferenceProperty("bl_bomview"));
				  	IMANComponentBOMWindow window = bomLine.window();
				  	window.newIrfWhereConfigured(revComponent);
				    // resync the lines
				    window.fireChangeEvent();
				}
				newComp = revComponent;
			}

			// The new object is handed to the classify step before the attribute values are
			// written.
			componentToClassify = newComp;
            // getAttrs runs again with the same currentItemType, so its order matches the field
            // array built in updateAddAttrTab. A null or empty result skips all attribute writing.
            Vector attrs = getAttrs();
            if (attrs != null && attrs.size() >0)
            {
                for(int i = 0; i< attrs.size(); i++)
                {
                    // Each widget is read by its type, and a null becomes "" so the later length
                    // checks cannot fail on it.
                    if(field[i] instanceof JTextField)
                    {
                        fieldValues[i] = getTextFieldData((JTextField)field[i]);
                    }
                    else
                    {
                        fieldValues[i] = getTextFieldData((LOVPopupButton)field[i]);
                    }
                    if(fieldValues[i] == null)
                        fieldValues[i] = "";
                }
				IMANComponentItemRevision workRevComponent=null;
				// For a new item, the attributes go to its latest revision; for a new revision,
				// they go to the revision itself.
				if (newComp instanceof IMANComponentItem)
					workRevComponent =((IMANComponentItem)newComp).getLatestItemRevision();
				else if (newComp instanceof IMANComponentItemRevision)
					workRevComponent = (IMANComponentItemRevision)newComp;
                // Values go to two forms: the item's master form and the revision's master form,
                // each fetched through its relation.
                IMANComponentForm mainForm = (IMANComponentForm)workRevComponent.getItem().getRelatedComponent("IMAN_master_form");
                IMANComponentForm formRev = (IMANComponentForm)workRevComponent.getRelatedComponent("IMAN_master_form_rev");
                IMANFormProperty[] mainP = null;
                IMANFormProperty[] revP = null;
                Vector revAttrVector = new Vector();
                Vector mainAttrVector = new Vector();
				IMANFormProperty[] pProps = formRev.getAllFormProperties();
                IMANFormProperty[] nProps = mainForm.getAllFormProperties();
                int pLen = pProps.length; //get the length of revProperties
                int nLen = nProps.length; //get the length of mainProperties
                // Each revision-form property takes the first matching attribute that is not aimed
                // at the item master ("IM"). Empty values are skipped, so the value copied by
                // save-as stays. mainAttrVector collects these revision-form properties and is
                // applied to formRev below.
                for(int j = 0; j < pLen; j++)
                {
                    String revPropName = pProps[j].getPropertyName();
                    for(int k = 0; k< attrs.size(); k++)
                    {
                        if(targetClasses[k].equals("IM"))
                        {
							continue;
						}
                        String valStr = fieldNames[k];
                        if(revPropName.equals(valStr) && fieldValues[k] != null)
                        {
                            if(fieldValues[k].length()> 0)
                            {
                                setStringToPropertyValue(pProps[j],fieldValues[k]);
                                mainAttrVector.addElement(pProps[j]);
                                break;
                            }
                        }
                    }
                }
                // Mirror loop for the item master form: attributes marked "IRM" are skipped.
                // Matches collect in revAttrVector, which is applied to mainForm below.
                for(int j = 0; j < nLen; j++)
                {
                    String mainPropName = nProps[j].getPropertyName();
                    for(int k = 0; k< attrs.size(); k++)
                    {
                        if(targetClasses[k].equals("IRM"))
                        {
							continue;
						}
                        String valStr = fieldNames[k];
                        if(mainPropName.equals(valStr) && fieldValues[k] != null )
                        {
                            if(fieldValues[k].length()> 0)
                            {
                                setStringToPropertyValue(nProps[j],fieldValues[k]);
                                revAttrVector.addElement(nProps[j]);
                                break;
                            }
                        }
                    }
                }
            //collect the properties
                int size1 = mainAttrVector.size();
                int size2 = revAttrVector.size();
                // The vectors are copied into typed arrays because setIMANProperties takes an
                // array.
                mainP = new IMANFormProperty[size1];
                revP = new IMANFormProperty[size2];
                for(int i = 0; i<size1; i++)
                {
                    mainP[i] = (IMANFormProperty)mainAttrVector.elementAt(i);
                }
                for(int i = 0; i<size2; i++)
                {
                    revP[i] = (IMANFormProperty)revAttrVector.elementAt(i);
                }
            //finally set the properties
                mainForm.setIMANProperties(revP);
                formRev.setIMANProperties(mainP);
            }
		}
        catch (Exception ex1)
        {
        	// Any failure, including the validation rejections thrown above, ends in one message
        	// box. No rollback of an already created object is attempted here.
        	MessageBox.post(parent, ex1);
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } // end saveComponentAs()

	/**
	 * Copies the dialog's name and description onto the new object, then pastes it through the
	 * inherited pasteAndCreate. A null argument only posts an error box and doesn't throw.
	 */
	private void updateNewComponent(IMANComponent compPtr)
		throws IMANException
	{
	    if (compPtr != null)
	    {
			String nameStr = nameField.getText();
			if (nameStr != null)
				compPtr.setProperty("object_name", nameField.getText());
			String descStr = descArea.getText();
			if (descStr != null)
				compPtr.setProperty("object_desc", descArea.getText());

			pasteAndCreate( compPtr );

	    }
	    else
	    	MessageBox.post(parent,
							"INTERNAL ERROR: SaveItemRevAsDialog: no new component",
							r.getString("error.TITLE"), MessageBox.ERROR);
	}

	//////////////////////////////////////////////////////////////////////
	//	implementation
	//////////////////////////////////////////////////////////////////////

    // builds the save panel, including the tab for Additional Attributes
    protected JPanel buildSavePanel()
    {
        // The vectors are reset on every build so entries from an earlier build can't shift
        // indices.
        maxSizeVector    = new Vector();
        textFieldVector  = new Vector();
        mandatoryFields  = new Vector();

		// target must be an item revision; otherwise this cast throws.
		currentComponent = (IMANComponentItemRevision) target;
		String oldID = "";
		String oldRev = "";
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The attribute definitions are loaded first because updateAddAttrTab, called below, reads
        // them through stringArray.
        attrFile  = getAttrDataFile();
        if (attrFile != null)
            stringArray = readAttrFile(attrFile);

        try
		{
			// If reading fails, oldID and oldRev stay empty, the error is shown, and building
			// continues.
			itemTarget = currentComponent.getItem();
			oldID = itemTarget.getProperty("item_id");
            oldRev = currentComponent.getProperty("item_revision_id");
			oldName = currentComponent.getProperty("object_name");
			oldDesc = currentComponent.getProperty("object_desc");
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}

		// build a panel to contain all the info
		JPanel mainPanel = new JPanel(new VerticalLayout(5,2,2,2,2));

		// build the Item Rev Information panel
		JPanel   labelPanel = new JPanel(new HorizontalLayout());
		// The same heading text is reused for the Based On panel below.
		StringBuffer buff = new StringBuffer(r.getString("itemId"));
		buff.append(" / ").
		  	  append(r.getString("revId")).
		  	  append(" - ").
		  	  append(r.getString("name"));
		JLabel label = new JLabel(buff.toString());

		labelPanel.add("left", label);
		// itemId
		id = new JTextField(oldID, 15);

		// revId
		rev = createTextField("", 6, 32, true);
		// Each key release in the revision, name and description fields rechecks whether OK and
		// Apply may be enabled.
		rev.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					validateEntries();
				}
			});

		// item name
		nameField = createTextField(oldName, 10, 32, true);
		nameField.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					validateEntries();
				}
			});

		assignButton = new JButton(r.getString("assign"));
		assignButton.setEnabled(true);
		assignButton.setMargin(new Insets(0,0,0,0));
		// Assign fills in an id if the field is empty and proposes a revision id. It then
		// revalidates and moves focus to the name field.
		assignButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					assignID();
					validateEntries();
					nameField.requestFocus();
				}
			});
		
		// description
		JLabel descLabel = new JLabel(r.getString("description"));
		FilterDocument descDoc = new FilterDocument( 240, IMANSession.getServerEncodingName(session) );
		descArea = new JTextArea(descDoc, oldDesc, 3, 30);
		descArea.setLineWrap(true);
		descArea.setWrapStyleWord(true);
		descArea.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					validateEntries();
				}
			});

		JScrollPane jsp = new JScrollPane();
		jsp.getViewport().add(descArea);

		// put row of item id stuff together
		JPanel   inputPanel = new JPanel(new HorizontalLayout());
		inputPanel.add("left.nobind", id);
		inputPanel.add("left", new JLabel("/"));
		inputPanel.add("left.nobind", rev);
		inputPanel.add("left", new JLabel("-"));
		inputPanel.add("left.nobind", nameField);
		inputPanel.add("left.nobind", assignButton);

		// assemble into panel with heading
		JPanel infoPanel = new JPanel(new VerticalLayout());
		infoPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
			   								 r.getString("itemRevInformation")));
		infoPanel.add("top", labelPanel);
		infoPanel.add("top.bind", inputPanel);

		// add description to the standard properties
		JPanel propPanel = getPropertyPanel();

		propPanel.add("1.1.right.top", descLabel);
		propPanel.add("1.2.center.center.preferred.preferred", jsp);

		// build the Based On information panel
		inputPanel = new JPanel(new HorizontalLayout());
		JPanel   inputPanel2 = new JPanel(new HorizontalLayout());
		JPanel   parentPanelBasedOn = new JPanel(new VerticalLayout());

		inputPanel2.add("left", new JLabel(buff.toString()));
		// itemId
		basedOnItemId = new JTextField(oldID, 15);
		basedOnItemId.setEnabled(false);

		// revId
		if (oldRev != null && oldRev.length() > 4)
			basedOnRevID = new JTextField(oldRev);
		else
			basedOnRevID = new JTextField(oldRev, 4);
		basedOnRevID.setEnabled(false);

		// item name
		JTextField basedOnNameField = new JTextField(oldName, 10);
		basedOnNameField.setEnabled(false);

		// put row of item id stuff together
		inputPanel.add("left.nobind", basedOnItemId);
		inputPanel.add("left", new JLabel("/"));
		inputPanel.add("left.nobind", basedOnRevID);
		inputPanel.add("left", new JLabel("-"));
		inputPanel.add("left.nobind", basedOnNameField);

		// assemble into panel with heading
		parentPanelBasedOn.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
			   								 r.getString("basedOn")));
		parentPanelBasedOn.add("top", inputPanel2);
		parentPanelBasedOn.add("top.bind", inputPanel);

		// construct custom Tabed pane
		customTab = new JTabbedPane();

		// The base tab is always index 0, and the attributes tab, when present, is index 1;
		// updateAddAttrTab relies on this.
		baseImanPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
		baseImanPanel.add("top.bind.resizable.resizable", infoPanel);
		baseImanPanel.add("unbound.bind", propPanel);
		baseImanPanel.add("bottom.bind", parentPanelBasedOn);
		customTab.addTab(r.getString("base.TITLE"), baseImanPanel);
		// end design for base tab

		// Add Additional Attr tab, if necessary
		currentItemType = itemTarget.getType();
		updateAddAttrTab();

		// add the custom tab to the main panel
		mainPanel.add("unbound.bind.center.top", customTab);

		// The first validation sets the button states before the dialog shows.
		validateEntries();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return (mainPanel);
    } // end buildSavePanel()

    // verify that the required values are specified
	private void validateEntries()
	{
		// The mandatory check passes only when every mandatory field is non-empty: the loop stops
		// at the first empty one with true_result false. No mandatory fields counts as passing.
		// For example, three mandatory fields with the second one empty leave true_result false.
		int  j = mandatoryFields.size();
		boolean true_result = false;

		if( j == 0 )
			true_result = true;

		for(int i=0; i < j; i++)
		{
			true_result = false;

			// A widget of any other type leaves true_result false for that pass.
			if(mandatoryFields.elementAt(i) instanceof JTextField)
				if (((JTextField)mandatoryFields.elementAt(i)).getText().length() <= 0)
					break;
				else
					true_result = true;
			else if(mandatoryFields.elementAt(i) instanceof LOVPopupButton)
			{
				if( getTextFieldData((LOVPopupButton)mandatoryFields.elementAt(i)).length() <= 0)
					break;
				else
					true_result = true;
			}
		}

		// OK needs a valid id, revision and name plus filled mandatory fields. Apply stays off
		// while classify-on-create is chosen. Assign is offered only while the id, revision or
		// mandatory fields are incomplete.
		if ( isValidString(id.getText()) &&
			isValidString(rev.getText()) &&
			true_result)
		{
			if (isValidString(nameField.getText()))
			{
				okButton.setEnabled(true);
				if (bClassifyOnCreate)
					;
				else
					applyButton.setEnabled(true);
			}
			else
			{
				okButton.setEnabled(false);
				applyButton.setEnabled(false);
			}
			assignButton.setEnabled(false);
		}
		else
		{
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			assignButton.setEnabled(true);
		}

	}

	/**
	 * Fills an empty id with an id generated by the item type, then always asks the type for a
	 * revision id. getNewRev gets null for a freshly suggested id or for an id that isn't found.
	 * It gets the current item when the id is unchanged, and otherwise the found item.
	 */
	private void assignID( )
    {
		try
		{
			// get item type
			IMANComponentItem item = currentComponent.getItem();
			currentItemType = item.getType();

			IMANComponentItemType itemType = (IMANComponentItemType)
							session.getTypeComponent(item.getType());
			boolean newIDsuggested = false;	// flag newly suggested item id

			String newID = id.getText();

			// get new item id only if not set
			String idStr = id.getText();
			if (idStr.length() == 0)
			{
				newID = itemType.getNewID();
				if (newID != null)
				{
					id.setText(newID);
					newIDsuggested = true;
				}
			}

			IMANComponentItem newitem = null;

			if (!newIDsuggested)
			{
				// get new item revision for existing item id
				String enteredid = id.getText();
				if (!item.getProperty("item_id").equals(enteredid))
				{
					try
					{
						// A failed lookup is treated like a new id, so the revision is proposed
						// for a new item.
						newitem = itemType.find(enteredid);
					}
					catch (IMANException ex1)
					{
						newitem = null;
					}
				}
				else
					newitem = item;
			}
			String rev_id = itemType.getNewRev(newitem);
			// A null revision proposal leaves the field as it was.
			if (rev_id != null)
				rev.setText(rev_id);
		}
		catch (IMANException ex)
		{
			MessageBox.post(ex);
		}

    }

	/**
	 * Rebuilds the attributes tab from getAttrs. A tab count of 2 means an old tab sits at index
	 * 1; it is removed here and reinserted at the same index.
	 */
	private void updateAddAttrTab()
    {
        int numOfAttrs = 0;

        int tabCount = customTab.getTabCount();

        Vector attrs = getAttrs();
        addAttrPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
        JPanel attrPanel = new JPanel(new PropertyLayout());

        // if no attributes available, drop the Additional Attributes tab
        if (attrs.size() == 0)
        {
            // With no attributes, any existing tab is removed and the arrays keep their previous
            // contents.
            if (tabCount == 2)
				customTab.removeTabAt(1);
        }
        else
        {
            JLabel[] labels;

            numOfAttrs = attrs.size();
            labels = new JLabel[numOfAttrs];
            fieldNames = new String[numOfAttrs];
            fieldValues = new String[numOfAttrs];
            targetClasses = new String[numOfAttrs];
            field = new Object[numOfAttrs];

            if(tabCount == 2)
            {
                customTab.setEnabledAt(1, true);
                customTab.removeTabAt(1);
            }

            for (int i = 0; i < attrs.size(); i++)
            {
                // Parsed entry: element 0 is the property name and element 1 the class. A class
                // starting with "IRM" targets the revision master; anything else targets the item
                // master. Element 2 is "Mandatory" or not, and element 3 is "text" or a
                // list-of-values name.
                Vector vAttr = parse_string_array((String)attrs.elementAt(i));
                String name = (String) vAttr.elementAt(0);

                //read the class name
                String className = (String) vAttr.elementAt(1);
                if(className.startsWith("IRM"))
                {
                    targetClasses[i] = "IRM";
                }
                else
                {
                    targetClasses[i] = "IM";
                }
                fieldNames[i] = name;
                // The label text comes from the registry, keyed by the name, with the raw name as
                // the fallback.
                labels[i] = new JLabel(r.getString(name, name));

                //get the default property value
				IMANFormProperty[] filledFormProperty;
                boolean findFormProperty = false;
                try
                {
					// The current value is read from whichever master form the attribute targets.
					// A property missing from that form shows as a single space.
					IMANComponentForm currentForm = null;
					if (targetClasses[i].equals("IM"))
						currentForm =
						    (IMANComponentForm) currentComponent.getItem().getRelatedComponent("IMAN_master_form");
					else
						currentForm =
                            (IMANComponentForm) currentComponent.getRelatedComponent("IMAN_master_form_rev");

                    if(currentForm != null)
                    {
                        filledFormProperty = currentForm.getAllFormProperties();
                        if(filledFormProperty != null )
                        {
                            for( int s = 0; s< filledFormProperty.length; s++)
                            {
                                if(filledFormProperty[s].getPropertyName().equals(name))
                                {
                                    formProp = filledFormProperty[s];
                                    findFormProperty = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(findFormProperty)
                    {
                        propValue = getStringToPropertyValue(formProp);
                    }
                    else
                    {
                        propValue = " ";
                    }
                }
                catch(Exception ex)
                {
                    // Errors are only printed, and the field is still built.
                    ex.printStackTrace();
                }

				if (vAttr.elementAt(3).equals("text"))
                {

                    // The byte limit comes from the form definition. It is 0 when unknown, which
                    // validateTextFields treats as no limit.
                    int maxSizeOfString = getMaxSizeOfString(targetClasses[i], name);

                    try
                    {
                        maxSizeVector.addElement( new Integer(maxSizeOfString) );
                    }
                    catch ( Exception e )
					{
                        MessageBox.post(e);
                    }
					if (vAttr.elementAt(2).equals("Mandatory"))
					{
                        // A mandatory field paints a required marker and is tracked for
                        // validateEntries.
                        field[i] = new JTextField(15)
                        {
                            public void paint(Graphics g)
                            {
                                super.paint(g);
                                Painter.paintIsRequired(this, g);
                            }
                        };
                        mandatoryFields.addElement(field[i]);
					}
                    else
                        field[i] = new JTextField(15);

                  //set the value in the Text Field
                    ((JTextField)field[i]).setText(propValue);
                    // Registered so validateTextFields can find this field's limit at the same
                    // index in maxSizeVector.
                    textFieldVector.addElement(field[i]);
                    ((JTextField)field[i]).addKeyListener(new KeyAdapter()
                    {
                        public void keyReleased(KeyEvent e)
                        {
                            validateTextFields(e);
                            validateEntries();
                        }

                        public void keyTyped(KeyEvent e)
                        {
                            validateTextFields(e);
                        }
                    });
				}
                else
                {
                    //LOV Field
                    //set the value in LOV Field
					try
                    {

                        // The list is looked up by an lov_name equal to element 3, and the first
                        // match is used.
                        IMANComponent[] lovComps = session.getClassService().findByClass("ListOfValues", "lov_name", (String) vAttr.elementAt(3));
						if (lovComps != null && lovComps.length > 0)
						{
							if (vAttr.elementAt(2).equals("Mandatory"))
							{

				                field[i] = new LOVPopupButton((IMANComponentListOfValues)lovComps[0], null)
							              {
										  	 public void paint(Graphics g)
							                 {
							                 	super.paint(g);
							                    Painter.paintIsRequired(this, g);
											 }
											 // Closing the popup rechecks the mandatory fields,
											 // because LOV buttons get no key listener here.
											 public void beforePopupWindowGoesDown()
						                     {
		 									 	validateEntries();
											 }
 						                };
								mandatoryFields.addElement(field[i]);
							}
	                		else
		                		field[i] = new LOVPopupButton((IMANComponentListOfValues)lovComps[0], null);

							((LOVPopupButton)field[i]).setSuggestedVerticalAlignment(2);
                        	((LOVPopupButton)field[i]).setText(propValue);
                    	}
						else
						{
                    		// no list of values found
							if (vAttr.elementAt(2).equals("Mandatory"))
							{
				                // Without a matching list, the button is still shown and holds the
				                // current value.
				                field[i] = new LOVPopupButton()
							              {
										  	 public void paint(Graphics g)
							                    {
							                       	super.paint(g);
							                        Painter.paintIsRequired(this, g);
												}
											 public void beforePopupWindowGoesDown()
						                     {
		 									 	validateEntries();
											 }
	 				                };
								mandatoryFields.addElement(field[i]);
							}
	                		else
		                		field[i] = new LOVPopupButton();

							((LOVPopupButton)field[i]).setSuggestedVerticalAlignment(2);
                        	((LOVPopupButton)field[i]).setText(propValue);
                    	}
                    }
                    catch(IMANException e)
                    {
                        // A lookup exception leaves a bare button that is not mandatory and shows
                        // no current value.
                        field[i] = new LOVPopupButton();
                    }
                }

                // Row i+1 holds the label in column 1 and the field in column 2. For example,
                // attribute 0 goes to "1.1.right.top" and "1.2".
                String lablePos = new StringBuffer().append(i+1).append(".1.right.top").toString();
                String fieldPos = new StringBuffer().append(i+1).append(".2").toString();


                attrPanel.add(lablePos,labels[i]);
                if (vAttr.elementAt(3).equals("text"))
                    attrPanel.add(fieldPos,(JTextField)field[i]);
                else
                    attrPanel.add(fieldPos,(LOVPopupButton)field[i]);
                //clean original vAttr vector
                vAttr.removeAllElements();
            }
            addAttrPanel.add("top.bind.center", attrPanel);

            //add scroll pane to the tab
            JScrollPane jspane = new JScrollPane();
            jspane.getViewport().add(addAttrPanel);
            // Reinserting at index 1 keeps the tab order when an older tab was removed above.
            if (tabCount == 2)
				customTab.insertTab(r.getString("addAttr.TITLE"), null, jspane, null, 1);
            else
				customTab.addTab(r.getString("addAttr.TITLE"), jspane);
           }
    }

  	 // back out change if validation fails
 	 void validateTextFields(KeyEvent e)
	 {
	 	// a typed `*' or `?' is not inserted
	 	if (e.getID() == KeyEvent.KEY_TYPED)
	 	{
	 		char c = e.getKeyChar();
	 		if ((c == '*') || (c == '?'))
	 		{
	 			e.consume();
	 			Toolkit.getDefaultToolkit().beep();
	 		}
	 		// Typed events return here; the wildcard cleanup and the length limit run only on the
	 		// release event.
	 		return;
	 	}
	 	// drop the last character if the text contains `*' or `?'
        JTextField field1 = (JTextField) e.getSource();
		String s = field1.getText();

        // Each wildcard found sets the field to s without its last character. s itself is not
        // changed, so the length check below works on the text as read.
        for(int k = 0; k<s.length(); k++)
		{
			if ((s.charAt(k)=='*') || (s.charAt(k)=='?'))
		 	{
                field1.setText("");
				field1.setText(s.substring(0,s.length()-1));
		 		Toolkit.getDefaultToolkit().beep();
			}
		}
        // truncate the text to the maximum length of the attribute
        int   j = textFieldVector.size();
        // Only fields built as text attributes are length-checked; other sources are left as they
        // are.
        int   fieldIndex=0;
        boolean isTextField = false;
 		for(int i=0; i < j; i++)
        {
            if(field1.equals(textFieldVector.elementAt(i)))
            {
                isTextField = true;
                fieldIndex = i;
                break;
            }
        }
        if(isTextField)
        {
            int maxLen = ((Integer)maxSizeVector.elementAt(fieldIndex)).intValue();
            // Length is measured in bytes of the platform default charset, not characters. With
            // maxLen 32, a 40-byte value is cut at a character boundary to at most 32 bytes. A
            // maxLen of 0 means no limit is known and nothing is cut.
            int len = s.getBytes().length;
            if ((len > maxLen) && (maxLen > 0))
			{
                while (s.getBytes().length > maxLen)
                    s = s.substring(0, s.length()-1);
                field1.setText(s);
		        Toolkit.getDefaultToolkit().beep();
            }
        }
    }

	/**
	 * Splits a '#'-separated line and keeps the value part of each key=value token. For example,
	 * "n=Weight#c=IRM#m=Mandatory#t=text" gives [Weight, IRM, Mandatory, text]. A token with no
	 * '=' gives "". Only the text between the first and second '=' is kept, so "k=a=b" gives "a".
	 */
	Vector parse_string_array(String newStr)
	{
        String value="";
        String keyword="";

        Vector newVector = new Vector();

        try
        {
			StringTokenizer st = new StringTokenizer(newStr, "#");
			value = "";
			while (st.hasMoreTokens())
			{
				 value=st.nextToken();
				 // The default is the last field and may hold '#' or '=': it runs to the end of the line.
				 if (value.startsWith("default="))
				 {
					 // 9 is the length of "#default=", so everything after it on the line becomes
					 // the last element.
					 newVector.addElement(newStr.substring(newStr.indexOf("#default=") + 9));
					 break;
				 }
				 try
				 {
					 StringTokenizer st2 = new StringTokenizer(value, "=");
					 keyword=st2.nextToken();
					 keyword=st2.nextToken();
					 newVector.addElement(keyword);
				 }
				 catch (NoSuchElementException ex)
				 {
					newVector.addElement("");
				}
			}
        }
		catch (NoSuchElementException ex)
		{
			newVector.addElement("");
		}

        return newVector;
    }

 	/**
 	 * Never returns null; a null text yields "".
 	 */
 	public String getDescription()
    {
        if (descArea.getText() == null)
        {
            return "";
        }
        else
        {
            return descArea.getText();
        }
    }

 	public String getItemID(){return id.getText();}
 	public String getRevID(){return rev.getText();}

 	/**
 	 * Never returns null; a null text yields "".
 	 */
 	public String getItemName()
    {
        if (nameField.getText() == null)
        {
            return "";
        }
        else
        {
            return nameField.getText();
        }
    }

 	public String getBasedOnItemId(){return basedOnItemId.getText();}
 	public String getBasedOnItemRevId(){return basedOnRevID.getText();}
 	/**
 	 * Returns the same text as getBasedOnItemRevId.
 	 */
 	public String getBasedOnItemRevTag(){return basedOnRevID.getText();}

	/**
	 * These overloads let callers read either kind of widget the same way.
	 */
	public String getTextFieldData(JTextField field1)
 	{
		return field1.getText();
 	}

 	public String getTextFieldData(LOVPopupButton field1)
 	{
		return field1.getText();
 	}

 	/**
 	 * Returns the file's lines in order, then deletes the temporary download directory. On a read
 	 * error, a message is shown and the lines read so far are returned. The caller stores the
 	 * result in the stringArray field.
 	 */
 	public Vector readAttrFile(File attrFile)
    {
        FileReader fr = null;
        BufferedReader bufferedReader = null;
        String line = "";
        Vector stringArray = new Vector();

        try
        {
            fr = new FileReader(attrFile.getAbsolutePath());
            bufferedReader = new BufferedReader(fr);
            while ((line = bufferedReader.readLine()) != null)
            {
                stringArray.addElement(line);
            }
            fr.close();
            // Deleting readFileDir also removes attrFile, so the downloaded copy can be read only
            // once.
            removeWorkingDir(readFileDir);
        }
        catch (FileNotFoundException FileNotFoundException)
		{
			MessageBox.post(FileNotFoundException);
         }
		 catch (IOException IOException)
         {
			MessageBox.post(IOException);
		 }
		 catch (IMANException ex)
		 {
         	MessageBox.post(ex);
		}

        return stringArray;
    }

    /**
     * Returns the lines strictly between an exact "<Type>" line and the next "</Type>" line for
     * currentItemType. For type Part with the lines "<Part>", "a", "b", "</Part>", it returns [a,
     * b]. Without a closing tag, every line after the opening one is returned. Without an opening
     * tag, the result is an empty vector, and lines with extra spaces never match.
     */
    public Vector getAttrs()
    {
        String strLine;
        String attrStr   = "<".concat(currentItemType).concat(">");
        String endAttrStr = "</".concat(currentItemType).concat(">");
        boolean attrsFound = false;

        Vector vString = new Vector();
        if(stringArray == null)
            return vString;
        for (int i = 0; i < stringArray.size(); i++)
        {
            strLine = stringArray.elementAt(i).toString();
            if (strLine.compareTo(attrStr) == 0)
            {
                attrsFound = true;
            }
            else if (strLine.compareTo(endAttrStr) == 0)
            {
                return vString;
            }
            else if (attrsFound)
            {
                vString.addElement(strLine);
            }
       }
       return vString;
    }

    /**
     * Builds the master form type name from text-service values and looks it up. With empty
     * prefixes, default suffixes and item type Part, "IM" gives "Part Master" and "IRM" first
     * tries "Part Revision Master".
     */
    IMANComponentFormType getFormType(String prefix)
    {
    	IMANComponentFormType formClass = null;
        IMANTypeService itmService = null;
        String key = prefix;
        String genMaster_prefix = null;
        String genMaster_sufix = null;
        String rendered_Item_Rev_Type_Prefix = null;
        String rendered_Item_rev_Type_suffix = null;


		try
	    {
            itmService = session.getTypeService();

            IMANTextService itmTextPointer = session.getTextService();
            String genMasterPrefix = "";

            genMaster_prefix = itmTextPointer.getTextValue("gk_master_prefix");
            genMaster_sufix = itmTextPointer.getTextValue("gk_master_suffix");

            rendered_Item_Rev_Type_Prefix = itmTextPointer.getTextValue("gk_item_rev_type_name_prefix");
            rendered_Item_rev_Type_suffix = itmTextPointer.getTextValue("gk_item_rev_type_name_suffix");

            // Missing or empty suffixes fall back to " Master" and " Revision"; the prefixes get
            // no such fallback.
            if (genMaster_sufix == null || genMaster_sufix.compareTo(genMasterPrefix) == 0)
            {
                genMaster_sufix = " Master";
            }
            if (rendered_Item_rev_Type_suffix == null || rendered_Item_rev_Type_suffix.compareTo(genMasterPrefix) == 0)
            {
                rendered_Item_rev_Type_suffix = " Revision";
            }
            String prependStr = "";
                 if (key.compareTo("IM") == 0)
                {
                // Item Master: master prefix + item type + master suffix
                    prependStr  = genMaster_prefix.concat(currentItemType).concat(genMaster_sufix);
                }
                 else
                {
                // Item Revision Master: master prefix + rev type prefix + item type + rev type suffix + master suffix
                    prependStr  = genMaster_prefix.concat(rendered_Item_Rev_Type_Prefix).concat(currentItemType).concat(rendered_Item_rev_Type_suffix).concat(genMaster_sufix);
                }
                formClass = (IMANComponentFormType) itmService.getTypeComponent(prependStr);
        }
		catch (IMANException e)
		{
		       formClass = null;
		}

        // fall back to "<ItemType>Revision" for masters which don't conform
        // to the item_rev_prefix standard of "ItemType Revision"
        if(formClass == null && (key.compareTo("IRM") == 0))
        {
        	// The second IRM attempt drops the space before Revision, giving "PartRevision Master"
        	// in the example above.
        	String prependStr  =
                genMaster_prefix.concat(rendered_Item_Rev_Type_Prefix).concat(currentItemType).concat("Revision").concat(genMaster_sufix);
		    	try
	   		    {
		    		formClass = (IMANComponentFormType) itmService.getTypeComponent(prependStr);
			     }
				 catch (IMANException e)
				 {
					formClass = null;
				 }

            //if still null and separate ItemRevision Masters not defined
            if(formClass == null && (key.compareTo("IRM") == 0))
            {
                // Last resort is the generic name. If that is missing too, null is returned and
                // getMaxSizeOfString reports 0.
                prependStr  = "ItemRevision Master";
                try
           	    {
                    formClass = (IMANComponentFormType) itmService.getTypeComponent(prependStr);
                }
                catch (IMANException e)
                {
                    formClass = null;
                }
            }
        }

       	return formClass;
    }

    /**
     * Finds the attribute in the form type's definition class and reads its maximum string length
     * only when its type code equals 2008. Any other type, a missing form type or a lookup failure
     * gives 0.
     */
    int getMaxSizeOfString(String prefix, String attrName)
    {
        int    maxSize = 0;
        try
        {
            IMANComponentFormType formTypeComp = getFormType(prefix);
            if (formTypeComp != null)
            {
                String definitionClassName = formTypeComp.getFormDefinitionInfo(formTypeComp).getDefinitionClassName();
                // get the attribute from the definition class of the form
                IMANAttribute tmpAttr = session.getClassService().find(definitionClassName).getIMANAttribute(attrName);
                int tmpInt = tmpAttr.getAttributeType();

                // string attribute
                if(tmpInt == 2008)
                {
                    maxSize = tmpAttr.getAttributeMaxStringLength();
                }
            }
        }
        catch(IMANException e){ maxSize = 0; }
        return( maxSize );
    }

    /**
     * Creates a fresh working directory, finds the Text dataset by its fixed name, and downloads
     * the named file into that directory. Any lookup or download failure yields null, and the
     * working directory is then removed.
     */
    File getAttrDataFile()
    {
        IMANComponentDataset  dataset = null;
        String itemDatasetName = "Item Type Custom Data";
        String datasetTypeName = "Text";
        String attrFileName = "ItemAdditionalAttributes.txt";
        
        boolean datasetFound = false;
        File attrFile = null;
        readFileDir = getWorkingDir();
        
        // A failed directory creation is only logged; the download below is still attempted.
        if(!new File(readFileDir).isDirectory())
       {
           String msg = session.getRegistry().getString("createDirFailed");
           System.err.println(msg + " " + readFileDir);
       }
        try
        {
            IMANComponentDatasetType  dataType = (IMANComponentDatasetType) session.getTypeComponent("Text");
            dataset = dataType.find(itemDatasetName);
            if (dataset != null)
            {
                datasetFound = true;
            }
        }
        catch(IMANException ex){}

        if(datasetFound)
        {
            try
            {
                attrFile = dataset.getFile(datasetTypeName, attrFileName, readFileDir);
            }
            catch(IMANException ex){}
            catch(IOException ex){}
        }
        if (attrFile == null && new File(readFileDir).isDirectory())
            try { removeWorkingDir(readFileDir); } catch (IMANException ex) {}
        return attrFile;
    }

     /**
      * Builds "<export dir>/iman_<user>_<shell count>_<millis>" under the IMANExportDir registry
      * value, which defaults to "/tmp". For example, user u, 2 shells and time 1000 give
      * "/tmp/iman_u_2_1000" on a system using '/'.
      */
     String getWorkingDir()
     {
        long seconds = (new Date()).getTime();
 		String fmsDir = Registry.getRegistry(this).getString("IMANExportDir", "/tmp");
 		String user = session.getUserName();
 		int jobnum = session.getAEShellManager().size();
 		String sep  = System.getProperty( "file.separator" );
        String dirName = new StringBuffer().append("iman_").append(user).append("_").
                                append(jobnum).append("_").append(seconds).toString();
        String destString = new StringBuffer().append(fmsDir).append(sep).append(dirName).toString();
        File dir = new File(destString);
        if(!dir.exists())
        {
            // mkdir's result isn't checked here; getAttrDataFile tests isDirectory afterwards.
            dir.mkdir();
        }
        return destString;
    }

    /**
     * Deletes only the directory's direct entries and then the directory itself. A
     * SecurityException on a file becomes an IMANException.
     */
    void removeWorkingDir(String dirName) throws IMANException
    {
        // get directory
        File dir = new File(dirName);

        // get directory contents
        String[] children = dir.list();

        // delete files in directory
        int count = children.length;
        for (int i = 0; i < count; i++)
        {
            File f = new File(dir, children[i]);
            try
            {
                f.delete();
            }
            catch (SecurityException e)
			{
                throw new IMANException(e);
            }
        }

        // delete directory
        dir.delete();
    }

    /**
     * Converts the text to the property's type and stores it with the matching setter. A null
     * string does nothing, and an unlisted type is ignored. A parse failure shows a modal warning
     * and leaves the property unchanged.
     */
    public void setStringToPropertyValue(IMANFormProperty p, String s)
    {

        if (s == null)
            return;
        Registry r = Registry.getRegistry(this);
        switch (p.getPropertyType())
        {
            case IMANProperty.PROP_char:
                // Only the first character is stored, so "abc" stores 'a'; empty input is skipped.
                if (s.length() > 0)
                {
                    try
                    {
                        p.setCharValueData(s.charAt(0));
                    }
                    catch (Exception ex)
                    {
                        MessageBox mb = new MessageBox(r.getString("notValidChar"),
							 r.getString("notValidType.TITLE"), MessageBox.WARNING);
						mb.setModal(true);
						mb.setVisible(true);
					}
                }
                break;

            case IMANProperty.PROP_date:
				try
				{
					p.setDateValueData(IMANDateEncoder.getDate(s));
                }
				catch(Exception e)
				{
					MessageBox mb = new MessageBox(r.getString("notValidDate"),
						r.getString("notValidType.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
				break;

			case IMANProperty.PROP_double:
				try
				{
					double d = Double.parseDouble(s);
					p.setDoubleValueData(d);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(r.getString("notValidDouble"),
						r.getString("notValidType.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
				break;
			case IMANProperty.PROP_float:
				try
				{
					float f = Float.parseFloat(s);
					p.setFloatValueData(f);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(r.getString("notValidFloat"),
					   r.getString("notValidType.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
				break;
			case IMANProperty.PROP_int:
				try
				{
					int in = Integer.parseInt(s);
					p.setIntValueData(in);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(r.getString("notValidInt"),
						r.getString("notValidType.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
				break;
			case IMANProperty.PROP_logical:
				try
				{
					// Boolean.valueOf never throws: "true" in any letter case gives true, and
					// everything else gives false.
					boolean lo = (Boolean.valueOf(s)).booleanValue();
					p.setLogicalValueData(lo);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(r.getString("notValidLogical"),
						r.getString("notValidType.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
				break;
			case IMANProperty.PROP_short:
				try
				{
					// new Short rejects text outside -32768..32767 or non-numeric text, which then
					// reaches the warning.
					Short sh = new Short (s);
					p.setShortValueData(sh.shortValue());
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(r.getString("notValidShort"),
					   r.getString("notValidType.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
				break;
			case IMANProperty.PROP_string:
				try
				{
					p.setStringValueData(s);
				}
				catch(Exception e)
				{
					MessageBox mb = new MessageBox(r.getString("notValidString"),
						r.getString("notValidType.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
                }
				break;
            case IMANProperty.PROP_note:
                try
                {
                    p.setNoteValueData(s);
                }
                catch(Exception e)
                {
                    MessageBox mb = new MessageBox(r.getString("notValidString"),
                        r.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
                break;
		}
	}

    public String getStringToPropertyValue(IMANFormProperty p)
   {
    	// The field's initial text comes straight from getUIFValue.
    	return p.getUIFValue();
   }
	/**
	 * Open-on-create and classify-on-create exclude each other, so selecting one clears the other.
	 * Selecting classify turns Apply off directly; clearing it reruns validateEntries so Apply can
	 * return. Clearing open-on-create leaves the buttons as they are.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// open on create and classify on create exclude each other
		if (ae.getSource() == openOnCreate)
		{
			bOpenOnCreate = openOnCreate.isSelected();

			if (bOpenOnCreate)
			{
				bClassifyOnCreate = false;
				classifyOnCreate.setSelected(false);
				validateEntries();
			}
		}
		else if (ae.getSource() == classifyOnCreate)
		{
			bClassifyOnCreate = classifyOnCreate.isSelected();

			if (bClassifyOnCreate)
			{
				bOpenOnCreate = false;
				openOnCreate.setSelected(false);
				applyButton.setEnabled(false);
			}
			else
				validateEntries();
		}
	}
}
