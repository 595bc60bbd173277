/*
 * Client-side type object for ME assembly windows: it creates windows, toggles display of
 * unconfigured variants and loads configuration lines into a window, all by encoding component
 * UIDs in the server encoding and calling the remote ICCTMEAssemblyWindow stub from getStub().
 * Optional inputs travel as uidValue_u unions that are filled only when the component is non-null
 * and its UID is neither NULLUID nor empty. Results come back either as an object/node UID pair,
 * which the component manager resolves into one window, or as a UID sequence, each entry resolved
 * into an IMANComponentMECfgLine. Failures are rethrown as IMANException, and reinitialize()
 * refreshes the type stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindowHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class IMANComponentMEAssemblyWindowType extends IMANComponentMECfgWindowType
{ 


/**
 * Creates a new IMANComponentMEAssemblyWindow
 *
 * @param revisionRule IMANComponentRevisionRule
 *
 * @param srcWindow Optional argument, can be null.
 *
 * @return   IMANComponentMEAssemblyWindow
 *
 * @exception IMANException
 */
public IMANComponentMEAssemblyWindow createMEAssemblyWindow( IMANComponentRevisionRule revisionRule, IMANComponentBOMWindow srcWindow)
 throws IMANException
{
   

	// the rule acts as a revision rule for the assembly window to be returned.
    
    IMANComponentMEAssemblyWindow imanComp = null;
 
    // This parameter is Optional. May be set to null.
	
    uidValue_u srcWindowUidObjectValueU = new uidValue_u();
    // An absent source window leaves the union with no value set; it is still passed to
    // createAssyWindow.
    if (srcWindow != null &&
        srcWindow.getUid() != IMANComponent.NULLUID && srcWindow.getUid().length() > 0)
    {
        try
        {
            srcWindowUidObjectValueU.uid_value(srcWindow.getUid().getBytes(
              this.getServerEncodingName()));
        }
        catch (UnsupportedEncodingException exp)
        {
            // Encoding failures are raised before any remote call is made.
            throw (new IMANException(exp));
        }
    }

    // Same rule as for the source window: the rule UID is set only for a non-null rule with a
    // non-empty UID that is not NULLUID.
    uidValue_u revisionRuleUidObjectValueU = new uidValue_u();
	if (revisionRule != null &&
        revisionRule.getUid() != IMANComponent.NULLUID && revisionRule.getUid().length() > 0 )
	{
	    try
        {
	        revisionRuleUidObjectValueU.uid_value(revisionRule.getUid().getBytes(
              this.getServerEncodingName()));
	    }
	    catch (UnsupportedEncodingException exp)
	    {
	        throw (new IMANException(exp));
	    }
	}	
	
	
	// create the assembly window with the specified revision rule and the src window.
    try
    {
        byteSeq_tHolder nominal_obj_uid_object_value_u_holder = new byteSeq_tHolder();
        byteSeq_tHolder nominal_obj_uid_node_value_u_holder = new byteSeq_tHolder();
        ICCTMEAssemblyWindow win_stub = ( (ICCTMEAssemblyWindow) this.getStub() );
        // The server returns the new window as an object UID and a node UID in the two holders.
        win_stub.createAssyWindow( revisionRuleUidObjectValueU, srcWindowUidObjectValueU,
                                             nominal_obj_uid_object_value_u_holder,
                                             nominal_obj_uid_node_value_u_holder );
        
        // Set before the manager builds the client component for the new window.
        this.setFireEventFlag(true);
        IMANComponentManager manager = this.getIMANComponentManager();
        imanComp = (IMANComponentMEAssemblyWindow) manager.getIMANComponent( nominal_obj_uid_object_value_u_holder,nominal_obj_uid_node_value_u_holder );
    }
    
    catch ( SystemException sysexception )
    {
        // All three handlers wrap the same way; the specific types must precede Exception or the
        // code would not compile.
        throw (new IMANException (sysexception));
    }
    catch(ICCTException iccterror)
    {
        throw (new IMANException (iccterror));
    }
   
    catch ( Exception exception )
    {
        throw (new IMANException (exception));
    }

    // No Journal tracing is done in this method, unlike the others.
    return imanComp;
    
    
}


   
   /**
    * Sets whether unconfigured variants are shown in the given window.
    *
    * @param win - assembly window
    *
    * @param show_unconfirged - true to show unconfigured variants
    *
    * @exception IMANException
    */
 public void showUnconfiguredVariants( IMANComponentMEAssemblyWindow  win, boolean show_unconfirged )
      throws IMANException
 {

    if (Journal.assertActive())
    {
       Journal.startMethod("IMANComponentMEAssemblyWindowType.showUnconfiguredchanges");
       Journal.endParameter();
    }

    // A null win causes a NullPointerException here, which is wrapped by the final catch.
    try
    {
       ((ICCTMEAssemblyWindow) this.getStub()).showVariantUnconfigured( win.getUid().getBytes(this.getServerEncodingName()), show_unconfirged);
    }
    catch ( SystemException sysexception )
    {
       throw (new IMANException (sysexception));
    }
    catch(ICCTException iccterror)
    {
       throw (new IMANException (iccterror));
    }
    catch(UnsupportedEncodingException exp)
    {
        // Thrown when the server encoding name is not supported by the JVM.
        throw (new IMANException(exp));
    }
    catch ( Exception exception )
    {
       throw (new IMANException (exception));
    }

 }


  /**
  * Setup MEAssemblyWindow for specified MECfgLine (Change Object)
  *
  * @param assy_win  - (IMANComponentMEAssemblyWindow) Assembly Window.
  *
  * @param me_cfg_line - MECfgLine (Change Object)
  *
  * @param load_all_subcs - boolean: true=load all subcs; false=load only outermost subc.
  *
  * @return the loaded lines.
  *
  * @exception IMANException
  */
 public IMANComponentMECfgLine[] loadAllObjectsToWindow( IMANComponentMEAssemblyWindow  assy_win, IMANComponent me_cfg_line, boolean load_all_subcs ) 
	 throws IMANException{
	 
	// Output holders; only the returned sequence is converted into lines below.
	uidSeq_tHolder nominalObjectValueUUIDArrayHolder = new uidSeq_tHolder();
	uidSeq_tHolder returnedObjectValueUUIDArrayHolder = new uidSeq_tHolder(); // loaded objects output seq
     
	if (Journal.assertActive()) Journal.startMethod("IMANComponentMEAssemblyWindowType.loadAllObjectsToWindow");
	if (Journal.assertActive()) Journal.endParameter(); 
	
	try{
		uidValue_u nominal_obj_uid_object_value_u = new uidValue_u();
        // Each input union is filled only when the component is present with a usable UID;
        // otherwise it goes out with no value set.
        if (assy_win != null && assy_win.getUid() != IMANComponent.NULLUID && assy_win.getUid().length() > 0 )
		{
            nominal_obj_uid_object_value_u.uid_value( assy_win.getUid().getBytes( this.getServerEncodingName() ) );
        }
        
        uidValue_u nominal_obj_uid_node_value_u = new uidValue_u();
        if (me_cfg_line != null && me_cfg_line.getUid() != IMANComponent.NULLUID && me_cfg_line.getUid().length() > 0 )
        {
            nominal_obj_uid_node_value_u.uid_value( me_cfg_line.getUid().getBytes( this.getServerEncodingName() ) );
        }
        
        ( (ICCTMEAssemblyWindow) this.getStub() ).findLinesForAPNorAbsOcc( nominal_obj_uid_object_value_u, nominal_obj_uid_node_value_u, load_all_subcs, returnedObjectValueUUIDArrayHolder, nominalObjectValueUUIDArrayHolder );		
     
	 }
     catch(Exception exception){
         // Any failure in encoding or the remote call is wrapped, traced when the Journal is
         // active, and rethrown before lines are resolved.
         IMANException e = new IMANException(exception);
         if (Journal.assertActive()) Journal.printStackTrace(e);

         throw(e);
     }

	IMANComponentManager manager = this.getIMANComponentManager();
	// Always a new array sized to the returned sequence, so three UIDs give three lines and an
	// empty answer gives an empty array rather than null.
	IMANComponentMECfgLine[] loaded_objects =
        new IMANComponentMECfgLine[returnedObjectValueUUIDArrayHolder.value.length];

     try
	 {
         for (int i = 0; i < returnedObjectValueUUIDArrayHolder.value.length; i++)
         {
	         // Each returned byte sequence is decoded with the server encoding into a UID string
	         // and resolved by the manager; the cast assumes every entry is a configuration line.
	         loaded_objects[i] =
                 (IMANComponentMECfgLine) manager.getIMANComponent(
                     SequenceHelper.toString(returnedObjectValueUUIDArrayHolder.value[i],
                                             this.getServerEncodingName()));
         }
	 }
	 catch(UnsupportedEncodingException e)
	 {
	 	throw(new IMANException(e));
	 }

	// return the set of loaded lines.
	return loaded_objects;
    
 }


 /**
 * Setup MEAssemblyWindow for specified AbsOccID
 *
 * @param absoccid  (String), AbsOccID of Change Object.
 *
 * @return the loaded lines.
 *
 * @exception IMANException
 */
