/*
 * Builds the tree model behind the modular-variant table for the first selected BOM line. The
 * constructor loads that line's option data into a ModularOptionModel, reads and parses the line's
 * constraint text into a ConstraintsModel, and settles the expert state. Only then does it build
 * the root node, whose constructor reads all three of these. The root holds three option groups,
 * filled by option type, followed by either one expert node or three constraint groups. Each group
 * node carries its own column names and a list of table rows. Constraint groups make one row per
 * condition of each constraint, or one row for a constraint with no conditions.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.table.JamSwingTableNode;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeModel;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.util.Registry;

import java.util.ArrayList;
import java.util.List;

public class MVTableTreeModel extends JamSwingBasicTableTreeModel
{
	private ModularOptionModel	moduleModel;
	private ConstraintsModel	constraintsModel;
	
	/**
	 * Typesafe three-state value: the private constructor limits it to the three constants, so the
	 * identity comparisons with != below are exact.
	 */
	private static class ExpertToggle
	{
		private ExpertToggle()
		{
		
		}
		
		private static final ExpertToggle	NOT_IN_EXPERT_MODE							= new ExpertToggle();
		private static final ExpertToggle	IN_EXPERT_BUT_CAN_SWITCH_OUT				= new ExpertToggle();
		private static final ExpertToggle	IN_EXPERT_AND_CANNOT_SWITCH_OUT				= new ExpertToggle();
	}
	
	/**
	 * Null only until the constructor finishes; both branches below leave it set before setRoot
	 * runs.
	 */
	private ExpertToggle	expertToggle;
	
	public MVTableTreeModel(BOMTreeTable bomTreeTable, boolean canToggleExpert) throws IMANException
	{
		// Only the first selected line is shown, even when several are selected.
		IMANComponentBOMLine bomLine = bomTreeTable.getSelectedBOMLines()[0];
		if (bomLine == null)
			throw new IMANException("Internal error: cannot create MVTableTreeModel if BOM line is not selected");
		if (bomLine instanceof IMANComponentGDELine)
			throw new IMANException("Internal error: MV data cannot be displayed for GDE line");
		
		try
		{
			moduleModel = new ModularOptionModel(bomTreeTable, bomLine, true);
		}
		catch (Exception ex)
		{
			// Every loading failure reaches callers as an IMANException, but only its message
			// survives; the original exception type and stack trace are dropped.
			throw new IMANException(ex.getMessage());
		}
		
		// The line's constraint text is fetched through the same variant service the option model
		// already holds, so moduleModel must be built first.
		String expertConstraints = moduleModel.varService.askLineMvl(bomLine);
		constraintsModel = new ConstraintsModel(moduleModel.itemID, expertConstraints, bomLine, moduleModel.varService);
		if (!constraintsModel.parse()) // constraints could not be parsed: only the expert view is possible
			expertToggle = ExpertToggle.IN_EXPERT_AND_CANNOT_SWITCH_OUT;
		
		// A parse failure overrides canToggleExpert. Otherwise canToggleExpert true gives
		// IN_EXPERT_BUT_CAN_SWITCH_OUT (isExpert and canSwitchOutOfExpert both true), and false
		// gives NOT_IN_EXPERT_MODE (isExpert false).
		if (expertToggle != ExpertToggle.IN_EXPERT_AND_CANNOT_SWITCH_OUT)
			expertToggle = canToggleExpert ? ExpertToggle.IN_EXPERT_BUT_CAN_SWITCH_OUT : ExpertToggle.NOT_IN_EXPERT_MODE;
		
		// Must come last, because building the root reads moduleModel, constraintsModel and
		// isExpert().
		setRoot(new RootTableTreeNode());
	}
	
	public ModularOptionModel getModuleModel()
	{
		return moduleModel;
	}
	
	public ConstraintsModel getConstraintsModel()
	{
		return constraintsModel;
	}
	
	public boolean isExpert()
	{
		// True for both expert states, including the one that cannot be left.
		return expertToggle != ExpertToggle.NOT_IN_EXPERT_MODE;
	}
	
	public boolean canSwitchOutOfExpert()
	{
		// Also true when not in expert mode at all.
		return expertToggle != ExpertToggle.IN_EXPERT_AND_CANNOT_SWITCH_OUT;
	}
	
	/**
	 * Typesafe node-kind constants; each name is what toString returns.
	 */
	static class TableNodeType
	{
		private String			name;
		
		public String toString()
		{
			return name;
		}
		
		private TableNodeType(String name)
		{
			this.name = name;
		}
		
		static final TableNodeType	ROOT_NODE						= new TableNodeType("root");
		
		static final TableNodeType	NATIVE_OPTIONS					= new TableNodeType("native option");
		static final TableNodeType	PRESENTED_OPTIONS				= new TableNodeType("presented option");
		static final TableNodeType	OUTSIDER_OPTIONS				= new TableNodeType("outsider option");
		
		static final TableNodeType	VALIDATION_CONSTRAINTS			= new TableNodeType("validation constraint");
		static final TableNodeType	MODULE_OPTION_CONSTRAINTS		= new TableNodeType("module option constraint");
		static final TableNodeType	CHILD_OPTION_CONSTRAINTS		= new TableNodeType("child option constraint");
		static final TableNodeType	EXPERT_CONSTRAINTS				= new TableNodeType("mvl");
	}
	
	abstract static class MVTableTreeNode extends JamSwingBasicTableTreeNode
	{
		protected MVTableTreeNode(String nodeStr)
		{
			super(nodeStr);
		}
		
		/**
		 * Lets code holding any group node tell which kind of rows it carries.
		 */
		abstract TableNodeType getNodeType(); // indicate what type of node the tree is
	}
	
	/**
	 * Inner, not static, so it can reach the outer model's fields and isExpert(). Option groups
	 * are added before constraint groups, so the first three children are always the option
	 * groups.
	 */
	private class RootTableTreeNode extends MVTableTreeNode
	{
		RootTableTreeNode() throws IMANException
		{
			super(moduleModel.bomLine.getItemRevision().toString());
			createOptionNodes();
			createConstraintNodes();
		}
		
		TableNodeType getNodeType()
		{
			return TableNodeType.ROOT_NODE;
		}
		
		private void createOptionNodes() throws IMANException
		{
			// build the different table-nodes
			List nativeOptions = new ArrayList(), presentedOptions = new ArrayList(), outsiderOptions = new ArrayList();
			
			// Public option ids come first, then private ones; child-module options are not
			// included here.
			int[] allModuleOptions = moduleModel.getAllModuleOptions();
			for (int iOption = 0; iOption < allModuleOptions.length; iOption++)
			{
				OVEOption moduleOption = moduleModel.getOption(allModuleOptions[iOption]);
				// Type 0 goes to the native group, 1 to presented, and 2 or 3 to outsider. Any
				// other value aborts building the whole model.
				switch (moduleOption.option.optionType)
				{
					case 0:
						{
							MVTableData.NativeOption nativeOption = new MVTableData.NativeOption(moduleOption);
							nativeOptions.add(new MVTableNode.NativeOption(nativeOption));
						}
						break;
					case 1:
						{
							MVTableData.PresentedOption presentedOption = new MVTableData.PresentedOption(moduleModel, moduleOption);
							presentedOptions.add(new MVTableNode.PresentedOption(presentedOption));
						}
						break;
					case 2:
					case 3:
						{
							MVTableData.OutsiderOption outsiderOption = new MVTableData.OutsiderOption(moduleModel,
									moduleOption);
							outsiderOptions.add(new MVTableNode.OutsiderOption(outsiderOption));
						}
						break;
					default:
						throw new IMANException("Internal error: do not recognize option type");
				}
			}
			
			// now add the different types of table-nodes as childs to this node, and name them appropriately
			Registry reg = Registry.getRegistry(this);
			// All three groups are added even when their lists are empty, so the root always has
			// exactly three option children.
			add(new ChildTableTreeNode(reg.getString("options.TEXT"), //$NON-NLS-1$
					TableNodeType.NATIVE_OPTIONS,
					MVTableNode.NativeOption.getColumnNames(reg),
					nativeOptions));
			add(new ChildTableTreeNode(reg.getString("presents.TEXT"), //$NON-NLS-1$
					TableNodeType.PRESENTED_OPTIONS,
					MVTableNode.PresentedOption.getColumnNames(reg),
					presentedOptions));
			add(new ChildTableTreeNode(reg.getString("outsider.TEXT"), //$NON-NLS-1$
					TableNodeType.OUTSIDER_OPTIONS,
					MVTableNode.OutsiderOption.getColumnNames(reg),
					outsiderOptions));
		}
		
		private void createConstraintNodes()
		{
			Registry reg = Registry.getRegistry(this);
			// Decided once, while the root is built; in expert mode the three constraint groups
			// are replaced by one node.
			if (isExpert()) // create an mvl-node with only a single node in it, being the list of mvl constraints
			{
				add(new ExpertTableTreeNode(reg));
			}
			else
			// create the three different nodes for the different types of constraints
			{
				// Added in a fixed order: validation checks, then module constraints, then child
				// constraints.
				add(new OptionValidationTableTreeNode(reg.getString("optionValidation.TEXT"), //$NON-NLS-1$
						MVTableNode.OptionValidation.getColumnNames(reg),
						constraintsModel.errorChecks()));
				add(new ModuleOptionConstraintTableTreeNode(reg.getString("moduleConstaints.TEXT"), //$NON-NLS-1$
						MVTableNode.ModuleOptionConstraint.getColumnNames(reg),
						constraintsModel.moduleConstraints()));
				add(new ChildOptionConstraintTableTreeNode(reg.getString("childConstaints.TEXT"), //$NON-NLS-1$
						MVTableNode.ChildOptionConstraint.getColumnNames(reg),
						constraintsModel.childConstraints()));
			}
		}
	}
	
	/**
	 * A single column with a single row holding the expert constraint text.
	 */
	private static class ExpertTableTreeNode extends MVTableTreeNode
	{
		ExpertTableTreeNode(Registry reg)
		{
			super(reg.getString("constraints.TEXT")); //$NON-NLS-1$
			setColumnNames(new String[] { MVTableNode.ExpertConstraints.getColumnHeader(reg) });
			appendTableNode(new MVTableNode.ExpertConstraints(reg));
		}
		
		TableNodeType getNodeType()
		{
			return TableNodeType.EXPERT_CONSTRAINTS;
		}
	}
	
	/**
	 * One class serves all three option groups; the kind is supplied by the caller instead of
	 * being fixed by a subclass.
	 */
	private static class ChildTableTreeNode extends MVTableTreeNode
	{
		private TableNodeType	tableNodeType;
		
		ChildTableTreeNode(String nodeStr, TableNodeType tableNodeType, String[] columnNames, List tableNodeObjects)
		{
			super(nodeStr);
			this.tableNodeType = tableNodeType;
			setColumnNames(columnNames);
			appendTableNodes(tableNodeObjects);
		}
		
		TableNodeType getNodeType()
		{
			return tableNodeType;
		}
	}
	
	/**
	 * Turns an array of constraints into rows, leaving each subclass to choose the row and data
	 * classes.
	 */
	protected static abstract class ConstraintTableTreeNode extends MVTableTreeNode
	{
		protected ConstraintTableTreeNode(String nodeStr, String[] columnNames, Constraint[] constraints)
		{
			super(nodeStr);
			setColumnNames(columnNames);
			List tableNodes = new ArrayList();
			for (int iConstraint = 0; iConstraint < constraints.length; iConstraint++)
			{
				Constraint constraint = constraints[iConstraint];
				ConditionElement[] conditionElements = constraint.condition;
				// A constraint with a null or empty condition list gets one row with index -1;
				// otherwise it gets one row per condition. For example, constraints with 0 and 3
				// conditions give rows (-1), (0), (1) and (2), four in all.
				if (conditionElements == null || conditionElements.length == 0)
					tableNodes.add(getTableNodeForConstraintCondition(constraint, -1));
				else
					for (int iCondition = 0; iCondition < conditionElements.length; iCondition++)
						tableNodes.add(getTableNodeForConstraintCondition(constraint, iCondition));
			}
			// The row factory runs inside this superclass constructor, so subclass implementations
			// must not rely on their own instance fields.
			appendTableNodes(tableNodes);
		}
		
		/**
		 * cnum is the condition index, or -1 for a row standing for a constraint with no
		 * conditions.
		 */
		protected abstract JamSwingTableNode getTableNodeForConstraintCondition(Constraint cons, int cnum);
	}
	
	private static class ChildOptionConstraintTableTreeNode extends ConstraintTableTreeNode
	{
		protected ChildOptionConstraintTableTreeNode(String nodeStr, String[] columnNames,
				OptionConstraint[] constraints)
		{
			super(nodeStr, columnNames, constraints);
		}
		
		protected JamSwingTableNode getTableNodeForConstraintCondition(Constraint cons, int cnum)
		{
			MVTableData.GeneralOptionConstraintCondition condition = new MVTableData.GeneralOptionConstraintCondition(
					(OptionConstraint) cons, cnum);
			return new MVTableNode.ChildOptionConstraint(condition);
		}
		
		TableNodeType getNodeType()
		{
			return TableNodeType.CHILD_OPTION_CONSTRAINTS;
		}
	}
	
	private static class ModuleOptionConstraintTableTreeNode extends ConstraintTableTreeNode
	{
		protected ModuleOptionConstraintTableTreeNode(String nodeStr, String[] columnNames,
				OptionConstraint[] constraints)
		{
			super(nodeStr, columnNames, constraints);
		}
		
		protected JamSwingTableNode getTableNodeForConstraintCondition(Constraint cons, int cnum)
		{
			MVTableData.ModuleOptionConstraintCondition condition = new MVTableData.ModuleOptionConstraintCondition(
					(OptionConstraint) cons, cnum);
			return new MVTableNode.ModuleOptionConstraint(condition);
		}
		
		TableNodeType getNodeType()
		{
			return TableNodeType.MODULE_OPTION_CONSTRAINTS;
		}
	}
	
	private static class OptionValidationTableTreeNode extends ConstraintTableTreeNode
	{
		protected OptionValidationTableTreeNode(String nodeStr, String[] columnNames, ErrorCheck[] constraints)
		{
			super(nodeStr, columnNames, constraints);
		}
		
		protected JamSwingTableNode getTableNodeForConstraintCondition(Constraint cons, int cnum)
		{
			// The ErrorCheck cast holds because the constructor accepts only ErrorCheck arrays.
			MVTableData.ErrorCheckCondition condition = new MVTableData.ErrorCheckCondition((ErrorCheck) cons, cnum);
			return new MVTableNode.OptionValidation(condition);
		}
		
		TableNodeType getNodeType()
		{
			return TableNodeType.VALIDATION_CONSTRAINTS;
		}
	}
}
