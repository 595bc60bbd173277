/*
 * A find toolbar built from a text field, find and clear buttons and a status label, which drives
 * an InterfaceFinding component. Pressing Find, or Enter in the field, queues an operation on the
 * session that asks the component for a FindingList, shows a count, and reports the list's start
 * element through objectFound. Navigation keys in the field then step through that list and report
 * each element, updating the status to position over total. The fields foundList and
 * findInDisplayString are shared by the key handler, the queued search and the clear button;
 * clearing sets both to null, so keys do nothing and the next Find searches anew.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * <P>The component which is a finding toolbar
 *
 */
public class FindingPanel extends JPanel {
    
    // local string resource holder
    protected Registry r;
    
    // button as a trigger to run finding within specified display field
    protected JButton findInDisplayButton;
    
    // label to show finding status
    protected JLabel statusField;
    
    // text field to hold the key word to find within specified display field
    protected JTextField findInDisplayText;
    
    // save the last finding key word string
    protected String findInDisplayString = null;
    
    /**
     * Resets the text, status, result list and remembered key, so the next Find always runs a
     * fresh search.
     */
    protected JButton clearButton;
    
    // found objects in a finding list
    protected FindingList foundList;
    
    // the finding component
    protected InterfaceFinding findingComp;
    
    //the session that used to execute the operation of searching
    protected AbstractAIFSession session = null;
    
    // the "READY" strings
    protected String readyString;
    
    // constructor
    public FindingPanel(
            InterfaceFinding finding,
            final AbstractAIFSession aSession,
            final boolean displayStatus) {
        
        // HorizontalLayout places children by the binder strings given to add at the end of the
        // constructor.
        super(new HorizontalLayout());
        
        findingComp = finding;
        session = aSession;
        
        r = Registry.getRegistry("com.velnerix.aif.common.common");
        
        findInDisplayButton = new JButton(r.getImageIcon("find.ICON"));
        // Falls back to "Ready." when the registry lacks the key; the same string is compared in
        // the tooltip and restored by clear.
        readyString = r.getString("ready", "Ready.");
        statusField = new JLabel(readyString);
        findInDisplayText = new JTextField(10) {
            // When the status label is hidden, a non-empty status other than the ready text is
            // prepended to the tooltip so the result count stays visible.
            public String getToolTipText(MouseEvent e) {
                String tooltip = super.getToolTipText();
                String status = statusField.getText();
                
                if (!statusField.isVisible() &&
                        (status != null) && (status.length() > 0) &&
                        !status.equals(readyString)) {
                    tooltip = status + "\n" + tooltip;
                }
                
                return Utilities.getToolTipHTML(tooltip, 2);
            }
        };
        statusField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        
        clearButton = new JButton(r.getImageIcon("clear.ICON"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                findInDisplayText.setText("");
                statusField.setText(readyString);
                foundList = null;
                findInDisplayString = null;
            }
        });
        
        final String found = r.getString("found");
        
        findInDisplayText.setToolTipText(r.getString("findInDisplayField.TIP"));
        findInDisplayButton.setToolTipText(Utilities.getToolTipHTML(r.getString("findInDisplayButton.TIP"), 2));
        clearButton.setToolTipText(Utilities.getToolTipHTML(r.getString("clearButton.TIP"), 2));
        
