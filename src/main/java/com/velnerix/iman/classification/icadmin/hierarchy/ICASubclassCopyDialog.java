/*
 * Dialog that migrates the subclasses of the selected class into storage classes, reusing the
 * shared class-copy dialog flow. resetDialog rebuilds the hierarchy panel and labels.
 * addClassToClassesToCopy fills m_classesToCopy, keyed by source id, with adjusted copies of each
 * descriptor. copyClasses sends the subclass id pairs to the admin class in one call, then
 * reselects the new class and refreshes the tree.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.G4MTreeNode;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/*
** ICASubclassCopyDialog.java
**
**
**=============================================================================
*/
public class ICASubclassCopyDialog extends AbstractICAClassCopyDialog
{
	// ===================================================
	// Constructor Del.
	// ===================================================
	public ICASubclassCopyDialog(ICAHierarchyContext context,
							  							Frame titleSource)
	{
		super(context, titleSource);

		// The status bar is hidden for this dialog.
		setStatusBarVisible(false);
	}


	// ===================================================
	// Initialization Del.
	// ===================================================
	// Overrides the parent class version with an empty options panel.
	protected JPanel initializeOptionsPanel()
	{
		// The options panel is left empty.
		return new JPanel();
	}


	protected void resetDialog(ICSHierarchyNodeDescriptor classDescriptor)
	{
		// Any earlier hierarchy panel is detached before displayHierarchyPanel builds a new one,
		// so repeated resets never stack two panels.
		if (m_hierarchyPanel != null)
		{
			m_mainPanel.remove(m_hierarchyPanel);
			m_hierarchyPanelIsActive = false;
			m_hierarchyPanel = null;
		}
		displayHierarchyPanel(true);

		// The renderer is set after displayHierarchyPanel, because that call supplies the tree
		// being rendered.
		m_hierarchyTree.getTree().setCellRenderer
			(new MyTreeNodeRenderer(m_hierarchyTree));

		setTitle(m_registry.getString
					("icaHierarchy.migrateSubclass.NAME", "!!!Migrate Subclasses"));

		setSubclassIdPanelTitle(new StringBuffer().
			append( m_registry.getString("icaHierarchy.migrateSubclass.selectedClass.NAME",
				"!!!Selected Subclass:"))
			.append("  ").toString());

		setSubclassIdPanelInfo1(new StringBuffer().
			append( m_registry.getString("icaHierarchy.migrateSubclass.sourceId.NAME",
				"!!!Subclass ID:"))
			.append("  ").toString());

		setSubclassIdPanelInfo2(new StringBuffer().
			append( m_registry.getString("icaHierarchy.migrateSubclass.newId.NAME",
				"!!!New Storage Class ID:"))
			.append("  ").toString());
	}


	protected void addClassToClassesToCopy(ICSHierarchyNodeDescriptor aClass)
	{
		// Add the subclass class to the classesToCopy. Duplicate aClass
		// to avoid pass-by-reference result
		ICSHierarchyNodeDescriptor sClass =
				new ICSHierarchyNodeDescriptor(aClass);
		// The copy is changed rather than aClass, so the source descriptor in the tree stays as it
		// was.
		if (sClass.getSubType().equals("SubClass"))
		{
			// Subclasses become storage classes with an empty id, which is filled in later as the
			// new storage class ID.
			sClass.setType("StorageClass");
			sClass.setId("");
		}
		else if (sClass.getType().equals("View"))
		{
			String viewName = aClass.getId();
			int viewSep = viewName.indexOf("::");
			// The cut starts at the separator itself, so for "P::V" the id becomes "::V"; with no
			// separator, or one at index 0, the id is left unchanged.
			if (viewSep > 0)
				viewName = viewName.substring(viewSep);
			sClass.setId(viewName);
		}
		// Other classes start off with an empty id.
		else
		{
			sClass.setId("");
		}
		// Keyed by the source id, which copySubclassesToStorageClasses later uses as the old id.
		m_classesToCopy.put(aClass.getId(), sClass);
	}

