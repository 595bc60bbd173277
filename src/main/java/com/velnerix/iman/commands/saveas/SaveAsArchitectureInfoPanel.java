/*
 * Builds and runs the item-information step of a save-as wizard for an architecture revision,
 * adding a generic component id field to the base item info panel. The constructor builds the
 * widgets and wires the id and revision fields so typing re-checks the assign button. It then
 * calls itemTypeSelected, which copies name, description and unit of measure from the item of the
 * first paste target and runs autoAssign. Assignment goes through getAssignedIds, which asks the
 * selected item type for a new id and revision and checks the id with validateId before filling
 * the revision. isPerformable enables the wizard's next button only while the required fields are
 * filled.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SaveAsArchitectureInfoPanel extends ItemInfoPanel
{

	/**
	 * Owning save-as panel; read for its dialog's paste targets, the selected item type, the
	 * auto-generate type list, the new component and the item-info step number.
	 */
	public SaveAsArchitectureRevPanel saveAsPanel;
	
	/**
	 * The old item note is store at here
	 */
	public IMANComponentItem			oldItemRevComp			= null;
	
	/**
	 * Component GCID
	 */
	protected iTextField				gcidTxtField;

	public iTextField getGenCompIDTextField()
	{
		return gcidTxtField;
	}

	/**
	 * Returns the text as typed, untrimmed; isPerformable trims its own copy, while the attachment
	 * panel passes this value unchanged to saveAsArchitecture.
	 */
	public String getComponentID()
	{
		return gcidTxtField.getText();
	}

	/**
	 * @param frame
	 * @param session
	 * @param saveAsPanel
	 */
	public SaveAsArchitectureInfoPanel(Frame frame, IMANSession session, SaveAsArchitectureRevPanel saveAsPanel)
	{
		super(frame, session, saveAsPanel);
		// Must be set before itemTypeSelected below, because itemTypeSelected and autoAssign read
		// this field.
		this.saveAsPanel = saveAsPanel;
		initPanel();

		// Starts disabled; autoAssign, run through itemTypeSelected, decides its final state.
		assignButton.setEnabled(false);
		// keyReleased fires after the typed character is already in the field, so
		// validateAssignButton sees the current text.
		revTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateAssignButton();
			}
		});
		
		idTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateAssignButton();
			}
		});
		// Prefills the fields from the old item and may assign ids at once.
		itemTypeSelected();
	}

	/**
	 * Note: We change the Architecture Info panel because we need extra
	 * field of genenric component id.
	 */
	public void initPanel()
	{
		
		// Drops any components already on the panel so the rebuilt layout does not hold
		// duplicates.
		removeAll();
		
		try
		{
			// A preference failure is reported, but the panel is still built.
			getPreferenceSettings();
		}
		catch (IMANException ie)
		{
			if (Debug.isOn("NewArchitecture"))
			{
				ie.printStackTrace();
			}
			MessageBox.post(parentFrame, ie);
		}

		setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		Registry reg = Registry.getRegistry(this);

		String itemLabelText;

		infoLabel = new JLabel(reg.getString("architectureInfo.LABEL"), reg
				.getImageIcon("info.ICON"), JLabel.LEFT);
		infoLabel.setForeground(Color.BLUE);

		itemLabelText = reg.getString("itemId") + " " + idRevSeparator + " "
				+ reg.getString("rev") + " " + revNameSeparator + " "
				+ reg.getString("name");
		itemLabel = new JLabel(itemLabelText);

		String ignoredCharacters;
		ignoredCharacters = IMANSession.getServerEncodingName(session);
		FilterDocument filterDocument;

		// Each field gets a new FilterDocument, so no two fields share one filter model.
		filterDocument = new FilterDocument(32,
				ignoredCharacters);

		idTextField = new iTextField(filterDocument, "", 15,
				32, true, null);

		filterDocument = new FilterDocument(32,
				ignoredCharacters);
		revTextField = new iTextField(filterDocument, "", 4,
				32, true, null);

		filterDocument = new FilterDocument(32,
				ignoredCharacters);

		nameTextField = new iTextField(filterDocument, "", 10,
				32, true, null);

		assignButton = new JButton(reg.getString("assign"));
		assignButton.setMargin(new Insets(0, 0, 0, 0));
		assignButton.setFocusable(false);
		descLabel = new JLabel(reg.getString("description"));

		filterDocument = new FilterDocument(
				240, ignoredCharacters);

		descTextArea = new iTextArea(filterDocument, "", 3, 30,
				240, false, null);
		descTextArea.setLineWrap(true);
		descTextArea.setWrapStyleWord(true);
		descScrollPane = new JScrollPane(descTextArea);
		uomLabel = new JLabel(reg.getString("unitOfMeasure"));
		// Disabled later in itemTypeSelected, so the copy keeps the old item's unit of measure.
		uomLovComboBox = new LOVUIComponent(session, "Unit of Measures");

		classifyCheckBox = new JCheckBox(reg.getString("classifyOnCreate"));

		// Holds the generic component id label and field; added below the other properties.
		JPanel pp = new JPanel(new HorizontalLayout());

		// Generic component id field.

		filterDocument = new FilterDocument(
				32, ignoredCharacters);
		gcidTxtField = new iTextField(filterDocument, "", 20,
				32, true, null);

		pp.add("left.nobind", new JLabel(reg.getString("gcidLabel")));
		pp.add("left.nobind", gcidTxtField);

		namePanel = new JPanel(new HorizontalLayout());

		namePanel.add("left.bind.left.center", nameTextField);

		textPanel = new JPanel(new HorizontalLayout());

		textPanel.add("left.nobind", idTextField);
		textPanel.add("left", new JLabel(idRevSeparator));
		textPanel.add("left.nobind", revTextField);
		textPanel.add("left", new JLabel(revNameSeparator));
		textPanel.add("left.nobind", namePanel);
		textPanel.add("left.nobind", assignButton);

		itemInfoPanel = new JPanel(new VerticalLayout());

		itemInfoPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), reg.getString("itemInformation")));

		itemInfoPanel.add("top", itemLabel);
		itemInfoPanel.add("top.bind", textPanel);

		otherPropertyPanel = new JPanel(new PropertyLayout());

		otherPropertyPanel.add("1.1.right.top", descLabel);
		otherPropertyPanel.add("1.2.center.center.resizable.resizable",
				descScrollPane);
		otherPropertyPanel.add("2.1.right.top", uomLabel);
		otherPropertyPanel.add("2.2", uomLovComboBox);

		add("top.bind.left.top", infoLabel);
		add("top.bin", new Separator());

		add("top.bind.left.top", itemInfoPanel);
		add("top.bind.left.top", otherPropertyPanel);
		add("top.bind.left.top", pp);
		add("bottom.nobind.right.top", classifyCheckBox);

		idTextField.requestFocus();
		
		// Clicking Assign runs the same id and revision assignment as autoAssign.
		assignButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				getAssignedIds();
			}
		});

		classifyCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only selecting the box clears the open-on-create flag; clearing the box does not
				// set it back.
				if (classifyCheckBox.isSelected())
					itemPanel.setOpenOnCreateFlag(false);

			}
		});

		// Called last, once all widgets it may use exist.
		setOptions();
	}

	/**
	 * Fills name, description and unit of measure from the item being saved,
	 * then assigns ids automatically where the type allows it.
	 */
	public void itemTypeSelected()
	{
		super.itemTypeSelected();

		try
		{
			
			// The owning item of the first paste target is the source whose properties seed the
			// new item.
			oldItemRevComp = ( (IMANComponentArchitectureRevision) saveAsPanel.dialog.pasteTargets[0]).getItem();
			
			String objName = oldItemRevComp.getProperty("object_name");
			String objDesc = oldItemRevComp.getProperty("object_desc");
			String uom_tag = oldItemRevComp.getProperty("uom_tag");
			// The name widget is either a plain text field or a list of values, so the value goes
			// to whichever one is in use.
			if (getNameField() instanceof iTextField)
			{
				nameTextField.setText(objName);
			}
			else
			{
				nameLOVUI.setSelectedValue(objName);
			}
			descTextArea.setText(objDesc);
			uomLovComboBox.setSelectedValue(uom_tag);
			uomLovComboBox.setEnabled(false);						
		}
		catch (IMANException ie)
		{
			// On a property failure the stack trace is printed only with debugging on; fields keep
			// their current values.
			if (Debug.isOn("NewArchitectureRevision"))
				ie.printStackTrace();
		}
		
		// Runs even when reading the old item failed.
		autoAssign();
	}

	public void autoAssign()
	{
		// If we have auto generate type, we will use it instead of the old one.
		if ( (saveAsPanel.idAutoGenerateTypes != null) && (saveAsPanel.idAutoGenerateTypes.length > 0))
		{
			boolean enableAssign = true;
			for (int i = 0; i < saveAsPanel.idAutoGenerateTypes.length; i++)
			{
				if (saveAsPanel.selectedItemType.equals(saveAsPanel.idAutoGenerateTypes[i]))
				{
					//// When other panel select the type, it will have the auto
					// generate item id.
					enableAssign = false;
					getAssignedIds();
					// Deferred so the focus request runs after the events already queued, which
					// lets the name field keep focus after assignment.
					SwingUtilities.invokeLater(new Runnable() 
					{
						public void run()
						{
							nameTextField.requestFocus();
						}
					});
					break;
				}
			}
			assignButton.setEnabled(enableAssign);
		}
		else
		{
			//// Without auto generate types the assign button stays enabled.
			assignButton.setEnabled(true);
		}
	}
	
	
	/**
	 * Returns false, after a warning, only when an item with this id already exists, is not the
	 * save-as panel's new component, and either copying as revision is not allowed or it is the
	 * old item itself; any other case passes.
	 */
	public boolean validateId()
	{
		IMANComponentItem item = null;

		if (getItemID().length() > 0)
		{
			try
			{
				IMANComponentItemType theType = (IMANComponentItemType) session
						.getTypeComponent(itemPanel.selectedItemType);

				if (theType != null)
				{
					item = theType.find(getItemID());
				}
			}
			catch (IMANException ie)
			{
				// A failed type lookup lets the id pass rather than blocking the wizard.
				return true;
			}

			if (item != null)
			{
				//// Same Id and Type
				if ( saveAsPanel.newComponent == item)
				{
					return true;
				}
				else
				{
					/**
					 * An existing id is rejected when copying as revision is not allowed.
					 */
					if (! (allowCopyAsRevision()))
					{
						Registry registry = Registry.getRegistry(this);
						MessageBox.post(parentFrame, registry
								.getString("sameAsOldId"), registry
								.getString("error.TITLE"), MessageBox.WARNING);
						return false;
					}
					else
					{
						if (oldItemRevComp == item)
						{
							 /**
							  * The new id and type are equals to the oldone,
							  * we should pop out the error
							  */
						   Registry registry = Registry.getRegistry(this);
						   MessageBox.post(parentFrame, registry
								.getString("sameAsOldId"), registry
								.getString("error.TITLE"), MessageBox.WARNING);
						   return false;
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Disables the back and home buttons of the wizard.
	 */
	public void setButtons()
	{
		// The wizard cannot go back or home from this step.
		controlWizardPanel.getBackButton().setEnabled(false);
		controlWizardPanel.getHomeButton().setEnabled(false);
	}

	/**
	 * No unit of measure component is used here.
	 */
	public IMANComponent getUOMComp()
	{
		return null;
	}

    /**
     *   Returns whether id, revision, name, component id and, when required, the
     *   description are filled, and enables the next button accordingly.
     */

    public boolean isPerformable()
    {
        boolean performable;
        String description;
        String itemId;
        String itemRev;
        String itemName;
        String componentID;

        // Trimmed so an entry of only spaces counts as empty.
        itemId = getItemID().trim();
        itemRev = getItemRev().trim();
        itemName = getItemName().trim();
        description = getItemDescription().trim();
        componentID = getComponentID().trim();
        
        if (itemId.length() > 0 && itemRev.length() > 0 && itemName.length() > 0 && componentID.length() > 0)
        {
            performable = true;
        }
        else
        {
            performable = false;
        }

        //Test if the description is required.
        if(performable && descTextArea.isRequired()) {
            if (description.length() > 0)
            {
                performable = true;
            }
            else
            {
                performable = false;
            }
        }
        
        if (!performable)
        {
            // The next button is changed only while the wizard is on this panel's step; on other
            // steps just the result is returned.
            if (controlWizardPanel.step == saveAsPanel.getItemInfoStep())
            {
                controlWizardPanel.getNextButton().setEnabled(false);
            }
            return false;
        }
        else
        {
            if (controlWizardPanel.step == saveAsPanel.getItemInfoStep())            
                controlWizardPanel.getNextButton().setEnabled(true);            
            return true;
        }
    }
    
	/**
	 * Fills the id, then the revision; fields already holding text keep it, and any failure posts
	 * a message and stops, leaving the fields as they are.
	 */
	public void getAssignedIds()
	{
		IMANComponentItemType theType = null;
		IMANComponentItem item = null;
		boolean revFieldModifiable = true;
		boolean idFieldModifiable = true;

		try
		{
			theType = (IMANComponentItemType) session
					.getTypeComponent(itemPanel.selectedItemType);

			// A new id is asked for only when the field is empty; otherwise the existing item with
			// that id is looked up so its next revision can be computed.
			if (getItemID().length() == 0)
			{
				String theId = theType.getNewID();

				idFieldModifiable = theType.isNewIDModifiable(theId);

				idTextField.setText(theId);

				if (!idFieldModifiable)
				{
					// The type may forbid editing the generated id, so the field is locked.
					idTextField.setEditable(false);
				}
			}
			else if (theType != null)
			{
				item = theType.find(getItemID());
			}
		}
		catch (IMANException ie)
		{
			if (Debug.isOn("NewArchitectureRevision"))
			{
				ie.printStackTrace();
			}

			MessageBox.post(parentFrame, ie);
			return;
		}

		try
		{
			boolean checked=true;

			// A rejected id is cleared and focused so the user must enter another before a
			// revision is filled.
			checked = validateId();

			if (!checked)
			{
				idTextField.setText("");
				idTextField.requestFocus();
				return;
			}

			// item is null for a freshly generated id or an unknown one, so the type yields a
			// first revision; for an existing item it yields that item's next one.
			String theRev = theType.getNewRev(item);

			revFieldModifiable = theType.isNewRevModifiable(item, theRev);
			revTextField.setText(theRev);

			if (!revFieldModifiable)
			{
				// Locked when the type forbids changing the generated revision.
				revTextField.setEditable(false);
			}

			// This will make the item name get the focus
			nameTextField.requestFocus();
		}
		catch (IMANException ie)
		{
			if (Debug.isOn("NewArchitectureRevision"))
			{
				ie.printStackTrace();
			}

			MessageBox.post(parentFrame, ie);
			return;
		}

		// Both fields are usually filled by now, so this normally disables Assign.
		validateAssignButton();
	}

	/**
	 * No auto assign when the both id and rev are filled.
	 */
	protected void validateAssignButton()
	{
		// Example: id "X1" with revision "" keeps Assign enabled; id "X1" with revision "A"
		// disables it; "  " counts as empty.
		String id = getItemID().trim();
		String rev = getItemRev().trim();

		if (id.length() > 0 && rev.length() > 0)
		{
			assignButton.setEnabled(false);
		}
		else
		{
			assignButton.setEnabled(true);
		}
	}

}
