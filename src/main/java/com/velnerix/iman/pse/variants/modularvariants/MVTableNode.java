/*
 * Adapts the row objects of MVTableData (constraint conditions, native, outsider and presented
 * options, and error-check conditions) to JamSwingTableNode, so each one can be shown as a table
 * row. Every node class pairs column index constants with header keys. Its static getColumnNames
 * turns the keys into localized headers through i18nColumnHeaders, and its getValue maps the same
 * index back to one getter of the wrapped row. A column index outside the defined range yields the
 * placeholder string "???" rather than an exception. The abstract bases let callers reach the
 * underlying OptionConstraint or OVEOption without knowing which concrete row kind is selected.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.pse.treetable.table.JamSwingTableNode;
import com.velnerix.util.Registry;

/**
 * Holds only static nested node classes and the shared header helper; it declares no instance
 * state of its own.
 */
class MVTableNode 
{
	
	// Looks up the localized header text ("<key>.TEXT") for each column key
	private static String [] i18nColumnHeaders( Registry registry, String [] keys) 
		{
			// The result has one entry per key in the same order, so header position i lines up
			// with the column whose index constant is i. An empty key array gives an empty header
			// array.
			String [] output = new String[ keys.length];
			for ( int i = 0; i < keys.length; i++)
					output[i] = registry.getString( keys[i] + ".TEXT");
			return output;
		}

/************************************************************************************************************************************************
* MVTableNodes' for presenting table nodes in the Constraints table
************************************************************************************************************************************************/
	static abstract class AbstractOptionConstraint implements JamSwingTableNode
	{
		/**
		 * Returns the cell for one column; each subclass numbers its columns with its own
		 * constants, so the same index means a different field in each subclass.
		 */
		public abstract Object getValue(int col);
		/**
		 * Exposes the constraint behind the displayed row, so a selected row can be acted on
		 * without reading its cells.
		 */
		abstract OptionConstraint getOptionConstraint();
	}
	
	static class ModuleOptionConstraint extends AbstractOptionConstraint
	{
		/**
		 * Each *_INX value must equal the position of its *_COL key in getColumnNames, or headers
		 * and cell values drift apart; eight columns, indices 0 to 7.
		 */
		private static final int 	TYPE_INX   = 0;
		private static final String TYPE_COL   = "setfix";
		private static final int 	OPTION_INX   = 1;
		/**
		 * OPTION_COL and TESTOPTION_COL both use the key "option", so these two columns show the
		 * same header text.
		 */
		private static final String OPTION_COL   = "option";
		private static final int 	TOVAL_INX   = 2;
		private static final String TOVAL_COL   = "tovalue";
		private static final int 	IF_INX   = 3;
		private static final String IF_COL   = "iforand";
		private static final int 	TESTITEM_INX   = 4;
		private static final String TESTITEM_COL   = "item";
		private static final int 	TESTOPTION_INX   = 5;
		private static final String TESTOPTION_COL   = "option";
		private static final int 	OPERATOR_INX   = 6;
		private static final String OPERATOR_COL   = "op";
		private static final int 	TESTVALUE_INX   = 7;
		private static final String TESTVALUE_COL   = "value";

		/**
		 * Row data read on every getValue call; set once in the constructor and never replaced.
		 */
		private MVTableData.ModuleOptionConstraintCondition moduleOptionCondition;

		static String[] getColumnNames(Registry registry) 
			{ 		
				// This array order fixes the header order and must follow the *_INX values; for
				// example TOVAL_COL is third, matching TOVAL_INX = 2.
				return i18nColumnHeaders( registry, new String [] {
					TYPE_COL, OPTION_COL, TOVAL_COL,
					IF_COL, TESTITEM_COL, TESTOPTION_COL, OPERATOR_COL, TESTVALUE_COL 
				});
			}

		
		ModuleOptionConstraint(MVTableData.ModuleOptionConstraintCondition moduleOptionCondition) {
			this.moduleOptionCondition = moduleOptionCondition;
		}
		
