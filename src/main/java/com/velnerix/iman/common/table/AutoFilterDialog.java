package com.velnerix.iman.common.table;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.AIFTable;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog wrapping an AutoFilterPanel with a single close button.
 */
public class AutoFilterDialog extends AbstractAIFDialog
{
  /**
     * Creates a new modal AutoFilterDialog object with null parent frame so
     * parent frame will be taken automatically
     *
     * @param myTable The table on which to operate.
     */
  public AutoFilterDialog(AIFTable myTable, AIFIdentifier identifier)
  {
	this(null, myTable, identifier);
  }

  /**
     * Creates a new autofilter dialog.
     *
     * @param aParent The parent frame; may be null. If null automatically
     *                tries to get from myTable
     * @param myTable The  table on which to operate.
     */
  public AutoFilterDialog(Frame aParent, AIFTable myTable, AIFIdentifier identifier)
  {
	// A null parent is replaced by the frame that contains the table.
	super((aParent==null)?Utilities.getParentFrame(myTable):aParent, true);
	Registry  reg= Registry.getRegistry("com.velnerix.iman.common.table.table");
	setTitle(reg.getString("autoFilter.TITLE"));
    // The table must be an IMANTable, or this cast throws ClassCastException.
    AutoFilterPanel workPanel=new AutoFilterPanel((IMANTable)myTable,identifier);
	JPanel panel  =new JPanel(new VerticalLayout(0,0,0,0,0));
	getContentPane().add(panel);
	JPanel btnPanel = new JPanel(new ButtonLayout());
	JButton  btn  =new JButton(reg.getString("close"));
	btnPanel.add(btn);
  	btn.addActionListener(new IC_DisposeActionListener());
	panel.add("top.nobind.left", new JLabel(reg.getImageIcon("autoFilter.ICON")));
	panel.add("top.bind", new Separator());
	panel.add("unbound", workPanel);
	panel.add("bottom.bind.center.top", btnPanel);
	panel.add("bottom.bind", new Separator());
    // Conditions are loaded before pack, so the dialog is sized to its filled content.
    workPanel.loadConditions();
	pack();
	centerToScreen();
  }
}
