/*
 * Builds the information step for creating an architecture or generic element: text fields for
 * item ID, revision and name, a description area, a classify-on-create checkbox and a component ID
 * field that can be edited only for breakdown elements. The constructor stores the two flags and
 * then calls initPanel, which reads them to choose labels, titles and whether the component ID
 * field is editable. After a type is chosen in an earlier step, itemTypeSelected may swap the name
 * field for a list-of-values control and sets tooltips. The Assign button fills in a new ID and
 * revision from that type. isPerformable decides, from the trimmed field contents, whether the
 * step is complete and toggles the Assign and Next buttons to match.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/** ArchitectureInfoPanel is the information step panel of the
 * NewArchitectureWizard.
 */
public class ArchitectureInfoPanel extends ItemInfoPanel 
{
	/**
	 * Label and field for the breakdown element ID, shown in the second row of the property grid
	 * under the description.
	 */
	public MLabel genCompIDLabel;
	public iTextField genCompIDTextField;

	/**
	 * Both flags are fixed by the constructor; initPanel, the step name, the tooltip and
	 * isPerformable all read them.
	 */
	private boolean isBreakDownElement = false;
	private boolean isGeneric = false;

	/** The NewArchitectureInfoPanel constructor
	 * @param parentFrame The Parent Frame
     * @param session The IMAN session
     * @param controlWizardPanel The Control Wizard Panel
     * @param isBrkdAsGenericModuleElem This flag indicates if breakdown as generic module element is active
	 * @param isGenericModuleElem This flag indicates if the element is a Generic module element
	 */
	public ArchitectureInfoPanel (final Frame parentFrame, final IMANSession session,
			final NewArchitecturePanel controlWizardPanel,
            final boolean isBrkdAsGenericModuleElem, 
			final boolean isGenericModuleElem)
	{
		super(parentFrame, session, controlWizardPanel);

		this.isBreakDownElement = isBrkdAsGenericModuleElem;
		this.isGeneric = isGenericModuleElem;

		initPanel();
	}

