/*
 * Modal dialog that puts a search panel, created through the registry entry searchPanel, above a
 * centered row of OK and Cancel buttons. OK hides and disposes the dialog and then hands the
 * panel's list of chosen entries to the CAESearchDlgSelection callback. Cancel only closes the
 * dialog, so the callback does not run. The operation and property change listener methods are
 * empty.
 */
package com.velnerix.iman.caese.search;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CAESearchDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener,
                                                                   PropertyChangeListener
{
    public PropertyChangeSupport propertySupport;
    public CAESearchDialogPanel searchPanel;
    public Frame parentFrame;
    public IMANSession session;
    public JButton cancelButton;
    public JButton okButton;
    public JPanel dialogPanel;
    public JPanel okCancelBtnPanel;

    public CAESearchDialog(Frame parent, IMANSession _session, String type, String searchString,
                                                Integer selection, CAESearchDlgSelection localSearchDlgSel)
    {
        super(parent, true);
        parentFrame = parent;
        session = _session;
        // Must be set before initUI, which passes it to the search panel. The null initializer on
        // the field runs before this constructor body, so it does not undo this assignment.
        itemTypeRel = type;
        initUI(searchString, selection);
        // Assigned after initUI, which still works because the OK listener reads this field only
        // when the button is clicked.
        this.localSearchDlgSel = localSearchDlgSel;
    }

    public void initUI(String searchString, Integer selection)
    {
	    setPersistentDisplay(true);

	    setOptimalDisplay(true );

        Registry resources = Registry.getRegistry(this);

        propertySupport = new PropertyChangeSupport(this);

        setTitle("Search...");

        // The five arguments match CAESearchDialogPanel's constructor: frame, session, item type
        // relation, search string and selection mode.
        searchPanel = (CAESearchDialogPanel) resources.newInstanceFor("searchPanel",
                                             new Object[] { parentFrame, session, itemTypeRel,
												searchString, selection });

        dialogPanel = new JPanel();
        dialogPanel.setLayout(new VerticalLayout(5, 2, 2, 2, 5));
        dialogPanel.setPreferredSize(new Dimension(650, 450));

        okButton = new JButton("OK");
        okButton.setEnabled(true);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
                dispose();
                // The panel's own list model object is passed to the callback, and this happens
                // after the dialog has been disposed.
                localSearchDlgSel.updateSelectedIRsList(searchPanel.listModel);
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.setEnabled(true);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
                dispose();
            }
        });

        okCancelBtnPanel = new JPanel();
        okCancelBtnPanel.setLayout(new ButtonLayout(ButtonLayout.HORIZONTAL,ButtonLayout.CENTER,20));
        okCancelBtnPanel.add(okButton);
        okCancelBtnPanel.add(cancelButton);

        dialogPanel.add("unbound.bind.center.center",searchPanel);
        dialogPanel.add("bottom.bind",okCancelBtnPanel);

        getContentPane().add(dialogPanel);

    }

    public void startOperation(String s)
    {
    }

    public void endOperation()
    {
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
    }

    /**
     * Item type relation handed to the search panel, which uses it to choose its label resource
     * key.
     */
    public String itemTypeRel = null;

    public CAESearchDlgSelection localSearchDlgSel;

}