	protected void copyClasses()
	{
		try
		{
			// If this throws, the context is not reset and the error is shown instead, but the
			// tree refresh below still runs.
			copySubclassesToStorageClasses();
			// Reset context and select in hierarchy
			m_context.setActiveObjectType("Class");
			m_context.getHierarchyPanel().setActiveObject
				("Class", m_classIdField.getText());
		}
		catch (IMANException ex)
		{
			Debug.println("ICS",new StringBuffer().
				append("Exception in G4MClassCopyDialog.copyClasses() ").
				append(ex).toString());
			MessageBox.post(this,
							       ex.toString(),
							       ex,
							       m_registry.getString("error"),
							       MessageBox.ERROR);
		}
		// Refresh g4mTree shown in panel, starting from the parent
		// of the selected node.
		G4MTree g4mTree = m_context.getHierarchyPanel().getG4MTree();
		G4MTreeNode selectedNode = g4mTree.getSelectedNode();
		// The refresh starts at the parent of the selected node so that its new sibling classes
		// appear.
		String selectedId = ((G4MTreeNode)selectedNode.getParent()).getNodeName();
		g4mTree.refresh(selectedId, true, true);
		g4mTree.expandToClass(selectedId);
	} // copyClasses()


	private void copySubclassesToStorageClasses() throws IMANException
	{
		Debug.println("G4M",new StringBuffer().
			append("G4MClassCopyDialog.copyClassHierarchy()").toString());
		// The root's own source id is passed unchanged, while subclass ids are stripped of their
		// package below.
		String cNodeId = m_rootNode.getICSDescriptor().getId();

		// The root must already be in m_classesToCopy; its new id there becomes the destination
		// class id.
		ICSHierarchyNodeDescriptor dClassNode = (ICSHierarchyNodeDescriptor)
			m_classesToCopy.get(cNodeId);
		String dClassId = dClassNode.getId();

		// To keep the old IDs
		Vector vOldIds = new Vector();
		// To keep the new IDs
		Vector vNewIds = new Vector();
		String[] copyIds = new String[m_classesToCopy.size()];
		m_classesToCopy.keySet().toArray(copyIds);

			// Initialize for loop counters
		String oldId = null;
		ICSHierarchyNodeDescriptor newClass = null;
		int subclassCount = 0;


		// Only entries whose subtype is SubClass are collected, each pushing one item onto both
		// vectors, so old and new ids stay paired by index.
		for (int i=0; i<m_classesToCopy.size(); i++)
		{
			newClass = (ICSHierarchyNodeDescriptor) m_classesToCopy.get(copyIds[i]);

			if (newClass.getSubType().equals("SubClass"))
			{
				// Need to strip "oldId" of the package name if it is there
				oldId = copyIds[i];
				int colonIndex = copyIds[i].indexOf("::");
				if (colonIndex > 0)
				{
					// For "pkg::Sub" the old id sent is "Sub"; an id with no "::" is sent whole.
					oldId = copyIds[i].substring(colonIndex + 2);
				}
				vOldIds.add(oldId);
				vNewIds.add(newClass.getId());
				subclassCount++;
			}
		}

		try
		{
			String[] subClassOldIds = new String[vOldIds.size()];
			String[] subClassNewIds = new String[vNewIds.size()];

			vOldIds.toArray(subClassOldIds);
			vNewIds.toArray(subClassNewIds);

			// Every collected subclass is migrated in one server call.
			m_context.getICSAdminClass().copySubclassesToStorageClasses
										(cNodeId, dClassId, 0,
										 subClassOldIds, subClassNewIds);
		}
		catch (IMANException ex)
		{
			Debug.println("G4M",new StringBuffer().append
				("Exception in G4MClassCopyDialog.copyClassHierarchy(): ").append(ex).toString());
			// The failure is logged and rethrown wrapped, so copyClasses shows it in a message
			// box.
			throw (new IMANException(ex));
		}
	} // copySubclassesToStorageClasses()




} // ICASubclassCopyDialog
