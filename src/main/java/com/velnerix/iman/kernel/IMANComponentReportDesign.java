package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.io.File;

/**
 * Responsible for delivering the test to any formatters and assembling the final report
 */
public class IMANComponentReportDesign extends IMANComponent
{
  /**
   * Constant used to get/set design_name property
   */
  public static final String PROP_DESIGN_NAME = "design_name";
  /**
   * Constant used to get/set design_desc property
   */
  public static final String PROP_DESIGN_DESC = "design_desc";
  /**
   * Constant used to access "iman_query" relation
   */
  public static final String PROP_QUERY = "iman_query";
  /**
   * Constant used to access "data_formatter" relation
   */
  public static final String PROP_DATA_FORMATTER = "data_formatter";
  /**
   * Constant used to access "report_formatters" relation
   */
  public static final String PROP_REPORT_FORMATTERS = "report_formatters";

 /**
  * Creates a new reportdesign component
  */
  public IMANComponentReportDesign ()
  {
	  super();
	    // Makes the design name the property used when this component is shown as a string.
	    setToStringProperty(PROP_DESIGN_NAME);
  }

 /**
  * Sets the query component to be used in the report
  * @param query The query to relate to the reportdesign
  */
  public void setQuery( IMANComponentQuery query ) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.setQuery");
      Journal.parameterIn(query);
      Journal.endParameter();
    }
    // The query is attached through the iman_query relation, and getQuery reads the same relation
    // back.
    add(PROP_QUERY, (IMANComponent)query);
    if ( Journal.assertActive() )
    {
      Journal.endMethod();
    }
  }

 /**
  * Gets the query associated to this reportdesign component
  * @return The Query component
  */
  public IMANComponentQuery getQuery() throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.getQuery");
      Journal.endParameter();
    }
    // Whatever is related under iman_query must be an IMANComponentQuery, or this cast throws
    // ClassCastException.
    IMANComponentQuery query = (IMANComponentQuery)getRelatedComponent(PROP_QUERY);
    if ( Journal.assertActive() )
    {
      Journal.returnValue("IMANComponentQuery", query);
      Journal.endMethod();
    }
    return query;
  }

 /**
  * Sets the pff to be used with this report design
  * @param pff The pff component
  */
  public void setDataFormatter( IMANComponentPff pff ) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.setDataFormatter");
      Journal.parameterIn(pff);
      Journal.endParameter();
    }
    add(PROP_DATA_FORMATTER, (IMANComponent)pff);
    if ( Journal.assertActive() )
    {
      Journal.endMethod();
    }
  }

 /**
  * Gets the pff component associated to this Reportdesign
  */
  public IMANComponentPff getDataFormatter() throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.getDataFormatter");
      Journal.endParameter();
    }
    IMANComponentPff pff = (IMANComponentPff)getRelatedComponent(PROP_DATA_FORMATTER);
    if ( Journal.assertActive() )
    {
      Journal.returnValue("IMANComponentPff", pff);
      Journal.endMethod();
    }
    return pff;
  }

 /**
  * Sets the name of the report being defined
  * @throws IMANException when setting the property
  * @param name The name of the report design
  */
  public void setDesignName( String name ) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.setDesignName");
      Journal.parameterIn(name);
      Journal.endParameter();
    }
    // A null name is stored as the empty string, so the property is never set to null.
    setProperty(PROP_DESIGN_NAME, (name==null)?"":name );
    if ( Journal.assertActive() )
    {
      Journal.endMethod();
    }
  }

 /**
  * Gets the name of the report design
  */
  public String getDesignName() throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.getDesignName");
      Journal.endParameter();
    }
    String dName = getProperty(PROP_DESIGN_NAME);
    if ( Journal.assertActive() )
    {
      Journal.returnValue("design_name", dName);
      Journal.endMethod();
    }
    return dName;
  }

 /**
  * Sets the description of the report being defined
  * @throws IMANException when setting the property
  * @param description The description of the report design
  */
  public void setDesignDescription( String description ) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.setDesignDescription");
      Journal.parameterIn(description);
      Journal.endParameter();
    }
    // A null description is stored as the empty string, the same way as the name.
    setProperty(PROP_DESIGN_DESC, (description==null)?"":description );
    if ( Journal.assertActive() )
    {
      Journal.endMethod();
    }
  }

 /**
  * Gets the description of the report design
  */
  public String getDesignDescription() throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.getDesignDescription");
      Journal.endParameter();
    }
    String dName = getProperty(PROP_DESIGN_DESC);
    if ( Journal.assertActive() )
    {
      Journal.returnValue("design_desc", dName);
      Journal.endMethod();
    }
    return dName;
  }

 /**
  * Sets the report formatters to be used in the report
  * @param formatters The array of formatters to be used
  */
  public void setReportFormatters( IMANComponentDataset[] formatters ) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.setReportFormatters");
      Journal.parameterArrayIn(formatters);
      Journal.endParameter();
    }
    // A null array clears the relation by passing an empty array rather than null.
    if ( formatters != null )
    {
		  setRelated(PROP_REPORT_FORMATTERS, formatters);
    }
    else
    {
		  setRelated(PROP_REPORT_FORMATTERS, new IMANComponent[0]);
    }
    if ( Journal.assertActive() )
    {
      Journal.endMethod();
    }
  }

 /**
  * Gets the report formatters to be used in this report
  */
  public IMANComponentDataset[] getReportFormatters() throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.getReportFormatters");
      Journal.endParameter();
    }
    IMANComponentDataset[] formatters = null;
    // Formatters are returned in relation order. Each related component must be a dataset or the
    // cast throws, and no relations yields an empty array.
    IMANComponent[] compArray = getRelatedComponents(PROP_REPORT_FORMATTERS);
    formatters = new IMANComponentDataset[compArray.length];
    for ( int i=0; i<formatters.length; i++)
    {
      formatters[i] = (IMANComponentDataset)compArray[i];
    }
    if ( Journal.assertActive() )
    {
      Journal.returnValueArray("reportFormatters", formatters);
      Journal.endMethod();
    }
    return formatters;
  }

 /**
  * Returns the design name as the string
  */
  public String toString()
  {
    // If the design name cannot be read, this falls back to the superclass string, so display code
    // never sees an exception.
    try
    {
      return getDesignName();
    }
    catch (IMANException err)
    {
      return super.toString();
    }
  }

 /**
  * Generates an XML representation of this report definition
  * @return File The XML file representing this report
  * @param queryArguments A list of the names of the argument objects needed to execute the query
  * @param queryValues A list of the param values corresponding to this list of queryArguments
  * @param paramComponents A list of component objects that may be needed by the formatters in order to format the data
  */
  public File generateReport(String[] queryArguments, String[] queryValues, IMANComponent[] paramComponents) throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentReportDesign.generateReport");
      Journal.parameterArrayIn(queryArguments);
      Journal.parameterArrayIn(queryValues);
      Journal.parameterArrayIn(paramComponents);
      Journal.endParameter();
    }
    // The work is done by the component type, which must be an IMANComponentReportDesignType or
    // the cast throws. The query argument names and values are passed on as given, paired by
    // index.
    File xmlFile = ((IMANComponentReportDesignType)componentType).generateReport( this, queryArguments, queryValues, paramComponents);
    if ( Journal.assertActive() )
    {
      Journal.returnValue("XMLfile", xmlFile);
      Journal.endMethod();
    }
    return xmlFile;
  }
}
