/*
 * Builds a classification application whose context is a G4MUserAppContext tagged "ICM", created
 * in the constructor and read back by every other method. print renders the context's current G4M
 * table into a plain JTable of strings and sends it to a modeless print dialog or straight to
 * TablePrinter. The BOM accessors all reach the same viewer through the context's instance viewer,
 * so the tree they return is the one whose selection clearSelection empties.
 */
package com.velnerix.iman.classification.icm;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.table.G4MTable;
import com.velnerix.iman.classification.common.table.G4MTableModel;
import com.velnerix.iman.commands.print.PrintCommand;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.TablePrinter;

import javax.swing.JTable;

public class ICMApplication extends AbstractG4MApplication implements InterfaceBOMLineViewerApplication
{
	public ICMApplication( AIFDesktop aifdesktop ) throws Exception
	{
		super( aifdesktop );
		// The context has to exist before print or any BOM accessor runs, since each of them
		// dereferences it without a null check.
		setG4MContext( new G4MUserAppContext( this, "ICM" ) );
	}

	public boolean isPrintSupported()
	{
		return true;
	}

	/**
	 * Prints the rows of the current G4M table, either through the print
	 * dialog or directly.
	 */
	public void print( boolean showprintdialog )
	{
		G4MTable g4mtable = getG4MContext().getTablePane().getG4MTable();

		// A missing table or one with zero rows prints nothing and opens no dialog.
		if( null != g4mtable && 0 < g4mtable.getRowCount() )
		{
			// Rows are rendered as text, with key-LOV cells shown as the registry preference says;
			// headers take their label style from a session preference.
			String[][] as = g4mtable.getRowsAsText( G4MTableModel.getKeyLovPreference( m_context.getRegistry(), "g4mPrint.showKeyLovAs" ), false );

			String[] as1 = g4mtable
			.getColumnHeadersAsText( G4MTableModel.getHeaderPreference( m_context.getSession(), "ICS_Print_HeaderLabel_Style" ) );

			// Building a fresh JTable from the string arrays means the printer sees only text, not
			// the live G4M table model.
			JTable jtable = new JTable( as, as1 );

			if( showprintdialog )
			{
				PrintCommand printcommand = new PrintCommand( getDesktop(), jtable );

				// Modeless, so the call returns while the dialog stays open.
				printcommand.executeModeless();
			}
			else
			{
				TablePrinter.print( jtable );
			}
		}
	}

	public BOMTreeTable getViewableTreeTable()
	{
		return m_context.getG4MInstanceViewer().getG4MViewer().getBOMTree();
	}

	public AbstractBOMTreeViewPanel getAbstractViewer()
	{
		return m_context.getG4MInstanceViewer().getG4MViewer().getBOMLineViewer();
	}

	public void clearSelection()
	{
		m_context.getG4MInstanceViewer().getG4MViewer().getBOMTree().getViewerSelectionModel().clearSelection();
	}

	public boolean getBOMXformDlgState()
	{
		// Always false, whatever the viewer state.
		return false;
	}

}
