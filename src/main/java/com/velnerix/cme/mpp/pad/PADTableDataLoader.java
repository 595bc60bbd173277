package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Determines which types of BOM lines or components to load in the PAD
 * tables.
 * 
 */
public class PADTableDataLoader {

  /**
   * Name of the preference read by getRelationsFromImanEnv. The rules are read only once, from the
   * constructor, so later edits to the preference are not seen by this instance.
   */
  private String mListLoadRulesPref = null;

  // the preference value should be a String array of OccurrenceType:ItemType
  // pairs
  // OccurrenceType can be an * indicating a wildcard. OccurrenceType should
  // never be blank.
  // ItemType can be * indicating a any type or can be blank indicating no type
  // filtering.

  private boolean mUseOccurrenceGroup = false;

  // the following vector holds child components of an occurrence group
  // temporarily until they are needed
  private IMANComponent[] mChildrenOfOccurrenceGroup = null;

  protected IMANSession mSession = null;

  // map of occurrence types to item types in order to properly filter the BOM
  // lines and item revisions that are loaded in the PAD tables
  protected Hashtable mLoadRulesMap = null;

  // These variables are for tool filtering.
  // The filtering is done by UPC/FNA.
  private String[] mUpcFnaFilterValues = null;
  /**
   * This flag is independent of mUpcFnaFilterValues. If the filter is enabled while the value
   * array is null, validateChildForFilter rejects every component.
   */
  private boolean mFilterEnabled = false;

  // list of occurrence groups that were encountered during a getTableData call
  private Set mOccurrenceGroups = null;

  // delimiter used to separate the occurrence types and item types (pairs) in
  // the preferences
  protected static final String DELIM_FOR_OCC_TYPE_AND_ITEM_TYPE_PAIR = ":";

  // the sign that specifies a wildcard occurrence type
  protected static final String ANY_TYPE_SIGN = "*";

  /**
   * Constructor. Initialize variables.
   * 
   * @param session -
   *          the current session
   * @param pref -
   *          the name of the preference which holds the item/occurrence type
   *          filters
   * @param useOccurrenceGroup -
   *          whether occurrence group lines are expanded to their children
   */
  public PADTableDataLoader(IMANSession session, String pref,
      boolean useOccurrenceGroup) {
    mSession = session;
    mUseOccurrenceGroup = useOccurrenceGroup;
    this.mListLoadRulesPref = pref;

    // list of all occurrence groups that were encountered during a getTableData
    // call
    // the set is cleared each time getTableData is called
    this.mOccurrenceGroups = new HashSet();

    // Must run after the field assignments above, because it reads mSession and
    // mListLoadRulesPref. If reading the preference fails, mLoadRulesMap is left null.
    getRelationsFromImanEnv();
  }

  /**
   * @return Returns the mListLoadRulesPref.
   */
  public String getLoadRulesPref() {
    return this.mListLoadRulesPref;
  }

  protected void getRelationsFromImanEnv() {
    try {
      String[] loadRules = mSession.getPreferenceService().getStringArray(
          IMANPreferenceService.IMAN_preference_all,
          this.mListLoadRulesPref);
      buildMapOfLoadRules(loadRules);
    } catch (IMANException e) {
      e.printStackTrace();
      MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
    }
  }

  /**
   * Initializes the load rule map according to the array of Strings retrived
   * from the preference store.
   * 
   * @param loadRules
   *          String array of occurrence type:item type pairs where item type is
   *          an optional value i.e. the delimiter is still necessary
   */
  protected void buildMapOfLoadRules(String[] loadRules) {
    // A new map is built on each call, so rules from an earlier call are dropped.
    this.mLoadRulesMap = new Hashtable(10);
    String loadRule = null;
    int delimLoc = -1;

    for (int i = 0; i < loadRules.length; i++) {
      loadRule = loadRules[i];
      delimLoc = loadRule.indexOf(DELIM_FOR_OCC_TYPE_AND_ITEM_TYPE_PAIR);

      // Entries without a colon, or starting with one (a blank occurrence type), are skipped. Only
      // the first colon splits the entry, so "struct:a:b" gives occurrence type "struct" and item
      // type "a:b".
      if (delimLoc > 0) {
        // get the occurrence type and the item type from the preference string
        // occurrence type e.g. struct, and the item type e.g. type1, type2
        String occType = loadRule.substring(0, delimLoc);
        String itemType = loadRule.substring(delimLoc + 1, loadRule.length());

        ArrayList occTypeList = null;

        // Entries with the same occurrence type share one list, in preference order. For example,
        // "struct:type1" and "struct:type2" give struct -> [type1, type2]. A repeated pair is
        // stored twice.
        if (this.mLoadRulesMap.containsKey(occType)) {
          // get the list of item types and add yet another item
          occTypeList = (ArrayList) this.mLoadRulesMap.get(occType);
          occTypeList.add(itemType);
        }
        else {
          // the occurrence type was not found ==>
          // create a new list, add the item type, and put the list in the load
          // rules map
          occTypeList = new ArrayList();
          occTypeList.add(itemType);
          this.mLoadRulesMap.put(occType, occTypeList);
        }
      }
    }
  }

