package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.common.AIFTableModel;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implement an AIFTableModel model for an IMANTable. The IMANTableModel extends the AIFTableModel and  
 * can be used in conjunction with an IMANTable. 
 */
public class IMANTableModel extends AIFTableModel 
{
	/** Creates a new, empty IMANTableModel  */
	public IMANTableModel()
	{
		super();
	}
	
	/** Creates a new IMANTableModel from the given data */
	public IMANTableModel(String[][] data)
	{
		super(data);
	}
	
	/** Creates a new IMANTableModel that has the given column names */
	public IMANTableModel(String[] columnNames)
	{
		super(columnNames);
	}
	
	/** Returns true if the given cell is editable  */
	public boolean isCellEditable(int row, int col)
	{ 
		return false;
	}
	
	/**
	 * Translates the given object into an AIFTableLine. Called when inserting rows into the table model.
	 * <p>
	 * Valid objects include: AIFTableLine, AIFComponentContext's, InterfaceAIFComponent's, Object[]s and Collections.
	 * AIFComponentContext's and InterfaceAIFComponent's are translated into an IMANTableLine.
	 * Object[]s and Collections are also translated into an IMANTableLine and a Hashtable is built up based
	 * on position in the column data model.
	 * 
	 * @see #createLines(Object)
	 *
	 * @return The new AIFTableLine.
	 */
	public AIFTableLine createLine(Object data)
	{
	    // Exactly one branch applies. An object of any other type leaves line null, and null is
	    // returned.
	    AIFTableLine line = null;
	    Object[] tableData = null;
	
	    // Collections and arrays are only unpacked here. The line is built after the chain, so
	    // both share the same column mapping.
	    if (data instanceof Collection)
        {
	        tableData = ((Collection) data).toArray();
        }
        else if (data instanceof Object[])
        {
            tableData = (Object[]) data;
        }
	    else if (data instanceof AIFComponentContext) 
	    {
            line = new IMANTableLine((AIFComponentContext) data, getColumnIdentifiers());
	    }
	    else if (data instanceof InterfaceAIFComponent) 
	    {
			// A bare component is wrapped in a context with no parent and an empty context string.
			line = new IMANTableLine(new AIFComponentContext(null, (InterfaceAIFComponent) data, ""),
				getColumnIdentifiers());	    	
	    }
	    else if (data instanceof AIFTableLine)
	    {
	        line = (AIFTableLine) data;
	    }
	    else if ( data == null )
	    {
	        // A null input yields an empty line rather than null.
	        line = new IMANTableLine();
	    }
	    
	    if (tableData != null)
	    {
	        int size = tableData.length;
	        int numColumns = getColumnCount();
	        Hashtable htbl = new Hashtable();
	        
	        // Values map to columns by position. Values beyond the column count are dropped, and
	        // missing ones leave their columns unset. For example, 3 columns and {"a", null, "c",
	        // "d"} give a line holding only columns 0 and 2.
	        for ( int i = 0;
	        		(i < numColumns) && (i < size);
					i++
					)
	        {
	        	// Null entries are skipped because Hashtable rejects null values.
	        	if (tableData[i] != null)
				{
	        		htbl.put(getColumnIdentifier(i), tableData[i]);
	        	}
	        }
	        
	        line = new IMANTableLine(htbl);
	    }
	       
	    return line;
	}
	
