/*
 * Shows a dialog that lists the relations of one signal BOM line and removes the ones the user
 * selects. createDialog loads the relations through getSignalRelations into relationData, a Vector
 * of two-element rows holding the related BOM line and then its type or role string, and builds
 * the table model from it. On Remove, removeSignalRelations routes each selected row by that
 * string to one of three unset calls on targetSignalLine. repaintList then clears the table and
 * reloads every relation from the line. relationCount is the insertion position shared by the
 * three loaders and must be zero before each load.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class RemoveSignalRelationDialog extends AbstractAIFDialog
{
	private AbstractAIFUIApplication app;
	private Registry reg;
	private JTable relationTable;
	private DefaultTableModel tableModel;
	private Vector ColumnHeader = null;
	/**
	 * Rows in table order; each row is a Vector with the related BOM line at index 0 and its type
	 * or role string at index 1.
	 */
	private Vector relationData = null;
	private Vector relationTypes = null;
	/**
	 * Next insertion index into relationData; the loaders run in a fixed order, so rows come out
	 * as associated systems, then redundant signals, then the process variable.
	 */
	private int relationCount = 0;
	private JButton removeButton;
	private JButton cancelButt;
	private IMANComponentBOMLine targetSignalLine;
	private IMANComponentBOMLine[] redundantSignaLines;

	public RemoveSignalRelationDialog(AbstractAIFUIApplication app,
		IMANComponentBOMLine targetSignalLine)
	{
		super(app.getDesktop(), true);
		this.app = app;
		this.targetSignalLine = targetSignalLine;
		reg = Registry.getRegistry(this);
		createDialog();
	}

	private void createDialog()
	{
		reg = Registry.getRegistry(this);
		setTitle(reg.getString("signalRelation.TITLE"));

		JPanel topPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

		JPanel typesPanel = new JPanel(new HorizontalLayout());
		JPanel buttonPanel = new JPanel(new HorizontalLayout());

		String[] shownColumns = reg.getStringArray("signalRelation.columnsShown", ",");
		String[] RelationTypes=reg.getStringArray("signalRelation.Types", ",");

		ColumnHeader = new Vector();

		for (int i = 0; i < shownColumns.length; i++)
		{
			ColumnHeader.add(shownColumns[i]);
		}
		relationTypes=new Vector();
		for (int i = 0; i < RelationTypes.length; i++)
		{
			relationTypes.add(RelationTypes[i]);
		}
		// Must exist before getSignalRelations runs, because the loaders insert into it.
		relationData = new Vector();

		getSignalRelations();
		tableModel = new DefaultTableModel(relationData, ColumnHeader);
		relationTable = new JTable(tableModel);
		relationTable.setCellSelectionEnabled(false);
		relationTable.setRowSelectionAllowed(true);

		relationTable.addMouseListener(new MouseAdapter()
		{
			// Remove starts disabled and is enabled here, on each mouse release, whenever at least
			// one row is selected.
			public void mouseReleased(MouseEvent validator)
			{
				int cnt = relationTable.getSelectedRowCount();
				removeButton.setEnabled(cnt > 0);
			}
		});

		JScrollPane scrollPane = new JScrollPane(relationTable);

		scrollPane.setPreferredSize(new Dimension(400, 125));

		removeButton = new JButton(
			reg.getString("signalRelation.removeButton.LABEL"));
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setFocusPainted(false);
		removeButton.setToolTipText(
			reg.getString("signalRelation.removeButton.TIP"));
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				removeSignalRelations();
			}
		});

		buttonPanel.add("left.nobind", removeButton);
		removeButton.setEnabled(false);

		cancelButt = new JButton(
			reg.getString("signalRelation.cancelButt.LABEL"));
		cancelButt.setMargin(new Insets(0, 0, 0, 0));
		cancelButt.setFocusPainted(false);
		cancelButt.setToolTipText(
			reg.getString("signalRelation.cancelButt.TIP"));
		cancelButt.addActionListener(new IC_DisposeActionListener());
		buttonPanel.add("left.nobind", cancelButt);

		topPanel.add("top", typesPanel);
		topPanel.add("top", new Separator());
		topPanel.add("unbound.bind", scrollPane);
		topPanel.add("bottom", buttonPanel);
		topPanel.add("bottom", new Separator());
		topPanel.validate();

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(1, 1, 1, 1), 0, 0);

		Container cp = getContentPane();

		cp.setLayout(gridBag);

		ImageIcon icon = reg.getImageIcon("SignalRelation.ICON");

		JLabel iconLabel = new JLabel(icon);

		gridBag.setConstraints(iconLabel, gbc);
		cp.add(iconLabel);

		Separator separator = new Separator();

		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints(separator, gbc);
		cp.add(separator);

		// gbc is reused, so each row overrides gridy and fill; only the main panel gets weights of
		// 1.0, so it takes all extra space when the dialog is resized.
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gridBag.setConstraints(topPanel, gbc);
		cp.add(topPanel);
	}

	private void removeSignalRelations()
	{
		int itemCount = relationTable.getSelectedRowCount();
		int[] itemIndices = relationTable.getSelectedRows();
		IMANComponentBOMLine removeSignal = null;
		String type=null;

		if (itemCount < 1)
		{
			com.velnerix.util.MessageBox.post(
				reg.getString("noObjectsSelected"),
				reg.getString("signalRelation.TITLE"),
				MessageBox.ERROR);
		}
		else
		{
			// Selected table indices are used as positions in relationData, which holds the same
			// rows in the same order as the model; with two systems and one redundant signal,
			// selecting rows 0 and 2 unsets the first system and the redundant signal. A failing
			// unset posts its own message and the loop goes on.
			for (int i = 0; i < itemCount; i++)
			{
				removeSignal = (IMANComponentBOMLine) ((Vector) relationData.elementAt(
					itemIndices[i])).elementAt(0);

				type=(String)((Vector)relationData.elementAt(itemIndices[i])).elementAt(1);
				if (removeSignal != null)
				{
					// Any string other than pvariable or redundant is taken as an
					// associated-system role, since getAssociatedSystems stores the role in column
					// 1; the process variable needs no argument because askSignalPvariable yields
					// a single line.
					if(type.compareTo("pvariable")==0)
					{
						removeAssociatedProcessVariable();
						
					}
					else if(type.compareTo("redundant")==0)
					{
						removeRedundantSignals(removeSignal);
					}
					
					else
					{
						removeAssociatedSystem(removeSignal);
						
					}

				}
				else
				{
					com.velnerix.util.MessageBox.post(
						reg.getString("noObjectsSelected"),
						reg.getString("signalRelation.TITLE"),
						MessageBox.ERROR);
				}
			}
			// Reloads from the line rather than deleting rows, so the table reflects what the
			// unset calls actually changed, including any that failed.
			repaintList();
		}
	}
	
	/**
	 * Associated systems are always loaded; for a GDE line loading stops there, so redundant
	 * signals and the process variable are listed only for other lines. The loaders' return values
	 * are ignored, and each posts its own error message.
	 */
	private void getSignalRelations()
	{		
			getAssociatedSystems();
			if(targetSignalLine instanceof IMANComponentGDELine)
			{
				return;
			}
			getRedundantSignalLines();
			getAssociatedProcessVariable();
	}

	private void repaintList()
	{
		Object temp = null;

		// Removing from the last row down keeps the remaining indices valid while deleting.
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--)
		{
			tableModel.removeRow(i);
		}

		// Reset so the loaders insert from index 0 into the fresh relationData.
		relationCount = 0;
		relationData = null;
		relationData = new Vector();
		getSignalRelations();

		try
		{
			for (int i = 0; i < relationData.size(); i++)
			{
				tableModel.addRow((Vector) relationData.elementAt(i));
			}
		}
		catch (Exception e)
		{
			com.velnerix.util.MessageBox.post(app.getDesktop(), e,
												 reg.getString("signalRelation.TITLE"));
		}
		removeButton.setEnabled(false);
	}

	private boolean getRedundantSignalLines()
	{
		try
		{
			redundantSignaLines = targetSignalLine.askRedundantSignals();
			if (redundantSignaLines.length == 0)
			{
				return false;
			}
			else
			{
				for (int i = 0; i < redundantSignaLines.length; i++)
				{
					// Each redundant signal is tagged "redundant" so removeSignalRelations routes
					// it to removeRedundantSignals; with two systems loaded first, three redundant
					// signals land at indices 2, 3 and 4.
					Vector datarow = new Vector(2);
					datarow.add(0, redundantSignaLines[i]);
					datarow.add(1, "redundant");
					relationData.add(relationCount,datarow );
					relationCount++;
				}
				return true;
			}

		}
		catch (Exception e)
		{
			com.velnerix.util.MessageBox.post(app.getDesktop(), e,
												 reg.getString("signalRelation.TITLE"));
		}
		return false;
	}

	private boolean getAssociatedSystems()
	{
		IMANComponentBOMLine associatedSystem = null;
		IMANComponentBOMLine temp = null;

		try
		{
			IMANComponentBOMLine[] associatedSystems = targetSignalLine.askAssociatedSystems();

			for (int i = 0; i < associatedSystems.length; i++)
			{
				Vector dataRow = new Vector(2);
				dataRow.add(0,associatedSystems[i]);
				// Column 1 holds the role the line reports for this system, which
				// removeSignalRelations treats as an associated-system relation.
				dataRow.add(1,targetSignalLine.askAssociatedSystemRole(associatedSystems[i]));
				relationData.insertElementAt(dataRow, relationCount);
				relationCount++;
			}

			return true;
		}
		catch (Exception e)
		{
			com.velnerix.util.MessageBox.post(app.getDesktop(), e,
												 reg.getString("signalRelation.TITLE"));
		}
		return false;
	}

	private boolean getAssociatedProcessVariable()
	{
		IMANComponentBOMLine pvar = null;

		try
		{
			pvar = targetSignalLine.askSignalPvariable();
			IMANComponentBOMLine temp = null;
			String type="pvariable";
			// No process variable means no row, but the method still returns true; only an
			// exception gives false.
			if (pvar != null)
			{
				Vector dataRow = new Vector(2);
				dataRow.add(0,pvar);
				dataRow.add(1,type);
				relationData.insertElementAt(dataRow, relationCount);
				relationCount++;
			}

			return true;
		}
		catch (Exception e)
		{
			com.velnerix.util.MessageBox.post(app.getDesktop(), e,
												 reg.getString("signalRelation.TITLE"));
		}
		return false;
	}


	/**
	 * Wraps the single line in a one-element array because unsetRedundantSignals takes an array;
	 * returns false and posts the error if the call throws.
	 */
	private boolean removeRedundantSignals(IMANComponentBOMLine removeSignal)
	{
		boolean removeResult = true;
		IMANComponentBOMLine[] redundantToRemove = new IMANComponentBOMLine[1];
		redundantToRemove[0] = removeSignal;
		try
		{
			targetSignalLine.unsetRedundantSignals(redundantToRemove);
		}
		catch (Exception e)
		{
			removeResult = false;
			com.velnerix.util.MessageBox.post(app.getDesktop(), e,
												 reg.getString("signalRelation.TITLE"));
		}
		return removeResult;
	}
	
	/**
	 * Unsets the line's process variable; false means the call threw and an error was shown.
	 */
	private boolean removeAssociatedProcessVariable()
	{
		boolean removeResult = true;

		try
		{
			targetSignalLine.unsetSignalPvariable();
		}
		catch (Exception e)
		{
			removeResult = false;
			com.velnerix.util.MessageBox.post(app.getDesktop(), e,
												 reg.getString("signalRelation.TITLE"));
		}
		return removeResult;
	}

	/**
	 * Unsets the given system from targetSignalLine; returns false after showing the error if the
	 * call throws.
	 */
	private boolean removeAssociatedSystem(IMANComponentBOMLine removeSignal)
	{
		boolean removeResult = true;
		try
		{
			targetSignalLine.unsetAssociatedSystem(removeSignal);
		}
		catch (Exception e)
		{
			removeResult = false;
			com.velnerix.util.MessageBox.post(app.getDesktop(), e,
												 reg.getString("signalRelation.TITLE"));
		}
		return removeResult;
	}
}
