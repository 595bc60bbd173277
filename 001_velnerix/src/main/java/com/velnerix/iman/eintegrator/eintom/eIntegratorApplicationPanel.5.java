package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalAttribute;
import com.velnerix.iman.kernel.IMANComponentExternalAttributeType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANEintService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

//------------------------------------------------------------------------------
public class eIntegratorApplicationPanel extends JPanel 
	implements PropertyChangeListener, InterfaceAIFComponentEventListener 
{
	private JTable dataTable = null;
    private DefaultTableModel tableModel;
    
    private IMANSession session = null;
    private IMANEintService eIntService;
    private Registry       registry = null;
    /**
     * One query-result column index per mapped attribute; entry 0 is the object_name column.
     */
    private int[] selColumnIndexes;
    private String[] queryColNames;
    private String[] queryColTableNames;
    //integer data type codes of the mapped columns
    private int[] mappedColTypes;
    
    AIFDesktop desktop    = null;
    private String theSelectedTypeName = null;
    private IMANComponentFormType theSelectedFormType = null;
    private IMANComponentObjectMapping theSelectedObjectMapping = null;
    private boolean theCreateNewItemChecked = true;
    private int theRelatedItemIdIndex, theRelatedItemRevIndex;
    private int theRelatedItemNameIndex, theRelatedItemDescIndex;
    private String theRelatedItemTypeName;
  	private formMappingTable formMapTable = null;
  	private itemMappingTable itemMapTable = null;
  	/**
  	 * true imports every table row; false imports only the selected rows.
  	 */
  	private boolean processAllFlag = false;
  	/**
  	 * true always creates a new form per row; false first looks for existing forms by name and
  	 * type.
  	 */
  	private boolean newObjectFlag = true;

	
//------------------------------------------------------------------------------
	private void importData() throws Exception
	{
		// queryColNames and queryColTableNames must be the same length; each full name is
		// "table.column".
		int numberOfColumns = queryColNames.length;
		String[] queryColFullNames = new String[numberOfColumns];
		int rCount;
		String value;
		
		for (int i = 0; i < numberOfColumns; i++)
			queryColFullNames[i] = queryColTableNames[i] + "." + queryColNames[i];

		String[] queryColData = null;
		int rows = 0;
		int[] tableRowIndexes = null;

		if (processAllFlag == false)
		{
			tableRowIndexes = dataTable.getSelectedRows();
			rows = tableRowIndexes.length;
			// Cells go into one flat row-major array, so the cell in row r and column c sits at r
			// * numberOfColumns + c; with 3 columns and 2 selected rows the array holds 6 strings,
			// and the second row starts at 3.
			queryColData = new String[numberOfColumns * rows];
			for (int ii = 0; ii < tableRowIndexes.length; ii++)
			{
				int selRow = tableRowIndexes[ii];
				int rIndex = ii * numberOfColumns;
				for (rCount = 0; rCount < numberOfColumns; rCount++)
				{
					value =(String) tableModel.getValueAt(selRow,rCount);
					if (value == null)
						value = "";

					queryColData[rIndex+rCount] = value;
				}
			}
		}
		else
		{
			rows = tableModel.getRowCount();
			queryColData = new String[numberOfColumns * rows];
			for (int r = 0; r < rows; r++)
			{
				int rIndex = r * numberOfColumns;
				for (rCount = 0; rCount < numberOfColumns; rCount++)
				{
					value = (String) tableModel.getValueAt(r,rCount);
					if (value == null)
						value = "";

					queryColData[rIndex+rCount] = value;
				}
			}
		}

		IMANComponent[] comps = null;
		Vector errors = new Vector();
		
		// With no selected rows the service is not called, and the status reports a success count
		// of 0.
		if ((queryColData != null) && (queryColData.length > 0))
		{
			try
			{
				comps =
					eIntService.importExternalData(
					theSelectedFormType,
					queryColFullNames,
					queryColData,
					errors);
			}
			catch (Exception e)
			{
				if (Debug.isOn("eint"))
				{
					Debug.println("Caught exception from eIntService.importExternalData(" + theSelectedFormType + ")");
					Debug.printStackTrace(e);
				}
				// The exception is rethrown after logging, so no status or message box is produced
				// for this run.
				throw e;
			}
		}
		if (comps != null)
		{
			try
			{
				copyPasteForms(comps);
			}
			catch (Exception e)
			{
				if (Debug.isOn("eint"))
				{
					Debug.println("Caught exception from copyPasteForms(" +theSelectedFormType + ")");
					Debug.printStackTrace(e);
				}
				throw e;
			}
		}
			
		if (errors.size() == 0)
		{
			String s = registry.getString("importDataSuccess.MSG","Successfully imported all the selected rows");			
			session.setStatus(s + " (" + Integer.toString(rows) + ")");
		}
		else
		{
			int nerrors = errors.size();
			if (Debug.isOn("eint") && Debug.isOn("traceback"))
				Debug.printStackTrace(" " + nerrors + " errors occured");

			int errorNum = 0;
			String s1 = registry.getString("importDataFailure.MSG","Failed to import some rows");			
			String s2 = registry.getString("row.MSG","Row");			
			int rowNum;
			String msgWithNewLine = s1;
			for (int i = 0; i < nerrors; i++)
			{
				String e = (String) errors.elementAt(i);
				// Null or empty entries mark rows that imported; they are skipped but still
				// advance i, so i keeps matching the row position.
				if ((e != null) && (e.length() != 0))
				{
					errorNum++;
					// When all rows are processed the error position is the model row itself;
					// otherwise it is mapped back through the selection, so with rows 4 and 7
					// selected a failure on the second reads "Row (8)".
					rowNum = i;
					if (tableRowIndexes != null)
						rowNum = tableRowIndexes[i];

					String msg = "(" + Integer.toString(errorNum) + ") " + s2 + " (" + Integer.toString(rowNum+1) + "): " + e;
					msgWithNewLine += System.getProperty("line.separator") + msg;	
				}
			}

			session.setStatus(s1);
			String msgTitle = registry.getString("importDataFailureDialog.TITLE");			
			MessageBox.post(desktop, msgWithNewLine, msgTitle, 2);
		}

		return;
	}
//------------------------------------------------------------------------------
    protected void buildMappedColumnIndexInResultTable(
    							Vector attrNames, 
    							Vector dataSrcNames, 
    							Vector tableNames, 
    							Vector colNames) throws Exception
    {
		String msg;
		String mappedColName;
		
		formMapTable.getFormMappingInfo(attrNames, dataSrcNames, tableNames, colNames);
		
		// The first mapped attribute must be object_name because selColumnIndexes[0] is later read
		// as the name column; an empty attrNames throws here.
		if (((String) attrNames.elementAt(0)).equals("object_name") == false)
		{
			msg = registry.getString("noNameMapping.MSG","No column is mapped to the required object_name attribute");
			throw new Exception(msg);
		}
	
    	int numberOfAtts = colNames.size();
    	
    	// Both arrays are indexed like attrNames, dataSrcNames and tableNames, so entry i of each
    	// describes the same mapped attribute.
    	selColumnIndexes = new int[numberOfAtts];
    	mappedColTypes = new int[numberOfAtts];
    	String mappedDataSource;
    	String mappedTableName;
    	EintDataSource eds = null;
    	int tableIndex;
    	int columnIndex;
    	int columnType;
    	
    	for (int i = 0; i < numberOfAtts; i++)
    	{
    		mappedColName = (String) colNames.elementAt(i);
    		int queryIndex = -1;
    		
    		for (int j = 0; j < queryColNames.length; j++)
    		{
    			// Column names match case-insensitively and the first match wins; an unmatched
    			// mapped column aborts the whole mapping with an exception naming it.
    			if (mappedColName.equalsIgnoreCase(queryColNames[j]))
    			{
    				queryIndex = j;
    				break;
    			}
    		}
    		
    		if (queryIndex < 0)
    		{
     			msg = registry.getString("noQueryColumnMatch.MSG","mapped column is not found among the columns of the Query Result");
     			throw new Exception(mappedColName + " " + msg);
    		}
    		
    		selColumnIndexes[i] = queryIndex;
    		mappedDataSource = (String) dataSrcNames.elementAt(i);
    		mappedTableName = (String) tableNames.elementAt(i);
    		// look the data source up again only when it differs from the previous one
    		if ((eds == null) || (mappedDataSource.equalsIgnoreCase((String) dataSrcNames.elementAt(i - 1)) == false))
    		{
    			// At i = 0 eds is null, so the short-circuit keeps elementAt(i - 1) from being
    			// read with index -1.
    			eds = findDataSource(mappedDataSource);
    		}
			tableIndex = eds.findTableIndex(mappedTableName);
			columnIndex = eds.findTableColumnNameIndex(tableIndex, mappedColName);
			columnType = eds.findTableColumnType(tableIndex, columnIndex);
			mappedColTypes[i] = columnType;
    	}

    	//find corresponding column index for related Item 
    	String[] idMapping = itemMapTable.getItemIdMapping();
    	// -1 means the related item part is not mapped or its column (element 2 of the mapping) is
    	// absent from the query result; the rev, name and desc indexes below follow the same rule.
    	theRelatedItemIdIndex = -1;
    	if (idMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (idMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemIdIndex = i;
    				break;
    			}
			}
		}

    	String[] revMapping = itemMapTable.getItemRevMapping();
    	theRelatedItemRevIndex = -1;
    	if (revMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (revMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemRevIndex = i;
    				break;
    			}
			}
		}
    	
    	String[] nameMapping = itemMapTable.getItemNameMapping();
    	theRelatedItemNameIndex = -1;
    	if (nameMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (nameMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemNameIndex = i;
    				break;
    			}
			}
		}

    	String[] descMapping = itemMapTable.getItemDescMapping();
    	theRelatedItemDescIndex = -1;
    	if (descMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (descMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemDescIndex = i;
    				break;
    			}
			}
		}

    	theRelatedItemTypeName = itemMapTable.getMappedTypeName();
    	
    }
