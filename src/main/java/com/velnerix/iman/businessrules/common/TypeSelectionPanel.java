/*
 * Lets the user pick one type from a tree built from the primary types in a site preference, and
 * writes that choice into a hide-type rule panel. The constructors only store the session and the
 * rule panel; buildAll creates the tree, its selection listener and the button row and returns
 * them in a new panel rather than adding them to this one. The tree listener records the string of
 * the last selected node. Apply copies that string into the rule panel's primaryTypesTextField,
 * calls updateTypeSelection and closes the popup given to setParentPopupWindow. Apply therefore
 * needs both the rule panel and the popup to be set before it is pressed.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TypeSelectionPanel extends JPanel
{
        private Registry reg = Registry.getRegistry(this);
        private IMANSession imanSession = null;
    private JButton applyButton = new JButton(reg.getString("applyButton.TITLE"));
    private JButton cancelButton = new JButton(reg.getString("typeDisplayRules.Close"));
    private HideTypeTree hideTypesTree = null;
    private HideTypeRulePanel htRulePane = null;
    /**
     * Stays null until the tree reports a selection, and keeps its last value if the selection is
     * later cleared, since a null path is ignored.
     */
    private String currentSelectedType = null;
    /**
     * Site preference naming the primary types; buildAll and the wizard's types panel both read
     * it.
     */
    public static final String TYPE_DISPLAY_PRIMARY_TYPES_PREF = "TYPE_DISPLAY_RULES_list_of_primary_types";
    public static final String TYPE_DISPLAY_INCLUDE_SUBCLASSES_PREF = "TYPE_DISPLAY_RULES_list_types_of_subclasses";
   private TypeSelectionPopupButton  parentPopupWindow = null;
   
    /**
     * The constructor for this class.
     * @param session The current IMANSession object
     */
    public TypeSelectionPanel(IMANSession session, boolean datasetsFlag)
    {
        imanSession = session;
        // The panel is not built here. Callers build and add it with their own buildAll call.
    }
 
    /**
     * Only this constructor sets htRulePane, which the Apply handler uses.
     */
    public TypeSelectionPanel(IMANSession session, boolean datasetsFlag, HideTypeRulePanel htRule, boolean updates )
    {
        htRulePane = htRule;
        imanSession = session;
    }

    /**
     * This method constructs button panel which is added at the bottom for all
     * buttons in the dialog.
     *
     * @return the button panel JPanel which is placed at bottom of dialog
     */
    private JPanel buildButtonPanel()
    {
        JPanel buttonpanel = null;
        buttonpanel = new JPanel(new ButtonLayout());
        // set up all buttons
        buttonpanel.add(this.applyButton);
        this.applyButton.setActionCommand("Select");

        this.applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The text is set first and updateTypeSelection is called after it, so the rule
                // panel sees the new value when it updates; the popup closes last.
                htRulePane.primaryTypesTextField.setText(currentSelectedType);
                htRulePane.updateTypeSelection();
                parentPopupWindow.closeDialog();
            }
        });
        this.cancelButton.setActionCommand("Close");
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                 
            }
        });
         
        return buttonpanel;
    }

     public void setParentPopupWindow(TypeSelectionPopupButton popup)
    {
          parentPopupWindow = popup;
    }
    
    /**
     * This method adds all of the general controls and lays out the main
     * panel.
     */
    public JPanel buildAll() throws IMANException
    {
        JPanel rootPanel = new JPanel(new VerticalLayout());

        rootPanel.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                    "Type Selection"),
                                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        IMANPreferenceService pserv = imanSession.getPreferenceService();
        String[] prefTypes = null;
        try
        {
            // A failed read is shown in a message box, and the tree is then built with null
            // primary types instead of aborting buildAll.
            prefTypes = pserv.getStringArray(IMANPreferenceService.IMAN_preference_site, TYPE_DISPLAY_PRIMARY_TYPES_PREF);
        }
        catch (Exception e)
        {
            MessageBox.post(imanSession.getCurrentDestkop(), e);
        }
        hideTypesTree = new HideTypeTree(null, imanSession, prefTypes, this.htRulePane );
        /* Creating Types Tree and putting in Scroll Pane */
        JScrollPane typeTreeScrollPane = new JScrollPane(hideTypesTree);

        hideTypesTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                TreePath tp = hideTypesTree.getSelectionPath();
                if (tp != null)
                {
                   // Stores the node's toString, so Apply writes the node's string form rather
                   // than the node itself.
                   currentSelectedType = tp.getLastPathComponent().toString();  
                }
            }
        });

        // Build buttons on the panels.
        JPanel buttonPanel = buildButtonPanel();
       
        rootPanel.add("unbound.bind", typeTreeScrollPane);
        rootPanel.add("bottom.bind", buttonPanel);

        return rootPanel;
    }


    public String getSelectedType()
    {
         return null;
    }

    public void close()
    {
        return;
    }

   
    public void clearAll()
    {
    }

}
