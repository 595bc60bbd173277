package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents a single query condition.
 */
public class QueryCondition
{
	// operators used in search conditions
	public static final String AND = "AND";
	/**
	 * Operators are compared with ==, so the fields must hold these exact constants or identical
	 * interned literals.
	 */
	public static final String OR = "OR";

	/**
	 * validateMathOperator does not keep INCLUDE; it becomes EQUAL, which for strings is a
	 * case-insensitive contains.
	 */
	public static final String INCLUDE = "Contains";	// string contains
	public static final String SAME = "==";				// for strings
	public static final String EQUAL = "=";
	public static final String NOT_EQUAL = "!=";
	public static final String GREATER_THAN = ">";
	public static final String GREATER_OR_EQUAL = ">=";
	public static final String LESS_THAN = "<";
	public static final String LESS_OR_EQUAL = "<=";

	// array of all above operators
	public static final String[] OPERATORS = {
									QueryCondition.INCLUDE,
									QueryCondition.SAME,
									QueryCondition.EQUAL,
									QueryCondition.NOT_EQUAL,
									QueryCondition.GREATER_THAN,
									QueryCondition.GREATER_OR_EQUAL,
									QueryCondition.LESS_THAN,
									QueryCondition.LESS_OR_EQUAL
									};
	// data type of a property
	public static final short PROP_double = 3;
	/**
	 * Only these type codes make the value numeric; any other code, including -1, compares as
	 * strings.
	 */
	public static final short PROP_float = 4;
	public static final short PROP_int = 5;
	public static final short PROP_short = 7;

	// logical operator, property name, relation operator, value of this condition
	protected String logicOperator = null;
	protected String propertyName = null;
	protected String relationOperator = null;
	protected String inputValue = null;
	protected int propertyType = -1;

	// is value a numeric value?
	protected boolean bIsNumber = false;
	protected boolean bTypeCorrect = true;
	/**
	 * Parsed from inputValue only for numeric types; otherwise unused.
	 */
	protected float inValue;

	/*
		logicOp: logical operator (AND, OR) linking this condition with previous condition
		propName: name of a property
		exOp: relation operator (>, <, <=, =, !=) defining relation of property value specified with
				this condition and property value from business object
		inValue: value specified in this condition
		pType: property data type
	*/
	public QueryCondition(String logicOp, String propName, String exOp, String inValue, int pType)
	{
		logicOperator = logicOp;
		propertyName = propName;
		relationOperator = validateMathOperator(exOp);
		// Null becomes the empty string; other values are trimmed.
		this.inputValue = (inValue == null) ? "" : inValue.trim();
		propertyType = pType;
		// Must come after the assignments, since it reads propertyType and inputValue.
		bTypeCorrect = isTypeCorrect();
	}

	/*
		logicOp: logical operator (AND, OR) linking this condition with previous condition
		propName: name of a property
		exOp: relation operator (>, <, <=, =, !=) defining relation of property value specified with
				this condition and property value from business object
		inValue: value specified in this condition
	*/
	public QueryCondition(String logicOp, String propName, String exOp, String inValue)
	{
		// Type -1 means string comparison.
		this(logicOp, propName, exOp, inValue, -1);
	}

	/*
		qc: query condition
		delim: delimiter
	*/
	public QueryCondition(String qc, String delim)
	{
		// Format "[AND|OR] name op value"; the first token is always taken as the logic operator,
		// and anything but OR gives AND. Fewer than three tokens makes nextToken throw.
		String delimiter = (delim == null || delim.length() <= 0) ? " " : delim;
		StringTokenizer st = new StringTokenizer(qc.trim(), delimiter);

		String op = st.nextToken();
		logicOperator = AND;	// default
		if (op != null && op.compareToIgnoreCase(OR) == 0)
		{
			logicOperator = OR;
		}
		propertyName = st.nextToken();
		propertyName = (propertyName == null) ? "object_string" : propertyName;
		relationOperator = st.nextToken();
		relationOperator = (relationOperator == null) ? "=" : relationOperator;
		String rawOperator = relationOperator;
		relationOperator = validateMathOperator(relationOperator);
		// The value is everything after the first occurrence of the operator plus one delimiter,
		// spaces included. "OR name >= abc def" gives value "abc def". An operator at the very end
		// makes substring throw.
		int eqSign = qc.indexOf(rawOperator);
		inputValue = "";
		if (eqSign >= 0)
		{
			inputValue = qc.substring(eqSign + rawOperator.length() + 1);
		}
		propertyType = -1;
		bTypeCorrect = isTypeCorrect();
	}

