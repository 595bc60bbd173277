/*
 * Builds a dialog that lists exceptions, one row each with a severity icon and the exception text.
 * The source is either a list of exceptions or a table whose keys are exceptions and whose values
 * prefix each row. Each of the four constructors stores one source and looks up the registry
 * before calling initializeDialog, which reads both, so that order must hold. A non-empty list
 * takes precedence over the table, and a placeholder row appears when both are null or empty.
 */
package com.velnerix.iman.stylesheet;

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
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Class that implements a dialog to display exceptions that have occured
 * for this context of display.
 */
public class ExceptionsDialog extends AbstractAIFDialog {

    /**
     * Registry
     */
    protected Registry r;

    /**
     * List of exceptions
     */
    protected ArrayList exptList;

    /**
     * List of exceptions
     */
    protected Hashtable exptTable;

    /**
     * Create a new Exception Dialog with no parent Frame
     * 
     * @param excptList list of exceptions to display
     */
    public ExceptionsDialog(ArrayList excptList) {
    	
        super(true);
        // The source field and registry must be assigned before initializeDialog runs, because it
        // reads both; the other constructors keep the same order.
        exptList = excptList;
        r = Registry.getRegistry(this);
        initializeDialog();
    	      
    }

    /**
     * Create a new Exception Dialog with no parent Frame
     * 
     * @param excptTable list of exceptions.
     */
    public ExceptionsDialog(Hashtable excptTable) {
    	
        super(true);
        exptTable = excptTable;
        r = Registry.getRegistry(this);
        initializeDialog();
    	
    }

    /**
     * Create a new Exception Dialog
     * 
     * @param excptList list of exceptions to display
     */
    public ExceptionsDialog(Frame parent, ArrayList excptList) {
    	
        super(parent, true);
        exptList = excptList;
        r = Registry.getRegistry(this);
        initializeDialog();
        
    }

    /**
     * Create a new Exception Dialog.
     * 
     * @param excptTable list of exceptions.
     */
    public ExceptionsDialog(Frame parent, Hashtable excptTable) {
    	
        super(parent, true);
        exptTable = excptTable;
        r = Registry.getRegistry(this);
        initializeDialog();
    	
    }

