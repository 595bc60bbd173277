/*
 * Tree node that keeps three Swing list models of copy rules, one per rule name, plus flags
 * recording whether rules were added, removed or modified. Callers read and refill the models by
 * name or as arrays, and the save logic sets the flags while comparing against stored rules. The
 * flags are static, so every node reads and writes the same three values.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.CopyRuleInfo;
import com.velnerix.iman.kernel.IMANComponentType;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

//-----------------------------------------------------------------
// DeepCopyRuleTreeNode extends AbstractRuleTreeNode for storaging
// objects in three list (models).
//-----------------------------------------------------------------
public class DeepCopyRuleTreeNode extends AbstractRuleTreeNode
{
    /**
     * Models for copy_as_object, copy_as_reference and no_copy; getRules(String) maps those names
     * onto them.
     */
    protected DefaultListModel asObjectModel     = new DefaultListModel();
    protected DefaultListModel asReferenceModel  = new DefaultListModel();
    protected DefaultListModel notCopyModel      = new DefaultListModel();

    /**
     * Static, so there is one set of flags for all nodes, and isRulesChanged on any node reflects
     * whatever was last written on any node.
     */
    public static boolean  ruleAdded           = false;
    public static boolean  ruleRemoved         = false;
    public static boolean  ruleModified        = false;  // rule is changed


//-----------------------------------------------------------------
// Root component or root type component constructor
//-----------------------------------------------------------------
    public DeepCopyRuleTreeNode(Object userObject, ImageIcon icon, String tooltip)
    {
        super(userObject, icon, tooltip);
    }

    public DeepCopyRuleTreeNode(Object userObject, ImageIcon icon)
    {
        this(userObject, icon, null);
    }

    public boolean isLeaf()
    {
        boolean val = super.isLeaf();

        return val;
    }

//-----------------------------------------------------------------
// Methods for storaging list of the rules by type
//-----------------------------------------------------------------
    public DefaultListModel getAsObjectRules()
    {
        return asObjectModel;
    }

    public DefaultListModel getAsReferenceRules()
    {
        return asReferenceModel;
    }

    public DefaultListModel getNotCopyRules()
    {
        return notCopyModel;
    }
//-----------------------------------------------------------------
// Method for getting a list of the rules by name of the type
//-----------------------------------------------------------------

    public CopyRuleInfo[] getRules(DefaultListModel model)
    {
        CopyRuleInfo[] info = null;

        Vector modelVec = new Vector();

        if(!model.isEmpty()) {
           int size = model.getSize();
           for(int i=0; i<size; i++)
           {
              Object element = model.getElementAt(i);
              if(element != null)
                 modelVec.add(element);

        }
       }

        if(!modelVec.isEmpty())
           info = (CopyRuleInfo[]) modelVec.toArray(new CopyRuleInfo[modelVec.size()]);


        return info;
    }
    
    /**
     * Returns each entry's toString, or null for an empty model; a null entry throws.
     */
    public String[] getStringRules(DefaultListModel model)
    {
        String[] strs = null;

        if(!model.isEmpty())
        {
            int size = model.getSize();
            strs = new String[size];

            for(int i=0; i<size; i++) {
                strs[i] = (model.getElementAt(i)).toString();
            }
        }

        return strs;
    }


    /**
     * Replaces the model's contents, parsing each string into two colon-separated tokens for the
     * CopyRuleInfo constructor. A null array leaves the model unchanged. Example: "a:b" becomes
     * new CopyRuleInfo("a", "b"), while a string with fewer than two tokens throws
     * NoSuchElementException.
     */
    public void setRules(DefaultListModel model, String[] strs) {
        if(strs != null) {
            model.clear();
            int size = strs.length;

            for(int i=0; i<size; i++)
            {
                StringTokenizer pl = new StringTokenizer(strs[i], ":");
                model.add(i, new CopyRuleInfo(pl.nextToken(), pl.nextToken()));
            }
        }
    }

    /**
     * Does the same replacement with ready CopyRuleInfo entries. A null array leaves the model as
     * it is, and an empty array clears it.
     */
    public void setRules(DefaultListModel model, CopyRuleInfo[] strs)
    {
        if(strs != null) {
            model.clear();
            int size = strs.length;

            for(int i=0; i<size; i++)
            {
                 model.add(i, strs[i]);
            }
        }
    }

    /**
     * Copies the model for the given rule name into a new list. Returns null when that model is
     * empty, or when the name matches none of the three, because an unmatched name falls back to a
     * fresh empty model.
     */
    public ArrayList getRules(String deeprule)
    {
            ArrayList   lastDeepRule = new ArrayList();;
            DefaultListModel model = new DefaultListModel();
            if(deeprule.compareTo("copy_as_object")== 0)
               model = getAsObjectRules();
            else if(deeprule.compareTo("copy_as_reference")== 0)
               model = getAsReferenceRules();
            else if(deeprule.compareTo("no_copy")== 0)
               model = getNotCopyRules();

              int sizeRule = model.size();

                if(sizeRule == 0)
                   return null;
                else
                  for(int i=0; i<sizeRule; i++)
                    lastDeepRule.add(i,model.elementAt(i));

       return lastDeepRule;
    }


//-----------------------------------------------------------------
// Methods of setting label of the rules have been added, removed or modified for the node
//-----------------------------------------------------------------

    public void setRuleAdded(boolean bool)
    {
        this.ruleAdded = bool;
    }

    public boolean isRuleAdded()
    {
        return this.ruleAdded;
    }


    public void setRuleRemoved(boolean bool)
    {
        this.ruleRemoved = bool;
    }

    public boolean isRuleRemoved()
    {
        return this.ruleRemoved;
    }


    public void setRuleModified(boolean bool)
    {
        this.ruleModified = bool;
    }

    public boolean isRuleModified()
    {
        return this.ruleModified;
    }

    public boolean isRulesChanged()
    {
        boolean changed = false;
        if(isRuleRemoved() || isRuleAdded() || isRuleModified())
           changed = true;

        return(changed);
    }

    /**
     * Walks from this node up through its parents and returns the first user object that is a type
     * component, or null if no node up to the root holds one.
     */
    public IMANComponentType getTypeComponent()
    {
        IMANComponentType typeComponent = null;
        DeepCopyRuleTreeNode  node = this;

        while(node != null && typeComponent == null)
        {
            if(node.getUserObject() instanceof IMANComponentType)
            {
                typeComponent = (IMANComponentType)(node.getUserObject());
                break;
            }

            node = (DeepCopyRuleTreeNode)node.getParent();
        }

        return typeComponent;
    }
}