  /**
   * Sets the UPC/FNA values used to filter components and enables the filter.
   * 
   * @param filter
   */
  public void setUpcFnaFilter(String[] filter) {
    this.mUpcFnaFilterValues = filter;
    this.mFilterEnabled = true;
  }

  /**
   * Removes the UPC/FNA filter.
   */
  public void resetUpcFnaFilter() {
    this.mUpcFnaFilterValues = null;
    this.mFilterEnabled = false;
  }

  /**
   * Method to see if the filter is enabled.
   * 
   * @return
   */
  public boolean isFilterEnabled() {
    return this.mFilterEnabled;
  }

  /**
   * Method to enable the filter.
   */
  public void enableFilter() {
    this.mFilterEnabled = true;
  }

  /**
   * Method to disable the filter.
   */
  public void disableFilter() {
    this.mFilterEnabled = false;
  }

  /**
   * Calls the validateChild method. Used for retrieving the vector of children
   * of the given occurrence group.
   * 
   * @param child
   *          IMANComponent which should be validated using tests developed in
   *          validateChild()
   * @param parent
   *          IMANComponent which is the current parent of the occurrence group
   *          and should have this method called on it to get its children
   * @return an array containing the children of the given occurrence group
   *         that passed the filter tests developed in validateChild(). null if
   *         no occurrence group children were retrieved
   */
  public IMANComponent[] getVecOfOccurrenceGroupChildren(IMANComponent child,
      IMANComponent parent) {
    // Relies on a side effect of validateChild, which fills mChildrenOfOccurrenceGroup only for an
    // occurrence group line that passes the rules. The field is cleared first, so null is
    // returned for any other child.
    this.mChildrenOfOccurrenceGroup = null;
    validateChild(child, parent);
    return this.mChildrenOfOccurrenceGroup;
  }

  /**
   * 
   * @return the occurrence groups encountered during the last getTableData call
   */
  public Set getOccurrenceGroups() {
    // Returns the live set, not a copy; the next getTableData call clears it.
    return this.mOccurrenceGroups;
  }

  /**
   * Gets the revisions or BOM lines which will be contained in the PAD tables
   * based on the item revision the user selected in the Main Panel tree and on
   * the preferences.
   * 
   * @param selectedComp -
   *          the component the user selected
   * @return IMANComponent[] containing the appropriate components based on the
   *         types of the object and on the item type/occurrence type rules in
   *         the preference store. null if the selected component is null or
   *         its children could not be retrieved
   */
  public IMANComponent[] getTableData(IMANComponent selectedComp) {
    IMANComponent[] arrayOfChildren = null;
    IMANComponent thisChild = null;
    ArrayList tempVec = new ArrayList();
    ArrayList filteredVec = new ArrayList();

    // clear the occurrence groups set before filling it with the new selection
    this.mOccurrenceGroups.clear();

    if (selectedComp != null) {
      selectedComp.toString();
      arrayOfChildren = getChildren(selectedComp);

      if (arrayOfChildren != null) {
        int arrayOfChildrenLength = arrayOfChildren.length;

        for (int r = 0; r < arrayOfChildrenLength; r++) {

          thisChild = arrayOfChildren[r];
          // If this component is a BOM Line (operation level)
          if (thisChild instanceof IMANComponentBOMLine) {
            thisChild.toString();
            // Are we interested in seeing this Revision/BOM Line in the PAD
            // tables?
            if (validateChild(thisChild, selectedComp)) {
              tempVec.add(thisChild);
            }
            // Group children skip the load rules and the parent test, but still go through the
            // UPC/FNA filter below. The field is cleared after each child so that one group's
            // lines are not added again for the next child.
            if (this.mChildrenOfOccurrenceGroup != null
                && this.mChildrenOfOccurrenceGroup.length != 0) {
              for (int s = 0; s < this.mChildrenOfOccurrenceGroup.length; s++) {
                tempVec.add(this.mChildrenOfOccurrenceGroup[s]);
              }
            }
            // reset the occurrence group
            this.mChildrenOfOccurrenceGroup = null;
          }
        }

        // We now have a vector of items with the specified types. We now have
        // to filter out some items based on an the Upc/Fna filter.
        for (int i = 0; i < tempVec.size(); i++) {
          thisChild = (IMANComponent) tempVec.get(i);
          if (validateChildForFilter(thisChild)) {
            filteredVec.add(thisChild);
          }
        }

        // Returns an empty array, not null, when every child is filtered out. Null is returned
        // only when there is no selection or getChildren returned null.
        arrayOfChildren = new IMANComponent[filteredVec.size()];
        for (int i = 0; i < filteredVec.size(); i++) {
          arrayOfChildren[i] = (IMANComponent) filteredVec.toArray()[i];
        }
      }
    }
    return arrayOfChildren;
  }