//---------------------------------------------------------------
    protected String importRowDataToForm
    	(
    		int rowIndex,
    		Vector attrNames, 
    		Vector dataSrcNames, 
    		Vector results
    	)
    {
    	try
    	{
    		String msg;
    		String idValue, descValue, revValue, nameValue;
    		IMANComponent item = null;

    		// Without a mapped item id column the form is imported with no related item.
    		if (theRelatedItemIdIndex >= 0)
    		{
    			idValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemIdIndex);
    			nameValue = null;
    			if (theRelatedItemNameIndex >= 0)
    				nameValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemNameIndex);
    			descValue = null;
    			if (theRelatedItemDescIndex >= 0)
    				descValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemDescIndex);
    			revValue = null;
    			if (theRelatedItemRevIndex >= 0)
    			{
    				revValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemRevIndex);
    			}
    			String itemTypeName = theRelatedItemTypeName;
    			item = findItem(idValue, nameValue, revValue);
    			if (item == null)
    			{
	    			if (theCreateNewItemChecked == false)
	    			{
		    			msg = registry.getString("noItemImport.MSG","item is not found; The form object for this item will not be imported");
		    			// The user is told per row, and the same message is also returned as the
		    			// row's error.
		    			MessageBox.post(desktop, idValue + " " + msg, registry.getString("messageBox.TITLE"), 2);
		    			return msg;
	    			}
	    			else
	    			{
	    				if (revValue != null)
	    				{
	    					//is there any other revision of this item is loaded? If not, create a new item
	    					//otherwise, revise it
	    					Object tmpItem = findItem(idValue, nameValue, null);
	    					// Any loaded revision of the item is revised to revValue; only when
	    					// none exists is a new item created with that revision.
	    					if (tmpItem == null)
	    					{
	    						item = createItem(idValue, nameValue, revValue, descValue, itemTypeName);
	       					}
	       					else
	    					{
	    						item = ((IMANComponentItem) tmpItem).revise(revValue, nameValue, descValue);
	    					}
	    				}	
	    				else
	    				{
	    					item = createItem(idValue, nameValue, revValue, descValue, itemTypeName);
		    			}
	    			}
    			}
    		}
    		
			int nameColumn = selColumnIndexes[0];
    		String objName = (String) tableModel.getValueAt(rowIndex, nameColumn);

    		IMANComponentForm form = null;
    		IMANComponent[] existingForms = null;
    		// With newObjectFlag false, every existing form with the same name and selected type
    		// is updated instead of creating one.
    		if (newObjectFlag == false)
    		{
    			existingForms = findFormObjects(objName, theSelectedTypeName);
    		}
    		if ((existingForms != null) && (existingForms.length > 0))
    		{
    			for (int i = 0; i < existingForms.length; i++)
    				setFormData((IMANComponentForm) existingForms[i], rowIndex, attrNames);
    		}
    		else
    		{
    			form = createFormObject(theSelectedFormType, objName, rowIndex, attrNames, dataSrcNames);
    		}
    		
    		// form stays null when existing forms were updated, so results and the item relation
    		// only ever receive newly created forms.
    		if (form != null)
    		{
				if (item != null)
				{
    				Vector relatedForms = new Vector();
					relatedForms.add(form);
					// The new form is attached to the item under IMAN_reference, and the item, not
					// the form, is recorded in results.
					item.insertRelated("IMAN_reference", relatedForms, 0);
					results.addElement(item);
				}
				else
				{
					results.addElement(form);
				}
    		}
    	}
    	catch (Exception ex)
    	{
    		// Any failure becomes this row's error message; a null return means the row imported.
    		return ex.getMessage();
    	}

    	return null;
    }
    
