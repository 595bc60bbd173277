package com.velnerix.iman.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides the expansion rules for IMANComponents. The expansion rule is specified based on component type
 * and relation type names.
 */
public class ExpansionRule
{
    /**
     * The hashtable storing the expansion rule. Keys are the component types, their mapping values
     * being vectors of relation type names.
     */
    protected Hashtable rules;


    /**
     * Constructs an empty expansion rule.
     */
    public ExpansionRule()
    {
        rules = new Hashtable(10);
    }


    /**
     * Constructs an expansion rule with the given <code>rules</code>.
     * @param rules a hashtable. Keys are component types, and their mapping values are vectors of
     *              relation type names.
     */
    public ExpansionRule(Hashtable rules)
    {
        // The given table is used directly, not copied, so changes made by the caller show up in
        // this rule and the other way round.
        if(rules == null)
            this.rules = new Hashtable(10);
        else
            this.rules = rules;
    }


    /**
     * Constructs an expansion rule with given <code>types</code> and <code>relations</code>.
     *
     * @param types the component types, types[i] corresponds to relations[i].
     * @param relations the relation type names, relations[i] corresponds to types[i].
     */
    public ExpansionRule(String[] types, String[] relations)
    {
        this();
        addRules(types, relations);
    }


    /**
     * Adds an expansion rule to the <code>rules</code>.
     * If the <code>type</code> exists in <code>rules</code>, the <code>relation</code> is appended to the
     * end of the vector of the relations to the <code>type</code>.
     *
     * @param type the component type.
     * @param relation its corresponding relation.
     */
    public synchronized void addRule(String type, String relation)
    {
        // null type, ignore it
        if(type == null)
            return;

        Vector vTmp = null;
        try {
            // A value that is not a Vector fails the cast, which can happen with a table passed to
            // the constructor. The rule is then skipped.
            vTmp = (Vector)rules.get(type);
        }
        catch(Exception e) {
            // ignores it
            e.printStackTrace();
            return;
        }

        // relation array is empty, create a new one and add a new rule
        if(vTmp == null) {
            // Each relation is kept once per type, in order of first addition, and duplicates are
            // ignored. A null relation is stored too, which later makes getChildren use the
            // default children for that type.
            vTmp = new Vector();
            vTmp.add(relation);
            rules.put(type, vTmp);
        }
        // relation array is not empty and does not contain the
        // relation that is to be added, concatenates that relation
        else if(!vTmp.contains(relation)) {
            vTmp.add(relation);
        }
    }


    /**
     * Adds an expansion rule to the <code>rules</code>.
     * If the type of the <code>parent</code> exists in <code>rules</code>, the <code>relation</code> is
     * appended to the end of the vector of the relations to the <code>type</code>.
     *
     * @param parent the parent object.
     * @param relation its corresponding relation.
     */
    public synchronized void addRule(IMANComponent parent, String relation)
    {
        if(parent == null)
            return;
        else
            addRule(parent.getType(), relation);
    }


    /**
     * Adds a series of expansion rules to <code>rules</code>.
     *
     * @param types the component types.
     * @param relations their corresponding relations.
     */
    public synchronized void addRules(String[] types, String[] relations)
    {
        if(types == null || relations == null)
            return;

        int length = types.length;
        // Arrays of different lengths are rejected as a whole, and no pair is added.
        if(relations.length != length)
            return;
        for(int i = 0; i < length; i ++)
            addRule(types[i], relations[i]);
    }


    /**
     * Sets new rules for this expansion rule.
     * @param newRules the new rules.
     */
    public synchronized void setRule(Hashtable newRules)
    {
        // shortcut
        if(newRules == null)
            return;

        // Hashtable.clone is shallow, so the relation vectors stay shared with newRules.
        rules = (Hashtable)newRules.clone();
    }


    /**
     * Set a single rule.
     * @param type the specified type, usually this type is the only type to expand
     * @param relation the specified relation, only this relation will be used to
     *                 expand <code>type</code>.
     */
    public synchronized void setRule(String type, String relation)
    {
        //shortcut
        if(type == null )
            return;

        // clear previous rules
        rules.clear();

        // adds the specified rule
        addRule(type, relation);
     }


