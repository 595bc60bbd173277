/*
 * Keeps menu bar and tool bar enablement in step with the SMB panels by listening to panel, data
 * panel, tree, node state, list and button events. Every handler ends in
 * activateMenuAndToolBarItems or inactivateMenuAndToolBarItems. These look an action name up in
 * both the menu bar and the tool bar and set enabled on whichever item exists. Panel events carry
 * their own lists of names to enable and disable, while tree selection, node state changes and
 * rule list selection toggle fixed action names such as saveAction and AddSMRuleAction. The
 * constructor registers only for SMIRPanel CAE panel events; the other listener roles take effect
 * only where this object is added as a listener.
 */
package com.velnerix.iman.smb;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.caese.common.CAEDataPanelEvent;
import com.velnerix.iman.caese.common.CAEDataPanelListener;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAEPanelListener;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.smb.common.NodeStateChangeEvent;
import com.velnerix.iman.smb.common.NodeStateChangeEventListener;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.iman.smb.common.SMIRPanel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class SMBMenuBarToolBarController
    implements CAEPanelListener, ChangeListener, CAEDataPanelListener, TreeSelectionListener, NodeStateChangeEventListener, ListSelectionListener
{

    /**
     * Source of the application panel, which must be an SMBApplicationPanel for the casts below.
     */
    private SMBApplication theApp;
    /**
     * Menu bar and tool bar are searched by action name; a name may exist in one, both or neither.
     */
    private SMBAppMenuBar menubar;
    private SMBAppToolBar toolbar;

    public SMBMenuBarToolBarController(SMBApplication smbapplication, SMBAppMenuBar smbappmenubar, SMBAppToolBar smbapptoolbar)
    {
        theApp = smbapplication;
        menubar = smbappmenubar;
        toolbar = smbapptoolbar;
        // Registration needs theApp's application panel to exist already, so the controller must
        // be built after the panel.
        registerWithPanels();
    }

    private void registerWithPanels()
    {
        ((SMBApplicationPanel)theApp.getApplicationPanel()).getSMIRPanel().addCAEPanelEventListeners(this);
    }

    public void caePanelActionPerformed(CAEPanelEvent caepanelevent)
    {
        // The event source must be a SMIRPanel; only the exact, case-sensitive type Data Panel
        // InActivated is handled, and all other types are ignored.
        SMIRPanel smirpanel = (SMIRPanel)caepanelevent.getSource();
        String eventType = caepanelevent.getEventType();
        if(eventType.equals("Data Panel InActivated"))
            ProcessDataPanelInActivated(smirpanel, caepanelevent);
    }
    

    public void caeDataPanelActionPerformed(CAEDataPanelEvent caedatapanelevent)
    {
        AbstractDataPanelSubPanel absdatapanelsubpanel = (AbstractDataPanelSubPanel)caedatapanelevent.getSource();
        String eventType = caedatapanelevent.getEventType();
        // The three checks are independent ifs on distinct strings, so at most one handler runs
        // per event.
        if( eventType.equals( "Attachments Panel In Scope" ))
        {
            ProcessAttachmentsPanelInScope( absdatapanelsubpanel, caedatapanelevent );
        }
        if( eventType.equals( "Attachments Panel Activated" ))
        {
            ProcessAttachmentsPanelActivated( absdatapanelsubpanel, caedatapanelevent );
        }
        if(eventType.equals("Attachments Panel Inactivated"))
            ProcessAttachmentsPanelInactivated( absdatapanelsubpanel, caedatapanelevent );
    }

    /**
     * Activation alone changes no menu or tool bar state; items switch on the in-scope and
     * inactivated events.
     */
    private void ProcessAttachmentsPanelActivated(AbstractDataPanelSubPanel absdatapanelsubpanel, CAEDataPanelEvent caedatapanelevent)
    {
        return;
    }

    /**
     * Mirrors ProcessAttachmentsPanelInScope with the lists swapped: names the subpanel reports as
     * inactivating are enabled again and its activating names disabled, and setScope(false) pairs
     * with the setScope(true) call made there.
     */
    private void ProcessAttachmentsPanelInactivated(AbstractDataPanelSubPanel absdatapanelsubpanel, CAEDataPanelEvent caedatapanelevent)
    {
        absdatapanelsubpanel.enablePanel(true);
        absdatapanelsubpanel.setScope(false);
        Collection collection = absdatapanelsubpanel.getInactivatingMenuAndToolBarItems(caedatapanelevent);
        // The loop casts to ArrayList, so the subpanel must return an ArrayList of Strings; any
        // other collection type throws ClassCastException.
        for(int i = 0; i < collection.size(); i++)
            activateMenuAndToolBarItems((String)((ArrayList)collection).get(i));

        Collection collection1 = absdatapanelsubpanel.getActivatingMenuAndToolBarItems(caedatapanelevent);
        for(int j = 0; j < collection1.size(); j++)
            inactivateMenuAndToolBarItems((String)((ArrayList)collection1).get(j));

    }

    /**
     * Enables the names the subpanel lists as activating, then disables its inactivating names; a
     * name in both lists ends disabled because the disable pass runs second. SMBApplicationPanel
     * routes getSelected and getTargetContexts to the attachments subpanel only while it reports
     * isInScope.
     */
    private void ProcessAttachmentsPanelInScope(AbstractDataPanelSubPanel absdatapanelsubpanel, CAEDataPanelEvent caedatapanelevent)
    {
        absdatapanelsubpanel.enablePanel(true);
        absdatapanelsubpanel.setScope(true);
        Collection collection = absdatapanelsubpanel.getActivatingMenuAndToolBarItems(caedatapanelevent);
        for(int i = 0; i < collection.size(); i++)
            activateMenuAndToolBarItems((String)((ArrayList)collection).get(i));

        Collection collection1 = absdatapanelsubpanel.getInactivatingMenuAndToolBarItems(caedatapanelevent);
        for(int j = 0; j < collection1.size(); j++)
            inactivateMenuAndToolBarItems((String)((ArrayList)collection1).get(j));

    }
    private void activateMenuAndToolBarItems(String name)
    {
        // Menu and tool bar lookups are independent: a name present only in the tool bar still
        // updates the button, and a name in neither does nothing.
        JMenuItem jmenuitem = menubar.findMenuItem(name);
        if(jmenuitem != null)
            jmenuitem.setEnabled(true);
        AbstractButton abstractbutton = toolbar.findButton(name);
        if(abstractbutton != null)
            abstractbutton.setEnabled(true);
    }

    private void inactivateMenuAndToolBarItems(String name)
    {
        JMenuItem jmenuitem = menubar.findMenuItem(name);
        if(jmenuitem != null)
            jmenuitem.setEnabled(false);
        AbstractButton abstractbutton = toolbar.findButton(name);
        if(abstractbutton != null)
            abstractbutton.setEnabled(false);
    }

    /**
     * Calls setScope(false) on whichever data subpanel is active, which must not be null, then
     * applies the SMIRPanel's own activating and inactivating lists in the same
     * enable-then-disable order.
     */
    private void ProcessDataPanelInActivated(SMIRPanel pmirpanel, CAEPanelEvent caepanelevent)
    {
        ((SMBApplicationPanel)theApp.getApplicationPanel()).getDataPanel().getActiveDataSubPanel().setScope(false);
        Collection collection = pmirpanel.getActivatingMenuAndToolBarItems(caepanelevent);
        for(int i = 0; i < collection.size(); i++)
            activateMenuAndToolBarItems((String)((ArrayList)collection).get(i));

        Collection collection1 = pmirpanel.getInactivatingMenuAndToolBarItems(caepanelevent);
        for(int j = 0; j < collection1.size(); j++)
            inactivateMenuAndToolBarItems((String)((ArrayList)collection1).get(j));

    }

    /**
     * Mirrors a checkbox menu item and a toggle button that share an action command.
     * JCheckBoxMenuItem is not a JToggleButton, so at most one branch runs. Each source needs a
     * counterpart of the matching type under the same command, or the cast or the call fails. When
     * the counterpart is also wired to this listener, the echo stops because a button model fires
     * only when its selected state actually changes.
     */
    public void stateChanged(ChangeEvent changeevent)
    {
        AbstractButton abstractbutton = (AbstractButton)changeevent.getSource();
        String command = abstractbutton.getActionCommand();
        if(abstractbutton instanceof JCheckBoxMenuItem)
        {
            JCheckBoxMenuItem jcheckboxmenuitem = (JCheckBoxMenuItem)abstractbutton;
            JToggleButton jtogglebutton = (JToggleButton)toolbar.findButton(command);
            jtogglebutton.setSelected(jcheckboxmenuitem.isSelected());
        }
        if(abstractbutton instanceof JToggleButton)
        {
            JToggleButton jtogglebutton1 = (JToggleButton)abstractbutton;
            JCheckBoxMenuItem jcheckboxmenuitem1 = (JCheckBoxMenuItem)menubar.findMenuItem(command);
            jcheckboxmenuitem1.setState(jtogglebutton1.isSelected());
        }
    }
    private void disableSMIROptions()
    {
        // Disables the five edit actions together whenever no structure map revision is selected.
        inactivateMenuAndToolBarItems("AddSMRuleAction");
        inactivateMenuAndToolBarItems("saveAction");
        inactivateMenuAndToolBarItems("ValidateXMLAction");
        inactivateMenuAndToolBarItems("saveAsAction");
        inactivateMenuAndToolBarItems("reviseAction");
    }
    /**
     * Resets the remove actions on every selection, since a new node means no rule is selected
     * yet; the rule list's valueChanged enables them again. Example: a valid, unmodified revision
     * ends with ValidateXML, revise, saveAs and AddSMRule enabled and save disabled; an invalid
     * one keeps the first three but disables AddSMRule and save.
     */
    public void valueChanged(TreeSelectionEvent treeselectionevent)
    {
        AIFTreeNode aiftreenode = ((IMANTree)treeselectionevent.getSource()).getSelectedNode();
        inactivateMenuAndToolBarItems("RemoveSMRuleAction");
        inactivateMenuAndToolBarItems("RemoveAllSMRuleAction");
        if(aiftreenode == null)
        {
            disableSMIROptions();
            return;
        }
        if(!(aiftreenode.getComponent() instanceof IMANComponentStructureMapItemRevision))
        {
            disableSMIROptions();
            return;
        }
        activateMenuAndToolBarItems("ValidateXMLAction");
        activateMenuAndToolBarItems("reviseAction");
        activateMenuAndToolBarItems("saveAsAction");
        // Client data of a structure map revision node must be an SMBTreeNodeInfo.
        SMBTreeNodeInfo smbtreenodeinfo = (SMBTreeNodeInfo)aiftreenode.getClientData();
        if(smbtreenodeinfo.isValid())
        {
            activateMenuAndToolBarItems("AddSMRuleAction");
            if( smbtreenodeinfo.isModified() )
            {
                activateMenuAndToolBarItems("saveAction");
            }
            else
            {
                inactivateMenuAndToolBarItems("saveAction");
            }
        }
        else
        {
            inactivateMenuAndToolBarItems("AddSMRuleAction");
            inactivateMenuAndToolBarItems("saveAction");
        }
    }


    /**
     * Each state is checked with its own if. Adding or removing rules on a modified node enables
     * save and disables ValidateXML, so validation waits for a save; SAVED reverses that pair.
     * VALIDATED toggles AddSMRule by validity, and COMPONENET_CHANGE disables save and AddSMRule
     * and enables ValidateXML. Example: removing rules until isModified is false re-enables
     * ValidateXML and disables save.
     */
    public void handleNodeStateChange(NodeStateChangeEvent nodestatechangeevent)
    {
        if(nodestatechangeevent.getState().equals(NodeStateChangeEvent.FILE_DOWNLOAD))
        {
        }
        if(nodestatechangeevent.getState().equals(NodeStateChangeEvent.RULES_ADDED))
        {
            // An unmodified node after RULES_ADDED leaves every item as it was.
            SMBTreeNodeInfo smbtreenodeinfo1 = (SMBTreeNodeInfo)nodestatechangeevent.getSource();
            if( smbtreenodeinfo1.isModified() )
            {
                activateMenuAndToolBarItems("saveAction");
                inactivateMenuAndToolBarItems("ValidateXMLAction");
            }
        }
        if(nodestatechangeevent.getState().equals(NodeStateChangeEvent.RULES_REMOVED))
        {
            if( ((SMBTreeNodeInfo)nodestatechangeevent.getSource()).isModified())
            {
                activateMenuAndToolBarItems("saveAction");
                inactivateMenuAndToolBarItems("ValidateXMLAction");
            }
            else
            {
                inactivateMenuAndToolBarItems("saveAction");
                activateMenuAndToolBarItems("ValidateXMLAction");
            }
        }
        if(nodestatechangeevent.getState().equals(NodeStateChangeEvent.SAVED))
        {
            
            inactivateMenuAndToolBarItems("saveAction");
            activateMenuAndToolBarItems("ValidateXMLAction");
        }
        if(nodestatechangeevent.getState().equals(NodeStateChangeEvent.VALIDATED))
        {
            if( ((SMBTreeNodeInfo)nodestatechangeevent.getSource()).isValid())
            {
                activateMenuAndToolBarItems("AddSMRuleAction");
            }
            else
            {
                inactivateMenuAndToolBarItems("AddSMRuleAction");
            }
        }
        if(nodestatechangeevent.getState().equals(NodeStateChangeEvent.COMPONENET_CHANGE))
        {
            SMBTreeNodeInfo smbtreenodeinfo2 = (SMBTreeNodeInfo)nodestatechangeevent.getSource();
            inactivateMenuAndToolBarItems("saveAction");
            inactivateMenuAndToolBarItems("AddSMRuleAction");
            activateMenuAndToolBarItems("ValidateXMLAction");
        }
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // A null selected value disables both remove actions; any selected value enables both.
        JList jlist = (JList)listselectionevent.getSource();
        if(jlist.getSelectedValue() == null)
        {
            inactivateMenuAndToolBarItems("RemoveSMRuleAction");
            inactivateMenuAndToolBarItems("RemoveAllSMRuleAction");
        }
        else
        {
            activateMenuAndToolBarItems("RemoveSMRuleAction");
            activateMenuAndToolBarItems("RemoveAllSMRuleAction");
        }
    }
}