//-----------------------------------------------------------------------------------
	private IMANComponent createItem(
		String id,
		String name,
		String rev,
		String desc,
		String type)
		throws Exception
	{
		IMANComponentItemType itemType = null;
		IMANComponent item = null;
		String theName, theRev, theDescription, theType;

		// Defaults: revision "A", empty description, type "Item", and the item id as the name when
		// none is given.
		if ((rev != null) && (rev.length() > 0))
		{
			theRev = rev;
		}
		else
		{
			theRev = "A";
		}

		if ((desc != null) && (desc.length() > 0))
		{
			theDescription = desc;
		}
		else
		{
			theDescription = "";
		}

		if ((type != null) && (type.length() > 0))
			theType = type;
		else
			theType = "Item";

		if ((name != null) && (name.length() > 0))
		{
			theName = name;
		}
		else
		{
			theName = id;
		}

		try
		{
			itemType =
				(IMANComponentItemType) session.getTypeComponent(theType);
		}
		catch (IMANException e)
		{
			throw new Exception(e.getDetailsMessage());
		}
		
		try
		{
			// arguments: id, revision id, type, name, description, master form
			item =
				itemType.create(
					id,
					theRev,
					theType,
					theName,
					theDescription,
					null);
		}
		catch (IMANException e)
		{
			throw new Exception(e.getDetailsMessage());
		}
		
		return item;
	}