    /**
     * Sets a series of expansion rules for this object.
     * @param types the component types.
     * @param relations their correspondingly relations.
     */
    public synchronized void setRules(String[] types, String[] relations)
    {
        // shortcut
        if(types == null || relations == null)
            return;

        // clear the previous rules
        rules.clear();

        // adds the new rules
        addRules(types, relations);
    }


    /**
     * Removes the given <code>type</code> and <code>relation</code> from the rules.
     * @param type the component type to remove
     * @param relation its corresponding relation of this <code>type</code>.
     */
    public synchronized void removeRule(String type, String relation)
    {
        // shortcut
        if(type == null)
            return;

        Vector vTmp = null;
        try {
            vTmp = (Vector)rules.get(type);
        }
        catch(Exception e) {
            // ignores it
            e.printStackTrace();
            return;
        }

        // shortcut
        if(vTmp == null)
            return;

        // removes the first matched instance.
        vTmp.remove(relation);

        // A type whose last relation is removed is dropped, so no empty vector stays behind. One
        // removal is enough because addRule stores each relation only once per type.
        if(vTmp.isEmpty())
            rules.remove(type);
    }


    /**
     * Removes a series of rules from the rules collection.
     * @param types the array of the component types
     * @param relations the corresponding relations of the <code>types</code>.
     */
    public synchronized void removeRules(String[] types, String[] relations)
    {
        // shortcut
        if(types == null || relations == null)
            return;

        int length = types.length;
        if(relations.length != length)
            return;

        for(int i = 0; i < length; i++)
            removeRule(types[i], relations[i]);
    }


    /**
     * Gets the children components according to expansion rules.
     * @param parent the parent, cannot be <code>null</code>.
     *
     * @return the children of <code>parent</code> based on the expansion rules.
     *
     * @exception IMANException if error occurs.
     */
    public AIFComponentContext[] getChildren(IMANComponent parent)
        throws IMANException
    {
        if(parent == null)
            return null;

        AIFComponentContext[] context = null;

        try {
            // first tries to get the structure based on expansion rules.
            if(!rules.isEmpty()) {
                // Types with no relation list use the plain children of the parent.
                Vector vTmp = (Vector)rules.get(parent.getType());
                if(vTmp == null || vTmp.isEmpty())
                    context = parent.getChildren();
                else {
                    int size = vTmp.size();
                    String[] relations = new String[size];
                    // A null relation anywhere in the list abandons the rule and falls through to
                    // the default children below.
                    boolean bFlag = true;
                    for(int i = 0; i < size; i ++) {
                        relations[i] = (String)vTmp.elementAt(i);
                        if(relations[i] == null) {
                            bFlag = false;
                            break;
                        }
                    }

                    if(bFlag) {
                        // With a usable rule the result is returned here even when nothing is
                        // accepted. An empty rule result therefore never falls back to the default
                        // children.
                        context = parent.getChildren(relations);
                        context = getFilteredChildren(context);
                        return validateChildren(context);
                    }
                }
            }

            // if failed, then try the default method.
            if(context == null)
                context = getFilteredChildren(parent.getChildren());
        }
        catch (IMANException e) {
            // Only a task rethrows, and only for error codes other than these two. Errors for any
            // other parent are swallowed, and the children gathered before the failure, usually
            // null, are returned.
            boolean throwException = false;
            for(int i=0; i < e.errorCodeCount; i++) {
                // for task, these error codes are tolerated
                if(parent instanceof IMANComponentTask) {
                    if((e.errorCodes[i] != 38041) &&
                       (e.errorCodes[i] != 7010))
                        throwException = true;
                }
                // Check if the Representations folder generated it...
                else if(parent instanceof IMANComponentPseudoFolder) {
                    Registry _nlsRegistry = Registry.getRegistry(this);
                    // The Representations pseudo folder is recognised by its localized display
                    // name. For it, the first error string is shown and null is returned.
                    if(parent.toString().equalsIgnoreCase(( _nlsRegistry.getString( "representationFolder.DISPLAY_NAME" ) ))) {
                        Registry r = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                        MessageBox.post(e.errorStrings[0],
                                        r.getString("error.TITLE"),
                                        MessageBox.ERROR);
                        return null;
                    }
                }
            }

            if(throwException) {
                // some error we were not expecting
                e.printStackTrace();
                throw e;
            }
        }
        return validateChildren(context);
    }


