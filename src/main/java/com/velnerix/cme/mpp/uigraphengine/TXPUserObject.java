package com.velnerix.cme.mpp.uigraphengine;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The user object of the editor's shapes: a label with named properties, such as the name, path
 * and address of a dropped file. The label is what the cell shows.
 */
public class TXPUserObject
{
	/** The property holding the address of the object the cell stands for. */
	public static final String keyURI = "url";

	/** The property holding the label. */
	public static final String keyValue = "value";

	protected Map properties = new Hashtable();

	public TXPUserObject(String label)
	{
		properties.put(keyValue, label == null ? "" : label);
	}

	public TXPUserObject(String label, Map properties)
	{
		this.properties.putAll(properties);
		this.properties.put(keyValue, label == null ? "" : label);
	}

	public Object getProperty(String key)
	{
		return properties.get(key);
	}

	public Map getProperties()
	{
		return properties;
	}

	public String toString()
	{
		return properties.get(keyValue).toString();
	}

	/**
	 * Shows the properties in an editable table; on OK the edited values replace them and the
	 * cell is redrawn with its new label.
	 */
	public void showPropertyDialog(TXPGraph graph, Object cell)
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return column == 1;
			}
		};
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			model.addRow(new Object[] { entry.getKey(), entry.getValue() });
		}
		JTable table = new JTable(model);
		int answer = JOptionPane.showConfirmDialog(graph, new JScrollPane(table), "Properties", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION)
			return;
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		for (int i = 0; i < model.getRowCount(); i++)
			properties.put(model.getValueAt(i, 0), model.getValueAt(i, 1) == null ? "" : model.getValueAt(i, 1));
		graph.getGraphLayoutCache().valueForCellChanged(cell, this);
	}
}
