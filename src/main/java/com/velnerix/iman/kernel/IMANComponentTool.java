package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * A Tool component. Each setter logs its call in the Journal when one is active and hands the work
 * to the IMANComponentToolType held in componentType, which calls the server and fires the change
 * event. componentType must be an IMANComponentToolType, or every setter fails with a
 * ClassCastException.
 */
public class IMANComponentTool extends IMANComponent
{

    /**
      * The Constructor.
      */

    public IMANComponentTool()
    {
        super();
        // The display string is taken from "object_name", the same property that setName changes
        // and announces with a change event.
        setToStringProperty("object_name");
    }

    /**
      * Sets the Object Name of this component.
      *
	  * @param newName the new name for this component
	  * @throws IMANException if unable to complete the specified operation
      */

    public void setName(String newName)
        throws IMANException
    {
        // The Journal calls are guarded so no journal work is done while it is inactive.
        // startMethod here pairs with the endMethod call after the delegate.
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.setName");
            Journal.parameterIn(newName);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).setName(this, newName);
        // Reached only when the delegate returns normally. If it throws an IMANException, the
        // method leaves before endMethod is logged.
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will set the Vendor Name property of this Tool.
      *
	  * @param newVendorName the new vendor name for this component
	  * @throws IMANException if unable to complete the specified operation
      */

    public void setVendorName(String newVendorName)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.setVendorName");
            Journal.parameterIn(newVendorName);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).setVendorName(this, newVendorName);
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will set the Tool Classification property.
      *
	  * @param newClassification the new classification for this component
	  * @throws IMANException if unable to complete the specified operation
      */

    public void setClassification(String newClassification)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.setClassification");
            Journal.parameterIn(newClassification);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).setClassification(this, newClassification);
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will set the Release Date (Install Date) property.
      *
	  * @param newDate the new release date for this component
	  * @throws IMANException if unable to complete the specified operation
      */

    public void setReleaseDate(java.util.Date newDate)
        throws IMANException
    {
        // The type class turns the date into a string with IMANDateEncoder before sending it. The
        // change is announced under "install_date".
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.setReleaseDate");
            Journal.parameterIn(newDate);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).setReleaseDate(this, newDate);
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will add the specified format to the Input Format list.
      *
	  * @param format the string representation of the format to add to the input format list
	  * @throws IMANException if unable to complete the specified operation
      */


    public void addInputFormat(String format)
        throws IMANException
    {
        // Adds one entry to the input format list. A null format fails as an IMANException.
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.addInputFormat");
            Journal.parameterIn(format);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).addInputFormat(this, format);
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will add the specified format to the Output Format list.
      *
	  * @param format the string representation of the format to be added to the output format list
	  * @throws IMANException if unable to complete the specified operation
      */


    public void addOutputFormat(String format)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.addOutputFormat");
            Journal.parameterIn(format);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).addOutputFormat(this, format);
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will set this component's object description property.
      *
	  * @param newDescription the string representation of this component's new description
	  * @throws IMANException if unable to complete the specified operation
      */


    public void setDescription(String newDescription)
        throws IMANException
    {
        // setDescription, setRevision, setVendorName and setClassification accept null, and the
        // type class sends it without string bytes. setName, setSymbol and the format adders fail
        // with an IMANException on null.
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.setDescription");
            Journal.parameterIn(newDescription);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).setDescription(this, newDescription);
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will set the value of this Tool's Version property.
      *
	  * @param newRevision the string representation of this component's new revision
	  * @throws IMANException if unable to complete the specified operation
      */


    public void setRevision(String newRevision)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.setRevision");
            Journal.parameterIn(newRevision);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).setRevision(this, newRevision);
        if(Journal.assertActive()) Journal.endMethod();
    }

    /**
      * This method will set the value of this Tool's Symbol property.
      *
	  * @param newSymbol the string representation of this component's new symbol name
	  * @throws IMANException if unable to complete the specified operation
      */

    public void setSymbol(String newSymbol)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentTool.setSymbol");
            Journal.parameterIn(newSymbol);
            Journal.endParameter();
        }
        ((IMANComponentToolType)componentType).setSymbol(this, newSymbol);
        if(Journal.assertActive()) Journal.endMethod();
    }

}
