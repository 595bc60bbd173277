/*
 * Shows a workflow task or process in the viewer, with radio buttons switching between a task
 * panel and a process panel. The static taskView flag sets the mode for every instance. The first
 * setComponent of the class seeds it from the user preference, and RadioListener flips it and
 * redisplays target. In task mode setComponent queues a TaskLoadOperation, which builds a
 * registry-named panel or a form panel for the task, or else switches to process mode and calls
 * setComponent again. Process mode reuses one ProcessViewerApplicationPanel and installs it on the
 * Swing event thread through SetProcessViewPanelRunnable.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.formtask.FormTaskPanel;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplicationPanel;
import com.velnerix.util.Instancer;
import com.velnerix.util.InterfaceExceptionStack;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class ProcessViewer extends AbstractViewPanel implements  InterfaceSignalOnClose
{
    /**
     * Labels of the two radio buttons and also their action commands, which RadioListener
     * compares.
     */
    public static final String TASK_VIEW = "Task View"; 
    public static final String PROCESS_VIEW = "Process View";
    private ProcessViewerApplicationPanel processViewPanel = null;
    private Object target = null;

    /**
     * Static, so the last mode chosen in any ProcessViewer applies to the next component shown by
     * every instance.
     */
    private static boolean taskView = true;

    private JPanel radioPanel = null;
    private JPanel taskDisplayPanel = null;

    private JRadioButton taskButton = null;
    private JRadioButton processButton = null;

    /**
     * Also static: the preference is read once, by whichever instance receives a component first,
     * and later calls keep the current taskView.
     */
    private static boolean preferenceRead = false;

    public ProcessViewer(IMANViewerPanel viewerPanel)
    {
        super(viewerPanel);
        setLayout(new BorderLayout());
        // The radio buttons are created here because setComponent selects one of them when it
        // applies the preference.
        initializePanel();
    }

    public void setComponent(Object object)
    {
        if (preferenceRead == false)
        {
            preferenceRead = true;

            IMANSession session = null;
            String defaultView = null;

            if ((object instanceof IMANComponentTask) || (object instanceof IMANComponentProcess))
            {
                IMANComponent component = (IMANComponent)object;
                session = (IMANSession)component.getSession();
            }

            // Get the default view from the preferences      
            try
            {
                defaultView = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, "IMANVIEWER_default_workflow_view");
            }
            catch(IMANException e)
            {
                MessageBox.post(e);
            }

            // Check if this is null or length zero or it is task (the same as the init default)
            if ((defaultView != null) && (defaultView.length() != 0) && !(defaultView.trim().toLowerCase().equals("task")))
            {
                taskView = false;
                processButton.setSelected(true);
            }
            else            // Just make it equal to task         
            {
                taskView = true;
                taskButton.setSelected(true);
            }
        }

        if (object instanceof IMANComponentTask)
        {
            // The task's plain and reference properties are requested in two batch calls before
            // either view is built.
            IMANComponent[] comps = {(IMANComponent)object};
            String tostring = ((IMANComponent)object).getToStringProperty();
            String[] propNames = {"process_stage_list", "release_status_list", tostring, "object_name", "job_name", "iconKey", "late_flag", "viewed_by_me"};
            String[] IMANpropNames = {"task_definition", "root_task", "parent_process"};

            try
            {
                if (comps != null && comps.length > 0)
                {
                    IMANComponentType.getPropertiesSet(comps, propNames);
                    IMANComponentType.getIMANPropertiesSet(comps, IMANpropNames);
                }
            }
            // This was just a pre-load, so don't report failures
            catch(Exception e){}
        }

        //   Now, if the object is a task and the task view preference is set to true (same flag for preference and view type)
        //   and if the object is not a process
        if (taskView && (object instanceof IMANComponentTask))
        {
            IMANComponentTask task = (IMANComponentTask)object;
            TaskLoadOperation operation = new TaskLoadOperation(task);
            IMANSession session = (IMANSession)task.getSession();
            session.queueOperation(operation);
        }
        else
        {
            boolean showRadioButtons = true;
            //      if current object is a process, only do the ProcessView
            if (object instanceof IMANComponentProcess)
            {
                // A process has only one view, so the radio buttons are hidden for it.
                showRadioButtons = false;
            }
            else      // Perform action to change viewed by state for tasks
            {
                try
                {
                    // Opening a task in process view marks it as viewed by the current user; a
                    // failure is reported, but the view still opens.
                    IMANComponentTask task = (IMANComponentTask)object;
                    task.setViewedByMe(true);
                }
                catch(IMANException e)
                {
                    MessageBox.post(e);
                }
            }

            // target is the object that the radio buttons and the task fallback redisplay.
            target = object;
            if (taskDisplayPanel != null)
            {
                // A task panel from a previous display is closed and dropped before the process
                // panel takes its place.
                SignalOnClose.close( taskDisplayPanel );

                taskDisplayPanel = null;
            }

            // The process panel is built once, with the first target's session, and reused for
            // later objects.
            if (processViewPanel == null)
            {
                IMANSession session = (IMANSession)((IMANComponent)target).getSession();
                processViewPanel = new ProcessViewerApplicationPanel(session);
                processViewPanel.initializeDisplay();
            }

            // Layout changes are deferred to the Swing event thread, since this method also runs
            // from queued operations.
            SwingUtilities.invokeLater( new SetProcessViewPanelRunnable( showRadioButtons ) );
        }
    }

    /**
     * On close, the process panel is closed only while task mode is set; in process mode it is
     * left open.
     */
    public void closeSignaled()
    {
        if (taskView && processViewPanel != null)
        {
            SignalOnClose.close( processViewPanel );
        }
    }

    private void initializePanel()
    {
        taskButton = new JRadioButton(TASK_VIEW);
        taskButton.setActionCommand(TASK_VIEW);

        processButton = new JRadioButton(PROCESS_VIEW);
        processButton.setActionCommand(PROCESS_VIEW);

        ButtonGroup group = new ButtonGroup();
        group.add(taskButton);
        group.add(processButton);
        // A new instance starts with the button for the current static mode selected.
        if (taskView)
            taskButton.setSelected(true);
        else
            processButton.setSelected(true);

        // One listener serves both buttons and tells them apart by action command.
        ActionListener listener = new RadioListener();
        taskButton.addActionListener(listener);
        processButton.addActionListener(listener);
       
        radioPanel = new JPanel(new BorderLayout());
        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.add(taskButton);
        radioButtonPanel.add(processButton);
        
        radioPanel.add("North",radioButtonPanel);
        radioPanel.add("South",new Separator());
    }

    public ProcessViewerApplicationPanel getProcessViewPanel()
    {
        return processViewPanel;
    }

    /**
     * Returns the process panel's selected context objects, or null when that panel does not exist
     * or is not showing.
     */
    public Object[] getTargetObjects()
    {
       AIFComponentContext[] targets = null;
       
        if (processViewPanel != null && processViewPanel.isShowing() )
        {
            targets = processViewPanel.getSelectedContextObjects();
        }

        return targets;
    }

   class RadioListener implements ActionListener
   {
       public void actionPerformed(ActionEvent e)
       {
           // Any command other than TASK_VIEW selects process mode.
           if (e.getActionCommand().equals(TASK_VIEW))
               taskView = true;
           else
               taskView = false;

           // Redisplays the remembered object in the newly chosen mode.
           setComponent(target);
       }
   }

   public class TaskLoadOperation extends AbstractAIFOperation
   {
       private IMANComponentTask task;

       public TaskLoadOperation(IMANComponentTask task)
       {
           this.task = task;
       }
       public void executeOperation()
       {
           if (taskDisplayPanel != null)
           {
               SignalOnClose.close( taskDisplayPanel );

               taskDisplayPanel = null;
           }
           // target keeps the task passed in, even if a subtask is shown below, so the fallback
           // and the radio buttons redisplay this task.
           target = task;
           if (taskDisplayPanel == null)
           {
               Registry reg = Registry.getRegistry(this);
               String viewPanelClass;

               getViewer().setLoadingDisplay();
               task.getSession().setStatus(reg.getString("downloadingViewData"));
               //perform a Display action to see if there are endpoints and if data can be viewed
               try
               {
                   task.performAction(100, "");
               }
               catch(Exception e)
               {
                   MessageBox.post(e);
                   // Loading continues past the error only when the first error code is 33086; any
                   // other code, or a null code array (read as 0), ends with the no-data display.
                   int codes[] = ((InterfaceExceptionStack)e).getErrorCodes();
                   int code = (codes==null?0:codes[0]);
                   if ( code != 33086 )
                   {
                       getViewer().setNoViewDataFound();
                       return;
                   }
               }

               try
               {
                   String taskType = task.getTaskType();

                   //  For review and acknowledge tasks, switch to the first started,
                   //  pending or unassigned subtask (or the last subtask if none is)
                   if( taskType.equals("EPMReviewTask") || taskType.equals("EPMAcknowledgeTask") )
                   {
                       IMANComponentTask[] subTasks = task.getSubtasks();
                       if( subTasks != null && subTasks.length > 0 )
                       {
                           IMANComponentTask subTask = null;
                           // Example: for three subtasks whose states are, in order, none of the
                           // three listed, then PENDING, then STARTED, the second is chosen; if
                           // none matches, the loop leaves the last one.
                           for( int ii=0; ii<subTasks.length; ii++ )
                           {
                               subTask = subTasks[ii];

                               IMANTaskState subState = subTask.getState();
                               if( subState == IMANTaskState.STARTED ||
                                   subState == IMANTaskState.PENDING ||
                                   subState == IMANTaskState.UNASSIGNED )
                               {
                                   break;
                               }
                           }
                           // From here the chosen subtask, not the original task, sets the type
                           // and is passed to the view panel.
                           task = subTask;
                           taskType = task.getTaskType();
                       }
                   }

                   // Only types listed under TaskPerformViewer.TYPES get a registry-named panel
                   // class, read from the key "<taskType>.VIEWPANEL".
                   String[] taskTypes = reg.getStringArray("TaskPerformViewer.TYPES");

                   //   Check if the task type is one of the types that have view panel
                   boolean taskFound = false;
                   for( int i = 0; i < taskTypes.length; i++ )
                   {
                       if( taskType.equals( taskTypes[i] ) )
                       {
                           taskFound = true;

                           break;
                       }
                   }

                   if(taskFound)
                   {
                       viewPanelClass = reg.getString(taskType + ".VIEWPANEL");

                       // A listed type without a class name leaves taskDisplayPanel null, which
                       // sends the display to process view below.
                       if(viewPanelClass != null)
                       {
                           ViewerPanel viewerPanel = getViewer();
                           AIFDesktop aifDesktop = null;

                           ProcessViewerApplicationPanel processViewPanel = getProcessViewPanel();
                           AbstractAIFUIApplication application = null;

                           if( processViewPanel != null )
                           {
                               application = processViewPanel.getApplication();
                           }

                           if( application != null )
                           {
                               aifDesktop = application.getDesktop();
                           }

                           // The class is constructed with the desktop, the viewer panel and the
                           // task; the desktop is null when no process panel or application exists
                           // yet.
                           taskDisplayPanel = (JPanel)Instancer.newInstance(viewPanelClass,new Object[]{ aifDesktop, viewerPanel, task });
                       }
                   }
                   else if (task.getTaskForm() != null)
                   {
                       FormTaskPanel formPanel = new FormTaskPanel( task );
                       taskDisplayPanel = new JPanel(new BorderLayout());
                       taskDisplayPanel.add(BorderLayout.CENTER, formPanel);
                   }
               }
               catch(Exception e)
               {
                   // If the exception came before taskDisplayPanel was set, it is still null, and
                   // the process view fallback below runs as well.
                   getViewer().setNoViewDataFound();
               }
           }
           if(taskDisplayPanel != null)
           {
               // A final copy for the runnable, since taskDisplayPanel may change before the event
               // thread runs it.
               final JPanel panelToShow = taskDisplayPanel;
               SwingUtilities.invokeLater( new Runnable(){
                   public void run()
                   {
                       removeAll();
                       add(BorderLayout.NORTH, radioPanel);
                       add(BorderLayout.CENTER, panelToShow);
                       getViewer().setViewPanel(ProcessViewer.this);

                   }
               } );
           }
           else
           {
               //  Since there was no view data for the task select the process button
               //  so that view panel comes up with the most current data.

               taskView = false;
               processButton.setSelected(true);
               // taskView was cleared just above, so this call takes the process branch instead of
               // queuing another TaskLoadOperation for the same task.
               setComponent(target); 
           }
       }
   }
   
   /**
    * Installs the process panel on the event thread, optionally with the radio buttons above it,
    * then opens target in it.
    */
   private class SetProcessViewPanelRunnable implements Runnable
   {
       private boolean show_radio_panel;
       
       public SetProcessViewPanelRunnable( boolean show_radio_panel )
       {
           this.show_radio_panel = show_radio_panel;
       }
       
       public void run()
       {
           removeAll();
           if ( show_radio_panel )
           {
               add(BorderLayout.NORTH, radioPanel);
           }
           add(BorderLayout.CENTER, processViewPanel);
           // The panel is added before open is called, and target is read when the runnable runs,
           // not when it was created.
           processViewPanel.open((IMANComponent) target);
           getViewer().setViewPanel(ProcessViewer.this);
       }       
   }
}
