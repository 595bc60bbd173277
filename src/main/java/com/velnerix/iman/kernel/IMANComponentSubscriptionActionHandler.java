package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.util.Date;

/**
 *  The IMANComponentSubscriptionActionHandler is an abstraction of the 
 *  subscription action handler instances (type ImanActionHandler).
 * 
 * @see IMANComponent
 * @see IMANComponentType
 * @see IMANComponentSubscriptionActionHandlerType
 */

public class IMANComponentSubscriptionActionHandler extends IMANComponent {

    /**
     * This is the type name of the handler instances this class stands for, as named in the class
     * comment.
     */
    public static final String TYPE_NAME = "ImanActionHandler";
    /**
     * Both getName and the toString setup in the constructor use this property name. Changing it
     * affects both.
     */
    public static final String PROP_OBJECT_NAME = "handler_id";
    
    /**
     * Constructor
     */
    public IMANComponentSubscriptionActionHandler() {
        // toString shows the value of the handler_id property, the same property that getName
        // reads.
        setToStringProperty(PROP_OBJECT_NAME);
    }

 
 
    /**
     * Return the name of the Component. This is the same as getProperty(IMANComponentSubscriptionActionHandler.PROP_OBJECT_NAME).

     * @return A String with the name of the Component.
     * 
     * @exception com.velnerix.iman.kernel.IMANException is raised in case of error. 
     */
    public String          getName() throws IMANException{

        // Tracing runs only while the journal is active. startMethod and endParameter open the
        // entry, and returnValue and endMethod close it after the result is known. The entry is
        // closed only when the call in between returns normally.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubcriptionActionHandler.getName");
            Journal.endParameter();
        }

        // This reads the handler_id property directly through getProperty instead of going through
        // the component type as askHandlerId does. Changing PROP_OBJECT_NAME changes what this
        // method returns.
        String result = getProperty(PROP_OBJECT_NAME);

        if (Journal.assertActive()) {
            Journal.returnValue("ComponentName", result);
            Journal.endMethod();
        }

