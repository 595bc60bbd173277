/*
 * Prints exactly one selected object by building the command registered under this action's
 * command key and running it modally. What is read and passed on depends on the active panel. A
 * BOM line viewer panel supplies its single selected BOMLineNode, its tree table and the parent
 * frame. Any other panel supplies the parent frame and the application's target components. With
 * none or several selected, a warning is posted and nothing runs.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PrintAction extends AbstractAIFAction
{
	public PrintAction( AbstractAIFApplication app, Frame parent, String key )
	{
		super( app, parent, key );
	}

	public PrintAction( AbstractAIFUIApplication app, String key )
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

			// The application is cast to CAESEApplication for this check and, in this branch, also
			// to AbstractBOMLineViewerApplication, so it must be both types.
			if ( ( ( CAESEApplication )super.application ).getActivePanel() instanceof AbstractBOMLineViewerApplicationPanel )
			{
				AbstractBOMLineViewerApplication app = ( AbstractBOMLineViewerApplication )super.application;
				TreeTableNode[] lines =
					app.getViewableTreeTable().getSelectedNodes( BOMLineNode.class );
				// Only BOMLineNode selections count; null and empty results are both treated as no
				// selection.
				if ( ( lines == null ) || ( lines.length < 1 ) )
				{
					MessageBox.post( parent, registry.getString( "noObjectsSelected" ),
						                  registry.getString( "printNoSelection.TITLE" ), MessageBox.WARNING );
					return;
				} else if ( lines.length > 1 )
				{
					MessageBox.post( parent, registry.getString( "tooManyObjects" ),
						                  registry.getString( "printAsTooManySelection.TITLE" ), MessageBox.WARNING );
					return;
				}
				// The command's constructor must take these three in this order: node, tree table,
				// parent frame.
				Object[] targets = new Object[3];
				targets[0] = lines[0];
				targets[1] = app.getViewableTreeTable();
				targets[2] = parent;
				cmd = ( AbstractAIFCommand )registry.newInstanceForEx( clsname, targets );
			} else
			{
				InterfaceAIFComponent[] allTargets = application.getTargetComponents();

				// A non-null empty array passes both checks here and is handed on to the command.
				if ( allTargets == null )
				{
					MessageBox.post( parent, registry.getString( "noObjectsSelected" ),
						                  registry.getString( "printNoSelection.TITLE" ), MessageBox.WARNING );
					return;
				} else if ( allTargets.length > 1 )
				{
					MessageBox.post( parent, registry.getString( "tooManyObjects" ),
						                  registry.getString( "printAsTooManySelection.TITLE" ), MessageBox.WARNING );
					return;
				}
				// The argument order differs from the viewer branch: parent first, then the whole
				// target array.
				cmd = ( AbstractAIFCommand )registry.newInstanceForEx( clsname, new Object[]{parent, allTargets}  );
			}
			cmd.executeModal();
		} catch ( Exception e )
		{
			MessageBox.post( parent, e );
		}
	}
}
