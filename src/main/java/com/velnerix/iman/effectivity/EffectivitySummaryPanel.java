/*
 * Provides the shared panel behind effectivity tables: a pack check box on top, the table in the
 * middle, and create, edit, copy, delete and close buttons below. Subclasses supply the table
 * model and the button actions. effectivityUpdated asks for a fresh model, packs it when the box
 * is checked, installs it in the table and then calls postRefreshAction. Selection helpers turn
 * the selected rows into Effectivity objects and throw an IMANException with a registry message
 * when no row, or for single-row actions more than one row, is selected. IMANExceptions from the
 * actions are shown in message boxes.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

// Common panel for top level Effectivity and Effectivity on Mapping table
abstract class EffectivitySummaryPanel extends JPanel 
	implements EffectivityUpdateListener {
	////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////
	private static boolean defaultPackState = false;
	private static final int MARGIN = 5;

	////////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	////////////////////////////////////////////////////////////////////////////////
	abstract static class EffectivityTableModel extends AbstractTableModel {
		/**
		 * Replaced by pack; row count and selection lookups both read this array, so they always
		 * agree.
		 */
		protected Effectivity[] m_effs;

		protected abstract String[] getColumnNames();

		/**
		 * Out-of-range columns get the text ??? instead of an exception.
		 */
		public String getColumnName(int col) {
			if (col >= 0 && col <= getColumnCount() - 1)
				return getColumnNames()[col];
			return "???";
		}

		public int getRowCount() {
			return m_effs.length;
		}

		public int getColumnCount() {
			return getColumnNames().length;
		}

		/**
		 * Replaces the rows with the result of Effectivity.pack, so it must run before the model
		 * is handed to the table, as effectivityUpdated does.
		 */
		void pack() {
			m_effs = Effectivity.pack(getEffectivities());
		}

		Effectivity[] getEffectivities() {
			return m_effs;
		}

		protected EffectivityTableModel(Effectivity[] effs) {
			m_effs = effs;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Data Members
	////////////////////////////////////////////////////////////////////////////////
	protected final JTable m_effTable;	
	protected final IMANSession m_session;
	private final JCheckBox m_packBox;
    /**
     * Null until the first effectivityUpdated call, so subclasses must trigger that call before
     * any selection-based button is used.
     */
    private EffectivityTableModel m_effTableModel;

	////////////////////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////////////////////
	EffectivitySummaryPanel(IMANSession session) {
		super(new BorderLayout(MARGIN, MARGIN));
		m_session = session;
		Registry registry = Registry.getRegistry(this);
		m_packBox = new JCheckBox(registry.getString("efftable.packed"));
		m_packBox.setSelected(defaultPackState);
		m_packBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					defaultPackState = m_packBox.isSelected();
					effectivityUpdated();
				} catch (IMANException ex) {
					MessageBox.post(ex, true);
				}
			}
		});
		add(m_packBox, BorderLayout.NORTH);

        m_effTableModel = null;
        m_effTable = new JTable();
        JScrollPane scrollPane = new JScrollPane(m_effTable);
	    // getPreferredTableSize runs here, inside the superclass constructor and before subclass
	    // fields are set, so implementations should return values that need no instance state.
	    m_effTable.setPreferredScrollableViewportSize(getPreferredTableSize());
		add(scrollPane, BorderLayout.CENTER);

		JButton createButton = new JButton(registry.getString("create"));
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					createAction();
				} catch (IMANException ex) {
					// Severity 4 is posted with the single-argument form, and every other severity
					// with the two-argument form used elsewhere.
					if (ex.getSeverity() == 4)
						MessageBox.post(ex);
					else
						MessageBox.post(ex, true);
				}
			}
		});

		JButton editButton = new JButton(registry.getString("edit"));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					editAction(getSelectedEffectivity());
				} catch (IMANException ex) {
					MessageBox.post(ex, true);
				}				
			}
		});

		JButton copyButton = new JButton(registry.getString("copy"));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					copyAction(getSelectedEffectivity());
				} catch (IMANException ex) {
					MessageBox.post(ex, true);
				}				
			}
		});

		JButton deleteButton = new JButton(registry.getString("delete"));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // The delete runs inside an AIF operation, which posts its own errors. The
                // BOMWindow events below are fired after run returns, and a failed delete does not
                // stop them.
                new AbstractAIFOperation() {
					public void executeOperation() {
						try {
							deleteAction(getSelectedEffectivities());
						} catch (IMANException ex) {
							MessageBox.post(ex, true);
						}
					}
				}.run();
                try
                {
                    IMANComponentBOMWindowType imancompbomwindowtype = (IMANComponentBOMWindowType)
                    m_session.getTypeComponent("BOMWindow");
                    imancompbomwindowtype.fireBOMEvents();
                }
                catch(IMANException imanexception)
                {
                    MessageBox.post(imanexception, true);
                }
            }
		});

		JButton closeButton = new JButton(registry.getString("close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				closeAction();
			}
		});

		ButtonPanel buttonPane = new ButtonPanel(new JButton[] {
			createButton, editButton, copyButton, deleteButton, closeButton
		});
		add(buttonPane, BorderLayout.SOUTH);
		setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
	}

	/**
	 * Builds a new model rather than updating the old one, so every refresh re-fetches the rows;
	 * the check box handler also comes through here after storing its state.
	 */
	public void effectivityUpdated() throws IMANException {
		m_effTableModel = createEffectivityTableModel();
		if (m_packBox.isSelected())
			m_effTableModel.pack();
		m_effTable.setModel(m_effTableModel);
		postRefreshAction();
	}

	////////////////////////////////////////////////////////////////////////////////
	// Implementations
	////////////////////////////////////////////////////////////////////////////////
	protected abstract EffectivityTableModel createEffectivityTableModel() 
			throws IMANException;

	protected abstract void createAction() throws IMANException;

	protected abstract void editAction(Effectivity effectivity) throws IMANException;

	protected abstract void copyAction(Effectivity effectivity) throws IMANException;

	protected abstract void deleteAction(Effectivity[] effectivity) throws IMANException;

	protected abstract void closeAction();

	protected abstract Dimension getPreferredTableSize();

	////////////////////////////////////////////////////////////////////////////////
	// Overrides
	////////////////////////////////////////////////////////////////////////////////
	protected String getNoneSelectedErrorMessage() {
		return Registry.getRegistry(this).getString("noneSelected");
	}

	protected String getTooManySelectedErrorMessage() {
		return Registry.getRegistry(this).getString("tooManySelected");
	}

	protected void postRefreshAction(){	// Do nothing
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Implementations
	////////////////////////////////////////////////////////////////////////////////
	protected Effectivity getSelectedEffectivity() throws IMANException {
		// Rejects more than one row here; getSelectedEffectivities already rejects zero rows, so
		// index 0 always exists.
		Effectivity[] selectedEffs = getSelectedEffectivities();
		if (selectedEffs.length > 1)
			throw new IMANException(getTooManySelectedErrorMessage());
		return selectedEffs[0];
	}

	private Effectivity[] getSelectedEffectivities() throws IMANException {
		// Selected view rows are used directly as indexes into the model's current array; for
		// example, rows {0, 2} return elements 0 and 2.
		int[] selectedInx = m_effTable.getSelectedRows();
		if (selectedInx.length == 0)
			throw new IMANException(getNoneSelectedErrorMessage());
		Effectivity[] mapEffInx = new Effectivity[selectedInx.length];
		for (int i = 0; i < selectedInx.length; i++) {
            mapEffInx[i] = m_effTableModel.getEffectivities()[selectedInx[i]];
        }
		return mapEffInx;
	}
}