		/**
		 * Each index selects one getter of the wrapped condition, e.g. index 4 (TESTITEM_INX)
		 * returns getConditionItem(); values are returned as they come, so the table's renderer
		 * decides how they look.
		 */
		public Object getValue(int colInx) {
			Object result = null;

			switch (colInx) {
				case TYPE_INX:
					result = moduleOptionCondition.getConstraintType();
					break;
				case TOVAL_INX:
					result = moduleOptionCondition.getValueBeingSet();
					break;
				case OPTION_INX:
					result = moduleOptionCondition.getOptionToConstrain();
					break;
				case IF_INX:
					result = moduleOptionCondition.getIfOrAnd();
					break;
				case TESTITEM_INX:
					result = moduleOptionCondition.getConditionItem();
					break;
				case TESTOPTION_INX:
					result = moduleOptionCondition.getConditionOption();
					break;
				case OPERATOR_INX:
					result = moduleOptionCondition.getConditionOperator();
					break;
				case TESTVALUE_INX:
					result = moduleOptionCondition.getConditionValue();
					break;
				default:
					// An index below 0 or above 7 shows "???" instead of throwing, so a table
					// asking for an extra column still renders.
					result = "???";
					break;
			}
			return result;
		}
		
		/**
		 * Delegates to the wrapped condition, so the node itself holds no constraint reference.
		 */
		OptionConstraint getOptionConstraint() {
			return moduleOptionCondition.getOptionConstraint();
		}
	}

	/* Table Node for presenting Models Constraints Database */
	static class ChildOptionConstraint extends AbstractOptionConstraint
	{
		/**
		 * Ten columns, indices 0 to 9; compared with ModuleOptionConstraint this adds the
		 * constrained item and path, so OPTION_INX is 2 here but 1 there.
		 */
		private static final int 	TYPE_INX   = 0;
		private static final String TYPE_COL   = "setfix";
		private static final int 	ITEM_INX   = 1;
		private static final String ITEM_COL   = "item";
		private static final int 	OPTION_INX   = 2;
		private static final String OPTION_COL   = "option";
		private static final int 	PATH_INX   = 3;
		private static final String PATH_COL   = "path";
		private static final int 	TOVAL_INX   = 4;
		private static final String TOVAL_COL   = "tovalue";
		private static final int 	IF_INX   = 5;
		private static final String IF_COL   = "iforand";
		private static final int 	TESTITEM_INX   = 6;
		/**
		 * TESTITEM_COL reuses the key "item" of ITEM_COL, and TESTOPTION_COL reuses "option", so
		 * each of these pairs shows identical headers.
		 */
		private static final String TESTITEM_COL   = "item";
		private static final int 	TESTOPTION_INX   = 7;
		private static final String TESTOPTION_COL   = "option";
		private static final int 	OPERATOR_INX   = 8;
		private static final String OPERATOR_COL   = "op";
		private static final int 	TESTVALUE_INX   = 9;
		private static final String TESTVALUE_COL   = "value";

		private MVTableData.GeneralOptionConstraintCondition childOptionCondition;

		static String[] getColumnNames(Registry registry) 
			{ 		
				// Order must match the *_INX values 0 to 9; PATH_COL at position 3 lines up with
				// PATH_INX = 3.
				return i18nColumnHeaders( registry, new String [] {
					TYPE_COL,     ITEM_COL,        OPTION_COL,  PATH_COL, TOVAL_COL, 
					IF_COL, TESTITEM_COL, TESTOPTION_COL, OPERATOR_COL, TESTVALUE_COL 
				});
			}
		
		
		ChildOptionConstraint(MVTableData.GeneralOptionConstraintCondition childOptionCondition) {
			this.childOptionCondition = childOptionCondition;
		}
		
		/**
		 * Same dispatch as ModuleOptionConstraint over ten columns; index 3 returns
		 * getPathToConstrain() and index 9 getConditionValue().
		 */
		public Object getValue(int colInx) {
			Object result = null;

			switch (colInx) {
				case TYPE_INX:
					result = childOptionCondition.getConstraintType();
					break;
				case ITEM_INX:
					result = childOptionCondition.getItemToConstrain();
					break;
				case OPTION_INX:
					result = childOptionCondition.getOptionToConstrain();
					break;
				case PATH_INX:
					result = childOptionCondition.getPathToConstrain();
					break;
				case TOVAL_INX:
					result = childOptionCondition.getValueBeingSet();
					break;
				case IF_INX:
					result = childOptionCondition.getIfOrAnd();
					break;
				case TESTITEM_INX:
					result = childOptionCondition.getConditionItem();
					break;
				case TESTOPTION_INX:
					result = childOptionCondition.getConditionOption();
					break;
				case OPERATOR_INX:
					result = childOptionCondition.getConditionOperator();
					break;
				case TESTVALUE_INX:
					result = childOptionCondition.getConditionValue();
					break;
				default:
					// Any index outside 0 to 9 falls through to the "???" placeholder.
					result = "???";
					break;
			}
			return result;
		}
		
