/*
 * Creates CAE connection items on the server and can place them in a folder and attach an item
 * form and an item-revision form with their property values; it also rebuilds the type's remote
 * stub on reinitialize. create converts each argument to its wire form: strings become
 * stringValue_u, component uids become uidValue_u, and each form's properties become parallel
 * arrays of encoded keys and propertyData_u values. Everything is sent in one createCAEConnItem
 * call. The returned tag and type holders are then resolved to a client component, which fires a
 * change event. Encoding and remote failures surface as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentCAEConnItemType extends IMANComponentItemType {

/**
 * Null strings, a null folder and null forms are all accepted. Each one leaves its union unset, or
 * leaves its key and value arrays empty, instead of failing. Only the arguments from name through
 * folder are written to the journal.
 */
public IMANComponentCAEConnItem create(String           name,
						               String           id,
								       String           revision,
							           String           type,
							           String			note,
							           IMANComponent    folder,
							           String 		 	 refcode,
							           String			 refversion,
							           String			 refowningproject,
							           IMANComponentForm connitemform,
							           IMANComponentForm connitemrevform) throws IMANException {
    if (Journal.assertActive()) {
		Journal.startMethod("IMANComponentCAEConnItemType.create");

		Journal.parameterIn(name);
		Journal.parameterIn(id);
		Journal.parameterIn(revision);
		Journal.parameterIn(type);
		Journal.parameterIn(note);
		Journal.parameterIn(folder);
	    Journal.endParameter();
	}

	IMANComponentCAEConnItem component = null;

    byteSeq_tHolder tagHolder = new byteSeq_tHolder();
	byteSeq_tHolder objTypeHolder = new byteSeq_tHolder();

	uidValue_u folderU = new uidValue_u();
	try
	{
	  // A folder is used only if its uid is present, is not the NULLUID constant, and is
	  // non-empty; otherwise folderU stays unset. The encoding failure is traced before it is
	  // rethrown.
	  if((folder != null) && (folder.getUid() != IMANComponent.NULLUID) && (folder.getUid().length() > 0))
	    folderU.uid_value(folder.getUid().getBytes(getServerEncodingName()));
	}
	catch (UnsupportedEncodingException e1)
	{
		IMANException e = new IMANException(e1);
		if (Journal.assertActive()) {
	       Journal.printStackTrace(e);
		}
		throw e;
	}

    ICCTCAEConnItem componentTypeStub = (ICCTCAEConnItem) getStub();


    propertyData_u[] connformproperty = null;
    String[] connformkeys = null;
    byte[][] connformkeysbytes = null;

    // The keys and values are built as parallel arrays, sized to the form's property count, and
    // filled by breakIMANProperties; the keys are then encoded into a byte[][]. For example, a
    // form with 3 properties yields 3 encoded keys and 3 propertyData_u entries at matching
    // indexes.
    if(connitemform != null)
    {
      IMANProperty[] connformprops = connitemform.getFormIMANProperties();
      connformkeys = new String[0];
      // When getFormIMANProperties returns null, the keys stay the zero-length array assigned just
      // above and the values get a zero-length array. breakIMANProperties still runs, receiving
      // null properties and empty arrays.
      if(connformprops != null)
      {
        connformkeys = new String[connformprops.length];
        connformproperty = new propertyData_u[connformprops.length];
      }
      else
      {
        connformproperty = new propertyData_u[0];
      }
      breakIMANProperties(connformprops, connformkeys, connformproperty);
      try {
    	  connformkeysbytes = SequenceHelper.toByteSequenceArray(connformkeys, getServerEncodingName());
	} catch (UnsupportedEncodingException ex) {
		throw new IMANException(ex);
	}
    }
    else
    {
      // When there is no form, empty key and value arrays are assigned, so createCAEConnItem gets
      // empty sequences rather than null ones.
      connformkeysbytes = new byte[0][0];
      connformproperty = new propertyData_u[0];
    }



    propertyData_u[] connitemrevformproperty = null;
    String[] connitemrevformkeys = null;
    byte[][] connitemrevformkeysbytes = null;

    // The item-revision form goes through the same steps as the item form, with separate arrays.
    if(connitemrevform != null)
    {
      IMANProperty[] connitemrevformprops = connitemrevform.getFormIMANProperties();
      connitemrevformkeys = new String[0];
      if(connitemrevformprops != null)
      {
        connitemrevformkeys = new String[connitemrevformprops.length];
        connitemrevformproperty = new propertyData_u[connitemrevformprops.length];
      }
      else
      {
    	  connitemrevformproperty = new propertyData_u[0];
      }
      breakIMANProperties(connitemrevformprops, connitemrevformkeys, connitemrevformproperty);
      try {
    	  connitemrevformkeysbytes = SequenceHelper.toByteSequenceArray(connitemrevformkeys, getServerEncodingName());
	} catch (UnsupportedEncodingException ex) {
		throw new IMANException(ex);
	}
    }
    else
    {
      connitemrevformkeysbytes = new byte[0][0];
      connitemrevformproperty = new propertyData_u[0];
    }


	// All string and uid encoding and the remote call share this try. An IMANException thrown by
	// the inner form-uid catches is caught here too and wrapped once more before it is traced and
	// rethrown.
	try
	{
		stringValue_u nameU = new stringValue_u();
        if (name != null)
	      nameU.string_value(name.getBytes(getServerEncodingName()));
        stringValue_u idU = new stringValue_u();
        if (id != null)
	      idU.string_value(id.getBytes(getServerEncodingName()));
        stringValue_u revisionU = new stringValue_u();
        if (revision != null)
	      revisionU.string_value(revision.getBytes(getServerEncodingName()));
        stringValue_u typeU = new stringValue_u();
        if (type != null)
	      typeU.string_value(type.getBytes(getServerEncodingName()));
        stringValue_u  noteU = new stringValue_u();
        if (note != null)
        {
          noteU.string_value(note.getBytes(getServerEncodingName()));
    	}

	   	// Each form uid follows the same rule as the folder: it is encoded only when present, not
	   	// NULLUID and non-empty.
	   	uidValue_u connitemformU = new uidValue_u();
	   	try
		{
		  if((connitemform != null) && (connitemform.getUid() != IMANComponent.NULLUID) && (connitemform.getUid().length() > 0))
		    connitemformU.uid_value(connitemform.getUid().getBytes(getServerEncodingName()));
		}
		catch (UnsupportedEncodingException e1)
		{
			throw new IMANException(e1);
		}

      	uidValue_u connitemrevformU = new uidValue_u();
	   	try
		{
		  if((connitemrevform != null) && (connitemrevform.getUid() != IMANComponent.NULLUID) && (connitemrevform.getUid().length() > 0))
			  connitemrevformU.uid_value(connitemrevform.getUid().getBytes(getServerEncodingName()));
		}
		catch (UnsupportedEncodingException e1)
		{
			throw new IMANException(e1);
		}

		// A single remote call carries the item fields, the folder, both form uids, and both
		// forms' key and value sequences; the tag and type of the new object come back in the two
		// holders.
		componentTypeStub.createCAEConnItem(nameU, idU, revisionU, typeU, noteU, folderU, connitemformU, connformkeysbytes, connformproperty,
											                         connitemrevformU, connitemrevformkeysbytes, connitemrevformproperty, tagHolder, objTypeHolder);
	} catch (Exception e) {
	        IMANException e1 = new IMANException(e);
	        if (Journal.assertActive()) {
	           Journal.printStackTrace(e1);
	        }
		    throw e1;
    }
 	// The cast assumes the manager returns an IMANComponentCAEConnItem for the returned type; any
 	// other class throws ClassCastException after the server object exists.
 	component = (IMANComponentCAEConnItem) getIMANComponentManager().getIMANComponent(tagHolder, objTypeHolder);
	component.fireComponentChangeEvent();

	if (Journal.assertActive()) {
      Journal.returnValue("Created Item", component);
	  Journal.endMethod();
    }

	return component;
   }


	/**
	 * The stub is re-fetched for uid through the session's component factory and its factory stub.
	 * componentTypeStub is replaced only after getComponent returns, so on any exception the old
	 * stub remains and an IMANException is thrown.
	 */
	void reinitialize() throws IMANException {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTCAEConnItem Stub");
		try {
			ICCTCAEConnItemHolder h = new ICCTCAEConnItemHolder();
			((ICCTCAEConnItemFactory)
	         ((IMANComponentTypeFactory) session.getComponentFactory(uid)).
	          getFactoryStub2(session.getSessionStub())).
		      getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h);
            componentTypeStub = h.value;
            return;
        } catch (Exception e) {
    	    throw new IMANException(e);
        }
    }
}
