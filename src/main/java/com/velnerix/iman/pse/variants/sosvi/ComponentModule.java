/*
 * Builds a tree of modules that mirrors the module lines of a BOM and exposes it as a Swing
 * TreeNode. It starts from the line selected in the active BOM table, or from the table's root
 * when nothing is selected. The top node takes its search criteria and requirement mapping from
 * the variant item search dialog. Each child maps its parent's criteria and slave requirement, and
 * searches for suitable variant items while it is built. Tree queries locate the modules where
 * items were found, and mapValuesBackIntoOriginalRequirements pushes chosen values back up through
 * each mapping.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.VariantItemSearch;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.Registry;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An instance of this class keeps track of a 'module' in the
 * BOM structure, i.e., a component BOMLine occurrence and the
 * variant items found for it.<br>
 */
class ComponentModule implements TreeNode {

    /**
     * A shared empty result for modules with no mapping or no items, so callers can read its
     * length without a null check.
     */
    private static IMANComponentItem[] EMPTY_ITEM_ARRAY = new IMANComponentItem[0];

    private String name;
    private ComponentModule parent;
    /**
     * Every constructor path that returns sets this, to at least an empty array, so the TreeNode
     * methods can read its length directly.
     */
    private ComponentModule[] childModules;

    /**
     * Used to map the values back into the original requirement of the
     * corresponding BOMLine occurrence once the VI selection has taken place.
     */
    private MappedVariantItemRequirement requirementMapping;
    /**
     * Child modules that cannot search for variant items from their parent keep null here.
     */
    private VariantItemSearch.Criterion[] searchCriteria;

    /**
     * Construct a topmost ComponentModule from the state
     * information stored in the supplied VI dialog.
     */
    ComponentModule(VariantItemSearchDialog viDialog)
            throws IMANException {
        VariantItemRequirement topVIR = viDialog.getVIRequirement();
        this.name = viDialog.getModuleIdAndName();
        this.parent = null;
        this.requirementMapping = new MappedVariantItemRequirement(viDialog);
        this.searchCriteria = topVIR.getSearchCriteria();
        InterfaceBOMLineViewerApplicationPanel bomViewerPanel =
                (InterfaceBOMLineViewerApplicationPanel) viDialog.getApplication().getApplicationPanel();
        // Without a BOM viewer panel the selected line cannot be found, so construction fails with
        // a localized message.
        if (bomViewerPanel != null) {
            BOMTreeTable activeTable = bomViewerPanel.getActiveBOMTreeTable();
            // The BOMLineNode class is looked up once and cached in bomLineNodeClass, then passed
            // to the table to request the selected nodes of that class.
            TreeTableNode[] selectedNodes = activeTable.getSelectedNodes( (bomLineNodeClass == null ? (bomLineNodeClass = classForName(
                                "com.velnerix.iman.pse.common.BOMLineNode")) : bomLineNodeClass));
            BOMLineNode componentNode;
            if (selectedNodes.length == 0) {
                componentNode = activeTable.getRootBOMLineNode();
            } else {
                // When several nodes are selected, only the first one is used.
                componentNode = (BOMLineNode) selectedNodes[0];
            }
            // The top node's requirementMapping is already set at this point, and the child
            // constructor relies on it when it reads the parent's slave requirement.
            createChildrenForNode(componentNode);
        } else {
            Registry reg = Registry.getRegistry(this);
            throw new IMANException(
                    reg.getString("componentReuseDialog.cannotIdentifyReuse"));
        }
    }

    String getModuleName() {
        return name;
    }

    IMANComponentItem[] getVariantItems() {
        if (requirementMapping == null) {
            return EMPTY_ITEM_ARRAY;
        }
        // Reads the slave requirement's current items at each call rather than a stored list.
        VariantItemRequirement slave = requirementMapping.getSlaveVariantItemRequirement();
        IMANComponentItem[] items = slave.getCurrentVariantItems();
        return items == null ? EMPTY_ITEM_ARRAY : items;
    }

    MappedVariantItemRequirement getRequirementMapping() {
        return requirementMapping;
    }

    boolean reuseIdentificationIsPossible() {
        return requirementMapping != null;
    }

    boolean hasVariantItems() {
        IMANComponentItem[] items = getVariantItems();
        return items.length > 0;
    }

    VariantItemSearch.Criterion[] getSearchCriteria() {
        return searchCriteria;
    }

