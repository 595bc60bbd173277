/*
 * Shows a modal dialog that lists entries and asks the user to confirm, then tells property change
 * listeners when the user accepts. Both constructors store their input and call initializeDialog,
 * which builds the label, list and buttons, then packs and centers the window without showing it.
 * OK fires a "Remove from archive request" property change and disposes the dialog. Cancel posts a
 * warning and then disposes it. Closing the window disposes it with neither the warning nor the
 * event.
 */
package com.velnerix.iman.commands.archive;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
This is a secondary dialog that lists the given entries and asks the user
to confirm the action.
*/
public class MessageDialog extends AbstractAIFDialog
{
//INSTANCE VARIABLES
    private InterfaceAIFComponent[] targets = null;
    /**
     * Entries shown in the list; only the String-array constructor sets this, so a dialog built
     * from components shows an empty list.
     */
    private String[] stringTargets = null;
    private IMANSession session = null;
    private Frame parent = null;
    private JButton okButton, cancelButton;
    private Registry appReg;
    private JList userList;
    private DefaultListModel listModel;

//CONSTRUCTORS
    /**
     *  Constructor taking target components
     *  @param parent  the parent frame
     *  @param targets  the target components
     */
    public MessageDialog(Frame parent, InterfaceAIFComponent[] targets)
    {
        super(parent, true);
        this.parent = parent;
        this.targets = targets;
        // Needs at least one target, since the session is taken from the first one; this
        // constructor leaves stringTargets null.
        session = (IMANSession)targets[0].getSession();
        initializeDialog();
    }

    /**
     *  Constructor taking the entries to list
     *  @param parent  the parent frame
     *  @param targets  the entries shown in the list
     */
    public MessageDialog(Frame parent, String[] targets)
    {
        super(parent, true);
        this.parent = parent;
        this.stringTargets = targets;
        initializeDialog();
    }

//PUBLIC METHODS
    /**
     *  Initialize resources of the dialog for displays
     */
    public void initializeDialog()
    {
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("messageDialog.TITLE"));
        JPanel grid = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(grid);
        JPanel buttonGrid = new JPanel(new ButtonLayout());
        JPanel labelGrid = new JPanel(new HorizontalLayout());
        labelGrid.add("left.nobind.center.center", new JLabel(appReg.getString("confirmation")));
        listModel = new DefaultListModel();
        userList = new JList(listModel);
        // Null when the component constructor was used, so no entries are added to the model.
        if (stringTargets != null)
        {
            for(int i = 0; i < stringTargets.length; i++)
            {
                listModel.addElement(stringTargets[i]);
                userList.repaint();
                userList.validate();
            }
        }
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(userList);
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // This is the only path that notifies listeners; Cancel and closing the window
                // both dispose the dialog without firing.
                MessageDialog.this.fireChange();
                MessageDialog.this.setVisible(false);
                MessageDialog.this.dispose();//release system resources
            }
        });
        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The warning box is modal, so the dialog is hidden and disposed only after the
                // user dismisses the message.
                final MessageBox mb = new MessageBox(parent, appReg.getString("messageDialog.MSG"), appReg.getString("messageDialog.TITLE"), MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);
                MessageDialog.this.setVisible(false);
                MessageDialog.this.dispose();//release system resources
            }
        });
        // The default close action is turned off so the listener below decides what closing does:
        // it disposes the dialog without the Cancel warning and without firing the change.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                MessageDialog.this.dispose();//release system resources
            }
        });

        //assemble the dialog together
        buttonGrid.add(okButton);
        buttonGrid.add(cancelButton);
        grid.add("top.nobind.left", labelGrid);
        grid.add("top.bind", new Separator());
        grid.add("unbound.bind", scrollPane);
        grid.add("bottom.bind.center.top", buttonGrid);
        grid.add("bottom.bind", new Separator());
        // pack sizes the window from the entries added above, and centering uses that size, so
        // pack must come first; showing the dialog is left to the caller.
        pack();
        centerToScreen();
    }

    /**
     * Notifies property change listeners that the action has been confirmed
     */
    public void fireChange()
    {
        // Old and new values are both null, and Component.firePropertyChange skips only equal
        // non-null values, so listeners for this property name get the event on every call.
        firePropertyChange("Remove from archive request", null, null);
    }

}//end of class