		OptionConstraint getOptionConstraint() {
			return childOptionCondition.getOptionConstraint();
		}
	}

	/** The static tree node for the Expert mode constraint tab */
	static class ExpertConstraints implements JamSwingTableNode 
	{
		/**
		 * Read once at construction; every cell of this node shows this text.
		 */
		private String clickHereText;

		/**
		 * Expert mode uses a single column, so one header key is looked up instead of an array of
		 * keys.
		 */
		static String getColumnHeader(Registry registry) 		
			{
				return registry.getString( "expert.column");
			}

		ExpertConstraints(Registry registry) 
			{
				clickHereText = registry.getString( "expert.clickHere");
			}
		
		/**
		 * The column index is ignored: every index, valid or not, returns the same prompt text.
		 */
		public Object getValue(int col) 
			{
				return clickHereText;
			}
	}

/************************************************************************************************************************************************
* MVTableNodes' for presenting table nodes in various tables 
************************************************************************************************************************************************/
	
/**
 * The AbstractOption is a global class for presenting option data
 * within the different table tabs in the Module manager panel.
 */
 
	static abstract class AbstractOption implements JamSwingTableNode
	{
		public abstract Object getValue(int colInx);
		/**
		 * Exposes the option object behind the row for callers that act on a selection.
		 */
		abstract OVEOption getOVEOption();
	}

/** Table Node for presenting Models Native Options Database */
 	
	static class NativeOption extends AbstractOption {
		/**
		 * Six columns, indices 0 to 5; their order must match the key array in getColumnNames.
		 */
		private static final int 	NAME_INX   = 0;
		private static final String NAME_COL   = "name";
		private static final int 	VISIBILITY_INX   = 1;
		private static final String VISIBILITY_COL   = "visibility";
		private static final int 	VALTYPE_INX   = 2;
		private static final String VALTYPE_COL   = "valueType";
		private static final int 	ALLOWEDVALS_INX   = 3;
		private static final String ALLOWEDVALS_COL   = "allowedValues";
		private static final int 	DEFAULTVAL_INX   = 4;
		private static final String DEFAULTVAL_COL   = "default";
		private static final int 	DESCRIPTION_INX   = 5;
		private static final String DESCRIPTION_COL   = "description";

		private MVTableData.NativeOption nativeOption;

		static String[] getColumnNames(Registry registry) 		{ 		
				return i18nColumnHeaders( registry, new String [] {
					NAME_COL,
					VISIBILITY_COL,
					VALTYPE_COL,
					ALLOWEDVALS_COL,
					DEFAULTVAL_COL,
					DESCRIPTION_COL
				});
			}

		NativeOption(MVTableData.NativeOption nativeOption) {
			this.nativeOption = nativeOption;
		}
		
		/**
		 * Maps the index to one getter of the wrapped native option, e.g. index 3 returns
		 * getAllowedValues(); anything outside 0 to 5 gives "???".
		 */
		public Object getValue(int colInx) {
			Object result = null;
			
			switch(colInx) {
				case NAME_INX:
					result = nativeOption.getName();
					break;
				case VISIBILITY_INX:
					result = nativeOption.getVisibility();
					break;
				case VALTYPE_INX:
					result = nativeOption.getValueType();
					break;
				case ALLOWEDVALS_INX:
					result = nativeOption.getAllowedValues();
					break;
				case DEFAULTVAL_INX:
					result = nativeOption.getDefaultValue();
					break;
				case DESCRIPTION_INX:
					result = nativeOption.getDescription();
					break;
				default:
					result = "???";
					break;
			}
			return result;
		}
		
		OVEOption getOVEOption() {
			return nativeOption.getOVEOption();
		}
	}

/** Table Node for presenting Models Outsider Options Database */
 	
