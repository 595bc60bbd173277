package com.velnerix.iman.classification.icadmin.gcs.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.gcs.ICAGCSContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JTable;

/**
 * This class represents the "Save" command in the <code>ICAGCSDialog</code>
 */
public class ICAGCSSaveCommand extends AbstractAIFCommand
{
	private ICAGCSContext m_context;
	private Registry m_reg;

	/**
	 * The constructor creates an instance of the <code>ICAGCSSaveCommand</code>.
	 */
	public ICAGCSSaveCommand(ICAGCSContext context)
	{
		m_context = context;
		m_reg = m_context.getRegistry();

	} // End constructor()

	/**
	 * {@inheritDoc}
	 */
	public void setOption(String options)
	{
		// No options for this command
	}

	/**
	 * The method saves the current status of the dialog (create/modify) status.
	 * Furthermore the mode is set back to DO_NOTHING.
	 * @see com.velnerix.aif.AbstractAIFCommand#executeCommand()
	 */
	public void executeCommand()
	{
		Debug.println("ICA", "ICAGCSSaveCommand start ...");
		String nameOfAttribute = "";
		
		// Get a handle on the GCS ConnectRef service
		GCSService service = m_context.getGCSService();
		
		// Get a handle of the  Attribute table
		JTable AttributeTable = m_context.getICAGCSCTPanel().getAttributeTable();
		
		// Cancel cell editor (if curently active on a cell)
		AttributeTable.editCellAt(-1, -1);
		
		// Check if values for operator are available where needed
		if ( !areValuesOK( AttributeTable ) )
		{
			// The validation has already posted its own message. Nothing is written and the mode
			// is left as it is, so the user can correct the table and save again.
			return;
		}
		
		// Set attribute ID array and compare criteria array
		// by reading out the attribute table
		int[] attIds = new int[AttributeTable.getRowCount()];
		// Both arrays run parallel to the table rows: entry i of attIds pairs with entry i of
		// compCriteria. Column 0 holds the attribute ID, 2 and 4 the plug and socket side values,
		// and 3 the operator.
		String[] compCriteria = new String[AttributeTable.getRowCount()]; 
		for ( int i=0; i<AttributeTable.getRowCount(); i++ )
		{
			Debug.print("ICA", "Index: " + i);
			
			// The attribute ID
			int attID = Integer.parseInt(AttributeTable.getValueAt( i, 0 ).toString());
			attIds[i] = attID;
			Debug.print("ICA", " AttID: " + attID);
			
			// The operator (or in special cases also the number (=deviation) typed by the user)
			String compCrit = AttributeTable.getValueAt( i, 3 ).toString();
			// For "Diff." and "Fact." both side values are packed into the criterion, so "Diff."
			// with 1.5 and 2 becomes "Diff.#1.5#2.0".
			if ( compCrit.equals("Diff.") || compCrit.equals("Fact.") )
			{
				// The fallback of 0 is not reached after areValuesOK passed, because that check
				// already rejected any row whose value does not parse.
				float nugsideVal = 0;
				try
				{
					nugsideVal = Float.valueOf( AttributeTable.getValueAt( i, 2 ).toString() ).floatValue();
				}
				catch (Exception e) {}
				compCrit += "#" + nugsideVal;

				float socketsideVal = 0;
				try
				{
					socketsideVal = Float.valueOf( AttributeTable.getValueAt( i, 4 ).toString() ).floatValue();
				}
				catch (Exception e) {}
				compCrit += "#" + socketsideVal;
			}
			compCriteria[i] = compCrit;
			Debug.println("ICA", " compCrit: " + compCrit);
		}

		// Now distinguish between CT creation and CT modification/editing
		// If this is a complete new CT then the database will create it (including a new UID)
		if ( m_context.getMode()==8 )
		{
			Debug.println("ICA", "We are in NEW mode -> create a new CT");
			
			String nameNewCT = m_context.getNewConnectionTypeName();
			String referenceId = "";
			String connectionVersionId = "";
			
			try
			{
				// createCT returns the reference UID at index 0 and the connection version UID at
				// index 1.
				String[] uids = service.createCT(nameNewCT, attIds, compCriteria);
				referenceId = uids[0];
				connectionVersionId = uids[1];
				
				// The local CT is only created after the database create succeeded.
				m_context.createConnectionType( referenceId, connectionVersionId, nameNewCT, attIds, null, compCriteria );
			}
			catch(IMANException ex)
			{
				// A failed create keeps the NEW mode, so the user can save again, or Cancel
				// removes the list entry, as it only acts in mode 8.
				MessageBox.post(ex);
				return;
			}

			Debug.println("ICA", "The UID of the new CT \"" + nameNewCT + "\" in the database is \"" + referenceId + "\"");
		}
		

		// Otherwise the CT already exists in the database and needs modification 
		else
		{
			Debug.println("ICA", "We are in EDIT mode -> set the values in an existing CT");
			
			// Get name
			String nameCurrentCT = m_context.getICAGCSCTPanel().getSelectedCTName();

			// Get Unique Identifier of current connection type
			GCSConnectionType currentConnectionType = m_context.getCurrentConnectionType();
			// The current CT is used without a null check. The Edit command only sets EDIT mode
			// when a CT is selected.
			String referenceId = currentConnectionType.getUid();
			
			try
			{
				service.setCT(referenceId, nameCurrentCT, attIds, compCriteria);
			}
			catch(IMANException ex)
			{
				// Nothing was written, so the local CT and the EDIT mode stay as they are and the
				// user can save again or cancel.
				MessageBox.post(ex);
				return;
			}

			Debug.println("ICA", "The UID of the existing CT \"" + nameCurrentCT + "\" in the database is \"" + referenceId + "\"");

			// The local CT object is updated only after setCT succeeded, so it matches the database.
			currentConnectionType.setAttIds(attIds);
			currentConnectionType.setCompCriteria(compCriteria);
		}
		

		// Set mode back to doing nothing
		m_context.setMode(2);

		Debug.println("ICA", "ICAGCSSaveCommand done.");

	} // End executeCommand()
	
	
	/**
	 * This method checks the values of the attribute table for completely fully defined operators like e.g.
	 * "Diff.", "Fact." etc.
	 * @param AttributeTable The table with the attributes of the CT
	 * @return True if all operators are OK false otherwise
	 */
	private boolean areValuesOK(JTable AttributeTable)
	{
		Debug.println("ICA", "ICSGCSSaveCommand.checkValues()");

		// Check if any operator is missing
		for ( int i=0; i<AttributeTable.getRowCount(); i++ )
		{
			Debug.print("ICA", "Index: " + i);
			
			// Rows are checked in order, and the first failing row stops the check with a single
			// message.
			String currentOperator = AttributeTable.getValueAt( i, 3 ).toString();

			if ( currentOperator.equals("") )
			{
				MessageBox.post(
					m_reg.getString( "icaGCSErrorCTOperMissing.MSG", "!!!There is one operator missing!\nPlease define operators for all attributes!" ),
					m_reg.getString( "icaGCSTypes.TITLE", "!!!GCS Connection Types" ),
					MessageBox.ERROR
				);
				return false;
			}

			// Check if "Diff."/"Fact." values are set wrong or missing
			if ( currentOperator.equals("Diff.") || currentOperator.equals("Fact.") )
			{
				// -1 marks a value that is missing or does not parse. A value actually typed as -1
				// is rejected the same way.
				float nugsideVal = -1;
				try
				{
					nugsideVal = Float.valueOf( AttributeTable.getValueAt( i, 2 ).toString() ).floatValue();
				}
				catch (Exception e) {}

				float socketsideVal = -1;
				try
				{
					socketsideVal = Float.valueOf( AttributeTable.getValueAt( i, 4 ).toString() ).floatValue();
				}
				catch (Exception e) {}
				
				if ( nugsideVal==-1 )
				{
					MessageBox.post(
						m_reg.getString( "icaGCSErrorCTPlugValMissing1.MSG", "!!!There is one Plug Sided Value missing for a \"") +
						currentOperator +
						m_reg.getString( "icaGCSErrorCTPlugValMissing2.MSG", "!!!\" operator or it has illegal charcters!\nPlease define valid values!" ),
						m_reg.getString( "icaGCSTypes.TITLE", "!!!GCS Connection Types" ),
						MessageBox.ERROR
					);
					return false;
				}

				// The plug side is checked first, so a row missing both values reports only the
				// plug side.
				if ( socketsideVal==-1 )
				{
					MessageBox.post(
						m_reg.getString( "icaGCSErrorCTSocketValMissing1.MSG", "!!!There is one Socket Sided Value missing for a \"") +
						currentOperator +
						m_reg.getString( "icaGCSErrorCTSocketValMissing2.MSG", "!!!\" operator or it has illegal charcters!\nPlease define valid values!" ),
						m_reg.getString( "icaGCSTypes.TITLE", "!!!GCS Connection Types" ),
						MessageBox.ERROR
					);
					return false;
				}
			}
		}
		
		return true;

	} // End areValuesOK()

} // End class ICAGCSSaveCommand
