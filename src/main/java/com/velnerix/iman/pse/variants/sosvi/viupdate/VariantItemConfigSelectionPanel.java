/*
 * Builds a wizard step that wraps the selected BOM line and the session's variant service in a
 * VariantItemRequirement and shows it through a VariantItemRequirementTablePanel under a heading
 * and description. The requirement object is created once in initPanel and kept in viRequirement,
 * which clearVIRequirementValues later resets in place. setPanelDisplay enables Next without any
 * check, and addNotify enables Back and Home.
 */
package com.velnerix.iman.pse.variants.sosvi.viupdate;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.variants.sosvi.VariantItemRequirement;
import com.velnerix.iman.pse.variants.sosvi.VariantItemRequirementTablePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.JPanel;

public class VariantItemConfigSelectionPanel extends AbstractControlWizardStepPanel
{
  public Frame                  parentFrame;

  public IMANSession            session;

  private VariantItemRequirementTablePanel virTablePanel;

  public IMANComponentBOMLine selectedBOMLine;
  
  public VariantItemRequirement viRequirement = null;
  
  VariantItemUpdatePanel viUpdatePanel;

  /**
   * Constructor
   * 
   * @param aFrame
   *          a Swing <code>Frame</code>.
   * @param aSession
   *          a <code>IMANSession</code> instance.
   */

  public VariantItemConfigSelectionPanel(Frame aFrame, IMANSession aSession,
      VariantItemUpdatePanel aPanel)
  {
    super(aPanel);
    viUpdatePanel = aPanel;
    parentFrame = aFrame;
    session = aSession;
    // Taken from the wizard panel at construction, so it must be set there before this step is
    // built.
    selectedBOMLine = aPanel.selectedBOMLine;
    //Initialise Panel
    initPanel();
  }

  public void initPanel()
  {
    Registry registry = Registry.getRegistry(this);
    setLayout(new VerticalLayout(5, 2, 2, 2, 2));

    JPanel instPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    Font font = new Font("Arial BOLD", Font.BOLD, 15);

    instPanel.add("top.bind.left.top", new MultiLineWrappedTextLabel(registry
            .getString("viConfigStep.WELCOME"), font));
    
    // Add separator

    instPanel.add("top.bind.left.top", new Separator());
    
    // Add desc
    instPanel.add("top.bind.left.bottom", new MultiLineWrappedTextLabel(registry
            .getString("viConfigStep.DESC")));

    //
    // VariantItem Requirement Panel
    //
    JPanel centerPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    
    String viBrowserTitle = "";
    Object tcComp = null;

    try
    {
      IMANVariantService variantService = session.getVariantService();
      // If this throws, the error is posted and viRequirement stays null. It is still handed to
      // the table panel, and clearVIRequirementValues then does nothing.
      viRequirement = new VariantItemRequirement(selectedBOMLine, variantService);
    }
    catch (IMANException imanex)
    {
      MessageBox.post(imanex, false);
    }

    
    // The table is given the same viRequirement reference, so clearVIRequirementValues empties the
    // object this table was built with; the title passed is empty.
    virTablePanel = new VariantItemRequirementTablePanel(viBrowserTitle, viRequirement , true);

    centerPanel.add("top.bind.left.top", virTablePanel);
             
    add("top.bind.left.top", instPanel);
    add("center.bind.center.center", centerPanel);
  }

  public void addNotify()
  {
    super.addNotify();
    // setButtons leaves Next alone; Next is set in setPanelDisplay.
    setButtons();
  }

  public void setButtons()
  {
    controlWizardPanel.getBackButton().setEnabled(true);
    controlWizardPanel.getHomeButton().setEnabled(true);

  }
  
  public void clearVIRequirementValues()
  {
    // Covers the case where building the requirement failed in initPanel.
    if (viRequirement == null)
    {
      return;
    }
    // Item values are cleared first, then the requirements.
    viRequirement.clearVariantItemValues();
    viRequirement.clearRequirements();
  }

  public void setPanelDisplay(boolean edit)
  {
    // Next is enabled here whatever the table holds, with no check on the requirement.
    controlWizardPanel.getNextButton().setEnabled(true);
  }

  public String getControlName()
  {
    return Registry.getRegistry(this).getString("viConfigStep.NAME");
  }

  public String getToolTip()
  {
    return Registry.getRegistry(this).getString("viConfigStep.TOOLTIP");
  }

  

}
