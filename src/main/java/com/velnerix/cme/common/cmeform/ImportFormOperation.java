/*
 * Turns the rows of the import preview table into new forms and attaches them to the panel's
 * current component. executeOperation creates one form per row through createNewFormFromTableRow.
 * That method takes the name and description from columns 0 and 1 and fills attributes from later
 * columns whose header contains the attribute's display name. setPropertyData converts each cell's
 * text by the property's type code. The forms are then handed to a paste command that runs modally
 * while this session operation is suspended, and the command's property-change events are re-fired
 * to this operation's own listeners.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JTable;

public class ImportFormOperation extends AbstractAIFOperation implements PropertyChangeListener
{
	private FormPanel theFormPanel;
	private IMANSession session 				= null;
	private AIFDesktop desktop 					= null;
	private Registry	registry;
	private PropertyChangeSupport	propertySupport;
	private JTable table;
	/**
	 * 1-based counter shared by the creation loop and the status message.
	 */
	private int importCount;
	private IMANComponentFormType formTypeComponent;
	/**
	 * One slot per table row; a slot is null if creating that form failed before the form object
	 * existed.
	 */
	private IMANComponentForm [] newFormArray;
	/**
	 * Together with columnOrder, this lets the first row learn the attribute-to-column mapping
	 * that later rows reuse.
	 */
	private boolean isFirst 					= true;
	private int [] columnOrder;

	public ImportFormOperation(FormPanel theFormPanel)
	{
		this.theFormPanel = theFormPanel;
		session		= (IMANSession)theFormPanel.getApplication().getSession();	
		desktop		= theFormPanel.getApplication().getDesktop();
		table = theFormPanel.getImportPreviewTable();			
		registry = Registry.getRegistry(this);
		try
		{
			formTypeComponent		= (IMANComponentFormType)session.
				getTypeComponent("Form");
		}
		catch (Exception e)
		{}
		propertySupport	= new PropertyChangeSupport(this);
	}

	public IMANComponentForm [] getNewFormArray()
	{
		return(newFormArray);
	}

	public void executeOperation() throws Exception
	{
		// Sized from the table at call time; columnOrder gets one slot per column after the name
		// and description columns.
		newFormArray = new IMANComponentForm[table.getRowCount()];
		columnOrder = new int[table.getColumnCount()-2];
		// Reset so each run learns the column mapping again from its own first row.
		isFirst = true;
		  
		importCount = 1;	
		while (importCount <= table.getRowCount() )
		{
			// For 3 rows, importCount runs 1 to 3 and fills slots 0 to 2; a columnStart of 2 skips
			// the name and description columns.
			newFormArray[importCount-1] = createNewFormFromTableRow(importCount-1, 2);
			importCount++;
		}
		InterfaceAIFComponent target[] = new InterfaceAIFComponent[1];
		target[0] = theFormPanel.getCurrentComponent();
		// The paste command is built by the registry from the new forms, a one-element target
		// array holding the current component, and the desktop.
		PasteCommand pasteCommand = (PasteCommand) registry.newInstanceForEx("pasteCommand" , new Object[] {newFormArray, target, desktop});
		pasteCommand.setFailBackFlag(true);
		pasteCommand.addPropertyChangeListener(this);	
		session.suspendOperation(this);
		try
		{
			pasteCommand.executeModal();
		}
		finally
		{
			// Resumed in finally, so the operation is resumed even if the paste throws.
			session.resumeOperation(this);
		}
	}

	public IMANComponentForm createNewFormFromTableRow(int row, int columnStart)
	{
		IMANComponentForm form = null;
		try
		{		
			String tableFormName = table.getValueAt(row,0).toString();
			String tableFormDescription = table.getValueAt(row,1).toString();

			session.setStatus(registry.getString("create.new.form") + " " + importCount +
				" : " + tableFormName + "  ...");
			form = formTypeComponent.create(tableFormName,
				tableFormDescription, theFormPanel.getFormType());

			IMANAttribute [] fmAttrs = theFormPanel.getFormAttributes();

			// The first row builds the mapping. Each attribute scans every column from
			// columnStart, and the scan does not stop at a match, so the last matching header
			// wins. For example, the display name "Weight" matches a header "Weight (kg)" at
			// column 4, giving columnOrder[j] = 4. An attribute with no match keeps -1.
			if (isFirst)
			{
				isFirst = false;			
				for (int j=0; j<fmAttrs.length; j++)
				{
					IMANProperty formProperty = form.getFormIMANProperty(
						fmAttrs[j].getAttributeName());
					columnOrder[j] = -1;
					for (int k=columnStart; k<table.getColumnCount(); k++)
					{
						if (table.getColumnName(k).indexOf(fmAttrs[j].getAttributeDisplayName()) >= 0)
						{
							columnOrder[j] = k;
							setPropertyData(formProperty, table.getValueAt(row,k).toString());
						}
					}
				}
			}
			else
			{				
				for (int j=0; j<fmAttrs.length; j++)
				{
					// Attributes with no matching column are left unset on every later row.
					if (columnOrder[j] < 0)
						continue;
					setPropertyData(form.getFormIMANProperty(fmAttrs[j].getAttributeName()),
						table.getValueAt(row, columnOrder[j]).toString());
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception in createNewFormFromTableRow!");	
			// On failure the form may be returned partly filled, or as null, and the panel's
			// imported flag is cleared.
			theFormPanel.setIsImported(false);		
		}
		return(form);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		// Passes the paste command's event object on unchanged to the listeners registered here.
		propertySupport.firePropertyChange(event);
	}

	public void addPropertyChangeListener(PropertyChangeListener aListener)
	{
		propertySupport.addPropertyChangeListener(aListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener aListener)
	{
		propertySupport.removePropertyChangeListener(aListener);
	}

	/**
	 * Converts the text according to the property's type code and returns false when conversion
	 * fails. For example, type 5 with "12a" throws NumberFormatException, which is caught, so
	 * false is returned. Type 1 uses only the first character, so an empty string fails. Type 6
	 * never fails: any text other than "true" (case ignored) becomes false. Types 9 to 14 are all
	 * stored as ints. Type 8 is stored as is, and exceptions from that setter propagate. Unknown
	 * codes are ignored and still return true.
	 */
	public boolean setPropertyData(IMANProperty prop, String value) throws IMANException
	{
		boolean isOK = true;
		switch(prop.getPropertyType())
		{
			case 1	: 
				char val;
				try
				{
					val = value.charAt(0);
					prop.setCharValue(val);
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;					
			case 2	: 
				try
				{
					prop.setDateValue(IMANDateEncoder.getDate(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;
			case 3	: 
				try
				{
					prop.setDoubleValue(Double.parseDouble(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;
			case 4	: 
				try
				{
					prop.setFloatValue(Float.parseFloat(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;
			case 5	: 
				try
				{
					prop.setIntValue(Integer.parseInt(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}	
				break;
			case 6	: 
				try
				{
					prop.setLogicalValue(Boolean.parseBoolean(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;
			case 7	: 
				try
				{
					prop.setShortValue(Short.parseShort(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;					
			case 8	: 
				prop.setStringValue(value);
				break;					
			case 9		: 					
				try
				{
					prop.setIntValue(Integer.parseInt(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;					
			case 10	: 					
				try
				{
					prop.setIntValue(Integer.parseInt(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}	
				break;		
			case 11	: 					
				try
				{
					prop.setIntValue(Integer.parseInt(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;					
			case 12	: 					
				try
				{
					prop.setIntValue(Integer.parseInt(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;					
			case 13	: 					
				try
				{
					prop.setIntValue(Integer.parseInt(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;					
			case 14	: 					
				try
				{
					prop.setIntValue(Integer.parseInt(value));
				}
				catch (Exception e)
				{
					isOK = false;
				}
				break;					
			default : break;					
		}														
		return(isOK);
	}
}
