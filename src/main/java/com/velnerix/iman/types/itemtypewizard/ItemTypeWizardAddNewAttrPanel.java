/*
 * Wizard step that shows an ItemTypeNewAttrPanel in add mode for one item type, where the user
 * lists attributes to add. The constructor lays out nothing. setItemTypeAttrPanel must run before
 * the page is shown or queried, since it creates the inner panel and builds the layout.
 * getItemTypeAttrPanel returns that inner panel, and getAttributesAdded reads from it.
 */
package com.velnerix.iman.types.itemtypewizard;

import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ItemTypeWizardAddNewAttrPanel extends AbstractWizardStepPanel
{
  /**
   * Mode string passed to ItemTypeNewAttrPanel to select its add behaviour.
   */
  private final String ADD = "add";
  private Vector theAttrVec;

  // data fields
  protected IMANSession theSession = null;
  protected Registry r;

  // GUI fields
  private IMANComponentItemType targetItemType;
  private ItemTypeNewAttrPanel itemTypePanel;

  public ItemTypeWizardAddNewAttrPanel(AbstractWizardPanel wizardPanel)
  {
    super(wizardPanel);
  }

  public void setItemTypeAttrPanel(IMANSession session, IMANComponentItemType item, Vector theAttrVec)
  {
    // A local registry supplies the images and header text; the field r is not assigned here.
    Registry r = Registry.getRegistry(this);
    targetItemType = item;

    setItemTypeSession(session);

    this.theAttrVec = theAttrVec;

    // The caller's vector is passed directly to the inner panel, and the second argument is null.
    itemTypePanel = new ItemTypeNewAttrPanel(session, null, targetItemType, ADD, this.theAttrVec);

    // Table viewport set to 350 by 80.
    itemTypePanel.setTableViewportSize(350, 80);

    JPanel tmpPanel = new JPanel(new HorizontalLayout());
    tmpPanel.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "attribute32.ICON", ImageUtilities.TOP)));
    tmpPanel.add("unbound.nobind.center.center", itemTypePanel);

    // setup layout
    setLayout(new VerticalLayout());
    add("top.nobind.left.top", new JLabel(r.getString("addItemTypeAttrHeader"), r.getImageIcon("groupButton.ICON"), JLabel.CENTER));
    add("top.bind", new Separator());
    add("unbound.bind.left.top", tmpPanel);
  }

  public void setItemTypeSession(IMANSession session)
  {
    theSession = session;
  }

  public void setTargetItem(IMANComponentItemType item)
  {
    targetItemType = item;
  }

  public void addNotify()
  {
    super.addNotify();
    setButtons();
  }

  public void setPanelDisplay(boolean value)
  {
  }

  // Private methods
  private void setButtons()
  {
    // Each time the page appears, Next is enabled and Finish disabled, so the user moves on
    // instead of finishing from this step.
    wizardPanel.getHomeButton().setEnabled(true);
    wizardPanel.getBackButton().setEnabled(true);
    wizardPanel.getCloseButton().setEnabled(true);
    wizardPanel.getFinishButton().setEnabled(false);
    wizardPanel.getNextButton().setEnabled(true);
  }

  protected void validateEntries()
  {

  }

  protected ItemTypeNewAttrPanel getItemTypeAttrPanel()
  {
    return itemTypePanel;
  }
  
  protected Vector getAttributesAdded()
  {
	  // Throws NullPointerException until setItemTypeAttrPanel has run; after that it returns
	  // whatever the inner panel reports as its attributes.
	  return itemTypePanel.getAttributes();
  }
}
