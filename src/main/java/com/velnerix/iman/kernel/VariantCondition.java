/*
 * Wraps a clause list that lives on the server, identified by the uid of the component comp, and
 * edits it through the ICCT variant service stub of the owning BOM window's session. The static
 * create methods ask the server to build a list: empty, from an existing condition, or from a
 * condition in an item revision variant data context. They then turn the returned name and value
 * byte sequences into a component through the component manager. Every other method encodes comp's
 * uid in the server encoding, passes it with holder objects to one stub call and reads its results
 * from the holders. Every failure, checked or runtime, reaches callers as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantService;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class VariantCondition
{

	/**
	 * Component standing for the server-side clause list; its uid is the key passed to every stub
	 * call.
	 */
	private IMANComponent comp;
	/**
	 * Stub taken from the parent window's session at construction and reused by every later call.
	 */
	private ICCTVariantService stub;
	
	/**
	 * Asks the server for a new clause list tied to the BOM window. The server fills the two
	 * holders with the new list's names and values, and the component manager builds the component
	 * from them.
	 */
	public static VariantCondition create (IMANComponentBOMWindow parent) throws IMANException
	{
		try
		{
			byteSeq_tHolder clauseNames = new byteSeq_tHolder();
			byteSeq_tHolder clauseValues = new byteSeq_tHolder();
		
			// The window uid is encoded with its session's server encoding; an unknown encoding
			// name raises UnsupportedEncodingException, which is wrapped below.
			parent.getIMANSession().getVariantService().getStub().
				createClauseList(parent.getUid().
					getBytes(parent.getIMANSession().
							 getServerEncodingName()), clauseNames, clauseValues);
			
			IMANComponent newComp = parent.getIMANComponentManager().
				getIMANComponent(clauseNames, clauseValues);
							
			return new VariantCondition (newComp, parent);
		}
		catch (SystemException sex)
		{
			// SystemException is a CORBA runtime failure of the remote call. The final catch wraps
			// everything else, so no unchecked exception escapes these factories.
			throw new IMANException(sex);
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}
				
	}
	
	/**
	 * Converts an existing condition, referenceComp, into an editable clause list for the window.
	 * Each uid is encoded with its own session's encoding before the call.
	 */
	public static VariantCondition create (IMANComponent referenceComp, IMANComponentBOMWindow parent) throws IMANException
	{
		try
		{
			byteSeq_tHolder clauseNames = new byteSeq_tHolder();
			byteSeq_tHolder clauseValues = new byteSeq_tHolder();		
			parent.getIMANSession().getVariantService().getStub().
				conditionToClauseList(parent.getUid().
					getBytes(parent.getIMANSession().
					getServerEncodingName()),
					referenceComp.getUid().
						getBytes(referenceComp.getIMANSession().
						getServerEncodingName()), clauseNames, clauseValues);
			
			IMANComponent newComp = parent.getIMANComponentManager().
				getIMANComponent(clauseNames, clauseValues);
			
			return new VariantCondition (newComp, parent);
		
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}		
	}
		
	/**
	 * Like the previous create, except that the server call receives the uid of the variant data's
	 * component in place of the window uid. The parent window still supplies the stub and the
	 * component manager for the result.
	 */
	public static VariantCondition create (IMANComponent referenceComp, IMANComponentBOMWindow parent,
        ItemRevVariantData dataDialog) throws IMANException
    {
		try
		{
			byteSeq_tHolder clauseNames = new byteSeq_tHolder();
			byteSeq_tHolder clauseValues = new byteSeq_tHolder();		
			// Here the encodings come straight from each component through getServerEncodingName,
			// not through its session.
			parent.getIMANSession().getVariantService().getStub().
            editConditionToClauseList(dataDialog.component().getUid().
                getBytes(dataDialog.component().getServerEncodingName()),
					referenceComp.getUid().
                getBytes(referenceComp.getServerEncodingName()), clauseNames, clauseValues);
			
			IMANComponent newComp = parent.getIMANComponentManager().
				getIMANComponent(clauseNames, clauseValues);
			
			return new VariantCondition (newComp, parent);
		
		}
		catch (SystemException sex)
        {
            throw new IMANException(sex);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new IMANException(uee);
        }		
        catch (ICCTException icctex)
        {
            throw new IMANException(icctex);
        }
        catch (Exception ex)
        {
            throw new IMANException(ex);
        }				
	}
	
	/**
	 * Sends a variant data context for this list to the server.
	 */
	public void setVariantDataContext (ItemRevVariantData dataDialog) throws IMANException
    {
		try
		{
            uidValue_u uidContext = new uidValue_u();
            // With a data object, its component's uid goes into the union, and comp's uid is
            // encoded with that component's encoding. With null, the union is sent with no uid
            // value set, and comp's uid uses its own encoding.
            if (dataDialog != null)
            {
                uidContext.uid_value(dataDialog.component().getUid().
                    getBytes(dataDialog.component().getServerEncodingName()));
            }
            if (dataDialog != null)
            {
                stub.setClauseListVebContext(comp.getUid().
                    getBytes(dataDialog.component().getServerEncodingName()), uidContext);
            }
            else
            {
                stub.setClauseListVebContext(comp.getUid().
                    getBytes(comp.getServerEncodingName()), uidContext);
            }
		}
		catch (SystemException sex)
        {
            throw new IMANException(sex);
        }
        catch (ICCTException icctex)
        {
            throw new IMANException(icctex);
        }
        catch (Exception ex)
        {
            throw new IMANException(ex);
        }				
	}
    
	/**
	 * Asks the server to turn the clause list into a condition and returns that condition as a
	 * component built from the returned names and values.
	 */
	public IMANComponent toCondition () throws IMANException
	{
		try
		{
			byteSeq_tHolder clauseNames = new byteSeq_tHolder();
			byteSeq_tHolder clauseValues = new byteSeq_tHolder();
			
			stub.clauseListToCondition(
				comp.getUid().getBytes(
					comp.getIMANSession().getServerEncodingName()),
					clauseNames, clauseValues);
			
			IMANComponent newComp = comp.getIMANComponentManager().
				getIMANComponent(clauseNames, clauseValues);
			return newComp;
		
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}		
	}
	
	/**
	 * Asks the server to delete the clause list. This object keeps its comp and stub afterwards,
	 * so any later call still sends the deleted list's uid.
	 */
	public void destroy () throws IMANException
	{
		try
		{
			stub.deleteClauseList (comp.getUid().getBytes(
					comp.getIMANSession().getServerEncodingName()));
		
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}				
	}
	
	/**
	 * Returns the clause count that the server writes into the IntHolder.
	 */
	public int size () throws IMANException
	{
		try
		{
			IntHolder sizeHolder = new IntHolder();
			stub.clauseListSize (comp.getUid().getBytes(
					comp.getIMANSession().getServerEncodingName()),
					sizeHolder);			
			return sizeHolder.value;
		
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}				
	}
	
	/**
	 * Returns the server's text for each clause, decoded from byte sequences with comp's encoding
	 * by SequenceHelper.
	 */
	public String[] asText () throws IMANException
	{
		try
		{
			stringSeqValue_uHolder clauseText = new stringSeqValue_uHolder();
			stub.clauseListText(comp.getUid().getBytes(
					comp.getIMANSession().getServerEncodingName()), clauseText);			
			return SequenceHelper.toStringArray(clauseText, comp.getServerEncodingName());
		
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}				
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}		
	}
	
	/**
	 * Reads the clause at clauseIndex. The join and operator codes come back as ints. The option
	 * comes back as a name and value pair that the component manager turns into a component, which
	 * is cast to VariantOption. The value comes back as bytes decoded with comp's encoding.
	 */
	public VariantClause details (int clauseIndex) throws IMANException
	{
		try
		{
			IntHolder join = new IntHolder();
			byteSeq_tHolder opNames = new byteSeq_tHolder();
			byteSeq_tHolder opValues = new byteSeq_tHolder();
			IntHolder op = new IntHolder();
			stringValue_uHolder value = new stringValue_uHolder();
		
			stub.askClauseDetails (
					comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
					clauseIndex, join, opNames, opValues, op, value);
			
			// If the returned component is not a VariantOption, the ClassCastException is caught
			// below and wrapped as IMANException.
			VariantOption option = (VariantOption)comp.getIMANComponentManager().
				getIMANComponent(opNames, opValues);
			
			return new VariantClause(join.value, option, op.value, 
					SequenceHelper.toString(value.value.string_value(), 
							comp.getServerEncodingName()));
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}						
	}
	
	/**
	 * Sends the clause fields to be added to the list. The value is encoded with comp's encoding,
	 * and the list and option uids with the session's encoding. A clause with a null option or
	 * value throws NullPointerException inside the try, so it reaches callers as IMANException.
	 */
	public void appendClause (VariantClause clause) throws IMANException
	{
		try 
		{
			stringValue_u value = new stringValue_u();
			value.string_value(clause.getValue().getBytes(comp.getServerEncodingName()));
			stub.appendClause (comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
				clause.getJoin(), clause.getOption().getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
				clause.getOperator(), value);			
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}				
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}
		
	/**
	 * Encodes the clause the same way as appendClause and passes clauseIndex as the position
	 * argument of the server's insertClause call.
	 */
	public void insertClause (int clauseIndex, VariantClause clause) throws IMANException
	{
		try 
		{
			stringValue_u value = new stringValue_u();
			value.string_value(clause.getValue().getBytes(comp.getServerEncodingName()));
			stub.insertClause (comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
				clauseIndex, clause.getJoin(), clause.getOption().getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
				clause.getOperator(), value);			
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}				
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}
	
	/**
	 * Encodes the clause the same way as appendClause and passes clauseIndex to the server's
	 * replaceClause call.
	 */
	public void replaceClause (int clauseIndex, VariantClause clause) throws IMANException
	{
		try 
		{
			stringValue_u value = new stringValue_u();
			value.string_value(clause.getValue().getBytes(comp.getServerEncodingName()));
			stub.replaceClause (comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
				clauseIndex, clause.getJoin(), clause.getOption().getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
				clause.getOperator(), value);			
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}				
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}
	
	/**
	 * The index array and its length are passed together. An empty array sends a count of zero,
	 * and a null array throws NullPointerException, which is wrapped as IMANException.
	 */
	public void deleteClauses (int[] clausesToDelete) throws IMANException
	{
		try 
		{
			stub.deleteClause (comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),			
				clausesToDelete.length, clausesToDelete);			
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}
	
	/**
	 * Passes the selected clause indexes and their count, as deleteClauses does, to the server's
	 * moveClauseUp call.
	 */
	public void moveClausesUp (int[] clauses) throws IMANException
	{
		try 
		{
			stub.moveClauseUp (comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),			
				clauses.length, clauses);			
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}	
	
	/**
	 * Passes the selected clause indexes and their count to the server's moveClauseDown call.
	 */
	public void moveClausesDown (int[] clauses) throws IMANException
	{
		try 
		{
			stub.moveClauseDown (comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),			
				clauses.length, clauses);			
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}	
	
	/**
	 * Passes the selected clause indexes and their count to the server's toggleClauseBrackets
	 * call.
	 */
	public void toggleClauseBrackets (int[] clauses) throws IMANException
	{
		try 
		{
			stub.toggleClauseBrackets (comp.getUid().getBytes((comp.getIMANSession().getServerEncodingName())),			
				clauses.length, clauses);			
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}	
	
	/**
	 * Returns the answer that the server writes into the BooleanHolder for the selected indexes.
	 * It is the check paired with toggleClauseBrackets for adding brackets.
	 */
	public boolean bracketsCanBeAdded (int[] clauses) throws IMANException
	{
		try 
		{
			BooleanHolder canAdd = new BooleanHolder();
			
			stub.bracketsCanBeAdded(comp.getUid().getBytes((comp.getIMANSession().getServerEncodingName())),			
				clauses.length, clauses, canAdd);			
			
			return canAdd.value;
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}	
	
	/**
	 * Returns the server's answer, read from the BooleanHolder, for whether brackets around the
	 * selected indexes can be removed.
	 */
	public boolean bracketsCanBeRemoved (int[] clauses) throws IMANException
	{
		try 
		{
			BooleanHolder canRemove = new BooleanHolder();
			
			stub.bracketsCanBeRemoved(comp.getUid().getBytes((comp.getIMANSession().getServerEncodingName())),			
				clauses.length, clauses, canRemove);			
			
			return canRemove.value;
		}
		catch (SystemException sex)
		{
			throw new IMANException(sex);
		}
		catch (ICCTException icctex)
		{
			throw new IMANException(icctex);
		}		
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}		
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}								
	}	
	
	public IMANComponent component ()
	{
		return comp;	
	}

	/**
	 * Private, so instances come only from the create methods. The stub is read once from the
	 * parent's session, so the list is always edited through the session of the window it was
	 * created for.
	 */
	private VariantCondition (IMANComponent comp, IMANComponentBOMWindow parent) throws IMANException
	{
		this.comp = comp;		
		this.stub = parent.getIMANSession().getVariantService().getStub();
	}
}
