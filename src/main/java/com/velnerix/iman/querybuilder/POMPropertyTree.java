/*
 * Shows a class's properties as a Swing tree and fills each node through an operation queued on
 * the session rather than inline. setRoot and the two expand methods each create or clear a node
 * and pass it to startLoadPropertyOperation, which queues a LoadPropertyOperation for that node
 * and class. When it runs, the operation adds child nodes, reloads the tree's DefaultTreeModel and
 * expands the node if it is collapsed. For an IMANICSClass the children come from its attributes.
 * Otherwise they come from the property descriptors of the class's types: plain properties are
 * sorted first, then reference and relation properties, each group sorted on its own.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class POMPropertyTree extends JTree
{
    private AbstractAIFSession session;
    /**
     * Registry looked up by a fixed name; it supplies the loading message that executeOperation
     * shows in the session status.
     */
    private Registry appReg = Registry.getRegistry("com.velnerix.iman.common.pomclassattributetree.pomclassattributetree");

    public POMPropertyTree(AbstractAIFSession session)
    {
        // Constructor chain: this call, the int overload and the IMANClass overload all end in the
        // four-argument constructor.
        this(session, 0);
    }

    public POMPropertyTree(AbstractAIFSession session, int foo)
    {
        // A null root means no load is started; the tree keeps its default model until setRoot is
        // called.
        this(session, (IMANClass)null);
    }

    public POMPropertyTree(AbstractAIFSession session, IMANClass root)
    {
        // Defaults: reference and relation properties are not restricted (showReferences false),
        // and nodes keep real-name mode (parentInfo true).
        this(session, root, false, true);
    }

    public POMPropertyTree(AbstractAIFSession session, IMANClass root, boolean showReferences, boolean parentInfo)
    {
        this.session = session;
        // The renderer casts every value to DefaultMutableTreeNode. Nodes whose user object is not
        // an IMANPropertyDescriptor get the class icon; this covers the root class node and the
        // attribute nodes built for IMANICSClass. Descriptor nodes get their type's icon.
        setCellRenderer(new DefaultTreeCellRenderer()
            {
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
                {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                    Object nodeObject = ((DefaultMutableTreeNode)value).getUserObject();
                    if (nodeObject == null || !(nodeObject instanceof IMANPropertyDescriptor))
                        setIcon(IMANTypeRenderer.classIcon);
                    else
                        setIcon(IMANTypeRenderer.getIcon(nodeObject));
                    return this;
                }
            });
        setRootVisible(true);
        if (root != null)
          setRoot(root, showReferences, parentInfo);
    }

    public void setRoot(IMANClass root, boolean showReferences, boolean parentInfo)
    {
        // The load is queued before setModel is called; the operation reloads whatever model the
        // tree holds at the moment it runs.
        POMClassPropertyTreeNode pomClassNode = new POMClassPropertyTreeNode(root);
        startLoadPropertyOperation(pomClassNode, root, showReferences, parentInfo);
        setModel(new DefaultTreeModel(pomClassNode));
    }

    public void expandTypedReferencedNode(POMClassPropertyTreeNode node, boolean showReferences, boolean parentInfo)
    {
        // The node's user object must be an IMANPropertyDescriptor, or this cast throws.
        IMANPropertyDescriptor propDesc = (IMANPropertyDescriptor)node.getUserObject();
        IMANClass attrClass = null;
        try {
          // Any failure while resolving the descriptor's type class is swallowed; attrClass stays
          // null and the node is left unchanged.
          attrClass = propDesc.getTypeComponent().getIMANClass();
        } catch(Exception e) {}
        if(attrClass != null)
        {
          // Existing children are cleared first, so a repeated expand does not add duplicate
          // nodes.
          node.removeAllChildren();
          startLoadPropertyOperation(node, attrClass, showReferences, parentInfo);
        }
    }

    public void expandUntypedReferencedNode(POMClassPropertyTreeNode node, boolean showReferences, boolean parentInfo)
    {
        IMANClass referencedClass = node.getReferencedClass();
        // When a logical referenced class is set, it takes precedence over the plain referenced
        // class.
        if (null != node.getLogicalReferencedClass())
          referencedClass = node.getLogicalReferencedClass();
        if(referencedClass != null)
        {
          node.removeAllChildren();
          startLoadPropertyOperation(node, referencedClass, showReferences, parentInfo);
        }
    }

    private void startLoadPropertyOperation(POMClassPropertyTreeNode pomClassNode, IMANClass classCmp, boolean showReferences, boolean parentInfo)
    {
        LoadPropertyOperation operation = new LoadPropertyOperation(pomClassNode, classCmp, showReferences, parentInfo);
        session.queueOperation(operation);
    }

    /**
     * Holds the target node, the class to read and the two display flags, all fixed at
     * construction. The outer tree's session and model are used when it executes.
     */
    private class LoadPropertyOperation extends AbstractAIFOperation
    {

        private IMANClass classCmp;
        private POMClassPropertyTreeNode parent;
        private boolean showReferences;
        private boolean parentInfo;

        public LoadPropertyOperation(POMClassPropertyTreeNode parentnode, IMANClass classCmp, boolean showReferences, boolean parentInfo)
        {
            super();
            parent = parentnode;
            this.classCmp = classCmp;
            this.showReferences = showReferences;
            this.parentInfo = parentInfo;
        }

        public void executeOperation()
                throws IMANException
        {
            // The status text is the registry message plus the class name. Both return paths reset
            // it with setReadyStatus.
            session.setStatus((new StringBuffer()).append(appReg.getString("loadingAttribute.MESSAGE")).append(" ").append(classCmp.toString()).toString());
            // tmpPropSet gathers the descriptors to show. propNames holds names that are already
            // taken or are excluded.
            HashSet tmpPropSet = new HashSet();
            HashSet propNames = new HashSet();
            POMClassPropertyTreeNode node;
            // IMANICSClass branch: one node per attribute, in the order getAllIMANAttributes
            // returns them, with no sorting. The early return skips the descriptor path.
            if(classCmp instanceof IMANICSClass)
            {
              IMANAttribute pffClassAttrs[] = classCmp.getAllIMANAttributes();
              IMANAttribute attribute = null;
              for(int cnt = 0; cnt < pffClassAttrs.length; cnt++)
              {
                attribute = pffClassAttrs[cnt];
                node = new POMClassPropertyTreeNode(classCmp, attribute.getAttributeName(), attribute.getAttributeDisplayName());
                if (! parentInfo)
                  node.setRealNameMode(false);

                // A node whose label is null is dropped, and nothing is added when parent is null.
                if(node.toString() != null && parent != null)
                  parent.add(node);
              }
              if(parent != null)
              {
                ((DefaultTreeModel)POMPropertyTree.this.getModel()).reload();
                TreePath path = new TreePath(parent.getPath());
                if(isCollapsed(path))
                  expandPath(path);
              }
              session.setReadyStatus();
              return;
            }
            // Seeds propNames with inherited-only attribute names (all attributes minus local
            // ones), so those names are rejected below. Example: all {a,b,c}, local {c} gives
            // propNames {a,b}, so descriptors named a or b are skipped and c passes.
            if (! showReferences)
            {
              IMANAttribute[] allAttributes = classCmp.getAllIMANAttributes();
              IMANAttribute localAttributes[] = classCmp.getIMANAttributes();
              for (int a = 0; a < allAttributes.length; a++)
                  propNames.add(allAttributes[a].getAttributeName());
              for (int l = 0; l < localAttributes.length; l++)
                  propNames.remove(localAttributes[l].getAttributeName());
            }
            IMANTypeService typeSrv = ((IMANSession)session).getTypeService();
            typeSrv.getTypeComponent(classCmp.getClassName());
            IMANComponentType[] types = typeSrv.getTypes(classCmp.getClassName());
            for(int i = 0; i < types.length; i++)
            {
                IMANPropertyDescriptor[] propDescriptors = types[i].getPropertyDescriptors();
                for(int j = 0; j < propDescriptors.length; j++)
                  if (propNames.add(propDescriptors[j].getName()))
                    tmpPropSet.add(propDescriptors[j]);
            }

            // HashSet order is arbitrary, which is why both lists are sorted below.
            Object propDesc[] = tmpPropSet.toArray();
            ArrayList refAttribList = new ArrayList();
            ArrayList nonRefAttribList = new ArrayList();
            // Untyped reference, external reference and relation descriptors go to refAttribList and are added
            // after all the others.
            for(int j = 0; j < propDesc.length; j++)
              if(((IMANPropertyDescriptor)propDesc[j]).getType() == IMANProperty.PROP_untyped_reference || ((IMANPropertyDescriptor)propDesc[j]).getType() == IMANProperty.PROP_external_reference || ((IMANPropertyDescriptor)propDesc[j]).getType() == IMANProperty.PROP_typed_relation || ((IMANPropertyDescriptor)propDesc[j]).getType() == IMANProperty.PROP_untyped_relation)
                  refAttribList.add(propDesc[j]);
              else
                  nonRefAttribList.add(propDesc[j]);

            // Orders descriptors by toString, with null labels first. Example: null against "x"
            // gives -1, so the null one sorts ahead.
            class comparePropDescriptors
                implements Comparator
            {
              public int compare(Object o1, Object o2)
              {
                IMANPropertyDescriptor prop1 = (IMANPropertyDescriptor)o1;
                IMANPropertyDescriptor prop2 = (IMANPropertyDescriptor)o2;
                String p1Str = prop1.toString();
                String p2Str = prop2.toString();
                if(p1Str != null)
                {
                  if(p2Str != null)
                    return p1Str.compareTo(p2Str);
                  else
                    return 1;
                } else
                if(p2Str != null)
                  return -1;
                else
                    return 0;
              }
            }
            Collections.sort(nonRefAttribList, new comparePropDescriptors());
            Collections.sort(refAttribList, new comparePropDescriptors());
            IMANPropertyDescriptor refAttribs[] = new IMANPropertyDescriptor[refAttribList.size()];
            for(int j = 0; j < refAttribList.size(); j++)
                refAttribs[j] = (IMANPropertyDescriptor)refAttribList.get(j);
            
            IMANPropertyDescriptor nonRefAttribs[] = new IMANPropertyDescriptor[nonRefAttribList.size()];
            for(int j = 0; j < nonRefAttribList.size(); j++)
                nonRefAttribs[j] = (IMANPropertyDescriptor)nonRefAttribList.get(j);

            // With no descriptors, nothing is added or reloaded, and only the status is reset.
            if(refAttribs.length + nonRefAttribs.length > 0)
            {
               for(int j = 0; j < nonRefAttribs.length; j++)
               {
                  IMANPropertyDescriptor attribute = nonRefAttribs[j];
                  node = new POMClassPropertyTreeNode(attribute);
                  if (! parentInfo)
                    node.setRealNameMode(false);
                  if(node.toString() != null && parent != null)
                    parent.add(node);
               }
               // Reference nodes are appended after all non-reference nodes, so each group stays
               // alphabetical within itself.
               for(int j = 0; j < refAttribs.length; j++)
               {
                  IMANPropertyDescriptor attribute = refAttribs[j];
                  node = new POMClassPropertyTreeNode(attribute);
                  if (! parentInfo)
                    node.setRealNameMode(false);
                  if(node.toString() != null && parent != null)
                    parent.add(node);
               }
               if(parent != null)
               {
                 ((DefaultTreeModel)POMPropertyTree.this.getModel()).reload();
                 TreePath path = new TreePath(parent.getPath());
                 if(isCollapsed(path))
                   expandPath(path);
               }
            }
            session.setReadyStatus();
        }
    }
    /**
     * Accepts every descriptor; it returns true whatever is passed in.
     */
    public boolean propertyOkToAdd(IMANPropertyDescriptor prop)
    {
      return true;
    }
}
