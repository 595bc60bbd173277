/*
 * Shows another application's menu bar as a tree of commands, lets the user mark commands as
 * hidden or shown, and stores the hidden set as a site preference. setRoot records the
 * application, group and role, swaps in a status placeholder, wires the panel buttons and popup,
 * and queues SetRootOperation on the session. That operation rebuilds the tree from the target
 * menu bar and applies the stored preference. apName, grName and rlName are shared by save,
 * getPrefEntries and enablePopupmenu, so setRoot must run before any of them.
 */
package com.velnerix.iman.commandsuppression.commandstree;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commandsuppression.CommandSuppressionApplicationPanel;
import com.velnerix.iman.commandsuppression.CommandSuppressionApplicationToolBar;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Tokenizer;
import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CSCommandsTree extends JTree
{
	private IMANSession session;
	private Registry appReg;
	private AbstractAIFUIApplication appl;
	/**
	 * Maps an application class name to the instance rebuildTree created, so each class is
	 * instantiated once per tree; nothing here removes entries.
	 */
	private Hashtable applicationCache;
	
	private iPopupMenu popupMenu;
	private CommandSuppressionApplicationToolBar toolBar;
	private CommandSuppressionApplicationPanel panel;
	private String apName, rlName, grName;
    /**
     * Comma-separated action commands read by getPrefEntries; hidePrefEntries parses it right
     * after that call.
     */
    private String getCommands;

	/**
	 * The Java literal is two backslash characters, used to join the four parts of every
	 * preference name built here.
	 */
	public static final String PREF_DELIMITER = "\\\\";
	/** The string that identifies 'hidden commands' preferences */
	public static final String HIDDEN_COMMANDS_TEXT = "HIDDEN_COMMANDS";

	public CSCommandsTree(IMANSession session)
	{
		getCommands = null;
		this.session = session;
		appReg = Registry.getRegistry(this);
		String info = appReg.getString("CommandSuppression.INFO");

		setCellRenderer(new CSCommandsTreeCellRenderer());
		setRootVisible(true);

		// Create the cache
		applicationCache = new Hashtable();

		// In Swing a non-positive row height makes the tree ask the renderer for each row's own
		// height.
		setRowHeight(-1);

		DefaultMutableTreeNode root = 
			new DefaultMutableTreeNode(info);
		setModel(new DefaultTreeModel(root));
	}

	public void setRoot(AbstractAIFUIApplication appl, String apName, String grName,
                        String rlName)
    {
		this.apName = apName;
		this.rlName = rlName;
		this.grName = grName;
		this.appl = appl;
		// These casts assume the application supplies the command-suppression panel and toolbar;
		// any other type throws ClassCastException.
		panel = (CommandSuppressionApplicationPanel)appl.getApplicationPanel();
		toolBar = (CommandSuppressionApplicationToolBar)appl.getApplicationToolBar();
		DefaultMutableTreeNode root = 
                        new DefaultMutableTreeNode(appReg.getString("CommandSuppression.STATUS"));
		// The placeholder model shows status text until the queued operation replaces it with the
		// real tree.
		setModel(new DefaultTreeModel(root));
		enableButtons();
		enablePopupmenu();
		SetRootOperation op = new SetRootOperation(appl, apName, grName, rlName);
		// Rebuilding and the preference lookup run later through the session's operation queue, so
		// the tree shows the placeholder until then.
		session.queueOperation(op);
	}

	public void showCommands()
	{
		int count = getSelectionCount();
		if (count > 0)
		{
			boolean rootIsSelected = false;
			TreePath[] paths = getSelectionPaths();
			for (int i = 0; i < count; ++i)
			{
				// Plain DefaultMutableTreeNode rows, such as the placeholder root, are skipped.
				if (paths[i].getLastPathComponent() instanceof CSCommandsTreeNode)
				{
					CSCommandsTreeNode selectedNode = (CSCommandsTreeNode)paths[i].getLastPathComponent();
					if (!selectedNode.isRoot())
					{
						selectedNode.setHidden(false);
						showChildren(selectedNode);
						CSCommandsTreeNode parentNode = null;
						// Unhides every ancestor up to the root so a shown command is not left
						// under a hidden menu; the cast holds because rebuildTree builds every
						// node as a CSCommandsTreeNode.
						while (!(parentNode = (CSCommandsTreeNode)selectedNode.getParent()).isRoot())
						{
							parentNode.setHidden(false);
							selectedNode = parentNode;
						}
					}
					else
						rootIsSelected = true;
				}
			}
			// Save is enabled unless the root alone is selected; for example root plus one item
			// (count 2) still enables it.
			if (!rootIsSelected || count != 1)
			{
				if (!toolBar.isSaveButtonEnabled())
					toolBar.enableSaveButton();
			}
		}
		validate();
		repaint();
	}

	public void hideCommands()
	{
		int count = getSelectionCount();
		if (count > 0)
		{
			boolean rootIsSelected = false;
			TreePath[] paths = getSelectionPaths();
			for (int i = 0; i < count; ++i)
			{
				if (paths[i].getLastPathComponent() instanceof CSCommandsTreeNode)
				{
					CSCommandsTreeNode selectedNode = (CSCommandsTreeNode)paths[i].getLastPathComponent();
					if (!selectedNode.isRoot())
					{
						// Unlike showCommands, ancestors keep their state; only the selected
						// subtree is hidden.
						selectedNode.setHidden(true);
						hideChildren(selectedNode);
					}
					else
						rootIsSelected = true;
				}
			}
			if (!rootIsSelected || count != 1)
			{
				if (!toolBar.isSaveButtonEnabled())
					toolBar.enableSaveButton();
			}
		}
		validate();
		repaint();
	}

	public void save()
	{
		Vector v = new Vector();
		// getAllTreeNodes returns descendants only, so the root's flag is never written.
		getAllTreeNodes((DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot(), v);
		StringBuffer cmdActSb = new StringBuffer();
		for (int i = 0; i < v.size(); ++i)
		{
			CSCommandsTreeNode node = (CSCommandsTreeNode)v.elementAt(i);
			if (node.isHidden())
			{
				cmdActSb.append(node.getActionCommand());
				cmdActSb.append(",");
			}
		}
		// Same key format that getPrefEntries tries first: application, group, role and the
		// hidden-commands text joined by PREF_DELIMITER.
		String name = apName + PREF_DELIMITER + grName + PREF_DELIMITER + rlName + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
		String value = cmdActSb.toString();
		// Drops the trailing comma, turning "a,b," into "a,b"; an empty list stays empty.
		if (value.length() != 0)
			value = value.substring(0, value.length() - 1);
		try
		{
			// Written at site level, replacing whatever the key held.
			session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_site, name, value);
		}
		catch (Exception e)
		{
			MessageBox.post(appl.getDesktop(), e);
			e.printStackTrace();
		}
	}

	public void rebuildTree(AbstractAIFUIApplication appl, 
                            String apClassName,
                            String grName,
                            String rlName)
    {
		JMenuBar mb = null;
		int count = 0;
		AbstractAIFUIApplication sourceApplication = null;
		sourceApplication = (AbstractAIFUIApplication)applicationCache.get(apClassName);
		if (sourceApplication== null)
		{
			try
			{
				// The reference count is taken before instantiation; if constructing the
				// application added a session reference, one is removed again so the cached
				// instance holds no extra.
				int refCount = appl.getSession().getReferenceCount();
				sourceApplication = (AbstractAIFUIApplication)Instancer.newInstanceEx(apClassName, appl.getDesktop());
				mb = sourceApplication.getApplicationMenuBar();
				applicationCache.put(apClassName, sourceApplication);
				if (sourceApplication.getSession().getReferenceCount() != refCount)
					sourceApplication.getSession().removeReference();
			}
			catch (Exception e)
			{
				MessageBox.post(this.appl.getDesktop(), e);
				e.printStackTrace();
			}
		}
		else
		{
			mb = sourceApplication.getApplicationMenuBar();
		}
		count = 0;
		// The root carries the application so the renderer can show its title and icon.
		CSCommandsTreeNode root = new CSCommandsTreeNode(sourceApplication);
		setModel(new DefaultTreeModel(root));
		count = mb.getMenuCount();
		for (int i = 0; i < count; ++i)
		{
			JMenuItem mi = mb.getMenu(i);
			// Each top-level menu becomes a direct child of the root.
			insertSubMenus(mi, root);
		}
		TreePath parPath = new TreePath(root.getPath());
		// Expanded so the top-level menus are visible right after the rebuild.
		if (isCollapsed(parPath))
		{
			expandPath(parPath);
		}
	}

	/**
	 * Adds mi as a child of root, then recurses into JMenu items; null entries, which
	 * JMenu.getItem returns for separators, and items with blank text are skipped.
	 */
	private void insertSubMenus(JMenuItem mi,
		DefaultMutableTreeNode root)
	{
		int count = 0;
		CSCommandsTreeNode newChild = new CSCommandsTreeNode(mi);
		root.add(newChild);
		// Non-menu items become leaves.
		if (!(mi instanceof JMenu))
			return;
		else
		{
			if (mi instanceof JMenu)
			{
				count = ((JMenu)mi).getItemCount();
				for (int i = 0; i < count; ++i)
				{
					JMenuItem item = ((JMenu)mi).getItem(i);
					if (item != null)
					{
						String menuText = item.getText();
						if (menuText != null && menuText.trim().length() > 0)
							insertSubMenus(item, newChild);
					}
				}
			}
		}
	}

	/**
	 * Depth-first, so every descendant at any depth is marked hidden.
	 */
	private void hideChildren(CSCommandsTreeNode selectedNode)
	{
		for (int i = 0; i < selectedNode.getChildCount(); ++i)
		{
			CSCommandsTreeNode selectedChildNode = (CSCommandsTreeNode)selectedNode.getChildAt(i);
			selectedChildNode.setHidden(true);
			hideChildren(selectedChildNode);
		}
	}

	/**
	 * Depth-first, so every descendant at any depth is marked shown.
	 */
	private void showChildren(CSCommandsTreeNode selectedNode)
	{
		for (int i = 0; i < selectedNode.getChildCount(); ++i)
		{
			CSCommandsTreeNode selectedChildNode = (CSCommandsTreeNode)selectedNode.getChildAt(i);
			selectedChildNode.setHidden(false);
			showChildren(selectedChildNode);
		}
	}
	
	/**
	 * Appends descendants in pre-order, each parent before its children; the node passed in is not
	 * added, and a null node adds nothing.
	 */
	private void getAllTreeNodes(TreeNode parentNode,
	                             Vector allNodesInTree)
	{
		if (parentNode == null)
			return;
		int childCount = parentNode.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			TreeNode childNode = parentNode.getChildAt(i);
			allNodesInTree.addElement(childNode);
			if (childNode.getChildCount() > 0)
				getAllTreeNodes(childNode, allNodesInTree);
		}
	}

    private void getPrefEntries()
    {
		String name = apName + PREF_DELIMITER + grName + PREF_DELIMITER + rlName + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
		try
		{
			IMANPreferenceService prefService = session.getPreferenceService();
			getCommands = prefService.getString(IMANPreferenceService.IMAN_preference_site, name);
			// An empty value counts as not found and falls back to the wildcard role.
			if (getCommands.length() == 0)
			{
				name = apName + PREF_DELIMITER + grName + PREF_DELIMITER + "*" + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
				getCommands = prefService.getString(IMANPreferenceService.IMAN_preference_site, name);
			}
			if (getCommands.length() == 0)
			{
				int currIndex = grName.indexOf('.', 0);
				String subgrName = null;
				while (currIndex != -1)
				{
					subgrName = grName.substring(currIndex + 1, grName.length());
					name = apName + PREF_DELIMITER + subgrName + PREF_DELIMITER + rlName + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
					getCommands = prefService.getString(IMANPreferenceService.IMAN_preference_site, name);
					if (getCommands.length() != 0)
						break;
					name = apName + PREF_DELIMITER + subgrName + PREF_DELIMITER + "*" + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
					getCommands = prefService.getString(IMANPreferenceService.IMAN_preference_site, name);
					if (getCommands.length() != 0)
						break;
					currIndex = grName.indexOf('.', currIndex + 1);
				}
			}
		}
		catch (Exception e)
		{
			MessageBox.post(appl.getDesktop(), e);
			e.printStackTrace();
		}
	}

    private void hidePrefEntries()
    {
		getPrefEntries();
		Vector v1 = new Vector();
		// Tokens are collected until nextToken returns null.
		Tokenizer tk = new Tokenizer(getCommands,',',false);
		String token = tk.nextToken();
		while (token != null)
		{
			v1.add(token);
			token = tk.nextToken();
		}
		Vector v = new Vector();
		getAllTreeNodes((DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot(), v);
		int numNodes = v.size();
		// Every node is set explicitly, so flags left from earlier edits are overwritten; a node
		// is hidden only when its action command exactly matches a stored token.
		for (int i = 0; i < numNodes; ++i)
		{
			CSCommandsTreeNode node = (CSCommandsTreeNode)v.elementAt(i);
			if (v1.contains(node.getActionCommand()))
				node.setHidden(true);
			else
				node.setHidden(false);
		}
		validate();
		repaint();
	}
	
	/**
	 * Builds the popup from a title row, taken from the apName-based key or its express variant
	 * for express users, plus show and hide items that call showCommands and hideCommands.
	 */
	private void enablePopupmenu()
	{
		popupMenu = new iPopupMenu();
		JMenuItem title = new JMenuItem(appReg.getString( apName+".TITLE"));
		if (ExpressPreferenceCheck.getInstance().isExpressUser() )
			title = new JMenuItem(appReg.getString( apName+".EXPRESSTITLE"));

		Font nf = title.getFont();
		title.setFont(new Font(nf.getName(), Font.ITALIC, nf.getSize()-1));
		title.setBackground(SystemColor.controlShadow);
		JMenuItem show = new JMenuItem(appReg.getString("show"), appReg.getImageIcon("show.ICON"));
		JMenuItem hide = new JMenuItem(appReg.getString("hide"), appReg.getImageIcon("hide.ICON"));
		show.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showCommands();
			}
		});
		hide.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				hideCommands();
			}
		});
		popupMenu.add(title);
		popupMenu.addSeparator();
		popupMenu.addSeparator();
		popupMenu.add(show);
		popupMenu.addSeparator();
		popupMenu.add(hide);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed (MouseEvent event)
			{
				// Opens only when the modifiers equal exactly META_MASK, which AWT sets for the
				// right button; holding another key as well does not match.
				if (event.getModifiers() == Event.META_MASK)
				{
					popupMenu.show ((Component) event.getSource(), event.getX(),
														event.getY() );
					// On a read-only panel the popup is shown and then hidden at once, so no edits
					// can be made.
					if (panel.getReadOnlyFlag())
						popupMenu.setVisible(false);
				}
			}
		});
	}

	private void enableButtons()
	{
		// Panel buttons are enabled only when the panel is not read-only.
		if (!panel.getReadOnlyFlag())
		{
			panel.enablePanelButtons();
		}
	}

	/**
	 * Holds the setRoot arguments for rebuildTree; hidePrefEntries reads the outer apName, grName
	 * and rlName fields instead.
	 */
	private class SetRootOperation extends AbstractAIFOperation
	{
		private AbstractAIFUIApplication application;
		private String applicationClassName;
		private String roleName;
		private String groupName;
		
		public SetRootOperation(AbstractAIFUIApplication application, 
			String applicationClassName, 
			String groupName,
			String roleName)
		{
			this.application = application;
			this.applicationClassName = applicationClassName;
			this.groupName = groupName;
			this.roleName = roleName;
		}

		/**
		 * The rebuild must come before hidePrefEntries because that step walks the new nodes; if
		 * either step throws, the ready status is not restored.
		 */
		public void executeOperation() throws IMANException
		{
			session.setStatus(Registry.getRegistry( this).getString("CommandSuppression.STATUS"));
			rebuildTree(application, applicationClassName, groupName, roleName);
			hidePrefEntries();
			session.setReadyStatus();
		}
	}
}