        return result;
    }
    
    /**
     * Ask for the subcrition handler_id.

     * @return The handler_id name.
     */
     
     public String askHandlerId() throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askHandlerId");
            Journal.endParameter();
        }

        // The cast needs componentType to be an IMANComponentSubscriptionActionHandlerType, or a
        // ClassCastException is thrown here. Every ask and set method below uses the same cast, so
        // none of them works on a component of another type.
        String result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askHandlerId(this);            

        if (Journal.assertActive()) {
            Journal.returnValue("HandlerId", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askHandlerId */  


    
    /**
     * Set the subcrition handler_id.
     * A null value is stored as an empty string.

     * @param handlerId The handler_id name.
     */
     
    public void setHandlerId( String handlerId ) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.SetHandlerId");
        
            // The raw argument, null included, is journaled before any change is made to it.
            Journal.parameterIn(handlerId);
            
            Journal.endParameter();
        }

        // The null check comes after the parameter is journaled. The trace therefore shows the
        // null the caller passed, while the component type gets an empty string and never a null
        // handler_id.
        if (handlerId == null) { handlerId = ""; }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setHandlerId(this, handlerId);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setHandlerId */ 

    /**
     * Ask for  the subcrition handler static arguments.

     * @return The handler static arguments string array.
     */
     
    public String[] askHandlerStaticArgs() throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askHandlerStaticArgs");
            Journal.endParameter();
        }

        // The array comes straight from the component type and is returned without any check for
        // null or empty.
        String[] result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askHandlerStaticArgs(this);            

        if (Journal.assertActive()) {
            Journal.returnValue("HandlerStaticArgs", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askHandlerStaticArgs */

    /**
     * Set the subcrition handler static arguments.

     * @param handlerStaticArgs The handler static arguments string array.
     */
    public void setHandlerStaticArgs(String[] handlerStaticArgs) throws IMANException {

        // Unlike the String setters, this method does not replace a null array. The value goes to
        // the component type as given.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setHandlerStaticArgs");
            Journal.parameterIn(handlerStaticArgs);
            
            Journal.endParameter();
        }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setHandlerStaticArgs(this, handlerStaticArgs);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setHandlerStaticArgs */ 

    /**
     * Ask for  the subcrition handler description.

     * @return The handler description.
     */
     
    public String askHandlerDescription() throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askHandlerDescription");
            Journal.endParameter();
        }

        String result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askHandlerDescription(this);            

        if (Journal.assertActive()) {
            Journal.returnValue("ParamDescription", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askHandlerDescription */
    
    /**
     * Set the subcrition handler description.
     * A null value is stored as an empty string.

     * @param handlerDescription The handler description.
     */
     
    public void setHandlerDescription( String handlerDescription) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.SetHandlerDescription");
        
            Journal.parameterIn(handlerDescription);
            
            Journal.endParameter();
        }

        // As in setHandlerId, the journal records the caller's null, and the type receives an
        // empty description.
        if (handlerDescription == null) { handlerDescription = ""; }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setHandlerDescription(this, handlerDescription);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setHandlerDescription */ 

    /**
     * Ask for  the retry count.

     * @return The retry count.
     */
     
    public int askRetryCount() throws IMANException {

        // The retry count comes from the component type. This class does not check its range on
        // the way out.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askRetryCount");
            Journal.endParameter();
        }

        int result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askRetryCount(this);            

        if (Journal.assertActive()) {
            Journal.returnValue("RetryCount", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askRetryCount */
    
    /**
     * Set the subcrition retry count.

     * @param retryCount The retry count.
     */
     
    public void setRetryCount( int retryCount) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setRetryCount");
        
            // No range check is done here. Zero or a negative count goes to the component type
            // unchanged.
            Journal.parameterIn(retryCount);
            
            Journal.endParameter();
        }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setRetryCount(this, retryCount);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setRetryCount */ 
    
    /**
     * Set the subcrition function type.

     * @param functionType The function type.
     */
     
    public void setFunctionType( int functionType) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setFunctionType");
        
            // The function type is passed on with no check of its value in this class.
            Journal.parameterIn(functionType);
            
            Journal.endParameter();
        }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setFunctionType(this, functionType);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setFunctionType */ 
     
     
    /**
     * Set the subcrition handler execution mode.

     * @param handlerExecutionMode The handler execution mode.
     */
     
    public void setHandlerExecutionMode( int handlerExecutionMode) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setHandlerExecutionMode");
        
            // The execution mode is passed on with no check of its value in this class.
            Journal.parameterIn(handlerExecutionMode);
            
            Journal.endParameter();
        }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setHandlerExecutionMode(this, handlerExecutionMode);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setHandlerExecutionMode */ 


    /**
     * Ask to get this action handler execution time.
     * 
     * @return A date with the action handler execution time.
     */
     
    public Date askExecutionTime() throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askExecutionTime");
            Journal.endParameter();
        }

        // The Date from the component type is returned as is, and this class applies no null check
        // to it.
        Date result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askExecutionTime(this);   

        if (Journal.assertActive()) {
            Journal.returnValue("ExecutionTime", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askExecutionTime */


    /**
     * Ask to get this action handler retry interval.
     * 
     * @return An integer with the retry interval.
     */
     
    public int askRetryInterval() throws IMANException {

        // The retry interval comes from the component type. This class does not check its range on
        // the way out.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askRetryInterval");
            Journal.endParameter();
        }

        int result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askRetryInterval(this);            

        if (Journal.assertActive()) {
            Journal.returnValue("RetryInterval", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askRetryInterval */    


    /**
     * Set this action handler execution time.
     * 
     * @param executionTime A date with the action handler execution time.
     */
     
    public void setExecutionTime(Date executionTime) throws IMANException {

        // A null date is not replaced here. It goes to the component type as given, unlike the
        // null String arguments of the other setters.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setExecutionTime");
            Journal.parameterIn(executionTime);
            Journal.endParameter();
        }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setExecutionTime(this, executionTime);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setExecutionTime */


    /**
     * Set this action handler retry interval.
     * 
     * @param retryInterval An integer with the retry interval.
     */
     
    public void setRetryInterval(int retryInterval) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setRetryInterval");
            // No range check is done here. Zero or a negative interval goes to the component type
            // unchanged.
            Journal.parameterIn(retryInterval);
            Journal.endParameter();
        }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setRetryInterval(this, retryInterval);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setRetryInterval */ 


    /**
     * Ask for  the function name.
     * This field defines the function to be executed.
     *
     * @return The function name string.
     */
     
    public String askFunctionName() throws IMANException {

        // The function name read here is the field that, per the class comment, defines the
        // function to be executed.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askFunctionName");
            Journal.endParameter();
        }

        String result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askFunctionName(this);            

        if (Journal.assertActive()) {
            Journal.returnValue("FunctionName", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askFunctionName */


    /**
     * Set the subcrition function name.
     * This field defines the function to be executed.
     * A null value is stored as an empty string.

     * @param functionName The function name.
     */
     
    public void setFunctionName( String functionName) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setFunctionName");
        
            Journal.parameterIn(functionName);
            
            Journal.endParameter();
        }

        // As in setHandlerId, the journal records the caller's null, and the type receives an
        // empty function name.
        if (functionName == null) { functionName = ""; }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setFunctionName(this, functionName);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setFunctionName */ 

    /**
     * Ask for  the override flag.

     * @return The override flag.
     */
     
    public boolean askOverrideFlag() throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.askOverrideFlag");
            Journal.endParameter();
        }

        // The flag is read through the component type and not from a property read in this class.
        boolean result = ((IMANComponentSubscriptionActionHandlerType) this.componentType).askOverrideFlag(this);            

        if (Journal.assertActive()) {
            Journal.returnValue("OverrideFlag", result);
            Journal.endMethod();
        }

        return result;
    
    } /* IMANComponentSubscriptionActionHandler.askOverrideFlag */
    
    /**
     * Set the subcrition override flag.

     * @param overrideFlag The override flag.
     */
     
    public void setOverrideFlag( boolean overrideFlag) throws IMANException {

        // The boolean is passed to the component type as given, so no normalization is needed.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentSubscriptionActionHandler.setOverrideFlag");
        
            Journal.parameterIn(overrideFlag);
            
            Journal.endParameter();
        }
 
        ((IMANComponentSubscriptionActionHandlerType) this.componentType).setOverrideFlag(this, overrideFlag);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    } /* IMANComponentSubscriptionActionHandler.setOverrideFlag */         

}  /* IMANComponentSubscriptionActionHandler */
