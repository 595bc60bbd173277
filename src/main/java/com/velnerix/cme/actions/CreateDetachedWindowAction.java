package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.cme.common.InterfaceUndetachableSubPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.tabbedpane.iTabbedPane;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

/**
 * CreateDetachedWindowAction is an action which creates and initializes a detached
 * view of the selected tabbed panel view.
 *
 *
 */
public class CreateDetachedWindowAction extends AbstractAIFAction
{
	/**
	 * tabbedPane and subPanel may be given at construction. If not, run() fills them in from the
	 * current UI state.
	 */
	private AbstractCMEApplication cmeApp;
	
	CMETabbedPane tabbedPane;
	InterfaceCMESubPanel subPanel;
	/**
	 * Constructor which sets the parent of the dialogs to a frame owned by the
	 * desktop of specified application.
	 *
	 */
	public CreateDetachedWindowAction(AbstractCMEApplication cmeApp, Frame owningFrame, String actionName)
	{
		super(cmeApp, owningFrame, actionName);
		this.cmeApp = cmeApp;
	}

	public CreateDetachedWindowAction(AbstractCMEApplication cmeApp, String actionName)
	{
		super(cmeApp, actionName);
		this.cmeApp = cmeApp;
	}
	
	public CreateDetachedWindowAction(AbstractCMEApplication cmeApp, String actionName,
			CMETabbedPane tabbedPane, InterfaceCMESubPanel subPanel)
	{
		super(cmeApp, actionName);
		this.cmeApp = cmeApp;
		this.tabbedPane = tabbedPane;
		this.subPanel = subPanel;
	}

	/**
	 * run method which will be called when the user clicks on the action
	 * button or selects this action from the menu.
	 */
	@Override
	public void run()
	{
		CMETabbedPane tabbedPane = this.tabbedPane;
		InterfaceCMESubPanel subPanel = this.subPanel;
		// Was tabbed pane set on construction?
		if (tabbedPane == null) {
			// The value found here is used for this run only; later runs ask again.
			tabbedPane = cmeApp.getMostRecentlySelectedTabbedPane();
		}
		if (tabbedPane == null) {
			MessageBox.post(registry.getString("createDetachedWindowAction.noTabbedPane"),
					registry.getString("createDetachedWindowAction.NAME"), MessageBox.ERROR);
			return;
		}
		
		// Save current selections from parent panel.
		AIFComponentContext[] parentSelections = tabbedPane.getParentSelections();

		// Get sub-panel.
		// Was sub-panel set on construction?
		if (subPanel == null) {
			// This value is also used for this run only.
			subPanel = tabbedPane.getSelectedSubPanel();
		}
		if (subPanel == null) {
			MessageBox.post(registry.getString("createDetachedWindowAction.noTabbedPane"),
					registry.getString("createDetachedWindowAction.NAME"), MessageBox.ERROR);
			return;
		}
		
		// Structure sub-panels can never be detached.
		if (tabbedPane.isStructureSubPanel(subPanel)) {
			MessageBox.post(registry.getString("createDetachedWindowAction.structurePanelNotAllowed"),
					registry.getString("createDetachedWindowAction.NAME"), MessageBox.ERROR);
			return;			
		}
		
		// Undetachable panels are refused only when they report that re-parenting is not allowed.
		// The same message is reused for this case.
		if ((subPanel instanceof InterfaceUndetachableSubPanel) && !((InterfaceUndetachableSubPanel) subPanel).isDetachableByReparent())
		{
			MessageBox.post(registry.getString("createDetachedWindowAction.structurePanelNotAllowed"),
					registry.getString("createDetachedWindowAction.NAME"), MessageBox.ERROR);
			return;	
		}
		
		// now walk the child components recursively, and see if all of them are re-parentable
		if ((subPanel instanceof Container) && !isContainerReparentable((Container) subPanel)) {
			MessageBox.post(registry.getString("createDetachedWindowAction.undetachableContainer"),
					registry.getString("createDetachedWindowAction.NAME"), MessageBox.ERROR);
			return;	
		}
		

		try
		{
			String commandName = getCommandKey();
			
			// Set arguments from the invoking method into object array.
			Object[] args = new Object[4];
			args[0] = cmeApp;
			args[1] = tabbedPane;
			args[2] = subPanel;
			args[3] = parentSelections;

			// Use registry to employ a dynamic delegate to create the detached window.
			AbstractAIFCommand delegate = (AbstractAIFCommand)this.registry.newInstanceFor(commandName, args);

			// Execute the command.
			delegate.executeModal();

		}
		catch (Exception e)
		{
			MessageBox messagebox = new MessageBox(parent, e);
			messagebox.setModal(true);
			messagebox.setVisible(true);
		}


	}
	
	/**
	 * Returns false as soon as any nested component is an AbstractViewPanel, at any depth. An
	 * empty container returns true.
	 */
	private boolean isContainerReparentable(Container c) {

		//always re-parentable unless there is one instance of an undetachable container
		if (c instanceof iTabbedPane) {
			iTabbedPane tabPane = (iTabbedPane) c;
			// A tab pane is walked by tab index, so the component of every tab is checked.
			int count = tabPane.getTabCount();
			for (int i = 0 ; i < count; ++i) {
				Component cc = tabPane.getComponentAt(i);
				if (!isComponentReparentable(cc)) {
					return false;
				}
			}
		}
		else {
			int count = c.getComponentCount();
			for (int i = 0; i < count; ++i ) {
				Component cc = c.getComponent(i);
				if (!isComponentReparentable(cc)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Leaves that are not containers are re-parentable. Containers are checked recursively.
	 */
	private boolean isComponentReparentable(Component c) {
		
		//if it is a content viewer panel, it can not be re-parentable
		
		if (c instanceof AbstractViewPanel) {
			return false;
		}
		else if (c instanceof Container) {
			return isContainerReparentable((Container) c);
		}
		else {
			return true;
		}
	}
}
