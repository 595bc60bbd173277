/*
 * For each selected orphan configuration line, marks the line as having found its actual parent
 * and fetches that parent through the "me_cl_get_actual_parent" relation. It then highlights the
 * parent in the browsing tree table. The lines come from the node array given to the constructor
 * or, when none was given, from the application's target contexts. The work is queued as a session
 * operation, and highlighting queues a second operation that hands the tree change to the Swing
 * event thread.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.av.AVLineNode;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class AVOrphanAddParentAction extends AbstractAIFAction
{
	/**
	 * Null when the two-argument constructor is used, which makes getLines fall back to the
	 * application's target contexts.
	 */
	AVLineNode[] orphanNodes = null;

	/**
	 * Constructor
	 * 
	 */
	public AVOrphanAddParentAction(AbstractAIFUIApplication app,String action)
	{
		super(app,action);
	}
	
	public AVOrphanAddParentAction(AbstractAIFUIApplication app,String action,AVLineNode[] _orphanNodes)
	{
		super(app,action);
		orphanNodes = _orphanNodes;
	}

	public void run()
	{

		application.getSession().queueOperation(new AbstractAIFOperation()
		{
			public void executeOperation()
			{
				try
				{
					IMANComponentMECfgLine[] lines = getLines();
					// Null means there were no target contexts; getLinesFromContext has already
					// posted its own error by then, and this exception is reported again by the
					// catch below.
					if (lines == null)
					{
						throw new IMANException("AVOrphanAddParentAction: no orphan node selected");
					}
					for(int idx=0;idx<lines.length;idx++)
					{
						lines[idx].foundActualParent(true);
						IMANComponentMECfgLine actualParent = (IMANComponentMECfgLine)lines[idx].getRelatedComponent("me_cl_get_actual_parent");
						// The tree table and selection model are looked up again for every line.
						// When neither exists, the parent is still fetched but not highlighted.
						AVTreeTable treeTable = getAVTreeTable();
						ViewerSelectionModel vModel = null;
						if (treeTable != null)
						{
							vModel = treeTable.getViewerSelectionModel();
							if (vModel != null)
								highlightNode(treeTable,vModel,actualParent);
						}
					}	
				}
				catch(Exception e)
				{
					MessageBox.post(((AbstractAIFUIApplication)application).getDesktop(),e);
				}
			}
		});
	}
	
	private IMANComponentMECfgLine[] getLinesFromContext()
	{
		AIFComponentContext[] targetContexts = application.getTargetContexts();
		if (targetContexts == null)
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(((AbstractAIFUIApplication)application).getDesktop(),registry.getString("noObjectsSelected"),registry.getString("error.TITLE"),MessageBox.ERROR);
			return null;
		}
		
		IMANComponentMECfgLine[] orphans = new IMANComponentMECfgLine[targetContexts.length];
		for(int idx=0;idx<targetContexts.length;idx++)
		{
			// Each target component is cast to a configuration line; a component of another type
			// throws ClassCastException, which executeOperation's catch reports.
			orphans[idx] = (IMANComponentMECfgLine)targetContexts[idx].getComponent();
		}
		return orphans;
	}
	private IMANComponentMECfgLine[] getLinesFromNodes()
	{
		IMANComponentMECfgLine[] orphans = new IMANComponentMECfgLine[orphanNodes.length];
		for(int idx=0;idx<orphanNodes.length;idx++)
		{
			orphans[idx] = (IMANComponentMECfgLine)orphanNodes[idx].getComponent();
		}
		return orphans;
	}
	private IMANComponentMECfgLine[] getLines()
	{
		IMANComponentMECfgLine[] lines = null;
		if (orphanNodes == null)
			lines = getLinesFromContext();
		else
			lines = getLinesFromNodes();
		return lines;
	}
	/**
	 * Returns the browsing panel's table only when it is an AVTreeTable, and null in every other
	 * case.
	 */
	private AVTreeTable getAVTreeTable()
	{
		JPanel iboApplicationPanel = ((AbstractCMEApplication)application).getApplicationPanel();
		if (iboApplicationPanel instanceof AbstractCMEApplicationPanel)
		{
			InterfaceCMEBrowsingPanel iBLTPanel = ((AbstractCMEApplicationPanel)iboApplicationPanel).getInterfaceCMEBrowsingPanel();
			if (iBLTPanel != null)
			{
            	JTable jtable = iBLTPanel.getBrowsingTable();
            	if(jtable!=null)
            		if((jtable instanceof AVTreeTable)) 
            			return (AVTreeTable)jtable;
			}
		}
		return null;
	}
	private void highlightNode(final AVTreeTable treeTable,final ViewerSelectionModel vModel,final IMANComponentMECfgLine line)
	{
        application.getSession().queueOperation(new AbstractAIFOperation()
		{
			public void executeOperation()
			{
		        // ensureNodeExists and the selection change run on the Swing event thread; a null
		        // node leaves the selection unchanged.
		        SwingUtilities.invokeLater(new Runnable()
		        {
	            	public void run()
	            	{
	            		AVLineNode node = null;
						node = treeTable.ensureNodeExists(line);
						if (node != null)
							vModel.add(node);
	            	}
	            } );
			}
		});
	}
}
