/*
 * Dialog that hosts the item type attribute wizard for a single item type. The constructor stores
 * the session, parent frame and item, takes the item's text for the title and builds the content
 * at once. The ItemTypeWizardPanel it adds receives a reference to this dialog.
 */
package com.velnerix.iman.types.itemtypewizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

public class ItemTypeWizardDialog extends AbstractAIFDialog
{
  private Frame parentFrame = null;
  private IMANSession theSession;
  private IMANComponentItemType targetItem;
  private String itemTypeString;

  public ItemTypeWizardDialog(IMANSession session, Frame parent, IMANComponentItemType item)
  {
    super(parent, true);
    theSession = session;
    parentFrame = parent;
    targetItem = item;
    // item must not be null, since toString is called here before any layout.
    itemTypeString = targetItem.toString();
    initializePanel();
  }

  public void initializePanel()
  {
    Registry r = Registry.getRegistry(this);
    // The title is the item's text, a colon, then the wizard title from the registry.
    setTitle(itemTypeString + " : " + r.getString("itemTypeAttrWizardDialog.TITLE"));

    JPanel tmpPanel0 = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    getContentPane().add(tmpPanel0);

    tmpPanel0.add("unbound.bind", new ItemTypeWizardPanel(theSession, parentFrame, targetItem, this));

    // pack sizes the dialog to the wizard panel before centerToScreen positions it.
    pack();
    centerToScreen(1.4, 1.0, .5, .4);
  }
}