    /**
     * Initializes the exceptions dialog box 
     */
    protected void initializeDialog() {
    	
        this.setTitle(r.getString("exceptionsDialog.TITLE"));

        JPanel panel = new JPanel(new PropertyLayout());
        // i counts the rows actually added and doubles as the PropertyLayout row number, so rows
        // start at 1; a nonzero count later adds the heading label.
        int i = 0;

        // The table is consulted only when the list is null or empty; the list wins even if both
        // are given.
        if (exptList == null || exptList.isEmpty()) {
        	
            // With no source, row 1 shows the information icon and the no-exceptions text, and i
            // stays 0, so no heading is added.
            if (exptTable == null || exptTable.isEmpty()) {
                // Set Icon
               panel.add("1.1.left.center", new JLabel(r.getImageIcon("information.SMALL.ICON")));
				panel.add("1.2.left.center", new JLabel(r.getString("noExceptions")));           	
            	
            }else{
                Enumeration keys = exptTable.keys();
                Enumeration values = exptTable.elements();

                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    // The value is taken before the type check so both enumerations advance
                    // together even when a key is skipped.
                    Object value = values.nextElement();
                    // Keys that are not exceptions are skipped without consuming a row number,
                    // keeping the rows contiguous.
                    if (key instanceof Exception) {
                        i++;

                        Exception e = (Exception) key;

                        // The row text is the value, " - ", then the exception's toString; for
                        // example, a value "Name" and an Exception with message "bad" give "Name -
                        // java.lang.Exception: bad".
                        MLabel label =
                                new MLabel(new StringBuffer()
                                        .append(value)
                                        .append(" - ")
                                        .append(e.toString())
                                        .toString(), 0);

                        ImageIcon icon;

                        if (e instanceof IMANException) {
                            // Severity 1 maps to the information icon and 2 to the warning icon;
                            // any other severity, and any exception that is not an IMANException,
                            // gets the error icon.
                            switch (((IMANException) e).getSeverity()) {
                            case 1:
                                icon = r.getImageIcon("information.SMALL.ICON");
                                break;
                            case 2:
                                icon = r.getImageIcon("warning.SMALL.ICON");
                                break;
                            default:
                                icon = r.getImageIcon("error.SMALL.ICON");
                            }
                        }
                        else {
                            icon = r.getImageIcon("error.SMALL.ICON");
                        }
                        // The constraints place the icon in column 1 and the text in column 2 of
                        // row i; the third exception shown goes to "3.1.left.center" and
                        // "3.2.left.center".
                        panel.add(new StringBuffer().append(i)
                                .append(".1.left.center").toString(),
                                new JLabel(icon));
                        panel.add(new StringBuffer().append(i)
                                .append(".2.left.center").toString(), label);

                    }

                }
            }

        }else{
            for (int j = 0; j < exptList.size(); j++) {
                // Non-exception entries are skipped, so j, the list index, can run ahead of i, the
                // row number.
                if (exptList.get(j) instanceof Exception) {
                    i++;
                    Exception e = (Exception) exptList.get(j);

                    // List rows show only the exception's toString, without the prefix that table
                    // rows carry.
                    MLabel label =
                            new MLabel(e.toString(), 0);

                    ImageIcon icon;

                    if (e instanceof IMANException) {
                        switch (((IMANException) e).getSeverity()) {
                        case 1:
                            icon = r.getImageIcon("information.SMALL.ICON");
                            break;
                        case 2:
                            icon = r.getImageIcon("warning.SMALL.ICON");
                            break;
                        default:
                            icon = r.getImageIcon("error.SMALL.ICON");
                        }
                    }
                    else {
                        icon = r.getImageIcon("error.SMALL.ICON");
                    }
                    panel.add(new StringBuffer().append(i)
                            .append(".1.left.center").toString(),
                            new JLabel(icon));

                    panel.add(new StringBuffer().append(i)
                            .append(".2.left.center").toString(), label);
                }
            }
        }


        JScrollPane scroll = new JScrollPane(panel);

        JButton closeButton = new JButton(r.getString("close"));
        // charAt(0) requires the registry's close.MNEMONIC string to be non-empty.
        closeButton.setMnemonic(r.getString("close.MNEMONIC").charAt(0));
        closeButton.addActionListener(new IC_DisposeActionListener());

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(closeButton);

        
        JPanel dialogPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        dialogPanel.add("top.nobind.left",
                new JLabel(r.getImageIcon("Form.ICON"),
                        SwingConstants.CENTER));
        dialogPanel.add("top.bind",new Separator());
        // The heading appears only when at least one exception row was added, never for the
        // placeholder row.
        if(i>0)
        {
        	dialogPanel.add("top.bind.left.center",new JLabel(r.getString("exceptionsOccurred")));           
        }
        dialogPanel.add("unbound.bind.center.center",scroll);
        dialogPanel.add("bottom.bind.center.center",buttonPanel);
        dialogPanel.add("bottom.bind.center.center",new Separator());

        getContentPane().add(dialogPanel);
        // pack runs before centring so the dialog has its final size when it is positioned.
        pack();
        
        centerToScreen();
        
    }

    /**
     * Gets the exception list
     * @return ArrayList exception list
     */
    public ArrayList getExceptionList() {
        // This is null when the dialog was built from a table, since those constructors never set
        // the list.
        return exptList;
    }

    /**
     * Gets the exception table
     * @return <code>Hashtable</code> containg the exception table
     */
    public Hashtable getExceptionTable() {
        // This is null when the dialog was built from a list, since those constructors never set
        // the table.
        return exptTable;
    }
    
}
