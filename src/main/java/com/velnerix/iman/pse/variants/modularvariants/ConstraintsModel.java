package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.Registry;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/** Model for one module BOMLine constraintsModel. */
public class ConstraintsModel 
{
	/**
	 * Returned unchanged by asMvl when the text could not be fully parsed.
	 */
	private String origMvl;
	private MVLLexer lexer;
	/**
	 * These Vectors stay null until parse() runs, so parse() must be called before any accessor or
	 * edit method.
	 */
	private Vector errorChecks = null;
	private Vector childConstraints = null;
	private Vector moduleConstraints = null;
	private String moduleId;
	/**
	 * Set by addConstraint so parseCondition can attach its condition to the constraint just
	 * parsed.
	 */
	private OptionConstraint lastConstraint = null;	
	private Vector listeners = new Vector();
	IMANComponentBOMLine bomLine = null;
	IMANVariantService varService = null;
	// Array cache for data provider methods. null if cache invalidated
	private ErrorCheck[] errorChecksArray = null;
	private OptionConstraint[] childConstraintsArray = null;
	private OptionConstraint[] moduleConstraintsArray = null;
	/** false if the mvl couldn't be fully parsed and <CODE>origMvl</CODE> is kept as is */ 
	private boolean isSimple = true;
	
	/**
	 * Result of parseOption; path is non-empty only when a delimited path followed the option.
	 */
	private class ItemOptPair
	{
		public String item;
		public String option;
		public String path = new String(); // non-null, empty if no path
	}

	/** Create a model setting it's to parse <CODE>mvl</CODE>. Parse must be called to actually read the <CODE>mvl</CODE>.
	 * @param moduleId unique ID of the model module. not null.
	 * @param varService non-null varservice for the module.
	 * @param bomLine top BOMLine Node of the module. */
	public ConstraintsModel(String moduleId, String mvl, IMANComponentBOMLine bomLine, IMANVariantService varService)
	{
		this.origMvl = mvl;
		this.moduleId = moduleId;
		this.bomLine = bomLine;
		this.varService = varService;		 
	}
	
	/** Parse method variant condition expression. */
	public static ConditionElement[] parseACondition(String mvl)
	{
		// Only the lexer is used here; parseConditionElements never reads bomLine or varService,
		// so nulls are acceptable.
		ConstraintsModel model = new ConstraintsModel("", mvl, null, null); // rubbish args...	
		model.lexer = new MVLLexer(mvl);
		return model.parseConditionElements();
	}

	public static String getI18NString(String mvl)
	{
		ConstraintsModel m = new ConstraintsModel("", mvl, null, null);	// lame, I know, but it works
		m.lexer = new MVLLexer(mvl);
		ConditionElement[] elements = m.parseConditionElements();
		// null elements means the condition could not be parsed, and the input is returned as is.
		if (elements == null || mvl == null)
			return mvl;
		StringBuffer b = new StringBuffer();
		appendCondition(elements, b);
		return b.toString();
	}
	
	/** Returns <CODE>origMvl</CODE> if not isSimple, otherwise regenerates the mvl from the parsed constraintsModel */
	public String asMvl()
	{
		if (!isSimple)
			return origMvl;
		
		StringBuffer buffer = new StringBuffer();
		// Output order is fixed: error checks, then module constraints, then child constraints. A
		// save can therefore reorder statements relative to the original text.
		appendConstraints(errorChecks(), buffer);
		appendConstraints(moduleConstraints(), buffer);
		appendConstraints(childConstraints(), buffer);
		return buffer.toString();
	}

	private void appendConstraints(Constraint[] list, StringBuffer buffer)
	{
		// null entries are skipped; removeErrorCheck relies on this when it nulls a slot before
		// saving.
		for (int i=0; i<list.length; i++)
			if (list[i] != null)
			{
				if (list[i].condition != null)
				{
					buffer.append("if ");
					appendCondition(list[i].condition, buffer);
					buffer.append(" then\n ");
				}
				list[i].appendConstraint(buffer);
				if (list[i].condition != null)
					buffer.append("\nendif");
				buffer.append('\n');
			}	
	}

	/** Utility static function to append given condition expression to the passed buffer. */
	public static void appendCondition(ConditionElement[] condition, StringBuffer buffer)
	{
		for (int i=0; i<condition.length; i++)
		{
			// The first element's ifOrAnd is never written. Two elements give "<name1> <op1> <v1>
			// <ifOrAnd2> <name2> <op2> <v2>".
			if (i > 0)
				buffer.append(' ').append(condition[i].ifOrAnd).append(' ');
			buffer.append(condition[i].fullName).append(' ').append(condition[i].op);
			buffer.append(' ').append(condition[i].mvlValue());
		}
	}

