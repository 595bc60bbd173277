/*
 * Shows a modal confirmation dialog with a caption, an optional list of strings, and OK and Cancel
 * buttons. OK fires a "Remove from restore request" property change and then disposes the dialog.
 * Cancel shows a warning box and then disposes the dialog without firing anything. Closing the
 * window through CloseDialogListener disposes it with neither the event nor the warning.
 */
package com.velnerix.iman.commands.restore;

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

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class MessageDialog extends AbstractAIFDialog
{

    /**
     * targets must be non-empty and the session of targets[0] must be an IMANSession.
     * stringTargets stays null here, so the list is shown empty.
     */
    public MessageDialog(Frame frame, InterfaceAIFComponent atargetcomponent[])
    {
        super(frame, true);
        parent = null;
        parent = frame;
        targets = atargetcomponent;
        session = (IMANSession)targets[0].getSession();
        initializeDialog();
    }

    /**
     * This constructor leaves targets and session null and fills the list from strings, one entry
     * per element, in array order.
     */
    public MessageDialog(Frame frame, String strings[])
    {
        super(frame, true);
        parent = null;
        parent = frame;
        stringTargets = strings;
        initializeDialog();
    }

    public void initializeDialog()
    {
        // The registry is fetched here, not in a field initializer, so it is set before any string
        // lookup in this method.
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("messageDialog.TITLE"));
        JPanel jpanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(jpanel);
        JPanel jpanel1 = new JPanel(new ButtonLayout());
        JPanel jpanel2 = new JPanel(new HorizontalLayout());
        jpanel2.add("left.nobind.center.center", new JLabel(appReg.getString("confirmation")));
        listModel = new DefaultListModel();
        userList = new JList(listModel);
        // Only the string-target constructor supplies entries for the list
        if(stringTargets != null)
        {
            for(int i = 0; i < stringTargets.length; i++)
            {
                listModel.addElement(stringTargets[i]);
                userList.repaint();
                userList.validate();
            }
        }

        JScrollPane jscrollpane = new JScrollPane();
        // userList is placed in the viewport after the scroll pane is built; the result matches
        // passing it to the JScrollPane constructor.
        jscrollpane.getViewport().add(userList);
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        // fireChange runs before hiding and disposing, so listeners hear of the confirmation while
        // the dialog still exists.
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                fireChange();
                setVisible(false);
                dispose();
            }

            
        });
        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        // The warning is modal, so the dialog closes only after the user dismisses it.
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                MessageBox messagebox = new MessageBox(parent, appReg.getString("messageDialog.MSG"), appReg.getString("messageDialog.TITLE"), MessageBox.WARNING);
                messagebox.setModal(true);
                messagebox.setVisible(true);
                setVisible(false);
                dispose();
            }

            
        });
        // Closing the window is left entirely to CloseDialogListener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseDialogListener(this));
        jpanel1.add(okButton);
        jpanel1.add(cancelButton);
        jpanel.add("top.nobind.left", jpanel2);
        jpanel.add("top.bind", new Separator());
        jpanel.add("unbound.bind", jscrollpane);
        jpanel.add("bottom.bind.center.top", jpanel1);
        jpanel.add("bottom.bind", new Separator());
        pack();
        centerToScreen();
    }

    /**
     * Both values are null, so listeners can rely only on the property name to learn that OK was
     * pressed.
     */
    public void fireChange()
    {
        firePropertyChange("Remove from restore request", null, null);
    }

    private InterfaceAIFComponent targets[];
    private String stringTargets[];
    private IMANSession session;
    private Frame parent;
    private JButton okButton;
    private JButton cancelButton;
    private Registry appReg;
    private JList userList;
    private DefaultListModel listModel;
}
