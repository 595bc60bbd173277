/*
 * Shows the error codes, severities and messages carried by an IMANException in a dialog built
 * around a read-only table. The constructor stores the frame and exception, then builds the whole
 * dialog once in initializeDialog. Strings and the icon come from the smartedit registry. One row
 * is added for each non-empty error-stack entry. A print button passes the frame and table to a
 * command created through the actions registry, and the OK button is wired to
 * IC_DisposeActionListener.
 */
package com.velnerix.iman.common.propertyrenderer.smartedit;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SmartEditFailureDialog extends AbstractAIFDialog {

    protected Frame frame = null;
    protected IMANException exception = null;
    protected JTable table = null;
    protected Registry registry = null;


    /**
     * These header texts are used directly as column names and are not looked up in the registry,
     * unlike the dialog's other strings.
     */
    protected static final String ERROR_CODE = "Error Code";
    protected static final String ERROR_SEVERITY = "Error Severity";
    protected static final String ERROR_MESSAGE = "Error Message";



    public SmartEditFailureDialog(Frame frame, IMANException exc) {
        super(frame, false);
        this.frame = frame;
        // The exception must be stored before initializeDialog runs, because building the table
        // reads its error arrays.
        this.exception = exc;
        // Render the component
        initializeDialog();
    }


    // ------------ Private methods ---------------

    private void initializeDialog() {

        // Grab the registry
        registry = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.smartedit.smartedit");

        JPanel mainP = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        getContentPane().add(mainP);

        setTitle(registry.getString("smartEditFailureDialog.TITLE"));

        Vector columnNames = new Vector();
        columnNames.add(ERROR_CODE);
        columnNames.add(ERROR_SEVERITY);
        columnNames.add(ERROR_MESSAGE);

        // Create a read-only table
        table = new JTable(new DefaultTableModel(columnNames, 0)) {
            // Returning false for every cell keeps the error rows read-only.
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        // Get the errors
        int[] error_codes = exception.getErrorCodes();
        int[] error_severities = exception.getErrorSeverities();
        String[] error_stack = exception.getErrorStack();

        Vector row = null;
        // Now build the table
        for (int i = 0; i < error_stack.length; i++) {
            // Entries with a null or empty message are skipped, but the same index is still used
            // for the code and severity arrays. For example, a stack of ["A", "", "B"] yields two
            // rows, taking codes[0] and codes[2]. The code and severity arrays therefore need at
            // least as many entries as the stack.
            if (error_stack[i] != null && error_stack[i].length() > 0) {
                row = new Vector();
                row.addElement(new Integer(error_codes[i]));
                row.addElement(new Integer(error_severities[i]));
                row.addElement(error_stack[i]);
                ((DefaultTableModel) table.getModel()).addRow(row);
            }
        }


        // Add toolbar buttons
        JButton printButton = new JButton(registry.getImageIcon("print.ICON"));
        printButton.setMargin(new Insets(0, 0, 0, 0));
        printButton.setToolTipText(registry.getString("print.TIP", ""));

        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                Registry r = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
                // The frame and table are handed to the command's constructor arguments, so it
                // prints the table as currently filled.
                AbstractAIFCommand cmd = (AbstractAIFCommand) r.newInstanceFor("printCommand",
                        new Object[] {frame, table });

                // If the registry yields no command, the click does nothing.
                if (cmd != null) {
                    cmd.executeModeless();
                }
            }
        });

        JPanel toolbar = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        toolbar.add("Right", printButton);

        //OK button
        JPanel okButtonPane = new JPanel(new ButtonLayout());
        JButton okButton = new JButton(registry.getString("ok"));
        // Only the first character of the registry string is used, falling back to "O" when the
        // key has no value.
        okButton.setMnemonic(registry.getString("ok.MNEMONIC", "O").charAt(0));
        okButton.setToolTipText(registry.getString("ok.TIP"));
        okButton.addActionListener(new IC_DisposeActionListener());
        okButtonPane.add(okButton);



        mainP.add("top.bind", new MLabel(registry.getString("propertiesUpdate.MESSAGE"), 0));
        mainP.add("bottom.bind", okButtonPane);
        mainP.add("bottom.bind", new Separator());
        mainP.add("bottom.bind", toolbar);
        mainP.add("bottom.bind", new Separator());

        mainP.add("unbound.bind", new JScrollPane(table));

        // Force the dialog to be packed
        pack();
        // This runs after pack so that centering uses the dialog's packed size.
        centerToScreen(1.0, 1.0, 0.5, 0.3);
    }
}