	/*
		logicOp: T (true) if previous condition of whole query is true; F (false) if it is false
		bo: business object
	*/
	public boolean checkQuery(boolean logicOp, Object bo)
	{
		// An unparsable numeric value never matches, whatever the logic operator.
		if (!bTypeCorrect)
		{
			return false;
		}

		// The query is folded left to right with no precedence, so A AND B OR C means (A AND B) OR
		// C. The caller passes the running result.
		if (logicOp)
		{	// if previous logic operator of whole query is TRUE
			if (logicOperator == OR)
			{	// if this logical operator is OR ==> any further condition joined by OR makes the query TRUE
				return true;
			}
			else
			{
				boolean check = checkCondition(bo);	// check condition
				return check;
			}
		}
		else
		{	// else if previous condition is FALSE
			if (logicOperator == AND)
			{	// if this logical operator is AND ==> any further condition joined by AND makes the query FALSE
				return false;
			}
			else
			{
				boolean check = checkCondition(bo);	// check condition
				return check;
			}
		}
	}

	// check if mathematical operator is valid
	protected String validateMathOperator(String mathOp)
	{
		if (mathOp == null || mathOp.trim().length() <= 0)
		{
			return QueryCondition.EQUAL;
		}

		// Unknown operators become EQUAL; returning the constants keeps the later == tests valid.
		String validOp = QueryCondition.EQUAL;
		if (mathOp.equals(QueryCondition.SAME))
		{
			validOp = QueryCondition.SAME;
		}
		else if (mathOp.equals(QueryCondition.NOT_EQUAL))
		{
			validOp = QueryCondition.NOT_EQUAL;
		}
		else if (mathOp.equals(QueryCondition.GREATER_THAN))
		{
			validOp = QueryCondition.GREATER_THAN;
		}
		else if (mathOp.equals(QueryCondition.GREATER_OR_EQUAL))
		{
			validOp = QueryCondition.GREATER_OR_EQUAL;
		}
		else if (mathOp.equals(QueryCondition.LESS_THAN))
		{
			validOp = QueryCondition.LESS_THAN;
		}
		else if (mathOp.equals(QueryCondition.LESS_OR_EQUAL))
		{
			validOp = QueryCondition.LESS_OR_EQUAL;
		}

		return validOp;
	}

	/*
		bo: business object
	*/
	public boolean checkCondition(Object bo)
	{
		if (bo == null || !bTypeCorrect)
		{
			return false;	// incompatible data types for this condition
		}
		if (bo instanceof AIFTableLine)
		{
			return checkCondition((AIFTableLine)bo);
		}
		if (bo instanceof InterfaceAIFComponent)
		{
			return checkCondition ((InterfaceAIFComponent)bo);
		}
		if (bo instanceof AIFTreeNode)
		{
			return checkCondition((AIFTreeNode)bo);
		}
		if (bo instanceof String)
		{
			return checkCondition((String)bo);
		}
		if (bo instanceof AIFComponentContext)
		{
			return checkCondition((AIFComponentContext)bo);
		}

		// Any other object type never matches.
		return false;
	}

	/*
		tl: table line
	*/
	protected boolean checkCondition(AIFTableLine tl)
	{
		if (propertyName == null || tl.getComponent() == null)
		{
			return false;	// referenced component not specified
		}
		// A missing property compares as the empty string.
		Object prop = tl.getProperty(propertyName);	// property value
		String propertyValue = (prop == null) ? null : prop.toString();

		return checkCondition((propertyValue == null) ? "" : propertyValue);
	}

