/*
 * Creates ME Workarea objects from five text fields (name, description, wp_no, unit, project)
 * through this type's remote stub, and rebuilds that stub after the session is suspended.
 * createWorkarea encodes each non-null field in the server encoding and calls createMEWorkarea.
 * That call fills uid and class-name holders, which the component manager resolves into a client
 * component before a change event is fired. reinitialize replaces componentTypeStub with a stub
 * fetched for this type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkarea;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

/**
 Java class which represents the ICCTMEWorkarea type

 @see       IMANComponentObjectType
 */

public class IMANComponentMEWorkareaType extends IMANComponentItemType
{

    /**
     Method to create a new item .

     @param   name                ME Workarea id
     @param   description         ME Workarea description
     @param   unit                ME Workarea unit

     @return  a reference to the newly created Icct MEWorkarea object

     @exception  IMANException
     @see        IMANComponent
     */
    public IMANComponentMEWorkarea createWorkarea(String name,
                                         String description, 
					 String wp_no, String unit, String project)
        throws IMANException
    {
        // Holders the server fills with the new workarea's uid and class name; they are read after
        // the try block.
        byteSeq_tHolder uid       = new byteSeq_tHolder();
        byteSeq_tHolder simpleClassName  = new byteSeq_tHolder();
        ICCTMEWorkarea  cortex  = (ICCTMEWorkarea) getStub();
        IMANComponentMEWorkarea newIMANComponentMEWorkarea = null;

        try
        {
            stringValue_u cs_name = new stringValue_u();
            // Each field follows the same rule: null leaves its stringValue_u unset, otherwise the
            // bytes are in the server encoding, so an unsupported encoding name throws here.
            if (name != null) cs_name.string_value(name.getBytes(getServerEncodingName()));

            stringValue_u cs_desc = new stringValue_u();
            if (description != null) cs_desc.string_value(description.getBytes(getServerEncodingName()));

	    stringValue_u cs_wpno = new stringValue_u();
            if (wp_no != null) cs_wpno.string_value(wp_no.getBytes(getServerEncodingName()));

		stringValue_u cs_unit = new stringValue_u();
		if (unit != null) cs_unit.string_value(unit.getBytes(getServerEncodingName()));

		stringValue_u cs_project = new stringValue_u();
		if (project != null) cs_project.string_value(project.getBytes(getServerEncodingName()));

		// The argument order (name, description, wp_no, unit, project, then the two out-holders)
		// must match the stub's signature, since all five fields share one type and a swap would
		// still compile.
		cortex.createMEWorkarea(cs_name, cs_desc, cs_wpno, cs_unit, cs_project,uid, simpleClassName);
        }
        catch(Exception e)
        {
            // Any failure is wrapped in IMANException before a component is looked up, so no event
            // fires for a failed create.
            throw new IMANException(e);
        }

        // The cast expects the returned class name to map to IMANComponentMEWorkarea.
        newIMANComponentMEWorkarea = (IMANComponentMEWorkarea) getIMANComponentManager().getIMANComponent(uid, simpleClassName);
        newIMANComponentMEWorkarea.fireComponentChangeEvent();
        return newIMANComponentMEWorkarea;
   }

    /**
     * Reinitializes component type object.
     */
    void reinitialize()
        throws IMANException
    {
        if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTMEWorkarea Stub");
        try
        {
            ICCTMEWorkareaHolder cc =  new ICCTMEWorkareaHolder();
            ((ICCTMEWorkareaFactory) ((IMANComponentTypeFactory) session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), cc);
            // On an exception the old stub is kept and the cause is rethrown as IMANException.
            componentTypeStub = cc.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}
