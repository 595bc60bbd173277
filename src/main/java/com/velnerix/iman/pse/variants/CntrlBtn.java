/*
 * Builds the row of buttons for the variant condition dialog and routes every button's action
 * events to that dialog, which tells them apart by action command. In hybrid mode a button with
 * the "toModular" command comes first. When the dialog has an architecture item, it gets icon
 * buttons for create, modify, delete, refresh and cancel, sets their starting enabled state from
 * the dialog's edit mode, and hands them back to the dialog. Otherwise it gets plain text ok,
 * apply and cancel buttons.
 */
package com.velnerix.iman.pse.variants;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Button bar for the variant condition dialog.
 */
class CntrlBtn extends JPanel
{
	/**
	 * Only some of these are built for a given dialog: applyBtn only without an architecture item,
	 * modBtn, delBtn and refreshBtn only with one, and modularBtn only in hybrid mode.
	 */
	private JButton okBtn;
	private JButton applyBtn;
	private JButton cancelBtn;
	private JButton modularBtn;
	private Registry reg = Registry.getRegistry(this);
	private JButton modBtn;
	private JButton delBtn;
	private JButton refreshBtn;

	/**
	 * Constructor method
	 */
	public CntrlBtn(VariantConditionDialog parent, VariantsMode pseVarMode)
	{
		setLayout(new ButtonLayout());

		// add modular button
		if (pseVarMode == VariantsMode.HYBRID)
		{
			modularBtn = new JButton(reg.getImageIcon("legacySwitchReverse.ICON"));
			modularBtn.setMargin(new Insets(1, 1, 1, 1));
			modularBtn.setToolTipText(reg.getString("mvCondition.TIP"));
			modularBtn.setBorder(BorderFactory.createRaisedBevelBorder());
			modularBtn.addActionListener(parent);
			modularBtn.setActionCommand("toModular");
			add(modularBtn);
		}

		// if we have an architecture set buttons to NVE style, else Modular style
		if (parent.architectureItem != null)
		{
			okBtn = new JButton(reg.getImageIcon("create.ICON"));
			okBtn.setToolTipText(reg.getString("createNVE.TIP", "Create NVE"));
			okBtn.setActionCommand("ok");
			okBtn.addActionListener(parent);
			add(okBtn);

			modBtn = new JButton(reg.getImageIcon("modify.ICON"));
			modBtn.setToolTipText(reg.getString("modifyNVE.TIP", "Modify NVE"));
			modBtn.setActionCommand("modify");
			modBtn.addActionListener(parent);
			add(modBtn);

			delBtn = new JButton(reg.getImageIcon("delete.ICON"));
			delBtn.setToolTipText(reg.getString("deleteNVE.TIP", "Delete NVE"));
			delBtn.setActionCommand("delete");
			delBtn.addActionListener(parent);
			add(delBtn);

			refreshBtn = new JButton(reg.getImageIcon("refresh.ICON"));
			refreshBtn.setToolTipText(reg.getString("refreshNVE.TIP", "Refresh NVE"));
			refreshBtn.setActionCommand("refresh");
			refreshBtn.addActionListener(parent);
			add(refreshBtn);

			cancelBtn = new JButton(reg.getImageIcon("cancelVarDialog.ICON"));
			cancelBtn.setToolTipText(reg.getString("cancelNVE.TIP", "Cancel"));
			cancelBtn.setActionCommand("cancel");
			cancelBtn.addActionListener(parent);
			add(cancelBtn);

			// enable/disable
			if (parent.isEditMode)
			{
				refreshBtn.setEnabled(true);
				modBtn.setEnabled(false);
				delBtn.setEnabled(true);
				okBtn.setEnabled(false);
			}
			else
			{
				// Outside edit mode okBtn keeps the default enabled state, so create is the only
				// active action besides cancel.
				refreshBtn.setEnabled(false);
				modBtn.setEnabled(false);
				delBtn.setEnabled(false);
			}

			// set into parent data
			parent.setRefreshButton(refreshBtn);
			parent.setDeleteButton(delBtn);
			parent.setModifyButton(modBtn);
			parent.setCreateButton(okBtn);
		}
		else
		{
			// No references are handed to the dialog here, so these buttons keep the states they
			// are created with.
			okBtn = new JButton(reg.getString("ok"));
			okBtn.setActionCommand("ok");
			okBtn.addActionListener(parent);
			add(okBtn);

			applyBtn = new JButton(reg.getString("apply"));
			applyBtn.setActionCommand("apply");
			applyBtn.addActionListener(parent);
			add(applyBtn);

			cancelBtn = new JButton(reg.getString("cancel"));
			cancelBtn.setActionCommand("cancel");
			cancelBtn.addActionListener(parent);
			add(cancelBtn);
		}
	}
}
