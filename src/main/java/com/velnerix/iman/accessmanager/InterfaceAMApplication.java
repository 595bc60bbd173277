/*
 * Defines the calls the Access Manager panels make on their hosting application: registering for
 * tree-modified events, saving and expanding the tree, and boolean hooks that take the targeted
 * rules and tree. AccessManagerApplicationPanel tests for this interface before using it, and
 * AccessManagerApplication implements it.
 */
package com.velnerix.iman.accessmanager;

import com.velnerix.iman.kernel.IMANComponentAMTree;

public interface InterfaceAMApplication {

    public void addAMTreeModifiedListener(AMTreeModifiedListener listener);

    public void removeAMTreeModifiedListener(AMTreeModifiedListener listener);

    public boolean addAMApplicationIcon();

    public boolean addAMApplicationHeader();

    public void expandBelow();

    public void saveAMTree();

    public boolean enableRuleCreate(IMANComponentAMTree[] targetRules, IMANComponentAMTree amTree, String accessorName, String privilegeBitmap);

    public boolean isRuleModifiable(IMANComponentAMTree[] targetRules, IMANComponentAMTree amTree);
    
    public boolean isRuleDeletable(IMANComponentAMTree[] targetRules, IMANComponentAMTree amTree);

}