  /**
   * Retrieve vector of the given component's children.
   * 
   * @param componentToExpand
   *          the IMANComponent for whom to retrieve child components
   * @return a vector of the specified component's children. null, if the
   *         component has no children or an exception is caught.
   */
  protected IMANComponent[] getChildren(IMANComponent componentToExpand) {
    // componentToExpand cannot be null
    AIFComponentContext[] children = null;
    IMANComponent[] returning = null;

    try {
      children = componentToExpand.getChildren();
      // if the given component has no children, children will be null
      if (children != null) {
        // Assumes every child context wraps an IMANComponent. Anything else throws
        // ClassCastException, which is not caught here.
        returning = new IMANComponent[children.length];
        for (int i = 0; i < children.length; i++) {
          returning[i] = (IMANComponent) children[i].getComponent();
        }
      }
    } catch (IMANException e) {
      // Exceptions accepted by PADUtil.ignoreException are not reported;
      // null is returned as there are no children
      if(!PADUtil.ignoreException(e)){
        e.printStackTrace();
        MessageBox.post(this.mSession.getCurrentApplication().getDesktop(), e);
      }
    }

    return returning;
  }

  /**
   * This is the method which filters out components according to whether or not
   * their types are found in the list of choices in the preferences. The
   * preference values are assumed to have a 1-to-many mapping between an
   * occurrence type to an array of item types. The preference should be a
   * String array of pairs, each of which is an occurrence type:one-of-the-item
   * types pair.
   * 
   * @param child -
   *          the IMANComponent being tested
   * @param parent -
   *          the parent of the component being tested (necessary for tests on
   *          occurrence Line types)
   * @return true if the given component meets the tests. false otherwise
   */
  public boolean validateChild(IMANComponent child, IMANComponent parent) {
    boolean keepChild = false;
    String thisOccType = null;
    ArrayList allowedItemTypesForThisOccType = null;
    IMANComponentBOMLine thisBOMLine = null;
    IMANComponentBOMLine thisBOMLineParent = null;
    IMANComponent thisItem = null;

    try {
      // The child must be a BOM line. Otherwise this cast throws ClassCastException, which the
      // IMANException handler below does not catch.
      thisOccType = ((IMANComponentBOMLine) child).getProperty("bl_occ_type");

      thisBOMLine = (IMANComponentBOMLine) child;
      thisBOMLineParent = thisBOMLine.parent();
      thisItem = thisBOMLine.getItem();

      // A line whose BOM parent is not the given parent is always rejected.
      if (parent.equals(thisBOMLineParent)) {
        // Since the user can choose to filter the types in the PAD tables
        // or choose to see everything, if the preference string array length IS
        // 0
        // then keep this component
        if (this.mLoadRulesMap == null || this.mLoadRulesMap.size() == 0) {
          // Handle occurrence group lines
          if ((child instanceof IMANComponentAppGroupBOPLine) && this.mUseOccurrenceGroup) {
            // The group line is expanded into mChildrenOfOccurrenceGroup, and the line itself is
            // rejected.
            getChildrenOfOccurrenceGroup(child);
          }
          else {
            keepChild = true;
          }
        }
        else {
          // An exact occurrence type rule wins over the wildcard; the two lists are not merged.
          // With "struct:Part" and "*:Tool", a struct line whose item is a Tool is rejected.
          if (this.mLoadRulesMap.containsKey(thisOccType)) {
            allowedItemTypesForThisOccType = (ArrayList) this.mLoadRulesMap.get(thisOccType);
          }
          else if (this.mLoadRulesMap.containsKey(ANY_TYPE_SIGN)) {
            // ex/ *:Part, then this one rule does not depend on the occurrence
            // type
            allowedItemTypesForThisOccType = (ArrayList) this.mLoadRulesMap.get(ANY_TYPE_SIGN);
          }

          // The line is also rejected when it has no item, even if the allowed item type is *.
          if (allowedItemTypesForThisOccType == null || allowedItemTypesForThisOccType.size() == 0 || thisItem == null) {
            // there are no types for which to filter out components i.e. no
            // preference on the occurrence type
            // don't keep this child
          }
          else {
            //at least 1 rule based on this occurrence type exists ==> filter
            // start looping through the items and get out of the loop when the end of the list is reached or when keepChild has been set to true
            for (int w = 0; w < allowedItemTypesForThisOccType.size() && !keepChild; w++) {
              // Item type * accepts any item; otherwise the item must pass isTypeOf for the named
              // type.
              if (allowedItemTypesForThisOccType.get(w).equals(ANY_TYPE_SIGN)
                  || thisItem.isTypeOf((String) allowedItemTypesForThisOccType.get(w))) {
                // Handle occurrence group lines
                if ((child instanceof IMANComponentAppGroupBOPLine) && this.mUseOccurrenceGroup) {
                  // keepChild stays false for a group line, so the loop continues and each further
                  // matching item type expands the group again. The last expansion is kept, and
                  // the set ignores the repeated group.
                  getChildrenOfOccurrenceGroup(child);
                }
                else {
                  keepChild = true;
                }
              }
            }
          }
        }
      }
    } catch (IMANException e) {
      // Any server error rejects the child after reporting it.
      e.printStackTrace();
      MessageBox.post(this.mSession.getCurrentApplication().getDesktop(), e);
    }

    return keepChild;
  }