	/** Parses the mvl the class was created with. Fills in the model's data structures. Returns false if the mvl is unparseable or contains comments. */
	public boolean parse()
	{
		boolean res;
		errorChecks = new Vector();
		childConstraints = new Vector();
		moduleConstraints = new Vector();
		// A null mvl counts as an empty, simple model.
		if (origMvl == null)
			return true;		// no constraintsModel
		lexer = new MVLLexer(origMvl);
		// Each handler consumes its own statement. The first failure or unknown token clears
		// isSimple and stops parsing, so asMvl falls back to origMvl.
		while (lexer.token() != 61)
		{
			switch (lexer.token())
			{
				case 14 :
				case 16 :
					if (!parseSet())
						isSimple = false;
					break;
				case 18 :
				case 19 :
				case 21 :
					if (!parseCheck())
						isSimple = false;
					break;
				case 22 :
					if (!parseCondition())
						isSimple = false;
					break;
				default :
					isSimple = false;
			}
			  
			if (!isSimple)
				break;
		}
	
		// A comment makes this return false but leaves isSimple true, so asMvl still regenerates
		// the text, without the comment.
		res = isSimple && !lexer.hadComment();
		return res; // we can handle only totally intact variant conditions
	}
	
	public ErrorCheck[] errorChecks()
	{
		// The array is rebuilt after an edit clears the cache. The same array is returned until
		// then, so callers must not modify it.
		if (errorChecksArray == null)
		{
			errorChecksArray = new ErrorCheck[errorChecks.size()];
			errorChecks.copyInto(errorChecksArray);
		}
		return errorChecksArray;
	}
	
	public OptionConstraint[] childConstraints()
	{
		if (childConstraintsArray == null)
			childConstraintsArray = askConstraints(childConstraints);
		return childConstraintsArray;
	}
	
	public OptionConstraint[] moduleConstraints()
	{
		if (moduleConstraintsArray == null)
			moduleConstraintsArray = askConstraints(moduleConstraints);
		return askConstraints(moduleConstraints);
	}

	/** Return table rows {type, message, ifOrAnd, item, option, op, value}, 
	 * where ifOrAnd is "if" or the connecting operator; every further condition element gets its own row. */
	public String[][] errorChecksTableData()
	{
		ErrorCheck[] checks = errorChecks();
		// One row per check, plus one per condition element after the first. A check with a
		// three-element condition takes three rows.
		String[][] data = new String[countConstraintTableRows(checks)][];
		int row = 0;
		for (int i=0; i<checks.length; i++)
		{
			// Columns hold empty strings rather than null.
			String[] rowData = new String[]{"", "", "", "", "", "", ""};
			data[row++] = rowData;
			rowData[0] = checks[i].type;
			rowData[1] = checks[i].message;
			if (checks[i].condition != null)
				for (int j=0; j<checks[i].condition.length; j++)
				{
					if (j == 0)
						rowData[2] = "if";
					else
					{
						rowData = new String[]{"", "", "", "", "", "", ""};
						data[row++] = rowData;
						rowData[2] = checks[i].condition[j].ifOrAnd;
					}
					
					rowData[3] = checks[i].condition[j].item;
					rowData[4] = checks[i].condition[j].option;
					rowData[5] = checks[i].condition[j].op;
					rowData[6] = checks[i].condition[j].value;
				}	
		}
		return data;
	}
	
	public String[][] childConstraintsTableData()
	{
		return constraintsTableData(askConstraints(childConstraints));
	}
	
	public String[][] moduleConstraintsTableData()
	{
		return constraintsTableData(askConstraints(moduleConstraints));
	}

	/** Replace the constraint with a new one passed. If the old constraint is <CODE>null</CODE> the new one is just added. 
	 * Throws IMANException if can't save the data in the BOM. */
	public void replaceErrorCheck(ErrorCheck oldCheck, ErrorCheck newCheck) throws IMANException
	{
		int i;
		if (oldCheck != null)
		{
			// i records the changed slot so the catch block can undo exactly that change.
			i = errorChecks.indexOf(oldCheck);
			if (i == -1)
				throw new RuntimeException("Error Check not found!!");
			errorChecks.set(i, newCheck);
		}
		else
		{
			errorChecks.add(newCheck);
			i = errorChecks.size()-1;			
		}
		
		// Cleared before saving because asMvl reads errorChecks() to build the text.
		errorChecksArray = null;

		try
		{
			trySavingData();
		}
		catch (IMANException e)
		{
			// Rollback keeps the model matching what is still stored in the BOM; listeners are not
			// notified on failure.
			if (oldCheck != null)
				errorChecks.set(i, oldCheck);
			else
				errorChecks.removeElementAt(i);	
			errorChecksArray = null;
			throw e;
		}
		
		fireConstraintsChanged();
	}
	