//-----------------------------------------------------------------------------------
	private IMANComponent findItem(String id, String name, String rev)
	{
		String queryName;

		Vector tmpEntries = new Vector();
		Vector tmpValues = new Vector();
		tmpEntries.add("Item ID");
		tmpValues.add(id);
		if ((name != null) && (name.length() > 0))
		{
			tmpEntries.add("Name");
			tmpValues.add(name);
		}

		if ((rev != null) && (rev.length() > 0))
		{
			// A revision value switches to the revision query; the entries and values arrays stay
			// parallel.
			queryName = "Item Revision...";
			tmpEntries.add("Revision");
			tmpValues.add(rev);
		}
		else
		{
			queryName = "Item...";
		}

		String[] entries = new String[tmpEntries.size()];
		String[] values = new String[tmpValues.size()];
		tmpEntries.toArray(entries);
		tmpValues.toArray(values);
		
		return executeQuery(queryName, entries, values);
	}

//-----------------------------------------------------------------------------------
	private IMANComponent executeQuery(
		String queryName,
		String[] entries,
		String[] values)
	{
		Object[] comps = null;
		IMANComponentQuery query;
  		
		try
		{
			query = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find(queryName);
			if (query != null)
			{
				comps = query.execute(entries,values);
			}
		}
		catch (IMANException e)
		{
			// A query failure is reported to the user and then returns null exactly like a query
			// with no hits, so findItem callers treat it as "not found".
			MessageBox.post(desktop, e.getDetailsMessage(), registry.getString("messageBox.TITLE"), 3);
			return null;
		}

		// Only the first hit is used when the query matches several objects.
		if ((comps != null) && (comps.length > 0))
			return (IMANComponent) comps[0];

		return null;
	}
