/*
 * Drives the info step of the signal save-as wizard. When the item type is chosen,
 * itemTypeSelected fills in name, description and unit of measure from the signal that owns the
 * first paste target, then calls autoAssign. For the types in saveAsPanel.idAutoGenerateTypes,
 * autoAssign generates an id and revision through getAssignedIds, which checks the id with
 * validateId. Key listeners on the id and revision fields keep the Assign button usable only while
 * one of them is blank.
 */
package com.velnerix.iman.commands.saveassignal;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class SaveAsSignalInfoPanel extends ItemInfoPanel
{

	/**
	 * Item of the pasted revision; oldSignalComp refers to it only when it is a signal.
	 */
	public IMANComponentItem oldItemComp = null;
	IMANComponentPSSignal oldSignalComp = null;
	public SaveAsSignalRevPanel saveAsPanel;

	public SaveAsSignalInfoPanel(Frame parentFrame, IMANSession session, SaveAsSignalRevPanel parentPanel)
	{
		super(parentFrame, session, parentPanel);
		saveAsPanel = parentPanel;
		// Assign starts disabled; the key listeners below re-evaluate it after each key release.
		assignButton.setEnabled(false);
		revTextField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent ke)
			{
				validateAssignButton();
			}
		});
		idTextField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent ke)
			{
				validateAssignButton();
			}
		});
	}

	/**
	 * A failure reading the source signal is posted to the user, and autoAssign still runs
	 * afterwards.
	 */
	public void itemTypeSelected()
	{
		super.itemTypeSelected();
		try
		{
			IMANComponentItemRevision itemRevComp =
				(IMANComponentItemRevision) saveAsPanel.dialog.pasteTargets[0];
			oldItemComp = itemRevComp.getItem();
			if (oldItemComp instanceof IMANComponentPSSignal)
				oldSignalComp = (IMANComponentPSSignal) oldItemComp;
			String itemNameString = oldSignalComp.getProperty("object_name");
			String itemDescString = oldSignalComp.getProperty("object_desc");
			String uomTagString = oldSignalComp.getProperty("uom_tag");
			if (getNameField() instanceof iTextField)
				nameTextField.setText(itemNameString);
			else
				nameLOVUI.setSelectedValue(itemNameString);
			descTextArea.setText(itemDescString);
			uomLovComboBox.setSelectedValue(uomTagString);
			// The source unit of measure is shown but locked, so the copy keeps it.
			uomLovComboBox.setEnabled(false);
		}
		catch (IMANException ex)
		{
			if (Debug.isOn("NewSignal"))
			{
				ex.printStackTrace();
			}
			MessageBox.post(parentFrame, ex);
		}
		autoAssign();
	}

	/**
	 * If the selected type is in the auto-generate list, ids are generated at once and Assign ends
	 * up disabled, even though getAssignedIds may have re-enabled it. With a null or empty list,
	 * Assign is enabled. For example, with types {"A","B"} and "B" selected, ids are generated and
	 * Assign is disabled.
	 */
	public void autoAssign()
	{
		if (saveAsPanel.idAutoGenerateTypes != null && saveAsPanel.idAutoGenerateTypes.length > 0)
		{
			boolean autoAssignDesired = true;
			for (int i = 0; i < saveAsPanel.idAutoGenerateTypes.length; i++)
			{
				if (saveAsPanel.selectedItemType.equals(saveAsPanel.idAutoGenerateTypes[i]))
				{
					autoAssignDesired = false;
					getAssignedIds();
					// invokeLater moves focus to the name field after pending events are
					// processed.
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
			assignButton.setEnabled(autoAssignDesired);
		}
		else
		{
			assignButton.setEnabled(true);
		}
	}

	/**
	 * An empty id, a failed type lookup, no matching item, or a match identical to
	 * saveAsPanel.newComponent all count as valid. A match is rejected with a warning when
	 * copy-as-revision is not allowed, or when it is the source signal itself. Matches compare
	 * object identity.
	 */
	public boolean validateId()
	{
		IMANComponentItemType itemTypeComp = null;
		IMANComponentItem itemComp = null;
		if (getItemID().length() > 0)
		{
			try
			{
				itemTypeComp = (IMANComponentItemType) session.getTypeComponent(itemPanel.selectedItemType);
				if (itemTypeComp != null)
				{
					itemComp = itemTypeComp.find(getItemID());
				}
			}
			catch (IMANException exception)
			{
				itemTypeComp = null;
				return true;
			}
			if (itemComp != null)
			{
				if (saveAsPanel.newComponent == itemComp)
					return true;
				boolean cpyAsRev = allowCopyAsRevision();
				if (cpyAsRev == false)
				{
					Registry registry = Registry.getRegistry(this);
					MessageBox.post(parentFrame, registry.getString("sameAsOldId"), registry.getString("error.TITLE"), MessageBox.WARNING);
					return false;
				}
				// now makes sure old id is not same as new id
				if (oldSignalComp == itemComp)
				{
					Registry registry = Registry.getRegistry(this);
					MessageBox.post(parentFrame, registry.getString("sameAsOldId"), registry.getString("error.TITLE"), MessageBox.WARNING);
					return false;
				}
			}
		}
		return true;
	}

	public void setButtons()
	{
		// Both buttons are turned off whenever this step sets its buttons.
		controlWizardPanel.getBackButton().setEnabled(false); //Cannot use a Back or Home button
		controlWizardPanel.getHomeButton().setEnabled(false);
	}

	/**
	 * No unit-of-measure component is supplied from this panel.
	 */
	public IMANComponent getUOMComp()
	{
		return null;
	}
	
        /**
         * Id, revision and name must all be non-blank after trimming; Next is toggled only while
         * the wizard is on the info step.
         */
        public boolean isPerformable()
	{
		int idLength = getItemID().trim().length();
		int revLength = getItemRev().trim().length();
		int nameLength = getItemName().trim().length();
		if (idLength > 0 && revLength > 0 && nameLength > 0)
		{
			//enable the proper buttons before leaving this if
			//also we need to ensure that if changes are
			//made to the required fields, that these buttons
			//get disabled
			if (controlWizardPanel.step == saveAsPanel.getItemInfoStep())
				controlWizardPanel.getNextButton().setEnabled(true);

			return true;
		}
		else
		{
			if (controlWizardPanel.step == saveAsPanel.getItemInfoStep())
				controlWizardPanel.getNextButton().setEnabled(false);
			return false;
		}
	}
    /**
     * With an empty id, a new id is generated and the field is locked when the type says it is not
     * modifiable, leaving idComp null. Otherwise the existing item with that id is looked up. The
     * revision is then generated for idComp, after validateId passes.
     */
    public void getAssignedIds()
	{
		IMANComponentItemType theTypeComp;
		IMANComponentItem idComp = null;
		int numTries = 0;
		try
		{
			theTypeComp = (IMANComponentItemType) session.getTypeComponent(itemPanel.selectedItemType);
			if (getItemID().length() == 0)
			{
				String newID = theTypeComp.getNewID();
				boolean editFlag = theTypeComp.isNewIDModifiable(newID);
				idTextField.setText(newID);
				if (!editFlag)
				{
					idTextField.setEditable(false);
				}
			}
			else if (theTypeComp != null)
			{
				idComp = theTypeComp.find(getItemID());
			}
		}
		catch (IMANException exception)
		{
			if (Debug.isOn("NewSignal"))
			{
				exception.printStackTrace();
			}
			MessageBox.post(parentFrame, exception);
			return;
		}
		try
		{
			numTries++;
			boolean validateFlag = validateId();
			// A rejected id is cleared and refocused, and no revision is generated.
			if (!validateFlag)
			{
				idTextField.setText("");
				idTextField.requestFocus();
				return;
			}

			String newRev = theTypeComp.getNewRev(idComp);
			boolean editFlag = theTypeComp.isNewRevModifiable(idComp, newRev);
			revTextField.setText(newRev);
			if (!editFlag)
			{
				revTextField.setEditable(false);
				//Disable the revTextField in case it is not editable
			}
			nameTextField.requestFocus();
		}
		catch (IMANException exception)
		{
			if (Debug.isOn("NewSignal"))
			{
				exception.printStackTrace();
			}
			MessageBox.post(parentFrame, exception);
			return;
		}
		validateAssignButton();
	}
	/**
	 * Assign is disabled once both id and revision are non-blank after trimming; for example, id "
	 * " with revision "A" leaves it enabled.
	 */
	protected void validateAssignButton()
	{
		int idLength = getItemID().trim().length();
		int revLength = getItemRev().trim().length();
		if (idLength > 0 && revLength > 0)
		{
			assignButton.setEnabled(false);
		}
		else
		{
			assignButton.setEnabled(true);
		}
	}

}