	static class OutsiderOption extends AbstractOption {
		/**
		 * Nine columns, indices 0 to 8; compared with NativeOption this inserts the based-on item,
		 * based-on option and external flag after visibility, shifting VALTYPE_INX from 2 to 5.
		 */
		private static final int 	NAME_INX   = 0;
		private static final String NAME_COL   = "name";
		private static final int 	VISIBILITY_INX   = 1;
		private static final String VISIBILITY_COL   = "visibility";
		private static final int 	ITEM_INX   = 2;
		private static final String ITEM_COL   = "outsiderItem";
		private static final int 	OPTION_INX   = 3;
		private static final String OPTION_COL   = "outsiderOption";
		private static final int 	ISEXTERNAL_INX   = 4;
		private static final String ISEXTERNAL_COL   = "isExternal";
		private static final int 	VALTYPE_INX   = 5;
		private static final String VALTYPE_COL   = "valueType";
		private static final int 	ALLOWEDVALS_INX   = 6;
		private static final String ALLOWEDVALS_COL   = "allowedValues";
		private static final int 	DEFAULTVAL_INX   = 7;
		private static final String DEFAULTVAL_COL   = "default";
		private static final int 	DESCRIPTION_INX   = 8;
		private static final String DESCRIPTION_COL   = "description";


		private MVTableData.OutsiderOption outsiderOption;

		static String[] getColumnNames(Registry registry) 
			{ 		
				return i18nColumnHeaders( registry, new String [] {
					NAME_COL,
					VISIBILITY_COL,
					ITEM_COL,         
					OPTION_COL,      
					ISEXTERNAL_COL,
					VALTYPE_COL,
					ALLOWEDVALS_COL,
					DEFAULTVAL_COL,
					DESCRIPTION_COL
				});
			}
		OutsiderOption(MVTableData.OutsiderOption outsiderOption) {
			this.outsiderOption = outsiderOption;
		}
		
		public Object getValue(int colInx) {
			Object result = null;
			
			switch(colInx) {
				case NAME_INX:
					result = outsiderOption.getName();
					break;
				case VISIBILITY_INX:
					result = outsiderOption.getVisibility();
					break;
				case ITEM_INX:
					// The item and option columns read the option this outsider option is based
					// on, through getBasedOnItem and getBasedOnName.
					result = outsiderOption.getBasedOnItem();
					break;
				case OPTION_INX:
					result = outsiderOption.getBasedOnName();
					break;
				case ISEXTERNAL_INX:
					result = outsiderOption.isExternal();
					break;
				case VALTYPE_INX:
					result = outsiderOption.getValueType();
					break;
				case ALLOWEDVALS_INX:
					result = outsiderOption.getAllowedValues();
					break;
				case DEFAULTVAL_INX:
					result = outsiderOption.getDefaultValue();
					break;
				case DESCRIPTION_INX:
					result = outsiderOption.getDescription();
					break;
				default:
					result = "???";
					break;
			}
			return result;
		}
		
		OVEOption getOVEOption() {
			return outsiderOption.getOVEOption();
		}
	}
	
	/** Table Node for presenting Models Presented Options Database */
 	
	static class PresentedOption extends AbstractOption
	{
		/**
		 * Eight columns, indices 0 to 7; unlike OutsiderOption there is no visibility or external
		 * column, and the path column reads getPresentsPath().
		 */
		private static final int 	NAME_INX   = 0;
		private static final String NAME_COL   = "name";
		private static final int 	ITEM_INX   = 1;
		private static final String ITEM_COL   = "presentsitem";
		private static final int 	OPTION_INX   = 2;
		private static final String OPTION_COL   = "presentsoption";
		private static final int 	PATH_INX   = 3;
		private static final String PATH_COL   = "path";
		private static final int 	VALTYPE_INX   = 4;
		private static final String VALTYPE_COL   = "valueType";
		private static final int 	ALLOWEDVALS_INX   = 5;
		private static final String ALLOWEDVALS_COL   = "allowedValues";
		private static final int 	DEFAULTVAL_INX   = 6;
		private static final String DEFAULTVAL_COL   = "default";
		private static final int 	DESCRIPTION_INX   = 7;
		private static final String DESCRIPTION_COL   = "description";

		private MVTableData.PresentedOption presentedOption;