	/** Remove the error check passed. 
	 * Throws IMANException if can't save the data in the BOM. */
	public void removeErrorCheck(ErrorCheck check) throws IMANException
	{
		int i = errorChecks.indexOf(check);
		if (i == -1)
			throw new RuntimeException("Error Check not found!!");
		
		// Nulled rather than removed, so index i stays valid for rollback while the save skips the
		// entry.
		errorChecks.set(i, null); 
		errorChecksArray = null;
		
		try
		{	
			trySavingData();
			// Removed only after the save succeeds.
			errorChecks.removeElementAt(i);
		}
		catch (IMANException e)
		{
			errorChecks.set(i, check);
			errorChecksArray = null;
			throw e;
		}
		errorChecksArray = null;
		fireConstraintsChanged();
	}
	
	/** Replace the constraint with a new one passed. If the old constraint is <CODE>null</CODE> the new one is just added. The list (module or child constraint) 
	 * is chosen based on <CODE>newConstraint.item</CODE> value.
	 * Throws IMANException if can't save the data in the BOM. */
	public void replaceConstraint(OptionConstraint oldConstraint, OptionConstraint newConstraint) throws IMANException
	{
		Vector list;
		int i;
			
		// The list is chosen from newConstraint.item. If oldConstraint lies in the other list,
		// indexOf finds nothing and this throws.
		if (newConstraint.item.equals(moduleId))
			list = moduleConstraints;
		else
			list = childConstraints;
		if (oldConstraint != null)
		{
			i = list.indexOf(oldConstraint);
			if (i == -1)
				throw new RuntimeException("Constraint not found!!");
			list.set(i, newConstraint);
		}
		else
		{
			list.add(newConstraint);
			i = list.size()-1;						
		}

		// Both caches are cleared because either list may have changed.
		childConstraintsArray = null;
		moduleConstraintsArray = null;
		
		try
		{
			trySavingData();
		}
		catch (IMANException e)
		{
			if (oldConstraint != null)
				list.set(i, oldConstraint);
			else
				list.removeElementAt(i);	
			childConstraintsArray = null;
			moduleConstraintsArray = null;
			throw e;
		}
		
		fireConstraintsChanged();
	}
	
	/** Remove the constraint passed. 
	 * Throws IMANException if can't save the data in the BOM. */
	public void removeConstraint(OptionConstraint constraint) throws IMANException
	{
		Vector list;

		boolean myself = constraint.item.equals(moduleId); 
		if (myself)
			list = moduleConstraints;
		else
			list = childConstraints;
		
		// The copy is edited and swapped in for the save; on failure the untouched original is put
		// back.
		Vector clone = (Vector)list.clone();
		int i = clone.indexOf(constraint);
		if (i == -1)
			throw new RuntimeException("Constraint not found!!");
		clone.removeElementAt(i);

		// Set the constraintsModel to the clone to save them into the bom
		childConstraintsArray = null;
		moduleConstraintsArray = null;
		if (myself)
			moduleConstraints = clone;
		else
			childConstraints = clone;
			
		try
		{
			trySavingData();
		}
		catch(IMANException e)
		{
			childConstraintsArray = null;
			moduleConstraintsArray = null;
			if (myself)
				moduleConstraints = list;
			else
				childConstraints = list;
			throw e;
		}
		
		childConstraintsArray = null;
		moduleConstraintsArray = null;
		fireConstraintsChanged();
	}

	private void trySavingData() throws IMANException
	{
		// Every edit writes the whole mvl, either regenerated or origMvl when not simple.
		varService.setLineMvl(bomLine, asMvl());
	}
	
	public void addConstraintModelListener(ConstraintModelListener l)
	{
		listeners.add(l);
	}
	
	public void removeConstraintModelListener(ConstraintModelListener l)
	{
		listeners.remove(l);
	}
	