	/** 
	 * Creates line in the table model from the given object.  Called when inserting the given object
	 * in to the table model.
	 * <p>
	 * The given object may be any of the following:
	 * <li>AIFTableLine[]</li>
	 * <li>Collection</li>
	 * <li>Object[]</li>
	 * <li>AIFComponentContext[]</li>
	 * <li>InterfaceAIFComponent[]</li>
	 * <p>
	 * If the object is an array of AIFComponentContext's or IMANComponent's it will be optimized so as
	 * to reduce the number of calls per properties to the DB.
	 * 
	 * @see #createLine(Object)
	 */
	protected AIFTableLine[] createLines(Object data)
	{
		// The prefetch is best effort. Any failure is ignored, including a context whose component
		// is not an IMANComponent, and the superclass still builds the lines.
		try
		{ /* Attempt to reduce the number of calls to the DB by fetching the column
			properties of all components at once. */ 
			IMANComponent[] vcoms = null;
					
			if (data instanceof AIFComponentContext[]) 
			{
				AIFComponentContext[] com = (AIFComponentContext[]) data;
				vcoms = new IMANComponent[com.length];
				for (int i=0; i<com.length; i++) 
				{
					vcoms[i] = (IMANComponent) com[i].getComponent();
				}
			}
			else if (data instanceof IMANComponent[]) 
			{
				vcoms = (IMANComponent[]) data;
			}
			
			if (null != vcoms)
			{
				String[] propertyIds = new String[getColumnCount()];
				for (int i=0; i<getColumnCount(); i++)
				{
					propertyIds[i] = getColumnIdentifier(i);
				}
				   
				// Fetches every column property for all components in one call instead of one
				// component at a time.
				IMANComponentType.getPropertiesSet(vcoms, propertyIds);
			}
		}
		catch(Exception ex)
		{
			// do nothing
		}
				
		return super.createLines(data);
	}
	
	
/////////////////////////////////////////////////////////////////////////////////////////////////////
// PROPERTY METHODS
/////////////////////////////////////////////////////////////////////////////////////////////////////	
	/**
	 * Adds the given AIFComponentContexts to this model.  The performance of this operation is better
	 * than calling addRows(AIFComponentContext) individually because the property cache of the IMANComponent
	 * is called for all objects simultaneously.
	 */
	public void addRows(AIFComponentContext[] contexts) throws Exception
	{
		if (contexts != null)
		{
			int numContexts = contexts.length;
			// Columns with the id "relation" are left out of the bulk property fetch.
			String[] columnIds = getColumnPropertyIdentifiers();
			ArrayList tableLineArray = new ArrayList();
			ArrayList components = new ArrayList();
			AIFTableLine tableLine;  // Local cache for TableLine from context for speed and convenience
			
			for (int i=0; i<numContexts; i++)
			{
				// Null contexts and contexts without a component are skipped entirely, so fewer
				// rows than contexts.length may be added.
				if (contexts[i] != null && contexts[i].getComponent() != null)
				{
					tableLine = createLine(contexts[i]);
					tableLineArray.add(tableLine);
					components.add(contexts[i].getComponent());
				}
			}
		
			// The bulk fetch runs before the rows are added, so it happens only for components
			// that will become rows.
			if (!components.isEmpty())
			{
				IMANComponentType.getPropertiesSet(
					(IMANComponent[])components.toArray(new IMANComponent[components.size()]), columnIds);
			}
		
			if (!tableLineArray.isEmpty())
			{
				// The cast relies on createLine turning every AIFComponentContext into an
				// IMANTableLine.
				this.addRows((IMANTableLine[])tableLineArray.toArray(new IMANTableLine[tableLineArray.size()]));
			}
		}
	}
	
	/** Returns a String[] of all the column identifiers that represent real properties */
	public String[] getColumnPropertyIdentifiers()
	{
		String[] propertyIds;
		int numColumns = this.getColumnCount();
		
		// Returns null, not an empty array, when the model has no columns.
		if (numColumns <= 0)
		{
			return null;
		}
		
		Vector v = new Vector(15);
		String colId;
		for (int i=0; i<numColumns; i++)
		{
			colId = getColumnIdentifier(i);
			// Only the exact lowercase id is filtered here. setValueAt matches "relation" ignoring
			// case.
			if (!colId.equals("relation"))
			{
				v.addElement(colId);
			}
		}
		
		int size = v.size();
		propertyIds = new String[size];
		for (int i=0; i<size; i++)
		{
			propertyIds[i] = (String) v.elementAt(i);
		}
		
		return propertyIds;
	}
	
	/** 
		Returns the IMANComponent for this row.
		
		@param row The row index.
		@return The row component, null if the row does not exist or holds no IMANComponent.
	*/
	public IMANComponent getIMANComponent(int row)
	{
		IMANComponent component = null;
		
		// Out-of-range rows and rows without an IMANComponent yield null instead of throwing.
		if(row >= 0 && row < getRowCount())
		{
			AIFComponentContext context = this.getRow(row);
			
			if(context != null)
			{
				InterfaceAIFComponent iaifComponent = context.getComponent();
				
				if(iaifComponent != null && iaifComponent instanceof IMANComponent)
				{
					component = (IMANComponent) iaifComponent;
				}
			}
		}
		
		return component;
	}
	
	protected boolean isDateProperty (String propertyId)
	{
		int propertyType = getPropertyType (propertyId);
		// 2 is the date property type
		if (propertyType == 2)
			return true;
			
		return false;
	}
	
	/**
		Returns the property type as defined within the IMANPropertyDescriptor interface,
		or -2 if no descriptor is found.
	*/
	public int getPropertyType(String propertyId)
	{
		// -2 is returned when there are no rows or when no row's type knows the property.
		int type = -2;
		int numberRows = getRowCount();
		if (numberRows <= 0)
			return type;
		 
		IMANPropertyDescriptor descriptor = null;
		// Rows are scanned in order. The first row whose type has a descriptor decides the result,
		// and failures move on to the next row.
		for (int i=0; i<numberRows; i++)
		{
			IMANComponent component = getIMANComponent(i);

			if (component != null)
			{
				IMANComponentType componentType = component.getTypeComponent();
				if (componentType != null)
				{
					try
					{
						descriptor = componentType.getPropertyDescriptor(propertyId);
						if (descriptor != null)
						{
							return descriptor.getType();
						}
					}
					catch (Exception ex)
					{	// do nothing, try next component
					}
				}
			}
		}
		
		return type;
	}
	
