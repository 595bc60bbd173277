package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.io.File;
import java.util.ArrayList;

/**
 * Instances of this class represent Pff objects.
 *
 */
public class IMANComponentPff extends IMANComponent {

    /**
     * Property names of a Pff object. PFF_name also supplies the display text chosen in the
     * constructor.
     */
    public static String                    PROP_PFF_NAME = "PFF_name";
    public static String                    PROP_PFF_CLASS = "PFF_class";
    public static String                    PROP_PFF_DESC = "PFF_desc";

  /***********************************************************************
   * Create an instance of class IMANComponentPff
   *
   */
	public IMANComponentPff()
	{
        super();
        // toString of a Pff shows the value of its PFF_name property.
        setToStringProperty(PROP_PFF_NAME);
	}
	//	------------------------------------
	//	-----------public methods-----------
	//	------------------------------------
 /***********************************************************************
  * Performs the Pff extract of this Pff into a PFF xml file.
  * The tags are converted to uids before the extract.
  *
  * @param totalDatasets     total datasets to be extracted.
  * @param startDatasetIndex index of the first dataset to be extracted.
  * @param clauseIds         the tags passed to the extract.
  *
  * @return   the PFF xml file downloaded from the server.
  *
  * @exception com.velnerix.iman.kernel.IMANException
  *    An IMANException is thrown if the PFF Dataset cannot be
  *		   extracted.
  */
	public File write_xml(int totalDatasets,int startDatasetIndex,int[] clauseIds) throws IMANException
	{
		// Journal calls only trace entry and exit. The extract itself runs whether or not the
		// journal is active.
		if( Journal.assertActive() )
		{
            Journal.startMethod( "IMANComponentPff.write_xml" );
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(clauseIds);
            Journal.endParameter();
		}
		// The work is handed to the type object, so componentType must be an IMANComponentPffType.
		// The type converts the tag ids to uids through the session stub before the server call.
		File file = ((IMANComponentPffType)componentType).write_xml(this,totalDatasets,startDatasetIndex,clauseIds);
		if(Journal.assertActive())
		{
			Journal.returnValue("Pff xml file",file);
	  		Journal.endMethod();
		}
	    return file;
	}

 /***********************************************************************
  * Performs the Pff extract of this Pff into a PFF xml file.
  *
  * @param totalDatasets     total datasets to be extracted.
  * @param startDatasetIndex index of the first dataset to be extracted.
  * @param UIDSeq            the uids passed to the extract, may be null.
  *
  * @return   the PFF xml file downloaded from the server.
  */
	public File write_xml(int totalDatasets,int startDatasetIndex,String[] UIDSeq) throws IMANException
	{
		if( Journal.assertActive() )
		{
            Journal.startMethod( "IMANComponentPff.write_xml" );
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(UIDSeq);
            Journal.endParameter();
		}
		// A null UIDSeq is accepted and passed on unchanged.
		File file = ((IMANComponentPffType)componentType).write_xml(this,totalDatasets,startDatasetIndex,UIDSeq);
		if(Journal.assertActive())
		{
			Journal.returnValue("Pff xml file",file);
	  		Journal.endMethod();
		}
	    return file;
	}

 /***********************************************************************
  * Performs the Pff extract of this Pff into a PFF xml file,
  * using the uids of the given components.
  */
	public File write_xml(int totalDatasets,int startDatasetIndex,IMANComponent[] components) throws IMANException
	{
		if( Journal.assertActive() )
		{
            Journal.startMethod( "IMANComponentPff.write_xml" );
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(components);
            Journal.endParameter();
		}
		// components must be non-null and hold no null entries. The uids keep the array order, so
		// three components give a three-element uid array.
		String[] uids = new String[components.length];
		for(int i=0;i<components.length;i++)
			uids[i] = components[i].getUid();
		// This calls the uid overload on this object. With the journal active, that call's trace
		// appears nested inside this one.
		File file = write_xml(totalDatasets,startDatasetIndex,uids);
		if(Journal.assertActive())
		{
			Journal.returnValue("Pff xml file",file);
	  		Journal.endMethod();
		}
	    return file;
	}

