/*
 * Represents one line of a manufacturing structure as a node in a tree table, wrapping either a
 * BOM line or a configuration line and showing its name, property cells, compound status icon and
 * context menu. Child nodes are built from the line's "me_cl_child_lines" relation when the node
 * is expanded, and each new config-line node is registered in the shared model. If expansion is
 * requested on the event dispatch thread, loading is queued as a session operation instead. Viewer
 * data such as JT properties, occurrence UID, route string and transform is read from the related
 * appearance BOM line or the opening BOM line. Incremental change icons are recomputed only when
 * the viewer's effectivity control settings change.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.properties.PropertiesCommand;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.common.BOMTreeTablePopupMenu;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.vecmath.Matrix4d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Node;

/**
 * Node state is filled in three ways: once in the constructor, lazily by the getters, and by the
 * tree events fired from insert and remove.
 */
@SuppressWarnings("deprecation")
public class CMEDetailNode extends AbstractViewableNode {

    /**
     * The BOM line this node was opened from. loadChildren passes it unchanged to every child node
     * it creates, so the whole subtree shares it. getSession and getTransform depend on it being
     * non-null.
     */
    private IMANComponentBOMLine parentComp = null;
    /**
     * The property read by toString for the display text. The constructor picks it by component
     * type, and it stays null for any other type.
     */
    private String entityName = null;
    Node xmlNode = null;
    IMANComponent referencedComp = null;
    /**
     * Makes loadChildren fetch related lines only once. remove sets it back to false when the last
     * child goes, so the next expansion reloads.
     */
    boolean childrenLoaded = false;
    Icon typeIcon = null;
    /**
     * Handed unchanged to every child node so the subtree shares one configuration window.
     */
    private IMANComponentMECfgWindow dumpingWindow = null;
    /**
     * Each true flag adds one overlay to the compound icon built by getIcon.
     */
    private boolean isClassified = false;
    private boolean isConsumed = false;
    private boolean isInherited = false;
    /**
     * The add and remove flags come from change types 1 and 2 in the constructor, or from the
     * public setters. They are only the starting values for resetIcIconDisplay.
     */
    private boolean isAddIncrementalChange = false;
    private boolean isRemoveIncrementalChange = false;
    private boolean isCreateIncrementalChange = false;
    private boolean isDeleteIncrementalChange = false;
    /**
     * Last seen effectivity icon level. The initial -1 makes the first icIconChanged call report a
     * change, so the icon flags get computed at least once.
     */
    private int lastIcIconLevel = -1;
    private boolean lastHideIcRemoveIcon = false;
    /**
     * Cached results of resetIcIconDisplay, returned until icIconChanged reports a new setting.
     */
    private boolean showIcAddIcon = false;
    private boolean showIcRemoveIcon = false;
    /**
     * Memo for getLineComponent. The flag is set even when the lookup fails, so a failed lookup is
     * not retried.
     */
    private boolean isLineComponentSet = false;
    private IMANComponentBOMLine lineComponent = null;

    /**
     * Constructor for the nodes
     * 
     * @param model the nodes model
     * @param ebvl the BOM line this node was opened from
     * @param component component for present node being constructed
     * @param dumpingWindow the configuration window of the node
     */
    public CMEDetailNode(CMEBOMTreeTableModel model, IMANComponentBOMLine ebvl, IMANComponent component,
            IMANComponentMECfgWindow dumpingWindow) {

        this.dumpingWindow = dumpingWindow;

        // A config line is registered in the model under its component so loadChildren can find
        // and reuse this node instead of creating a second one for the same line.
        if (component instanceof IMANComponentBOMLine) {
            this.entityName = "bl_line_name";
        } else if (component instanceof IMANComponentMECfgLine) {
            this.entityName = "me_cl_display_string";
            model.putNode((IMANComponentMECfgLine) component, this);
        }
        setModel(model);
        this.parentComp = ebvl;
        this.referencedComp = component;
        // getStatus reads referencedComp, so it must run after the fields above are assigned.
        getStatus();
        // An IMANException here leaves typeIcon null or the change flags partly set; the node is
        // still built.
        try {
            typeIcon = IMANTypeRenderer.getIcon(this.referencedComp.getUnderlyingComponent(), false);
            IMANComponentIncrementalChangeElement[] icElements = this.referencedComp.getIncrementalChanges(null,
                    "");

            for (int i = 0; i < icElements.length; i++) {

                // Change type 1 sets the add flag and 2 sets the remove flag; other values are
                // ignored. Both flags end up true if elements of both types exist.
                int changeType = icElements[i].getIntProperty("change_type");
                if (changeType == 1) {
                    isAddIncrementalChange = true;
                } else if (changeType == 2) {
                    isRemoveIncrementalChange = true;
                }

            }

        } catch (IMANException ime) {

        }
    }

