/*
 * Opens the print-as command registered under this action's command key for at most the first
 * selected object. Unlike PrintAction, it goes ahead with no selection when the application
 * reports that print is supported. In a BOM line viewer panel the command gets the first selected
 * node of any type, the JTree of the viewer's table and the application. Elsewhere it gets the
 * first target component and the application. The command runs modally, and any exception is
 * posted over the parent frame.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JTree;

public class PrintAsAction extends AbstractAIFAction
{
	public PrintAsAction( AbstractAIFApplication app, Frame parent, String key )
	{
		super( app, parent, key );
	}

	public PrintAsAction( AbstractAIFUIApplication app, String key )
	{
		super( app, key );
	}

	public void run()
	{
		try
		{
			AbstractAIFCommand cmd;
			String clsname = getCommandKey();
			Object target;

			if ( ( ( CAESEApplication )super.application ).getActivePanel() instanceof AbstractBOMLineViewerApplicationPanel )
			{
				AbstractBOMLineViewerApplication app = ( AbstractBOMLineViewerApplication )super.application;
				TreeTableNode[] lines = app.getViewableTreeTable().getSelectedNodes();
				TreeTableNode line = null;

				JTree tree = app.getViewableTreeTable().getTree();

				// Extra selected nodes are ignored, and line stays null when nothing is selected.
				if ( ( lines != null ) && ( lines.length > 0 ) )
				{
					line = lines[0];
				}

				// The action stops only when there is no line and printing isn't supported; with
				// no selection and print supported, the command still opens with a null first
				// argument.
				if ( ( line == null ) && !( app.isPrintSupported() ) )
				{
					MessageBox.post( parent, registry.getString( "noObjectsSelected" ),
						                  registry.getString( "printNoSelection.TITLE" ), MessageBox.WARNING );
					return;
				}
				Object[] targets = new Object[3];
				targets[0] = line;
				targets[1] = tree;
				targets[2] = app;
				cmd = ( AbstractAIFCommand )registry.newInstanceForEx( clsname, targets );
			} else
			{
				InterfaceAIFComponent[] allTargets = super.application.getTargetComponents();

				InterfaceAIFComponent comp = null;

				if ( ( allTargets != null ) && ( allTargets.length > 0 ) )
				{
					comp = allTargets[0];
				}

				// This is the same rule as in the viewer branch, but the warning carries the
				// "printAsNoSelection.TITLE" title.
				if ( ( comp == null ) && !		( ( AbstractAIFUIApplication )super.application ).isPrintSupported() )
				{

					MessageBox.post( parent, registry.getString( "noObjectsSelected" ),
						                  registry.getString( "printAsNoSelection.TITLE" ), MessageBox.WARNING );
					return;
				}
				cmd =
					( AbstractAIFCommand )registry.newInstanceForEx( clsname, new Object[]{comp, super.application} );
			}
			cmd.executeModal();
		} catch ( Exception e )
		{
			MessageBox.post( parent, e );
		}
	}
}
