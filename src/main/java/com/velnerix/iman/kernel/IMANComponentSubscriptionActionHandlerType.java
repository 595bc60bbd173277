/*
 * Wraps a remote handler stub so that callers can create, find, read and change subscription
 * action handler components. Each method gets the stub with getStub() and casts it to
 * ICCTSubscriptionActionHandler. It turns Java strings into bytes in the server encoding, names
 * the target by its UID bytes and passes holder objects for the stub to fill. It then decodes what
 * comes back. Optional text and dates travel as stringValue_u unions, which stay unset when the
 * Java value is null. create and find pass the returned UID holders to IMANComponentManager to get
 * an IMANComponent, and reinitialize swaps componentTypeStub for a fresh stub from the session's
 * factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandler;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSubscriptionActionHandlerHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Each method first calls Journal.assertActive() and traces only when it returns true. Every
 * handler.getUid() call sits inside a try block, so a null handler reaches the caller as an
 * IMANException that wraps the NullPointerException, not as a bare NullPointerException.
 */
public class IMANComponentSubscriptionActionHandlerType
    extends IMANComponentType
{
    /**
     * create and setFunctionType pass their int function type to the stub as given. Nothing in
     * this class checks it against these two values.
     */
    public static final int HANDLER_is_library_function = 0;
    public static final int HANDLER_is_standalone_executable = 1;

    /**
     * create and setHandlerExecutionMode pass the execution mode to the stub unchecked, so these
     * values are only a convention for callers.
     */
    public static final int HANDLER_execute_in_process = 0;
    public static final int HANDLER_execute_in_separate_process = 1;



    /**
     * Encodes name and function, which must not be null because getBytes is called on them without
     * a check. Description and execution time are optional unions, and the static args become a
     * sequence. One stub call then creates the component and fills the two UID holders, and the
     * result is null when the stub reports the null tag. For example, a null description with a
     * non-null date sends an empty description union and a filled time union.
     */
    public IMANComponent
    create(
        String           name,
        String           function,
        int              function_type,
        int              retry_count,
        String           description,
        String[]         handler_static_args,
        int              execution_mode,
        boolean          override_flag,
        Date             handler_execution_time,
        int              retry_interval
        )
        throws IMANException
    {
        // Only some parameters are traced. function_type, retry_count, handler_execution_time and
        // retry_interval are not written to the journal here.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.create");
            Journal.parameterIn(name);
            Journal.parameterIn(function);
            Journal.parameterIn(description);
            Journal.parameterIn(handler_static_args);
            Journal.parameterIn(execution_mode);
            Journal.parameterIn(override_flag);
            Journal.endParameter();
        }

        // Out-parameters for stub_object.create. They are declared before the try so that the
        // null-tag check after it can read them.
        byteSeq_tHolder uid_tag = new byteSeq_tHolder();
        byteSeq_tHolder uid_string = new byteSeq_tHolder();

        ICCTSubscriptionActionHandler  stub_object = 
                 (ICCTSubscriptionActionHandler)getStub();
        try
        {
            // If description is null, string_value is never called, so the stub gets a union with
            // no string value set.
            stringValue_u desc_value_u = new stringValue_u();
            if ( description != null )
                desc_value_u.string_value(description.getBytes(getServerEncodingName()));

            stringValueSeq_tHolder stub_arg_holder = new stringValueSeq_tHolder();
            // This call takes the encoding name from session.getServerEncodingName(), while the
            // other encodings in this method use getServerEncodingName().
            SequenceHelper.setStringArray(stub_arg_holder, handler_static_args, session.getServerEncodingName());

            stringValue_u ht_value_u = new stringValue_u();
            // The date is first turned into text by IMANDateEncoder.getDateString and then
            // encoded. A null date leaves the union unset, as with the description.
            if(handler_execution_time != null)
                ht_value_u.string_value(IMANDateEncoder.getDateString(handler_execution_time).getBytes(getServerEncodingName()));

            // Arguments are positional and must keep the order of the stub's create signature. The
            // two UID holders come last as outputs.
            stub_object.create(
                    name.getBytes(getServerEncodingName()),
                    function.getBytes(getServerEncodingName()),
                    function_type,
                    retry_count,
                    desc_value_u,
                    stub_arg_holder.value,
                    execution_mode,
                    override_flag,
                    ht_value_u,
                    retry_interval,
                    uid_tag,
                    uid_string);
        }
        catch (Exception e)
        {
            // Any exception from encoding, from a null name or function, or from the stub itself
            // is wrapped. Here the stack trace is printed without first checking
            // Journal.assertActive().
            IMANException ine = new IMANException(e);
            Journal.printStackTrace(ine);
            throw ine;
        }

        // The test compares references. The method returns null only when the stub sets
        // uid_tag.value to the IMANComponent.NULLBYTEARRAY object itself.
        if (uid_tag.value == IMANComponent.NULLBYTEARRAY)
        {
            IMANComponent returnValue = null;
            if (Journal.assertActive())
            {
                Journal.returnValue("component", returnValue);
                Journal.endMethod();
            }
            return returnValue;
        }
        else
        {
            IMANComponentManager cm = getIMANComponentManager();
            // The manager turns the tag and string bytes filled in by the stub into the component
            // that is returned.
            IMANComponent c = cm.getIMANComponent(uid_tag, uid_string);
            if (Journal.assertActive())
            {
                Journal.returnValue("component", c);
                Journal.endMethod();
            }
            return c;
        }
    }

    /**
     * Sends the handler's UID and the new id, both encoded in the server encoding. A null
     * handler_id fails in getBytes and is rethrown as an IMANException.
     */
    public void
    setHandlerId(IMANComponentSubscriptionActionHandler handler, String handler_id)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setHandlerId");
            Journal.parameterIn(handler);
            Journal.parameterIn(handler_id);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
             // Both getBytes calls sit inside the try, so an UnsupportedEncodingException for the
             // server encoding becomes an IMANException.
             stub_object.setHandlerId(
                    handler.getUid().getBytes(getServerEncodingName()),
                    handler_id.getBytes(getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }


        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * The stub fills a byte-sequence holder with the id, and SequenceHelper.toString decodes it in
     * the server encoding. returnValue stays null until that decode succeeds, and a failure throws
     * rather than returning null.
     */
    public String
    askHandlerId(IMANComponentSubscriptionActionHandler handler)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askHandlerId");
            Journal.endParameter();
        }
        String returnValue = null;

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            byteSeq_tHolder stub_arg_holder = new byteSeq_tHolder();
            stub_object.askHandlerId(
                    handler.getUid().getBytes(getServerEncodingName()),
                    stub_arg_holder);

            returnValue = SequenceHelper.toString(stub_arg_holder.value, getServerEncodingName());

        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("HandlerId", returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }

    /**
     * Unlike most methods here, getStub() and the cast run inside the try, so a failure there is
     * also wrapped in an IMANException.
     */
    public void setHandlerStaticArgs(IMANComponentSubscriptionActionHandler handler, String[] handlerArgs)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setHandlerStaticArgs");
            Journal.parameterIn(handlerArgs);
            Journal.endParameter();
        }

        try
        {
            stringValueSeq_tHolder stub_arg_holder = new stringValueSeq_tHolder();
            // As in create, the array encoding uses session.getServerEncodingName(), while the UID
            // below uses getServerEncodingName().
            SequenceHelper.setStringArray(stub_arg_holder,handlerArgs,session.getServerEncodingName());
            ICCTSubscriptionActionHandler  stub_object = (ICCTSubscriptionActionHandler)getStub();
            stub_object.setHandlerStaticArgs(
                    handler.getUid().getBytes(getServerEncodingName()),
                    stub_arg_holder.value);
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * The return happens inside the try, so the journal records a return value only on success.
     * Every failure leaves through the catch as an IMANException.
     */
    public String[] askHandlerStaticArgs(IMANComponentSubscriptionActionHandler handler)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askHandlerStaticArgs");
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stringValueSeq_tHolder stub_arg_holder = new stringValueSeq_tHolder();
            stub_object.askHandlerStaticArgs(
                    handler.getUid().getBytes(getServerEncodingName()),
                    stub_arg_holder);
            // The stub fills a sequence of encoded strings, and each one is decoded back into a
            // Java String in the server encoding.
            String[] returnValue = SequenceHelper.toStringArray(stub_arg_holder.value, getServerEncodingName());
            if (Journal.assertActive())
            {
                Journal.returnValue("Args", returnValue);
                Journal.endMethod();
            }
            return returnValue;
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }


    }

    /**
     * When tracing is on, the description is logged as encoded bytes. An encoding failure while
     * logging throws an IMANException before the stub is called.
     */
    public void setHandlerDescription(IMANComponentSubscriptionActionHandler handler, String description)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setHandlerDescription");
            try
            {
                Journal.parameterIn(description != null ? description.getBytes(getServerEncodingName()) : null);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        // The union stays empty for a null description, so the stub call below gets a union with
        // no string value.
        stringValue_u desc = new stringValue_u();

        try
        {
            if (description != null)
            {
                desc.string_value(description.getBytes(getServerEncodingName()));
            }
            ICCTSubscriptionActionHandler  stub_object = (ICCTSubscriptionActionHandler)getStub();
            stub_object.setHandlerDescription(handler.getUid().getBytes(getServerEncodingName()), desc);
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Returns null when the union the stub fills has no string value. Otherwise the bytes are
     * decoded with the server encoding.
     */
    public String askHandlerDescription(IMANComponentSubscriptionActionHandler handler)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askHandlerDescription");
            Journal.endParameter();
        }
        String returnValue = null;

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        // Created outside the try but filled only by stub_object.askHandlerDescription.
        // desc_value_u_holder.value is read only after that call succeeds.
        stringValue_uHolder desc_value_u_holder = new stringValue_uHolder();
        try
        {
            stub_object.askHandlerDescription(
                    handler.getUid().getBytes(getServerEncodingName()),
                    desc_value_u_holder);
            // This check keeps the code from reading string_value on a union that holds no string,
            // and returnValue stays null in that case.
            if(desc_value_u_holder.value.is_string_value())
                returnValue= new String(desc_value_u_holder.value.string_value(),getServerEncodingName());

        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("Description", returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }


    /**
     * Sets retry count on the given component.
     * <p>
     * Only components of class IMANComponentSubscriptionActionHandler are
     * accepted.
     * <p>
     * @param   handler   component
     * @param   count     retry count
     * <p>
     * @exception IMANException if there is a failure
     */
    void
    setRetryCount(IMANComponentSubscriptionActionHandler handler, int count)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setRetryCount");
            Journal.parameterIn(handler);
            Journal.parameterIn(count);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                 (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.setRetryCount(
                    handler.getUid().getBytes(getServerEncodingName()),
                    count);
        }
        catch (Exception e)
        {
            // Unlike the public setters above, this method prints the original exception and not
            // the wrapping IMANException.
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Sets function type on the given component.
     * <p>
     * Only components of class IMANComponentSubscriptionActionHandler are
     * accepted.
     * <p>
     * @param   handler   component
     * @param   type      function type
     * <p>
     * @exception IMANException if there is a failure
     */
    void
    setFunctionType(IMANComponentSubscriptionActionHandler handler, int type)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setFunctionType");
            Journal.parameterIn(handler);
            Journal.parameterIn(type);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                 (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.setFunctionType(
                    handler.getUid().getBytes(getServerEncodingName()),
                    type);
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Sets function execution_mode on the given component.
     * <p>
     * Only components of class IMANComponentSubscriptionActionHandler are
     * accepted.
     * <p>
     * @param   handler   component
     * @param   mode      execution mode
     * <p>
     * @exception IMANException if there is a failure
     */
    void
    setHandlerExecutionMode(IMANComponentSubscriptionActionHandler handler, int mode)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setHandlerExecutionMode");
            Journal.parameterIn(handler);
            Journal.parameterIn(mode);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                 (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.setHandlerExecutionMode(
                    handler.getUid().getBytes(getServerEncodingName()),
                    mode);
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Returns retry count of the given component.
     * <p>
     * @param   handler   component
     * <p>
     * @return       Count 
     * <p>
     * @exception IMANException if there is a failure
     */
    int
    askRetryCount(IMANComponentSubscriptionActionHandler handler)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askRetryCount");
            Journal.endParameter();
        }

        // The stub writes the count into ResCount. ResCount.value is read only after the try
        // completes without an exception.
        IntHolder ResCount = new IntHolder();

        ICCTSubscriptionActionHandler  stub_object =
                 (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.askRetryCount(
                    handler.getUid().getBytes(getServerEncodingName()),
                    ResCount);
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("count", ResCount.value);
            Journal.endMethod();
        }
        return ResCount.value;
    }

    /**
     * Returns function type of the given component.
     * <p>
     * @param   handler   component
     * <p>
     * @return          Function type 
     * <p>
     * @exception IMANException if there is a failure
     */
    int
    getFunctionType(IMANComponentSubscriptionActionHandler handler)
        throws IMANException
    {
        // Despite its get prefix, this method calls stub_object.askFunctionType and reads the
        // result from the IntHolder the stub fills.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.getFunctionType");
            Journal.endParameter();
        }

        IntHolder Res = new IntHolder();

        ICCTSubscriptionActionHandler  stub_object =
                 (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.askFunctionType(
                    handler.getUid().getBytes(getServerEncodingName()),
                    Res);
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("function type", Res.value);
            Journal.endMethod();
        }
        return Res.value;
    }

    /**
     * Returns function execution_mode of the given component.
     * <p>
     * @param   handler   component
     * <p>
     * @return         Execution mode 
     * <p>
     * @exception IMANException if there is a failure
     */
    int
    getHandlerExecutionMode(IMANComponentSubscriptionActionHandler handler)
        throws IMANException
    {
        // Reads the execution mode through stub_object.askHandlerExecutionMode into an IntHolder.
        // The value is returned as the stub sets it, with no check against the HANDLER_execute
        // constants.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.getHandlerExecutionMode");
            Journal.endParameter();
        }

        IntHolder Res = new IntHolder();

        ICCTSubscriptionActionHandler  stub_object =
                 (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.askHandlerExecutionMode(
                    handler.getUid().getBytes(getServerEncodingName()),
                    Res);
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("ExecutionMode", Res.value);
            Journal.endMethod();
        }
        return Res.value;
    }

    /**
     * Like create, a null date leaves the union unset. A non-null date goes through
     * IMANDateEncoder.getDateString and is then encoded in the server encoding.
     */
    public void setExecutionTime(IMANComponentSubscriptionActionHandler handler, Date handlerExecutionTime)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setExecutionTime");
            Journal.parameterIn(handler);
            Journal.parameterIn(handlerExecutionTime);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stringValue_u ht_value_u = new stringValue_u();
            if(handlerExecutionTime != null)
                ht_value_u.string_value(IMANDateEncoder.getDateString(handlerExecutionTime).getBytes(getServerEncodingName()));
            stub_object.setExecutionTime(
                    handler.getUid().getBytes(getServerEncodingName()),
                    ht_value_u);
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }


        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * The interval goes to the stub as given. Nothing here checks its range or sign.
     */
    public void setRetryInterval(IMANComponentSubscriptionActionHandler handler, int interval)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setRetryInterval");
            Journal.parameterIn(handler);
            Journal.parameterIn(interval);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.setRetryInterval(
                    handler.getUid().getBytes(getServerEncodingName()), interval);
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }


        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    public Date askExecutionTime(IMANComponentSubscriptionActionHandler handler)
        throws IMANException
    {
        // The whole body, including the journal start, is inside the try. So no stack trace is
        // printed, and any exception, even an IMANException, is wrapped in a new IMANException.
        try
        {
            if (Journal.assertActive())
            {
                Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askExecutionTime");
                Journal.endParameter();
            }

            ICCTSubscriptionActionHandler  stub_object =
                    (ICCTSubscriptionActionHandler)getStub();
            stringValue_uHolder ht_value_u_holder = new stringValue_uHolder();
            stub_object.askExecutionTime(
                    handler.getUid().getBytes(getServerEncodingName()),
                    ht_value_u_holder);
            // As in askHandlerDescription, a union with no string value gives null. Any failure
            // from reading it, from decoding it or from IMANDateEncoder.getDate
            // becomes an IMANException.
            Date returnValue = null;
            if(ht_value_u_holder.value.is_string_value())
                returnValue = IMANDateEncoder.getDate(
                    SequenceHelper.toString(ht_value_u_holder.value.string_value(),getServerEncodingName()));

            if (Journal.assertActive())
            {
                Journal.returnValue("Date", returnValue);
                Journal.endMethod();
            }
            return returnValue;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }


    }

    /**
     * Same layout as askExecutionTime: all work sits in one try, and any failure is rethrown
     * wrapped with no journal stack trace. The stub fills an IntHolder, and its value is returned.
     */
    public int askRetryInterval(IMANComponentSubscriptionActionHandler handler)
        throws IMANException
    {
        try
        {
            if (Journal.assertActive())
            {
                Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askRetryInterval");
                Journal.endParameter();
            }

            ICCTSubscriptionActionHandler  stub_object =
                    (ICCTSubscriptionActionHandler)getStub();
            IntHolder interval = new IntHolder();
            stub_object.askRetryInterval(
                    handler.getUid().getBytes(getServerEncodingName()),
                    interval);

            if (Journal.assertActive())
            {
                Journal.returnValue("interval", interval.value);
                Journal.endMethod();
            }
            return interval.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }


    }

    /**
     * functionName must not be null, because getBytes is called on it without a check. A null
     * value fails inside the try and becomes an IMANException.
     */
    public void setFunctionName(IMANComponentSubscriptionActionHandler handler, String functionName)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setFunctionName");
            Journal.parameterIn(handler);
            Journal.parameterIn(functionName);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.setFunctionName(
                    handler.getUid().getBytes(getServerEncodingName()),
                    functionName.getBytes(getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }


        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * The stub fills a byte sequence, which SequenceHelper.toString decodes in the server
     * encoding. A failure throws instead of returning the initial null.
     */
    public String askFunctionName(IMANComponentSubscriptionActionHandler handler)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askFunctionName");
            Journal.endParameter();
        }
        String functionName = null;

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            byteSeq_tHolder stub_arg_holder = new byteSeq_tHolder();
            stub_object.askFunctionName(
                    handler.getUid().getBytes(getServerEncodingName()),
                    stub_arg_holder);

            functionName = SequenceHelper.toString(stub_arg_holder.value, getServerEncodingName());

        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("FunctionName", functionName);
            Journal.endMethod();
        }
        return functionName;
    }

    /**
     * The flag is passed to the stub as a plain boolean. It needs no encoding, but the handler UID
     * is still encoded in the server encoding.
     */
    public void setOverrideFlag(IMANComponentSubscriptionActionHandler handler, boolean override_flag)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.setOverrideFlag");
            Journal.parameterIn(handler);
            Journal.parameterIn(override_flag);
            Journal.endParameter();
        }

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            stub_object.setOverrideFlag(
                    handler.getUid().getBytes(getServerEncodingName()),
                    override_flag);
        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }


        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    public boolean askOverrideFlag(IMANComponentSubscriptionActionHandler handler)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.askOverrideFlag");
            Journal.endParameter();
        }
        // This default is overwritten when the stub call succeeds. On failure the method throws,
        // so false is never returned as a fallback.
        boolean override_flag = false;

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
            BooleanHolder stub_arg_holder = new BooleanHolder();
            stub_object.askOverrideFlag(
                    handler.getUid().getBytes(getServerEncodingName()),
                    stub_arg_holder);

            override_flag = stub_arg_holder.value;

        }
        catch (Exception e)
        {
            IMANException ine = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ine);
            }
            throw ine;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("OverrideFlag", override_flag);
            Journal.endMethod();
        }
        return override_flag;
    }

    /**
     * info must not be null, because getBytes is called on it before the stub call. Unlike create,
     * the results come back as uidValue_u union holders, and these go straight to getIMANComponent
     * with no null-tag check here. That manager call alone decides what a lookup that matches
     * nothing yields.
     */
    public IMANComponent
    find(String info)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSubscriptionActionHandlerType.find");
            Journal.parameterIn(info);
            Journal.endParameter();
        }

        // These union holders are filled by stub_object.find and read after the try, once that
        // call has returned without an exception.
        uidValue_uHolder  uid_tag = new uidValue_uHolder();
        uidValue_uHolder  uid_string = new uidValue_uHolder();

        ICCTSubscriptionActionHandler  stub_object =
                (ICCTSubscriptionActionHandler)getStub();
        try
        {
             stub_object.find(info.getBytes(getServerEncodingName()), uid_tag, uid_string);
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }


        IMANComponentManager cm = getIMANComponentManager();
        IMANComponent ret_val = cm.getIMANComponent(uid_tag, uid_string);

        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponent", ret_val);
            Journal.endMethod();
        }
        return ret_val;
    }

    /**
     * Builds a new stub for this component type and stores it in componentTypeStub. It looks up
     * the type factory by this type's uid in the session and asks that factory for a stub factory
     * bound to the current session stub. It then fetches the component by the uid encoded in the
     * server encoding.
     */
    void reinitialize() throws IMANException
    {
        // Prints a trace line only when the "session_suspension" debug key is on. The rebuild runs
        // either way.
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTSubscriptionActionHandler Stub");
        }
        try{
            ICCTSubscriptionActionHandlerHolder comp = new ICCTSubscriptionActionHandlerHolder();
            IMANComponentTypeFactory fac = (IMANComponentTypeFactory)session.getComponentFactory(uid);

            ICCTSubscriptionActionHandlerFactory ugStubFac =
                    (ICCTSubscriptionActionHandlerFactory)fac.getFactoryStub2(session.getSessionStub());
            // The factory fills the comp holder, and comp.value becomes the new stub. If any step
            // throws, componentTypeStub keeps its old value and the error is rethrown as an
            // IMANException.
            ugStubFac.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), comp);

            componentTypeStub = comp.value;

        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }

    }
}