	/** Initializes the panel. */
	public void initPanel() 
    {
		// Discards any components the panel already holds, so the layout built below starts from
		// an empty panel.
		removeAll();
		
		try
        {
			// If reading the preferences fails, the error is reported and the panel is still
			// built.
			getPreferenceSettings ();
		} 
		catch (IMANException ex)
        {
			if (Debug.isOn("NewArchitecture"))
            {
				ex.printStackTrace();
            }
			MessageBox.post(parentFrame, ex);
		}
		
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		
		Registry r = Registry.getRegistry(this);
		
		// Generic modules use their own set of string resources
		if( isGeneric )
        {
			infoLabel = new JLabel(r.getString("genericInfo.LABEL"), r.getImageIcon("info.ICON"), SwingConstants.LEFT);
        } 
        else
        {
			infoLabel = new JLabel(r.getString("architectureInfo.LABEL"), r.getImageIcon("info.ICON"), SwingConstants.LEFT);
        }
        
		infoLabel.setForeground (Color.blue);
		
		// The header text follows the same order as the fields in textPanel: ID, separator,
		// revision, separator, name.
		String itemLabelStr = r.getString("itemId") + " " + idRevSeparator + " " + r.getString("rev") + " " + revNameSeparator + " " + r.getString("name");
		itemLabel = new JLabel (itemLabelStr);
		
		String encoding = IMANSession.getServerEncodingName(session);
		// Each field gets a fresh FilterDocument built from the same limit and the server
		// encoding; a shared document would make the fields show the same text.
		FilterDocument doc = new FilterDocument(32, encoding);
		idTextField = new iTextField(doc, "", 15, 32, true, null);
		doc = new FilterDocument(32, encoding);
		revTextField = new iTextField(doc, "", 4, 32, true, null);
		doc = new FilterDocument(32, encoding);
		nameTextField = new iTextField(doc, "", 10, 32, true, null);

		assignButton = new JButton(r.getString("assign"));
		assignButton.setMargin(new Insets(0, 0, 0, 0));
		assignButton.setFocusable(false);

		descLabel = new JLabel (r.getString("description"));
		doc = new FilterDocument(240, encoding); 
		// Unlike the ID fields, the description uses a 240 limit, three rows and thirty columns,
		// with word wrapping.
		descTextArea = new iTextArea(doc, "", 3, 30, 240, false, null);
		descTextArea.setLineWrap (true);
		descTextArea.setWrapStyleWord(true);
		descScrollPane = new JScrollPane(descTextArea);
		classifyCheckBox = new JCheckBox(r.getString("classifyOnCreate"));
		
        if (isGeneric) {
            // The two-argument getString is given a default text whose line breaks spread the
            // label over three lines.
            genCompIDLabel = new MLabel(r.getString("genericCompIDLabelText", "Generic\nbreakdown\nelement ID:"));
        } else {
            genCompIDLabel = new MLabel(r.getString("genCompIDLabelText", "Architecture\nbreakdown\nelement ID:"));
        }
        genCompIDTextField = new iTextField ("", 15);

		// Only breakdown elements get an editable component ID field
		if( isBreakDownElement)
		{
			// For breakdown elements, the plain field is replaced by one backed by a
			// FilterDocument with the same 32 limit as the ID field, and it is left editable.
			genCompIDTextField = null;
			doc = new FilterDocument(32, encoding);
			genCompIDTextField = new iTextField(doc, "", 15, 32, true, null);
			genCompIDTextField.setEnabled(true);
		}
		else
		{
			// Otherwise the field is greyed out and disabled, and isPerformable does not require
			// it to be filled.
			genCompIDTextField.setBackground(Color.lightGray);
			genCompIDTextField.setEnabled(false);
		}

		namePanel = new JPanel (new HorizontalLayout());
		namePanel.add ("left.bind.left.center", nameTextField);

		textPanel = new JPanel(new HorizontalLayout());
		textPanel.add ("left.nobind", idTextField);
		textPanel.add ("left", new JLabel(idRevSeparator));
		textPanel.add ("left.nobind", revTextField);
		textPanel.add ("left", new JLabel(revNameSeparator));
		textPanel.add ("left.nobind", namePanel);
		textPanel.add ("left.nobind", assignButton);
		
		itemInfoPanel = new JPanel(new VerticalLayout());
		
		if( isGeneric )
        {
			itemInfoPanel.setBorder(new TitledBorder (BorderFactory.createEtchedBorder(), r.getString("genericInformation")));
        }
		else
        {
			itemInfoPanel.setBorder(new TitledBorder (BorderFactory.createEtchedBorder(), r.getString("architectureInformation")));
        }
        
		itemInfoPanel.add ("top", itemLabel);
		itemInfoPanel.add ("top.bind", textPanel);
		
		otherPropertyPanel = new JPanel(new PropertyLayout());
		otherPropertyPanel.add ("1.1.right.top", descLabel);
		otherPropertyPanel.add ("1.2.center.center.resizable.resizable", descScrollPane);
		
		otherPropertyPanel.add ("2.1", genCompIDLabel);
		otherPropertyPanel.add ("2.2", genCompIDTextField);

		add ("top.bind.left.top", infoLabel);
		// A separator between the info label and the item information box.
		add ("top.bin", new Separator());
		add ("top.bind.left.top",itemInfoPanel);
		add ("top.bind.left.top",otherPropertyPanel);
		add ("bottom.nobind.right.top", classifyCheckBox);

		idTextField.requestFocus();

		// Assigning values
		assignButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
                {
					getAssignedIds();
                }
			}
		);

		classifyCheckBox.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Turning classification on clears the wizard's open-on-create flag; turning
					// it off again does not set that flag back.
					if (classifyCheckBox.isSelected())
                    {
						itemPanel.setOpenOnCreateFlag(false);
                    }
				}
			}
		);

		setOptions();
	}

	/** Overidden method
	 * @return Name of the panel */
	public String getControlName()
	{
		if (isGeneric)
        {
			return Registry.getRegistry(this).getString("genericInfoStep.NAME");
        }
		else
        {
			return Registry.getRegistry(this).getString("architectureInfoStep.NAME");
        }
	}

	/** Overidden method
	 * @return ToolTip of the panel */
	public String getToolTip()
	{
		if (isGeneric)
        {
			return Registry.getRegistry(this).getString("genericInfoStep.TOOLTIP");
        }
		else
        {
			return Registry.getRegistry(this).getString("architectureInfoStep.TOOLTIP");
        }
	}
		

	/** This method is called when the ItemType is selected in the previous step.
	 */
	public void itemTypeSelected ()
	{
		// Without a selected type there is no type component to ask for a list of values or for
		// tooltips.
		if( itemPanel.selectedItemType == null )
        {
			return;
        }
        
		try
		{
			IMANComponentArchitectureType lType = (IMANComponentArchitectureType)session.getTypeComponent (itemPanel.selectedItemType);
			// If the type's object_name property has a list of values, the name is picked from an
			// LOV control; otherwise the plain text field is put back, so switching types in
			// either direction shows the right control.
			IMANComponentListOfValues lov = lType.getPropertyDescriptor("object_name").getLOV();
			if (lov != null)
			{
				nameLOVUI = new LOVUIComponent(lov,"", -1, true);
				namePanel.removeAll(); 
				namePanel.add ("left.bind.left.center", nameLOVUI);
			} 
			else
            {
				namePanel.removeAll(); 
				namePanel.add ("left.bind.left.center", nameTextField);
			}
			namePanel.revalidate();
			namePanel.repaint();
		}
		catch (IMANException nle)
		{
			// Any failure while looking up the type or its LOV falls back to the plain name text
			// field.
			namePanel.removeAll(); 
			namePanel.add ("left.bind.left.center", nameTextField);
		}
		
		try
		{
			Registry r = Registry.getRegistry(this);
			// Tooltips for the name, ID and revision fields come from the NameField type; a
			// failure here is only printed when debugging is on and does not affect the fields.
			IMANComponentNameFieldType nameFieldType = (IMANComponentNameFieldType)session.getTypeComponent ("NameField");
			String tooltiptext = r.getString("name.TOOLTIP");
			setToolTip (nameFieldType, "object_name", getNameField(), tooltiptext);
			tooltiptext = r.getString("id.TOOLTIP");
			setToolTip (nameFieldType, "item_id", idTextField, tooltiptext);
			tooltiptext = r.getString("rev.TOOLTIP");
			setToolTip (nameFieldType, "item_revision_id", revTextField, tooltiptext);
		} 
		catch (Exception ex)
		{
			if (Debug.isOn("NewItem")) {
				ex.printStackTrace();
			}
		}
	}


	/** This method is called when the Assign Button is clicked. Assigns a new ID
	 * if none is set, then assigns a new revision ID.
	 */
	public void getAssignedIds()
	{
		// The type component is looked up before either try block, because the revision step below
		// uses it as well.
		IMANComponentArchitectureType itemType = null;
		try
        {
			itemType = (IMANComponentArchitectureType)session.getTypeComponent(itemPanel.selectedItemType);
			String itemId = getItemID();
			// A new ID is generated only when the ID field is blank, so an ID the user typed is
			// kept. If the type says the generated ID cannot be modified, the field is made
			// read-only.
			if( itemId.length() == 0 )
			{
				itemId = itemType.getNewID ();
				boolean isModifiable = itemType.isNewIDModifiable (itemId);
				idTextField.setText (itemId);
				if (isModifiable == false)
                {
					idTextField.setEditable (false);
                }
			}
		} 
		catch (IMANException exp)
		{
			if (Debug.isOn("NewItem"))
            {
				exp.printStackTrace();
            }
			// On failure the error is shown and no revision is assigned.
			MessageBox.post(parentFrame, exp);
			return;
		}

		try 
        {
			boolean bCheckRevRule = true;

             if (bCheckRevRule)
             {
                  // If validation fails, the ID field is cleared and focused, and no revision is
                  // generated.
                  if (validateId() != true)
                  {
                       idTextField.setText("");
                       idTextField.requestFocus();
                       return;
                  }
             }
			 // A new revision ID is always requested once the ID step succeeds, with null as the
			 // first argument, and the field is locked when the type does not allow changing it.
			 // Focus then moves to the name field, the next one the user has to fill.
			 String itemRev = itemType.getNewRev ( null );
			 boolean isModifiable = itemType.isNewRevModifiable(null, itemRev);
			 revTextField.setText (itemRev);
			 if (isModifiable == false)
             {
				  revTextField.setEditable (false);
             }
			 nameTextField.requestFocus();
		} 
		catch (Exception exp) 
        {
			 if (Debug.isOn("NewItem")) {
				  exp.printStackTrace();
             }
			 MessageBox.post(parentFrame, exp);
			 return;
		}  
	}


	/** Validates the ID set in the panel.
	 * @return Always true
	 */
	public boolean validateId()
	{
		return true;
	}


	/** Get the GenCompIDTextField Object to which a component name can be entered.
	 * @return The GenCompIDTextField Object
	 */
	public iTextField getGenCompIDTextField ()
	{
		return genCompIDTextField;
	}

	/** Gets UOM Component. 
	 * @return null. */
	public IMANComponent getUOMComp()
	{
		return null;
	}

	/** @return The text of the component ID field. */
	public String getComponentID ()
	{
		// Always returns text once initPanel has run, because genCompIDTextField is created on
		// both the breakdown and the non-breakdown path.
		return genCompIDTextField.getText();
	}

	/** Checks if all the mandatory fields in the panel are set.
	 * @return true if all the mandatory (Item ID, Item Rev ID, Item Name and, for breakdown
	 * elements, component ID) fields are non-blank else false.
	 */
	public boolean isPerformable()
	{
         // Every length is taken after trimming, so a field that holds only spaces counts as
         // blank.
         int idLength = getItemID().trim().length();
         int idRevLength = getItemRev().trim().length();
         int nameLength = getItemName().trim().length();
		int compIDLength = getComponentID().trim().length();

		if (itemPanel.selectedItemType != null)
		{
              // Assign stays available only while a type is selected and the ID or the revision is
              // still blank. For example, ID "A100" with a blank revision enables it, while "A100"
              // with revision "A" disables it.
              if (idLength > 0 && idRevLength > 0 )
              {
                   assignButton.setEnabled(false);
              }
              else
              {
                    assignButton.setEnabled(true);
              }
		}			
		else
        {
			assignButton.setEnabled(false);
        }

		boolean isPerformFlag = false;

		// Breakdown elements also need a component ID
		if (isBreakDownElement)
		{
			// Breakdown elements need all four fields. Other elements need only ID, revision and
			// name; for example, "A100", "A" and "Frame" make the step complete even when the
			// component ID is empty.
			if (idLength > 0 && idRevLength > 0 && nameLength > 0 && compIDLength > 0 )
            {
				isPerformFlag = true;
            }
		}
		else if (idLength > 0 && idRevLength > 0 && nameLength > 0 )
        {
			isPerformFlag = true;
		}

		if (isPerformFlag)
		{
			 // Next is enabled or disabled only while the wizard is showing this info step, so
			 // calls made from other steps do not change their buttons. The boolean result is
			 // returned either way.
			 if (super.controlWizardPanel.step == itemPanel.getItemInfoStep())
	            {
	            	 super.controlWizardPanel.getNextButton().setEnabled(true);
        		}
        	 return true;
		}
		else
		{
	            if(super.controlWizardPanel.step == itemPanel.getItemInfoStep())
	            {
	            	super.controlWizardPanel.getNextButton().setEnabled(false);
        		}
			 return false;
		}
	}

}