	private void fireConstraintsChanged()
	{
		// Listeners run in the order added; an exception from one stops the later ones.
		Iterator ih = listeners.iterator();
		while (ih.hasNext())
			((ConstraintModelListener)ih.next()).constraintsChanged();
	}

	private String[][] constraintsTableData(OptionConstraint[] list) 
	{
		// Same row layout as errorChecksTableData, with ten columns: type, item, option, path,
		// value, then ifOrAnd, item, option, op, value.
		String[][] data = new String[countConstraintTableRows(list)][];
		int row = 0;
		for (int i=0; i<list.length; i++)
		{
			String[] rowData = new String[]{"", "", "", "", "", "", "", "", "", ""};
			rowData[0] = list[i].type;
			rowData[1] = list[i].item;
			rowData[2] = list[i].option;
			rowData[3] = list[i].path;
			rowData[4] = list[i].value;
			data[row++] = rowData;
			if (list[i].condition != null)
				for (int j=0; j<list[i].condition.length; j++)
				{
					if (j == 0)
						rowData[5] = "if";
					else
					{
						rowData = new String[]{"", "", "", "", "", "", "", "", "", ""};
						data[row++] = rowData;
						rowData[5] = list[i].condition[j].ifOrAnd;
					}
					
					rowData[6] = list[i].condition[j].item;
					rowData[7] = list[i].condition[j].option;
					rowData[8] = list[i].condition[j].op;
					rowData[9] = list[i].condition[j].value;
				}	
		}

		return data;
	}
	
	private int countConstraintTableRows(Constraint[] list)
	{
		int i = 0;
		for (int c=0; c<list.length; c++)
		{
			i++;
			if (list[c].condition != null)
				i += list[c].condition.length-1;
		}
		
		return i;
	}
	
	private OptionConstraint[] askConstraints(Vector list)
	{
		OptionConstraint[] res = new OptionConstraint[list.size()];
		list.copyInto(res);
		// OptionConstraint elements must be mutually comparable, since Arrays.sort uses their
		// natural order.
		Arrays.sort(res);
		return res;
	}
	
	private void addConstraint(OptionConstraint c)
	{
		// Constraints on moduleId itself go to the module list, all others to the child list, the
		// same rule replaceConstraint and removeConstraint use.
		if (c.item.equals(moduleId))
			moduleConstraints.add(c);
		else
			childConstraints.add(c);
		lastConstraint = c;
	}

	//
	// The following methods are used by parse() only:
	//

	// if condition then set
	private boolean parseCondition()
	{
		ConditionElement[] condition;
		Constraint lastConstr = null;
		
		lexer.advance();
		if ((condition = parseConditionElements()) == null)
			return false;
		
		// Steps past the token that ended the condition before reading the statement.
		lexer.advance();
		switch (lexer.token())
		{
			case 14 :
			case 16 :
				if (!parseSet())	// if condition select i:o
					return false;
				lastConstr = lastConstraint;
				break;
			case 18 :
			case 19 :
			case 21 :
				if (!parseCheck())
					return false;
				// parseCheck has just appended to errorChecks, so lastElement is the check parsed
				// here.
				lastConstr = (Constraint)errorChecks.lastElement();
				break;
			default :
				return false;
		}

		lastConstr.condition = condition;	
		
		// The condition is already attached if this fails, but parse() then marks the model
		// non-simple.
		if (lexer.token() != 26)
			return false;
				
		lexer.advance();
		
		return true;
	}
	
	private ConditionElement[] parseConditionElements()
	{
		Vector res = new Vector();
		ConditionElement c = new ConditionElement();
		// The first element always gets "if"; later ones take the connector token's text.
		c.ifOrAnd = "if";
		
		while (true)
		{
			// Stops without consuming token 23 or 61. An empty condition gives a zero-length
			// array, not null.
			if (lexer.token() == 23 || lexer.token() == 61)
				break;
				
			ItemOptPair p = parseOption();
			// Conditions accept only item and option pairs without a path.
			if (p == null || p.path.length() > 0)
				return null;
			c.item = p.item;
			c.option = p.option;
			c.fullName = ModularOptionModel.fullOptionName(c.item, c.option);
			// comparison
			if (lexer.token() < 33 || lexer.token() > 38) 
				return null;
			c.op = lexer.id();
			lexer.advance();

			// Must be read before parseValue advances the lexer.
			boolean stringLiteral = (lexer.token() == 0);
			// For bool tokens value gets localized text, while deLocalizedValue keeps the lexer ID
			// so mvlValue writes the original back.
			if (lexer.token() == 4 || lexer.token() == 5)
				c.deLocalizedValue = lexer.id();
			c.value = parseValue();
			if (c.value == null)
				return null;
			
			c.valueIsString = stringLiteral;
			
			switch (lexer.token())
			{
				case 61 :
				case 23 :
					res.add(c);
					break;
				case 39 :
				case 41 :
					res.add(c);
					c = new ConditionElement();	
					c.ifOrAnd = lexer.id();
					lexer.advance();
					// A connector must be followed by another option starting with token 1.
					if (lexer.token() != 1)
						return null;
					break;
				default :	// only a connecting operator or the end may follow
					return null;
			}
		}
		
		ConditionElement[] elemArray = new ConditionElement[res.size()];
		res.copyInto(elemArray);
		return elemArray;
	}
	