 /***********************************************************************
  * Performs the Pff extract of this Pff into a PFF xml file with the
  * given clauses. The tags are converted to uids before the extract.
  */
	public File write_xml_with_clauses(int totalDatasets,int startDatasetIndex,int[] clauseIds,String[] clauseTag) throws IMANException
	{
		if( Journal.assertActive() )
		{
            Journal.startMethod( "IMANComponentPff.write_xml_with_clauses" );
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(clauseIds);
            Journal.parameterArrayIn(clauseTag);
            Journal.endParameter();
		}
		// Same as write_xml, but the clause tags are sent as well. The tag ids are still converted
		// to uids by the type first.
		File file = ((IMANComponentPffType)componentType).write_xml_with_clauses(this,totalDatasets,startDatasetIndex,clauseIds,clauseTag);
		if(Journal.assertActive())
		{
			Journal.returnValue("Pff xml file",file);
	  		Journal.endMethod();
		}
	    return file;
	}

 /***********************************************************************
  * Performs the Pff extract of this Pff into a PFF xml file with the
  * given clauses.
  */
	public File write_xml_with_clauses(int totalDatasets,int startDatasetIndex,String[] UIDSeq,String[] clauseTag) throws IMANException
	{
		if( Journal.assertActive() )
		{
            Journal.startMethod( "IMANComponentPff.write_xml_with_clauses" );
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(UIDSeq);
            Journal.parameterArrayIn(clauseTag);
            Journal.endParameter();
		}
		File file = ((IMANComponentPffType)componentType).write_xml_with_clauses(this,totalDatasets,startDatasetIndex,UIDSeq,clauseTag);
		if(Journal.assertActive())
		{
			Journal.returnValue("Pff xml file",file);
	  		Journal.endMethod();
		}
	    return file;
	}

 /***********************************************************************
  * Performs the Pff extract of this Pff into a PFF xml file with the
  * given clauses, using the uids of the given components.
  */
	public File write_xml_with_clauses(int totalDatasets,int startDatasetIndex,IMANComponent[] components,String[] clauseTag) throws IMANException
	{
		if( Journal.assertActive() )
		{
            Journal.startMethod( "IMANComponentPff.write_xml_with_clauses" );
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(components);
            Journal.parameterArrayIn(clauseTag);
            Journal.endParameter();
		}
		// Same uid collection as the plain overload. clauseTag is passed through unchanged.
		String[] uids = new String[components.length];
		for(int i=0;i<components.length;i++)
			uids[i] = components[i].getUid();
		File file = write_xml_with_clauses(totalDatasets,startDatasetIndex,uids,clauseTag);
		if(Journal.assertActive())
		{
			Journal.returnValue("Pff xml file",file);
	  		Journal.endMethod();
		}
	    return file;
	}

 /***********************************************************************
  * Fills the given lists with the column names and relations of this Pff.
  */
	public void describe(ArrayList columnNames,ArrayList relations) throws IMANException
	{
		// Results are appended to the caller's lists, which are not cleared first. Both lists must
		// be non-null, and entry i of one pairs with entry i of the other.
		if( Journal.assertActive() )
		{
            Journal.startMethod( "IMANComponentPff.describe" );
            Journal.endParameter();
		}
		((IMANComponentPffType)componentType).describe(this,columnNames,relations);
		if(Journal.assertActive())
		{
			// The lists already hold the results here; these arrays exist only for the trace.
			// Every element is cast to String, so a non-String entry already in a caller's list
			// would fail the cast.
			String[] columnNamesArray = new String[columnNames.size()];
			for(int i=0;i<columnNames.size();i++)
				columnNamesArray[i] = (String)columnNames.get(i);
			String[] relationsArray = new String[relations.size()];
			for(int i=0;i<relations.size();i++)
				relationsArray[i] = (String)relations.get(i);
			Journal.returnValueArray("Pff Column Names",columnNamesArray);
			Journal.returnValueArray("Pff Column Names",relationsArray);
	  		Journal.endMethod();
		}
	}
}