    /**
     * Restricted mode is read from the session of the first child. In that mode, children under
     * the bom_view_tags and structure_revisions contexts are removed. Otherwise the array is
     * returned unchanged, null and empty included.
     */
    private AIFComponentContext[] validateChildren(AIFComponentContext[] contexts)
    {
        AIFComponentContext tmpContext[] = null;

        Vector v = new Vector();
        if (contexts != null && contexts.length > 0)
        {
            // in restricted mode, structure relations are left out
            if (contexts[0].getComponent().getSession().getAuthenticator().isRestrictedMode())
            {
                for (int i =0; i < contexts.length; i++)
                    if (!contexts[i].getContext().equals("bom_view_tags") &&
                        !contexts[i].getContext().equals("structure_revisions"))
                        v.addElement(contexts[i]);

                // and convert it back to array
                tmpContext = new AIFComponentContext[v.size()];
                v.toArray(tmpContext);
                return tmpContext;
            }
            else
                return contexts;
        }
        else
            return contexts;
    }


    /**
     * Gets the current expansion rule. Keys are component types, their mapping values are vector of relation names.
     * @return the current expansion rules.
     */
    public Hashtable getRule()
    {
        // This is a shallow copy: the table is new but the relation vectors are shared, so
        // changing a returned vector changes this rule.
        return (Hashtable)rules.clone();
    }


    /**
     * Judges whether the supplied object is a valid child of the expanded object.
     * @param child is the supplied object.
     *
     * @return true if the supplied object is a valid child
     */
    public boolean isValidChild(InterfaceAIFComponent child)
    {
        // default behavior, accept any children
        return true;
    }


    /**
     * From given array of the components, the components which are not accepted by
     * the isValidChild(InterfaceAIFComponent child) are eliminated, and the accepted components
     * are returned in the form of AIFComponentContext instances.
     *
     * @param contexts the array of components.
     *
     * @return the accepted components array. Returns <code>null</code> if none of them
     *          is accepted.
     */
    public AIFComponentContext[] getFilteredChildren(AIFComponentContext[] contexts)
    {
        // Subclasses narrow the result by overriding isValidChild. The result is null, not an
        // empty array, when no child is accepted.
        Vector acceptedList = new Vector();

        if(contexts != null) {
            // examines the components one by one
            int length = contexts.length;
            for(int i = 0; i < length; i ++) {
                // if the component is accepted, add it to the accepted list
                if(isValidChild(contexts[i].getComponent()))
                    acceptedList.addElement(contexts[i]);
            }
        }


        // builds the result and return
        AIFComponentContext[] result = null;

        int size = acceptedList.size();
        if(size > 0) {
            result = new AIFComponentContext[size];
            for(int i = 0; i < size; i ++)
                result[i] = (AIFComponentContext)acceptedList.elementAt(i);
        }

        return result;
    }


    /**
     * Prints the rules for debugging.
     */
    public void printRules()
    {
        // With no rules the loop below prints nothing more.
        if(rules.isEmpty())
            System.out.println("There's no rule.");

        Enumeration types = rules.keys();
        String type = null;
        Vector vTmp = null;
        int rule = 0;
        while(types.hasMoreElements()) {
            type = (String)types.nextElement();
            vTmp = (Vector)rules.get(type);
            System.out.print("Rule " + (++ rule) + ",  Type: " + type + " ;\tRelation types are: ");
            int size = vTmp.size();
            for(int i = 0; i < size; i++)
                System.out.print("\t" + (String)vTmp.elementAt(i));
            System.out.println("\n");
        }
    }
}
