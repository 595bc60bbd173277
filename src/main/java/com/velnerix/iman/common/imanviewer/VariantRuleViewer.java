package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfaceSortDataModel;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Lists a variant rule's "contents" strings in a sortable three-column table.
 */
public class VariantRuleViewer extends AbstractViewPanel
{

	private Registry registry;

	public VariantRuleViewer(ViewerPanel viewer)
	{
		super(viewer);
		registry = Registry.getRegistry(this);
		setLayout(new VerticalLayout());
	}


	public void setComponent(Object component)
	{
		IMANComponent imanComponent = (IMANComponent) component;

		VariantRuleLoadOperation operation = new VariantRuleLoadOperation(imanComponent);
		((IMANSession) imanComponent.getSession()).queueOperation(operation);
	}

	/* VariantRuleLoadOperation ************************************************ *
	 *                                                                    *
	 * This class is an operation used to create the object from the kernel.
	 * This operation is setup in setComponent().
	 ********************************************************************** */
	public class VariantRuleLoadOperation extends AbstractAIFOperation
	{
		private IMANComponent varRule;													// the object
		String[] contents = null;

		public VariantRuleLoadOperation(IMANComponent varRule)
		{
			this.varRule = varRule;
		}

		public void executeOperation()
		{

			IMANSession imanSession = varRule.getIMANSession();
			imanSession.setStatus(registry.getString("downloadingViewData"));

			try
			{
				getViewer().setLoadingDisplay();
                // Any failure from here on, including a missing contents property, ends in
                // setNoViewDataFound instead of a table.
                contents = varRule.getIMANProperty("contents").getStringValueArray();
				VarRuleViewTableModel varRuleViewTableModel = new VarRuleViewTableModel(contents);

				JTable table = new JTable(varRuleViewTableModel);

				// Sorting starts on column 0. The sort model must be set before rows are drawn,
				// because getValueAt reads it.
				SortModel sortModel = new SortModel(VariantRuleViewer.this, table, 0);
				varRuleViewTableModel.setSortModel(sortModel);

				JScrollPane scrollPane = new JScrollPane(table);
				VariantRuleViewer.this.removeAll();
				VariantRuleViewer.this.add("top.left", new JLabel(registry.getString("VariantRuleViewer.header")));
				VariantRuleViewer.this.add("unbound.center", scrollPane);
				getViewer().setViewPanel(VariantRuleViewer.this);
			}
			catch (Exception exception)
			{
				getViewer().setNoViewDataFound();
			}
			imanSession.setStatus(null);
		}
	}

	/**
	 * SortDataModel for variant rule lines.  This model is to be contained in a SortModel container along
	 * with the appropriate column headers as data components.
	 *
	 */
	public class VarRuleViewTableModel extends AbstractTableModel implements InterfaceSortDataModel
	{
				SortModel sortModel;									// data sorted
				String[] contents = null;

		/**
			Create a variant rule table model
			@param str    The string array of contents, which is cloned
		*/
		public VarRuleViewTableModel(String [] str) throws CloneNotSupportedException
		{
		    // Copies the array, so later changes to the caller's array do not show in the table.
		    contents = str.clone();
		}

		public Object getValueAt(int row, int column)
		{
			// The view row maps through the sort model, while compare values use model rows
			// directly.
			return myValueAt(sortModel.getModelRow(row), column);
		}
		public Object getCompareValueAt(int row, int column)
		{
			return myValueAt(row, column);
		}
		public int getColumnCount()
		{
			return 3;
		}
		public int getRowCount()
		{
			return contents.length;
		}
		public Object myValueAt(int row, int column)
		{
			String aString = null;
			// Rows or columns out of range give null instead of throwing.
			if(row < 0 || row > getRowCount() - 1)
				return null;

			if(column < 0 || column > getColumnCount() - 1)
				return null;

			if(column == 0)
			{
				// Item is read only when the string starts with '(' and has a ')'.
				if(contents[row].indexOf('(') != 0)
					return null;
				int i = contents[row].indexOf(')');
				if(i < 0)
					return null;
				aString = contents[row].substring(1, i);
			}
			else
			if(column == 1)
			{
				int i = contents[row].indexOf(')');
				if(i < 0)
					return null;
				int j = contents[row].indexOf('=');
				if(j < 0 || i > j)
					return null;
				aString = contents[row].substring(i+1, j);
			}
			else
			{
				int i = contents[row].indexOf('=');
				if(i < 0)
					return null;
				// Value is everything after the first '=', so any later '=' signs stay in the
				// value.
				aString = contents[row].substring(i+1, contents[row].length());
			}


			return aString;

		}
		/**
			@return    The String name of the column
			@param column    The index of the column
		*/
		public String getColumnName(int column)
		{
			String[] colBases ={"Item", "Option", "Value"};
					// Keys looked up are varRuleCol.Item, varRuleCol.Option and varRuleCol.Value.
					return registry.getString("varRuleCol." + colBases[column]);
		}

		 /**
			Sets the sort model used to map view rows to model rows
			@param sortModel    The sort model
		 */
		public void setSortModel(SortModel sortModel)
		{
			this.sortModel = sortModel;
		}

	}


}