  /**
   * Compares the component's UPC/FNA against the filter values with an exact, case-sensitive
   * match. With the filter disabled everything passes; enabled with no values, nothing does.
   */
  public boolean validateChildForFilter(IMANComponent child) {
    boolean keepChild = false;
    String tempUpcFna = null;

    // The only thing that should be happening here is determining the UPC/FNA
    // value and seeing if it is in the filter list.
    // If it is, keep it. Otherwise, forget it.

    if (!this.mFilterEnabled) {
      keepChild = true;
    }
    else {
      // We get the UPC/FNA of the child here.
      tempUpcFna = PADUtil.getUpcFna(child);
      child.toString();

      if (this.mUpcFnaFilterValues != null) {
        for (int i = 0; i < this.mUpcFnaFilterValues.length && !keepChild; i++) {
          if (tempUpcFna.equals(this.mUpcFnaFilterValues[i])) {
            keepChild = true;
          }
        }
      }
    }

    return keepChild;
  }

  /**
   * Action to do should an occurrence group line be encountered while running
   * through the children array returned by getChildren(IMANComponent)
   * <ol>
   * <li>get its related appearance group line</li>
   * <li>get the BOM lines of the appearance lines among its children</li>
   * <li>record the source occurrence group</li>
   * </ol>
   * 
   * @param occGroupLine
   *          IMANComponentAppGroupBOPLine representing the occurrence group for
   *          which to get its children
   */
  private void getChildrenOfOccurrenceGroup(IMANComponent occGroupLine) {
    // Reset the occurrence group children
    this.mChildrenOfOccurrenceGroup = null;
    try {
      // Called only for occurrence group lines. The field was cleared above, so a failure in this
      // block leaves it null and the group unrecorded.
      IMANComponentMEAppearanceGroupLine appGroupLine = (IMANComponentMEAppearanceGroupLine) occGroupLine
          .getRelatedComponent("appgrpbl_get_appgrpline");
      IMANComponent[] newChildren = appGroupLine
          .getRelatedComponents("me_cl_child_lines");
      // list of the BOM lines behind the appearance lines of the group
      ArrayList childrenOfGroup = new ArrayList();

      for (int c = 0; c < newChildren.length; c++) {
        // Children that are not appearance lines are skipped, and only the first BOM line related
        // to each appearance line is taken.
        if (newChildren[c] instanceof IMANComponentMEAppearanceLine) {
          childrenOfGroup
              .add(((IMANComponentMEAppearanceLine) newChildren[c])
                  .getRelatedComponents("me_apprl_bom_line")[0]);
        }
      }

      // reset the vector of children
      this.mChildrenOfOccurrenceGroup = new IMANComponent[childrenOfGroup
          .size()];
      for (int i = 0; i < childrenOfGroup.size(); i++) {
        this.mChildrenOfOccurrenceGroup[i] = (IMANComponent) childrenOfGroup
            .get(i);
      }

      appGroupLine.toString();

      // retrieve the occurrence group related component
      IMANComponent occGroup = appGroupLine
          .getRelatedComponent("me_cl_source");

      // The set keeps one entry per group, even when several lines expand the same group.
      this.mOccurrenceGroups.add(occGroup);
    } catch (IMANException e) {
      e.printStackTrace();
      MessageBox.post(this.mSession.getCurrentApplication().getDesktop(), e);
    }
  }

}
