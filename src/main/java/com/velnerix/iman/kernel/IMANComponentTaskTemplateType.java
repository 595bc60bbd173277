/*
 * Client-side type object for workflow task templates: it forwards creation, copying,
 * modification, handler and rule editing, and lookup queries to an ICCTTaskTemplate server stub,
 * then turns the returned uid and class-name byte sequences into components through the component
 * manager. Root templates that this session creates, modifies or reloads with load mode 1 go into
 * a static table keyed by uid. While that table is filled, a single statefulness registration in
 * "Edit" mode is held. unlockAllTemplates sends every uid in the table to the server for
 * unlocking, clears the table and drops the registration. Creating a root template or modifying
 * one also notifies a static list of ProcessTemplateCreatedListeners, and stub failures are
 * rethrown as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplate;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.iman.workflow.common.ProcessTemplateCreatedEvent;
import com.velnerix.iman.workflow.common.ProcessTemplateCreatedListener;
import com.velnerix.util.log.Debug;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the java/c++ interface for the class Taskdefinition.
 */
public class IMANComponentTaskTemplateType extends IMANComponentType 
{
    /**
     * Strings used to represent the task template types.
     */
    public final static String EPM_TASKTEMPLATE_TYPE   = "EPMTaskTemplate";
    public final static String EPM_REVIEW_TASKTEMPLATE_TYPE   = "EPMReviewTaskTemplate";
    public final static String EPM_SELECT_SIGNOFF_TASKTEMPLATE_TYPE   = "EPMSelectSignoffTaskTemplate";
    public final static String EPM_PERFORM_SIGNOFF_TASKTEMPLATE_TYPE   = "EPMPerformSignoffTaskTemplate";
    public final static String EPM_DO_TASKTEMPLATE_TYPE   = "EPMDoTaskTemplate";
    public final static String EPM_ACKNOWLEDGE_TASKTEMPLATE_TYPE   = "EPMAcknowledgeTaskTemplate";
    public final static String EPM_CONDITION_TASKTEMPLATE_TYPE   = "EPMConditionTaskTemplate";
    public final static String EPM_NOTIFY_TASKTEMPLATE_TYPE   = "EPMNotifyTaskTemplate";
    public final static String EPM_ROUTE_TASKTEMPLATE_TYPE   = "EPMRouteTaskTemplate";
    public final static String EPM_SYNC_TASKTEMPLATE_TYPE   = "EPMSyncTaskTemplate";
    public final static String EPM_ADDSTATUS_TASKTEMPLATE_TYPE   = "EPMAddStatusTaskTemplate";
    public final static String ECM_IMPACTANALYSIS_TASKTEMPLATE_TYPE = "ECMImpactAnalysisTaskTemplate";
    public final static String ECM_PREPAREECO_TASKTEMPLATE_TYPE = "ECMPrepareECOTaskTemplate";
    public final static String ECM_CHECKLIST_TASKTEMPLATE_TYPE = "ECMChecklistTaskTemplate";
    /**
     * Shared by all instances and created by the first constructor call, so the static add, remove
     * and fire methods below expect at least one instance to have been built.
     */
    private static Vector templateCreatedListeners;
    /**
     * Maps a template uid string to its IMANComponentTaskTemplate; it holds the root templates
     * this session created, modified or reloaded as root, and it is the set that
     * unlockAllTemplates sends to the server.
     */
    private static Hashtable lockedRootTemplates = new Hashtable();   

    /**
     * This string constant is the monitor for every read and write of statefulnessReg, so
     * registration and unregistration cannot interleave across threads.
     */
    private static final String SYNC_POINT = "Sync_point";
    /**
     * Holds the value returned by TcStatefulnessUtil.registerState; 0 means no registration is
     * held, and every path that unregisters resets it to 0.
     */
    private static int statefulnessReg = 0;
          
    /**
     * Public constructor.
     */
    public IMANComponentTaskTemplateType() 
    {
        // Only the first instance creates the list, so later instances reuse the listeners already
        // registered.
        if (templateCreatedListeners==null) {
            templateCreatedListeners = new Vector();
        }

    }

    /**
     * Synchronized on the class, so concurrent adds and removes are serialized; a listener equal
     * to one already in the list is not added twice.
     */
    public static synchronized void addProcessTemplateCreatedListener(
        ProcessTemplateCreatedListener listener)
    {
        if ( !templateCreatedListeners.contains(listener) )
            templateCreatedListeners.addElement(listener);
    }

    /**
     * A listener that is not in the list is ignored rather than treated as an error.
     */
    public static synchronized void removeProcessTemplateCreatedListener(
        ProcessTemplateCreatedListener listener)
    {
        if ( !templateCreatedListeners.contains(listener) )
            return;

        templateCreatedListeners.removeElement(listener);
    }

    /**
     * The listeners run on the caller's thread in registration order, and an exception from one
     * listener stops delivery to the listeners after it.
     */
    public static void fireProcessTemplateCreated(ProcessTemplateCreatedEvent e)
    {
        ProcessTemplateCreatedListener listener = null;
        // Iterating over a clone lets a listener add or remove listeners inside its callback
        // without changing the list being walked.
        Vector localListeners = (Vector)templateCreatedListeners.clone();
        for( int i = 0; i < localListeners.size(); i++ ) {
            listener = (ProcessTemplateCreatedListener)localListeners.elementAt(i);
            listener.processTemplateCreated(e);
        }
    }

     /**
     * Deletes a task definition.
     *
     * @param parent IMANComponent
     * @param relation String
     * @param target IMANComponent
     * @throws IMANException
     */
    public void removeAndDestroy (IMANComponent parent, String relation, IMANComponent target) throws IMANException
    {
        // The server-side delete runs first, so if it throws, the target stays in the locked root
        // table unchanged.
        super.removeAndDestroy(parent, relation, target);

        // Only uids already in the locked root table are looked at, and the instanceof check
        // guards the cast for targets of other types.
        if ( lockedRootTemplates.containsKey(target.getUid()) ) {
            if ( target instanceof IMANComponentTaskTemplate )
                removeFromLockedRootTemplates((IMANComponentTaskTemplate)target);
        }
    }

