package com.velnerix.iman.workflow.processdesigner;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.iman.workflow.common.ProcessTemplateCreatedEvent;
import com.velnerix.iman.workflow.common.ProcessTemplateCreatedListener;
import com.velnerix.iman.workflow.common.TaskDefinitionFlowView;
import com.velnerix.iman.workflow.common.actions.AvailableTemplateAction;
import com.velnerix.iman.workflow.common.taskproperties.TaskPropertiesPanel;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.combobox.iComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class ProcessDesignerApplicationPanel extends AbstractProcessApplicationPanel implements InterfaceAIFSessionSuspensionListener
{
    public static final String PROCESS_TEMPLATES_LABEL_REG_KEY    = "processTemplatesLabel";
    
    public JLabel        templateTypeLabel;
    
    private static final String REFRESH_ALL_MSG_REG_KEY         = "refreshAllProcessTemplatesMessage";
    private static final String NO_PROCESS_DISPLAY_CHANGE_MSG_REG_KEY    = "noProcessDisplayChangeMessage";

    private static boolean dba = false;
    
    public boolean currentSelection = true;

    private JPanel       comboPanel;
    private JLabel       processLabel;
    private iComboBox    processCB;
    
    public ButtonGroup         templateTypeRadioButtonGroup;
    public JRadioButton         processTemplateRadioButton;
    public JRadioButton        taskTemplateRadioButton;

    private ActionListener comboBoxActionListener;
    private ProcessTemplateCreatedListener newTemplateCreatedListener;
    
    /**
     * Sets the root task template of the display from the given object.
     * The root of the given template becomes the root task; if the given
     * template is not itself a root, it is remembered to be shown in the
     * display.
     * <p>
     * @param rootObj The new root object
     * @exception IMANException Thrown when the display may not change or
     * the object is not a task template.
     */
    protected void setRootValues( IMANComponent rootObj )
        throws IMANException
    {
        // Cleared first so that a rejected call, or a template that is its own root, leaves no
        // earlier task marked for display.
        needToShowInDisplayTask = null;
        
        // In design mode the root may not change; the exception is thrown before rootTask or
        // rootContextObj are touched, so the current display stays as it was.
        if( getMode() == DESIGN_MODE ) 
        {
            // Prevent changing task on display for viewer
            String message =
                registry.getString(NO_PROCESS_DISPLAY_CHANGE_MSG_REG_KEY);
            throw new IMANException( message );
        }
            
        if( rootObj instanceof IMANComponentTaskTemplate )
        {
            IMANComponentTaskTemplate rootTmpl =
                ((IMANComponentTaskTemplate) rootObj).getRoot();
            
            // A null from getRoot is taken to mean the given template is itself the root.
            if( rootTmpl == null )
            {
                rootTmpl = ((IMANComponentTaskTemplate) rootObj);
            }
            
            // Reference comparison: only a template other than the root object just resolved is
            // remembered for display.
            if( rootObj != rootTmpl )
            {
                needToShowInDisplayTask = rootObj;
            }
            
            rootTask = rootTmpl;
                
            // Rebuilt on every successful call, so the flow view built later by createFlowView
            // starts from this root.
            rootContextObj = new AIFComponentContext(null,rootTask,""); 
        }
        else
        {
            String message = registry.getString("invalidComponentType.MESSAGE");
            throw new IMANException( message );
        }
    }
    
    protected void addItemEntries( IMANComponent objectSelected,
                                   String displayName )
    {
        if( processCB != null )
        {
            processCB.addItem(objectSelected, displayName);
        }
    }
    
    /**
     * Sets the cached properties of the task tree view and adds an
     * expansion rule on the subtask templates for every task template type.
     */
    protected void setTreeFilterProperties()
    {
        // Set some cachable properties
        taskTreeView.setCachingProperties(new String[] {
                                            "object_name",
                                            "icon_key",
                                            "location1",
                                            "predecessors",
                                            "successors",
                                            "subtask_template",
                                            "task_type"
                                          });

        // get the expansion rule constructed by the tree view
        ExpansionRule rule = taskTreeView.getExpansionRule();
        
        // use classes to help us get to the property names and
        // value arrays. We'll profer expansion onto the subtask's property.
        TypeInfo        info     = null;
        
        try
        {
            info = session.getTypeService()
                          .getTypesInfoForClass("EPMTaskTemplate");
        }
        catch( IMANException e )
        {
            // The caching properties above are already set; on failure only the expansion rules
            // are left out.
            MessageBox mbox = new MessageBox(e);
            mbox.setVisible(true);
            return;          
        }
        
        String[] typeNames = info.getTypeNames();
        
        if( typeNames != null && typeNames.length != 0 )
        {
            for( int i = 0; i < typeNames.length; i++ )
            {
                // Each task template type expands through subtask_template, which is also one of
                // the cached properties.
                rule.addRule(typeNames[i],"subtask_template");
            }
        }
    }

    /**
     * Factory method to create the view on which the network of tasks
     * and their relationships is displayed.
     */
    protected void createFlowView()
    {
        // Create the definition flow view.
        taskFlowView = new TaskDefinitionFlowView(this,rootContextObj);
    }
    
    /**
     * Factory method for creating the view that displays the properties
     * of the root task template.
     */
    protected void createPropertyView()
    {
        // With no root task, no property view is created and taskPropertyView keeps its earlier
        // value.
        if( rootTask != null ) {
            taskPropertyView = new TaskPropertiesPanel( (IMANComponentTaskTemplate) rootTask,
                                                         true,getApplication() );
        }
    }
    
    /**
     * Lock the Root Task Template given. Locking takes the form of an
     * "exclusive" modification lock or just regular object reservation,
     * done with an invocation of modify(exclusiveLock) based on the
     * current editing mode.
     * <br><b>NOTE:</b> the passed rootObj param can be null for which this 
     * method simply returns back to caller.  
     * @param rootObj The component to be locked.
     */
    protected void lockRootTemplate( IMANComponent rootObj ) 
        throws IMANException
    {
        if( rootObj != null )
        {
            IMANComponentTaskTemplate rootTmplObj = (IMANComponentTaskTemplate)
                                                    rootObj;
            
            // Handle task locking
            int mode = getMode();

            // Mode 2 takes an exclusive modify lock and mode 3 a plain reservation; any other mode
            // locks nothing. A component that is not a task template fails the cast above.
            if( mode == 2 )
            {
                // Do exclusive lock based on current mode     
                rootTmplObj.modify(true);
            }
            else if( mode == 3 )
            {
                rootTmplObj.modify(false);
            }        
        }
    }
    
    /**
     * Load the types needed by this application.
     */
    protected void loadRequiredTypes()
    {
        super.loadRequiredTypes();
    }
        
    /**
     * Queue an operation in the AIF session operation queue in which the
     * process definition list is initialized.
     * @see #processInitProcDefListRequest
     */
    private void startInitProcDefListOperation()
    {
        // The status is reset before the operation is queued; the display message comes from the
        // registry.
        session.setReadyStatus();
        
        String displayMessage = registry.getString("initializeDisplayMessage");

        session.queueOperation( new AbstractAIFOperation( displayMessage )
                                {
                                    public void executeOperation()
                                        throws Exception
                                    {
                                        processInitProcDefListRequest();
                                    }
                                } );
    }

    /**
     * Returns null for an empty list. Otherwise it returns one icon key per template, in list
     * order: stage "2" maps to "blank", "1" to "underconstruction", and any other stage leaves the
     * entry null.
     */
    private String[] createRenderIcons( Vector rootTasks )
    {
        int counterTotal = rootTasks.size();

        String[] renderIcons = null;

        if( counterTotal > 0 )
        {
            renderIcons = new String[counterTotal];

            String[] props = { "template_stage" };
            String[][] values = null;

            try
            {
                // Property values come back in the same order as rootTasks, so row j belongs to
                // template j.
                values = IMANComponentType.getPropertiesSet( (IMANComponent[]) rootTasks.toArray( new IMANComponent[counterTotal] ), props );
                String strClass = null;

                for( int j = 0; j < counterTotal; j++ )
                {
                    strClass = values[j][0];

                    if( strClass.equals( "2" ) )
                    {
                        renderIcons[j] = "blank";
                    }
                    else if( strClass.equals( "1" ) )
                    {
                        renderIcons[j] = "underconstruction";
                    }
                }
            }
            catch( Exception iE )
            {
                MessageBox mbox = new MessageBox( iE );
                mbox.setVisible( true );
            }
        }

        return renderIcons;
    }
    
    private void reInitializeComboBox()
    {
        Vector procDefs = null;

        // The process button lists templates with argument 0 and the task button with 1, the same
        // values the creation listener reads from template_classification.
        if( processTemplateRadioButton.isSelected() )
        {
             procDefs = getAllRootTaskTemplates( 0 );
        }
        else
        {
            procDefs = getAllRootTaskTemplates( 1 );
        }

        String[] renderIcons = createRenderIcons(procDefs);

        // The listener is detached while items are removed and re-added, so rebuilding the list
        // never calls processCBSelection or changes the root or mode. It is reattached before the
        // callers select an index.
        processCB.removeActionListener(comboBoxActionListener);
        processCB.removeAllItems();
        processCB.addItems(procDefs.toArray(),renderIcons);
        processCB.sort(renderIcons);
        processCB.addActionListener(comboBoxActionListener);

        processCB.setAutoCompleteSuggestive(false);
        
    }
    
    /**
     * Handle the request to initialize the process definition list
     */
    private void processInitProcDefListRequest()
    {
        try
        {
            comboPanel = new JPanel();
            FlowLayout comboFlayout = new FlowLayout();

            comboFlayout.setAlignment(FlowLayout.LEFT);
            comboPanel.setLayout(comboFlayout);
            
        
            String templatesLabelStr = registry.getString(PROCESS_TEMPLATES_LABEL_REG_KEY);
            processLabel      = new JLabel(templatesLabelStr);
            processLabel.setAlignmentX(0.0f);

            Vector procDefs = getAllRootTaskTemplates( 0 );

            String[] renderIcons = createRenderIcons(procDefs);

            templateTypeLabel = new JLabel(registry.getString("templateTypeLabel"));

            processTemplateRadioButton = new JRadioButton( registry.getString("processTemplateType.TEXT"),
                                                         currentSelection );

            processTemplateRadioButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    reInitializeComboBox();
                    processCB.setSelectedIndex(0);
                    processCB.updateSelections();
                }
            } );

            processTemplateRadioButton.addItemListener(
                    new ItemListener()
                    {
                        public void itemStateChanged( ItemEvent e )
                        {
                        }
            } );
            taskTemplateRadioButton = new JRadioButton( registry.getString("taskTemplateType.TEXT"),
                                                         currentSelection );
            taskTemplateRadioButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    reInitializeComboBox();
                    processCB.setSelectedIndex(0);
                    processCB.updateSelections();
                }
            } );

            taskTemplateRadioButton.addItemListener(
                    new ItemListener()
                    {
                        public void itemStateChanged( ItemEvent e )
                        {
                        }
            } );
            templateTypeRadioButtonGroup = new ButtonGroup();
            // Swing's ButtonGroup deselects a button that is added already selected when the group
            // already has a selection. Both buttons start with currentSelection, so adding the
            // process button first leaves it the selected one.
            templateTypeRadioButtonGroup.add(processTemplateRadioButton);
            templateTypeRadioButtonGroup.add(taskTemplateRadioButton);

            // Display prompt and process defs for selection
            processCB      = new iComboBox(procDefs,renderIcons);
            processCB.setAlignmentX( 0.0f );            
            processCB.setBackground(Color.white);
            processCB.setMaximumRowCount(10);
            processCB.getTextField().setColumns(32);
            processCB.sort(renderIcons);
            processCB.setSelectedIndex(0);
            processCB.updateSelections();

            processCB.setAutoCompleteSuggestive(false);

            // Seed the root
            setRootValues( (IMANComponent) processCB.getItemAt(0) );

            // Make the template the user selects in the combo box the root
            comboBoxActionListener = new ActionListener()
                {
                    /**
                     * Invoked when an action occurs.
                     */
                    public void actionPerformed(ActionEvent e)
                    {
                        // Index -1 means nothing is selected, for example while the list is being
                        // typed into; no root change is made then.
                        if( processCB.getSelectedIndex() > -1 )
                        {
                            processCBSelection();
                        }
                    }
                };

            // Attached only now, after the first entry is selected and setRootValues has seeded
            // the root, so that initial selection never runs processCBSelection.
            processCB.addActionListener(comboBoxActionListener);

            // Created once per panel. The registration is static on IMANComponentTaskTemplateType,
            // so a second init must not add another listener. closeSignaled and detachListeners
            // remove this same instance.
            if( newTemplateCreatedListener == null )
            {
                newTemplateCreatedListener = new ProcessTemplateCreatedListener()
                    {
                        /**
                         * Shows the root of a newly created template in the
                         * combo box.
                         * @param a_event The creation event
                         */
                        public void processTemplateCreated(ProcessTemplateCreatedEvent a_event )
                        {
                            Object src = a_event.getSource();

                            if( src instanceof IMANComponentTaskTemplate &&
                                processCB != null )
                            {
                                // Canonicalize the source to the root of the process
                                IMANComponentTaskTemplate tmpl = (IMANComponentTaskTemplate) src;
                                final IMANComponentTaskTemplate finalRootTask;

                                try
                                {
                                    finalRootTask = tmpl.getRoot();
                                }
                                catch( Exception iE )
                                {
                                    MessageBox mbox = new MessageBox(iE);
                                    mbox.setVisible(true);
                                    return;
                                }

                                // Unlike setRootValues, a null root here means nothing is updated.
                                if( finalRootTask != null )
                                {
                                    SwingUtilities.invokeLater(new Runnable()
                                        {
                                            public void run()
                                            {
                                                try
                                                {
                                                    // The radio button is set before
                                                    // reInitializeComboBox, which reads it to choose
                                                    // which list to load, so the new template's own list
                                                    // is shown and can be selected.
                                                    int classificationType = finalRootTask.getIMANProperty("template_classification").getIntValue();
                                                    
                                                    if( classificationType == 0 )
                                                    {
                                                        processTemplateRadioButton.setSelected(true);
                                                    }
                                                    else if( classificationType == 1 )
                                                    {
                                                        taskTemplateRadioButton.setSelected(true);
                                                    }
                                                }
                                                catch( IMANException iE )
                                                {
                                                    MessageBox mbox = new MessageBox(iE);
                                                    mbox.setVisible(true);
                                                    // On failure the list is not rebuilt and the
                                                    // selection is left as is.
                                                    return;
                                                }
                                                
                                                reInitializeComboBox();
                                                processCB.setSelectedItem(finalRootTask);
                                                processCB.updateSelections();
                                            }
                                        });
                                }
                            }
                        }
                    };

                IMANComponentTaskTemplateType.addProcessTemplateCreatedListener(newTemplateCreatedListener);
            }

            // In the viewer the list is shown but cannot be used to change the root.
            if(theApp instanceof ProcessViewerApplication)
            {
                processCB.setEnabled(false);
            }

            // Add to combo panel
            comboPanel.add(processLabel);

            if( processCB != null )
            {
                comboPanel.add(processCB);
            }
            
            if( templateTypeRadioButtonGroup != null )
            {
                comboPanel.add(templateTypeLabel);                
                comboPanel.add(processTemplateRadioButton);
                comboPanel.add(taskTemplateRadioButton);
            }
            
            contentPanel.add(comboPanel,BorderLayout.NORTH);
        }
        catch( Exception iE )
        {
            // Any failure, including setRootValues rejecting the first entry, is reported here,
            // and the combo row is then not added to the content panel.
            MessageBox mbox = new MessageBox( iE );
            mbox.setVisible( true );
        }       
    }
    
    public void refreshAll()
                           
    {
        startRefreshAllOperation();
    }
    
    /**
     * Queue an operation in the AIF session operation queue in which the
     * process template list is refreshed.
     * @see #processRefreshRequest
     */
    private void startRefreshAllOperation()
    {
        session.setReadyStatus();
        
        String displayMessage = registry.getString(REFRESH_ALL_MSG_REG_KEY);

        // This queues processRefreshRequest, which keeps the current selection;
        // processRefreshAllRequest would always reset to the first entry.
        session.queueOperation( new AbstractAIFOperation( displayMessage )
                                {
                                    public void executeOperation()
                                        throws Exception
                                    {
                                        processRefreshRequest();
                                    }
                                } );
    }

    /**
     * Always rebuilds the list and selects the first entry, dropping the previous selection.
     */
    protected void processRefreshAllRequest() {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    reInitializeComboBox();
                    processCB.setSelectedIndex(0);
                    processCB.updateSelections();
                }
            });
    }

    /**
     * Handle the request to update the list of process definitions, keeping
     * the current selection when it is still listed.
     */
    protected void processRefreshRequest() 
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    boolean itemFound = false;
                    IMANComponentTaskTemplate rootTemplate = null;
                    // The selected template is taken before the rebuild, because the rebuilt list
                    // may have a different order.
                    int listIndex = processCB.getSelectedIndex();

                    rootTemplate = (IMANComponentTaskTemplate) processCB.getItemAt(listIndex);

                    //rebuild the combo box
                    reInitializeComboBox();
                    //try and find the selected task template
                    for( int i = 0; i < processCB.getItemCount(); i++ )
                    {
                        IMANComponentTaskTemplate tempRootTemplate = null;
                        tempRootTemplate = (IMANComponentTaskTemplate) processCB.getItemAt(i);
                        // Match by component rather than by index, so the same template stays
                        // selected even when it has moved in the sorted list.
                        if(IMANComponent.equals(rootTemplate,tempRootTemplate))
                        {
                            listIndex = i;
                            itemFound = true;
                            break;
                        }
                    }

                    if( itemFound == true )
                    {
                        processCB.setSelectedIndex(listIndex);
                    }
                    else
                    {
                        // When the template is no longer listed, the first entry is selected.
                        processCB.setSelectedIndex(0);
                    }

                    processCB.updateSelections();
                    processCB.revalidate();
                    processCB.repaint();
                }
            });
    }

    /**
     * Selects the entry that matches rootTask without changing the root. If rootTask is not
     * listed, the selection is left unchanged.
     */
    private void scrollToProc()
    {
        IMANComponentTaskTemplate tmpl = null;
        int itemIdx = -1;

        int itemCount = processCB.getItemCount();

        for( int idx = 0; idx < itemCount; idx++ )
        {
            tmpl = (IMANComponentTaskTemplate) processCB.getItemAt(idx);

            if( IMANComponent.equals(tmpl,rootTask) )
            {
                itemIdx = idx;
                break;
            }
        }
        
        if( itemIdx > -1 )
        {
            final int idx = itemIdx; // Need final for inner class

            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // disable listener till we set index on the list
                        processCB.removeActionListener(comboBoxActionListener);
                        processCB.setSelectedIndex(idx);
                        processCB.updateSelections();
                        processCB.addActionListener(comboBoxActionListener);
                    }
                });
        }                
    }
    
    /* Check Dba privileges. */
    private void setDBA()
    {
        try
        {
            if( session != null )
            {
                // dba is static, so every panel shares the value from the last panel constructed.
                dba = session.isUserSystemAdmin();
            }
            else
            {
                dba = false;
            }
        }
        catch( IMANException iE )
        {
            // On failure dba keeps whatever value it had before.
            new MessageBox(iE).setVisible(true);
        }
    }

    public static boolean isDBA()
    {
        return dba;
    }
    

    /**
     * Process component events. When the root task has been deleted the
     * combo box is rebuilt later on the Swing thread.
     */
    
    protected void processComponentEventsRequest( AIFComponentEvent[] aEvents )
    {
        try
        {
            InterfaceAIFComponent deletedComponent = null;
            
            for( int e = 0; e < aEvents.length; e++ )
            {
                // Only the leading delete events are looked at
                if( !(aEvents[e] instanceof AIFComponentDeleteEvent) )
                {    
                    break;
                }
                
                deletedComponent = aEvents[e].getComponent();
                
                if( deletedComponent instanceof IMANComponentTaskTemplate )
                {
                    // Utilize the root task
                    if( IMANComponent.equals((IMANComponentTaskTemplate) deletedComponent,rootTask) )
                    {                      
                        SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    // Root task was deleted. Re-init
                                    // combo box and select the previous entry.
                                    int listIndex = processCB.getSelectedIndex();
                                    reInitializeComboBox();
                                    
                                    // After the rebuild the deleted root is gone, so the entry
                                    // before it is selected. Index 0 stays 0 and -1 stays -1.
                                    if( listIndex > 0 )
                                    {
                                        listIndex--;
                                    }
                                    
                                    processCB.setSelectedIndex(listIndex);
                                    processCB.updateSelections();
                                }
                            });
        
                        // When the root is deleted, the parent's processing is skipped for the
                        // whole batch, including any events that follow.
                        return;
                    }
                }
            }
        }
        catch( Exception iE )
        {
            // After a failure the events still go to the parent processing below.
            MessageBox mbox = new MessageBox(iE);
            mbox.setVisible(true);
        }
        
        // Parent processing
        super.processComponentEventsRequest( aEvents );
    }
    
    protected int confirmNodeUpdated( IMANComponent comp )
        throws IMANException
    {
        // The parent updates the node first; the combo box refresh only follows when the updated
        // component is the root.
        int nodeIndex = super.confirmNodeUpdated( comp );
                  
        // If process definition, update process cb item
        if( IMANComponent.equals(comp,rootTask) )
        {
            // Captured now because rootTask may point at another template by the time the deferred
            // task runs.
            final IMANComponentTaskTemplate localRootTask = (IMANComponentTaskTemplate) rootTask;

            taskTreeView.revalidate();
            taskTreeView.repaint();

            if( processCB != null )
            {
                SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                            {
                                // Ensure reset is done before revalidate or repaint
                                reInitializeComboBox();

                                // In mode 1, or while this user holds the lock, the listener is
                                // detached so that reselecting the template does not run
                                // processCBSelection again.
                                boolean showManyProcessesSelected =(( localRootTask.isLockedByMe() )||( getMode() == BROWSE_MODE ));                   
                                
                                if( showManyProcessesSelected )
                                {
                                    processCB.removeActionListener(comboBoxActionListener);                            
                                }

                                processCB.setSelectedItems(localRootTask);
                                processCB.updateSelections();

                                if( showManyProcessesSelected )
                                {
                                    processCB.addActionListener(comboBoxActionListener);
                                }

                                processCB.revalidate();
                                processCB.repaint();
                            }
                    });
            }
        }
        
        return nodeIndex;
    }
    
    /**
     * The mode follows the lock: EDIT_MODE when this user holds the lock on the root template, else BROWSE_MODE. In
     * lockRootTemplate, mode 2 means an exclusive modify.
     */
    private void checkTemplateMode()
    {
        IMANComponentTaskTemplate rootTemplate = (IMANComponentTaskTemplate)getRoot();
        if(rootTemplate.isLockedByMe())
        {
            
            ((ProcessDesignerApplication)theApp).setMode(ProcessDesignerApplication.EDIT_MODE);
        }
        else
        {
            
            ((ProcessDesignerApplication)theApp).setMode(ProcessDesignerApplication.BROWSE_MODE);
            
        }
        
        
        
    }
    
    /**
     * Template combo selection has occurred.
     */
    private void processCBSelection()
    {
        IMANComponentTaskTemplate item = (IMANComponentTaskTemplate) processCB.getSelectedItem();
        if(item != null)
        {
        setRoot(item);
        }
        // Runs even when nothing is selected, and then checks the current root.
        checkTemplateMode();
    }
    
    public void closeSignaled()
    {
        // The static creation listener is removed first, so it is detached even if the unlock
        // below fails.
        if( newTemplateCreatedListener != null )
        {
            // Remove us as the listener
            IMANComponentTaskTemplateType.removeProcessTemplateCreatedListener(newTemplateCreatedListener);
        }
        
        try
        {
            // Only a system administrator closing the designer application gets the template
            // prompt and the unlock of all templates.
            if( theApp != null && 
                ((IMANSession) theApp.getSession()).isUserSystemAdmin() &&
                theApp instanceof ProcessDesignerApplication )
            {
                Vector cachedTemplates = getExtentModifiableTemplates();
                
                if( cachedTemplates != null && cachedTemplates.size() > 0 )
                {
                   // The action is run only when modifiable templates are still cached.
                   AvailableTemplateAction availableTemplates = new AvailableTemplateAction(theApp,"availableTemplateAction");
                   availableTemplates.run();
                }                

                processUnlockAllRequest();
            }            
        }
        catch( IMANException iE )
        {
            MessageBox mbox = new MessageBox(iE);
            mbox.setVisible(true);
            // On failure the parent close and the property view reset are skipped.
            return;
        }
        
        super.closeSignaled();
        
        if( taskPropertyView != null )
        {
            // Cleared after the parent close, so the property view no longer holds a task.
            taskPropertyView.setTask((IMANComponentTaskTemplate) null);
        }
    }
    
    /**
     * Detach the template creation listener and the parent's listeners.
     */
    protected void detachListeners()
    {
        if( newTemplateCreatedListener != null )
        {
            // Remove us as the listener
            IMANComponentTaskTemplateType.removeProcessTemplateCreatedListener(newTemplateCreatedListener);
        }

        super.detachListeners();
    }
       
    /**
     * Re-attach the template creation listener and the parent's listeners.
     */
    protected void attachListeners()
    {
        // Adds the same listener instance that detachListeners removed, so the two calls must stay
        // paired to avoid a double registration.
        if( newTemplateCreatedListener != null )
        {
            IMANComponentTaskTemplateType.addProcessTemplateCreatedListener(newTemplateCreatedListener);
        }

        super.attachListeners();
    }

    /**
     * If the application is supported: start the application initialization operation.
     */
    public void initializeDisplay()
    {
        super.initializeDisplay();
        
        if( theApp != null && ( theApp instanceof ProcessDesignerApplication ||
                                theApp instanceof ProcessViewerApplication )  )
        {
            startInitProcAppOperation();
        }
    }
    
    /**
     * Override the default application initialize().
     */
    public void initialize()
    {
        // Load user/client types in server DB 
        loadRequiredTypes();

        
        // The list operation is queued first; it seeds rootTask and rootContextObj, which
        // createFlowView and createPropertyView read.
        startInitProcDefListOperation();
        startInitProcViewsOperation();

        // Registered so that isSessionSuspendable is consulted before the session is suspended.
        session.addAIFSessionSuspensionListener(this);     
    }


    /**
     * Initialize with the given component and select the root task in the
     * combo box.
     */      
    public void initialize(IMANComponent classObj )
    {
        super.initialize(classObj);
        
        // If the controlling combo box, find the root task in it
        if( processCB != null )
        {
            // processCB is null until the queued list operation has built it, and then nothing is
            // selected here.
            scrollToProc();
        }
        
        session.addAIFSessionSuspensionListener(this);
    }

    /**
     * Open the given component and select the root task in the combo box.
     */
    public boolean open(IMANComponent classObj)
    {
        boolean isOpen = super.open(classObj);

        // If the controlling combo box, find the root task in it
        if( processCB != null && isOpen )
        {
            scrollToProc();
        }
        
        return isOpen;
    }

    /**
     * Construct without application or session.
     */
    protected ProcessDesignerApplicationPanel()
    {
        super();
        
        setDBA();
    }
    
    /**
     * Construct with the controlling application.
     */
    public ProcessDesignerApplicationPanel(AbstractAIFUIApplication app)
    {
        super(app);
        
        setDBA();
    }
    
    /**
     * Construct with application-less controlling session.
     */
    public ProcessDesignerApplicationPanel(IMANSession session)
    {
        super(session);
        
        setDBA();
    }

    public boolean isSessionSuspendable()
    {
        boolean allowSuspension = true;
        
        // Return false as long we have any locked root templates existing
        Enumeration allLocked = IMANComponentTaskTemplateType.getLockedRootTemplates();
        
        // Any locked root template known to the type blocks suspension, not only one opened in
        // this panel.
        if( allLocked != null && allLocked.hasMoreElements() )
        {
            allowSuspension = false;
        }
        
        return allowSuspension;
    }
 
    public void sessionResumed()
    {
    }

    public void sessionSuspended()
    {
    }

    public void sessionBeingSuspended()
    {
    }
    
    public void expand()
    {
        TreePath[] paths = taskTreeView.getSelectionPaths();
        
        // With no selection in the tree, nothing is expanded.
        if( paths != null )
        {
            taskTreeView.expand(paths);
        }
    }
    
    public void expandBelow()
    {
        TreePath[] paths = taskTreeView.getSelectionPaths();
        
        if( paths != null )
        {
            taskTreeView.expandBelow(paths);
        }
    }
}
