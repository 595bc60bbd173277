/*
 * Picks out the forms attached to a component through the relations listed in the inherited
 * load-rule map, and checks whether a form may be shown under a given child. Each map key is used
 * as a relation name, and its value is a list of type names in which "*" matches any type.
 * getTableData hands a non-null component to getChildren. getChildren walks every key, fetches the
 * related components for that relation and keeps each form whose type matches one of that key's
 * rules. validateChild works the other way round: it finds the relation through which the child is
 * a primary of the form, then tests the form against that relation's rules.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Load data for the PAD Forms table.
 */
public class PADFormsTableDataLoader extends PADTableDataLoader {
  /**
   * Constructs a <CODE>PADFormsTableDataLoader</CODE> object and initializes
   * it with the following.
   * @param session IMANSession object.
   * @param key Key of the data loader.
   * @param useStartingFromLevel Flag passed on to the base data loader.
   */
  public PADFormsTableDataLoader(IMANSession session,
                                 String key, 
                                 boolean useStartingFromLevel){
    super(session, key, useStartingFromLevel);
  }
  
  /**
   * Get all the childs for the component. This method is invoked by
   * getTableData method.
   * 
   * @param parent IMANComponent object to get the childs for.
   */
  protected IMANComponent[] getChildren(IMANComponent parent) {
    // Stays null unless at least one form matches, so callers get null rather than an empty array
    // when nothing matches and after a caught error.
    IMANComponent [] imanChildren = null;
    ArrayList imanComponents = new ArrayList();
    // No forms when the load-rule preference could not be read.
    if (mLoadRulesMap == null) return null;

    try {
      IMANComponentForm tempComp = null;
      // get related components by the relation key
      String key = null;
      for (Enumeration enumeration = mLoadRulesMap.keys();
        enumeration.hasMoreElements(); ) {
        key = (String) enumeration.nextElement();
        IMANComponent [] comps = null;
        comps = parent.getUnderlyingComponent().getRelatedComponents(key);

        ArrayList rules = (ArrayList)mLoadRulesMap.get(key);
        boolean success = false;
        // Only forms are considered, and a key whose rule list is null or empty adds nothing. A
        // form that is related under two keys and matches both is added once for each key.
        for (int i = 0; comps != null && i < comps.length; i++){
          if ((comps[i] instanceof IMANComponentForm)){
            tempComp = (IMANComponentForm)comps[i];
            if ((rules != null) && (rules.size() > 0)) {
              success = false;
              // The success flag ends the scan at the first matching rule, so a form is added at
              // most once per key. For example, rules ["*", X] add the form on the first rule and
              // never test X.
              for (int j = 0; j < rules.size() && !success; j++) {
                if (rules.get(j).equals("*") || tempComp.isTypeOf((String)rules.get(j))){
                  success = true;
                  imanComponents.add(tempComp);
                }
              }
            }
          }
        }
      }

      if (imanComponents.size() > 0) {
        imanChildren = new IMANComponent[imanComponents.size()];
        for (int i = 0; i < imanComponents.size(); i++) {
          imanChildren[i] = (IMANComponent)imanComponents.get(i);
        }

      }
    }catch (IMANException ime){
      // Errors that PADUtil says to ignore are dropped silently. Either way the method returns
      // null, because the array is only built after the loop completes.
      if (!PADUtil.ignoreException(ime)){
        ime.printStackTrace();
        MessageBox.post(mSession.getCurrentApplication().getDesktop(),ime);
      }
    }

    return imanChildren;

  }

  /**
   * Gets all the associated data related to the <CODE>IMANComponent</CODE>.
   * @param imanComp The specified component.
   */
  public IMANComponent [] getTableData(IMANComponent imanComp){
    IMANComponent [] resultData = null;
    if (imanComp != null)
      resultData = getChildren(imanComp);
    return resultData;
  }

  /**
   * Returns true only when parent is a form, the child's underlying component is among the form's
   * primaries, and the form's type matches a rule for that relation. The exact relation key is
   * looked up first, with a "*" key as the fallback. A missing or empty rule list gives false, as
   * does a caught IMANException, which is printed and posted.
   */
  public boolean validateChild(IMANComponent parent,
                               IMANComponent child){
    boolean validated = false;
    try {
      if (parent == null ) return false;
      if (!(parent instanceof IMANComponentForm)) {
        return false;
      }
      IMANComponentForm tempComp = (IMANComponentForm)parent;
      String relationType = null;
      AIFComponentContext[] aifContext = tempComp.getPrimary();
      AIFComponentContext childContext = null;
      boolean found = false;
      // Stops at the first primary that equals the child's underlying component; that primary's
      // context is read below as the relation name.
      for (int j = 0; aifContext!= null && j < aifContext.length && !found; j++) {
        InterfaceAIFComponent comp = aifContext[j].getComponent();
        IMANComponent  imanComp = (IMANComponent)comp;
        if ((imanComp != null) && 
            (imanComp.equals(child.getUnderlyingComponent()))) {
          found = true;
          childContext = aifContext[j];
        }
      }
        
      if (childContext != null)
        relationType = (String)childContext.getContext();

      if (relationType == null) return false;

      ArrayList rules = null;
      if (mLoadRulesMap == null || mLoadRulesMap.size() == 0) {
        return false;
      }

      if (mLoadRulesMap.containsKey(relationType)) {
         rules = (ArrayList)
                 mLoadRulesMap.get(relationType);
       } else if
                (mLoadRulesMap.containsKey("*")) {
           rules = (ArrayList)
                   mLoadRulesMap.get("*");
       }

       if (rules == null) {
         validated = false;
         return validated;
       }

       if (rules.size() == 0) return false;
       for (int i = 0; i < rules.size(); i++) {
         if (rules.get(i).equals("*") ||
             tempComp.isTypeOf((String)rules.get(i))) {
           validated = true;
           return validated;
         }
       }                               
    } catch(IMANException ex) {
      ex.printStackTrace();
      MessageBox.post(mSession.getCurrentApplication().
                      getDesktop(),ex);
      validated = false;

    }      
    return validated;
      
  }
  
}