	// parses a check statement with its message
	private boolean parseCheck()
	{
		ErrorCheck check = new ErrorCheck();
		check.type = lexer.id();			
		lexer.advance();

		// The message must be a string literal token.
		if (lexer.token() != 0)
			return false;
		
		check.message = lexer.literal();
		lexer.advance();

		errorChecks.add(check);
		
		return true;
	}

	// parses a select or reject statement
	private boolean parseSet() 
	{
		OptionConstraint c = new OptionConstraint();
			
		c.type = lexer.id();	// select or reject
		
		lexer.advance();
		ItemOptPair p = parseOption();
		if (p == null)
			return false;
		c.item = p.item;
		c.option = p.option;
		c.path = p.path;
		c.fullName = ModularOptionModel.fullOptionName(c.item, c.option);
		
		if (lexer.token() != 15) 
			return false;
		
		lexer.advance();
		// Token 1 here means the value is another option rather than a literal.
		if (lexer.token() == 1)
		{
			// The value is another option - as in select i4:o2 = i1:o2
			if ((p = parseOption()) == null)
				return false;
			c.value = p.item+":"+p.option;
			c.itemValue = p.item;
			c.optionValue = p.option;
			// An option value is never quoted on output.
			c.valueIsString = false;
		}
		else
		{
			boolean stringLiteral = (lexer.token() == 0);		
			if (lexer.token() == 4 || lexer.token() == 5)
				c.deLocalizedValue = lexer.id();
			c.value = parseValue();
			if (c.value == null)
				return false;
			c.valueIsString = stringLiteral;		
		}
	
		addConstraint(c);
		
		return true;
	}
	
	/** Parse item option path. Returns an empty string if there is no path. */
	private String parsePath()
	{
		StringBuffer buffer = new StringBuffer();
		if (lexer.token() == 1)
			while(lexer.token() == 1 || lexer.token() == 52)
			{
				buffer.append(lexer.id());
				lexer.advance();
			}
		return buffer.toString();
	}

	/** Parse item option pair. Return null if parsing wasn't successful. */
	private ItemOptPair parseOption()
	{
		ItemOptPair p;
		
		if (lexer.token() != 1)
			return null;
		p = new ItemOptPair();
		p.item = lexer.id();
		
		// item and option are separated by a delimiter token
		lexer.advance();
		if (lexer.token() != 53)
			return null;
		
		lexer.advance();
		if (lexer.token() != 1) 
			return null;
		
		p.option = lexer.id();

		lexer.advance();
		if (lexer.token() == 58)
		{
			// optional path enclosed in delimiters
			lexer.advance();
			p.path = parsePath();
			// An empty path between the delimiters is rejected, so a non-empty path always means
			// one was written.
			if (p.path.length() == 0)
				return null;
			if (lexer.token() != 59)
				return null;
			lexer.advance();			
		}
		return p;
	}
	
	/** Parse a value token. Return null if parsing wasn't successful. */
	private String parseValue()
	{
		String value;
		
		switch (lexer.token())
		{
			case 0 :
				value = lexer.literal();
				break;
			case 2 :
			case 3 :
				value = lexer.id();
				break;
			case 4 :
			case 5 :
				value = localizeBool(lexer.token());
				break;
			default :	
				return null;
		}
		
		// Advances only on success; on failure the lexer stays on the unrecognized token.
		lexer.advance();
		return value;
	}
	
	/** Get the localized false/true string for the boolean constant */
	private String localizeBool(int token)
	{
		Registry reg = Registry.getRegistry(this);
		// Token 4 maps to the ovetrue.TEXT string and any other token to ovefalse.TEXT.
		return token == 4 ? reg.getString("ovetrue.TEXT") : reg.getString("ovefalse.TEXT");
	}
}