	/**
		Checks if getPropertyType has already been called for this column
		and returns that value.  If it has not, it calls it and sets it
		to the AIFIdentifier for return.
	*/
	public int getColumnType(AIFIdentifier colId)
	{
		int type = -2;
		// -1 on the identifier marks a type not yet looked up. Only non-negative results are
		// stored, so an unresolved lookup is repeated on the next call.
		if (colId != null && colId.getPropertyType() == -1)
		{
			type = getPropertyType((String) colId.getColumnId());
			if (type >= 0)
				colId.setPropertyType(type);				
		}
		else if (colId != null)
			type = colId.getPropertyType();
				
		return type;
	}
	
	/** Causes all those properties to be cached */
	protected void cacheProperties (AIFIdentifier[] cacheMe)
	{			
		// Nothing is cached for an empty model or a single row.
		if(cacheMe == null || cacheMe.length < 1 || getRowCount() <= 1)
			return;
		
		ArrayList propertyArray = new ArrayList();
		
		if (cacheMe != null)
		{
			AIFIdentifier id;
			for (int i=0; i<cacheMe.length; i++)
			{
				id = cacheMe[i];
				if (id != null)
					propertyArray.add(id.getColumnId());	
			}
		}
		
		if (propertyArray.isEmpty())
			return;
		
		String properties[] = (String[]) propertyArray.toArray(new String[propertyArray.size()]);		
		ArrayList componentArray = new ArrayList();
		int rows = getRowCount();
		IMANComponent component;
		
		for(int i=0; i<rows; i++)
		{
			component = getIMANComponent(i);
			
			if(component != null)
			{
				componentArray.add(component);
			}
		}
			
		if(!componentArray.isEmpty())
		{
			IMANComponent[] components = (IMANComponent[])componentArray.toArray(new IMANComponent[componentArray.size()]);
			
			try
			{
				IMANComponentType.getIMANPropertiesSet(components, properties);
			}
			catch(Exception exc)
			{
			}
		}			
	}
		
	/**
	 *	Sets object at given [i,j]
	 */
	public void setValueAt(Object newValue, int row, int col)
	{
	    IMANComponent comp = getIMANComponent(row);
	    
	    // Rows without an IMANComponent are handled by the superclass. On component rows a null
	    // value changes nothing.
	    if(comp == null)
	    {
	    	super.setValueAt(newValue, row, col);
	    }
	    else if(newValue != null)
		{
			// The stored value is the trimmed string form of the given object.
			String value = newValue.toString().trim();
			String propertyName = getColumnIdentifier(col);
			final AIFTableLine line = getRowLine(row);
			final IMANComponent comp2 = comp;			
			final String propertyName2 = propertyName;
			final String value2 = value;
			
			if(comp2 != null && propertyName2 != null)
			{
				final IMANSession session = comp2.getIMANSession();
				// The change is queued on the session rather than applied now. Errors surface
				// later in a message box, not to the caller.
				session.queueOperation(new AbstractAIFOperation(propertyName2 + "...")
			    {
			    	public void executeOperation() throws Exception
			    	{
						// Editing the relation column of a dataset or form moves it to another
						// relation under its parent instead of setting a property.
						if(propertyName2.equalsIgnoreCase("relation") &&
							(comp2 instanceof IMANComponentDataset ||
								comp2 instanceof IMANComponentForm))
						{
							IMANComponent icom[] = new IMANComponent[1];
							icom[0] = comp2; 
							
							IMANComponent iparent = (IMANComponent)line.getComponentParent();
							if(iparent == null)
							{
								return;
							}
							String existingRel = "";
							AIFComponentContext context = line.getContextComponent();
							
							if(context != null)
							{
								existingRel = (String)context.getContext();
							}										
							
							String newRel = ""; // this will be the IMAN name of the relation
							
							try
							{
								IMANPropertyDescriptor pastes[] = iparent.getPasteRelations();	
								
								// When the preference "IMAN_display_real_prop_names" is "1", the
								// entered text is taken as the relation's real name. Otherwise it
								// is matched against the display names of the parent's paste
								// relations.
								if (((IMANSession) iparent.getSession()).getPreferenceService()
										.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_display_real_prop_names").equalsIgnoreCase("1"))
								{
									newRel = value2;
								}
								else if(pastes != null && pastes.length != 0)
								{
									for(int i = 0; i < pastes.length; i++)
									{
										if(value2.equals(pastes[i].getDisplayName()))
										{
											newRel = pastes[i].getName();	
											break;
										}
									}
								}
							}
							catch(IMANException ex)
							{
								MessageBox.post(session.getCurrentDestkop(), ex);
								return;
							} 
							
							// Nothing is changed when the resolved relation equals the current
							// one.
							if(!existingRel.equals(newRel))
							{
								try
								{									
									iparent.changeRelation(existingRel, newRel, icom);
								}
								catch(IMANException ex)
								{	
									MessageBox.post(session.getCurrentDestkop(), ex);
								}
							}
						} 
						else
						{
							try
							{
								comp2.setProperty(propertyName2, value2);
							}
							catch(IMANException ex)
							{								
								MessageBox.post(session.getCurrentDestkop(), ex); 								
							}
						}
			        }
			    });
			}
		}
	}
}
