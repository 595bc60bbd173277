/*
 * Client-side type object for ME appearance path roots. Each public method encodes the UIDs of its
 * arguments as bytes in the server encoding and passes them to the remote ICCTMEAppearancePathRoot
 * stub from getStub(). The result comes back as an object UID and a node UID in two byte-sequence
 * holders, and the component manager turns that pair into a client
 * IMANComponentMEAppearancePathRoot. Failures inside the remote exchange are rethrown as
 * IMANException, with a stack trace in the Journal when it is active. reinitialize() fetches a
 * fresh remote type stub through the session's component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRoot;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRootFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRootHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;


public class IMANComponentMEAppearancePathRootType extends IMANComponentType
{ 

/**
 * Returns the IMANComponentMEAppearancePathRoot with the given
 * absOccUID in the given scope.
 *
 * @param scope - scope item
 * @param absOccUID - absOccUID on which to search for APR.

 * @return   IMANComponentMEAppearancePathRoot
 *
 * @exception IMANException
 */
public IMANComponentMEAppearancePathRoot getMEAppearancePathRoot(IMANComponentItem scope, IMANComponent absOccUID)
 throws IMANException
{
    // Tracing is skipped entirely when the Journal is inactive; the same guard is used at every
    // Journal call in this class.
    if (Journal.assertActive())
    {
        Journal.startMethod("IMANComponentMEAppearancePathRootType.getMEAppearancePathRoot");
        Journal.parameterIn (scope);
        Journal.parameterIn (absOccUID);
        Journal.endParameter();
    }
    
    // Stays null only if the manager itself returns null, because any exception leaves the method
    // before the return.
    IMANComponentMEAppearancePathRoot imanComp = null;

    try
    {
        // Output holders filled by the remote call: one receives the object UID of the found root,
        // the other its node UID, and the manager needs both together.
        byteSeq_tHolder nominal_obj_uid_object_value_u_holder = new byteSeq_tHolder();
        byteSeq_tHolder nominal_obj_uid_node_value_u_holder = new byteSeq_tHolder();

        ( (ICCTMEAppearancePathRoot) this.getStub()).getMEAppearancePathRoot( scope.getUid().getBytes(this.getServerEncodingName()), absOccUID.getUid().getBytes(this.getServerEncodingName()), nominal_obj_uid_object_value_u_holder, nominal_obj_uid_node_value_u_holder );
          
        // The cast assumes the UID pair names an appearance path root; any other component type
        // raises ClassCastException, which the catch below wraps.
        IMANComponentManager manager = getIMANComponentManager();
        imanComp = (IMANComponentMEAppearancePathRoot) manager.getIMANComponent( nominal_obj_uid_object_value_u_holder, nominal_obj_uid_node_value_u_holder );
    } catch(Exception exp){
        // Every exception is wrapped, including a NullPointerException from a null scope or
        // absOccUID, because the getUid() calls run inside the try.
        IMANException e = new IMANException(exp);
        if (Journal.assertActive())
        {
            Journal.printStackTrace(e);
        }
        throw(e);
    }
    
    // Reached only after a successful lookup, since the catch block rethrows first.
    if (Journal.assertActive())
    {
        Journal.endMethod();
    }

    return imanComp;
}


  /**
   * Find a MERP for a given ME view. If it doesn't exist yet, it is created.
   *
   * @param appearanceRoot IMANComponentAppearanceRoot
   *
   * @return IMANComponentMEAppearancePathRoot
   *   Found or created MERP.
   *
   * @exception IMANException
   */
  public IMANComponentMEAppearancePathRoot findOrCreateMEAppearancePathRoot(
                                               IMANComponentAppearanceRoot appearanceRoot)
  throws IMANException {

    if (Journal.assertActive())
    {
        Journal.startMethod(
            "IMANComponentMEAppearancePathRootType.findOrCreateMEAppearancePathRoot");
        Journal.parameterIn(appearanceRoot);
        Journal.endParameter();
    }

    IMANComponentMEAppearancePathRoot me_apr = null;

    try
    {
        byteSeq_tHolder nominal_obj_uid_object_value_u_holder = new byteSeq_tHolder();
        byteSeq_tHolder nominal_obj_uid_node_value_u_holder = new byteSeq_tHolder();

        // Same exchange as getMEAppearancePathRoot, but keyed by the appearance root's UID alone.
        ICCTMEAppearancePathRoot stub = (ICCTMEAppearancePathRoot) this.getStub();

        stub.findOrCreatePathRoot(
                                  appearanceRoot.getUid().getBytes(this.getServerEncodingName()),
                                  nominal_obj_uid_object_value_u_holder,
                                  nominal_obj_uid_node_value_u_holder);

        // Resolves the object/node UID pair returned by findOrCreatePathRoot into the client
        // component.
        IMANComponentManager manager = this.getIMANComponentManager();
        me_apr = (IMANComponentMEAppearancePathRoot)
            manager.getIMANComponent(nominal_obj_uid_object_value_u_holder,
                                     nominal_obj_uid_node_value_u_holder);
    }
    catch (Exception exp)
    {
        IMANException e = new IMANException(exp);
        if (Journal.assertActive())
        {
            Journal.printStackTrace(e);
        }
        throw(e);
    }

    if (Journal.assertActive())
    {
        Journal.endMethod();
    }

    return me_apr;

  }


    /**
     * Find or create MEAppearancePathRoot.
     *
     * @param endItem    MEAppearancePathRoot's end item
     *
     * @param viewType   viewtype for end item's bvr
     *
     * @return the MEAppearancePathRoot associated with the given endItem's
     * BVR
     *
     * @exception IMANException
     */
    public IMANComponentMEAppearancePathRoot
        findOrCreateMEAppearancePathRoot(IMANComponentItem endItem,
        IMANComponentBOMView viewType)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod(
                "IMANComponentMEAppearancePathRootType.findOrCreateMEAppearancePathRoot");
            Journal.parameterIn(endItem);
            Journal.parameterIn(viewType);
            Journal.endParameter();
        }

        IMANComponentMEAppearancePathRoot me_apr = null;

        try {
            byteSeq_tHolder nominal_obj_uid_object_value_u_holder =
                new byteSeq_tHolder();
            byteSeq_tHolder nominal_obj_uid_node_value_u_holder = new byteSeq_tHolder();
    
            ICCTMEAppearancePathRoot stub = (ICCTMEAppearancePathRoot) this.getStub();
    
            // Sends the end item UID and the view type UID, each encoded with the server encoding;
            // a null endItem or viewType fails here and is wrapped by the catch.
            stub.findOrCreatePathRootFromEndItem(endItem.getUid().getBytes(
                    this.getServerEncodingName()), viewType.getUid().getBytes(
                    this.getServerEncodingName()), nominal_obj_uid_object_value_u_holder,
                    nominal_obj_uid_node_value_u_holder);
    
            IMANComponentManager manager = this.getIMANComponentManager();
            me_apr = (IMANComponentMEAppearancePathRoot)manager.getIMANComponent(
                    nominal_obj_uid_object_value_u_holder,
                    nominal_obj_uid_node_value_u_holder);
        }
        catch (Exception exp) {
            IMANException e = new IMANException(exp);
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw(e);
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        return me_apr;
    }


    /** 
     * Reinitializes the IMAN component type stub.
     *
     * @exception   IMANException
     */
    void reinitialize() throws IMANException
    {
        // Prints only while the "session_suspension" debug flag is on.
        if ( Debug.isOn( "session_suspension" ) )
            Debug.println( "Reinitializing ICCTMEAppearancePathRoot Stub" );
    
        try
        {
            /*
             * Get ICCTMEAppearancePathRoot Stub
             */
            ICCTMEAppearancePathRootHolder componentHolder = new ICCTMEAppearancePathRootHolder(); 
            // Looks up the type factory registered under this type's uid and asks it for the
            // remote factory stub through the session stub, cast to the appearance path root
            // factory.
            ICCTMEAppearancePathRootFactory factory = (ICCTMEAppearancePathRootFactory)((IMANComponentTypeFactory)session.getComponentFactory( uid )).getFactoryStub2(session.getSessionStub());
            factory.getComponent( this.uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder );
            // The stored stub is replaced only after both remote calls succeed; on any exception
            // the old value stays and an IMANException is thrown.
            this.componentTypeStub = componentHolder.value;
        }
        catch(java.lang.Exception exp)
        {
        	throw new IMANException(exp);
        }
    }

} // end of class IMANComponentMEAppearancePathRootType