    /**
     * @return the component this node is associated with
     */
    public IMANComponent getComponent() {
        return this.referencedComp;
    }

    public IMANSession getSession() {
        // Fails if the node was built with a null opening BOM line.
        return (IMANSession) parentComp.getSession();
    }

    public void setLoaded(boolean loaded) {
        super.setLoaded(loaded);
    }

    public boolean areChildrenLoaded() {
        return childrenLoaded;
    }

    public void setVisible(boolean visible) {
        // Keeps the viewer line in step with the node's visibility.
        super.setVisible(visible);
        // set line visible
        setLineVisible(visible);
    }

    // Sets the visibility of the related BOM line in the viewer
    public void setLineVisible(boolean visible) {
        try {
            if (referencedComp != null) {
                // Only configuration lines have a related appearance BOM line here, so any other
                // component type leaves the viewer untouched.
                if (referencedComp instanceof IMANComponentMECfgLine) {
                    IMANComponentBOMLine appLine = (IMANComponentBOMLine) referencedComp
                            .getRelatedComponent("me_apprl_bom_line");
                    if (appLine != null) {
                        // Parent lines are toggled only when they carry their own JT data, so a
                        // parent without data does not override its children's state.
                        if (!appLine.hasChildren() || hasSubAssyNodewithJTData()) {
                            // Set app line's visibility
                            if (isLineVisible != visible) { // set visibility only if different from current app line flag
                                appLine.setShownInViewer(visible);
                                isLineVisible = visible;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so the node's visible state and the viewer can diverge.
            e.printStackTrace();
        }
    }

    public String getProperty(String name) {
        try {
            // The tree column shows the trimmed display name, and other columns pass the column
            // name to the component as a property name. An exception's message is returned as the
            // cell text.
            if (name.equals(getModel().getTreeProperty())) {
                return toString();
            } else {
                return referencedComp.getProperty(name);
            }
        } catch (IMANException ime) {
            return ime.getMessage();
        }
    }

    public String toString() {
        // Falls back to "Dummy" when the property is missing and to "dummy" when reading fails.
        String oString = null;

        String propValue = "Dummy";
        try {

            IMANProperty property = referencedComp.getIMANProperty(entityName);

            if (property != null) {
                propValue = property.getStringValue();
                // Drops the last parenthesised suffix. For example, "Bracket (3)" has '(' at index
                // 8, giving "Bracket " and then "Bracket" after trim. With no '(' the full value
                // is kept.
                int indexNum = propValue.lastIndexOf('(');
                if (indexNum >= 0 && indexNum < propValue.length()) {
                    propValue = propValue.substring(0, indexNum).trim();
                }
            }

        } catch (IMANException ime) {
            propValue = "dummy";
        }
        return propValue;

    }

    public Icon getIcon() {
        Icon icon = null;
        Registry registry = Registry.getRegistry(this);
        // A new compound icon is built on every call. Overlays stack in a fixed order: type,
        // inherited, classified, consumed, incremental add or remove, then create or delete.
        CompoundIcon compundIcon = new CompoundIcon();

        if (typeIcon != null) {

            compundIcon.add(typeIcon);
        }
        if (isInherited) {

            compundIcon.add(registry.getImageIcon("bomlineInherited.ICON"));
        }
        if (isClassified) {

            compundIcon.add(registry.getImageIcon("bomlineclassified.ICON"));
        }

        if (isConsumed) {

            compundIcon.add(registry.getImageIcon("bomlineMEConsumed.ICON"));

        }

        // Incremental Change Loading Icons

        ImageIcon addImageIcon = registry.getImageIcon("incrementalChangeAdd.ICON");
        ImageIcon removeImageIcon = registry.getImageIcon("incrementalChangeRemove.ICON");
        ImageIcon addRemoveImageIcon = registry.getImageIcon("incrementalChangeAddRemove.ICON");
        ImageIcon createImageIcon = registry.getImageIcon("incrementalChangeCreate.ICON");
        ImageIcon deleteImageIcon = registry.getImageIcon("incrementalChangeDelete.ICON");
        ImageIcon deleteCreateImageIcon = registry.getImageIcon("incrementalChangeCreateDelete.ICON");
        // The first show call may recompute the flags and records the new settings. The later
        // calls in this chain then see no change and reuse those flags, so all branches test one
        // consistent state.
        if (showAddIncrementalChange() && showRemoveIncrementalChange()) {
            compundIcon.add(addRemoveImageIcon);
        } else if (showAddIncrementalChange()) {
            compundIcon.add(addImageIcon);
        } else if (showRemoveIncrementalChange()) {
            compundIcon.add(removeImageIcon);

        }

        // Create / delete incremental change icons
        if (isCreateIncrementalChange && isDeleteIncrementalChange) {
            compundIcon.add(deleteCreateImageIcon);
        } else if (isCreateIncrementalChange) {
            compundIcon.add(createImageIcon);
        } else if (isDeleteIncrementalChange) {
            compundIcon.add(deleteImageIcon);
        }
        icon = compundIcon;

        return icon;
    }

    public Icon getStateIcon() {
        return super.getStateIcon();
    }

    /**
     * @return a string containing debug info for this BOMNOde
     */
    public String debugString() {
        return toString();
    }

    /**
     * @return the display name of this node
     */
    public String getName() {
        return toString();
    }

    public JPopupMenu getPopupMenu(String column) {
        try {
            AbstractIMANComponentPopupMenu menu = null;
            // The tree column gets this node's own menu, and every other column gets the generic
            // BOM tree table menu. Both receive the node's component as their context.
            if (column.equals(getModel().getTreeProperty())) {
                menu = new CMEDetailNodePopupMenu(this);
                menu.setComponent(new AIFComponentContext(null, getComponent(), null));

            } else {
                menu = new BOMTreeTablePopupMenu();
                menu.setComponent(new AIFComponentContext(null, getComponent(), null));
            }

            return menu;

        } catch (Exception ade) {
            // Any failure while building the menu yields null, so no menu is shown.
            return null;
        }
    }

    /**
     * @return true if this node currently has children
     */
    public boolean hasChildren() {
        // A BOM line answers for itself. A config line has children when its child-line relation
        // is non-empty, and a lookup failure counts as none.
        if (referencedComp instanceof IMANComponentBOMLine) {
            return ((IMANComponentBOMLine) referencedComp).hasChildren();
        } else if (referencedComp instanceof IMANComponentMECfgLine) {
            try {
                IMANComponent[] childLines = ((IMANComponentMECfgLine) referencedComp)
                        .getRelatedComponents("me_cl_child_lines");

                return (childLines != null) && (childLines.length > 0);
            } catch (IMANException ade) {
                return false;
            }
        } else { // dummy node
            return false;
        }
    }

    /**
     * Load children if they have not been previously loaded.
     * 
     * @throws ExpandVetoException
     */
    public void willExpand() throws ExpandVetoException {
        // Leaves and already loaded nodes expand at once.
        if (isLeaf() == false) {
            if (childrenLoaded) {
                return;
            }
            // On the event dispatch thread, loading is moved to the session's operation queue so
            // the UI does not block while related lines are fetched.
            if (SwingUtilities.isEventDispatchThread()) {
                Registry registry = Registry.getRegistry(this);

                getSession().queueOperation(new AbstractAIFOperation(registry.getString("expansionString") + " " + getTreeProperty()) {
                    public void executeOperation() {
                        // Skips loading if the node was detached from the model's root before the
                        // queued operation ran.
                        if (!isNodeAncestor((TreeTableNode) ((BOMTreeTableModel) getModel()).getRoot()))
                            return;
                        loadChildren();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Fired back on the event dispatch thread so the model can finish
                                // the expansion now that the children exist.
                                getModel().fireExpansionComplete(CMEDetailNode.this);
                            }
                        });
                    }
                });
                // Vetoing cancels this expansion attempt; the queued operation completes it later.
                throw new ExpandVetoException(null);
            } else {
                loadChildren();
            }
        }
    }

    /**
     * Loads this node's children. If childrenLoaded is true, the method will not do anything.
     */
    public void loadChildren() {

        if (childrenLoaded) {
            return;
        }

        // Remove child nodes that may already be in the children list
        {
            // Removes only CMEDetailNode children and keeps any other node type. The index does
            // not advance after a removal because the later children shift down into that slot.
            int nodeIndex = 0;
            int nodeCount = getChildCount();
            while (nodeIndex < nodeCount) {
                TreeTableNode child = (TreeTableNode) getChildAt(nodeIndex);
                if (child instanceof CMEDetailNode) {
                    remove(nodeIndex);
                    // Now reset the child count as it has now reduced
                    nodeCount = getChildCount();
                } else {
                    nodeIndex++;
                }
            }
        }

        if (referencedComp == null) {
            return;
        }
        try {

            // loop over componnents
            IMANComponent[] childLines = referencedComp.getRelatedComponents("me_cl_child_lines");

            if (childLines != null) {
                for (int i = 0; i < childLines.length; i++) {
                    // Load child node
                    IMANComponentMECfgLine childLine = (IMANComponentMECfgLine) childLines[i];
                    CMEBOMTreeTableModel model = (CMEBOMTreeTableModel) getModel();
                    // Reuses the node already registered for this line, since the constructor
                    // registers every config-line node.
                    CMEDetailNode childNode = (CMEDetailNode) model.getNode(childLine);
                    if (childNode == null) {
                        childNode = new CMEDetailNode(model, parentComp, childLine, dumpingWindow);
                    }

                    // Now check if we need to insert it to the children
                    if (childNode.getParent() != this) {
                        final CMEDetailNode tempVariable = childNode;
                        Utilities.invokeNow(new Runnable() {
                            public void run() {
                                insert(tempVariable, getInsertLocation(tempVariable));
                            }
                        });
                    }
                }

            }
        } catch (Exception ade) {
            // The error is printed and shown to the user.
            ade.printStackTrace();
            com.velnerix.util.MessageBox.post(ade);
        }

        // Set even after a failure, so a failed load is not retried until remove empties the
        // children.
        childrenLoaded = true;
    }

    /**
     * Reloads the info on the object (key,class, etc) and any properties that we were asked to display so far
     * 
     * @return true if the JT dataset changed
     */
    public boolean refresh() {

        // Refresh errors are only printed; the update and visibility steps still run.
        try {
            referencedComp.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getModel().fireNodeUpdated(this);
        updateVisibility();
        // Unless the JT state is 1, the JT cache is cleared and reread. The result compares the
        // direct model file by reference, so a new file object counts as changed.
        if (JTDatasetState != 1) {
            IMANComponentImanFile oldDirectModelFile = directModelFile;
            isJTDataCached = false;
            getJTProperties();
            return (directModelFile != oldDirectModelFile);
        }
        return false;
    }

    public void replaceJTFile(String refsetName) {
    }

    /**
     * Goes from the line's item revision through its "IMAN_Rendering" dataset to that dataset's
     * files. Each file's refset name lands at the same index as the file, and null is returned
     * when the dataset has no files.
     */
    public String[] getJTRefsets() {
        String[] allJTRefsets = null;
        try {
            // get the refsets from the related item revision rendering dataset
            IMANComponentItemRevision itemRev = (IMANComponentItemRevision) referencedComp
                    .getRelatedComponent("me_vl_item_rev");
            IMANComponentDataset dataset = (IMANComponentDataset) itemRev
                    .getRelatedComponent("IMAN_Rendering");

            allJTRefsetFiles = dataset.getImanFiles();
            if (allJTRefsetFiles != null) {
                allJTRefsets = new String[allJTRefsetFiles.length];
                for (int i = 0; i < allJTRefsetFiles.length; i++) {
                    allJTRefsets[i] = getRefsetnameFromFile(allJTRefsetFiles[i]);
                }
            }
        } catch (IMANException ade1) {
            // On failure the user is notified, the cached file list is cleared, and null is
            // returned.
            MessageBox.post(Utilities.getCurrentFrame(), ade1);
            allJTRefsetFiles = null;
        }
        return allJTRefsets;
    }

    public Iterator allChildrenIterator(boolean loadIfNeeded) {
        if (!loadIfNeeded) {
            loadChildren();
        }
        return childIterator();
    }

    public Iterator jtLines() {
        // Iterates only the children that pass the tree table's child filter.
        return new TreeTableNode.FilteredChildrenIterator(this);
    }

    protected void getJTProperties() {

        try {
            // A cached result skips the server calls entirely.
            if (isJTDataCached)
                return;

            // Only appearance lines have JT data. Their properties are read from the related
            // appearance BOM line using the inherited JTPropNames list, and setJTProperties then
            // fills in the direct model file.
            if (referencedComp instanceof IMANComponentMEAppearanceLine) {
                IMANProperty[] ap = null;

                IMANComponentBOMLine appLine = (IMANComponentBOMLine) ((IMANComponentMEAppearanceLine) referencedComp)
                        .getRelatedComponent("me_apprl_bom_line");

                ap = appLine.getIMANProperties(JTPropNames);
                isJTDataCached = false;
                setJTProperties(ap);

                JTDatasetState = 2;
            } else {
                directModelFile = null;
                return;
            }
        } catch (IMANException ade) {
            directModelFile = null;
        } finally {

            // Also runs after the early return for other component types. Whenever no direct model
            // file was found, the state becomes 3 ("no data"), leaves update their visibility, and
            // the cached icon is dropped and redrawn.
            if (directModelFile == null) {

                JTDatasetState = 3;

                if (isLeaf())
                    updateVisibility();
                icon = null;
                getModel().fireNodeUpdated(this);
            }
        }
    }

    public String getAOUIDString() {
        // Memoized: the flag is set before the lookup, so a null result or a failed lookup is also
        // cached and not retried by this method.
        if (isAOUIDStringSet) {
            return AOUIDString;
        }
        isAOUIDStringSet = true;

        if (!(referencedComp instanceof IMANComponentMEAppearanceLine)) {
            return null;
        }
        try {
            IMANComponentBOMLine appLine = (IMANComponentBOMLine) ((IMANComponentMEAppearanceLine) referencedComp)
                    .getRelatedComponent("me_apprl_bom_line");
            if (appLine != null) {
                // The cached value is cleared first so the property is fetched fresh from the
                // server.
                appLine.clearCache("bl_absocc_uid_in_topline_context");
                AOUIDString = appLine.getProperty("bl_absocc_uid_in_topline_context");
                // An empty UID is stored as null so callers only need one "no UID" test.
                if (AOUIDString != null && AOUIDString.length() == 0)
                    AOUIDString = null;
            }
        } catch (IMANException ade) {
            return null;
        }

        return AOUIDString;
    }

    public String findOrCreateAOUIDStr() {
        // A valid cached UID is returned without server calls.
        if (isValidAOUIDString()) {
            return AOUIDString;
        }

        try {
            IMANSession session = null;
            if (referencedComp == null) {
                return null;
            }
            // A component that is not an appearance line fails this cast, and the generic catch
            // below returns null.
            IMANComponentBOMLine appLine = (IMANComponentBOMLine) ((IMANComponentMEAppearanceLine) referencedComp)
                    .getRelatedComponent("me_apprl_bom_line");
            if (appLine == null) {
                return null;
            }
            appLine.clearCache("bl_absocc_uid_in_topline_context");
            session = getSession();
            // Asks the appearance path node type to find or create a path node for the line so the
            // occurrence UID property gets a value. A failure here is ignored and the property is
            // still read.
            try {
                IMANComponentMEAppearancePathNodeType pathNodeType = (IMANComponentMEAppearancePathNodeType) session
                        .getTypeComponent("MEAppearancePathNode");
                pathNodeType.findOrCreateMEAppearancePathNode(appLine);

            } catch (IMANException ime) {
            }
            AOUIDString = appLine.getProperty("bl_absocc_uid_in_topline_context");
            // When no occurrence UID exists, the key of the line's item is used as the identifier
            // instead.
            if (AOUIDString == null || AOUIDString.length() < 1) {
                IMANComponent fndItem = appLine.getRelatedComponent("bl_item");
                if (fndItem != null) {
                    AOUIDString = (String) fndItem.getKey();
                }
            }

            isAOUIDStringSet = true;
        } catch (IMANException ade) {
            return null;
        } catch (Exception e) {
            return null;
        }

        return AOUIDString;
    }

    protected void getRouteProperties() {

        try {
            // The route string is fetched once, gated by isRouteInfoSet, with the property cache
            // cleared first. Later calls only re-check the cached value.
            if (referencedComp instanceof IMANComponentMEAppearanceLine) {

                if (!isRouteInfoSet) {
                    IMANComponentBOMLine appLine = (IMANComponentBOMLine) ((IMANComponentMEAppearanceLine) referencedComp)
                            .getRelatedComponent("me_apprl_bom_line");
                    if (appLine != null) {
                        appLine.clearCache("bl_network_viewer_route");
                        routeInfo = appLine.getProperty("bl_network_viewer_route");
                    } else {
                        routeInfo = null;
                    }
                    isRouteInfoSet = true;
                }
                if (routeInfo == null || routeInfo.trim().length() < 1) {
                    return;// No route: the state is set to no data below
				}
				// A non-blank route is trimmed and marks the JT state as 2 (data present).
				routeInfo = routeInfo.trim();
				JTDatasetState = 2;

			} else {
				routeInfo = null;
				return;
			}

		} catch (IMANException ade) {
			routeInfo = null;
		} finally {
			// Runs on every exit, including the early returns. A missing, blank or failed route
			// sets state 3 and refreshes the node exactly as getJTProperties does.
			if (routeInfo == null || routeInfo.trim().length() < 1) {
				JTDatasetState = 3;

				if (isLeaf())
					updateVisibility();
				icon = null;
				getModel().fireNodeUpdated(this);
			}
		}

	}
	
	public IMANComponent getLineComponent() {
	    try {
	        // Returns the memoized result, which may be null. A component that is not an
	        // appearance line fails the cast and is memoized as null.
	        if (isLineComponentSet) return lineComponent;
            lineComponent = 
            ((IMANComponentBOMLine) ((IMANComponentMEAppearanceLine) referencedComp).getRelatedComponent("me_apprl_bom_line"));
	    } catch (Exception e) {
	        lineComponent = null;
	    } finally {
            isLineComponentSet = true;
        }
	    return lineComponent;
	}

	public double[] getTransform() {

		IMANProperty om = null;

		double[] mat = new double[16];

		try {
			try {

				// The opening BOM line's absolute transform is stored as a whitespace-separated
				// list of numbers.
				om = parentComp.getIMANProperty("bl_plmxml_abs_xform");

			} catch (IMANException ade) {
				om = null;
			}

			// Without a transform property or value, the inherited transform is used unchanged.
			if (om == null)
				return super.getTransform();

			String transformText = om.getStringValue();

			if (transformText == null || transformText.equals(""))
				return super.getTransform();

			StringTokenizer tk = null;
			Matrix4d m1 = null, m2 = null, m3 = null;

			tk = new StringTokenizer(transformText);
			// Up to 16 values are parsed in token order. Missing trailing values stay 0.
			double[] value1 = new double[16];

			int i = 0;
			while (tk.hasMoreTokens()) {
				value1[i] = Double.valueOf(tk.nextToken()).doubleValue();
				i++;
			}

			m1 = new Matrix4d(value1);
			m2 = new Matrix4d(super.getTransform());
			m3 = new Matrix4d();

			// The result is the inherited transform multiplied by the parsed absolute transform,
			// in that order, copied into the 16-element array that is returned.
			m3.mul(m2, m1);
			m3.get(mat);

		} catch (IMANException ade) {
			// The user is notified and the inherited transform is returned instead.
			MessageBox.post(Utilities.getCurrentFrame(), ade);
			return super.getTransform();
		}

		return mat;

	}

	protected void fireNodeUpdated() {
		getModel().fireNodeUpdated(this);
	}

	protected boolean getShowsStateIcons() {
		// Whether state icons are drawn is decided by the model, so every node follows one
		// setting.
		return getModel().getShowsStateIcons();
	}

	/**
	 * Determines the classified and consumed status of this node
	 */
	private void getStatus() {

		try {

			IMANComponentItemRevision itemRev = null;

			// The item revision comes from "bl_revision" for BOM lines and from "me_vl_item_rev"
			// for config lines. Other types have none, which leaves the flags unchanged.
			if (this.referencedComp instanceof IMANComponentBOMLine) {
				itemRev = (IMANComponentItemRevision) this.referencedComp.getRelatedComponent("bl_revision");
			} else if (this.referencedComp instanceof IMANComponentMECfgLine) {
				itemRev = (IMANComponentItemRevision) this.referencedComp
						.getRelatedComponent("me_vl_item_rev");
			}

			if (itemRev != null) {

				IMANSession session = itemRev.getIMANSession();
				IMANClassificationService classificationService = session.getClassificationService();

				// A line counts as classified when either its revision or the revision's item is
				// classified.
				isClassified = classificationService.isObjectClassified(itemRev)
						|| classificationService.isObjectClassified(itemRev.getItem());

				if (!(itemRev instanceof IMANComponentMEProcessRevision) &&
				        !(itemRev instanceof IMANComponentMEOPRevision) &&
				        !(itemRev instanceof IMANComponentMEWorkareaRevision)) {
				    isConsumed = false;
				}
			}

		} catch (Exception de) {
			// Errors are printed and leave the status flags as they were when the error occurred.
			de.printStackTrace();
		}

	}

	public void insert(MutableTreeNode newChild, int childIndex) {
		// Off the event dispatch thread only a stack trace is printed; the insert still happens.
		if (!SwingUtilities.isEventDispatchThread()) {
			(new java.lang.Exception("Called on wrong thread?")).printStackTrace();
		}

		super.insert(newChild, childIndex);
		TreeTableModel model = getModel();
		// Reports the single inserted index and child so tree views update that row only.
		model.fireTreeNodesInserted(model, getPath(), new int[] { childIndex }, new Object[] { newChild });
		// In case the children changed, leaf status may change.
		updateVisibility();
	}

	/**
	 * Removes <code>child</code> from this node's child array and then posts a node removed event to all listeners.
	 */
	public void remove(MutableTreeNode child) {
		if (!SwingUtilities.isEventDispatchThread()) {
			(new java.lang.Exception("Called on wrong thread?")).printStackTrace();
		}

		// The index must be read before super.remove, since the event reports the child's former
		// position.
		int childIndex = getIndex(child);
		super.remove(child);
		TreeTableModel model = getModel();
		model.fireTreeNodesRemoved(model, getPath(), new int[] { childIndex }, new Object[] { child });

		// Once the node is empty, the next expansion reloads its children.
		if (getChildCount() == 0) {
			childrenLoaded = false;
		}

		// In case the children changed, leaf status may change.
		updateVisibility();
	}

	public void setAddIncrementalChangeStatus(boolean value) {
		// Changes only the base value used by resetIcIconDisplay. The shown icon changes once
		// icIconChanged next reports new settings.
		this.isAddIncrementalChange = value;
	}

	public void setRemoveIncrementalChangeStatus(boolean value) {
		this.isRemoveIncrementalChange = value;
	}

	/**
	 * Returns the BOMLine from which this node was opened.
	 */
	public IMANComponentBOMLine getAppearanceGroupBOPLine() {
		// Returns the BOM line passed to the constructor, which children inherit unchanged.
		return this.parentComp;
	}

	/**
	 * @return the configuration window of this node
	 */
	public IMANComponentMECfgWindow getDumpingWindow() {
		return this.dumpingWindow;
	}

	/**
	 * @param node
	 * @return the index at which the node is inserted among the children
	 */
	public int getInsertLocation(CMEDetailNode node) {

		// Insert the child at the right place
		int returnVal = 0;

		// Group lines are appended, and all other lines go to the front. Inserting non-group A,
		// then B, then group G gives [B, A, G].
		if (node.getComponent() instanceof IMANComponentMEAppearanceGroupLine) {
			returnVal = getChildCount(); // Add to the end
		} else {
			returnVal = 0; // Add to the beginning
		}

		return returnVal;
	}

	/**
	 * @return true if the incremental change icon settings changed since the last call
	 */
	private boolean icIconChanged() {

		boolean returnVal = false;
		boolean addIcChanged = false;
		boolean removeIcChanged = false;
		// Compares the effectivity control's icon level and hide-remove setting with the last seen
		// values, updating both. It reports false when the current application is not a BOM line
		// viewer or has no control.
		AbstractAIFUIApplication currentApp = getSession().getCurrentApplication();

		if (currentApp instanceof AbstractBOMLineViewerApplication) {
			EffectivityChangeControl ec = ((AbstractBOMLineViewerApplication) currentApp).getEffectivityChangeControl();

			if (ec != null) {

				int icIconLevel = ec.getIconLevel();

				// For example, the first call with level 0 finds -1 recorded, so it stores 0 and
				// reports a change.
				if (lastIcIconLevel != icIconLevel) {

					addIcChanged = true;
					lastIcIconLevel = icIconLevel;
				}

				if (lastHideIcRemoveIcon != ec.hideRemoveIcons()) {

					removeIcChanged = true;
					lastHideIcRemoveIcon = ec.hideRemoveIcons();
				}
				returnVal = (addIcChanged || removeIcChanged);

			}

		}

		return returnVal;
	}

	private boolean showAddIncrementalChange() {
		if (icIconChanged()) {
			resetIcIconDisplay();
		}
		return showIcAddIcon;

	}

	private boolean showRemoveIncrementalChange() {
		if (icIconChanged()) {
			resetIcIconDisplay();
		}
		return showIcRemoveIcon;

	}

	/**
	 * Recomputes which incremental change icons are shown for the current icon level.
	 */
	private void resetIcIconDisplay() {
		// Starts from the flags gathered in the constructor or the setters. Icon levels other than
		// 0 and 1 keep them unchanged.
		showIcAddIcon = isAddIncrementalChange;
		showIcRemoveIcon = isRemoveIncrementalChange;
		if (getComponent() != null) {
			AbstractAIFUIApplication currentApp = getComponent().getSession().getCurrentApplication();

			if (currentApp instanceof AbstractBOMLineViewerApplication) {
				EffectivityChangeControl ec = ((AbstractBOMLineViewerApplication) currentApp).getEffectivityChangeControl();
				if (ec != null) {

					switch (ec.getIconLevel()) {

					// Level 0 hides both incremental change icons.
					case 0: {
						showIcAddIcon = false;
						showIcRemoveIcon = false;
						break;
					}

					case 1: {

						// Loop thru ICs and set show icons accordingly

						try {
							// Level 1 shows only the change made by the control's current
							// incremental change revision.
							IMANComponent rev = ec.getICRev();
							IMANComponentIncrementalChangeElement[] ices = referencedComp.getIncrementalChanges(null, "");

							// Cleared first so that lines with no element for the current revision
							// show nothing. If getICRev or getIncrementalChanges throws before
							// this point, the base flags remain.
							showIcAddIcon = false;
							showIcRemoveIcon = false;

							for (int i = 0; i < ices.length; i++) {
								// Revisions are compared by reference. Only the first matching
								// element counts: with [rev X type 2, rev Y type 1] and current
								// rev Y, only the add icon shows.
								if (ices[i].getReferenceProperty("incr_change_rev") == rev) {

									int changeType = ices[i].getIntProperty("change_type");

									if (changeType == 1) {
										showIcAddIcon = true;
									} else if (changeType == 2) {
										showIcRemoveIcon = true;
									}

									break;

								}
							}

						} catch (IMANException ime) {

						}

						break;
					}

					default: {
						break;
					}
					}

					// The hide-remove setting is applied after any level, so it always wins over a
					// shown remove icon.
					showIcRemoveIcon &= !ec.hideRemoveIcons();
				}

			}
		}
	}

	/**
	 * Tree-column menu with refresh, send-to and properties items, acting on the menu's component
	 * contexts.
	 */
	private class CMEDetailNodePopupMenu extends AbstractIMANComponentPopupMenu {

		public JMenuItem refreshMenuItem;
		public JMenuItem propertiesMenuItem;

		final CMEDetailNode node;

		public CMEDetailNodePopupMenu(CMEDetailNode node) {

			this.node = node;

			refreshMenuItem = addMenuItem(this, "refreshAction");
			refreshMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Collects the components behind every context. With no contexts, the array
					// passed to the command stays null.
					AIFComponentContext[] contexts = getComponentContexts();
					InterfaceAIFComponent[] components = null;

					if (contexts != null) {

						components = new InterfaceAIFComponent[contexts.length];

						for (int i = 0; i < contexts.length; i++) {
							components[i] = contexts[i].getComponent();
						}
					}

					// Wraps the component array as the single constructor argument for the
					// registry-created refresh command.
					Object args[] = { components };

					Registry registry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
					// The command class is looked up by the "refreshCommand" key in the shared
					// actions registry and run without blocking.
					AbstractAIFCommand runCommand = (AbstractAIFCommand) registry.newInstanceFor("refreshCommand", args);

					runCommand.executeModeless();
				}
			});

			addSeparator();

			JMenuItem sendToMenuItem = constructSendToMenuItem();
			add(sendToMenuItem);

			addSeparator();

			propertiesMenuItem = addMenuItem(this, "propertiesAction");
			propertiesMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AIFComponentContext[] contexts = getComponentContexts();
					IMANComponent[] components = null;

					if (contexts != null) {
						components = new IMANComponent[contexts.length];

						for (int i = 0; i < contexts.length; i++) {
							// Each context component is cast to IMANComponent because
							// PropertiesCommand takes that type.
							components[i] = (IMANComponent) contexts[i].getComponent();
						}
					}

					PropertiesCommand runObject = new PropertiesCommand(components, getAIFDesktop());
					runObject.executeModeless();
				}
			});
		}
	}
}