	/*
		tn: tree node
	*/
	protected boolean checkCondition(AIFTreeNode tn)
	{
		if (propertyName == null || tn.getComponent() == null)
		{
			return false;	// referenced component not specified
		}
		boolean condTrue = false;
		AIFComponentContext comp = tn.getContextComponent();
		if (comp != null)
		{
			InterfaceAIFComponent component = comp.getComponent();
			if (component != null)
			{
				String propertyValue = null;
				try
				{
					propertyValue = component.getProperty(propertyName);
				}
				catch( Exception ex )
				{
					// A failed property read is printed and compared as the empty string.
					ex.printStackTrace();
				}
				condTrue = checkCondition((propertyValue == null) ? "" : propertyValue);
			}
		}
		return condTrue;
	}

	/*
		comp: component to be checked
	*/
	protected boolean checkCondition(InterfaceAIFComponent comp)
	{
		if (propertyName == null || comp == null)
		{
			return false;	// referenced component not specified
		}
		int propType = 0;
		String propertyValue = null;
		try
		{
			propertyValue = comp.getProperty(propertyName);
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		return checkCondition((propertyValue == null) ? "" : propertyValue);
	}

	protected boolean checkCondition(AIFComponentContext comp)
	{
		if (propertyName == null || comp == null)
		{
			return false;	// referenced component not specified
		}

		return checkCondition(comp.getComponent());
	}

	/*
		value: part of some object to be checked
	*/
	protected boolean checkCondition(String value)
	{
		if (value == null || inputValue == null)
		{
			return false;
		}

		// get property value and trim white spaces
		String prVal = value.trim();

		boolean condTrue = false;
		// Numbers compare as floats. Condition ">= 2.5" matches property "3"; property "abc" fails
		// every operator, including !=.
		if (bIsNumber)
		{	// numeric value
			boolean numOk = true;
			float prVal2 = -1;
			try
			{
				prVal2 = Float.parseFloat(prVal);	// parse property value
			}
			catch (Exception numEx)
			{
				numOk = false;
			}

			if (!numOk)
			{	// if unable to parse property value
				return false;	// incompatible data types
			}

			if (relationOperator == EQUAL || relationOperator == SAME)
			{	// if equal
				condTrue = prVal2 == inValue;
			}
			else if (relationOperator == NOT_EQUAL)
			{	// if not equal
				condTrue = prVal2 != inValue;
			}
			else if (relationOperator == GREATER_THAN)
			{	// if greater
				condTrue = prVal2 > inValue;
			}
			else if (relationOperator == GREATER_OR_EQUAL)
			{	// if greater or equal
				condTrue = prVal2 >= inValue;
			}
			else if (relationOperator == LESS_THAN)
			{	// if less
				condTrue = prVal2 < inValue;
			}
			else if (relationOperator == LESS_OR_EQUAL)
			{	// if less or equal
				condTrue = prVal2 <= inValue;
			}
		}
		// String value
		else if (relationOperator == SAME)
		{	// if same (equals)
			if (inputValue.length() == 0)
			{	// if empty value
				condTrue = prVal.length() == 0;	// true if empty property value also
			}
			else
			{
				// Case-sensitive exact match, unlike "=", which is a case-insensitive substring
				// test.
				condTrue = prVal.equals(inputValue);	// equals (==)
			}
		}
		else if (relationOperator == EQUAL)
		{	// if equal (contains)
			if (inputValue.length() == 0)
			{	// if empty value
				condTrue = prVal.length() == 0;	// true if empty property value also
			}
			else
			{
				// Example: value "Bolt" matches property "M6 BOLT".
				condTrue = prVal.toLowerCase().indexOf(inputValue.toLowerCase()) >= 0;	// contains
			}
		}
		else if (relationOperator == NOT_EQUAL)
		{	// if not equal (not contains)
			if (inputValue.length() == 0)
			{	// if empty value
				condTrue = prVal.length() != 0;	// true if property value not empty
			}
			else
			{
				condTrue = prVal.toLowerCase().indexOf(inputValue.toLowerCase()) < 0;	// not contains
			}
		}
		else if (relationOperator == GREATER_THAN)
		{	// if greater
			if (inputValue.length() == 0)
			{	// if empty value to check
				condTrue = prVal.length() != 0;	// true if property value not empty
			}
			else
			{
				// Ordering is lexicographic, not numeric: "10" sorts before "9".
				condTrue = prVal.compareToIgnoreCase(inputValue) > 0;	// greater than
			}
		}
		else if (relationOperator == GREATER_OR_EQUAL)
		{	// if greater or equal
			if (inputValue.length() == 0)
			{	// if empty value to check
				condTrue = true;	// property value is always greater or equal
			}
			else
			{
				condTrue = prVal.compareToIgnoreCase(inputValue) >= 0;	// greater or equal
			}
		}
		else if (relationOperator == LESS_THAN)
		{	// if less
			if (inputValue.length() == 0)
			{	// if empty value to check
				condTrue = false;	// property value is not less than empty value
			}
			else
			{
				condTrue = prVal.compareToIgnoreCase(inputValue) < 0;	// less than
			}
		}
		else if (relationOperator == LESS_OR_EQUAL)
		{	// if less or equal
			if (inputValue.length() == 0)
			{	// if empty value to check
				condTrue = prVal.length() == 0;	// true if empty property value also
			}
			else
			{
				condTrue = prVal.compareToIgnoreCase(inputValue) <= 0;	// less or equal
			}
		}
		return condTrue;
	}

    public String toString()
    {
		return logicOperator + " "+
				propertyName + " "+
				relationOperator + " "+
				inputValue;
	}

	public String toString2()
	{
		return propertyName + " "+
				relationOperator + " "+
				inputValue;
	}

	public String toString(Object bo)
	{
		// logical operator
		String str = logicOperator + " ";

		// property name
		str += (bo == null) ? propertyName : bo.toString();
		str += " ";

		// relation operator
		str += relationOperator + " ";

		// input value
		str += inputValue;

		return str;
	}

	public String toString2(Object bo)
	{
		// property name
		String label = (bo == null) ? propertyName : bo.toString();
		return (label + " "+
				relationOperator + " "+
				inputValue);
	}

	protected boolean isTypeCorrect()
	{
		if (propertyType == PROP_int ||
		    propertyType == PROP_short ||
		    propertyType == PROP_double ||
			propertyType == PROP_float )
		{	// if a numeric property
			try
			{
				// Integer types are parsed as float too, so 16777217 becomes 16777216.
				inValue = Float.parseFloat(inputValue);	// parse string value to float
				bIsNumber = true;
			}
			catch (Exception ex)
			{	// if unable to parse
				return false;	// wrong type
			}
		}
		return true;
	}

	public String getLogicOperator()
	{
		return logicOperator;
	}

	public void setLogicOperator(String op)
	{
		// Case-sensitive, unlike the parsing constructor: "or" gives AND.
		if (op != null && op.equals(OR))
		{
			logicOperator = OR;
		}
		else
		{
			logicOperator = AND;
		}
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getMathOperator()
	{
		return relationOperator;
	}

	public String getConditionValue()
	{
		return inputValue;
	}

	public int getPropertyType()
	{
		return propertyType;
	}

	public Object clone()
	{
		// Rebuilt through the constructor, so bIsNumber and inValue are recomputed from the copied
		// fields.
		return new QueryCondition(getLogicOperator(),
									 getPropertyName(),
									 getMathOperator(),
									 getConditionValue(),
									 getPropertyType()
									 );
	}

	// parse condition string
	public static QueryCondition[] parseConditions(String[] cond)
	{
		// Returns null, not an empty array, when the input is empty or no condition parses.
		QueryCondition[] result = null;

		if (cond == null || cond.length <= 0)
		{
			return result;
		}

		Vector vec = new Vector();
		QueryCondition qc = null;
		for (int i = 0; i < cond.length; i++)
		{
			try
			{
				// Always uses a space delimiter; a condition that throws is dropped.
				qc = new QueryCondition(cond[i], " ");
				vec.add(qc);
			}
			catch (Exception e)
			{
				// malformed conditions are skipped
			}
		}
		if (!vec.isEmpty())
		{
			result = new QueryCondition[vec.size()];
			result = (QueryCondition[])vec.toArray(result);
		}
		return result;
	}
}