    /**
     * Searches depth first and returns true as soon as this module or any descendant has at least
     * one item.
     */
    boolean structureHasVariantItems() {
        if (hasVariantItems()) {
            return true;
        }
        for (int count = 0; count < childModules.length; count++) {
            if (childModules[count].structureHasVariantItems()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the path from this module to the first module with items in preorder, or null when
     * no module has any. If a child C has a child G with items, the call on C returns [C, G] and
     * the result here is [this, C, G].
     */
    TreePath getPathToFirstVariantItem() {
        TreePath currentPath = new TreePath(this);
        if (hasVariantItems()) {
            return currentPath;
        }
        for (int count = 0; count < childModules.length; count++) {
            TreePath childPath = childModules[count].getPathToFirstVariantItem();
            if (childPath != null) {
                Object[] childPathArray = childPath.getPath();
                for (int pathCount = 0; pathCount < childPathArray.length; pathCount++) {
                    currentPath = currentPath.pathByAddingChild(childPathArray[pathCount]);
                }
                return currentPath;
            }
        }
        return null;
    }

    /**
     * Maps this module's values, if it has a mapping, into its master, then repeats for each
     * ancestor up to the top. Any
     * module with a mapping has ancestors with mappings, because a child is built from its
     * parent's slave requirement.
     */
    void mapValuesBackIntoOriginalRequirements()
            throws IMANException {
        if (requirementMapping != null) {
            requirementMapping.mapSlaveRequirementIntoMaster();
        }
        if (parent != null) {
            parent.mapValuesBackIntoOriginalRequirements();
        }
    }

    public Enumeration children() {
        // Each call returns a new enumeration that starts at the first child.
        return new ComponentEnumeration();
    }

    public boolean getAllowsChildren() {
        return !isLeaf();
    }

    public TreeNode getChildAt(int childNumber) {
        return childModules[childNumber];
    }

    public int getChildCount() {
        return childModules.length;
    }

    /**
     * Matches by identity, so children sharing a module name each get their own index.
     */
    public int getIndex(TreeNode node) {
        ComponentModule searchedModule = (ComponentModule) node;
        for (int count = 0; count < childModules.length; count++) {
            if (childModules[count] == searchedModule) {
                return count;
            }
        }
        return -1;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return childModules.length == 0;
    }

    /**
     * Shows the name followed, in parentheses, by the item count and the viSelection.found text,
     * or by the cannot-identify-reuse text when the module has no mapping.
     */
    public String toString() {
        Registry reg = Registry.getRegistry(this);
        String nameAndCount = name + " (";
        if (reuseIdentificationIsPossible()) {
            nameAndCount +=
                    getVariantItems().length
                    + " "
                    + reg.getString("viSelection.found");
        } else {
            nameAndCount +=
                    reg.getString("componentReuseDialog.cannotIdentifyReuse");
        }
        nameAndCount += ")";
        return nameAndCount;
    }

    private ComponentModule(ComponentModule parent, BOMLineNode lineNode)
            throws IMANException {
        IMANComponentBOMLine module = lineNode.getBOMLine();
        this.name = module.getItemRevision().toString();
        this.parent = parent;
        // Only on this branch is the mapping built from the parent's slave requirement, the search
        // run and the children created. Otherwise the node is a leaf with no criteria or mapping,
        // and lines below it are not visited.
        if (module.canSearchForViFromParent()) {
            this.searchCriteria = module.mapViRequirementsFromParent(parent.getSearchCriteria());
            this.requirementMapping = new MappedVariantItemRequirement(module,
                    parent.getRequirementMapping().getSlaveVariantItemRequirement());
            this.requirementMapping.getSlaveVariantItemRequirement().findSuitableVariantItems();
            createChildrenForNode(lineNode);
        } else {
            this.searchCriteria = null;
            this.requirementMapping = null;
            childModules = new ComponentModule[0];
        }
    }

    private void createChildrenForNode(BOMLineNode componentNode)
            throws IMANException {
        ArrayList children = new ArrayList();
        Enumeration childNodes = componentNode.children();
        while (childNodes.hasMoreElements()) {
            BOMLineNode lineNode = (BOMLineNode) childNodes.nextElement();
            IMANComponentBOMLine module = lineNode.getBOMLine();
            // Lines without a module are skipped together with everything below them, so only
            // direct child lines are examined.
            if (module.hasModule()) {
                children.add(new ComponentModule(this, lineNode));
            }
        }
        // Children keep the order of the BOM node's child lines.
        childModules = new ComponentModule[children.size()];
        children.toArray(childModules);
    }

    private class ComponentEnumeration implements Enumeration {

        private int currentComponentIndex = 0;

        ComponentEnumeration() {
        }

        public boolean hasMoreElements() {
            // Compares the index with the current array length; calling nextElement past the end
            // throws ArrayIndexOutOfBoundsException.
            return currentComponentIndex != childModules.length;
        }

        public Object nextElement() {
            return childModules[currentComponentIndex++];
        }

    }

    /**
     * Cached class reference for BOMLineNode, looked up on first use.
     */
    static Class bomLineNodeClass;

    /**
     * A missing class is thrown again as a NoClassDefFoundError whose cause is the
     * ClassNotFoundException, so callers need not handle a checked exception.
     */
    static Class classForName(String classNameAndPackage) {
        try {
            return Class.forName(classNameAndPackage);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

}
