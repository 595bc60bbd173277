package com.velnerix.iman.workflow.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Flow node for a task in a running process. The drag bar shows a state icon on the left and a
 * responsible party icon on the right. A single left press on the button selects the node and
 * performs PERFORM_ACTION.
 */
public class TaskFlowNode extends AbstractFlowNode
{
    /** Key name in registry for resposible party tool tip text.
     */
    protected static final String RESPONSIBLE_PARTY_REG_KEY =
                  "responsibleParty";

    /** Key name in registry for unassigned resposible party tool tip text.
     */
    protected static final String RESPONSIBLE_PARTY_UNASSIGNED_REG_KEY =
                  "responsiblePartyUnassigned";
    
    /** Key name in registry for aborted state tool tip text.
     */
    protected static final String ABORTED_STATE_REG_KEY =
                  "abortedState";

    /** Key name in registry for completed state tool tip text.
     */
    protected static final String COMPLETED_STATE_REG_KEY =
                  "completedState";

    /** Key name in registry for pending state tool tip text.
     */
    protected static final String PENDING_STATE_REG_KEY =
                  "pendingState";

    /** Key name in registry for started state tool tip text.
     */
    protected static final String STARTED_STATE_REG_KEY =
                  "startedState";

    /** Key name in registry for suspended state tool tip text.
     */
    protected static final String SUSPENDED_STATE_REG_KEY =
                  "suspendedState";

    /** Key name in registry for unassigned state tool tip text.
     */
    protected static final String UNASSIGNED_STATE_REG_KEY =
                  "unassignedState";

    /** Key name in registry for skipped state tool tip text.
     */
    protected static final String SKIPPED_STATE_REG_KEY =
                  "skippedState";

    /** Key name in registry for unknown state tool tip text.
     */
    protected static final String UNKNOWN_STATE_REG_KEY =
                  "unknownState";
    
    /** Perform Action key in registry.
     */
    public static final String PERFORM_ACTION = "performAction";    

    private JLabel stateImage;
    private JLabel resourceImage;
    private IMANComponentTask task;
    /**
     * The state last shown. setState compares it with the task's current state and resets icons
     * only on a change.
     */
    private IMANTaskState state;
    private IMANComponent responsibleParty;    
    
    /** Overrides setPopupMenu in parent class.
     */
    protected void setPopupMenu()
    {
        popupMenu = new TaskFlowNodePopupMenu(this,
                     Registry.getRegistry("com.velnerix.iman.workflow.processviewer.processviewer"));
    }

    /** Does nothing; the node border is set in AbstractFlowNode.
     */
    private void setNodeBorder()
    {
    }
    
    /** Overrides setMouseOverBorder() in parent class.
     */
    protected void setMouseOverBorder()
    {
        super.setMouseOverBorder();
    }

    /** Overrides setRegularBorder() in parent class.
     */
    protected void setRegularBorder()
    {
        super.setRegularBorder();
    }

    /** sets the state image and tool tip of the flow node.
     */
    public void setState()
    {
        IMANTaskState currentState = null;
        try
        {
            currentState = task.getState();
        }
        catch(IMANException iex)
        {
            MessageBox messageBox = new MessageBox(iex);
            messageBox.setVisible(true);
        }
        // States are compared by reference. A null state always redraws, so after a failed read
        // every call redraws the unknown icon.
        if ((state != currentState) ||
            (state == null))
        {
            state = currentState;
            // The background starts as unactivated. Only the completed, skipped and started states
            // switch it to activated.
            detailPanel.setBackground(UNACTIVATED_COLOR);
            imagePanel.setBackground(UNACTIVATED_COLOR);
            // Any state not matched below, including null after a failed read, uses the unknown
            // key.
            String registryKey = UNKNOWN_STATE_REG_KEY;
            if (state == IMANTaskState.ABORTED)
            {
                registryKey = ABORTED_STATE_REG_KEY;
            }
            else if (state == IMANTaskState.COMPLETED)
            {
                registryKey = COMPLETED_STATE_REG_KEY;
                detailPanel.setBackground(ACTIVATED_COLOR);
                imagePanel.setBackground(ACTIVATED_COLOR);
            }
            else if (state == IMANTaskState.PENDING)
            {
                registryKey = PENDING_STATE_REG_KEY;
            }
            else if (state == IMANTaskState.SKIPPED)
            {   
                registryKey = SKIPPED_STATE_REG_KEY;
                detailPanel.setBackground(ACTIVATED_COLOR);
                imagePanel.setBackground(ACTIVATED_COLOR);
            }
            else if (state == IMANTaskState.STARTED)
            {
                registryKey = STARTED_STATE_REG_KEY;
                detailPanel.setBackground(ACTIVATED_COLOR);
                imagePanel.setBackground(ACTIVATED_COLOR);
            }
            else if (state == IMANTaskState.SUSPENDED)
            {
                registryKey = SUSPENDED_STATE_REG_KEY;
            }
            else if (state == IMANTaskState.UNASSIGNED)
            {
                registryKey = UNASSIGNED_STATE_REG_KEY;
            }
            setImage(stateImage, registryKey + ".ICON");
            setToolTip(stateImage, registryKey + ".NAME");
        }
    }
    
