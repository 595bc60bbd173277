/*
 * Lets the user search by one of three criteria (logical device, file name or object), fills a
 * result list with matches and reports the chosen results to property-change listeners. Each text
 * field has a find button whose listener runs performQuery only when that field holds text, and
 * warns otherwise. The key and focus listener classes in this package read and change the
 * package-private fields directly: they disable the other two criteria once one field has text,
 * and click that field's find button when it loses focus. OK calls fireChange, which publishes the
 * selected entries as "Restore Found Objects", and then disposes the dialog; Cancel disposes it
 * without firing anything.
 */
package com.velnerix.iman.commands.restore;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ArchiveLibraryDialog extends AbstractAIFDialog
{

    /**
     * targets must hold at least one component, and the session of targets[0] must be an
     * IMANSession, or the cast throws. The registry field initializer runs after super(frame)
     * returns and before the rest of this body, so initializeDialog can already read strings and
     * icons from it.
     */
    public ArchiveLibraryDialog(InterfaceAIFComponent atargetcomponent[], Frame frame)
    {
        super(frame);
        targets = atargetcomponent;
        session = (IMANSession)targets[0].getSession();
        parent = frame;
        initializeDialog();
    }

    public void initializeDialog()
    {
        setTitle(registry.getString("archiveLibrary.TITLE"));
        JPanel jpanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        getContentPane().add(jpanel);
        JPanel jpanel1 = new JPanel(new HorizontalLayout());
        JPanel jpanel2 = new JPanel(new PropertyLayout());
        JPanel jpanel3 = new JPanel(new ButtonLayout());
        // The 0 passed with the icon is SwingConstants.CENTER, the label's horizontal alignment.
        jpanel1.add("left.nobind.left.center", new JLabel(registry.getImageIcon("read.ICON"), 0));
        findByLogicalDeviceButton = new JButton(registry.getImageIcon("find.ICON"));
        findByLogicalDeviceButton.setMargin(new Insets(0, 0, 0, 0));
        findByLogicalDeviceButton.setToolTipText(registry.getString("findByLogicalDevice"));
        // A find click with an empty logical device field shows the shared "emptyField" warning as
        // a modal box and runs no query. LogicalDeviceFocusListener also clicks this button, so
        // leaving the field empty on focus loss produces the same warning.
        findByLogicalDeviceButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                if(logicalDevice.getText().length() != 0)
                {
                    performQuery();
                } else
                {
                    MessageBox messagebox = new MessageBox(registry.getString("emptyField"), registry.getString("command.TITLE"), MessageBox.WARNING);
                    messagebox.setModal(true);
                    messagebox.setVisible(true);
                }
            }

            
        });
        findByFileNameButton = new JButton(registry.getImageIcon("find.ICON"));
        findByFileNameButton.setMargin(new Insets(0, 0, 0, 0));
        findByFileNameButton.setToolTipText(registry.getString("findByFileName"));
        // Same guard as the logical device button, checked against fileNameField, which
        // FileNameFocusListener also clicks on focus loss.
        findByFileNameButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                if(fileNameField.getText().length() != 0)
                {
                    performQuery();
                } else
                {
                    MessageBox messagebox = new MessageBox(registry.getString("emptyField"), registry.getString("command.TITLE"), MessageBox.WARNING);
                    messagebox.setModal(true);
                    messagebox.setVisible(true);
                }
            }

            
        });
        findByObjectNameButton = new JButton(registry.getImageIcon("find.ICON"));
        findByObjectNameButton.setMargin(new Insets(0, 0, 0, 0));
        findByObjectNameButton.setToolTipText(registry.getString("findByObjectName"));
        // Same guard again, checked against objectField, which ObjectFocusListener also clicks on
        // focus loss.
        findByObjectNameButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                if(objectField.getText().length() != 0)
                {
                    performQuery();
                } else
                {
                    MessageBox messagebox = new MessageBox(registry.getString("emptyField"), registry.getString("command.TITLE"), MessageBox.WARNING);
                    messagebox.setModal(true);
                    messagebox.setVisible(true);
                }
            }

            
        });
        JLabel jlabel = new JLabel(registry.getString("logicalDevice"));
        logicalDevice = new JTextField(15);
        // Each field gets a key listener and a focus listener built with this dialog, so they can
        // reach the package-private fields and buttons declared at the end of the class.
        logicalDevice.addKeyListener(new LogicalDeviceKeyListener(this));
        logicalDevice.addFocusListener(new LogicalDeviceFocusListener(this));
        JLabel jlabel1 = new JLabel(registry.getString("fileName"));
        fileNameField = new JTextField(15);
        fileNameField.addKeyListener(new FileNameKeyListener(this));
        fileNameField.addFocusListener(new FileNameFocusListener(this));
        JLabel jlabel2 = new JLabel(registry.getString("object"));
        objectField = new JTextField(15);
        objectField.addKeyListener(new ObjectKeyListener(this));
        objectField.addFocusListener(new ObjectFocusListener(this));
        jpanel2.add("1.1.left.top.preferred.preferred", jlabel);
        jpanel2.add("1.2.center.center.preferred.preferred", logicalDevice);
        jpanel2.add("1.3.right.top.preferred.preferred", findByLogicalDeviceButton);
        jpanel2.add("2.1.left.top.preferred.preferred", jlabel1);
        jpanel2.add("2.2.center.center.preferred.preferred", fileNameField);
        jpanel2.add("2.3.right.top.preferred.preferred", findByFileNameButton);
        jpanel2.add("3.1.left.top.preferred.preferred", jlabel2);
        jpanel2.add("3.2.center.center.preferred.preferred", objectField);
        jpanel2.add("3.3.right.top.preferred.preferred", findByObjectNameButton);
        // charAt(0) requires the "ok.MNEMONIC" registry string to be non-empty; the same holds for
        // the cancel and stop mnemonics.
        okButton = new JButton(registry.getString("ok"));
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        // fireChange runs before the dialog is hidden and disposed, so listeners get the selection
        // while the dialog still exists. It fires even when nothing is selected, and the dialog
        // closes either way.
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                fireChange();
                setVisible(false);
                dispose();
            }

            
        });
        // Cancel closes the dialog without calling fireChange, so listeners receive no "Restore
        // Found Objects" event.
        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                setVisible(false);
                dispose();
            }

            
        });
        stopButton = new JButton(registry.getString("stop"));
        stopButton.setVisible(false);
        stopButton.setMnemonic(registry.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
            }

        });
        jpanel3.add(okButton);
        jpanel3.add(cancelButton);
        // performQuery writes results into this model and fireChange reads the selection back from
        // foundList, so both methods depend on these two fields being set here.
        foundListModel = new DefaultListModel();
        foundList = new JList(foundListModel);
        JScrollPane jscrollpane1 = new JScrollPane(foundList);
        jpanel.add("top", jpanel1);
        jpanel.add("top", new Separator());
        jpanel.add("top", jpanel2);
        jpanel.add("unbound", jscrollpane1);
        jpanel.add("bottom.bind.center.top", jpanel3);
        jpanel.add("bottom.bind", new Separator());
        jpanel.validate();
        // pack computes the final size from the preferred sizes before centerToScreen positions
        // the dialog, so centering uses the packed size.
        pack();
        centerToScreen();
    }

    /**
     * Appends the same six fixed identifiers whatever text is in the fields. The model is never
     * cleared, so each call adds six more entries: two find clicks leave twelve entries, with each
     * identifier listed twice.
     */
    private void performQuery()
    {
        Vector vector = new Vector();
        vector.addElement("ar1231231");
        vector.addElement("ar1231456");
        vector.addElement("ar1231567");
        vector.addElement("ar1231789");
        vector.addElement("ar1231890");
        vector.addElement("ar1231987");
        for(int i = 0; i < vector.size(); i++)
        {
            foundListModel.addElement(vector.elementAt(i));
            foundList.repaint();
            foundList.validate();
        }

    }

    public void fireChange()
    {
        // selectedObject is replaced with a new Vector on every call, so listeners from an earlier
        // call keep their own copy.
        Object aobj[] = foundList.getSelectedValues();
        selectedObject = new Vector();
        // With no selection a warning is shown, but the event below still fires, carrying an empty
        // Vector.
        if(aobj.length == 0)
        {
            MessageBox messagebox = new MessageBox(registry.getString("noSelectionError"), registry.getString("error.TITLE"), MessageBox.WARNING);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        } else
        {
            for(int i = 0; i < aobj.length; i++)
                selectedObject.addElement(aobj[i]);

        }
        // The old value is null and the new value is the Vector of selected list entries, in the
        // order getSelectedValues returns them.
        firePropertyChange("Restore Found Objects", null, selectedObject);
    }

    private IMANSession session;
    private InterfaceAIFComponent targets[];
    private Frame parent;
    /**
     * These six fields are package-private and not private because the key and focus listener
     * classes read their text and toggle their enabled state.
     */
    JButton findByLogicalDeviceButton;
    JButton findByFileNameButton;
    JButton findByObjectNameButton;
    JTextField logicalDevice;
    JTextField fileNameField;
    JTextField objectField;
    private JButton okButton;
    private JButton cancelButton;
    private JButton stopButton;
    private Vector selectedObject;
    private Registry registry = Registry.getRegistry(this);
    private JList foundList;
    private DefaultListModel foundListModel;
}