//---------------------------------------------------------------
	protected boolean[] getPropertyKeyFlag(int num, Vector attrs, Vector keys) throws Exception
	{
		// Only attributes other than object_name and object_desc take a slot; for attrs
		// [object_name, object_desc, a, b] only flags[0] and flags[1] are set, so num must be at
		// least 2.
		boolean[] flags = new boolean[num];
		String attr;
		String key;
		int j = 0;		//index for the flags array

		for (int i = 0; i < attrs.size(); i++)
		{
			attr = (String) attrs.elementAt(i);
			if (attr.equalsIgnoreCase("object_name") || attr.equalsIgnoreCase("object_desc"))
				; //do nothing
			else
			{
				flags[j] = false;
				for (int k = 0; k < keys.size(); k++)
				{
					key = (String) keys.elementAt(k);
					if (attr.equalsIgnoreCase(key))
					{
						flags[j] = true;
						break;
					}
				}
				++j;
			}
		}
		return flags;
	}
//---------------------------------------------------------------
	private IMANComponentForm createFormObject(
		IMANComponentFormType theFormType,
		String name,
		int rowIndex,
		Vector attrs,
		Vector dataSrcs) throws Exception
	{
		IMANComponentForm form = null;

		try
		{
			// Requires at least two attributes; the description is read only when the second one
			// is object_desc, from selColumnIndexes[1].
			String desc = (String) attrs.elementAt(1);
			String descValue = "";
			if (desc.equals("object_desc") == true)
			{
				int colIndexInResultTable = selColumnIndexes[1];
				descValue = (String) tableModel.getValueAt(rowIndex, colIndexInResultTable);
			}
			else
				descValue = "";

			Vector keyAttrs    = new Vector();
			Vector keyDataSrcs = new Vector();
			Vector keyTableNames = new Vector();

			formMapTable.getKeyMappingInfo(keyAttrs, keyDataSrcs, keyTableNames);
			
			Vector tableKeyAtts  = new Vector();
			Vector tableKeyValues = new Vector();

			getKeyData(rowIndex, keyAttrs, keyDataSrcs, keyTableNames, tableKeyAtts, tableKeyValues);

			String[] keyValues = null;
			IMANComponentExternalAttribute[] keyAtts = null;
			// With no key values the key arrays stay null, and with no dynamic properties names,
			// values and isKey stay null.
			if (tableKeyValues.size() > 0)
			{
				keyValues = new String[tableKeyValues.size()];
				tableKeyValues.toArray(keyValues);
				keyAtts = new IMANComponentExternalAttribute[tableKeyAtts.size()];
				tableKeyAtts.toArray(keyAtts);
			}

			Vector propAttrs   = new Vector();
			Vector propValues  = new Vector();
			Vector propKeyFlag = new Vector();
			
			getFormData(rowIndex, attrs, dataSrcs, keyTableNames, propAttrs, propValues, propKeyFlag);
			String[] names = null;
			String[] values = null;
			boolean[] isKey = null;
			int dynNum = propAttrs.size();
			if (dynNum > 0)
			{
				String[] tmp  = new String[dynNum];
				String[] tmp1 = new String[dynNum];
				isKey = new boolean[dynNum];
				names = (String[]) propAttrs.toArray(tmp);
				values = (String[]) propValues.toArray(tmp1);
				
				for (int i = 0; i < dynNum; i++)
				{
					isKey[i] = ((Boolean) propKeyFlag.elementAt(i)).booleanValue();					
				}
			}

			// truncate the object name if its length is > 32,
			// which leaves some room for the revision
			if( name.length() > 32 )
				name = name.substring(0,31);
			
			// truncate the description string to the allowed length
			if( descValue.length() > 240 )
				descValue = descValue.substring( 0,239 );
			
			// A 40-character name reaches the service as 31 characters and a 300-character
			// description as 239; a 32-character name passes unchanged.
			form = eIntService.createEintForm(name, descValue, theFormType, keyAtts, keyValues, names, values, isKey);
		}
		catch (IMANException e)
		{
			throw new Exception(e.toString());
		} 

		return form;
	}
