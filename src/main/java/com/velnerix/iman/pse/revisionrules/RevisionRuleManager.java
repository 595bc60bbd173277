/*
 * Keeps, for each application, a registry of editable copies of revision rules, each linked to the
 * original it was copied from and to the configurable that asked for it. modifyRule creates a copy
 * named after the original plus a suffix from the text service and records a Mapping for it;
 * saveRule later writes a copy's content back into its original. listRules hides copies that
 * belong to other configurables, closeWindow deletes every copy owned by a configurable, and
 * session delete events drop a mapping when either of its rules is removed. Managers are created
 * lazily per application and stay registered as session component listeners until closeSignaled
 * removes them.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcBOMService;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;

public class RevisionRuleManager implements InterfaceAIFComponentEventListener
{
    /**
     * Each Mapping links one modified copy to its original and its owner; every lookup compares
     * rules by reference, and the Vector synchronizes each single call.
     */
    private List mappings = new Vector();
    private IMANComponentRevisionRuleType revRuleType; 
    private IMANComponentRevisionRule defaultRule = null;
	private IMANSession imanSession;
	/**
	 * After the first server listing, later calls read the type's extent instead of querying the
	 * BOM service again.
	 */
	private boolean rulesLoaded = false;
    
	/**
	 * Weak keys let a manager be dropped once its application is no longer referenced elsewhere;
	 * the map is created on first use.
	 */
	private static WeakHashMap instances;

	/**
	 * Synchronized so that concurrent callers for the same application share one manager; a
	 * creation failure is printed and rethrown unchecked, so callers need not handle
	 * IMANException.
	 */
	public static synchronized RevisionRuleManager instance(AbstractAIFApplication app)
	{	
		if (instances == null)
		{
			instances = new WeakHashMap(4);
		}
		RevisionRuleManager manager = (RevisionRuleManager) instances.get(app);
		if (manager == null)
		{
			try
			{
				manager = new RevisionRuleManager(app);
				instances.put(app, manager);
			}
			catch (IMANException e)
			{
				e.printStackTrace();
				throw new RuntimeException("Failed to create RevisionRuleManager instance");
			}
		}
		return manager;
	}
    
	/**
	 * Unregisters and drops the manager of the given application.
	 */
	public static synchronized void closeSignaled(AbstractAIFApplication app)
	{		
		if (instances != null)		
		{
			RevisionRuleManager manager = null;
			manager = (RevisionRuleManager) instances.get(app);		
			if (manager != null)
			{
				((IMANSession) app.getSession()).removeAIFComponentEventListener(manager);
				instances.remove(app);
			}
		}
	}
    
	/**
	 * A rule is listed only if it is user visible, not suppressed, and either not a copy or a copy
	 * owned by c; for example, a visible copy made for another window is skipped.
	 */
	public IMANComponentRevisionRule[] listRules(InterfaceConfigurable c) throws Exception
    {
    	IMANComponent[] vec = null;
		if (rulesLoaded)
		{
			vec = revRuleType.extent();
		}
		else
		{
			vec = TcBOMService.listRevisionRules(imanSession).getReturnedObjects();
			rulesLoaded = true;
		}
		
		Vector r = new Vector();
		IMANComponentRevisionRule rule;
		for (int i=0; i<vec.length; i++)
		{
		    rule = (IMANComponentRevisionRule) vec[i];            

		    //any unmodified rule is visible, or a modified one from this configurable
		    if (!isModifiedRule(rule) || configurableForModifiedRule(rule) == c)
		    {
		        if (rule.isUserVisible() && !rule.isSuppressed())
		        {
		            r.add(rule);
		        }
		    }
		}
        
		return (IMANComponentRevisionRule[]) r.toArray(new IMANComponentRevisionRule[r.size()]);

    }
    
    /**
     * Asks the type for its default on every call rather than reusing the stored defaultRule.
     */
    public IMANComponentRevisionRule getDefault() throws Exception
    {
        defaultRule = revRuleType.getDefaultRule();
        return defaultRule;
    }

    /**
     * Passing a registered copy returns it unchanged, so repeated edits of a window's rule reuse
     * one copy. Otherwise the original's object_name followed by the localized suffix names a new
     * copy, which is then registered to c with the original as its saved rule.
     */
    public IMANComponentRevisionRule modifyRule(
    	InterfaceConfigurable c,
    	IMANComponentRevisionRule rule) throws Exception
    {
        if (isModifiedRule(rule))
        {
        		return rule; // already a copy!
        }
        
        StringBuffer buff = new StringBuffer(rule.getProperty("object_name"));
        // append the modified-rule suffix from the text service
        buff.append(imanSession.getTextService().getTextValue("k_revrule_modified_rule"));
        IMANComponentRevisionRule modifiedRule = rule.copy(buff.toString());
        addModifiedRule(rule, c, modifiedRule);
        
        return modifiedRule;
    }

    /**
     * Returns the original behind a copy, or the argument itself when it is not a registered copy.
     */
    public IMANComponentRevisionRule getSavedRule(IMANComponentRevisionRule rule)
    {
        IMANComponentRevisionRule r = ruleForModifiedRule(rule);
        return r == null ? rule : r;
    }
    
    /**
     * For a copy, its content is cloned into the original, and the original is saved and returned
     * while the copy stays registered; a rule that is not a copy is saved directly.
     */
    public IMANComponentRevisionRule saveRule(IMANComponentRevisionRule rule) throws IMANException
    {
        IMANComponentRevisionRule r = ruleForModifiedRule(rule);
        if (r == null)
        {
            rule.save();
            return rule;
        }
        
        rule.cloneInstance(r);
        r.save();
        return r;
    }
    
    /**
     * Copies are collected first so that removing mappings does not disturb the loop; each mapping
     * is dropped before the delete, and a failed delete is ignored, so the copy ends up
     * unregistered either way.
     */
    public synchronized void closeWindow(InterfaceConfigurable configurable)
    {
        Vector modifiedRules = modifiedRulesForConfigurable(configurable);
        IMANComponentRevisionRule modifiedRule;
        for (int i=0, n=modifiedRules.size(); i<n; i++)
        {
            modifiedRule = (IMANComponentRevisionRule) modifiedRules.elementAt(i);
            removeModifiedRule(modifiedRule);
            try
            {
                modifiedRule.delete();
            }
            catch (IMANException e) { }
        }
    }
       
    /**
     * Property changes clear the rule's cached data and deletions update the mappings; other
     * component types and event kinds are ignored.
     */
    public synchronized void processComponentEvents(AIFComponentEvent[] events)
    {
        for (int i=0, n=events.length; i<n; i++)
        {
            if (events[i].getComponent() instanceof IMANComponentRevisionRule)
            {
                IMANComponentRevisionRule rule = (IMANComponentRevisionRule) events[i].getComponent();
                
                if (events[i] instanceof AIFComponentPropertyChangeEvent)
                {
                    rule.clearCache();
                }
                else if (events[i] instanceof AIFComponentDeleteEvent)
                {
                    ruleDeleted(rule);
                }
            }
        }
    }
    
    /**
     * Deleting an original also deletes its copy, while deleting a copy only forgets it. Only the
     * first matching mapping is handled, and the method returns right after removal so the
     * iterator is never advanced over the changed list.
     */
    public synchronized void ruleDeleted(IMANComponentRevisionRule rule)
    {
        Mapping mapping;
        
        for (Iterator i=mappings.iterator(); i.hasNext();)
        {
            mapping = (Mapping) i.next();
            if (mapping.savedRule == rule)
            {
                try
                {
                    mapping.modifiedRule.delete();
                }
                catch (IMANException e) { }
            	mappings.remove(mapping);
                return;
            }
            else if (mapping.modifiedRule == rule)
            {
                mappings.remove(mapping);
                return;
            }
        }
    }
    
    /**
     * Private, so managers come only from instance; this registers the manager as a session
     * listener, and closeSignaled undoes that.
     */
    private RevisionRuleManager(AbstractAIFApplication app) throws IMANException
    {       
        this.imanSession = (IMANSession) app.getSession();
        this.revRuleType = (IMANComponentRevisionRuleType) this.imanSession.getTypeComponent("RevisionRule");
        ((IMANSession) app.getSession()).addAIFComponentEventListener(this);
   }
 
    /**
     * Fields are mutable so that replaceModified can swap the copy in place.
     */
    private class Mapping
    {
        public IMANComponentRevisionRule savedRule;
        public IMANComponentRevisionRule modifiedRule;
        public InterfaceConfigurable configurable;
        public Mapping(
            IMANComponentRevisionRule savedRule,
            InterfaceConfigurable configurable,
            IMANComponentRevisionRule modifiedRule)
        {
            this.savedRule = savedRule;
            this.modifiedRule = modifiedRule;
            this.configurable = configurable;
        }
    }
   
    
    private Vector modifiedRulesForConfigurable(InterfaceConfigurable c)
    {
        Vector r = new Vector(mappings.size());
        Mapping mapping;
        for (Iterator i=mappings.iterator(); i.hasNext();)
        {
            mapping = (Mapping) i.next();
            if (mapping.configurable == c)
            {
                r.add(mapping.modifiedRule);
            }
        }
        return r;
    }
    
    private InterfaceConfigurable configurableForModifiedRule(IMANComponentRevisionRule rule)
    {
        Mapping mapping;
        for (Iterator i=mappings.iterator(); i.hasNext();)
        {
            mapping = (Mapping) i.next();
            if (mapping.modifiedRule == rule)
            {
                return mapping.configurable;
            }
        }
        return null;
    }
    
    private void addModifiedRule(
        IMANComponentRevisionRule savedRule,
        InterfaceConfigurable configurable,
        IMANComponentRevisionRule modifiedRule)
    {
        Mapping mapping = new Mapping(savedRule, configurable, modifiedRule);
        mappings.add(mapping);
    }
    
    /**
     * Removes only the first mapping whose copy matches by reference.
     */
    private synchronized void removeModifiedRule(IMANComponentRevisionRule rule)
    {
        Mapping mapping;
        for (Iterator i=mappings.iterator(); i.hasNext();)
        {
            mapping = (Mapping) i.next();
            if (mapping.modifiedRule == rule)
            {
            	mappings.remove(mapping);
                return;
            }
        }
    }
    
    /**
     * Points the mapping for oldRule at newRule, keeping its original and owner; nothing happens
     * if oldRule is not registered.
     */
    protected void replaceModified(IMANComponentRevisionRule oldRule, IMANComponentRevisionRule newRule)
    {
        Mapping mapping;
        for (Iterator i=mappings.iterator(); i.hasNext();)
        {
            mapping = (Mapping) i.next();
            if (mapping.modifiedRule == oldRule)
            {
                mapping.modifiedRule = newRule;
                return;
            }
        }
    }
    
    /**
     * True only for a rule registered as a copy; an original returns false even when copies of it
     * exist.
     */
    public boolean isModifiedRule(IMANComponentRevisionRule r)
    {
        Mapping mapping;
        for (Iterator i=mappings.iterator(); i.hasNext();)
        {
            mapping = (Mapping) i.next();
            if (mapping.modifiedRule == r)
            {
                return true;
            }
        }
        return false;
    }
    
    private IMANComponentRevisionRule ruleForModifiedRule(IMANComponentRevisionRule r)
    {
        Mapping mapping;
        for (Iterator i=mappings.iterator(); i.hasNext();)
        {
            mapping = (Mapping) i.next();
            if (mapping.modifiedRule == r)
            {
                return mapping.savedRule;  // the rule the copy was made from
            }
        }
        return null;    
    }
}
