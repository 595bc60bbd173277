/*
 * Represents one workflow task and reads or changes it through named server properties and
 * relations. Most getters go through the inherited getProperty, getRelatedComponents and
 * getIMANProperty calls, and most setters go through setProperty, add or setRelated. Attachment
 * changes, actions, subtask lookup, privilege checks, checkout transfer and surrogate handling are
 * passed to the component's type object, cast to IMANComponentTaskType. Instructions, handlers,
 * rules and the icon key setter go to the task definition template. After an action, the global
 * attachments are refreshed and change events are fired so listeners see the new state.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.awt.Point;
import java.util.Date;
import java.util.Vector;

/**
 * Declares no instance fields of its own, so all state lives in inherited members such as
 * componentType and session and in the properties they hold. Every method that casts componentType
 * needs it to be an IMANComponentTaskType, or the cast throws ClassCastException.
 */
public class IMANComponentTask extends IMANComponent
{
    public static final String TYPE_NAME                         = "EPMTask";
    /**
     * Holds the same property name as PROP_SIGNOFF_QUORUM below. getQuorum reads the quorum
     * through this constant.
     */
    public static final String PROP_REVIEW_TASK_QUORUM           = "signoff_quorum";
    public static final String PROP_SECURE_TASK                  = "secure_task";
    /**
     * Message text of the IMANException thrown by getState, getSignoffProfiles, getQuorum and
     * isSecureTask when the property is missing or unusable. dump compares an exception's text
     * against this string to tell a non-review task apart from a real failure.
     */
    public static final String INVALID_PROPERTY_FOR_TASK_TYPE    = "Invalid property for the task type";
    /**
     * Thrown only by isViewedByMe, when the fallback path cannot find the viewed_by_me property.
     */
    public static final String INVALID_PROPERTY_FOR_TASK         = "Invalid property for task";

    /**
     * Action codes passed to performAction and performActionOnSubtasks. Within this class only
     * PERFORM_ACTION changes the flow: the task is refreshed before it and the attachment refresh
     * after it is skipped. getFormTypeRequired also uses PERFORM_ACTION as the handler indicator.
     */
    public static final int ASSIGN_ACTION = 1;
    public static final int START_ACTION = 2;
    public static final int COMPLETE_ACTION = 4;
    public static final int SKIP_ACTION = 5;
    public static final int SUSPEND_ACTION =  6;
    public static final int RESUME_ACTION = 7;
    public static final int UNDO_ACTION = 8;
    public static final int ABORT_ACTION = 9;
    public static final int PERFORM_ACTION = 100;
    public static final int ADD_ATTACHMENT_ACTION = 101;
    public static final int REMOVE_ATTACHMENT_ACTION = 102;
    public static final int APPROVE_ACTION = 104;
    public static final int REJECT_ACTION = 105;
    public static final int PROMOTE_ACTION = 106;
    public static final int DEMOTE_ACTION = 107;
    public static final int REFUSE_ACTION = 108;
    public static final int ASSIGN_APPROVER_ACTION = 109;
    
    public static final int USER_ACTION = 1000;    

    public static final String PROP_OBJECT_NAME = "object_name";

    public static final String PROP_OBJECT_DESCRIPTION = "object_desc";

    public static final String PROP_PROPERTY_NAME = "property_name";
    
    public static final String PROP_TASK_DEFINITION = "task_definition";
        
    public static final String PROP_SUBTASK = "child_tasks";

    /**
     * These are the global (root) variants of the target and reference relations. The scope
     * argument of getAttachments, GLOBAL or LOCAL, chooses between levels inside the type object,
     * not through these names.
     */
    public static final String PROP_GLOBAL_TARGET_ATTACHMENTS = "root_target_attachments";

    public static final String PROP_GLOBAL_REFERENCE_ATTACHMENTS = "root_reference_attachments";
    
    /**
     * dump reads this relation directly, together with PROP_REFERENCE_ATTACHMENTS, to print
     * attachment counts.
     */
    public static final String PROP_TARGET_ATTACHMENTS = "target_attachments";

    public static final String PROP_REFERENCE_ATTACHMENTS = "reference_attachments";

    public static final String PROP_SIGNOFF_ATTACHMENTS = "signoff_attachments";

    public static final String PROP_RELEASE_STATUS_ATTACHMENTS = "release_status_attachments";
    
    public static final String PROP_PROJECT_TASK_ATTACHMENTS = "project_task_attachments";

    public static final String PROP_COMMENT_ATTACHMENTS = "comment_attachments";

    public static final String PROP_INSTRUCTION_ATTACHMENTS = "instruction_attachments";

    public static final String PROP_SIGNOFF_PROFILES = "signoff_profiles";
    
    public static final String PROP_RESPONSIBLE_PARTY = "responsible_party";
    
    public static final String PROP_PARENT_PROCESS = "parent_process";
    
    public static final String PROP_ROOT_TASK = "root_task";
    
    public static final String PROP_TASK_STATE = "task_state";
      
    public static final String PROP_NEXT_TASK = "next_task";
      
    public static final String PROP_PREVIOUS_TASK = "previous_task";

    public static final String PROP_STATE = "state";
    
    public static final String PROP_PREDECESSORS = "predecessors";

    /**
     * All three node-location properties hold text of the form "x, y", written by the setLocation
     * family and parsed back by stringToPoint.
     */
    public static final String PROP_NODE_LOCATION = "location";

    public static final String PROP_NODE_LOCATION_START = "start_node_location";

    public static final String PROP_NODE_LOCATION_COMPLETE = "complete_node_location";

    public static final String PROP_ACTIONS = "actions";

    public static final String PROP_PARENT_TASK = "parent_task";
    
    public static final String PROP_VALID_SIGNOFFS = "valid_signoffs";
    
    public static final String PROP_TASK_TYPE = "task_type";

    public static final String PROP_OBJECT_DUEDATE = "due_date";
    
    /**
     * getDuration and setDuration use this name. They treat the value as a string array, not a
     * single string.
     */
    public static final String PROP_OBJECT_DURATION = "the_task_duration";
    public static final String PROP_OBJECT_task_DURATION = "task_duration";

    public static final String PROP_OBJECT_RECIPIENTS = "recipients";
    
    public static final String PROP_OBJECT_LATEFLAG = "late_flag";
    
    /**
     * Holds the same text as PROP_REVIEW_TASK_QUORUM. Either constant names the quorum property.
     */
    public static final String PROP_SIGNOFF_QUORUM = "signoff_quorum";
    
    public static final String PROP_USER_ALL_SIGNOFFS = "user_all_signoffs";
    
    public static final String PROP_DONE         = "done";
    
    public static final String PROP_CONDITION_RESULT = "condition_result";
    
    /**
     * isViewedByMe reads this property in one of two ways: by comparing its shown text with a
     * localized label, or by reading its logical value.
     */
    public static final String PROP_VIEWED_BY = "viewed_by_me";
    
    public static final String PROP_ICON_KEY = "iconKey";
    
    public static final String PROP_PROCESS_NAME = "job_name";
    
    public static final String PROP_WORK_CONTEXT = "work_context";
    
    public static final String PROP_ACTIVE_SURROGATE = "active_surrogate";
    
    public static final String PROP_INTERPROCESS_TASK_DEPENDENCIES = "interprocess_task_dependencies";
    
    public static final String PROP_SUBPROCESSES = "epm_subprocesses";
    
    public static final int    EPM_SUCCESSFUL_WITH_WARNINGS                 = 33086;
	public static final int    EPM_CHILDREN_NOT_COMPLETED                   = 33027;  
	public static final int    EPM_PRECONDITIONS_NOT_MET                    = 33024;  
	public static final int    EPM_BR_PRECONDITIONS_NOT_MET                 = 33083;
	public static final int    EPM_PARENT_TASK_HAS_NOT_STARTED              = 33087;

