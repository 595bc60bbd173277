/*
 * Builds the data sub panels on demand and keeps one instance for each known key. It switches the
 * active panel when the tab selection changes, deactivating the old panel before activating the
 * new one. It also turns tree selection events into component contexts for the active panel. The
 * parent is treated as the owning DataPanel, which stores the current active sub panel.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAEPanelListener;
import com.velnerix.iman.common.AbstractIMANApplication;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class DataPanelManager implements ChangeListener, TreeSelectionListener,
		CAEPanelListener
{
	private AbstractDataPanelSubPanel attachmentPanel;
	private AbstractDataPanelSubPanel referencersPanel;
	private AbstractDataPanelSubPanel variantPanel;
	private AbstractDataPanelSubPanel compositePanel;
	private AbstractDataPanelSubPanel viewerPanel;
	private AbstractDataPanelSubPanel analysisBOMPanel;
	private AbstractIMANApplication theApp;
	private JComponent parent;
	private String[] dataPanelKeys;

	public DataPanelManager(AbstractIMANApplication app, String[] panelKeys, JComponent parent)
	{
		this.parent = parent;
		int size = panelKeys.length;
		dataPanelKeys = new String[size]; 
		for( int i = 0; i<panelKeys.length; i++)
			dataPanelKeys[i] = panelKeys[i];
		theApp = app;

	}
	
	/**
	 * Keys must match exactly, including case. The first call for a key creates its panel, and
	 * later calls return that same instance. A key other than the six handled here gives null.
	 */
	public AbstractDataPanelSubPanel getDataPanel(String panelKey)
	{
		if(panelKey.equals("Attachments"))
		{
			if (attachmentPanel == null)
			{
				attachmentPanel = new CAEAttachmentsSubPanel(panelKey, theApp);
			}
			return attachmentPanel;	
		}
		if(panelKey.equals("Referencers"))
		{
			if (referencersPanel == null)
			{
				referencersPanel = new CAEReferencersSubPanel(panelKey, theApp);
			}
			return referencersPanel;	
		}
		if(panelKey.equals("Variants"))
		{
			if (variantPanel == null)
			{
				variantPanel = new CAEVariantsSubPanel(panelKey, theApp);
			}
			return variantPanel;	
		}
		if(panelKey.equals("Composite"))
		{
			if (compositePanel == null)
			{
				compositePanel =  new CAECompositePanel(panelKey, theApp);
			}
			return compositePanel;
		}
		if(panelKey.equals("Target References"))
		{
			if (analysisBOMPanel == null)
			{
				analysisBOMPanel = new CAEAnalysisBOMPanel(panelKey, theApp);
			}
			return analysisBOMPanel;	
		}
		
		if(panelKey.equals("Viewer"))
		{
			if (viewerPanel == null)
			{
				viewerPanel = new CAEViewerSubPanel(panelKey, theApp);
			}
			return viewerPanel;	
		}
	
		return null;
		
	}
	/**
	 * Nothing happens unless the parent is a DataPanel. Reselecting the active title does nothing.
	 * For example, going from "Attachments" to "Composite" deactivates the attachments panel,
	 * activates the composite panel, and then records it as active.
	 */
	private void setPanelActive(String title)
	{
		if(parent instanceof DataPanel)
		{
			AbstractDataPanelSubPanel oldActivePanel =((DataPanel) parent).getActiveDataSubPanel();
			if(oldActivePanel !=null)
			{
				if(oldActivePanel.getTitle().equals(title))
					return;
				else
					oldActivePanel.setInActive();
			}
			AbstractDataPanelSubPanel newActivePanel = getDataPanel(title);
			newActivePanel.setActive();
			((DataPanel) parent).setActivePanel(newActivePanel);

		}



	}
	/**
	 * Returns the same cached panel that was just activated.
	 */
	public JPanel getPanelAndSetActive(String key)
	{
		setPanelActive(key);
		return getDataPanel(key);
	}

	public void registerAsListenerForPanel(String key)
	{

	}

	/**
	 * Expects an active sub panel to exist; DataPanel sets one while it is being built.
	 */
	public void setAllPanelInActive()
	{
		((DataPanel) parent).getActiveDataSubPanel().setInActive();
	}

	public void setAllPanelActive()
	{
		((DataPanel) parent).getActiveDataSubPanel().setActive();

	}
	
	
	
	public void stateChanged(ChangeEvent e)
	{
		// The event source is taken to be the DataPanel and its selected tab to be a sub panel;
		// the tab's title is used to find the panel again.
		AbstractDataPanelSubPanel panel = (AbstractDataPanelSubPanel) ((DataPanel) e.getSource()).getSelectedComponent();
		setPanelActive(panel.getTitle());
	}

	public void valueChanged(TreeSelectionEvent event)
	{
		treeSelectionChanged(event);
	}

	/**
	 * The data array stays null when nothing is selected in the active main panel, and the active
	 * sub panel then receives null.
	 */
	protected void treeSelectionChanged(TreeSelectionEvent event)
	{
		AIFComponentContext[] data = null;

		// Nothing to update when the event carries no paths
		TreePath[] paths = event.getPaths();
		if (paths == null || paths.length <= 0)
			return;

		InterfaceAIFComponent[] components = ((CAESEApplication) theApp).getActivePanel().getSelected();

		if (components != null && components.length > 0)
		{
			data = new AIFComponentContext[components.length];
			for (int i = 0; i < components.length; i++)
			{
				// Each selected component is wrapped with null for the two other context
				// arguments, so two selected components give an array of two contexts.
				data[i] = new AIFComponentContext(null, components[i], null);
			}

		}
		((DataPanel) parent).getActiveDataSubPanel().updateSelection(data);
	}

	public void caePanelActionPerformed(CAEPanelEvent event)
	{
	
	}
	
}