    /**
     * Creates a task template of the default task type "EPMTask" by delegating to the
     * four-argument create; a null parent makes it a root template.
     */
    public IMANComponent create(IMANComponentTaskTemplate parent,
                                String name,
                                String description)
        throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.create");
            Journal.parameterIn(parent);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.endParameter();
        }   
        // the (standard) default task type
        IMANComponent component = create(parent,name,description,"EPMTask");
        if ( Journal.assertActive() ) {
            Journal.returnValue("IMANComponent", component);
            Journal.endMethod();
        }
        return component;
    }

    /**
     * Creates a task template of the given task type under parent, or a root template when parent
     * is null; name, description and tasktype must be non-null because each is encoded with
     * getBytes.
     */
    public IMANComponent create(IMANComponentTaskTemplate parent,
                                String name,
                                String description,
                                String tasktype)
        throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.create");
            Journal.parameterIn(parent);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(tasktype);
            Journal.endParameter();
        }

        if (Debug.isOn("epm")) {
            Debug.printlnUp("Creating a child task definition ["+name +  
                             "](task type: (" +tasktype+") of task definition [" +
                              (parent!=null?parent.toString():"NULL") + "]");
            if (Debug.isOn("traceback")) {
                Debug.printStackTrace("Calling IMANComponentTaskTemplateType.create()");
            }
        }
        
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder classnameHolder = new byteSeq_tHolder();
        ICCTTaskTemplate cctAbstractType = (ICCTTaskTemplate)getStub();

        try {
            uidValue_u parentUidValue = new uidValue_u();
            // When parent is null or has an empty uid, the union is left unset, so the server
            // receives no parent and creates a root template.
            if ( parent != null && parent.getUid() != IMANComponent.NULLUID && parent.getUid().length()>0)
                parentUidValue.uid_value(parent.getUid().getBytes(getServerEncodingName()));
           
            // The new template's uid and class name come back through the two byte holders, which
            // are filled by the stub call.
            cctAbstractType.create(parentUidValue,
                                   name.getBytes(getServerEncodingName()),
                                   description.getBytes(getServerEncodingName()),
                                   tasktype.getBytes(getServerEncodingName()),
                                   uidHolder,
                                   classnameHolder);
        } catch (Exception ex) {
            // Any failure, including an encoding error from getBytes, reaches the caller as an
            // IMANException after its stack trace is journaled.
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;
        }        
        IMANComponent component = null;
        // When the server returns the null byte array, the method returns null without firing a
        // change event, locking anything or notifying listeners.
        if (uidHolder.value == IMANComponent.NULLBYTEARRAY) {
            if ( Journal.assertActive() ) {
                Journal.returnValue("Component", component);
                Journal.endMethod();
            }       
            return component;
        }
        // The parent's change event fires before the new child is resolved; this call is made even
        // when parent is null.
        getIMANComponentManager().fireAIFComponentChangeEvent(parent);  
        // The component manager builds the client component from the uid and class name; the cast
        // below expects it to be a task template.
        component = getIMANComponentManager().getIMANComponent(uidHolder,classnameHolder);
        IMANComponentTaskTemplate template = (IMANComponentTaskTemplate)component;
        if ( parent==null ) { 
            // this means the parent is null, therefore this is a root template 
            // being created, and it should be locked
            addToLockedRootTemplates(template);
            // Listeners run after the template is already in the locked table, so isLockedByMe
            // returns true for it inside processTemplateCreated.
            fireProcessTemplateCreated( new ProcessTemplateCreatedEvent(component) );
        }
        
        if ( Journal.assertActive() ) {
            Journal.returnValue("Component", component);
            Journal.endMethod();
        }       
        return component;
    }

    /**
     * Creates a task template as a copy of template, under parent or as a root template when
     * parent is null; template must be non-null because its uid is encoded for the call.
     */
    public IMANComponent create(IMANComponentTaskTemplate parent,
                                String name,
                                String description,
                                IMANComponentTaskTemplate template)
        throws IMANException
    {
        // If taskdefinition creation is successful, a IMANComponentTaskTemplate will be  
        // created and uid & className of the component is returned. 
        // Create and return an IMANComponent using the className
        //
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.create");
            Journal.parameterIn(parent);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(template);
            Journal.endParameter();
        }
        if (Debug.isOn("epm")) {
            if ( parent==null ) {
                Debug.printlnUp("Creating " +
                                "a stand-alone task definition [" +
                                name + "], parent task [null], from [" + template.toString() + "]");
            }
            else {  
                Debug.printlnUp("Creating " +
                                "a task definition [" +
                                name + "], parent task " + parent.getUid() + " [" + parent.toString() + "], from " + template.getUid() + " [" + template.toString() + "]");
            }
            if (Debug.isOn("traceback")) {
                Debug.printStackTrace("Calling IMANComponentTaskTemplateType.create()");
            }
        }      
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder classnameHolder = new byteSeq_tHolder();
        ICCTTaskTemplate cctAbstractType = (ICCTTaskTemplate)getStub();
        // Null name and description are replaced with empty strings so that the getBytes calls
        // below cannot fail on them.
        if (name == null)
            name = "";
        if (description == null)
            description = "";
        try {
            // As in the task-type create, an absent or empty parent uid leaves this union unset,
            // and the server treats the result as a root template.
            uidValue_u parentUidValue = new uidValue_u();
            if ( parent != null && parent.getUid() != IMANComponent.NULLUID && parent.getUid().length()>0)
                parentUidValue.uid_value(parent.getUid().getBytes(getServerEncodingName()));

            cctAbstractType.createFromTemplate(parentUidValue,
                                               name.getBytes(getServerEncodingName()),
                                               description.getBytes(getServerEncodingName()),
                                               template.getUid().getBytes(getServerEncodingName()),
                                               uidHolder,
                                               classnameHolder);
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;
        }
        IMANComponent component = null;
        // A null byte array from the server means nothing was created; null is returned and no
        // table or listener is touched.
        if (uidHolder.value == IMANComponent.NULLBYTEARRAY) {
            if ( Journal.assertActive() ) {
                Journal.returnValue("TaskTemplate", component);
                Journal.endMethod();
            }       
            return component;
        }
        // Only a real parent gets a change event, because a root template has no parent to
        // refresh.
        if ( parent!=null )
            getIMANComponentManager().fireAIFComponentChangeEvent(parent);  
        
        IMANComponent rest = getIMANComponentManager().getIMANComponent(uidHolder,classnameHolder);
        // The cast throws ClassCastException if the manager resolves the returned class name to
        // something other than a task template.
        component = (IMANComponentTaskTemplate)rest;
        if (Debug.isOn("epm")) {
            Debug.println("Created a task def "+component.getUid()+" ["+component.toString()+"]");
        }
                
        // We  create a root template=> lock it
        if ( parent==null ) {
            // As in the other create, the template is locked before listeners hear of it, so they
            // can rely on isLockedByMe.
            addToLockedRootTemplates((IMANComponentTaskTemplate)component);
            fireProcessTemplateCreated( new ProcessTemplateCreatedEvent(component) );
        }

        if ( Journal.assertActive() ) {
            Journal.returnValue("TaskTemplate", component);
            Journal.endMethod();
        }       
        return component;
    }
   
    /**
     * Removes the given template on the server; parent here is the template being removed, not its
     * owner.
     */
    void removeTaskTemplate(IMANComponentTaskTemplate parent)
        throws IMANException 
    {
        // If successful, 
        // taskdefinition and all its children will be removed.
        //
        if (Debug.isOn("epm"))
            Debug.printlnUp("Removing task definition [" + parent.toString() + "] from its parent");
        ICCTTaskTemplate cctAbstractType = (ICCTTaskTemplate)getStub();
        try 
        {
            // The template's uid is encoded in the server encoding, and an encoding or server
            // failure is journaled and rethrown as IMANException.
            cctAbstractType.removeTaskTemplate(parent.getUid().getBytes(getServerEncodingName()));
        } catch (Exception ex) 
        {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;
        }
        // The change event is fired on the removed template itself, after the server call has
        // succeeded.
        getIMANComponentManager().fireAIFComponentChangeEvent(parent);
    }

    /**
     * Returns the action handlers attached to the template for action number actionNb, as reported
     * by the server.
     */
    IMANComponentActionHandler[] getActionHandlers(IMANComponentTaskTemplate  parent,int actionNb) throws IMANException
    {
        if (Debug.isOn("epm")) {
            Debug.printlnUp("Getting action #"+actionNb+" handlers for task definition ["+parent.toString()+"]");
        }

        uidSeq_tHolder uidHolder = new uidSeq_tHolder();
        uidSeq_tHolder nbHolder = new uidSeq_tHolder();
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            // The server fills two parallel sequences: uidHolder with handler uids and nbHolder
            // with their class names.
            cctTaskDefinition.getActionHandlers(parent.getUid().getBytes(getServerEncodingName()),actionNb,uidHolder,nbHolder);
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        // componentArray turns the two parallel sequences into components, and each one is cast to
        // IMANComponentActionHandler, so a component of another class throws ClassCastException.
        IMANComponent[] comps = componentArray(uidHolder,nbHolder);
        IMANComponentActionHandler[] rc = new IMANComponentActionHandler[comps.length];
        for (int i=0;i<comps.length;i++) rc[i]=(IMANComponentActionHandler)comps[i];
        if (Debug.isOn("epm")) {
            Debug.println("    Found "+rc.length+" action handlers");
        }
        return rc;
    }

    /**
     * Attaches an existing handler to action actionNb of the template; both parent and handler
     * must be non-null because both uids are encoded.
     */
    void addActionHandler(IMANComponentTaskTemplate  parent,int actionNb, IMANComponentActionHandler handler) throws IMANException
    {
        if (Debug.isOn("epm")) {
            Debug.println(2,"Adding an action #"+actionNb
                          +" handler [" + handler.toString() 
                          +"] to task definition ["+parent.toString()+"]");
        }
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            cctTaskDefinition.addActionHandler(parent.getUid().getBytes(getServerEncodingName()),actionNb,handler.getUid().getBytes(getServerEncodingName()));
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        // The template's change event is fired only after the server accepted the handler, so that
        // views of it can refresh.
        getIMANComponentManager().fireAIFComponentChangeEvent(parent);
    }

    /**
     * Works like getActionHandlers but asks the server for rule components for the given action
     * number and casts each result to IMANComponentRule.
     */
    IMANComponentRule[] getRules(IMANComponentTaskTemplate  parent,int actionNb) throws IMANException
    {
        if (Debug.isOn("epm")) {
            Debug.println(2,"Getting (action #"+actionNb+") rule handlers for task definition ["+parent.toString()+"]");
        }
        uidSeq_tHolder uidHolder = new uidSeq_tHolder();
        uidSeq_tHolder nbHolder = new uidSeq_tHolder();
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            cctTaskDefinition.getRules(parent.getUid().getBytes(getServerEncodingName()),actionNb,uidHolder,nbHolder);
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        IMANComponent[] comps = componentArray(uidHolder,nbHolder);
        IMANComponentRule[] rc = new IMANComponentRule[comps.length];
        for (int i=0;i<comps.length;i++) rc[i]=(IMANComponentRule)comps[i];
        if (Debug.isOn("epm")) {
            Debug.println("    Found "+rc.length+" rule handlers");
        }
        return rc;
    }

    /**
     * Attaches an existing rule to action actionNb of the template and then fires the template's
     * change event.
     */
    void addRule(IMANComponentTaskTemplate  parent,int actionNb, IMANComponentRule rule) throws IMANException
    {
        if (Debug.isOn("epm")) {
            Debug.println(2,"Adding a (action #"+actionNb+") rule [" + rule.toString() + "] to task definition ["+parent.toString()+"]");
        }
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            cctTaskDefinition.addRule(parent.getUid().getBytes(getServerEncodingName()),actionNb,rule.getUid().getBytes(getServerEncodingName()));
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        getIMANComponentManager().fireAIFComponentChangeEvent(parent);
    }

    /**
     * Removes handler from action actionNb of the template; only_one is passed to the server
     * unchanged, and the change event fires only on success.
     */
    void removeActionHandler(IMANComponentTaskTemplate  parent, int actionNb, IMANComponentActionHandler handler, boolean only_one) throws IMANException
    {
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            cctTaskDefinition.removeActionHandler(parent.getUid().getBytes(getServerEncodingName()),actionNb,handler.getUid().getBytes(getServerEncodingName()),only_one);
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        getIMANComponentManager().fireAIFComponentChangeEvent(parent);
    }

    /**
     * Removes handler from rule on the template; all three uids are encoded, so none of the
     * arguments may be null.
     */
    void removeRuleHandler(IMANComponentTaskTemplate  parent, IMANComponentRule rule, IMANComponentRuleHandler handler, boolean only_one) throws IMANException
    {
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            cctTaskDefinition.removeRuleHandler(parent.getUid().getBytes(getServerEncodingName()),rule.getUid().getBytes(getServerEncodingName()),handler.getUid().getBytes(getServerEncodingName()),only_one);
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        getIMANComponentManager().fireAIFComponentChangeEvent(parent);
    }

    /**
     * Removes rule from the template on the server, then fires the template's change event.
     */
    void removeRule(IMANComponentTaskTemplate  parent, IMANComponentRule rule) throws IMANException
    {
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            cctTaskDefinition.removeRule(parent.getUid().getBytes(getServerEncodingName()),rule.getUid().getBytes(getServerEncodingName()));
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        getIMANComponentManager().fireAIFComponentChangeEvent(parent);
    }


    /**
     * Looks up a handler by type, action number and name; it returns null when the server answers
     * with the null byte array, otherwise it returns the resolved component.
     */
    IMANComponent getHandler(IMANComponentTaskTemplate parentTask,IMANHandlerType htype, int actionNb, String handlerName) throws IMANException
    {
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder nbHolder  = new byteSeq_tHolder();
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {          
            if ( Debug.isOn("epm,handler")) {
                Debug.println(2,"Getting ["+htype.toString()+"] name ["+handlerName+"] for action #"+actionNb+" int task definition "+parentTask.getUid()+" ["+parentTask.toString()+"]");
            }
            // htype travels as its integer value, and handlerName must be non-null because it is
            // encoded with getBytes.
            cctTaskDefinition.getHandler(parentTask.getUid().getBytes(getServerEncodingName()),htype.getIntValue(),actionNb,handlerName.getBytes(getServerEncodingName()),uidHolder,nbHolder);
        } catch (Exception e) {
            throw new IMANException(e);  
        }
        IMANComponent component = null;
        if (uidHolder.value == IMANComponent.NULLBYTEARRAY) component = null;
        else component = getIMANComponentManager().getIMANComponent(uidHolder,nbHolder);
        if ( Debug.isOn("epm") ) {
            if ( component==null ) {
                Debug.println("Unable to find handler ["+handlerName+"]");    
            } else {
                Debug.println("Found handler ["+handlerName+"] uid "+component.getUid()+", IMAN Type ["+component.getType()+"]");
            }
        }
        return component;
    }        

   /**
     * Refreshes the component and updates the set of locked root templates
     * according to the load mode.
     * 
     * @param component IMANComponent
     * @param loadmode int
     */
    protected void refresh(IMANComponent component, int loadmode)
        throws IMANException
    {
        // The superclass reload runs first, and the locked table is adjusted only if it does not
        // throw.
        super.refresh( component, loadmode );
        // Load mode 1 puts the component into the locked root table; any other mode takes it out
        // if it was there, so that for example a refresh with mode 0 of a locked template releases
        // its entry and may drop the statefulness registration.
        if ( loadmode==1 ) {
            // component is a root process template before it is overloaded
            addToLockedRootTemplates( (IMANComponentTaskTemplate)component );
        } else if ( lockedRootTemplates.containsKey(component.getUid()) ) {
            // iff it was root template before reloading: remove it from 
            // the locked templates
            removeFromLockedRootTemplates( (IMANComponentTaskTemplate)component );
        }
        // The change event fires after the locked table has been updated, so listeners see the new
        // lock state.
        component.fireComponentChangeEvent();
    }

    /**
     * This method copies an process template and returns a <code>IMANComponent</code> object stub .
     * @param comp
     * @return <code>IMANComponent</code>
     * @throws IMANException
     */
    public IMANComponent copy( IMANComponent comp )
        throws IMANException   
    {   
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.copy");
            Journal.parameterIn(comp);
            Journal.endParameter();
        }   
        ICCTTaskTemplate cctAbstractType = (ICCTTaskTemplate)getStub();
        IMANComponent component = null;
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder classnameHolder = new byteSeq_tHolder();
        if (Debug.isOn("epm") && Debug.isOn("traceback"))
            Debug.printStackTrace("IMANComponentTaskTemplateType.copy()");
        try {
            // The new copy's uid and class name come back through the holders, as in create.
            cctAbstractType.copyTaskTemplate(comp.getUid().getBytes(getServerEncodingName()), uidHolder, classnameHolder);
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;
        }
        if (Debug.isOn("epm")) {
            if (uidHolder.value == IMANComponent.NULLBYTEARRAY ) {
                Debug.printlnUp("Unable to copy taskdefinition");
            } else {
                Debug.printlnUp("Created a copy of taskdefinition ,  "+uidHolder.value);
            }
        }
        // The copy is only resolved, not added to the locked root table, and no template-created
        // event is fired for it.
        if (uidHolder.value == IMANComponent.NULLBYTEARRAY) component = null;
        else component = getIMANComponentManager().getIMANComponent(uidHolder,classnameHolder);

        if ( Journal.assertActive() ) {
            Journal.returnValue("Component", component);
            Journal.endMethod();
        }       
        return component;        
    }

    /**
     * Extract the templates with a specific workflow stage value. 
     * @param stageValue A specific workflow type stage.
     * @return an array of <code>IMANComponentTaskTemplate</code> objects.
     */
    public IMANComponentTaskTemplate[] extentTemplates( int stageValue ) 
         throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentTaskTemplateType.extentTemplates");
            Journal.parameterIn(stageValue);
            Journal.endParameter();
        }

        longValueSeq_tHolder stagesHolder = new longValueSeq_tHolder();
        uidSeqValue_uHolder uidsHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classSeqsHolder = new uidSeqValue_uHolder();

        ICCTTaskTemplate aifAbstractType = (ICCTTaskTemplate)getStub();
        try {
            // The stub fills three parallel sequences: stages, uids and class names.
            aifAbstractType.extentTemplates( stageValue, stagesHolder,
                                             uidsHolder, classSeqsHolder );
        } catch (Exception ex) {
            if ( Journal.assertActive() )
                Journal.printStackTrace(ex);
            throw new IMANException(ex);
        }
        Vector objects = componentVector(uidsHolder, classSeqsHolder);
        IMANComponentTaskTemplate[] components = new IMANComponentTaskTemplate[objects.size()];
        objects.toArray(components);
        // Stages are matched to components by index, which relies on the stage sequence being no
        // longer than the component list; with components A, B and stages [2, 5], A.stage becomes
        // 2 and B.stage becomes 5.
        int[] stages = SequenceHelper.toIntArray(stagesHolder);
        for (int ii=0; ii<stages.length; ii++)
            components[ii].stage = stages[ii];
            
        if (Journal.assertActive()) {
            Journal.returnValueArray("Components", components);
            Journal.endMethod();
        }       
        return components;
    }
    /**
     * Returns the task templates for the given row index and row count.
     * @return an array of <code>IMANComponentTaskTemplate</code> objects.
     */
    public IMANComponentTaskTemplate[ ] extentTaskTemplates( int row_index, int num_rows ) throws IMANException
    {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentTaskTemplateType.extentTaskTemplates");
            Journal.parameterIn(row_index);
            Journal.parameterIn(num_rows);
            Journal.endParameter();
        }
        
        uidSeqValue_uHolder uidsHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classSeqsHolder = new uidSeqValue_uHolder();

        ICCTTaskTemplate icctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            // Only uids and class names come back here, so the stage field of each returned
            // component is left as it was.
            icctTaskDefinition.extentTaskTemplates( row_index, num_rows, uidsHolder, classSeqsHolder);
        } catch (Exception ex) {
            if ( Journal.assertActive() )
                Journal.printStackTrace(ex);
            throw new IMANException(ex);
        }
        Vector objects = componentVector(uidsHolder, classSeqsHolder);
        IMANComponentTaskTemplate[] components = new IMANComponentTaskTemplate[objects.size()];
        objects.toArray(components);
        if (Journal.assertActive()) {
            Journal.returnValueArray("Components", components);
            Journal.endMethod();
        }       
        return components;

    }

    /**
     * Extract the ready templates together with their workflow stage values.
     * @param readyValue the ready flag passed to the server.
     * @return an array of <code>IMANComponentTaskTemplate</code> objects.
     */                  
    public IMANComponentTaskTemplate[] extentReadyTemplates(boolean readyValue) 
         throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentTaskTemplateType.extentReadyTemplates");
            Journal.parameterIn(readyValue);
            Journal.endParameter();
        }

        longValueSeq_tHolder stagesHolder = new longValueSeq_tHolder();
        uidSeqValue_uHolder uidsHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classSeqsHolder = new uidSeqValue_uHolder();

        ICCTTaskTemplate aifAbstractType = (ICCTTaskTemplate)getStub();
        try {
            aifAbstractType.extentReadyTemplates( readyValue, stagesHolder,
                                                  uidsHolder, classSeqsHolder );
        } catch (Exception ex) {
            if ( Journal.assertActive() )
                Journal.printStackTrace(ex);
            throw new IMANException(ex);
        }
        Vector objects = componentVector(uidsHolder, classSeqsHolder);
        IMANComponentTaskTemplate[] components = new IMANComponentTaskTemplate[objects.size()];
        objects.toArray(components);
        int[] stages = SequenceHelper.toIntArray(stagesHolder);
        for (int ii=0; ii<stages.length; ii++)
            components[ii].stage = stages[ii];
            
        if (Journal.assertActive()) {
            Journal.returnValueArray("Components", components);
            Journal.endMethod();
        }       
        return components;
    }

    /**
     * Returns the modifiable templates.
     * @return an array of <code>IMANComponentTaskTemplate</code> objects.
     */
    public IMANComponentTaskTemplate[ ] extentModifiableTemplates() throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentTaskTemplateType.extentModifiableTemplates");
            Journal.endParameter();
        }   
        uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder nbHolder = new uidSeqValue_uHolder();
        ICCTTaskTemplate cctTaskDefinition = (ICCTTaskTemplate)getStub();
        try {
            cctTaskDefinition.extentModifiableTemplates(uidHolder,nbHolder);
        } catch (Exception ex) {
            if ( Journal.assertActive() )
                Journal.printStackTrace(ex);
            throw new IMANException(ex);
        }
        Vector objects = componentVector(uidHolder, nbHolder);

        IMANComponentTaskTemplate[] components = new IMANComponentTaskTemplate[objects.size()];
        objects.toArray(components);

        if (Journal.assertActive()) {
            Journal.returnValueArray("Components", components);
            Journal.endMethod();
        }       
        return components;
        
    }

   /**
    * Modifies a task template on the server, registers the returned
    * template as a locked root template and notifies the listeners.
    *
    * @param component the task template to modify
    * @param seetopic flag passed to the server
    *
    * @return IMANComponent      
    * @throws IMANException
    */
    public IMANComponent modify( IMANComponent component, boolean seetopic)
        throws IMANException 
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.modify");
            Journal.parameterIn(component);
            Journal.endParameter();
        }   
        ICCTTaskTemplate cctFlowType = (ICCTTaskTemplate)getStub();
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder classnameHolder = new byteSeq_tHolder();
        try {
            cctFlowType.modifyTemplate(component.getUid().getBytes(getServerEncodingName()),seetopic,uidHolder,classnameHolder);
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;
        }
        IMANComponent component2 = null;
        // The null byte array from the server ends the call with null, and in that case nothing is
        // locked and no event is fired.
        if (uidHolder.value == IMANComponent.NULLBYTEARRAY) {
            if ( Journal.assertActive() ) {
                Journal.returnValue("TaskTemplate", component2);
                Journal.endMethod();
            }       
            return component2;
        }
        
        if (Debug.isOn("epm")) {
            if (uidHolder.value == IMANComponent.NULLBYTEARRAY ) {
                Debug.printlnUp("Unable to modify tasktemplate");
            } else {
                Debug.printlnUp("Created a copy of tasktemplate , tag "+uidHolder.value);
            }
        }
        if (uidHolder.value == IMANComponent.NULLBYTEARRAY) component2 = null;
        else component2 = getIMANComponentManager().getIMANComponent(uidHolder,classnameHolder);
        // The template returned by the server, not the one passed in, is added to the locked root
        // table, and a template-created event is then fired for it.
        addToLockedRootTemplates((IMANComponentTaskTemplate)component2);
        fireProcessTemplateCreated( new ProcessTemplateCreatedEvent(component2) );

        if ( Journal.assertActive() ) {
            Journal.returnValue("Component", component2);
            Journal.endMethod();
        }       
        return component2;
    }

    /**
     * Formats a point as "x, y", for example (3, 7) as "3, 7"; a null point gives "-1, -1".
     */
    protected String pointToString( Point point ) 
    {
        String rc = null;

        if ( point==null ) {
            rc = "-1, -1";
        } else {
            rc = Integer.toString( point.x);
            rc += ", ";
            rc += Integer.toString(point.y);
        }

        return rc;
    }            
    
    /**
     * Fetches a new task-template stub for this type's uid through the session's component factory
     * and stores it in componentTypeStub, replacing the previous one.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTTaskDefinition Stub");
        try {
            ICCTTaskTemplateHolder holder = new ICCTTaskTemplateHolder();
            IMANComponentTypeFactory factory=(IMANComponentTypeFactory)session.getComponentFactory(uid);
            ICCTTaskTemplateFactory factoryStub = (ICCTTaskTemplateFactory)factory.getFactoryStub2(session.getSessionStub());
            // The uid is encoded in the session's server encoding, and the factory stub puts the
            // new component stub into holder.value.
            factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
            componentTypeStub = holder.value;
        } catch (Exception e) {
            throw new IMANException(e);
        }    
    }
    
    /**
     * Finds a template by name and mandatoryBit on the server and resolves the returned uid and
     * class name into a task template.
     */
    public IMANComponentTaskTemplate find( String name, int mandatoryBit )
        throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplate.find");
            Journal.parameterIn(name);
            Journal.parameterIn(mandatoryBit);
            Journal.endParameter();
        }
        Debug.println("epm","Finding procedure ["+name+"] ...");
        ICCTTaskTemplate stub = (ICCTTaskTemplate)getStub();
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder classnameHolder = new byteSeq_tHolder();
        try {
            stringValue_u n = new stringValue_u();
            // A null name leaves the union unset instead of throwing, so the server receives no
            // name value.
            if ( name!=null )
                n.string_value(name.getBytes(getServerEncodingName()));
            stub.find(n,mandatoryBit,uidHolder,classnameHolder);
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;
        }
        // Unlike create and copy, there is no check for the null byte array here; the holders go
        // straight to the component manager.
        IMANComponentTaskTemplate component = (IMANComponentTaskTemplate)
            getIMANComponentManager().getIMANComponent( uidHolder,
                                                        classnameHolder );
        if ( Journal.assertActive() ) {
            Journal.returnValue("taskTemplateComponent", component);
            Journal.endMethod();
        }       
        return component;                                                   
    }

    /**
     * Returns the names of all handlers registered on the server for the given handler type,
     * decoded from the server encoding.
     */
    public String[] getRegisteredHandlerNames( IMANHandlerType htype ) 
        throws IMANException
    {
                 
            if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.getRegisteredHandlerNames");
            Journal.parameterIn(htype);
            Journal.endParameter();
        }       
        ICCTTaskTemplate icctTaskTemplate = (ICCTTaskTemplate)getStub();
        stringValueSeq_tHolder handlerNamesHolder = new stringValueSeq_tHolder();
        String[] handlerNames = null;
        try {
            int typeParm = 0;
            // ACTION maps to 1 and RULE to 0, both compared by identity; any other type logs a
            // debug line and falls through with 0, so it is queried like RULE.
            if( htype == IMANHandlerType.ACTION ) {
                typeParm = 1;
                Debug.println("epm","Finding registered ACTION handlers");
            } else if( htype == IMANHandlerType.RULE ) {
                typeParm = 0;
                Debug.println("epm","Finding registered RULE handlers");
            } else {
                if ( Debug.isOn("epm") )
                    Debug.println("??? undefined handler type ["+htype.toString()+"]");
            }            
            icctTaskTemplate.getRegisteredHandlerNames(typeParm,handlerNamesHolder);
            // The returned byte sequences are decoded into Java strings in the server encoding.
            handlerNames = SequenceHelper.toStringArray(handlerNamesHolder, getServerEncodingName());
        } catch (Exception ex) {
            Debug.printStackTrace(ex);
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;
        }
        if (Debug.isOn("epm")) {
            // The count is reported only with epm debugging on; handlerNames was set above,
            // because any failure before this point throws.
            Debug.println("Found "+handlerNames.length+" registered handlers");
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray("handlerNames", handlerNames);
            Journal.endMethod();
        }       
        return handlerNames;
    }
    
    /**
     * Sends classification and object to the server and returns the strings it lists, decoded from
     * the server encoding; a null argument leaves its union unset.
     */
    public String[] getAssignedProcesses (String classification, String object)
        throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.getAssignedProcesses");
            Journal.parameterIn(classification);
                    Journal.parameterIn(object);
                    Journal.endParameter();      
        }   

        ICCTTaskTemplate icctTaskDefinition = (ICCTTaskTemplate)getStub();
        stringValue_u classificationVal = new stringValue_u();
        stringValue_u objectVal = new stringValue_u();
        stringValueSeq_tHolder outputHolder = new stringValueSeq_tHolder();
        String [] rc = null;
        try {
            if ( classification!=null )
                classificationVal.string_value(classification.getBytes(getServerEncodingName()));
            if (object!=null)
                objectVal.string_value(object.getBytes(getServerEncodingName()));
                      
            icctTaskDefinition.getAssignedProcesses(classificationVal,objectVal,outputHolder);
            rc = SequenceHelper.toStringArray(outputHolder, getServerEncodingName());
                    
            if (Journal.assertActive()) {
                Journal.returnValueArray("processTemplateNames", rc);
                Journal.endMethod();
            }
            // The return is inside the try block, so decoding failures are also wrapped as
            // IMANException.
            return rc;
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;              
        }
    }

    /**
     * Returns the templates assigned to objects under classification; objectCount controls the
     * array sizes and loops, so objects must hold at least objectCount entries when it is
     * non-null.
     */
    public IMANComponentTaskTemplate[] getAssignedProcessesForMultipleObjects(boolean getCurrRev, String classification, String objects[], int objectCount)
        throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.getAssignedProcessesForMultipleObjects");
            Journal.parameterIn(classification);
            // Each of the first objectCount object strings is journaled separately, before any
            // server work starts.
            for (int i=0; i<objectCount; i++) {
                Journal.parameterIn(objects[i]);
            }
            Journal.endParameter();    
        }   

        ICCTTaskTemplate icctTaskDefinition = (ICCTTaskTemplate)getStub();
        stringValue_u classificationVal = new stringValue_u();
        stringValue_u objectVals[] = new stringValue_u[objectCount];
        // One union is created for each counted object, even when objects is null, so the server
        // always receives objectCount entries.
        for (int i=0; i<objectCount; i++) {
            objectVals[i] = new stringValue_u();
        }
        uidSeqValue_uHolder uidHolder    = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classSeqHolder    = new uidSeqValue_uHolder();
        try {
                    if ( classification!=null )
                classificationVal.string_value(classification.getBytes(getServerEncodingName()));
            // The unions are filled only when objects exists and objectCount is non-zero;
            // otherwise they stay unset.
            if (objects!=null && objectCount!=0) {
                for (int i=0; i<objectCount; i++) {
                    objectVals[i].string_value(objects[i].getBytes(getServerEncodingName()));
                }
            }
                      
            // getCurrRev and objectCount are passed through unchanged, and the results come back
            // as parallel uid and class-name sequences.
            icctTaskDefinition.getAssignedProcessesForMultipleObjects(getCurrRev, classificationVal,objectVals, objectCount, uidHolder, classSeqHolder);
            Vector objs = componentVector(uidHolder, classSeqHolder);

            IMANComponentTaskTemplate[] components = new IMANComponentTaskTemplate[objs.size()];
            objs.toArray(components);

            if (Journal.assertActive()) {
                Journal.returnValueArray("Components", components);
                Journal.endMethod();
            }
            return components;
            
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;              
        }
    }

    /**
     * Unlocks all root templates that were modified, modifies or created in
     * this session.
     */
    public static void unlockAllTemplates() throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.unlockAllTemplates");
            Journal.endParameter();
        }       
        // The size read here is used both to allocate the uid array and to decide whether any
        // unlocking is needed.
        int size = lockedRootTemplates.size();
        if (Debug.isOn("epm")) {
            Debug.printlnUp("Unlocking "+size+" root templates that were "+
                            "modified or created in this session ");
            if (Debug.isOn("traceback")) {
                                 Debug.printStackTrace("Calling IMANComponentTaskTemplateType.unlockAllTemplates()");
                         }
        }
        
        if (size>0) {
            String[] tags = new String[size];
            Enumeration locks = lockedRootTemplates.elements();
            IMANComponentTaskTemplate template = null;                
            int count = 0;
            // Each locked template contributes its uid, so for three locked templates the array
            // becomes three uids in the order the Hashtable enumerates them.
            while ( locks.hasMoreElements() ) {
                template = (IMANComponentTaskTemplate)locks.nextElement();
                tags[count++] = template.getUid();
                        }
            // With no instance available, the stub comes from the type component of the last
            // template enumerated.
            ICCTTaskTemplate stub =
                (ICCTTaskTemplate)template.getTypeComponent().getStub();
            // The session of that same template supplies the encoding for the uids and is also
            // used for the unregistration below.
            IMANSession session = template.getIMANSession();
             uidSeqValue_u tagValu = new uidSeqValue_u(); 
             
           try {
                           
                 if (tags!=null)
                                                tagValu.seqValue(SequenceHelper.toByteSequenceArray(tags, session.getServerEncodingName()));  
             // All collected uids are unlocked in a single server call.
             stub.unlockTemplates(tagValu);
                   } catch (Exception ex) {
             IMANException e = new IMANException(ex);
             Journal.printStackTrace(e);
             throw e;              
            }
           // The table is cleared only after the server call succeeded; a failure throws first, so
           // the entries stay in the table.
           lockedRootTemplates.clear();
           // The statefulness registration is released under the shared monitor and reset to 0, so
           // the next locked template registers again.
           synchronized( SYNC_POINT) {
               if ( statefulnessReg > 0 ) {
                   TcStatefulnessUtil.unregister(session, statefulnessReg);
                   statefulnessReg = 0;
               }
           }
        }
        if ( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Returns an enumeration (Enumeration) of all the locked root
     * process templates.
     */    
    public static Enumeration getLockedRootTemplates()
    {
        return lockedRootTemplates.elements();
    }

    /**
     * Static, so it uses the stub of the type passed in; the purge itself happens on the server,
     * and the local locked table is not changed.
     */
    public static void purgeObsoleteTemplates(IMANComponentType type)
         throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.purgeObsoleteTemplates");
            Journal.endParameter();
            }       
        if ( Debug.isOn("epm") )
             Debug.printlnUp("Purging obsoleted root templates");
    
        ICCTTaskTemplate stub = (ICCTTaskTemplate)type.getStub();

        try {
            stub.purgeObsoleteTemplates();
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;              
        }   
        if ( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Sends the assignment of templ to objects under classification; objectCount is passed
     * separately from the array, and any null argument leaves its union unset.
     */
    public void saveAssignedProcesses (String classification, String templ,   
                                                   int objectCount, String objects[])
        throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.saveAssignedProcesses");
            Journal.parameterIn(classification);
            Journal.parameterIn(templ);
            Journal.parameterIn(objectCount);
            Journal.parameterIn(objects);
            Journal.endParameter();
        }

        ICCTTaskTemplate icctTaskDefinition = (ICCTTaskTemplate)getStub();
        stringValue_u classificationVal = new stringValue_u();
        stringValue_u templVal = new stringValue_u();
        stringSeqValue_u objectVals = new stringSeqValue_u();

        try {
            if ( classification!=null )
                classificationVal.string_value(classification.getBytes(getServerEncodingName()));
            if (templ!=null)
                templVal.string_value(templ.getBytes(getServerEncodingName()));
            if (objects!=null) {
                // The object strings are encoded into one sequence of byte sequences in the server
                // encoding.
                objectVals.seqValue(SequenceHelper.toByteSequenceArray(objects, getServerEncodingName()));
            }
                      
            icctTaskDefinition.saveAssignedProcesses(classificationVal, templVal, objectCount, objectVals);
            
        } catch (Exception ex) {
            IMANException e = new IMANException(ex);
            Journal.printStackTrace(e);
            throw e;              
        }
        if ( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * True only when the component's uid is a key in the locked root table, that is, a root
     * template this session created, modified or reloaded as root; component must be non-null.
     */
    public static boolean isLockedByMe(IMANComponent component) {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentTaskTemplateType.isLockedByMe");
            Journal.parameterIn(component);
            Journal.endParameter(); 
            }
        boolean verdict = false;
        if ( lockedRootTemplates.containsKey(component.getUid()) ) {
            verdict = true;
        }
        if ( Journal.assertActive() ) {
            Journal.returnValue("Verdict", verdict);
            Journal.endMethod();
        }
        return verdict;
        }


   
    /**
     * Takes every task template in components out of the locked table; other component kinds are
     * skipped, and a null array is ignored.
     */
    void notifyDeletedProcessTemplate( InterfaceAIFComponent[] components ) 
    {
        if ( Debug.isOn("epm,delete,cache") )
            Debug.println("removeFromLockedRootTemplates for update");
        if ( lockedRootTemplates==null ||
             components==null )
            return;

        for ( int ii=0; ii<components.length; ii++ ) {
            if ( components[ii] instanceof IMANComponentTaskTemplate) {
                // Removing the last entry this way also releases the statefulness registration,
                // through removeFromLockedRootTemplates.
                removeFromLockedRootTemplates((IMANComponentTaskTemplate)components[ii]);
            }
        }
    }
    
    /**
     * This method registers the root process template as a by-product of
     * either creating a new one or by locking an existing one. The list of
     * modifiable templates is used to unlock the templates that were 
     * modified or created in this session.
     * @param rootTemplate the process definition to be registered as a
     * root-template.
     */
    void addToLockedRootTemplates( IMANComponentTaskTemplate rootTemplate )
    {
        // The table is recreated if it is ever null, so callers of this method never see a null
        // table.
        if ( lockedRootTemplates == null ) {
            lockedRootTemplates = new Hashtable();
        }
        if ( rootTemplate != null ) {            
            // Keyed by uid, so locking the same template again replaces its entry and does not
            // grow the table.
            lockedRootTemplates.put( rootTemplate.getUid(),rootTemplate);

                      // Registration happens only when none is held, so no matter how many
                      // templates get locked, the session holds at most one "Edit" registration.
                      synchronized( SYNC_POINT) {
                                if ( statefulnessReg == 0 ) {
                          // registering statefuness 
                          statefulnessReg = TcStatefulnessUtil.registerState(
                                                                session, "Edit");
                              }
                       }
                       
            if ( Debug.isOn("epm,tasktemplate") )
            Debug.println("Added IMANComponentTaskTemplate "+
                rootTemplate.getUid()+" ["+rootTemplate+"] to "+
                "IMANComponentTaskTemplateType.lockedRootTemplates");            
        }
    }

    /**
     * Removes a root process definition from the list of locked root
     * process definitions.
     * @param rootTemplate the root process definition to be removed from the
     * list of root process definitions set for unlocking.
     */ 
    void removeFromLockedRootTemplates( IMANComponentTaskTemplate rootTemplate )
    {
        // Null templates and a missing table are ignored, and removing a uid that is not present
        // leaves the table unchanged.
        if ( lockedRootTemplates != null &&
            rootTemplate != null )
        {
            lockedRootTemplates.remove(rootTemplate.getUid());
           
                     // The emptiness check is repeated inside the monitor, so a template added by
                     // another thread between the two checks keeps the registration alive.
                     if ( lockedRootTemplates.isEmpty() ) {    
                    // unregistering statefuness 
                          synchronized( SYNC_POINT) {
                                      if ( lockedRootTemplates.isEmpty() && statefulnessReg > 0 ) {
                              // The registration is released with this instance's session, and the
                              // reset to 0 lets the next addToLockedRootTemplates register again.
                              TcStatefulnessUtil.unregister(session, statefulnessReg);
                              statefulnessReg = 0;
                             }
                   }
            }
            
            if ( Debug.isOn("epm,tasktemplate") )
            Debug.println("Removed IMANComponentTaskTemplate "+
                rootTemplate.getUid()+" ["+rootTemplate+"] to "+
                "IMANComponentTaskTemplateType.lockedRootTemplates");            

        }
    }
}
