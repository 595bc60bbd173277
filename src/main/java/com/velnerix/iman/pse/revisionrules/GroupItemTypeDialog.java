/*
 * Shows a dialog around a GroupItemTypePanel and keeps the user's choice after it closes. OK
 * copies the panel's group type and selected item type names into this dialog and sets a flag.
 * Cancel clears the list and the flag. Callers read okBtnWasPressed, getItemTypeList and
 * getGroupType once the dialog is disposed; the list is null after a cancel and also when OK finds
 * nothing selected.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GroupItemTypeDialog extends AbstractAIFDialog
{
    private Registry reg;
    protected AbstractIMANApplication app;
    private boolean okBtnIsPressed = false;
    private int groupMode          = 0;

    private GroupItemTypePanel groupitPanel;
    private static int MARGIN_SIZE = 4;
    private String[] itemTypeList;
    private int groupType;

    /**
     * Public so the panel's validateFields can enable or disable OK as its lists change.
     */
    public JButton okBtn;

    public GroupItemTypeDialog(AbstractIMANApplication app1,int groupMode, String[] aItemTypeList)
    {
        super(app1.getDesktop(), true);
        app           = app1;
        itemTypeList  = aItemTypeList;
        this.groupMode     = groupMode;
        createDialog();
    }

    private void createDialog()
    {
        reg = Registry.getRegistry(this);
        final Container contentPane = getContentPane();
        // A null list means a new group is being defined; a given list means an existing one is
        // being edited, and the list seeds the panel.
        if (itemTypeList == null)
        {
           setTitle(reg.getString("groupItemType.title"));
        }else{
           setTitle(reg.getString("groupItemTypeEdit.title"));
        }
        
        JPanel bp = new JPanel(new ButtonLayout());
        
        okBtn = new JButton(reg.getString("ok"));
        okBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                okPressed();
            }
        });
        bp.add(okBtn);
       

        JButton cancelBtn = new JButton(reg.getString("cancel"));
        cancelBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                // Nulling the list makes getItemTypeList report nothing even when an initial list
                // was passed in.
                itemTypeList = null;
                okBtnIsPressed = false;
                disposeDialog();
            }
        });
        bp.add(cancelBtn);

        // Must come after okBtn is created, because the panel's constructor ends in
        // validateFields, which sets okBtn's enabled state.
        groupitPanel = new GroupItemTypePanel(app,this, groupMode, itemTypeList);
        groupitPanel.setBorder(
                new EmptyBorder(MARGIN_SIZE, MARGIN_SIZE,
                                MARGIN_SIZE, MARGIN_SIZE));
        contentPane.add(groupitPanel, BorderLayout.CENTER);
        contentPane.add(bp, BorderLayout.SOUTH);

        pack();
        centerToScreen(1.10d, 1.0d);
    }

    private void okPressed()
    {
        // Read from the panel before disposeDialog, while the panel still holds the user's
        // choices.
        groupType      = groupitPanel.getGroupType();
        itemTypeList = groupitPanel.getSelectedItemTypes();
        okBtnIsPressed = true;
        disposeDialog();
    }

    public String[] getItemTypeList()
    {
       return itemTypeList;
    }
    public void setItemTypeList(String[] aItemTypeList)
    {
       itemTypeList = aItemTypeList;
    }
    public int getGroupType()
    {
       return groupType;
    }

    public boolean okBtnWasPressed()
    {
        return okBtnIsPressed;
    }

}