    /**
     * Reads object_name as text. Journal start and end calls wrap the read only when
     * Journal.assertActive() is true, so with journaling off this is a plain property read.
     */
    public String getName()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getName");
           Journal.endParameter();
        }
            
        String name = getProperty(PROP_OBJECT_NAME);
 
         if(Journal.assertActive())
        {
           Journal.returnValue("name",name);
           Journal.endMethod();
        }        
        
        return name;
    }

    public void setName(String name)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setName");
           Journal.parameterIn(name);
           Journal.endParameter();
        }

        // A null name is stored as the empty string, so setProperty never receives null from this
        // method.
        if(name == null)
            name = "";
        
        setProperty(PROP_OBJECT_NAME, name);
        
         if(Journal.assertActive())
        {
           Journal.endMethod();
        }        
    }

    /**
     * Builds a label of the form "process (task)" from the job name and the task's object name.
     * Both are fetched in one getProperties call.
     */
    public String toString2()
       throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.toString2");
          Journal.endParameter();        
       }

       // An object that is not loaded yields null before any property is fetched, so callers must
       // accept null here.
       if (!isLoaded()) return null;
        
       // Entries come back in request order: index 0 is job_name and index 1 is object_name.
       String props[] = getProperties(new String[] {PROP_PROCESS_NAME, PROP_OBJECT_NAME});

       // For example, a job name of "ECO-12" and a task name of "review" give "ECO-12 (review)".
       String result = new StringBuffer().append(props[0]).append(" (").append(props[1]).append(")").toString();
       
       if(Journal.assertActive())
       {
          Journal.returnValue("name",result);
          Journal.endMethod(); 
       }
           
       return result;
  
    }
    
    /**
     * Returns the task's own object_desc text. When that text is null or empty, it returns the
     * template's instructions instead. The result is null only when both are missing or there is
     * no template.
     */
    public String getInstructions()
        throws IMANException    
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getInstructions");
           Journal.endParameter();
        }

        String description = getProperty(PROP_OBJECT_DESCRIPTION);
        
        // Both null and an empty string count as "no local text", so a template description can
        // never be hidden by an empty local value.
        if (description == null || description.length() <= 0)
        {
            // getTaskDefinition returns null when the task_definition relation is empty. The null
            // check keeps that case returning the local value unchanged.
            IMANComponentTaskTemplate task = this.getTaskDefinition();
            if (task != null)
            {
                description = task.getInstructions();
            }
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValue("description",description);
           Journal.endMethod();
        }        
        
        return description;
    }

    public void setInstructions(String description)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setInstructions");
           Journal.parameterIn(description);
           Journal.endParameter();
        }

        // A null description is stored as the empty string. getInstructions then treats that empty
        // string as absent and falls back to the template.
        if (description == null)
        {
           description = "";
        }

        setProperty(PROP_OBJECT_DESCRIPTION, description);
        
        if(Journal.assertActive())
        {
          Journal.endMethod();
        }        

    }

    /**
     * Delegates to the type object. scope picks local or global attachments, and attachmentType is
     * a numeric attachment code; getTaskForm asks for codes 3 and then 1.
     */
    public IMANComponent[] getAttachments(IMANAttachmentScope scope, int attachmentType)
       throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getAttachments");
           Journal.parameterIn(scope);
           Journal.parameterIn(attachmentType);
           Journal.endParameter();
        }

        // The cast ties this class to a componentType that is an IMANComponentTaskType; any other
        // type object makes this line throw ClassCastException.
        IMANComponent attachments[] = ((IMANComponentTaskType)componentType).getAttachments(this,scope,attachmentType);
        
         if(Journal.assertActive())
        {
           Journal.returnValueArray("component",attachments);
           Journal.endMethod();
        }        
         
        return attachments;
    }

    /**
     * Returns the type object's Vector unchanged. dump casts its even entries to IMANComponent and
     * its odd entries to Integer.
     */
    public Vector getAllAttachments(IMANAttachmentScope scope)
    throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getAllAttachments");
           Journal.parameterIn(scope);
           Journal.endParameter();
        }

        Vector returnval = ((IMANComponentTaskType)componentType).getAllAttachments(this,scope);
        
        if(Journal.assertActive())
        {
           Journal.returnValue("Vector",returnval);
           Journal.endMethod();
        }        
        
        return returnval; 
    }

    /**
     * Copies the user_all_signoffs relation into a typed array. It returns null only when the
     * relation gives null, and an empty array when there are no signoffs.
     */
    public IMANComponentSignoff[] getUserSignoffs()
    throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getUserSignoffs");
           Journal.endParameter();
        }

       IMANComponentSignoff[] returnval = null;
       IMANComponent[] list = getRelatedComponents(PROP_USER_ALL_SIGNOFFS);
       if (list != null) 
        {
          returnval = new IMANComponentSignoff[list.length];
          for (int i = 0; i < returnval.length; i++) 
          {
              // Each related component must be an IMANComponentSignoff, or this cast throws
              // ClassCastException partway through the copy.
              IMANComponentSignoff p = (IMANComponentSignoff) list[i];
              returnval[i] = p;
          }
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValue("Components",list);
           Journal.endMethod();
        }        
        
       return returnval;
    }

    /**
     * Passes the scope and both arrays unchanged to the type object. The type object decides how
     * entries of objs and childTypes are matched.
     */
    public void addAttachments(IMANAttachmentScope scope, IMANComponent objs[],int childTypes[])
        throws IMANException
    {
       if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.addAttachments");
           Journal.parameterIn(scope);
           Journal.parameterIn(objs);
           Journal.parameterIn(childTypes);
           Journal.endParameter();
        }

        ((IMANComponentTaskType)componentType).addAttachments(this, scope, objs, childTypes);
        
         if(Journal.assertActive())
        {
           Journal.endMethod();
        }        
        
    }

    /**
     * Removal takes no scope argument; the type object works out where each object is attached.
     */
    public void removeAttachments(IMANComponent objs[])
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.removeAttachments");
           Journal.parameterIn(objs);
           Journal.endParameter();
        }

       ((IMANComponentTaskType)componentType).removeAttachments(this,objs);
       
       if(Journal.assertActive())
        {
           Journal.endMethod();
        }        
 
    }

    /**
     * Runs a workflow action on this task through the type object. For PERFORM_ACTION the task is
     * refreshed first and the attachments are not refreshed afterwards; every other code refreshes
     * the global attachments after the action. On an IMANException this task fires a change event
     * before rethrowing, so listeners still redraw after a failed action.
     */
    public void performAction(int action, String typeName)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.performAction");
           Journal.parameterIn(action);
           Journal.parameterIn(typeName);
           Journal.endParameter();
        }


        try
        {
            // Only the perform code refreshes this task before delegating; all other codes go
            // straight to the type object with the current in-memory state.
            if ( action == PERFORM_ACTION ) 
            {
                this.refresh();
            }

            ((IMANComponentTaskType)componentType).performAction(this, action, typeName);
            // refreshAttachments can itself throw IMANException. That exception reaches the catch
            // below as well, so a refresh failure also fires this task's event and is rethrown.
            if ( action != PERFORM_ACTION )
               refreshAttachments();
            
           if(Journal.assertActive())
           {
              Journal.endMethod();
           }        
           
        } catch (IMANException exception)
        {
            fireComponentChangeEvent();
            throw exception;
        }
    }

    /**
     * Same flow as the two-argument performAction, with a password forwarded to the type object
     * for actions that need one.
     */
    public void performAction(int action, String typeName, String password)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.performAction");
           Journal.parameterIn(action);
           Journal.parameterIn(typeName);
           // A fixed masked string is journaled in place of the password, so the password text
           // never reaches the journal.
           Journal.parameterIn("*** password ***");
           Journal.endParameter();
        }

        try
        {
            if ( action == PERFORM_ACTION ) 
            {
                this.refresh();
            }

            ((IMANComponentTaskType)componentType).performAction(this, action, typeName, password);
            if ( action != PERFORM_ACTION )
               refreshAttachments();
            
            if(Journal.assertActive())
            {
               Journal.endMethod();
            }        

        } catch (IMANException exception)
        {
            fireComponentChangeEvent();
            throw exception;     
        }
    }

    /**
     * Runs the action through the type object and then fires a change event for each subtask so
     * their views update. Unlike performAction, it has no catch, so a failure fires no event
     * before propagating.
     */
    public void performActionOnSubtasks(int action)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.performActionOnSubtasks");
           Journal.parameterIn(action);
           Journal.endParameter();
        }

        ((IMANComponentTaskType)componentType).performActionOnSubtasks(this, action);
        // Subtasks are read after the action, so events go to the subtasks listed once the action
        // has finished. A null relation result skips the event loop.
        IMANComponentTask[] subtasks = getSubtasks();
        if (subtasks != null) {
            for (int i = 0; i < subtasks.length; i++) {
                getIMANComponentManager().fireAIFComponentChangeEvent(subtasks[i]);
            }
        }
        // As in performAction, the perform code skips the attachment refresh and every other code
        // refreshes the global attachments.
        if ( action != PERFORM_ACTION ) 
           refreshAttachments();
        
        if(Journal.assertActive())
        {
           Journal.endMethod();           
        }        
        
    }

    /**
     * Returns the first component of the parent_process relation, or null when that relation is
     * empty.
     */
    public IMANComponentProcess getProcess()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getProcess");
           Journal.endParameter();
        }

        IMANComponent p[] = getRelatedComponents(PROP_PARENT_PROCESS);

        IMANComponentProcess componentProcess = null;

        // Only element 0 is used. Any further related components are ignored.
        if (p.length > 0){
            componentProcess = (IMANComponentProcess) p[0];
        }

        if(Journal.assertActive())
        {
           Journal.returnValue("componentProcess", componentProcess);
           Journal.endMethod();
        }        
        
        return componentProcess;
    }

    /**
     * Reads a single related component through getRelatedComponent; the result may be a user, a
     * resource pool or null, as isValidPerformer expects.
     */
    public IMANComponent getResponsibleParty()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getResponsibleParty");
           Journal.endParameter();
        }

        IMANComponent component = getRelatedComponent(PROP_RESPONSIBLE_PARTY);

        if(Journal.assertActive())
        {
           Journal.returnValue("component", component);
           Journal.endMethod();
        }

        return component;
    }

    /**
     * Writes through add rather than setProperty, passing resource unchanged, including null.
     */
    public void setResponsibleParty(IMANComponent resource)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setResponsibleParty");
           Journal.parameterIn(resource);
           Journal.endParameter();
        }

        add(PROP_RESPONSIBLE_PARTY, resource);
        
        if(Journal.assertActive())
        {
           Journal.endMethod();
        }        
    }

     /**
      * Returns the text form of task_state. getState reads the integer state property instead.
      */
     public String getTaskState()
         throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getTaskState");
           Journal.endParameter();
        }

        String value = getProperty(PROP_TASK_STATE);
        
        if(Journal.assertActive())
        {
           Journal.returnValue("EPMState",value);
           Journal.endMethod();
        }        
        
        return value;
    }
     
    /**
     * Maps the integer state property to an IMANTaskState constant. Any value without a case, and
     * a missing property, throw IMANException with INVALID_PROPERTY_FOR_TASK_TYPE. For example, 8
     * gives COMPLETED, 128 gives SUSPENDED, and 3 or 64 throw.
     */
    public IMANTaskState getState()
          throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.getState");
          Journal.endParameter();
       }

       IMANTaskState returnVal = null;
       
       IMANProperty tp =  getIMANProperty(PROP_STATE);
       
       if (tp != null)
       {
         // The values tested are single bits: 1, 2, 4, 8, 16, 32 and 128. A combined value such as
         // 12 matches no case and throws.
         int state = tp.getIntValue();
         switch (state) {
             case 1:
                 returnVal = IMANTaskState.UNASSIGNED;
                 break;
             case 2:
                 returnVal = IMANTaskState.PENDING;
                 break;
             case 4:
                 returnVal = IMANTaskState.STARTED;
                 break;
             case 8:
                 returnVal = IMANTaskState.COMPLETED;
                 break;
             case 16:
                 returnVal = IMANTaskState.SKIPPED;
                 break;
             case 32:
                 returnVal = IMANTaskState.ABORTED;
                 break;
             case 128:
                 returnVal = IMANTaskState.SUSPENDED;
                 break;
             default:
                 // The debug branch also calls getTaskState and catches its failure. This keeps
                 // the diagnostic from replacing the invalid-state exception thrown below.
                 if(Debug.isOn("epm")) {
                  Debug.println("Invalid task state, task ["+toString()+"] "+PROP_STATE+" is "+state+"\n   throwing IMANException...");
                  try {
                  Debug.println("--> getTaskState() returns ["+getTaskState()+"]");
                  }catch(IMANException imanE) { Debug.println("    getTaskState() throws IMANException");
                                                Debug.printStackTrace(imanE); }
                 }
                 throw new IMANException (INVALID_PROPERTY_FOR_TASK_TYPE);                 
         }
         
         // returnVal is non-null here, because every case assigns it and the default throws.
         if(Debug.isOn("epm")) 
              Debug.println("Task ["+toString()+"] state is ["+returnVal.toString()+"] , int value is "+returnVal.getIntValue());
       }   
       else
       {
           // A missing state property ends the same way as an unknown value, with the same
           // exception text.
           if(Debug.isOn("epm")) 
               Debug.println("Unable to find property ["+PROP_STATE+"] for task ["+toString()+"] state\n   throwing IMANException...");
           throw new IMANException (INVALID_PROPERTY_FOR_TASK_TYPE);
       }

       if(Journal.assertActive())
       {
          Journal.returnValue("taskState", returnVal);
          Journal.endMethod();
       }

       return returnVal;

    }     

    /**
     * Returns the first component of root_task, or null when the relation is empty.
     */
    public IMANComponentTask getRoot()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getRoot");
           Journal.endParameter();
        }

        IMANComponent p[] = getRelatedComponents(PROP_ROOT_TASK);
        IMANComponentTask task = null;
        
        if (p.length > 0)
        {  
            task = (IMANComponentTask) p[0];
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValue("rootTask",task);
           Journal.endMethod();
        }        
        
        return task;
    }
    
    /**
     * Returns the first component of parent_task, or null when the relation is empty.
     */
    public IMANComponentTask getParent()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getParent");
           Journal.endParameter();
        }

        IMANComponent p[] = getRelatedComponents(PROP_PARENT_TASK);
        IMANComponentTask task = null;
        
        if (p.length > 0)
        {  
            task = (IMANComponentTask) p[0];
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValue("parentTask",task);
           Journal.endMethod();        
        }
        return task;
    }
 
    /**
     * Returns null only when the relation gives null, and an empty array when the task has no
     * children. Every element must be an IMANComponentTask for the cast to succeed.
     */
    public IMANComponentTask[] getSubtasks()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getSubtasks");
           Journal.endParameter();
        }

        IMANComponent list[]= getRelatedComponents(PROP_SUBTASK);
        IMANComponentTask[] taskComponents = null;
        
        if (list != null) 
        {
          taskComponents = new IMANComponentTask[list.length];
          for (int i = 0; i < taskComponents.length; i++) 
            {
              IMANComponentTask p = (IMANComponentTask) list[i];
              taskComponents[i] = p;
            }
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValueArray("taskComponents",taskComponents);
           Journal.endMethod();
        }        
        
        return taskComponents;

    }
        
    /**
     * Finds the form this task displays. The form type comes from the EPM-display-form handler's
     * arguments, and four attachment lists are searched in turn until one yields a match. When no
     * handler exists, the method returns null without searching.
     */
    public IMANComponentForm getTaskForm()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getTaskForm");
           Journal.endParameter();
        }

        IMANComponentForm returnVal = null;
        IMANComponentForm tempForm = null;
        IMANComponent[] tempAttachments = null;

        // A null result means no display-form handler was found. An empty string means a handler
        // without a type argument; the search still runs, and getFormOfType then accepts any form.
        String formType = getFormTypeRequired();
        if ( formType == null ) 
        {
			if(Journal.assertActive())
            {
               Journal.returnValue("form", returnVal);
               Journal.endMethod();
            }        

            return returnVal;
        }
        
        // Local attachments are searched before global ones, type 3 before type 1
        tempAttachments = getAttachments(IMANAttachmentScope.LOCAL, 3);

        tempForm = getFormOfType(formType, tempAttachments);

        if (tempForm == null)
        {
            tempAttachments = getAttachments(IMANAttachmentScope.LOCAL, 1);

            tempForm = getFormOfType(formType, tempAttachments);
        }

        if (tempForm == null)
        {
            tempAttachments = getAttachments(IMANAttachmentScope.GLOBAL, 3);

            tempForm = getFormOfType(formType, tempAttachments);
        }

        if (tempForm == null)
        {
            tempAttachments = getAttachments(IMANAttachmentScope.GLOBAL, 1);

            tempForm = getFormOfType(formType, tempAttachments);
        }

        // tempForm is null when all four searches fail, so the method returns null in that case.
        returnVal = tempForm;

        if(Journal.assertActive())
        {
           Journal.returnValue("form", returnVal);
           Journal.endMethod();
        }        

        return returnVal;
    }

 	/**
 	 * Refreshes each global attachment of code 1 and fires its change event, so views of targets
 	 * reflect the action just performed. On failure it fires this task's event and rethrows.
 	 */
 	private void refreshAttachments()
        throws IMANException
    {
	    try
		   {
	       IMANComponent tempAttachments[] = getAttachments(IMANAttachmentScope.GLOBAL, 1);
	       IMANComponent tempAttachment    = new IMANComponent();

           // A null array skips the loop, and null entries inside the array are skipped one by
           // one.
           for ( int i=0; tempAttachments != null && i<tempAttachments.length; i++ ) {
               tempAttachment = tempAttachments[i];
               if ( tempAttachment != null ){
                   tempAttachment.refresh();
                   tempAttachment.fireComponentChangeEvent();
               }
           }
		    } catch (IMANException e)
		    {
		        fireComponentChangeEvent();

		        throw e;
		    }
    }

     /**
      * Scans the attachments in array order and returns the first IMANComponentForm whose type
      * text equals formType. A null or empty formType takes the first form of any type. Non-form
      * entries are skipped, and null or empty input returns null. For example, [dataset, form of
      * type "A", form of type "B"] with "B" returns the third element.
      */
     private IMANComponentForm getFormOfType(String formType, IMANComponent attachments[])
    {
        int length = 0;
        IMANComponentForm form = null;

        if ((attachments == null) || ((length = attachments.length) == 0))
        {
            return form;
        }

        for (int j = 0; j < length; j++)
        {
            if ( attachments[j] instanceof IMANComponentForm )
            {
                if (formType == null || formType.length() == 0)
                {
                    return (IMANComponentForm) attachments[j];
                }
                else if ( ((IMANComponentForm)attachments[j]).getType().equals(formType) )
                {
                    return (IMANComponentForm) attachments[j];
                }
            }
        }
    
        return form;

    }
    
    /**
     * Looks up the EPM-display-form action handler for PERFORM_ACTION on the task definition. It
     * returns null when there is no handler. It returns "" when the handler has no argument
     * starting with "-type=". Otherwise it returns the text after that prefix.
     */
    private String getFormTypeRequired()
        throws IMANException
    {
        String formType = null;
        
        // This line reads the task definition without a null check, so it requires a task that has
        // one.
        IMANComponentActionHandler handler = (IMANComponentActionHandler)this.getTaskDefinition().getHandler(IMANHandlerType.ACTION,PERFORM_ACTION,"EPM-display-form");
        if ( handler!= null ) 
        {
            String formTypeRequired = "";
            formType      = "";
            String arguments[]      = handler.getArguments();
            if ( ( arguments != null ) && (arguments.length!=0) )
            {
                int    argumentsLen     = arguments.length;
                String argument         = null;
                String formArg          = "-type=";
                int    formArgLength    = formArg.length();
                
                for ( int i=0; i<argumentsLen; i++ )
                {
                    argument = arguments[i];
                    // The first argument with the prefix wins. For example, "-type=ChangeForm"
                    // gives "ChangeForm", and later -type= arguments are ignored.
                    if (  argument.startsWith(formArg)  )
                    {
                        formTypeRequired = argument.substring(formArgLength);
                        formType = formTypeRequired;
                        return formType;
                    }
                }
            }
        }
        return formType;
    }

    /**
     * Delegates the search by template name to the type object. The returned task may be null, as
     * the journal records.
     */
    public IMANComponentTask getSubtask(String taskTemplateName)
        throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.getSubtask");
          Journal.parameterIn(taskTemplateName);
          Journal.endParameter();
       }

        IMANComponentTask componentTask = null;

        componentTask = ((IMANComponentTaskType) this.componentType).getSubtask(this,taskTemplateName);
        
        if(Journal.assertActive())
        {
           Journal.returnValue("childTask",componentTask);
           Journal.endMethod();
        }        
        
        return componentTask;
    }

    /**
     * Parses the stored "x, y" text into a Point. Text in any other form makes stringToPoint
     * throw.
     */
    public Point getLocation()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getLocation");
           Journal.endParameter();
        }
    
        // The same parse is used for the start and complete node locations below, so all three
        // properties share one text format.
        Point taskLocation = IMANComponentTask.stringToPoint(getProperty(PROP_NODE_LOCATION));
               
        if(Journal.assertActive())
        {
           Journal.returnValue("taskLocation",taskLocation);
           Journal.endMethod();
        }        
        
        return taskLocation;
    }
        
    public Point getStartNodeLocation()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getStartNodeLocation");
           Journal.endParameter();
        }

        Point taskLocation = IMANComponentTask.stringToPoint(getProperty(PROP_NODE_LOCATION_START));
               
        if(Journal.assertActive())
        {
           Journal.returnValue("taskLocation",taskLocation);
           Journal.endMethod();
    }

        return taskLocation;
    }
        
    public Point getCompleteNodeLocation()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getCompleteNodeLocation");
           Journal.endParameter();
        }

        Point taskLoc = IMANComponentTask.stringToPoint(getProperty(PROP_NODE_LOCATION_COMPLETE));
               
        if(Journal.assertActive())
        {
           Journal.returnValue("taskLoc",taskLoc);
           Journal.endMethod();
        }        
        
        return taskLoc;
    }
    
     /**
      * Writes the point as "x, y", using the exact ", " separator that stringToPoint splits on. A
      * null point is stored as "-1, -1" and reads back as (-1, -1). For example, Point(120, 45)
      * becomes "120, 45".
      */
     public void setLocation( Point location )
         throws IMANException
     {

        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setLocation");
           Journal.parameterIn(location);
           Journal.endParameter();
        }

         String loc = null;
         if ( location == null )
             loc = "-1, -1";
         else
             loc = Integer.toString(location.x) + ", " + Integer.toString(location.y);

         setProperty(PROP_NODE_LOCATION, loc );

         if(Journal.assertActive())
         {
           Journal.endMethod();
         }        
     }
    
     /**
      * Same format and null rule as setLocation, applied to the start node property.
      */
     public void setStartNodeLocation( Point location )
         throws IMANException
     {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setStartNodeLocation");
           Journal.parameterIn(location);
           Journal.endParameter();
        }

        String taskLoc = null;
        if ( location == null )
             taskLoc = "-1, -1";
         else
             taskLoc = Integer.toString(location.x) + ", " + Integer.toString(location.y);

         setProperty(PROP_NODE_LOCATION_START, taskLoc);

         if(Journal.assertActive())
         {
       Journal.endMethod();
         }        
     }
    
     /**
      * Same format and null rule as setLocation, applied to the complete node property.
      */
     public void setCompleteNodeLocation( Point location )
         throws IMANException
     {
         if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setCompleteNodeLocation");
           Journal.parameterIn(location);
           Journal.endParameter();
        }

         String loc = null;
         if ( location == null )
             loc = "-1, -1";
         else
             loc = Integer.toString(location.x) + ", " + Integer.toString(location.y);

         setProperty(PROP_NODE_LOCATION_COMPLETE, loc);

         if(Journal.assertActive())
         {
           Journal.endMethod();
         }        
     }
    
    /**
     * Returns the first component of task_definition, or null when the relation is empty.
     * getProcessDefinition, getActionHandlers, getRules, getHandler and setIconKey call methods on
     * this result directly, so they need a task that has a definition.
     */
    public IMANComponentTaskTemplate getTaskDefinition()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getTaskDefinition");
           Journal.endParameter();
        }

        IMANComponent list[] = getRelatedComponents(PROP_TASK_DEFINITION);
        IMANComponentTaskTemplate taskDefinition = null;
        
        if (list.length > 0)
        {
            taskDefinition = (IMANComponentTaskTemplate) list[0];
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValue("taskDefinition", taskDefinition);
           Journal.endMethod();
        }
        
        return taskDefinition;
    }
    
    /**
     * Returns the signoff profiles only when the template is a select-signoff or perform-signoff
     * template; every other case throws INVALID_PROPERTY_FOR_TASK_TYPE. dump relies on that
     * message to report a non-review task.
     */
    public IMANComponentProfile[] getSignoffProfiles()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getSignoffProfiles");
           Journal.endParameter();
        }

        IMANComponentTaskTemplate taskTemplate = getTaskDefinition();

                
        // instanceof is false for null, so a task without a definition also falls through to the
        // throw.
        if (  ( (taskTemplate != null) && ( taskTemplate instanceof IMANComponentSelectSignoffTaskTemplate ) ) ||
              ( (taskTemplate != null) && ( taskTemplate instanceof IMANComponentPerformSignoffTaskTemplate) ) 
           )
        { 
            IMANComponent list[] =  getRelatedComponents(PROP_SIGNOFF_PROFILES);

	     // The debug dump of profiles runs only under the SIGNOFF debug key and only when the list
	     // is non-null.
	     if (  Debug.isOn("SIGNOFF")  &&  list != null )
	     {
	        Debug.println(" Got "+list.length+" signoff profiles for TASK ["+toString()+"]");
	        for ( int i=0; i<list.length; i++ )
	        {
	                ((IMANComponentProfile)list[i]).dump();
	        }
	     }

           // Copies into a typed array. Each element must be an IMANComponentProfile or the cast
           // throws.
           IMANComponentProfile[] returnValue = new IMANComponentProfile[list.length];
           for (int i=0; i<list.length; i++)
           {
                IMANComponentProfile rsc = (IMANComponentProfile)list[i];
                returnValue[i] = rsc;
           }
           
            if(Journal.assertActive())
            {
               Journal.returnValueArray("IMANComponentProfile",returnValue);
               Journal.endMethod();
            }        

            return returnValue;
        }
        else
            throw new IMANException(INVALID_PROPERTY_FOR_TASK_TYPE);
    }        
                    
    /**
     * Copies valid_signoffs into a typed array. It returns null only when the relation gives null;
     * every element must be an IMANComponentSignoff.
     */
    public IMANComponentSignoff[] getValidSignoffs()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getValidSignoffs");
           Journal.endParameter();
        }

        IMANComponentSignoff[] returnValue = null ;

        IMANComponent list[] =  getRelatedComponents(PROP_VALID_SIGNOFFS);
        
        if ( list != null )
        { 
            returnValue = new IMANComponentSignoff[list.length];
            for (int i=0; i<list.length; i++)
            {
                IMANComponentSignoff rsc = (IMANComponentSignoff)list[i];
                returnValue[i] = rsc;
            }
           
           if(Journal.assertActive())
           {
              Journal.returnValueArray("Signoff",returnValue);
              Journal.endMethod();
           }
        }         
        
        return returnValue;
    }        
                    
    /**
     * Returns the integer value of signoff_quorum. It throws INVALID_PROPERTY_FOR_TASK_TYPE when
     * the property object is missing, which dump reports for perform-signoff tasks.
     */
    public int getQuorum()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getQuorum");
           Journal.endParameter();
        }

        IMANProperty taskTemplate =  getIMANProperty(PROP_REVIEW_TASK_QUORUM);
        
        if ( taskTemplate != null )
        { 
            int returnValue = taskTemplate.getIntValue();
           
           if(Journal.assertActive())
           {
              Journal.returnValue("quorum", returnValue);
              Journal.endMethod();
           }        

            return returnValue;
        }
        else
            throw new IMANException(INVALID_PROPERTY_FOR_TASK_TYPE);
    }        

    /**
     * Returns the logical value of secure_task. It throws INVALID_PROPERTY_FOR_TASK_TYPE when the
     * property object is missing.
     */
    public boolean isSecureTask()
        throws IMANException
    {
        if(Journal.assertActive())
        {
          Journal.startMethod("IMANComponentTask.isSecureTask");
          Journal.endParameter();
        }

        IMANProperty taskTemplate =  getIMANProperty(PROP_SECURE_TASK);
        
        if ( taskTemplate != null )
        { 
            boolean returnValue = taskTemplate.getLogicalValue();
           
            if(Journal.assertActive())
            {
              Journal.returnValue("is_secure", returnValue);
              Journal.endMethod();
            }        

            return returnValue;
        }
        else
            throw new IMANException(INVALID_PROPERTY_FOR_TASK_TYPE);
    }        
                    
    /**
     * Decides whether the current user has viewed the task. When both localized true and false
     * labels can be read, the shown text of viewed_by_me is compared with the true label.
     * Otherwise the property's logical value is read, and a missing property throws
     * INVALID_PROPERTY_FOR_TASK. For example, if the true label reads "Yes", only the text "Yes"
     * gives true.
     */
    public boolean isViewedByMe()
        throws IMANException
    {
        boolean returnVal = false;
        String yesValue = null;
        String noValue = null;

        if(Journal.assertActive())
        {
          Journal.startMethod("IMANComponentTask.isViewedByMe");
          Journal.endParameter();
        }


        // Any exception from the text service is swallowed, and both labels are cleared. This way
        // a single failed lookup always forces the logical-value path rather than a half-filled
        // comparison.
        try {
            IMANTextService text = session.getTextService();
            noValue = text.getTextValue("gk_logical_false_label");
            yesValue = text.getTextValue("gk_logical_true_label");
        }
        catch (Exception e1)
        {
            noValue = null;
            yesValue = null;
        }
        
        if ( noValue != null && yesValue != null )
        { 

            String booleanValue = "";

            booleanValue = this.getProperty(PROP_VIEWED_BY);

            // Only an exact match with the true label gives true. The false label and any other
            // text both give false.
            if (booleanValue.equals(yesValue))
               returnVal = true;            
        }
        else
        {
            IMANProperty viewedByMe =  getIMANProperty(PROP_VIEWED_BY);

            if ( viewedByMe != null )
               returnVal = viewedByMe.getLogicalValue();            
            else
               throw new IMANException(INVALID_PROPERTY_FOR_TASK);
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValue("is_viewed_by_me", returnVal);
           Journal.endMethod();
        }        

        return returnVal;
    }        
      
    /**
     * Writes the logical value straight to the property object. Unlike isViewedByMe, there is no
     * check for a missing property.
     */
    public void setViewedByMe(boolean viewedByMe)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setViewedByMe");
           Journal.parameterIn(viewedByMe);
           Journal.endParameter();
        }

        getIMANProperty(PROP_VIEWED_BY).setLogicalValue(viewedByMe);
        
        if(Journal.assertActive())
        {
           Journal.endMethod();
        }        
    }        
    
    /**
     * Asks the task definition for its process definition, so it needs a task with a definition.
     */
    public IMANComponentTaskTemplate getProcessDefinition()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getProcessDefinition");
           Journal.endParameter();
        }

        IMANComponentTaskTemplate processDefinition = getTaskDefinition().getProcessDefinition();
        
        if(Journal.assertActive())
        {
           Journal.returnValue("processDefinition", processDefinition);
           Journal.endMethod();
        }        
        
        return processDefinition;
    }
    
    /**
     * Reads the action handlers of the given type from the task definition, not from this task.
     */
    public IMANComponentActionHandler[] getActionHandlers (int handlerType)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getActionHandlers");
           Journal.parameterIn(handlerType);
           Journal.endParameter();
        }


        IMANComponentActionHandler[] handlers = getTaskDefinition().getActionHandlers(handlerType);

        if(Journal.assertActive())
        {
           Journal.returnValueArray("handler",handlers);
           Journal.endMethod();
        }        
        
        return handlers;
    }


    /**
     * Reads the rules of the given type from the task definition, not from this task.
     */
    public IMANComponentRule[] getRules (int ruleType)
    throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getRules");
           Journal.parameterIn(ruleType);
           Journal.endParameter();
        }


        IMANComponentRule[] rules = getTaskDefinition().getRules(ruleType);
        
        if(Journal.assertActive())
        {
           Journal.returnValueArray("rule",rules);
           Journal.endMethod();
        }        
        
        return rules;
    }
    
    /**
     * Returns the template's handler that matches type, indicator and label. getFormTypeRequired
     * performs the same lookup with PERFORM_ACTION and "EPM-display-form".
     */
    public IMANComponent getHandler(IMANHandlerType type, int indicator, String label)
        throws IMANException
    {    
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getHandler");
           Journal.parameterIn(type);
           Journal.parameterIn(indicator);
           Journal.parameterIn(label);
           Journal.endParameter();
        }

        IMANComponent handlerComponent = getTaskDefinition().getHandler(type, indicator, label);
        
        if(Journal.assertActive())
        {
           Journal.returnValue("handlerComponent",handlerComponent);
           Journal.endMethod();        
        }
        
        return handlerComponent;
    }

    /**
     * Reads iconKey from this task's own properties.
     */
    public String getIconKey()
      throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.getIconKey");
          Journal.endParameter();
       }

       String iconKey = null;
       iconKey = getProperty(PROP_ICON_KEY);       
       
       if(Journal.assertActive())
       {
          Journal.returnValue("iconKey",iconKey);
          Journal.endMethod();
       }
       
       return iconKey;
    }

    /**
     * Writes the key to the task definition, not to this task, and then fires this task's change
     * event so views of the task pick up the template change.
     */
    public void setIconKey(String key)
      throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.setIconKey");
          Journal.parameterIn(key);
          Journal.endParameter();
       }

       IMANComponentTaskTemplate template = this.getTaskDefinition();

       template.setIconKey(key);
       
       fireComponentChangeEvent();
       
       if(Journal.assertActive())
       {
          Journal.endMethod();
       }
       
    }

    /**
     * Returns task_type as text. dump compares this text with "EPMSelectSignoffTask" and
     * "EPMPerformSignoffTask" to choose which signoff details to print.
     */
    public String getTaskType()
      throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.getTaskType");
          Journal.endParameter();
       }


       String taskType = getProperty(PROP_TASK_TYPE);
 
       if(Journal.assertActive())
       {
          Journal.returnValue("taskType",taskType);
          Journal.endMethod();
       }
 
       return taskType;
    }

     /**
      * Returns the first component of next_task, or null when the relation is null or empty. Both
      * return paths write the same journal entries.
      */
     public IMANComponentTask getNext()
        throws IMANException
     {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getNext");
           Journal.endParameter();
        }

        IMANComponentTask task = null;
        
        IMANComponent list[] = getRelatedComponents(PROP_NEXT_TASK);
        if (list != null && list.length > 0) 
        {
           task = (IMANComponentTask) list[0];
          
           if(Journal.assertActive())
           {
              Journal.returnValue("task", task);
              Journal.endMethod();
           }        
            
           return task;
        }
        
         if(Journal.assertActive())
         {
           Journal.returnValue("task", task);
           Journal.endMethod();
         }        
          
        return task;

     }
     
     /**
      * Returns the first component of previous_task, or null when the relation is null or empty.
      */
     public IMANComponentTask getPrevious()
        throws IMANException
     {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getPrevious");
           Journal.endParameter();
        }

        IMANComponentTask previousTask = null;

        IMANComponent list[] = getRelatedComponents(PROP_PREVIOUS_TASK);
        
        if (list != null && list.length > 0) 
        {
           previousTask = (IMANComponentTask) list[0];
           
           if(Journal.assertActive())
           {
              Journal.returnValue("previousTask", previousTask);
              Journal.endMethod();
           }        
            
           return previousTask;
        }

        if(Journal.assertActive())
        {
           Journal.returnValue("previousTask", previousTask);
           Journal.endMethod();
        }        
      
        return previousTask;
     }
   
     /**
      * Copies predecessors into a typed array. There is no null check here, so the relation must
      * give an array; an empty one gives an empty result.
      */
     public IMANComponentTask[] getPredecessors()
        throws IMANException
     {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getPredecessors");
           Journal.endParameter();
        }

        IMANComponent list[] = getRelatedComponents(PROP_PREDECESSORS);
        IMANComponentTask ictds[] = null;
        ictds = new IMANComponentTask[list.length];
        for (int i = 0; i < ictds.length; i++) 
        {
            IMANComponentTask p = (IMANComponentTask) list[i];
            ictds[i] = p;
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValueArray("ictds", ictds);
           Journal.endMethod();
        }
        
        return ictds;
     }

    /**
     * The privilege decision is made entirely by the type object for this task and user.
     */
    public boolean isPrivilegedUser(IMANComponentUser user)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.isPrivilegedUser");
           Journal.parameterIn(user);
           Journal.endParameter();
        }

        boolean isPrivilegedUser = ((IMANComponentTaskType) componentType).isPrivilegedUser(this, user);

        if(Journal.assertActive())
        {
           Journal.returnValue("isPrivilegedUser", isPrivilegedUser);
           Journal.endMethod();
        }        
   
        return isPrivilegedUser;
    }
	
    /**
     * Splits the text at the first ", " and parses both sides as decimal integers. For example,
     * "120, 45" has the comma at index 3, so x is "120" and y is the text from index 5, "45". Text
     * without ", " makes substring throw on index -1. Extra spaces or non-digits make the Integer
     * constructor throw NumberFormatException.
     */
    private static Point stringToPoint(String pointStr)
    {
        int len = pointStr.length();
        int commaIndex;
        commaIndex = pointStr.indexOf(", ");
        Integer x = new Integer(pointStr.substring(0,commaIndex));
        Integer y = new Integer(pointStr.substring(commaIndex+2 ,len));
        return new Point(x.intValue(), y.intValue());
    }

      /**
       * Writes the date through the property object. getDueDate later caches the shown text or "0"
       * for this same property.
       */
      public void setDueDate(Date dueDate)
          throws IMANException
     {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setDueDate");
           Journal.parameterIn(dueDate);
           Journal.endParameter();
        }

        getIMANProperty(PROP_OBJECT_DUEDATE).setDateValue(dueDate);

        if(Journal.assertActive())
        {
           Journal.endMethod();        
        }
      }      
   
     /**
      * Returns null when the task has no due date. The answer is cached with updateProperty as "0"
      * or as the date's shown text, so a later call that finds "0" returns null without reading the date
      * property.
      */
     public Date getDueDate()
         throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getDueDate");
           Journal.endParameter();
        }


        Date dueDate = null;
        dueDate = new Date();
        String propvalue = "";
        // The cached text is consulted only when the property is already cached. Otherwise
        // propvalue stays "" and the date property is read below.
        if ( hasPropertyCached(PROP_OBJECT_DUEDATE) ) 
        {
            propvalue=getProperty(PROP_OBJECT_DUEDATE);
        }
        // "0" is cached when the task has no due date
        if ( propvalue.equals("0") ) 
        {
            dueDate = null;
        }
        else 
        {
            IMANProperty due = getIMANProperty(PROP_OBJECT_DUEDATE);
            dueDate = due.getDateValue();
            // Caches the result so the next call can skip the date read when there is no due date;
            // a date keeps the text it is shown by, which the date renderers read back.
            updateProperty(PROP_OBJECT_DUEDATE, (dueDate == null)? "0" : due.getUIFValue() );
        }
        
        if(Journal.assertActive())
        {
           Journal.returnValue("dueDate", dueDate);
           Journal.endMethod();
        }
        
        return dueDate;
    }   
    
      /**
       * Stores the whole string array in the_task_duration; getDuration returns it in the same
       * array form.
       */
      public void setDuration(String durationStr[])
          throws IMANException
     {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setDuration");
           Journal.parameterArrayIn(durationStr);
           Journal.endParameter();
        }

        getIMANProperty(PROP_OBJECT_DURATION).setStringValueArray(durationStr);
           
        if(Journal.assertActive())
        {
           Journal.endMethod();        
        }
      }      
   
     /**
      * Returns the string array of the_task_duration as the property object gives it.
      */
     public String[] getDuration()
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getDuration");
           Journal.endParameter();
        }

        String durationStr [] = null;
        durationStr = getIMANProperty(PROP_OBJECT_DURATION).getStringValueArray();

        if(Journal.assertActive())
        {
           Journal.returnValueArray("durationStr", durationStr);
           Journal.endMethod();
        }        
        
        return  durationStr;
    }                

     /**
      * Follows the same label comparison as isViewedByMe. When the labels are unavailable, it
      * instead reads the logical value and caches it with updateProperty. Unlike isViewedByMe,
      * this method has no explicit check for a missing property.
      */
     public boolean getLateFlag()
      throws IMANException
     {
         if(Journal.assertActive())
         {
            Journal.startMethod("IMANComponentTask.getLateFlag");
            Journal.endParameter();
         }
         

	    String noValue = null;
	    String yesValue = null;
	    boolean returnVal = false;

	    try {
	        IMANTextService text = session.getTextService();
	        noValue = text.getTextValue("gk_logical_false_label");
	        yesValue = text.getTextValue("gk_logical_true_label");
	    }
	    catch (Exception e1)
	    {
	        noValue = null;
	        yesValue = null;
	    }
	
	    if ( noValue != null && yesValue != null )
	    { 
	        String booleanValue = "";
	        booleanValue = this.getProperty(PROP_OBJECT_LATEFLAG);
	
	        if (booleanValue.equals(yesValue))
	           returnVal = true;		    
	        else
	           returnVal = false;		    
	    }
	    else
	    {
		       // The fallback caches the text "true" or "false" from Boolean.toString. Later reads
		       // compare the shown text with the localized true label.
		       returnVal = getIMANProperty(PROP_OBJECT_LATEFLAG).getLogicalValue();
		       updateProperty(PROP_OBJECT_LATEFLAG, (Boolean.valueOf(returnVal)).toString());
	    }

       
        if(Journal.assertActive())
        {
           Journal.returnValue("late", returnVal);
           Journal.endMethod();
        }        
        
        return  returnVal;
     }

    /**
     * A null array is replaced by an empty one, so setRelated always receives an array. On
     * failure, debug output is printed under the epm key and the exception is rethrown.
     */
    public void setRecipients(IMANComponent[] components)
        throws IMANException
    {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.setRecipients");
           Journal.parameterArrayIn(components);
           Journal.endParameter();
        }
 
          try
          {
            if(components == null)
                components = new IMANComponent[0];
            
            setRelated(PROP_OBJECT_RECIPIENTS, components);
          }
          catch(IMANException ex)
          {
            if(Debug.isOn("epm"))
            {
                Debug.printStackTrace(ex);
                Debug.println("IMANComponent.setRecipients() failed");
            }
            
            throw ex;
          }
       
        if(Journal.assertActive())
        {
           Journal.endMethod();
        }        
   }
  
     /**
      * Returns the recipients relation exactly as getRelatedComponents gives it.
      */
     public IMANComponent[] getRecipients()
     throws IMANException
     {
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.getRecipients");
           Journal.endParameter();
        }


        IMANComponent cps[] = getRelatedComponents(PROP_OBJECT_RECIPIENTS);
        
        if(Journal.assertActive())
        {
           Journal.returnValueArray("receivers", cps);
           Journal.endMethod();
        }        
        
         return cps;
     }   
     
    /**
     * Prints the task's details only when the EPMDUMP debug key is on. It covers name, type,
     * duration, states, children, node locations, signoff data, global and local attachments, the
     * responsible party, and target and reference counts. Any exception is printed and does not
     * stop the method. Afterwards each subtask is dumped recursively, so the output walks the
     * whole task tree.
     */
    public void dump()
        throws IMANException
    {
		if (  Debug.isOn("EPMDUMP")  ) 
		{
		    int nChildren = 0;
		    IMANComponentTask[] children = null;

		    try
		    {
		       Debug.println("------------------------------------------------");
		       Debug.println("====> Info. on Task ["+this.toString()+"], uid "+this.getUid());
		       Debug.println("    Task name -> ["+this.getName()+"]");
		       Debug.println("    toString(): ["+this.toString()+"]");
		       
		       Debug.println("    getType():  ["+this.getType()+"]");
		          String durationStr[] = this.getDuration();
		          if (durationStr!=null)
		          {
		              Debug.println("    getDuration():");
		              for ( int i=0; i<durationStr.length; i++ )
		                  Debug.print(" "+durationStr[i]+",");
		              Debug.println("");
		          }
                  // State errors are swallowed so that an invalid state does not end the dump
                  // early.
                  try {
                      Debug.println("    getState():  ["+this.getState()+"]");
                  }catch ( IMANException e_1 ) { }

		          try {
		              Debug.println("    getTaskState():  ["+this.getTaskState()+"]");
                  }catch ( IMANException e_1 ) { }
		       Debug.println("    getIconKey():  ["+this.getIconKey()+"]");
		       
		       AIFComponentContext[] contexts = this.getChildren();
		       IMANComponent cycling = null;
		       String relation = null;
		       Debug.println("    getChildren():  "+contexts.length+" children");
		       for ( int i=0; i<contexts.length; i++ ){
		           relation = (String)contexts[i].getContext();
		           cycling = (IMANComponent)contexts[i].getComponent();
		           Debug.println("          Child uid "+cycling.getUid()+
		           	", ["+cycling.toString()+"], IMAN type ["+cycling.getType()+"] for context ["+relation+"]");
		       }
		       // All three locations are parsed here, so a missing or badly formed location text
		       // ends the dump in the catch below.
		       Point location = this.getLocation();
		       Debug.println("    getLocation(): ");
		       Debug.print("        (x, Y) = ("+location.x+", "+location.y+")");
		       location = this.getStartNodeLocation();
		       Debug.print("  (xs, ys) = ("+location.x+", "+location.y+")");
		       location = this.getCompleteNodeLocation();
		       Debug.println("  (xc, yc) = ("+location.x+", "+location.y+")");
		
		       String taskType = this.getTaskType();
		       Debug.println("    getTaskType():  ["+taskType+"]");
		       if ( taskType.equals("EPMSelectSignoffTask") )
		       {
		       	    try
		       	    {
		            	IMANComponentProfile profiles[] = this.getSignoffProfiles();
		            	Debug.println("    getSignoffProfiles():  ["+profiles.length+"] profiles");
		            	for ( int i=0; i<profiles.length; i++ ) {
		                	Debug.println("        ["+profiles[i].toString()+"]");
		            	}
		            	for ( int i=0; i<profiles.length; i++ ) {
		                	profiles[i].dump();
		            	}
		
		            	IMANComponentSignoff types[] = this.getValidSignoffs();
		        		Debug.println("    getValidSignoffs(): "+types.length+" valid signoffs");
		        		for ( int i=0; i<types.length; i++ ) {
		           		    Debug.println("        ["+types[i].toString()+"], uid "+types[i].getUid());
		        		}

		            	IMANComponent components[] = this.getRelatedComponents(PROP_VALID_SIGNOFFS);
		        		if ( components != null ) {
		        		    Debug.println("    getRelatedComponents(\""+PROP_VALID_SIGNOFFS+"\"): "+components.length+" valid signoffs");
		        		    for ( int i=0; i<components.length; i++ ) {
		                        Debug.print("        "+components[i].getUid()+",  ");
                            }
                            Debug.println("");
		        		    for ( int i=0; i<components.length; i++ ) {
		                        ((IMANComponentSignoff)components[i]).dump();
                            }
		        		}
		        		else
		        		    Debug.println("    getRelatedComponents(\""+PROP_VALID_SIGNOFFS+"\"): 0 valid signoffs");
		        	}
		       	    catch ( IMANException e ) {
		       	        // Text equal to the getSignoffProfiles message is reported as a non-review
		       	        // task; any other exception prints its stack trace.
		       	        if ( e.toString().equals(INVALID_PROPERTY_FOR_TASK_TYPE) )
		       	            Debug.println("Task ["+this.toString()+"] is NOT a Review Task");
		       	        else
		       	            Debug.printStackTrace(e);
		       	    }
                }
			    else if ( taskType.equals("EPMPerformSignoffTask") )
			    {
		        	try {
		        		Debug.println("    getQuorum(): "+this.getQuorum());
		        	}
		        	catch ( IMANException e ) {
			            Debug.printStackTrace(e);
		        	}
                }
		       // The vector holds component / attachment type pairs
		       Vector attach = this.getAllAttachments(IMANAttachmentScope.GLOBAL);
		       // The length is halved when printed. For example, 6 entries are 3 attachments:
		       // components at indices 0, 2 and 4, and Integer codes at 1, 3 and 5.
		       int len = attach == null ? 0 : attach.size();
               Debug.println("    getAllAttachments(): "+len/2+" GLOBAL attachments");
		       IMANComponent object = null;
		       int attType = 0;
		       for ( int i=0; i<len; i+=2 ) 
		       {
	               object = (IMANComponent)attach.elementAt(i);
	               attType = ((Integer)attach.elementAt(i+1)).intValue();
		           Debug.println("           -> attachment["+(i/2)+"] == ["+object.toString()+"], uid "+object.getUid()+
		                           ", attachment type "+attType+", IMANType ["+object.getType()+"]");
	           }
		
		       attach = this.getAllAttachments(IMANAttachmentScope.LOCAL);
		       len = attach == null ? 0 : attach.size();
               Debug.println("    getAllAttachments(): "+len/2+" LOCAL attachments");
		       for ( int i=0; i<len; i+=2 ) 
		       {
	               object = (IMANComponent)attach.elementAt(i);
	               attType = ((Integer)attach.elementAt(i+1)).intValue();
		           Debug.println("           -> attachment["+(i/2)+"] == ["+object.toString()+"], uid "+object.getUid()+
		                           ", attachment type "+attType+", IMANType ["+object.getType()+"]");
	           }

	           IMANComponent responsible = null; 
	           responsible = this.getResponsibleParty();
	           if ( responsible != null )
	               Debug.println("    getResponsibleParty(): ["+responsible.toString()+"], uid "+responsible.getUid()+", IMANType ["+responsible.getType()+"]");
	           else
	               Debug.println("    getResponsibleParty(): no responsible party assigned");           
           
		       Debug.println("End-- TASK ["+this.toString()+"] uid "+getUid()+"  -----------------\n");
		
		    	// nChildren stays 0 if an exception is thrown before this line, so the recursive
		    	// loop below then dumps no subtasks.
		    	children = this.getSubtasks();
		    	nChildren = children == null ? 0 : children.length;
		
		       	IMANComponent[] target = this.getRelatedComponents(PROP_TARGET_ATTACHMENTS);
		    	Debug.println("    getRelatedComponents(\""+PROP_TARGET_ATTACHMENTS+"\"): "+target.length+" target attachments");                    
		    	IMANComponent[] reference = this.getRelatedComponents(PROP_REFERENCE_ATTACHMENTS);
		    	Debug.println("    getRelatedComponents(\""+PROP_REFERENCE_ATTACHMENTS+"\"): "+reference.length+" reference attachments");                    
		
		       Debug.println("End-- Task ["+this.toString()+"], uid "+getUid()+"  -----------------\n");

		    }
		    catch ( IMANException e )
		    {
		        Debug.println(" *** Caught exception ["+e.toString()+"] in task dump()");
                Debug.printStackTrace(e);
		    }
		    catch ( Exception e )
		    {
                Debug.printStackTrace(e);
		    }
		    // Recursion happens after the try block, so each child's dump has its own error
		    // handling.
		    for ( int i=0; i<nChildren; i++ )
		        children[i].dump();
        }    
    }
    

    /**
     * Returns true for tasks and inbox tasks, including subclasses through instanceof; every other
     * component, and null, gives false.
     */
    public static boolean isTaskComponent(InterfaceAIFComponent component) 
    {
       if ( (component instanceof IMANComponentTask)      ||
            (component instanceof IMANComponentTaskInBox)    )
         return true;
       else
         return false;
          
    }
    
    /**
     * Returns true for the seven related workflow classes listed, including their subclasses; a
     * task itself is not in the list.
     */
    public static boolean isTaskComponentExt(InterfaceAIFComponent component) 
    {
       if ( (component instanceof IMANComponentSignoff)             || 
            (component instanceof IMANComponentProfile)             || 
            (component instanceof IMANComponentProcess)             || 
            (component instanceof IMANComponentSelectSignoffTaskTemplate)      ||    
            (component instanceof IMANComponentPerformSignoffTaskTemplate)     ||   
            (component instanceof IMANComponentActionHandler)       ||   
            (component instanceof IMANComponentRuleHandler)            )
         return true;
       else
         return false;              
    }

    
       /**
        * Reads the single active_surrogate component, or null when none is set.
        */
       public IMANComponent getActiveSurrogate()
       throws IMANException
       {
           if(Journal.assertActive())
           {
              Journal.startMethod("IMANComponentTask.getActiveSurrogate");
              Journal.endParameter();
           }

           IMANComponent component = getRelatedComponent(PROP_ACTIVE_SURROGATE);
           
          if(Journal.assertActive())
          {
             Journal.returnValue("component", component);
             Journal.endMethod();
          }
           
           return component;
       }
        
    
    /**
     * Decides whether the session user may act on this task. For a user responsible party, the
     * session user must be that same object or the active surrogate, compared by reference with
     * ==. For a resource pool, the session group and role are matched against the pool's. Any
     * other responsible party, including null, gives false.
     */
    public boolean isValidPerformer()
    throws IMANException
    {
        
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.isValidPerformer");
           Journal.endParameter();
        }

    	boolean isPerformer = false;
    	IMANComponent responsibleParty = getResponsibleParty();
    	IMANComponent surrogate = getActiveSurrogate();
    	IMANComponentUser user = session.getUser();
   	if (responsibleParty instanceof IMANComponentUser)
    	{
    		if ( ( user == responsibleParty ) || ( user == surrogate ))
	  	{
		    isPerformer = true;  	
   	    	}
        }
        else if ( responsibleParty instanceof IMANComponentResourcePool )
        {
		IMANComponentGroup group = session.getGroup();
		IMANComponentRole role = session.getRole();
		// For example, a pool with group G and a null role accepts a session in group G with any
		// role. A session in another group gives false.
		IMANComponentGroup rpGroup = ((IMANComponentResourcePool)responsibleParty).getGroup();
		IMANComponentRole   rpRole = ((IMANComponentResourcePool)responsibleParty).getRole();

            // A pool without group or role matches any group or role
            if ((group == rpGroup || rpGroup == null)  && (role == rpRole || rpRole == null))
            {
                isPerformer = true;
            }
        }

        if(Journal.assertActive())
        {
           Journal.endMethod();
        }
        
        return isPerformer;            
        
    }
   
    /**
     * A null user is ignored; otherwise the user is added to active_surrogate.
     */
    public void setActiveSurrogate(IMANComponent user)
    throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.setActiveSurrogate");
          Journal.parameterIn(user);
          Journal.endParameter();
       }

      if(user != null)
         add(PROP_ACTIVE_SURROGATE, user);

      if(Journal.assertActive())
      {
          Journal.endMethod();
      }
      
    }

    /**
     * Reads the current surrogate first because remove needs the component to drop. With no
     * surrogate set, this does nothing.
     */
    public void removeActiveSurrogate()
    throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.removeActiveSurrogate");
          Journal.endParameter();
       }

       IMANComponent activeSurrogate = getActiveSurrogate();
       if(activeSurrogate != null)
            remove(PROP_ACTIVE_SURROGATE, activeSurrogate);
       
       if(Journal.assertActive())
       {
          Journal.endMethod();
       }
    }

    
    /**
     * Delegates the transfer from fromUser to toUser on this task's targets to the type object and
     * returns its component array unchanged.
     */
    public IMANComponent[] transferCheckoutsOnTargets( IMANComponentUser fromUser, IMANComponentUser toUser )
    throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentTask.transferCheckoutsOnTargets");
          Journal.endParameter();
       }
       IMANComponent returnValue[] = null;
       returnValue = ((IMANComponentTaskType)this.componentType).transferCheckouts(this, fromUser, toUser);

       if(Journal.assertActive())
       {
           Journal.endMethod();
       }
       
       return returnValue;
    }

    /**
     * Returns true exactly when getActiveSurrogate gives a non-null component. Exceptions from
     * that call are rethrown unchanged.
     */
    public boolean hasSurrogate()
    throws IMANException
    {
        
        
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.transferCheckoutsOnTargets");
           Journal.endParameter();
        }

        boolean isSurrogateDefined = false;
        try{
            IMANComponent surrogate = getActiveSurrogate();
            if(surrogate != null)
                isSurrogateDefined = true;
        }catch(IMANException e){
            throw e;
        }
        
        if(Journal.assertActive())
        {
           Journal.endMethod();
        }
        
        return isSurrogateDefined;
    }


    
    /**
     * Delegates to the type object with the user and the onTasks flag, and returns the type
     * object's component array unchanged.
     */
    public IMANComponent[] setStandIn(IMANComponent user, boolean onTasks )
    throws IMANException
    {
       if(Journal.assertActive())
       {
          Journal.startMethod("IMANComponentSignoff.setStandIn");
          Journal.parameterIn(user);
          Journal.parameterIn(onTasks);
          Journal.endParameter();
       }

       IMANComponent returnValue[] = null;
       
       try
       {
            returnValue = ((IMANComponentTaskType)componentType).setStandIn(this, user, onTasks );
       }
       catch(IMANException e)
       {
           throw e;
       }
       
       if(Journal.assertActive())
       {
          Journal.endMethod(); 
       }

	      return returnValue;
    }
    
    
    /**
     * Delegates the release to the type object with the onTasks flag and returns its component
     * array unchanged.
     */
    public IMANComponent[] releaseStandIn(boolean onTasks )
    throws IMANException
    {
       
        if(Journal.assertActive())
        {
           Journal.startMethod("IMANComponentTask.releaseStandIn");
           Journal.parameterIn(onTasks);
           Journal.endParameter();
        }

        IMANComponent returnValue[] = null;
        
        try{
            returnValue = ((IMANComponentTaskType)componentType).releaseStandIn(this, onTasks);
        }catch(IMANException e){
            throw e;
        }

       if(Journal.assertActive())
       {
          Journal.endMethod();
       }

	      return returnValue;
    }


}
