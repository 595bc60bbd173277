/*
 * Shows a workflow task's signoff team as a Swing tree, with profile signoffs under a profile
 * branch, ad hoc user and resource pool signoffs under a user branch, and address-list signoffs
 * grouped under an address-list branch. Loading runs as session operations: loadTree queues
 * loadSignoffsTree, which rebuilds the profile branch and then queues loadAdhocSignoffsTree for
 * the ad hoc branches. The perform methods queue operations that change the task's
 * "signoff_attachments" through the kernel and then update the tree model to match. When
 * userSignoffs holds two or more signoffs, only those signoffs are shown. Validation helpers check
 * profile quotas, duplicate members and group or role membership, and post an error box when a
 * check fails.
 */
package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAliasList;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentSignoffType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSignoffOriginType;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.WildcardStringMatcher;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SignoffTree extends JTree
{
	/**
	 * Preference name read by isPreferenceSettingTrue; the user and address-list branches are
	 * added only when its value equals "ON", ignoring case.
	 */
	public static final String Adhoc_Show_Key = "EPM_adhoc_signoffs";
	public static final String Signoff_Changed = "Signoff_Changed";	

	protected IMANSession session = null;
	protected IMANComponentTask task = null;
	protected DefaultTreeModel model;
	protected Frame parent = null;;
	/**
	 * Used by createSignoffs to make new signoffs; it is fetched from the session in
	 * loadSignoffsTree, so adding or modifying depends on a load having run first.
	 */
	private IMANComponentSignoffType signoffType;
	private ImageIcon profileIcon = null;
	private ImageIcon userIcon = null;
	private ImageIcon addressListIcon = null;
	private ImageIcon resourcePoolIcon = null;
	/**
	 * rootNode holds the fixed branches; profileNode is attached only while it has profile
	 * children, and userNode and addressListNode are attached by the ad hoc load.
	 */
	protected SignoffTreeNode rootNode;
	protected SignoffTreeNode profileNode = null;
	protected SignoffTreeNode userNode;
	protected SignoffTreeNode addressListNode;
	/**
	 * In browse-only mode, profiles and ad hoc branches left without signoffs are removed rather
	 * than kept as empty targets for adding.
	 */
	protected boolean bBrowseOnly = false;
	/**
	 * Filter checked by isUserSignoff. With two or more entries only these signoffs, matched by
	 * identity, enter the tree, and the first one is selected after the ad hoc load.
	 */
	public IMANComponentSignoff[] userSignoffs = null;
	/**
	 * Source of icons and message strings; set in initializeTree before anything else reads it.
	 */
	private Registry r;

	public SignoffTree()
	{
		this(null, null);
	}

	/**
	 * task may be null here; the session is then taken later from the task passed to loadTree.
	 */
	public SignoffTree(Frame parent, IMANComponentTask task)
	{
		this.task = task;
		session = task == null ? null : (IMANSession)task.getSession();
		this.parent = parent;
		initializeTree();
	}

	/**
	 * Unlike the two-argument constructor, this one calls task.getSession() with no null check, so
	 * task must not be null.
	 */
	public SignoffTree(Frame parent, IMANComponentTask task, boolean bBrowseOnly)
	{
		this.task = task;
		session=(IMANSession)task.getSession();
		this.parent = parent;
		this.bBrowseOnly = bBrowseOnly;
		initializeTree();
	}


	public SignoffTree( IMANComponentTask task, boolean bBrowseOnly)
	{
		this(null, task, bBrowseOnly);
	}

	/**
	 * The signoff array is copied into userSignoffs before initializeTree, so the filter is
	 * already in place when the load is queued.
	 */
	public SignoffTree( IMANComponentTask task, boolean bBrowseOnly, IMANComponentSignoff[] signoffs)
	{
		this.task = task;
		session=(IMANSession)task.getSession();
		this.parent = null;
		this.bBrowseOnly = bBrowseOnly;

		{
			userSignoffs = null;
			if (signoffs != null)
			{
				// Only the element references are copied, so later changes to the caller's array
				// don't change the filter.
				userSignoffs = new IMANComponentSignoff[signoffs.length];
				for(int i=0; i<signoffs.length;i++)
				{
					userSignoffs[i] = signoffs[i];
				}
			}

		}
		initializeTree();
	}

	public SignoffTree(IMANComponentTask task)
	{
		this(null, task);
	}

	/**
	 * Loads icons, builds the four fixed branch nodes, installs the model and renderer, and hands
	 * the first load to the session queue. The tree is therefore not yet filled when the
	 * constructor returns.
	 */
	private void initializeTree()
	{
		r = Registry.getRegistry(this);
		// Registration is what makes Swing call the getToolTipText(MouseEvent) override below.
		ToolTipManager.sharedInstance().registerComponent(this);

		userIcon = r.getImageIcon("user.ICON");
		profileIcon = r.getImageIcon("profile.ICON");
		addressListIcon = r.getImageIcon("addressList.ICON");
		resourcePoolIcon = r.getImageIcon("resourcePools.ICON");

		//build the tree nodes

		// root
		rootNode = new SignoffTreeNode(r.getString("signoffTeam"), profileIcon);
		rootNode.setValidActions(true, false, true, false, true, false);

		//profileNode
		profileNode =
			new SignoffTreeNode(r.getString("profile"),profileIcon);
		// The origin type set on a branch is inherited by its descendants, because
		// getNodeSignoffType walks upward to the nearest node that has one. Nodes under this
		// branch count as PROFILE.
		profileNode.setSignoffType(IMANSignoffOriginType.PROFILE);

		//adhoc nodes
		userNode =
			new SignoffTreeNode(r.getString("user"),userIcon);
		userNode.setSignoffType(IMANSignoffOriginType.ADHOC_USER);
		userNode.setValidActions(true, true, false, false, false, false);

		addressListNode =
			new SignoffTreeNode(r.getString("addressList"),addressListIcon);
		addressListNode.setSignoffType(IMANSignoffOriginType.ALIASLIST);
		addressListNode.setValidActions(true, true, false, false, false, false);

		model =
			new DefaultTreeModel(rootNode);
		setModel(model);
		// Single selection keeps getSelectedNode and getSelectedSignoff well defined.
		getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

		setCellRenderer(new DefaultTreeCellRenderer()
		{
			/**
			 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
			 */
			public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				// The default renderer sets the text and the standard icons first. The node's own
				// icon then replaces the standard icon only when it isn't null.
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				if (value instanceof SignoffTreeNode)
				{
					ImageIcon icon = ((SignoffTreeNode) value).getIcon();
					if (icon != null)
					{
						setIcon(icon);
					}
				}
				return this;
			}
		});

		loadTree(task);
	}

	public void loadTree(IMANComponentTask theTask)
	{
		
		// A null task leaves the current tree as it is.
		if (theTask == null)
			return;
		
		
		task = theTask;
		// Covers the no-argument and null-task constructors, which start without a session.
		if(session == null && task!=null)
		{
			session = (IMANSession) task.getSession();
		}
		if (session != null)
		{
			session.queueOperation(new AbstractAIFOperation(r.getString("loadSignoffTree.MSG"))
			{
				public void executeOperation()throws Exception
				{

					if (session != null)
						loadSignoffsTree();
				}
			}
			);
		}
	}

	/**
	 * Runs inside the queued operation. It clears the tree, rebuilds the profile branch from the
	 * task's signoff profiles, and then queues the ad hoc load. If fetching the signoff type
	 * fails, the error is printed and the previously fetched type is kept.
	 */
	protected void loadSignoffsTree()
	{
		try
		{
			if (session!=null)
				signoffType = (IMANComponentSignoffType)session.getTypeComponent("Signoff");
		}
		catch (IMANException e)
		{
			e.printStackTrace();
		}
		if (task != null)
		{
			// Clearing the root detaches the branch nodes, so the ad hoc load later finds userNode
			// without a parent and re-attaches both ad hoc branches.
			rootNode.removeAllChildren();
			userNode.removeAllChildren();
			addressListNode.removeAllChildren();
			model.nodeStructureChanged(rootNode);

			IMANComponentProfile[] profiles = null;
			try
			{
				profiles = task.getSignoffProfiles();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			IMANComponentSignoff[] signoffs = null;
			{
				// The profile branch is built only when the task has at least one profile;
				// otherwise profileNode stays detached.
				if (profiles != null && profiles.length > 0)
				{

					int i = 0;
					profileNode.removeAllChildren();
					// The branch is inserted at index 0, which the nodesWereRemoved call further
					// down relies on.
					rootNode.insert(profileNode, i);
					model.nodesWereInserted(rootNode, new int[]{i});
					int profilesCount = profiles.length;
					// Preloads the display property and the profile properties for all profiles in
					// one call each. Any failure is swallowed and the loop below still runs.
					try{
					// The first profile's display property name is used for every profile.
					String propString=profiles[0].getToStringProperty();
					String[] propsToGet={
						propString
					 };  
					 String[] iman_propsToGet={
						"number_of_signoffs",
						"group",
						"role",
						"allow_subgroups"
					 };  
					ArrayList profilesList=new ArrayList();
					for (i = 0; i < profilesCount; i++)
					{
						profilesList.add(profiles[i]);
					}
					IMANComponent[] profilesTemp=
					(IMANComponent[])profilesList.toArray(new IMANComponent[profilesList.size()]);
					if(profilesTemp!=null && profilesTemp.length>0)
					{
						IMANComponentType.getPropertiesSet(profilesTemp,propsToGet);
						IMANComponentType.getIMANPropertiesSet(profilesTemp,iman_propsToGet);
					}
					}
					catch (Exception e)
					{
					//ignore
					}
					// Each profile gets a node, sorted under profileNode, with its filtered
					// signoffs beneath it. The profile node is removed when it had signoffs but
					// all were filtered out, or in browse-only mode when it had none. In edit mode
					// an empty profile stays so members can be added.
					for (i = 0; i < profilesCount; i++)
					{
						//create the profile tree node
						SignoffTreeNode profileTreeNode =
							new SignoffTreeNode(profiles[i], getMemberIcon(profiles[i]));
						profileTreeNode.setValidActions(true, true, false, false, false, false);
						profileTreeNode.setParentName(profileNode.toString());
						//add the memebers of the profile to the signoff profile tree node:
						//create the signoff tree node
						signoffs = null;
						try
						{
							// A failure leaves signoffs null, and the profile is then handled like
							// one without signoffs.
							signoffs = profiles[i].getSignoffs(task);
						}
						catch (Exception e)
						{
						}
						int index = profileNode.addNodeWithSort(profileTreeNode);
						model.nodesWereInserted(profileNode, new int[]{index});

						if (signoffs != null && signoffs.length > 0)
						{
							int signCount = signoffs.length;
							int j = 0;
							for (j=0; j<signCount; j++)
							{
								if (isUserSignoff(signoffs[j]))
								{
									// Profile signoffs are always wrapped with type 1.
									TaskSignoff customerSignoff =
										new TaskSignoff(task, signoffs[j], 1);
									SignoffTreeNode signoffNode =
										new SignoffTreeNode(customerSignoff, false, getMemberIcon(signoffs[j]));
									signoffNode.setValidActions(false, false, true, true, true, true);
									signoffNode.setParentName(profileNode.toString());

									index = profileTreeNode.addNodeWithSort(signoffNode);
									model.nodesWereInserted(profileTreeNode, new int[]{index});
								}
							}
							//if there is no userSignoff in the profile then remove it from the tree
							if (profileTreeNode.getChildCount() == 0)
							{
								model.removeNodeFromParent(profileTreeNode);
							}
						}
						else if (bBrowseOnly)
						{
							//remove all profile from the tree if there is no signoff
							//under browse mode
							model.removeNodeFromParent(profileTreeNode);
						}
					}
					// When every profile node was removed, the branch itself is dropped from root;
					// index 0 matches where it was inserted.
					if (profileNode.getChildCount() == 0)
					{
						rootNode.remove(profileNode);
						model.nodesWereRemoved(rootNode, new int[]{0}, new Object[]{profileNode});
					}
					else
					{
						// Blocks until the event thread has expanded every node under the profile
						// branch.
						expandAllForNode(profileNode);
					}
				}
			}
		}
		// The ad hoc branches load as a separate queued operation, always with type 1.
		loadAdhocSignoffOperation(task, 1);
	}

	/**
	 * type chooses where the signoffs come from. A value of 3 reads the task's local attachments
	 * through getValidSignoffs, and any other value asks task.getValidSignoffs(). The same type is
	 * given to each TaskSignoff wrapper.
	 */
	public void loadAdhocSignoffOperation(IMANComponentTask theTask, final int type)
	{

		if (theTask == null)
			return;

		if (session == null)
		{
			session = (IMANSession) theTask.getSession();
		}
		// Final local copy for the anonymous operation; the task field is not changed here.
		final IMANComponentTask task = theTask;
		if (session != null)
		{
			session.queueOperation(new AbstractAIFOperation(r.getString("loadAdhoc.MSG") + " " + task)
			{
				public void executeOperation()throws Exception
				{

					if (session != null)
						loadAdhocSignoffsTree(task, type);
				}
			}
			);
		}
	}

	protected void loadAdhocSignoffsTree(IMANComponentTask theTask, int type)
	{
		if (theTask != null)
		{
			// When the preference is not "ON", nothing is loaded and the ad hoc branches stay
			// detached.
			if (isPreferenceSettingTrue(Adhoc_Show_Key, "ON"))
			{
				// The branches are added only when they aren't attached yet, which prevents
				// duplicates. They are appended after profileNode when it is present.
				if (userNode.getParent() == null)
				{
					rootNode.add(userNode);
					rootNode.add(addressListNode);
					model.nodeStructureChanged(rootNode);
					expandNode(rootNode);
				}
				IMANComponentSignoff[] signoffs = null;
				try
				{
					if (type == 3)
						signoffs = getValidSignoffs(theTask);
					else
						signoffs = theTask.getValidSignoffs();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (signoffs != null)
				{
					int signoffsCount = signoffs.length;
					// Maps each address-list component to its group node, so signoffs from the
					// same list collect under one node. Lookup uses the component's equals and
					// hashCode.
					Hashtable addrListHash = new Hashtable();
					int index = -1;
					try
					{
						IMANSignoffOriginType oType = null;
						IMANComponent relateComp = null;
						IMANComponentSignoff signoff = null;
						IMANComponentAliasList addrList = null;
						int i;

						//Add the signoff user or address
						for (i = 0; i < signoffsCount; i++)
						{
							oType = signoffs[i].getOriginType();
							// An address-list signoff is shown only when its "origin" related
							// component is non-null and it passes the filter.
							if (oType == IMANSignoffOriginType.ALIASLIST)
							{
								relateComp = signoffs[i].getRelatedComponent("origin");
								if (relateComp != null && isUserSignoff(signoffs[i]))
								{
									SignoffTreeNode aliasListNode = (SignoffTreeNode) addrListHash.get(relateComp);
									if (aliasListNode == null)
									{
										aliasListNode =
											new SignoffTreeNode(relateComp, addressListIcon);
										aliasListNode.setValidActions(false, false, true, true, true, true);
										aliasListNode.setParentName(addressListNode.toString());
										index = addressListNode.addNodeWithSort(aliasListNode);
										model.nodesWereInserted(addressListNode, new int[]{index});
										addrListHash.put(relateComp, aliasListNode);
									}
									TaskSignoff customerSignoff =
										new TaskSignoff(theTask, signoffs[i], type);
									SignoffTreeNode signoffNode =
										new SignoffTreeNode(customerSignoff, false, getMemberIcon(signoffs[i]));
									signoffNode.setParentName(addressListNode.toString());
									// Members of an address list get false for the last two action
									// flags, unlike ad hoc user nodes.
									signoffNode.setValidActions(false, false, true, true, false, false);
									index = aliasListNode.addNodeWithSort(signoffNode);
									model.nodesWereInserted(aliasListNode, new int[]{index});
								}
							}
							else if (oType == IMANSignoffOriginType.ADHOC_USER
							 || oType == IMANSignoffOriginType.ADHOC_RESOURCEPOOL)
							{
								if (isUserSignoff(signoffs[i]))
								{
									TaskSignoff customerSignoff =
										new TaskSignoff(theTask, signoffs[i], type);
									SignoffTreeNode signoffNode =
										new SignoffTreeNode(customerSignoff, false, getMemberIcon(signoffs[i]));
									signoffNode.setValidActions(false, false, true, true, true, true);
									signoffNode.setParentName(userNode.toString());

									index= userNode.addNodeWithSort(signoffNode);
									model.nodesWereInserted(userNode, new int[]{index});
								}
							}
						}
						// Empty branches are removed in browse-only mode. The child index is read
						// before remove, because nodesWereRemoved needs the old position.
						if (bBrowseOnly)
						{
							if (addressListNode.getChildCount() == 0)
							{
								int[] childIndices = new int[1];
								childIndices[0] = rootNode.getIndex(addressListNode);
								rootNode.remove(addressListNode);
								model.nodesWereRemoved(rootNode, childIndices, new Object[]{addressListNode});
							}

							if (userNode.getChildCount() == 0)
							{
								int[] childIndices = new int[1];
								childIndices[0] = rootNode.getIndex(userNode);
								rootNode.remove(userNode);
								model.nodesWereRemoved(rootNode, childIndices, new Object[]{userNode});
							}
						}
						// Re-expands the profile subtree, since attaching the ad hoc branches
						// fired nodeStructureChanged on root, which can collapse expanded
						// descendants.
						if (profileNode.getParent() == rootNode)
						{
							expandAllForNode(profileNode);
						}
						expandNode(userNode);

						// Each address-list group node is expanded later on the event thread,
						// after this operation has added them.
						SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									int nodesCount = addressListNode.getChildCount();
									for (int j = 0; j < nodesCount; j++)
									{
										SignoffTreeNode curNode = (SignoffTreeNode)addressListNode.getChildAt(j);
										TreePath aListPath = getPathForNode(curNode);

										if (isCollapsed(aListPath))
											expandPath(aListPath);
									}

								}
							});

						// Uses the same threshold as isUserSignoff, so the selection happens only
						// when the filter is active.
						if (userSignoffs != null && userSignoffs.length > 1)
						{
							//highlight the start userSignoff
							hiliteSelTreeNode(userSignoffs[0]);
						}
						revalidate();
						repaint();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asynchronous; the path is worked out when the event thread runs the task, not at call time.
	 */
	public void expandNode(final SignoffTreeNode newNode)
	{
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					TreePath path = getPathForNode(newNode);
					if (isCollapsed(path))
						expandPath(path);
				}
			});
	}
	/**
	 * Breadth-first expansion of treeNode and all its descendants on the event thread; the caller
	 * waits until it finishes. Each queued element is cast to SignoffTreeNode, so the subtree must
	 * hold only such nodes. Exceptions from invokeAndWait are swallowed.
	 */
	public void expandAllForNode(final TreeNode treeNode)
	{
		try
		{
			SwingUtilities.invokeAndWait(
				new Runnable()
				{
					public void run()
					{

						Vector executeNodes = new Vector();
						executeNodes.add(treeNode);

						while (!executeNodes.isEmpty())
						{
							SignoffTreeNode curNode = (SignoffTreeNode)executeNodes.firstElement();

							if (curNode != null)
							{
								TreePath path = getPathForNode(curNode);
								if (isCollapsed(path))
									expandPath(path);
							}

							executeNodes.remove(curNode);

							int nodesCount = curNode.getChildCount();
							for (int i = 0; i < nodesCount; i++)
							{
								executeNodes.add(curNode.getChildAt(i));
							}
						}

					}
				});
		}
		catch (Exception e)
		{
			//ignore
		}
	}
	/**
	 * Returns null for a null node; otherwise returns the path from the root down to the node.
	 */
	public TreePath getPathForNode(SignoffTreeNode curNode)
	{
		TreePath path = null;
		if (curNode == null)
			return path;

		path = new TreePath(curNode.getPath());
		return path;
	}
	/**
	 * Returns the first non-null origin type walking from curNode toward the root. For example, a
	 * signoff under a profile under profileNode gets PROFILE from profileNode when no nearer node
	 * sets one. It returns null when no ancestor has a type.
	 */
	public IMANSignoffOriginType getNodeSignoffType(SignoffTreeNode curNode)
	{
		IMANSignoffOriginType oType = null;

		for (SignoffTreeNode node = curNode; node != null;
			node = (SignoffTreeNode)node.getParent())
		{
			oType = node.getSignoffType();
			if (oType != null)
				break;
		}
		return oType;
	}

	public IMANComponentProfile getNodeProfile(SignoffTreeNode curNode)
	{
		IMANComponentProfile nodeProfile = null;
		SignoffTreeNode profilePN = getProfileNode(curNode);
		if (profilePN != null)
			nodeProfile = profilePN.getProfile();

		return nodeProfile;
	}

	/**
	 * Returns curNode itself or its nearest ancestor whose component is a profile, or null outside
	 * the profile branch.
	 */
	public SignoffTreeNode getProfileNode(SignoffTreeNode curNode)
	{
		SignoffTreeNode profilePN = null;
		IMANComponent nodeComponent = null;
		for (SignoffTreeNode node = curNode; node != null;
			node = (SignoffTreeNode)node.getParent())
		{
			nodeComponent = node.getIMANComponent();
			if (nodeComponent != null)
			{
				if (nodeComponent instanceof IMANComponentProfile)
				{
					profilePN = node;
					break;
				}
			}
		}
		return profilePN;
	}

	/**
	 * The child index is read before removal for the model event, and selection then moves to the
	 * parent so it never points at a detached node.
	 */
	public void removeTreeNode(SignoffTreeNode removingNode)
	{
		SignoffTreeNode parentNode = (SignoffTreeNode)removingNode.getParent();
		if (parentNode != null)
		{
			int index = parentNode.getIndex(removingNode);
			parentNode.remove(removingNode);
			model.nodesWereRemoved(parentNode, new int[]{index}, new Object[]{removingNode});
			setSelectionPath(new TreePath(parentNode.getPath()));
		}
	}

	/**
	 * A null parent is ignored. The parent is expanded so the new child is visible.
	 */
	public void addTreeNode(SignoffTreeNode newNode, SignoffTreeNode parent)
	{
		if (parent != null)
		{
			int index = parent.addNodeWithSort(newNode);
			model.nodesWereInserted(parent, new int[]{index});
			TreePath path = getPathForNode(parent);
			if (isCollapsed(path))
				expandPath(path);
		}
	}

	public SignoffTreeNode getSelectedNode()
	{
		SignoffTreeNode selectedNode = null;
		TreePath path = getSelectionPath();
		if (path != null)
		{
			// The cast assumes every node in this tree is a SignoffTreeNode.
			selectedNode = (SignoffTreeNode)path.getLastPathComponent();
		}
		return selectedNode;
	}

	public IMANComponentSignoff getSelectedSignoff()
	{
		IMANComponentSignoff selectedSignoff = null;
		SignoffTreeNode selectedNode = getSelectedNode();
		if (selectedNode != null)
		{
			selectedSignoff = selectedNode.getSignoff();
		}
		return selectedSignoff;
	}

	public void performAddSignoff(final SignoffTreeNode parentNode,	final IMANComponent member)
	{
		// A null member is ignored. Validation and creation both run inside the queued operation,
		// and session must already be set.
		if (member == null)
			return;

		session.queueOperation(new AbstractAIFOperation(r.getString("adding") + " " + member + " ...")
		{
			public void executeOperation()throws Exception
			{
				if (isValidateAddAction(parentNode, member))
				{
					addSignoff(parentNode, member);
					afterTreeChangeAction();
				}
			}
		}
		);
	}

	/**
	* return IMANCompomentSignoff objects for profile and adhoc signoffs
	*/
	private IMANComponentSignoff[] createSignoffs(IMANComponentTask theTask,
		SignoffTreeNode parentNode, IMANComponent signoffComp)
	{
		// Chooses the profile or ad hoc path from the origin type inherited by parentNode. The
		// profile path accepts only group members or resource pools, creates one signoff for the
		// nearest profile and attaches it. Every other origin goes through createAdhoc. It returns
		// null when the parent is null, the input is rejected, or creation fails.
		if (parentNode == null)
			return null;

		IMANSignoffOriginType oType = getNodeSignoffType(parentNode);
		IMANComponentSignoff signoffs[] = null;
		if (oType == IMANSignoffOriginType.ADHOC_USER)
		{
			if(signoffComp instanceof IMANComponentResourcePool)
			//a selected resource pool gets the resource pool origin type
			oType=IMANSignoffOriginType.ADHOC_RESOURCEPOOL;
		}
		if (oType == IMANSignoffOriginType.PROFILE)
		{
			IMANComponentProfile profile = getNodeProfile(parentNode);
			if (profile != null &&
				(signoffComp instanceof IMANComponentGroupMember ||
					signoffComp instanceof IMANComponentResourcePool))
			{
				try
				{
					IMANComponentSignoff newSignoff = signoffType.create(
						signoffComp, IMANSignoffOriginType.PROFILE, profile);
					if (newSignoff != null)
					{
						// On the profile path, the new signoff is attached to the task here,
						// before it is returned.
						theTask.add("signoff_attachments", newSignoff);
						signoffs = new IMANComponentSignoff[1];
						signoffs[0] = newSignoff;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else //ADHOC_USER, ADHOC_RESOURCEPOOL, ALIASLIST
		{
			try
			{
				signoffs = signoffType.createAdhoc(theTask, signoffComp);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return signoffs;
	}

	/**
	 * Builds tree nodes for whatever createSignoffs returns, and leaves the tree unchanged when
	 * that is null. An address list becomes a group node under parentNode with one child per
	 * returned signoff. Any other member gives one node per signoff directly under parentNode.
	 */
	private void addSignoff(SignoffTreeNode parentNode,	IMANComponent member)
	{
		//create a signoff for the member
		IMANComponentSignoff[] newSignoffs = createSignoffs(task, parentNode, member);
		if (newSignoffs != null)
		{
			int signoffsCount = newSignoffs.length;
			try
			{
				//if add a group or member, create tree nodes for it/them
				if (member instanceof IMANComponentAliasList)
				{
					//expand all the group level nodes to keep it opened after removing whole
					//subtree under the group
					Hashtable expandedPaths = new Hashtable();
					// The expansion state of each existing sibling is recorded, keyed by node, so
					// it can be restored after the group node is inserted.
					boolean isNodeExpand ;
					Boolean isNodeExpandObj;
					int index = -1;
					int nodesCount = parentNode.getChildCount();
					SignoffTreeNode curNode = null;

					for (int i = 0; i < nodesCount; i++)
					{
						curNode = (SignoffTreeNode)parentNode.getChildAt(i);
						if (curNode != null)
						{
							isNodeExpand = isExpanded(new TreePath(curNode.getPath()));
							expandedPaths.put(curNode, new Boolean(isNodeExpand));
						}
					}

					//add group node
					SignoffTreeNode groupNode =
						new SignoffTreeNode(member, addressListIcon);
					groupNode.setValidActions(false, false, true, true, true, true);
					groupNode.setParentName(parentNode.getParentName());

					addTreeNode(groupNode, parentNode);

					//if there are any existing child node expand them
					nodesCount = parentNode.getChildCount();

					// Re-expands siblings that were expanded before. The new group node has no
					// entry, so it is skipped.
					for (int i = 0; i < nodesCount; i++)
					{
						curNode = (SignoffTreeNode)parentNode.getChildAt(i);
						isNodeExpandObj = (Boolean)expandedPaths.get(curNode);
						if (isNodeExpandObj != null && isNodeExpandObj.booleanValue())
						{
							expandNode(curNode);
						}
					}

					//user(s) node
					for (int i=0; i<signoffsCount; i++)
					{
						ImageIcon userIcon = getMemberIcon( newSignoffs[i]);
						TaskSignoff customerSignoff =
							new TaskSignoff(task, newSignoffs[i], 1);
						SignoffTreeNode userNode =
							new SignoffTreeNode(customerSignoff, true, userIcon);
						userNode.setValidActions(false, false, true, true, false, false);
						userNode.setParentName(groupNode.getParentName());
						addTreeNode(userNode, groupNode);
					}
				}
				else
				{
					for (int i=0; i<signoffsCount; i++)
					{
						ImageIcon memberIcon = getMemberIcon(newSignoffs[i]);
						TaskSignoff customerSignoff =
							new TaskSignoff(task, newSignoffs[i], 1);
						SignoffTreeNode signoffNode =
							new SignoffTreeNode(customerSignoff, false, memberIcon);
						signoffNode.setValidActions(false, false, true, true,
							!false , !false );
						signoffNode.setParentName(parentNode.getParentName());

						addTreeNode(signoffNode, parentNode);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A node carrying a signoff is detached from its task's attachments and removed. A node
	 * without one, such as an address-list group, has its children's signoffs detached and deleted
	 * through removeAddressListSignoff and is then removed. Sibling expansion is saved and
	 * restored around that removal.
	 */
	public void performRemoveSignoff(final SignoffTreeNode removingNode)
	{
		session.queueOperation(new AbstractAIFOperation(r.getString("removing") + " " + removingNode + " ...")
		{
			public void executeOperation()throws Exception
			{
				IMANComponentSignoff signoff = null;
				signoff = removingNode!=null?removingNode.getSignoff():null;
				if (signoff != null)
				{
					IMANComponentTask theTask=removingNode.getTask();
					if(theTask!=null)
					{
						// On this path the signoff is only detached from the task, not deleted.
						theTask.remove("signoff_attachments", signoff);
						removeTreeNode(removingNode);
					}
				}
				else
				{
					//save the expanding status of the node, save the collapsing state
					//to any children nodes before calling nodesWereRemoved. This
					//will call nodeStructureChanged
					Hashtable expandedPaths = new Hashtable();
					boolean isNodeExpand ;
					Boolean isNodeExpandObj;
					int index = -1;

					// The parent must be non-null here, because its children are read directly.
					SignoffTreeNode parentNode = (SignoffTreeNode)removingNode.getParent();
					int nodesCount = parentNode.getChildCount();
					SignoffTreeNode curNode = null;

					for (int i = 0; i < nodesCount; i++)
					{
						curNode = (SignoffTreeNode)parentNode.getChildAt(i);
						isNodeExpand = isExpanded(new TreePath(curNode.getPath()));
						expandedPaths.put(curNode, new Boolean(isNodeExpand));
					}
					//removing the node in the addressList
					removeAddressListSignoff(removingNode);
					removeTreeNode(removingNode);
					//expand the node that has been collapsed before removing the subtree under the group.
					nodesCount = parentNode.getChildCount();
					for (int i = 0; i < nodesCount; i++)
					{
						curNode = (SignoffTreeNode)parentNode.getChildAt(i);
						isNodeExpandObj = (Boolean)expandedPaths.get(curNode);
						if (isNodeExpandObj != null && isNodeExpandObj.booleanValue())
						{
							expandNode(curNode);
						}
					}
				}//else
			}
		});
	}
	/**
	 * Moves a node's signoff from the task recorded in the node to theTask and re-wraps it with
	 * newType. Nothing happens when the node has no TaskSignoff or the type is unchanged. Only the
	 * node's row is repainted, because the tree structure stays the same.
	 */
	public void performChangeSignoffType(final SignoffTreeNode changingNode, IMANComponentTask theTask, int newType)
	{
		if (theTask == null)
			return;

		final IMANComponentTask task = theTask;
		final int type = newType;
		session.queueOperation(new AbstractAIFOperation("" + r.getString("changeType.MSG") + " "
			+ changingNode)
		{
			public void executeOperation()throws Exception
			{
				TaskSignoff signoff = null;
				signoff = changingNode!=null?changingNode.getTaskSignoff():null;
				if (signoff != null)
				{
					int oldType = signoff.getType();
					if (oldType != type)
					{
						IMANComponentTask theTask = changingNode.getTask();
						IMANComponentSignoff newSignoff = signoff.getSignoff();
						if(theTask!=null)
						{
							// Removing before adding means that when both tasks are the same, the
							// signoff ends up attached once.
							theTask.remove("signoff_attachments", newSignoff);
							task.add("signoff_attachments", newSignoff);
							TaskSignoff customerSignoff =
								new TaskSignoff(task, newSignoff, type);
							changingNode.setUserObject( customerSignoff);

							Rectangle rect = getPathBounds(getPathForNode(changingNode));
							repaint(rect);
							afterTreeChangeAction();
						}
					}
				}
			}
		}
		);
	}

	/**
	 * For an address-list node, each child's signoff is detached from its task and deleted, and a
	 * failure on one child doesn't stop the others. For any node, all children are then removed
	 * from the tree. The node itself stays, and the caller removes or reuses it.
	 */
	private void removeAddressListSignoff(SignoffTreeNode removingNode)
	{
		if (removingNode.getUserObject() instanceof IMANComponentAliasList)
		{
			//to remove signoff attachments from children users
			int nodesCount = removingNode.getChildCount();
			SignoffTreeNode curNode = null;
			IMANComponentSignoff aliasSignoff = null;
			IMANComponentTask theTask=null;
			for (int i=0; i<nodesCount; i++)
			{
				curNode = (SignoffTreeNode)removingNode.getChildAt(i);
				aliasSignoff = curNode!=null?curNode.getSignoff():null;
				if (aliasSignoff != null)
				{
					theTask=curNode.getTask();
					try
					{
						//remove the attachment from the task
						theTask.remove("signoff_attachments", aliasSignoff);
						//delete the signoff object
						aliasSignoff.delete();
					}
					catch (Exception e)
					{
						//ignore
					}
				}
			}
		}

		removingNode.removeAllChildren();
		// A structure change is needed because the children were removed without per-child events.
		model.nodeStructureChanged(removingNode);
	}
	/**
	 * Queues replacement of the node's member by modifyComp. afterTreeChangeAction runs even when
	 * validation refuses the change.
	 */
	public void performModifySignoff(final SignoffTreeNode removingNode,
		final IMANComponent modifyComp)
	{
		if (modifyComp == null)
			return;

		session.queueOperation(new AbstractAIFOperation(r.getString("modifying") + " " +
			removingNode + " ...")
		{
			public void executeOperation()throws Exception
			{
				modifySignoff(removingNode, modifyComp);
				afterTreeChangeAction();
			}
		}
		);
	}

	/**
	 * After validation, the old signoff is detached (or the group's child signoffs are deleted)
	 * and new signoffs are created under the node's parent branch. An address list turns the node
	 * into a group with one child per signoff. Any other component replaces the node's user object
	 * with a new TaskSignoff.
	 */
	private void modifySignoff(SignoffTreeNode removingNode,	IMANComponent modifyComp)
	{
		IMANComponentSignoff removingSignoff = null;
		removingSignoff = removingNode!=null?removingNode.getSignoff():null;

		if (isValidateModifyAction(removingNode, modifyComp))
		{
			// Falls back to the tree's task when the node doesn't record one.
			IMANComponentTask theTask =
				removingNode.getTask() == null ? task : removingNode.getTask();
			//remove the->remove callback to delete node, remove from task
			if (removingSignoff != null)
			{
				//remove the signoff attachment from the task
				try
				{
					theTask.remove("signoff_attachments", removingSignoff);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// When detaching fails, nothing else is changed and the node stays as it was.
					return;
				}
			}
			else
			{
				//if it is Address list
				removeAddressListSignoff(removingNode);
			}

			//create a signoff for the member
			IMANComponentSignoff[] newSignoffs =
				createSignoffs(theTask, (SignoffTreeNode)removingNode.getParent(), modifyComp);
			// The old signoff is already detached at this point, so the node is removed to keep
			// the tree matching the task.
			if (newSignoffs == null)
			{
				removeTreeNode(removingNode);
				return;
			}
			int signoffsCount = newSignoffs.length;
			if (modifyComp instanceof IMANComponentAliasList)
			{
				//user(s) node
				SignoffTreeNode userNode = null;
				for (int i=0; i<signoffsCount; i++)
				{
					ImageIcon userIcon = getMemberIcon( newSignoffs[i]);
					TaskSignoff customerSignoff =
						new TaskSignoff(theTask, newSignoffs[i], 1);
					userNode = new SignoffTreeNode(customerSignoff, false, userIcon);
					userNode.setValidActions(false, false, true, true, false, false);
					userNode.setParentName(removingNode.getParentName());
					addTreeNode(userNode, removingNode);
				}
				// The node now represents the address-list component and holds the member nodes.
				removingNode.setUserObject(modifyComp);
			}
			else
			{
				// The node keeps its previous type, and only the first returned signoff is used.
				TaskSignoff customerSignoff =
					new TaskSignoff(theTask, newSignoffs[0], removingNode.getType());
				removingNode.setIcon(getMemberIcon(modifyComp));
				removingNode.setUserObject(customerSignoff);
			}
			model.nodeChanged(removingNode);
			TreePath path = getPathForNode(removingNode);
			if (isCollapsed(path))
				expandPath(path);
		}
	}

	/**
	 * Picks the icon by component kind, and a signoff uses its member's icon. An unrecognized
	 * kind, or a signoff whose member is neither a group member nor a pool, gives null, and the
	 * renderer then keeps its default icon.
	 */
	private ImageIcon getMemberIcon(IMANComponent member)
	{
		ImageIcon memberIcon = null;
		if (member instanceof IMANComponentGroupMember)
		{
			memberIcon = userIcon;
		}
		else if (member instanceof IMANComponentResourcePool)
		{
			memberIcon = resourcePoolIcon;
		}
		else if (member instanceof IMANComponentProfile)
		{
			memberIcon = profileIcon;
		}
		else if (member instanceof IMANComponentAliasList)
		{
			memberIcon = addressListIcon;
		}
		//for a signoff, use the icon of its member
		else if (member instanceof IMANComponentSignoff)
		{
			try
			{
				IMANComponent rObject =
					((IMANComponentSignoff)member).getMember();
				if (rObject instanceof IMANComponentGroupMember)
				{
					memberIcon = userIcon;
				}
				else if (rObject instanceof IMANComponentResourcePool)
				{
					memberIcon = resourcePoolIcon;
				}
			}
			catch (Exception e)
			{
			//ignore
			}
		}
		return memberIcon;
	}

	public boolean isPreferenceSettingTrue(final String prefName, final String settingValue)
	{
		boolean bFlag = false;
		if (session != null)
		{
			try
			{
				// Reads the preference from all scopes and compares it case-insensitively. The
				// result is false without a session, and on a kernel error the error is shown in a
				// message box.
				String adhocPref=session.getPreferenceService().getString(
				IMANPreferenceService.IMAN_preference_all, prefName);
				if(adhocPref!=null && settingValue!=null &&
							adhocPref.equalsIgnoreCase(settingValue))
				{
					bFlag=true;
				}
			}
			catch (IMANException e)
			{
				MessageBox.post(parent, e);
			}
		}
		return bFlag;
	}
	
	/**
	 * Reads the "user_access" logical property; the result is false for null or when the read
	 * fails.
	 */
	public static boolean isAccessableSignoff( IMANComponentSignoff signoff)
	{
		boolean accessible = false;
		if (signoff != null)
		{
			try
			{
				accessible= signoff.getIMANProperty("user_access").getLogicalValue();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return accessible;
	}

	/**
	 * Returns false as soon as a profile node has fewer children than its required count. For
	 * example, a profile needing 2 signoffs with 1 child returns false.
	 */
	public boolean isAllProfilesDone()
	{
		boolean canComplete = true;
		int profileCount = profileNode.getChildCount();
		try
		{
			SignoffTreeNode profileNodeChild = null;
			IMANComponentProfile curProfile = null;

			for (int i = 0; i < profileCount; i++)
			{
				profileNodeChild = (SignoffTreeNode)profileNode.getChildAt(i);
				curProfile =
					profileNodeChild!=null?profileNodeChild.getProfile():null;
				if (curProfile != null &&
					curProfile.getNumberToSignoff() > profileNodeChild.getChildCount())
				{
					return false;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return canComplete;
	}

	public static boolean isTaskStarted(IMANComponentTask theTask)
	{
		boolean bStarted = false;
		try
		{
			// True only for STARTED. A null task or a failing call is caught and gives false.
			bStarted = theTask.getState() == IMANTaskState.STARTED;
		}
		catch (Exception e)
		{
			//ignore
		}
		return bStarted;
	}

	/**
	 * Called at the end of the add, change-type and modify operations, from the queued operation.
	 */
	protected void afterTreeChangeAction()
	{
		//to do override in the subclass
	}

	/**
	 * Runs the duplicate check first, then the quota, then group and role membership, and each
	 * failing check posts its own error. The quota applies only when curNode is itself a profile
	 * node. For example, a profile needing 2 signoffs that already has 2 children refuses the add.
	 */
	public boolean isValidateAddAction(SignoffTreeNode curNode, IMANComponent member)
	{
		boolean canAdd = false;
		canAdd = !isMemberSignoffExist(curNode, member);
		try
		{
			if (canAdd)
			{
				IMANComponentProfile curProfile = curNode.getProfile();
				if (curProfile != null &&
					curProfile.getNumberToSignoff() <= curNode.getChildCount())
				{
					MessageBox.post(parent, r.getString("canNotAddMore"),
						r.getString("error.TITLE"), MessageBox.ERROR);
					canAdd = false;
				}
				else if (curProfile != null)
				{
					canAdd = isValidProfileMember(curProfile, member);
				}
			}
		}
		catch (Exception e)
		{
			//ignore
		}

		return canAdd;
	}

	/**
	 * Resource pools are exempt. Otherwise member is compared by identity against each child's
	 * address-list component, or against the member of the child's signoff. An error box is posted
	 * on a match.
	 */
	private boolean isMemberSignoffExist(SignoffTreeNode parentNode, IMANComponent member)
	{
		boolean memberSignoffExist = false;

		//a resource pool may be added more than once
		if (member instanceof IMANComponentResourcePool )
			return memberSignoffExist;

		int nodesCount = parentNode.getChildCount();
		IMANComponent signoffRelComp = null;
		SignoffTreeNode childNode = null;
		IMANComponentSignoff childSignoff = null;
		try
		{
			for (int i=0; i<nodesCount; i++)
			{
				childNode = (SignoffTreeNode)parentNode.getChildAt(i);
				signoffRelComp = childNode!=null?childNode.getIMANComponent():null;
				if (!(signoffRelComp instanceof IMANComponentAliasList))
				{
					childSignoff = childNode.getSignoff();
					signoffRelComp = childSignoff!=null?childSignoff.getMember():null;
				}
				if (signoffRelComp == member)
				{
					memberSignoffExist = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
			//ignore
		}
		if (memberSignoffExist)
		{
			MessageBox.post(parent, r.getString("memberExisting"), r.getString("error.TITLE"), MessageBox.ERROR);
		}

		return memberSignoffExist;
	}

	private boolean isProfileNodeComplete(SignoffTreeNode childNode)
	{
		boolean isProfileComplete = false;
		SignoffTreeNode profileTreeNode = getProfileNode(childNode);
		IMANComponentProfile curProfile =
			profileTreeNode==null?
			null: profileTreeNode.getProfile();

		try
		{
			// Completion needs exact equality. For example, a profile needing 2 signoffs with 1
			// child is incomplete.
			isProfileComplete =	( curProfile != null &&
					curProfile.getNumberToSignoff() == profileTreeNode.getChildCount() );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isProfileComplete;
	}

	/**
	 * Returns true when the profile branch is absent. Otherwise it ANDs the result for each
	 * profile node, and because the AND short-circuits, later profiles are not checked once one is
	 * incomplete.
	 */
	public boolean isProfilesComplete()
	{
		boolean areCompleted = true;
		if ( profileNode==null || profileNode.getParent()==null)
		{
			//there is no signoff profile in the tree
			return areCompleted;
		}
		int childCount = profileNode.getChildCount();
		SignoffTreeNode childNode = null;
		for (int i = 0; i < childCount; i++)
		{
			childNode = (SignoffTreeNode) profileNode.getChildAt(i);
			areCompleted =
				areCompleted && isProfileNodeComplete(childNode);
		}
		return areCompleted;
	}
	
	/**
	 * The valid groups are the profile's group plus, when subgroups are allowed, that group's
	 * getGroups(). A group member or pool passes when its group is among them and its role is the
	 * profile's role, compared by identity. A null on either side skips that part of the check.
	 * Any other component kind is rejected, and a rejection posts an error box.
	 */
	private boolean isValidProfileMember(IMANComponentProfile profile, IMANComponent signoffComp)
	{
		boolean isValidMember = true;
		if (profile == null ||  signoffComp == null)
		{
			isValidMember = false;
		}
		else
		{
			try
			{
				IMANComponentGroup group = profile.getGroup();
				IMANComponentRole role = profile.getRole();
				Vector validGroups = new Vector();
				IMANComponentGroup groupInfo = null;
				IMANComponentGroup []groups=null;
				if(group!=null)
				{
					validGroups.add(group);
					if( profile.isSubgroupAllowed() == true )
					{					
						groups=	group.getGroups();
					}
				}
				if(groups!=null)
				{				
					for(int i=0;i<groups.length;i++)
					{
						validGroups.add(groups[i]);
					}
				}

				IMANComponentRole groupMemberRole = null;
				if (signoffComp instanceof IMANComponentGroupMember)
				{
					IMANComponentGroupMember member = (IMANComponentGroupMember)signoffComp;
					groupInfo = member.getGroup();
					groupMemberRole = member.getRole();
					
					if ( (groupInfo != null && group != null  &&!validGroups.contains(groupInfo))
							|| (groupMemberRole != null && role != null && role != groupMemberRole))
						isValidMember = false;
				}
				else if (signoffComp instanceof IMANComponentResourcePool)
				{
					IMANComponentResourcePool pool = (IMANComponentResourcePool)signoffComp;
					groupInfo = pool.getGroup();
					groupMemberRole = pool.getRole();
					if ((groupInfo != null && group != null  && !validGroups.contains(groupInfo))
							|| (groupMemberRole != null && role != null && role != groupMemberRole))
						isValidMember = false;
				}
				else
				{
					isValidMember = false;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (!isValidMember)
		{
			MessageBox.post(parent, r.getString("notValidProfileMember"), r.getString("error.TITLE"), MessageBox.ERROR);
		}
		return isValidMember;
	}

	/**
	 * The duplicate check runs against all children of the parent, including the node being
	 * replaced, so choosing the same member again is refused. Profile membership is checked only
	 * when the replaced signoff's origin is PROFILE.
	 */
	public boolean isValidateModifyAction(SignoffTreeNode removingNode, IMANComponent modifyComp)
	{
		boolean canModify = false;
		SignoffTreeNode parentNode= (SignoffTreeNode)removingNode.getParent();
		canModify = !isMemberSignoffExist(parentNode, modifyComp);
		if (canModify)
		{
			//check the valid profile member
			try
			{
				IMANComponentSignoff removingSignoff = removingNode.getSignoff();
				if(removingSignoff!=null && removingSignoff.getOriginType() == IMANSignoffOriginType.PROFILE)
				{
					IMANComponentProfile nodeProfile = getNodeProfile(removingNode);
					canModify = isValidProfileMember(nodeProfile, modifyComp);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return canModify;
	}

	public String getToolTipText(MouseEvent event)
	{
		String toolTipText = null;
		TreeCellRenderer cellRender = this.getCellRenderer();
		// When the renderer is a RouteTaskTreeCellRender, it supplies the text. Otherwise the node
		// text becomes the tooltip only when the row is narrower than the text width plus 20
		// pixels. For example, a 120 pixel text needs a row at least 140 wide to get no tooltip.
		if (cellRender instanceof RouteTaskTreeCellRender)
		{
			toolTipText = ((RouteTaskTreeCellRender)cellRender).getToolTipText(this, event);
		}
		else
		{
			Point location = event.getPoint();
			Rectangle nodeBounds = getNodeBoundForPoint(location);
			SignoffTreeNode senderNode = getNodeForPoint(location);
			if (nodeBounds != null && senderNode != null)
			{
				FontMetrics metrics = this.getFontMetrics(this.getFont());
				if (nodeBounds.width < metrics.stringWidth(senderNode.toString()) + 16 + 4)
				{
					toolTipText = senderNode.toString();
				}
			}
		}

		return toolTipText;
	}

	public SignoffTreeNode getNodeForPoint(Point location)
	{
		SignoffTreeNode senderNode = null;
		// Returns null when no row lies at the point.
		TreePath path = getPathForLocation(location.x, location.y);
		if (path != null)
		{
			senderNode = (SignoffTreeNode)path.getLastPathComponent();
		}
		return senderNode;
	}

	/** return the location rectangle of the tree node on the given location
	  */ 
	public Rectangle getNodeBoundForPoint(Point location)
	{
		Rectangle nodeBounds = null;
		//get row index from the location
		int nodeRow = getRowForLocation(location.x, location.y);
		if (nodeRow >= 0)
		{
			nodeBounds = getRowBounds(nodeRow);
		}
		return nodeBounds;
	}
	
	private IMANComponentSignoff[] getValidSignoffs(IMANComponentTask theTask)
	{
		IMANComponentSignoff signoffs[] = null;
		try
		{
			// Reads the task's local attachments with the code 4 and casts each to a signoff. The
			// result is null when there are none or on any failure, including a failed cast.
			IMANComponent validsignoffs[] =
				theTask.getAttachments(IMANAttachmentScope.LOCAL, 4);
			int signoffsCount = validsignoffs.length;
			if (signoffsCount > 0)
			{
				signoffs = new IMANComponentSignoff[signoffsCount];
				for (int i = 0; i < signoffsCount; i++)
				{
					signoffs[i] = (IMANComponentSignoff)validsignoffs[i];
				}
			}
		}
		catch (Exception e)
		{
			
		}
		return signoffs;
	}

	public void hiliteSelTreeNode(IMANComponentSignoff startUserSignoff)
	{
		if (startUserSignoff == null)
			return;
		// Finds the node by the signoff's text through findNode, expands its parent, then scrolls
		// to the node and selects it.
		SignoffTreeNode userSignoffTreeNode=findNode(startUserSignoff.toString());
		if (userSignoffTreeNode != null)
		{
			// highlight the start uer signoff
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			SignoffTreeNode parentnode =
				(SignoffTreeNode)userSignoffTreeNode.getParent();
			if(parentnode!=null)
			{
				//call getPathForNode statement will only expand the top node,
				//to make sure all nodes have been expanded in the path of tree
				TreePath path = getPathForNode(parentnode);
				if (isCollapsed(path))
					expandPath(path);
			}
			TreeNode[] treePaths	=model.getPathToRoot(userSignoffTreeNode);
			TreePath path = new TreePath(treePaths);
			scrollPathToVisible(path);
			setSelectionPath(path);
		}
	}

	public SignoffTreeNode findNode(String searchStr)
	{
		Object found = null;
		return findNode(rootNode, searchStr);
	}
	/**
	 * Collects the subtree in pre-order, including parentNode, and matches each node's lower-case
	 * trimmed text against the wildcard pattern. It returns the first match, in that order, that
	 * carries a signoff. Branch and group nodes without a signoff are never returned.
	 */
	public SignoffTreeNode findNode(SignoffTreeNode parentNode, String searchStr)
	{
		Object found = null;
		Vector allTreeNodes = new Vector();
		Vector foundNodes = new Vector();
		SignoffTreeNode matchedNode = null;
		SignoffTreeNode retMatchedNode = null;
		if (parentNode == null || searchStr == null)
		{
			return null;
		}

		getAllTreeNodes(parentNode, allTreeNodes);
		WildcardStringMatcher patternToSearch =
			new WildcardStringMatcher(searchStr.toLowerCase().trim());
		for (int i=0; i<allTreeNodes.size(); i++)
		{
			Object curObj = allTreeNodes.elementAt(i);
			if (!(curObj instanceof SignoffTreeNode))
				continue;
		
			SignoffTreeNode curNode = (SignoffTreeNode)curObj;
			String curtoStr =
					curNode.toString().toLowerCase().trim();
			if (curtoStr != null && patternToSearch.match(curtoStr))
			{
				foundNodes.addElement(curNode);
			}
		}
		if (foundNodes.size() > 0)
		{
			for (int i=0; i<foundNodes.size(); i++)
			{
				matchedNode = (SignoffTreeNode)foundNodes.elementAt(i);
				if (matchedNode != null)
				{
					if (matchedNode.getSignoff() != null)
					{
						retMatchedNode = matchedNode;
						break;
					}

				}
			}
			return retMatchedNode;
		}
		else
			return null;
	}
	
	protected void getAllTreeNodes(SignoffTreeNode parentNode, Vector treeNodes)
	{
		if (parentNode == null)
			return ;

		// The start node is added only when the vector is empty, so recursive calls don't add
		// their parent twice.
		if (treeNodes.size() == 0)
			treeNodes.addElement(parentNode);

		SignoffTreeNode curNode = null;
		int childrenCount = parentNode.getChildCount();
		for (int i=0; i<childrenCount; i++)
		{
			curNode = (SignoffTreeNode)parentNode.getChildAt(i);
			treeNodes.addElement(curNode);
			if (curNode.getChildCount() > 0)
			{
				getAllTreeNodes(curNode, treeNodes);
			}
		}
	}
	
	/**
	 * With no filter, or a filter of one entry, every signoff passes. With two or more entries,
	 * only signoffs identical to one of the entries pass.
	 */
	protected boolean isUserSignoff(IMANComponentSignoff curSignoff)
	{
		int userCount = userSignoffs==null?0:userSignoffs.length;
		if (userSignoffs == null || userCount <= 1)
			return true;

		boolean isUserSignoff = false;
		for (int i=0; i<userCount; i++)
		{
			if (userSignoffs[i] == curSignoff)
			{
				return true;
			}
		}

		return false;
	}

}