    /** Sets the responsible part image and tool tip of the flow node.
     */ 
    public void setResource()
    {
       IMANComponent currentResponsibleParty = null;
       String resourceNameText = null;
       try
       {
           currentResponsibleParty = task.getResponsibleParty();
       }
       catch(IMANException iex)
       {
           MessageBox messageBox = new MessageBox(iex);
           messageBox.setVisible(true);
       }
       // The field is overwritten even with null, so a failed lookup clears the stored party.
       responsibleParty = currentResponsibleParty;
       if (responsibleParty != null)
       {
           try
           {
             // A lookup failure is printed and the text stays null, which leads to the unassigned
             // text below.
             resourceNameText = registry.getString(RESPONSIBLE_PARTY_REG_KEY +
                                           ".TIP");
           }
           catch (Exception ex)
           {
               System.out.println(ex.toString());
           }
           if (resourceNameText != null)
           {
               resourceNameText = resourceNameText + " " +
                                  responsibleParty.toString();
           }
       }
       // This branch covers both a task with no responsible party and a party whose tip text could
       // not be read.
       if (resourceNameText == null)
       {
           try
           {
               resourceNameText = registry.getString(
                   RESPONSIBLE_PARTY_UNASSIGNED_REG_KEY + ".TIP");
           }
           catch(Exception ex)
           {
               System.out.println(ex.toString());
           }
       }
       // If neither text is found, the previous tool tip is left in place.
       if (resourceNameText != null)
       {
           resourceImage.setToolTipText(resourceNameText);
       }
    }
    
    /** Refreshes or updates the flow node component.
     */
    public void refresh()
    {
        setState();
        setNodeBorder();
        setResource();
    }
    
    /** Overrides initialize in parent class.
     */
    protected void initialize()
    {		
        super.initialize();
        
        // The context component must be an IMANComponentTask, or the cast fails. task must be set
        // before setState and setResource, which both read it.
        task =(IMANComponentTask)getContextComponent().getComponent();

        //state image initialization
        stateImage = new JLabel();
        // stateImage must exist before setState, which sets its icon and tool tip.
        setState();
        dragBarPanel.add(stateImage, BorderLayout.WEST);        
        //initializes border for node
        setNodeBorder();
        
        //responsible party image initialization
        resourceImage = new JLabel();
        setImage(resourceImage, RESPONSIBLE_PARTY_REG_KEY + ".ICON");
        // The generic icon is set first. setResource changes only the tool tip.
        setResource();
        dragBarPanel.add(resourceImage, BorderLayout.EAST);
        
        // The button's command is read back by ButtonMouseListener and passed to the application.
        nodeButton.setActionCommand(PERFORM_ACTION);
        nodeButton.addMouseListener(new ButtonMouseListener());     

    }
    
  /** Overrides default constructor to make it not public.
    * Does nothing.
    */
    protected TaskFlowNode()
    {
        super();
    }
    
    /** Overrides constructor in parent class.
     * @param componentContext The IMANComponent/AIFComponentContext 
     * combination associatd with this flow node.
     * @param flowView The AbstractFlowView to display this flow node in.
     */
    public TaskFlowNode(AIFComponentContext componentContext,
                               AbstractFlowView flowView)
    {
        super(componentContext, flowView);
    }
    
    class ButtonMouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            // Right-button and popup-trigger presses are left to the popup menu.
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            {
                return;
            }

            // The second press of a double click returns early, so a double click performs the
            // action only once, on its first press.
            if (e.getClickCount() == 2)
            {
                return;
            }
            else if (!getSelected())
            {     
               // Other selections are cleared first so only this node stays selected. An already
               // selected node skips this and just performs the action.
               flowView.deSelect();
               setSelected(true);
               if (viewManager != null)
               {  
                 viewManager.confirmNodeSelectionChanged();
               }
               flowView.repaint();
            }
           if (viewManager != null)
           {
             viewManager.getApplication().performAction(((AbstractButton)e.getSource()).getActionCommand());
           }
        }
        
        public void mouseEntered(MouseEvent e)
        {
            // The border is painted only while the pointer is over the button.
            nodeButton.setBorderPainted(true);
        }
        
        public void mouseExited(MouseEvent e)
        {
            nodeButton.setBorderPainted(false);
        }
        
    }

}