//---------------------------------------------------------------
	private IMANComponent[] findFormObjects(String objName, String objTypeName) throws Exception
	{
		try
		{
			String[] tmpEntries = new String[2];
			String[] tmpValues = new String[2];
			tmpEntries[0] = "Name";
			tmpValues[0] = objName;
			tmpEntries[1] = "Type";
			tmpValues[1] = objTypeName;

			IMANComponentQuery query = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find("General...");
			// Every match of name and type is returned, and each one is updated by the caller.
			return query.execute(tmpEntries, tmpValues);
		}
		catch (IMANException ex)
		{
			throw new Exception(ex.toString());
		}
	}
//---------------------------------------------------------------
	private void getKeyData
		(
	 		int rowIndex,
	 		Vector keyAttrs, 
	 		Vector keyDataSrcs, 
	 		Vector keyTableNames,
	 		Vector keyAtts, 
	 		Vector keyValues
	 	) 
	 	throws Exception
	{
		try
		{
			IMANComponentExternalAttribute myAtt = null;
			IMANComponentExternalAttributeType atType = 
					(IMANComponentExternalAttributeType) session.getTypeComponent("ExternalAttribute");
		
			// Key table names are matched against query column names; a key is kept only when its
			// column, its attribute and a non-null cell all exist, which keeps keyAtts and
			// keyValues parallel.
			for (int i = 0; i < keyTableNames.size(); i++)
			{
				String tName = (String) keyTableNames.elementAt(i);
				int selColumnIndexInTable = -1;
				for (int j = 0; j < queryColNames.length; j++)
				{
					if (queryColNames[j] != null && tName.equalsIgnoreCase(queryColNames[j]))
					{
						selColumnIndexInTable = j;
						break;
					}
				}
	    		if (selColumnIndexInTable >= 0)
	    		{
	    			myAtt = atType.find((String) keyAttrs.elementAt(i),
									(String) keyDataSrcs.elementAt(i), tName);
	    
					String keyValue = (String) tableModel.getValueAt(rowIndex, selColumnIndexInTable);
					if ((keyValue != null) && (myAtt != null))
					{
						keyValues.addElement(keyValue);
						keyAtts.addElement(myAtt);
					}
				}
			}
		}
		catch (IMANException e)
		{
			throw new Exception(e.toString());
		} 
	}	