public IMANComponentMECfgLine[] loadAllObjectsToWindowForAbsOccID(
    IMANComponentMEAssemblyWindow  assy_win, String absoccid)
    throws IMANException {

    if ( Journal.assertActive() ) {
        Journal.startMethod("IMANComponentMEAssemblyWindowType.loadAllObjectsToWindowForAbsOccID");
        Journal.endParameter();
    }

    // Precondition: a null or empty absoccid is refused before any encoding or remote call.
    if ((absoccid == null) || (absoccid.length() == 0)) {
        IMANException e = new IMANException("IMANComponentMEAssemblyWindowType.loadAllObjectsToWindowForAbsOccID: empty absOccID");

        throw(e);
    }

    uidSeq_tHolder returnedObjectValueUUIDArrayHolder = new uidSeq_tHolder();
    uidSeq_tHolder nominalObjectValueUUIDArrayHolder = new uidSeq_tHolder();

    try {
        uidValue_u nominal_obj_uid_object_value_u = new uidValue_u();
        // The window union follows the same rule as in loadAllObjectsToWindow: filled only for a
        // present window with a usable UID.
        if ( (assy_win != null) && (assy_win.getUid() != IMANComponent.NULLUID) && (assy_win.getUid().length() > 0)) {
            nominal_obj_uid_object_value_u.uid_value(assy_win.getUid().getBytes(this.getServerEncodingName()));
        }
        // The AbsOccID is sent as a string union rather than a UID union, but it is encoded with
        // the same server encoding.
        stringValue_u absoccid_value_u = new stringValue_u();
        absoccid_value_u.string_value( absoccid.getBytes( this.getServerEncodingName() ) );
        ((ICCTMEAssemblyWindow) this.getStub()).loadAllObjectsToWindowForAbsOccID(
            nominal_obj_uid_object_value_u,
                                    absoccid_value_u, returnedObjectValueUUIDArrayHolder,
                                    nominalObjectValueUUIDArrayHolder);

    }
    catch (Exception exception) {
        IMANException e = new IMANException(exception);
        if (Journal.assertActive()) Journal.printStackTrace(e);

        throw(e);
    }

    IMANComponentManager manager = this.getIMANComponentManager();
    // Sized from the returned sequence, so the result is empty, never null, when nothing is
    // loaded.
    IMANComponentMECfgLine[] loaded_objects =
        new IMANComponentMECfgLine[returnedObjectValueUUIDArrayHolder.value.length];

    try {
        for (int i = 0; i < returnedObjectValueUUIDArrayHolder.value.length; i++)
        {
            // Same conversion as in loadAllObjectsToWindow: decode each UID with the server
            // encoding and resolve it through the manager.
            loaded_objects[i] =
                (IMANComponentMECfgLine) manager.getIMANComponent(
                    SequenceHelper.toString(returnedObjectValueUUIDArrayHolder.value[i],
                                            this.getServerEncodingName()));
        }
    }
    catch (UnsupportedEncodingException e) {
        // Only encoding failures can escape the conversion loop as this wrapped exception; a
        // failing cast or lookup is not caught here.
        throw (new IMANException(e));
    }

    // return the set of loaded lines.
    return loaded_objects;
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
    	Debug.println( "Reinitializing ICCTMEAssemblyWindow Stub" );
      
    try
    {
      /*
       * Get ICCTMEAssemblyWindow Stub
       */
      ICCTMEAssemblyWindowHolder componentHolder = new ICCTMEAssemblyWindowHolder(); 
	  // Finds the type factory registered under this type's uid and gets its remote factory stub
	  // through the session stub.
	  ICCTMEAssemblyWindowFactory factory = (ICCTMEAssemblyWindowFactory)((IMANComponentTypeFactory)session.getComponentFactory( uid )).getFactoryStub2(session.getSessionStub());
      factory.getComponent( this.uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder );
      // Replaced only after both remote calls succeed; any exception leaves the previous stub and
      // is thrown as IMANException.
      this.componentTypeStub = componentHolder.value;
    }
    catch(java.lang.Exception exp)
    {
    	throw new IMANException(exp);
    }
  }
  
} // end of class IMANComponentMEAssemblyWindowType
