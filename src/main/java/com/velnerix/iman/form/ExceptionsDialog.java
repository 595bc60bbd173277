package com.velnerix.iman.form;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  Class is to display the list of Exceptions that occurred when any operation
 *  is going on at the server.
 *  This class takes Frame and list of exceptions as parameters and opens up
 *  dialog.
 */
public class ExceptionsDialog extends AbstractAIFDialog {
    private Registry r;
    private ArrayList exptList;

    /**
     * This Constructor takes Frame and list of exceptions as parameters
     * and registers to Registry and Calls initializeDialog().
     * @param frame - the associated Frame object.
     * @param list - the exceptions List.
     */
    public ExceptionsDialog(Frame frame, ArrayList list) {
        super(frame, true);
        // Both constructors open a modal dialog and keep the given list itself, not a copy.
        exptList = list;
        r = Registry.getRegistry(this);
        initializeDialog();
    }


    /**
     * This Constructor takes list of exceptions as parameters and registers 
     * to Registry and Calls initializeDialog().
     * @param list - the exceptions List.
     */
    public ExceptionsDialog(ArrayList list) {
        super(true);
        exptList = list;
        r = Registry.getRegistry(this);
        initializeDialog();
    }

    /**
     * This method lays out User Interface of this Dialog.
     */
    protected void initializeDialog() {
        setTitle(r.getString("exceptionsDialog.TITLE"));

        JPanel panel = new JPanel(new PropertyLayout());
        // Counts only entries that are Exceptions. The count numbers the rows, so skipped entries
        // leave no gaps, and it decides whether the heading line is shown.
        int exceptionsCount = 0;
        if (exptList != null && !exptList.isEmpty()) {
            for (int i = 0; i < exptList.size(); i++) {
                if (exptList.get(i) instanceof Exception) {
                    exceptionsCount++;
                    Exception e = (Exception)exptList.get(i);
                    MLabel lab = new MLabel(e.toString(), 0);
                    ImageIcon imageIcon = null;
                    if (e instanceof IMANException) {
                        // Severity 1 gets the information icon and 2 the warning icon. Any other
                        // severity, and any exception that is not an IMANException, gets the error
                        // icon.
                        switch (((IMANException)e).getSeverity()) {
                        case 1:
                            imageIcon = r.getImageIcon("information.SMALL.ICON");
                            break;
                        case 2:
                            imageIcon = r.getImageIcon("warning.SMALL.ICON");
                            break;
                        default:
                            imageIcon = r.getImageIcon("error.SMALL.ICON");
                            break;
                        }
                    } else {
                        imageIcon = r.getImageIcon("error.SMALL.ICON");
                    }
                    panel.add(exceptionsCount + ".1.left.center", new JLabel(imageIcon));
                    panel.add(exceptionsCount + ".2.left.center", lab);
                }
            }
        } else {
            // A null or empty list shows a single "no exceptions" row. A non-empty list holding no
            // Exception shows no rows and no heading.
            panel.add("1.1.left.center", new JLabel(r.getImageIcon("information.SMALL.ICON")));
            panel.add("1.2.left.center", new JLabel(r.getString("noExceptions")));
        }

        JScrollPane sp = new JScrollPane(panel);

        JButton closeButton = new JButton(r.getString("close"));
        closeButton.setMnemonic(r.getString("close.MNEMONIC").charAt(0));
        closeButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(closeButton);

        JPanel contentPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        contentPanel.add("top.nobind.left", new JLabel(r.getImageIcon("Form.ICON"),JLabel.CENTER));
        contentPanel.add("top.bind", new Separator());
        if (exceptionsCount > 0) {
            contentPanel.add("top.bind.left.center", new JLabel(r.getString("exceptionsOccurred")));
        }
        contentPanel.add("unbound.bind.center.center", sp);
        contentPanel.add("bottom.bind.center.center", buttonPanel);
        contentPanel.add("bottom.bind.center.center", new Separator());

        getContentPane().add(contentPanel);
        // pack sets the size before centering, so the dialog is centered at its final size.
        pack();
        centerToScreen();
    }

    /** Returns the list of exceptions occurred.*/
    public ArrayList getExceptionList() {
        // Returns the list given to the constructor, which may be null.
        return exptList;
    }
}