//---------------------------------------------------------------
	protected void setKeysData(IMANComponentForm form, int rowIndex) throws Exception
	{
		try
		{
			IMANComponentExternalAttribute myAtt = null;
			IMANComponentExternalAttributeType atType = 
					(IMANComponentExternalAttributeType) session.getTypeComponent("ExternalAttribute");
					
			Vector keyAttrs    = new Vector();
			Vector keyDataSrcs = new Vector();
			Vector keyTableNames = new Vector();
			
			formMapTable.getKeyMappingInfo(keyAttrs, keyDataSrcs, keyTableNames);
	
			Vector keyValues  = new Vector();
			Vector keyAtts = new Vector();
	
			for (int i = 0; i < keyTableNames.size(); i++)
			{
				String tName = (String) keyTableNames.elementAt(i);
				int selColumnIndexInTable = -1;
				for (int j = 0; j < queryColNames.length; j++)
				{
					if (queryColNames[j] != null && tName.equalsIgnoreCase(queryColNames[j]))
					{
						selColumnIndexInTable = j;
						break;
					}
				}
				
				if (selColumnIndexInTable >= 0)
				{
					myAtt = atType.find((String) keyAttrs.elementAt(i),
										(String) keyDataSrcs.elementAt(i), tName);

					String keyValue = (String) tableModel.getValueAt(rowIndex, selColumnIndexInTable);
					if ((keyValue != null) && (myAtt != null))
					{
						keyValues.addElement(keyValue);
						keyAtts.addElement(myAtt);
					}
				}
			}
			
			// A selected object mapping is required only when at least one key value was
			// collected; with none the form is left untouched.
			if (keyValues.size() > 0) 
			{
				String[] arrayOfValues = null;
				IMANComponentExternalAttribute[] arrayOfAtts = null;
	
				arrayOfValues = new String[keyValues.size()];
				keyValues.toArray(arrayOfValues);
				arrayOfAtts = new IMANComponentExternalAttribute[keyAtts.size()];
				keyAtts.toArray(arrayOfAtts);
				if (theSelectedObjectMapping == null)
				{
					String s = registry.getString("noObjectMappingSelection.MSG");			
					throw new Exception(s);
				}
				theSelectedObjectMapping.setKeysInfo(form, arrayOfAtts, arrayOfValues);
			}
		}
		catch (IMANException e)
		{
			throw new Exception(e.toString());
		}
	}
//---------------------------------------------------------------
	private void getFormData
		(
	 		int rowIndex,
	 		Vector attrs, 
	 		Vector dataSrcs, 
	 		Vector keyTableNames,
	 		Vector formAttrs, 
	 		Vector formValues,
	 		Vector formKeyFlags
	 	) 
	 	throws Exception
	{
		int numberOfAtts = attrs.size();
		String mappedDataSource;
		String p;

		for (int i = 0; i < numberOfAtts; i++)
		{
			p = (String) attrs.elementAt(i);
    		if (p.equalsIgnoreCase("object_name") || 
    			p.equalsIgnoreCase("object_desc"))
    			continue; 
    			
		    int colIndexInResultTable = selColumnIndexes[i];
			if (colIndexInResultTable >= 0)
			{
				String queryValue =(String) tableModel.getValueAt(rowIndex, colIndexInResultTable);

				// A null cell becomes an empty string and skips date conversion; a non-null date
				// cell must be in the form yyyy-mm-dd hh:mm:ss[.f], or Timestamp.valueOf throws
				// IllegalArgumentException, which is not an IMANException and so reaches
				// importRowDataToForm as that row's error message.
				if (queryValue == null)
					queryValue = "";
				else
				{
					// date, time and timestamp column types
					if ( (mappedColTypes[i] == 91) ||
						 (mappedColTypes[i] == 92) ||
						 (mappedColTypes[i] == 93) ||
						 (mappedColTypes[i] == 9) ||
						 (mappedColTypes[i] == 11) )
					{
						//needs to change to iman date format string
						long tm = Timestamp.valueOf(queryValue).getTime();
						String s = IMANDateEncoder.getDateString(new Date(tm));
						queryValue = s;
					}
				}

				formAttrs.addElement(p);
				formValues.addElement(queryValue);
				// A property counts as a key when its data source name equals one of the key table
				// names, ignoring case.
				mappedDataSource = (String) dataSrcs.elementAt(i);
				boolean keyFlag = false;
				for (int k = 0; k < keyTableNames.size(); k++)
				{
					if (mappedDataSource.equalsIgnoreCase((String) keyTableNames.elementAt(k)))
					{
						keyFlag = true; //this is a key column
						break;
					}
				}
				// Stored as a Boolean; createFormObject unboxes it into isKey at the same position
				// as the name and value.
				formKeyFlags.addElement(keyFlag);
			}
		}
	}	
}