		static String[] getColumnNames(Registry registry) 		{ 		
				return i18nColumnHeaders( registry, new String [] {
					NAME_COL, 
					ITEM_COL,
					OPTION_COL,
					PATH_COL,
					VALTYPE_COL,
					ALLOWEDVALS_COL,
					DEFAULTVAL_COL,
					DESCRIPTION_COL
				});
			}
		
		PresentedOption(MVTableData.PresentedOption presentedOption) {
			this.presentedOption = presentedOption;
		}
		
		/**
		 * Dispatch mirrors NativeOption over eight columns; unknown indices give "???".
		 */
		public Object getValue(int colInx) {
			Object result = null;
			
		
			switch(colInx) {
				case NAME_INX:
					result = presentedOption.getName();
					
					break;
				case ITEM_INX:
					result = presentedOption.getBasedOnItem();
					break;
				case OPTION_INX:
					result = presentedOption.getBasedOnName();
					break;
				case PATH_INX:
					result = presentedOption.getPresentsPath();
					break;
				case VALTYPE_INX:
					result = presentedOption.getValueType();
					break;
				case ALLOWEDVALS_INX:
					result = presentedOption.getAllowedValues();
					break;
				case DEFAULTVAL_INX:
					result = presentedOption.getDefaultValue();
					break;
				case DESCRIPTION_INX:
					result = presentedOption.getDescription();
					break;
				default:
					result = "???";
					break;
			}
			return result;
		}
		
		OVEOption getOVEOption() {
			return presentedOption.getOVEOption();
		}
	}
	
	/** Table Node for presenting Models ErrorChecking Database */
 	
	static class OptionValidation implements JamSwingTableNode
	{
		/**
		 * Seven columns, indices 0 to 6: the check's severity and message first, then the
		 * condition it tests.
		 */
		private static final int 	SEVERITY_INX   = 0;
		private static final String SEVERITY_COL   = "severity";
		private static final int 	MSG_INX   = 1;
		private static final String MSG_COL   = "message";
		private static final int 	IF_INX   = 2;
		private static final String IF_COL   = "iforand";
		private static final int 	ITEM_INX   = 3;
		private static final String ITEM_COL   = "item";
		private static final int 	OPTION_INX   = 4;
		private static final String OPTION_COL   = "option";
		private static final int 	OPERATOR_INX   = 5;
		private static final String OPERATOR_COL   = "op";
		private static final int 	VALUE_INX   = 6;
		private static final String VALUE_COL   = "value";

		private MVTableData.ErrorCheckCondition errorCheckCondition;

		static String[] getColumnNames(Registry registry) 		{ 		
				// Keys follow SEVERITY_INX through VALUE_INX in order, so header i belongs to
				// index i.
				return i18nColumnHeaders( registry, new String [] {SEVERITY_COL, MSG_COL, IF_COL, ITEM_COL, OPTION_COL, OPERATOR_COL, VALUE_COL });
			}
		
		OptionValidation(MVTableData.ErrorCheckCondition errorCheckCondition) {
			this.errorCheckCondition = errorCheckCondition;
		}
		
		/**
		 * Index 2 returns the if/and connector from getIfOrAnd(), indices 3 to 6 the tested item,
		 * option, operator and value; anything else gives "???".
		 */
		public Object getValue(int colInx) {
			Object result = null;

			switch (colInx) {
				case SEVERITY_INX:
					result = errorCheckCondition.getSeverity();
					break;
				case MSG_INX:
					result = errorCheckCondition.getMessage();
					break;
				case IF_INX:
					result = errorCheckCondition.getIfOrAnd();
					break;
				case ITEM_INX:
					result = errorCheckCondition.getConditionItem();
					break;
				case OPTION_INX:
					result = errorCheckCondition.getConditionOption();
					break;
				case OPERATOR_INX:
					result = errorCheckCondition.getConditionOperator();
					break;
				case VALUE_INX:
					result = errorCheckCondition.getConditionValue();
					break;
				default:
					result = "???";
					break;
			}
			return result;
		}
		/**
		 * This class has no abstract base like the option and constraint nodes, so callers reach
		 * the ErrorCheck only through this method.
		 */
		ErrorCheck getErrorCheck() {
			return errorCheckCondition.getErrorCheck();
		}
	}
}