        findInDisplayText.addKeyListener(new KeyAdapter() {
            
            /**
             * Invoked when a key has been pressed.
             */
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                
                // Check if it is already searched
                if (foundList == null) {
                    // Keys do nothing until a search has produced a non-null list, and again after
                    // clear.
                    return; // not searched yet
                }
                
                // At the end of the list the current element is reported again and the system
                // beeps instead of moving.
                if ((keyCode == KeyEvent.VK_F3) ||
                        (keyCode == KeyEvent.VK_DOWN) ||
                        (keyCode == KeyEvent.VK_PAGE_DOWN)) {
                    if (foundList.hasNext()) {
                        findingComp.objectFound(foundList.next());
                    } else {
                        findingComp.objectFound(foundList.current());
                        Toolkit.getDefaultToolkit().beep();
                    }
                } else if ((keyCode == KeyEvent.VK_PAGE_UP) ||
                        (keyCode == KeyEvent.VK_UP)) {
                    if (foundList.hasPrevious()) {
                        findingComp.objectFound(foundList.previous());
                    } else {
                        findingComp.objectFound(foundList.current());
                        Toolkit.getDefaultToolkit().beep();
                    }
                } else if (keyCode == KeyEvent.VK_HOME) {
                    // Home is refused only when already at index 0 or below, judged by
                    // hasPrevious.
                    if (foundList.hasPrevious()) {
                        findingComp.objectFound(foundList.first());
                    } else {
                        findingComp.objectFound(foundList.current());
                        Toolkit.getDefaultToolkit().beep();
                    }
                } else if (keyCode == KeyEvent.VK_END) {
                    // End is refused when already at the last element, judged by hasNext.
                    if (foundList.hasNext()) {
                        findingComp.objectFound(foundList.last());
                    } else {
                        findingComp.objectFound(foundList.current());
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
                
                // Set search status
                long oCount = foundList.getCurrentIndex() + 1;
                // getCurrentIndex is zero-based, so index 2 in a list of 5 shows "3/5" followed by
                // the found text.
                String oString = oCount + "/" + foundList.size();
                
                // An empty list shows just "0" before the found text.
                if (foundList.size() <= 0) {
                    oString = "0"; // Nothing found
                }
                
                oString = oString + " " + found;
                statusField.setText(oString);
            }
        });
        
        findInDisplayText.addActionListener(new ActionListener() {
            
            /**
             * Process the action event when ENTER is pressed.
             * Invoke the finding operation.
             */
            public void actionPerformed(ActionEvent e) {
                findInDisplayButton.doClick();
            }
        });
        
        findInDisplayButton.setMargin(new Insets(0, 0, 0, 0));
        findInDisplayButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                session.queueOperation(new AbstractAIFOperation() {
                    
                    public void executeOperation() throws Exception {
                        String key = findInDisplayText.getText();
                        
                        // An empty field is treated as a null key.
                        if ((key == null) || (key.length() <= 0)) {
                            key = null;
                        }
                        
                        // Searches only when no key is remembered or the non-null key changed;
                        // with "abc" remembered, emptying the field gives a null key and the click
                        // is skipped, while after clear even an empty field searches.
                        if ((findInDisplayString == null) ||
                                ((key != null) && !findInDisplayString.equals(key))) {
                            findInDisplayString = key;
                            
                            foundList = findingComp.finding(key);
                            
                            // the search status
                            long oCount = 1;
                            // The counter always starts at 1, and a null list counts as 0 found.
                            long aCount = (foundList == null ? 0 : foundList.size());
                            String oString = oCount + "/" + aCount;
                            
                            if ((foundList == null) || (foundList.size() <= 0)) {
                                oString = "0"; //nothing was found
                            }
                            
                            oString = oString + " " + found;
                            statusField.setText(oString);
                            
                            if (foundList != null) {
                                // start() picks the element to report, moving to index 0 when the
                                // list's current index is out of range.
                                findingComp.objectFound(foundList.start());
                            } // if foundList is null, return immediately
                        } // skip repeated clicks on Find Button without parameter changes
                        
                        // Focus goes back to the field so the navigation keys reach its key
                        // listener.
                        findInDisplayText.requestFocus();
                    }
                });
            }
        });
        
        // Add components according to binders in layout
        add("right.nobind", clearButton);
        // Clear and Find sit on the right, the status label on the left, and the text field takes
        // the unbound space between.
        add("right.nobind", findInDisplayButton);
        add("unbound.nobind", findInDisplayText);
        add("left.nobind", statusField);
        
        // Hiding the status here is what makes the text field's tooltip carry the status.
        statusField.setVisible(displayStatus);
    }
    
    /**
     * Focus requests on the panel go to the text field, where typing and navigation are handled.
     */
    public void requestFocus() {
        findInDisplayText.requestFocus();
    }
    
    // API
    public JButton getClearButton() {
        return clearButton;
    }
    
    public JButton getFindButton() {
        return findInDisplayButton;
    }
    
    public JTextField getFindingTextField() {
        return findInDisplayText;
    }
    
    public JLabel getStatus() {
        return statusField;
    }
    
    public InterfaceFinding getFinding() {
        return findingComp;
    }
    
}
