/*
 * Acts as the client-side type object for work contexts. create packs its optional arguments into
 * union values, calls the server through the ICCTWorkContext stub, and maps the returned reference
 * and revision to a component. After a successful create, it clears the login user's cached
 * work_contexts so the next read reflects the new context. reinitialize fetches the stub again
 * from the type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTWorkContext;
import com.velnerix.iman.kernel.icctstubs.ICCTWorkContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTWorkContextHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentWorkContextType extends IMANComponentType
{
    /**
     * These are the type name and relation name strings for work contexts.
     */
    public static final String WORKCONTEXT_TYPE     = "TC_WorkContext";
    public static final String WORKCONTEXT_RELATION = "TC_WorkContext_Relation";
    
    /**
     * create :  creates a Work Context object
     * @return newwc IMANComponentWorkContext
     * @param name String
     * @param Desc String
     * @param group IMANComponentGroup
     * @param role IMANComponentRole
     * @param user IMANComponentUser
     * @param project IMANComponentProject
     * @param allow_subgroups boolean
     * @param setting_modifiable boolean
     * @exception IMANException on error
     */
    public IMANComponentWorkContext create(String name,
                                           String Desc, 
                                           IMANComponentGroup group,
                                           IMANComponentRole role, 
                                           IMANComponentUser user,
                                           IMANComponentProject project, 
                                           boolean allow_subgroups, 
                                           boolean setting_modifiable)
                                       throws IMANException
    {
       if (Journal.assertActive()) 
        {
            Journal.startMethod("IMANComponentWorkContextType.create");
            Journal.parameterIn(name);
            Journal.parameterIn(Desc);
            Journal.parameterIn(group);
            Journal.parameterIn(role);
            Journal.parameterIn(user);
            Journal.parameterIn(project);
            Journal.parameterIn(allow_subgroups);
            Journal.parameterIn(setting_modifiable);
            Journal.endParameter();
        }
        byteSeq_tHolder newRef = new byteSeq_tHolder();
        byteSeq_tHolder newrevID = new byteSeq_tHolder();
        ICCTWorkContext workContext = (ICCTWorkContext)getStub();
        
        // Each union is set only when its argument is non-null. A null description, group, role,
        // user or project is sent as a union that was constructed but never set.
        stringValue_u workContextDesc = new stringValue_u();
        uidValue_u groupUID           = new uidValue_u();
        uidValue_u       roleUID      = new uidValue_u();
        uidValue_u       userUID      = new uidValue_u();
        uidValue_u       projectUID   = new uidValue_u();
        
        try
        {
            if (Desc != null)
                workContextDesc
                  .string_value(Desc.getBytes(getServerEncodingName()));
            if (group != null)
                groupUID
                  .uid_value(group.getUid().getBytes(getServerEncodingName()));
            if (role != null)
                roleUID
                  .uid_value(role.getUid().getBytes(getServerEncodingName()));
            if (user != null)
                userUID
                  .uid_value(user.getUid().getBytes(getServerEncodingName()));
            if (project != null)
                projectUID
                  .uid_value(project.getUid().getBytes(getServerEncodingName()));
        }
        catch (java.io.UnsupportedEncodingException ex)
        {
            // Only encoding failures can reach this handler. They are journaled and rethrown as
            // IMANException.
            IMANException ie = new IMANException(ex);
            if (Journal.assertActive())
            {
              Journal.printStackTrace(ie);
            }
            throw ie;
        }
        
        try
        {
            // The name is not checked for null. A null name raises NullPointerException inside
            // this try block and comes back wrapped in an IMANException.
            workContext.create(name.getBytes(getServerEncodingName()),
                                workContextDesc,
                                groupUID,
                                roleUID,
                                userUID,
                                projectUID,
                                allow_subgroups,
                                setting_modifiable,
                                newRef,
                                newrevID);
        }
        catch (Exception e)
            {
                IMANException ie = new IMANException(e);
                if (Journal.assertActive())
                {
                  Journal.printStackTrace(ie);
                }
                throw ie;
            }
        
        IMANComponentManager mgr = getIMANComponentManager();
        IMANComponentWorkContext newwc = null;
        // If the returned reference is the NULLBYTEARRAY instance itself, no component is built,
        // null is returned, and the user cache is left unchanged.
        if (newRef.value == IMANComponent.NULLBYTEARRAY)
        {
            if (Journal.assertActive())
            {
                Journal.returnValue("component", newwc);
                Journal.endMethod();
            }
            return newwc;
        }
        
        IMANComponent iMANComp = mgr.getIMANComponent(newRef, newrevID);
        if (Journal.assertActive())
        {
            Journal.returnValue("component", iMANComp);
            Journal.endMethod();
        }
        
        // The current user's work_contexts cache is cleared so the new context appears on the next
        // read. This step is skipped when the session has no user.
        IMANComponentUser comp = this.session.getUser();
        if(comp != null)
        {
            comp.clearCache("work_contexts");
        }
        
        // The cast assumes the manager returned a work context for the new reference.
        return (IMANComponentWorkContext) iMANComp;

    }

    /**
     * Rebuilds the work context stub from the factory belonging to this type's uid and stores it
     * in componentTypeStub. Failures are rethrown as IMANException.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTWorkContext Stub");
        }
        try
        {
          ICCTWorkContextHolder holder = new ICCTWorkContextHolder();
          ObjectReference factoryObj = ((IMANComponentTypeFactory) session.getComponentFactory(uid))
                .getFactoryStub2(session.getSessionStub());
          ICCTWorkContextFactory workContextFactory =
                (ICCTWorkContextFactory) factoryObj;
          workContextFactory.getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()), holder);
          componentTypeStub = holder.value;
        }
        catch (Exception e)
        {
          throw new IMANException(e);
        }
    }

    
}
