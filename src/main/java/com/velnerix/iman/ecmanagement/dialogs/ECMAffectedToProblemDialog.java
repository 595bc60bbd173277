/*
 * Lets the user pick which problem item of an engineering change is linked to one affected item,
 * and records that choice on the change. The dialog is built once in the constructor. `initialize`
 * then fills the list and sets the buttons, and it runs again after every Create, Modify or
 * Delete. The list selection listener writes `theProb`, and the three action buttons read it, so a
 * button acts on whatever entry was last selected. Clicking the Cancel button programmatically is
 * the only way the code closes the dialog itself.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ECMAffectedToProblemDialog extends AbstractAIFDialog {

    private IMANComponentEngineeringChange theEC = null;
    private IMANComponent theAff = null;
    private IMANSession session = null;
    /**
     * When true, a successful Create closes the dialog through the Cancel button instead of
     * reloading the list.
     */
    private boolean createOnly = false;
    private Registry reg = null;
    
    private JList problemListBox;
    private DefaultListModel problemListModel;

    private JTextField probText;
    /**
     * Shared between the list listener, the three action buttons and `initialize`, which may
     * overwrite it with the problem already recorded on the change.
     */
    private IMANComponent theProb =  null;

    private JButton createButton;
    private JButton modifyButton;
    private JButton deleteButton;
    private JButton cancelButton;

    
    /**
     * The session is taken from `aff`, so `aff` must be non-null. `createDialog` runs last, and
     * its `initialize` call can close the dialog before it is ever shown when the change has no
     * candidate problems.
     */
    public ECMAffectedToProblemDialog (Frame parent, IMANComponentEngineeringChange ec, IMANComponent aff, boolean cmdOnly) {
        super(parent);
        
        theEC = ec;
        theAff = aff;
        createOnly = cmdOnly;
        session = (IMANSession)theAff.getSession();
        reg = Registry.getRegistry(this);

        createDialog();
    }

    
    private void createDialog () {
        this.setModal(true);
        this.setTitle(reg.getString("affToProb.title"));

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setPreferredSize(new Dimension(300, 200));

        JPanel infoPanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));

        infoPanel.add("1.1.right.center",new JLabel(reg.getString("ecId")));
        // If the change's item revision cannot be read, the error is posted and layout continues
        // without a value in row 1.
        try {
            infoPanel.add("1.2.left.center",new JLabel(theEC.getIR().toString()));
        } catch (IMANException ie) {
            MessageBox.post (ie);
        }
        infoPanel.add("2.1.right.center",new JLabel(reg.getString("affItem")));
        infoPanel.add("2.2.left.center",new JLabel(theAff.toString()));

        // Read-only: its text changes only when the user selects a list entry.
        probText = new JTextField(32);
        probText.setEditable(false);
        infoPanel.add("3.1.right.center",new JLabel(reg.getString("probItem")));
        infoPanel.add("3.2.left.center",probText);

        JPanel theList = new JPanel(new VerticalLayout());
        theList.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				        	    reg.getString("problemList.LABEL")));

        problemListModel = new DefaultListModel();
        problemListBox = new JList(problemListModel);
        JScrollPane jsp = new JScrollPane(problemListBox);
        jsp.setPreferredSize(new Dimension(100, 100));
        theList.add("unbound.bind.left.top", jsp);

        topPanel.add("Center",infoPanel);
        topPanel.add("South",theList);

        this.getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 8));
        this.getContentPane().add("top.nobind.center.center", topPanel);
        this.getContentPane().add("top.bind.center.center", new Separator());
        
        JPanel buttonPanel = new JPanel(new FlowLayout());

        createButton = new JButton(reg.getString("Create"));  // The localized text
        createButton.setEnabled(false);
        createButton.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent ae) {
                    try {
                        // Passes the `theProb` chosen through the list listener. On success the
                        // dialog either closes (`createOnly`) or re-runs `initialize` to reload
                        // the list and button states; errors inside the operation are shown by
                        // `MessageBox`.
                        session.performOperation (new AbstractAIFOperation() {
                                public void executeOperation() {
                                    try {
                                        theEC.setProblemOfAffected (theAff, theProb);	    
                                        if (createOnly == true)
                                            cancelButton.doClick();
                                        else
                                            initialize();
                                    } catch (Exception e) {
                                        MessageBox.post(e);
                                    }
                                }
                            });
                    } catch (Exception e) {
                    }
                }
            });

        modifyButton = new JButton(reg.getString("Modify"));
        modifyButton.setEnabled(false);
        modifyButton.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent ae) {

                    // Runs the same `setProblemOfAffected` call as Create through the session's
                    // operation queue, then reloads the list and buttons.
                    session.queueOperation (new AbstractAIFOperation() {
                            public void executeOperation() {
                                try {
                                    theEC.setProblemOfAffected (theAff, theProb);	    
                                    initialize();
                                } catch (Exception e) {
                                    MessageBox.post(e);
                                }
                            }
                        });
                }
            });

        deleteButton = new JButton(reg.getString("Delete"));  // The localized text
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent ae) {

                    // Runs through the session's operation queue and reloads the list and buttons
                    // when done.
                    session.queueOperation (new AbstractAIFOperation() {
                            public void executeOperation() {
                                try {
                                    theProb = theEC.getProblemOfAffected(theAff);
                                    theEC.setProblemOfAffected (theAff, theProb);
                                    initialize();
                                } catch (Exception e) {
                                    MessageBox.post(e);
                                }
                            }
                        });
                }
            });

        cancelButton = new JButton(reg.getString("cancel"));  // The localized text
        // Other code closes the dialog by calling `doClick` on this button, so this listener
        // handles every close.
        cancelButton.addActionListener(new IC_DisposeActionListener());

        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(cancelButton);
        
        // The selected entry becomes theProb, which Create and Modify pass to
        // setProblemOfAffected. Clearing the selection sets theProb to null, leaves the text
        // field as it was and disables Create.
        problemListBox.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged (ListSelectionEvent lse) {

                    theProb = (IMANComponent) problemListBox.getSelectedValue();
                    if (theProb != null) {
                        probText.setText(theProb.toString());
                        createButton.setEnabled(true);
                    } else {
                        createButton.setEnabled(false);
                    }
                }
        });

        this.getContentPane().add("bottom.bind.center.center", buttonPanel);

        // Called last because it enables and disables buttons and may click Cancel, all of which
        // must already exist.
        initialize();
    }


    private void initialize() {
        try {
            // The relation whose contents become the candidate problems is named by a site
            // preference rather than fixed in code.
            String relName = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "ECM_prev_structure_relation_name");

            IMANComponent[] comp = theEC.getContents(relName);
            // With no candidates, the dialog is closed at once and the list is left as it was.
            if (comp == null || comp.length < 1) {
                cancelButton.doClick();
                return;
            }

            // Cleared first, so repeated calls after Create, Modify or Delete do not add duplicate
            // entries.
            problemListModel.clear();
            for (int i=0; i<comp.length; i++) 
                problemListModel.addElement(comp[i]);

            // `setSelectedValue` fires the selection listener, which enables Create. Create is
            // therefore disabled after the selection, and this order must be kept for Create to
            // stay off while a problem is already set.
            if (theEC.isProblemRelnSet(theAff) == true) {
                theProb = theEC.getProblemOfAffected(theAff);
                if (theProb != null)
                    problemListBox.setSelectedValue(theProb, true);
                modifyButton.setEnabled(true);
                deleteButton.setEnabled(true);
                createButton.setEnabled(false);
            } else {
                // With no recorded problem, every action button stays off until the user selects
                // an entry, which enables Create.
                createButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
            
            this.invalidate();
            this.repaint();
        } catch (Exception e) {
            // Any failure while loading is shown, and the dialog is then closed.
            MessageBox.post(e);
            cancelButton.doClick();
        }
    }

}
