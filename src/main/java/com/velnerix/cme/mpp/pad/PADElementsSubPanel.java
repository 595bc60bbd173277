/*
 * Swing panel showing the process elements of a selected BOP line in a single-selection
 * PADElementsTable titled Process Elements. Row selection is reported to the elements sub panel
 * model obtained from the PADMainPanel, which forwards it to the active tab. refreshAll reloads
 * the table for the component carried by a PADEvent. A double click on a cell whose editor is a
 * PADPerformActionCellEditor runs that editor's named application action while the desktop is
 * marked busy.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PADElementsSubPanel extends AbstractSubPanel implements InterfacePADEventListener, MouseListener
{

	protected static final String PAD_ELEMENTS_COLUMNS_SHOWN_PREF = "PADElementsColumnsShownPref";
	protected static final String PAD_ELEMENTS_COLUMNS_SHOWN_WIDTH_PREF = "PADElementsShownColumnWidthsPref";
	
	protected static final int scrollableViewportSize = 50;
	public  Registry mRegistry;

	/**
	 * Built in initComponents as a PADElementsTable and shared by the refresh, row-adding, header
	 * and mouse handling.
	 */
	private PADTable mPADElementTable;
	private PADElementsSubPanelModel mPADElementSubPanelModel;
	private PADMainPanel mPADMainPanel;

	// ---------------------------------------------------------------
	public PADElementsSubPanel( AbstractBOMLineViewerApplication app,
		String defaultLabel, IMANComponentBOMWindow mTopWindow,
		PADElementsSubPanelModel elementsSubPanelModel, PADMainPanel padMainPanel) 
	// ---------------------------------------------------------------
	{
		super( app, defaultLabel, mTopWindow );

		// The model and the main panel are assigned first because initComponents reads the session
		// from the model and the selection listener from the main panel.
		this.mPADElementSubPanelModel = elementsSubPanelModel;
		
		this.mPADMainPanel = padMainPanel;

		initComponents();
	}

	// ---------------------------------------------------------------
	public PADElementsSubPanel( AbstractBOMLineViewerApplication app,
		BOMTreeTable table, String defaultLabel, IMANComponentBOMWindow mTopWindow, 
		PADElementsSubPanelModel elementsSubPanelModel, PADMainPanel padMainPanel )
	// ---------------------------------------------------------------
	{
		super( app, defaultLabel, mTopWindow );

		this.mPADElementSubPanelModel = elementsSubPanelModel;
		
		this.mPADMainPanel = padMainPanel;

		initComponents();
	}
	
	// ---------------------------------------------------------------
	PADElementsSubPanel(LayoutManager layout, PADElementsSubPanelModel elementsSubPanelModel, PADMainPanel padMainPanel) 
	// ---------------------------------------------------------------
	{
		// Only a layout goes to the parent; the data still arrives through the model and the main
		// panel.
		super(layout);
		
		this.mPADElementSubPanelModel = elementsSubPanelModel;
		
		this.mPADMainPanel = padMainPanel;

		initComponents();
	}
	
	// ---------------------------------------------------------------
	public void processMainPanelRootChange(AIFComponentContext context)
	// ---------------------------------------------------------------
	{
	}

	// ---------------------------------------------------------------
	public 	void processMainPanelSelectionChange(AIFComponentContext[] mainWindowRoot)
	// ---------------------------------------------------------------
	{
	}

	// ---------------------------------------------------------------
	public 	void updateOnVisibilityChange(AIFComponentContext mainWindowRoot, 
				                     AIFComponentContext[] asmRoots, boolean condition)
	// ---------------------------------------------------------------
	{
	}

	// ---------------------------------------------------------------
	public  InterfaceAIFComponent getSubjectComponent(AIFComponentContext context)
	// ---------------------------------------------------------------
	{
		return context.getComponent();
	}

	// ---------------------------------------------------------------
	public void refreshAttribute(PADEvent event)
	// ---------------------------------------------------------------
	{
	}

	// ---------------------------------------------------------------
	public void clear()
	// ---------------------------------------------------------------
	{
		
	}

	// ---------------------------------------------------------------
	public void refreshAll(PADEvent event)
	// ---------------------------------------------------------------
	{
		// Old rows are removed and any active cell edit is cancelled before the rows for the
		// event's component are loaded.
		mPADElementTable.clear();
		mPADElementTable.cancelEditing();
		populateTableData(event.getComponent());
	}
	
	// ---------------------------------------------------------------
	public void addNewRow( PADEvent event )
	// ---------------------------------------------------------------
	{
		try
		{
			// Appends one row for the event's component. Any failure is printed and shown in a
			// message box instead of propagating.
			mPADElementTable.addRow(event.getComponent());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post( theApp.getDesktop(), e );
		}
	}
	
	// ---------------------------------------------------------------
	public void addNewRows(PADEvent event)
	// ---------------------------------------------------------------
	{
	}
	
	// ---------------------------------------------------------------
	private void initComponents()
	// ---------------------------------------------------------------
	{
		try
		{
			// This titled, padded BorderLayout panel holds the table's scroll pane and is itself
			// added to this sub panel.
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0),
				BorderFactory.createTitledBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 5, 5, 5)), "Process Elements")));
			IMANSession session = mPADElementSubPanelModel.getSession();
			session.getPreferenceService();
			// The table takes its columns and widths from the PADElements preferences and its row
			// types from PSDChildTypesPref.
			mPADElementTable = new PADElementsTable(session, PAD_ELEMENTS_COLUMNS_SHOWN_PREF,
				PAD_ELEMENTS_COLUMNS_SHOWN_WIDTH_PREF, null, "PSDChildTypesPref",
				false);
			// The later AUTO_RESIZE_OFF call replaces this mode, so columns keep their own widths
			// and the table scrolls horizontally.
			mPADElementTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS);		
			mPADElementTable.setPreferredScrollableViewportSize( new Dimension( scrollableViewportSize, scrollableViewportSize));
			mPADElementTable.setColumnSelectionAllowed(false);
			// Selection events go to the elements sub panel model held by the main panel, whose
			// valueChanged passes them to the selected tab.
			mPADElementTable.getSelectionModel().addListSelectionListener( this.mPADMainPanel.getElementsSubPanelModel() );
			
			panel.add(new JScrollPane(mPADElementTable), BorderLayout.CENTER);
			add(panel);
		
			mPADElementTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// At most one element row can be selected at a time.
			mPADElementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// This panel receives the table's mouse events for the double-click action below.
			mPADElementTable.addMouseListener(this);

			// Headers are renamed only after the table and its columns exist.
			setColumnHeaders();
			
			IMANComponentBOMWindowType type = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");  //$NON-NLS-1$
			// Registers the table for BOM events of the BOMWindow type.
			type.addBOMEventListener(mPADElementTable);			
		}
		catch( IMANException e )
		{
			e.printStackTrace();
			MessageBox.post( theApp.getDesktop(), e );
		}
	}
		
	// ------------------------------------------------------------------------------
	private void populateTableData( IMANComponent component )
	// ------------------------------------------------------------------------------
	{
		try
		{
			// The root must be set before getTableData is called; its rows are then added in one
			// call, and the table is enabled once they are loaded.
			mPADElementTable.setRootForDataLoad(component);
			// Load the buffered rows into the elements table
			mPADElementTable.addRows(mPADElementTable.getTableData());
			mPADElementTable.setEnabled(true);
		}
		catch( Exception e )
		{
			e.printStackTrace();
			MessageBox.post( theApp.getDesktop(), e );
		}
	}

	/**
	 * Changes only the displayed headers: a column headed bl_sequence_no shows Seq, and every
	 * other header stays as it is. The column model and the data are not touched.
	 */
	private void setColumnHeaders()
	{
		
		TableColumnModel cm = mPADElementTable.getColumnModel();
		int ncols = mPADElementTable.getColumnCount();

		for (int i=0; i<ncols; i++)
		{
			TableColumn col = cm.getColumn(i);
			if( col.getHeaderValue().toString().equals("bl_sequence_no"))
			{
				col.setHeaderValue("Seq");
			}
		}
		
	}
	
	// ---------------------------------------------------------------
	public IMANTable getPADElementTable()
	// ---------------------------------------------------------------
	{
		return mPADElementTable;
	}
	
	// ---------------------------------------------------------------
	public PADMainPanel getPADMainPanel()
	// ---------------------------------------------------------------
	{
		return this.mPADMainPanel;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only a double click triggers an action.
		if (e.getClickCount() == 2)
		{
			int row = getPADElementTable().rowAtPoint(e.getPoint());
			int col = getPADElementTable().columnAtPoint(e.getPoint());
			// rowAtPoint and columnAtPoint return -1 when the click lies outside every cell, so
			// such clicks are ignored.
			if (row != -1 && col != -1)
			{
				TableCellEditor editor = getPADElementTable().getCellEditor(row, col);
				// Only cells whose editor is a PADPerformActionCellEditor carry an action, and a
				// null action name does nothing.
				if (editor instanceof PADPerformActionCellEditor)
				{
					String action = ((PADPerformActionCellEditor) editor).getActionName();
					if (action != null)
					{
						// The desktop is marked busy for the action, and the finally block returns
						// it to idle even if performAction throws.
						theApp.getDesktop().setBusy();
						try
						{
							theApp.performAction(action);
						}
						finally
						{
							theApp.getDesktop().setIdle();
						}
					}					
				}
			}
		}
	}

	/**
	 * The remaining mouse callbacks are required by MouseListener and do nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
		
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
	}
}
