/*
 * Creates and removes workflow action handlers on the server through the ICCTActionHandler stub
 * returned by getStub(). create() encodes the task template UID, handler name and arguments in the
 * server encoding. It then passes two byteSeq_t holders that the stub fills with the new component
 * and class UIDs, and the component manager turns those UIDs into a client component. Both
 * create() and removeActionHandler() fire a component change event only after the server call
 * returns: create() fires it on the task template, removeActionHandler() on the removed handler.
 * reinitialize() replaces the componentTypeStub held for this type's uid with a fresh one from the
 * session's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTActionHandler;
import com.velnerix.iman.kernel.icctstubs.ICCTActionHandlerFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTActionHandlerHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * The IMANComponentActionHandlerType represents the Action Handler type 
 * for the Teamcenter API.
 * This object provides functionality to create Action Handlers.
 */

public class IMANComponentActionHandlerType extends IMANComponentType
{
	
    /**
     * Create an Action Handler.
     * 
     * @param	taskTemplate		The component task template for which to create this handler.
     * @param	actionNumber		The action number (type) for which this handler is being created.
     * @param	handlerName			This handler's name.
     * @param	args				The handler's arguments as a String array.
     * @return	IMANComponent		The newly created IMANComponent or null if the Action Handler
     *								was not created.
     * @exception   IMANException   Thrown if an error occurs.
     */

    public IMANComponent create(IMANComponentTaskTemplate taskTemplate, 
								int actionNumber, 
								String handlerName,
								String args[]) throws IMANException
    {
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandlerType.create");
		Journal.parameterIn(taskTemplate);
		Journal.parameterIn(actionNumber);
		// An unsupported encoding while journaling parameters is ignored, so journaling cannot
		// stop the create. The same encoding applied in the server call below is caught there and
		// wrapped as an IMANException.
		try
		{
		Journal.parameterIn(handlerName.getBytes(getServerEncodingName()));
		Journal.parameterIn(SequenceHelper.toByteSequenceArray(args, getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) { }
		Journal.endParameter();
		}
		// This trace line runs unconditionally and reads args.length and taskTemplate.toString(),
		// so both must be non-null before the server is contacted.
		Debug.println("EPM", "Creating action handler [" 
						+ handlerName + "] for action #" 
						+ actionNumber + ", task definition [" 
						+ taskTemplate.toString() + "]\n" 
						+ "    with " + args.length + " arguments");

        // Output holders that the stub fills with the new handler's component UID and class UID.
        // Both are later given together to the component manager.
        byteSeq_tHolder componentUidH = new byteSeq_tHolder();

        byteSeq_tHolder classUidH = new byteSeq_tHolder();

		ICCTActionHandler componentTypeStub =
			(ICCTActionHandler)getStub();

        try
        {
            componentTypeStub.create
            (
            	taskTemplate.getUid().getBytes(getServerEncodingName()),
				actionNumber,
				handlerName.getBytes(getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(args, getServerEncodingName()),
                componentUidH,
                classUidH
            );
        }
        catch (Exception e)
        {
            IMANException ex = new IMANException(e);

            Journal.printStackTrace(ex);

            // On severity 2 the message is shown to the user rather than thrown. If the server
            // still put a component UID into the holder, execution leaves the catch and continues
            // as though the call had succeeded.
            if (ex.getSeverity() == 2)
            {
                new MessageBox(ex).setVisible(true);

                String uid = null;
                try
                {
                    uid = SequenceHelper.toString(componentUidH.value, getServerEncodingName());
                }
                catch (java.io.UnsupportedEncodingException ue)
                {
                    throw new IMANException(ue);
                }
                
                // A UID equal to NULLUID or of length zero means no handler exists, so the journal
                // entry is closed and null is returned.
                if (uid == IMANComponent.NULLUID
                || uid.length() == 0)
                {
                    IMANComponent component = null;
					if (Journal.assertActive())
					{
					Journal.returnValue("component", component);
					Journal.endMethod();
					}
					return component;
                }
                // if we make it here, the component was created even though a
                // client message was given
            }
            else
            {
                // Any other severity is rethrown after its stack trace has been written to the
                // journal.
                throw ex;
            }
        }

		String uid = null;
        try
        {
            uid = SequenceHelper.toString(componentUidH.value, getServerEncodingName());
        }
        catch (java.io.UnsupportedEncodingException ue)
        {
            throw new IMANException(ue);
        }
        
        // Reached both after a clean call and after a severity-2 message with a UID. The same
        // empty-UID rule applies, so null means nothing was created.
        if (uid == IMANComponent.NULLUID
        || uid.length() == 0)
        {
            IMANComponent component = null;
			if (Journal.assertActive())
			{
			Journal.returnValue("component", component);
			Journal.endMethod();
			}
			return component;
        }
        
        // The event is fired on the owning task template, since its set of handlers is what
        // changed. It fires before the new component is resolved.
        taskTemplate.fireComponentChangeEvent();

        // The component manager resolves the client object from both UID holders together.
        IMANComponent component = getIMANComponentManager().
        								getIMANComponent(componentUidH, classUidH);
		if (Journal.assertActive())
		{
		Journal.returnValue("component", component);
		Journal.endMethod();
		}
		return component;
    }
    
	/**
	 * Sends only the handler's UID to the server. Any failure is journaled and rethrown as
	 * IMANException, and the change event fires only after the server call returns.
	 */
	public void removeActionHandler(IMANComponentActionHandler originalActionHandler)
		throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandlerType.removeActionHandler");
		Journal.parameterIn(originalActionHandler);
		Journal.endParameter();
		}
		ICCTActionHandler componentTypeStub =
			(ICCTActionHandler)getStub();

		try
		{
			componentTypeStub.removeActionHandler
			(
				originalActionHandler.getUid().getBytes(getServerEncodingName())

			);
		}
		catch (Exception e)
		{
			IMANException ex = new IMANException(e);
			Journal.printStackTrace(ex);
			throw ex;
		}

		originalActionHandler.fireComponentChangeEvent();
		
		if (Journal.assertActive())
		{
		Journal.endMethod();
		}
	}
	/**
	 * Overrides the base refresh with an empty body, so refresh requests reaching this type do
	 * nothing here.
	 */
	protected void refresh(IMANComponent component, int operation) throws IMANException
	{
	}
	/**
	 * Finds this type's factory in the session by uid, gets its factory stub, and asks it for the
	 * component stub for the same uid. componentTypeStub is assigned last, so any failure, wrapped
	 * as IMANException, leaves the previous stub in place.
	 */
	void reinitialize() throws IMANException
	{
		try
		{
			IMANComponentTypeFactory factory = (IMANComponentTypeFactory)
				session.getComponentFactory(uid);
			ICCTActionHandlerFactory ctFactory = (ICCTActionHandlerFactory)
				factory.getFactoryStub2(session.getSessionStub());
			ICCTActionHandlerHolder ctHolder = new ICCTActionHandlerHolder();
			ctFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ctHolder);
			componentTypeStub = ctHolder.value;
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
}
