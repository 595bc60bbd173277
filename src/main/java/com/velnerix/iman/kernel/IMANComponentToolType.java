package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTTool;
import com.velnerix.iman.kernel.icctstubs.ICCTToolFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTToolHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
  * This class provides the functionality to create Tool components, set their property 
  * attributes and reinitialize the Tool stub through the iman kernel stubs.
  * It extends from IMANComponentType for the purpose of retriving and modifying corresponding c-stubs.
  * 
*/

public class IMANComponentToolType extends IMANComponentType
{


    /**
      * This method will create a new Tool component with the specified parent, revision, name and type.
	  *
	  * @param parentId Folder's ID where this component should be created
	  * @param revId the revision ID of existing service data structure that designates the folder where this component should be created
	  * @param name the name for the new component
	  * @param type the type of the component
	  * @return An IMANComponentTool representing the newly-created component
	  * @throws IMANException if unable to complete the specified operation
      */

    public IMANComponentTool create(String parentId, String revId, String name, String type)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.create");
            Journal.parameterIn(parentId);
            Journal.parameterIn(revId);
	        Journal.parameterIn(name);
    	    Journal.parameterIn(type);
            Journal.endParameter();
        }
        // stub.create fills these out-parameters with the new component's id and its related
        // revision. Both go unchanged to the component manager below.
        byteSeq_tHolder newIdHolder = new byteSeq_tHolder();
        byteSeq_tHolder relatedRevHolder = new byteSeq_tHolder();
        // getStub must return an ICCTTool here. Any other stub fails this cast before the try, so
        // the ClassCastException is not wrapped as an IMANException.
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            // Every string goes out as bytes in the server encoding. A null argument throws a
            // NullPointerException inside this try, so the caller sees it as an IMANException like
            // any server failure.
            stub.create( parentId.getBytes(getServerEncodingName()), 
						 revId.getBytes(getServerEncodingName()), 
						 name.getBytes(getServerEncodingName()), 
						 type.getBytes(getServerEncodingName()), 
						 newIdHolder, 
						 relatedRevHolder);
        }
        catch (Exception e)
        {
            // Wrapping keeps the declared throws clause to IMANException alone. The wrapped
            // exception is journaled before it is rethrown.
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        // This cast holds only if the manager builds an IMANComponentTool for the ids the Tool
        // stub returned.
        IMANComponentTool imanComp = 
			(IMANComponentTool)getIMANComponentManager().getIMANComponent(
														newIdHolder,
														relatedRevHolder);

        // Fired only after the server call succeeded and the component object exists. If create
        // fails, no create event is sent.
        imanComp.fireComponentCreateEvent();
        if(Journal.assertActive())
        {
            Journal.returnValue("NewTool", imanComp);
            Journal.endMethod();
        }
        return imanComp;
    }

    /**
      * This method will set the Object Name of this component.
      *
	  * @param comp the component to modify
	  * @param newName the new name for this component
	  * @throws IMANException if unable to complete the specified operation
      */

     public void setName(IMANComponentTool comp, String newName)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.setName");
            Journal.parameterIn(comp);
            Journal.parameterIn(newName);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            // The component is addressed by its uid in the server encoding. newName has no null
            // check, so null fails here as a wrapped IMANException.
            stub.setName( comp.getUid().getBytes(getServerEncodingName()), 
						  newName.getBytes(getServerEncodingName()));
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        // The event follows the server call. If that call throws, listeners are not told.
        comp.firePropertyChangeEvent("object_name");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
      * This method will set the Description property of this Tool.
      *
	  * @param comp the component to modify
	  * @param newDescription the string representation of this component's new description
	  * @throws IMANException if unable to complete the specified operation
      */

     public void setDescription(IMANComponentTool comp, String newDescription)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.setDescription");
            Journal.parameterIn(comp);
            Journal.parameterIn(newDescription);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            // Unlike name and symbol, a null description is allowed. string_value is simply not
            // called, and the stringValue_u is sent as constructed. Classification, vendor name
            // and revision use the same pattern.
            stringValue_u newsDescription = new stringValue_u();
			if (newDescription != null)
			{
				newsDescription.string_value(
					newDescription.getBytes(getServerEncodingName()));
			}

            stub.setDescription( comp.getUid().getBytes(getServerEncodingName()), 
								 newsDescription);
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        comp.firePropertyChangeEvent("object_desc");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
      * This method will set the Tool Classification property.
      *
	  * @param comp the component to modify
	  * @param newClassification the new classification for this component
	  * @throws IMANException if unable to complete the specified operation
      */

     public void setClassification(IMANComponentTool comp, 
									String newClassification)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.setClassification");
            Journal.parameterIn(comp);
            Journal.parameterIn(newClassification);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            stringValue_u newsClassification = new stringValue_u();
			if (newClassification != null)
			{
				newsClassification.string_value(
					newClassification.getBytes(getServerEncodingName()));
			}
            stub.setClassification( comp.getUid().getBytes(getServerEncodingName()), 
									newsClassification);
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        // The classification is announced as "site_classification", not under a name derived from
        // the setter.
        comp.firePropertyChangeEvent("site_classification");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
	  * This method will set the Vendor Name property of this Tool.
	  *
	  * @param comp the component to modify
	  * @param newVendorName the new vendor name for this component
	  * @throws IMANException if unable to complete the specified operation
      */

     public void setVendorName(IMANComponentTool comp, String newVendorName)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.setVendorName");
            Journal.parameterIn(comp);
            Journal.parameterIn(newVendorName);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
	        stringValue_u newsVendorName = new stringValue_u();
			if (newVendorName != null)
			{
				newsVendorName.string_value(
					newVendorName.getBytes(getServerEncodingName()));
			}
            stub.setVendorName(comp.getUid().getBytes(getServerEncodingName()), 
							   newsVendorName);
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        comp.firePropertyChangeEvent("vendor_name");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
      * This method will add the specified format to the Input Format list.
      *
	  * @param comp the component to modify
	  * @param format the string representation of the format to add to the input format list
	  * @throws IMANException if unable to complete the specified operation
      */

     public void addInputFormat(IMANComponentTool comp, String format)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.addInputFormat");
            Journal.parameterIn(comp);
            Journal.parameterIn(format);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            // Each call adds a single format, and null fails as a wrapped IMANException. Listeners
            // receive "input_formats" whichever format was added.
            stub.addInputFormat( comp.getUid().getBytes(getServerEncodingName()), 
								 format.getBytes(getServerEncodingName()));
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        comp.firePropertyChangeEvent("input_formats");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
	  * This method will add the specified format to the Output Format list.
	  *
	  * @param comp the component to modify
	  * @param format the string representation of the format to be added to the output format list
	  * @throws IMANException if unable to complete the specified operation
      */

     public void addOutputFormat(IMANComponentTool comp, String format)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.addOutputFormat");
            Journal.parameterIn(comp);
            Journal.parameterIn(format);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            stub.addOutputFormat( comp.getUid().getBytes(getServerEncodingName()), 
								  format.getBytes(getServerEncodingName()));
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        comp.firePropertyChangeEvent("output_formats");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
      * This method will set the value of this Tool's Version property.
      *
	  * @param comp the component to modify
	  * @param newRevision the string representation of this component's new revision
	  * @throws IMANException if unable to complete the specified operation
      */

     public void setRevision(IMANComponentTool comp, String newRevision)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.setRevision");
            Journal.parameterIn(comp);
            Journal.parameterIn(newRevision);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            stringValue_u newsRevision = new stringValue_u();
			if (newRevision != null)
			{
				newsRevision.string_value(
					newRevision.getBytes(getServerEncodingName()));
			}
            stub.setRevision(comp.getUid().getBytes(getServerEncodingName()), 
							 newsRevision);
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        // The revision is announced as "version", matching the Tool's Version property.
        comp.firePropertyChangeEvent("version");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
      * This method will set the Release Date (Install Date) property.
      *
	  * @param comp the component to modify
	  * @param newDate the new release date for this component
	  * @throws IMANException if unable to complete the specified operation
      */

     public void setReleaseDate(IMANComponentTool comp, 
								java.util.Date newDate)
        throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.setReleaseDate");
            Journal.parameterIn(comp);
            Journal.parameterIn(newDate);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            // The date is sent as the string from IMANDateEncoder, encoded like every other
            // argument. Any failure while building that string is also wrapped as an
            // IMANException.
            stub.setReleaseDate(comp.getUid().getBytes(getServerEncodingName()), 
								IMANDateEncoder.getDateString(newDate).getBytes(getServerEncodingName()));
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }
        // The release date is announced as "install_date".
        comp.firePropertyChangeEvent("install_date");
        if(Journal.assertActive()) Journal.endMethod();
     }

    /**
      * This method will set the value of this Tool's Symbol property.
      *
	  * @param comp the component to modify
	  * @param newSymbol the string representation of this component's new symbol name
	  * @throws IMANException if unable to complete the specified operation
      */

     public void setSymbol(IMANComponentTool comp, String newSymbol)
        throws IMANException
	{
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentToolType.setSymbol");
            Journal.parameterIn(comp);
            Journal.parameterIn(newSymbol);
            Journal.endParameter();
        }
        ICCTTool stub = (ICCTTool) getStub();
        try
        {
            stub.setSymbol( comp.getUid().getBytes(getServerEncodingName()), 
							newSymbol.getBytes(getServerEncodingName()));
        }
        catch(Exception e)
        {
            IMANException e2 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e2);
            throw e2;
        }       

        comp.firePropertyChangeEvent("symbol_name");
        if(Journal.assertActive()) Journal.endMethod();
     }

     /**
      * Replaces componentTypeStub with a fresh stub fetched through the factory for this type's
      * uid. It calls factoryStub.getComponent directly, so the per-uid component stub cache in
      * IMANSession is neither read nor refreshed. Failures are wrapped as IMANException but,
      * unlike in the setters, not journaled.
      */
     void reinitialize()
         throws IMANException
	 {
		// Printed only when the "session_suspension" debug switch is on.
		if(Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTTool Stub");
	     try
	     {
		     ICCTToolHolder componentStubHolder= new ICCTToolHolder();
		     ICCTToolFactory factoryStub = (ICCTToolFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
		     factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentStubHolder);
		     // The field is assigned only after getComponent succeeds, so a failure leaves the
		     // previous stub in place.
		     componentTypeStub = componentStubHolder.value;
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
	}
 }
