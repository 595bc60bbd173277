/*
 * Collects a split expression and two option flags from the user, then queues the split. OK
 * rejects an empty expression with an error box; otherwise it queues a wrapper operation on the
 * session and closes the dialog. The wrapper builds a SplitSubUsageOperation from the current
 * field and checkbox values only when it runs, and hands it to session.performOperation. Cancel,
 * OK and the window's close button all end in close(), which hides and disposes the dialog.
 */
package com.velnerix.iman.commands.splitsubusage;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SplitSubUsageDialog extends AbstractAIFDialog {

    private JButton okButton;
    private JButton cancelButton;
    /**
     * Read twice: by the OK handler for the empty check, and again by the queued wrapper when it
     * builds the operation.
     */
    private JTextField expressionField;
    private JCheckBox useEqualityLiteralsOnly;
    private JCheckBox applyNewConditionsThatDoNotResultInSplit;
    
    private Frame parentFrame;
    private String selectedRelation;

    /**
     * Both session and context are fixed at construction and passed on unchanged to the queued
     * work.
     */
    private final IMANSession session;
    private Registry appReg;
    private final AIFComponentContext context;

    /**
     * SplitSubUsageDialog constructor.
     * @param parent Dialog's parent frame.
     * @param theSession Session the operation is queued on.
     * @param theContext Target context.
     */
    public SplitSubUsageDialog(Frame parent, IMANSession theSession, AIFComponentContext theContext) {
        
        super(parent, true);
        
        //parent frame
        parentFrame = parent;
        session = theSession;
        context = theContext;
        
        //initialize the dialog
        initializeDialog();
    }

    /**
     * Initialize the dialog
     */
    private void initializeDialog() {
        
        // Labels and messages come from the registry tied to this class; every visible string
        // below is looked up by key.
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("splitSubUsage.TITLE"));
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        //add splitSubUsage panel to content pane
        getContentPane().add(mainPanel);

        //add splitSubUsage panel elements
        JPanel splitSubUsagePanel = new JPanel(new VerticalLayout(15, 2, 2, 2, 2));
        splitSubUsagePanel.add("left.bind.left.center", new JLabel(appReg.getString("splitSubUsage.EXPRESSION")));
        expressionField = new JTextField();
        useEqualityLiteralsOnly = new JCheckBox(appReg.getString("useEqualityLiteralsOnly.CHECKBOX"));
        applyNewConditionsThatDoNotResultInSplit = new JCheckBox(appReg.getString("applyNewConditionsThatDoNotResultInSplit.CHECKBOX"));
        splitSubUsagePanel.add("left.bind.left.center", expressionField);
        splitSubUsagePanel.add("left.bind.left.center", useEqualityLiteralsOnly);
        splitSubUsagePanel.add("left.bind.left.center", applyNewConditionsThatDoNotResultInSplit);
        
        //add buttons
        JPanel p4 = new JPanel();
        p4.setLayout(new ButtonLayout(1, 3, 20));

        okButton = new JButton(appReg.getString("ok"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Only the exact empty string is rejected; whitespace such as "  " passes and
                // reaches the split operation.
                if (expressionField.getText().equals("")) {
                    MessageBox mbs = new MessageBox(parentFrame, appReg.getString("noSplitExpression.MSG"),
                            appReg.getString("splitSubUsage.TITLE"), MessageBox.ERROR);
                    mbs.setModal(true);
                    mbs.setVisible(true);
                    
                } else{
                    // Queueing comes before close(); the wrapper still reads the fields later,
                    // which works because disposing a window does not clear the values held by its
                    // Swing components.
                    startSplitSubUsageOperation();
                    close();
                }
            }
        });
        p4.add(okButton);
        cancelButton = new JButton(appReg.getString("cancelButton"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        p4.add(cancelButton);

        mainPanel.add("top.bind.center.center", new Separator());
        mainPanel.add("unbound.bind.left.center", splitSubUsagePanel);
        mainPanel.add("bottom.bind.center.center", p4);
        mainPanel.add("bottom.bind.center.center", new Separator());
        
        // With the default close disabled, the title-bar close goes through the listener below to
        // close(), the same path as Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);        
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e) 
            {
                close();
            }
        });
        
        centerToScreen(1.5, 1.0, 0.6, 0.4);
    }

    /**
     * Get the selected relation.
     * @return A String containing the selected relation for the split sub-usage dialog.
     */
    public String getSelectedRelation() {
        return selectedRelation;
    }

    /*
     * Start the split sub usage operation
     */
    private void startSplitSubUsageOperation() {
        session.queueOperation(new AbstractAIFOperation() {

            @Override
            public void executeOperation() {
                // The values are taken when the queued operation executes, not when OK was
                // pressed.
                SplitSubUsageOperation operation = new SplitSubUsageOperation(parentFrame, context,
                    expressionField.getText(),
                    useEqualityLiteralsOnly.isSelected(), 
                    applyNewConditionsThatDoNotResultInSplit.isSelected());
              
                // An exception from the split is posted to the user here and not rethrown, so it
                // does not propagate out of the wrapper operation.
                try {
                    session.performOperation(operation);
                } catch (Exception e) {
                    MessageBox.post(e);
                }
            }
        });
    }

    /**
     * Clears selectedRelation, hides the dialog and then releases its window resources. It is
     * called from the OK, Cancel and window-close paths.
     */
    private void close() {        
        selectedRelation = null;
        setVisible(false);
        dispose();        
    }
}
