/*
 * Builds a wizard step that lets the user pick a revision listed before the current one of the
 * item behind the selected BOM line. The constructor takes the BOM line from the wizard panel, and
 * initPanel lays out the heading, a message naming the item and a combo box that
 * loadGenericItemRevisions then fills. The chosen revision is read back through
 * getSelectedItemRevision, and isPerformable uses it both to report whether the step can proceed
 * and, while this step is current, to switch Next on or off. Errors from IMAN calls are posted
 * with MessageBox and do not stop the panel from being built.
 */
package com.velnerix.iman.pse.variants.sosvi.viupdate;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Font;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ItemRevSelectionPanel extends AbstractControlWizardStepPanel
{
  public Frame               parentFrame;

  public IMANSession         session;

  public JLabel              infoLabel;

  public JPanel              listPanel;

  public JLabel              infoLabel1;

  public JPanel              listPanel1;

  public JList               typeListBox;

  public DefaultListModel    typeListModel;

  public JScrollPane         typeListScrollPane;
  
  public IMANComponentBOMLine selectedBOMLine;
  
  IMANComponentItemRevision[] revisions = null;

  public JComboBox           itemRevComboBox;


  public ItemRevSelectionPanel(Frame aFrame, IMANSession aSession,
          VariantItemUpdatePanel aPanel)
  {
    super(aPanel);
    
    // Initialize member variables

    parentFrame = aFrame;

    session = aSession;
    
    // The BOM line is read once here, so the wizard panel must have it set before this step is
    // constructed.
    selectedBOMLine = aPanel.selectedBOMLine;

    // Initialize panel

    initPanel();

  }

  public void initPanel()
  {

    Registry registry = Registry.getRegistry(this);
    setLayout(new VerticalLayout(5, 2, 2, 2, 2));

    JPanel instPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    Font font = new Font("Arial BOLD", Font.BOLD, 15);

    instPanel.add("top.bind.left.top", new MultiLineWrappedTextLabel(registry
            .getString("giSelectStep.WELCOME"), font));

    // Add separator

    instPanel.add("top.bind.left.top", new Separator());
    
    instPanel.add("top.bind.left.bottom", new MultiLineWrappedTextLabel(registry
            .getString("giSelectStep.DESC")));
    
    // Add separator

    instPanel.add("top.bind.left.bottom", new Separator());
    
    //
    // Revision selection panel
    //
    JPanel centerPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    
    // The message is Message1, a space, the item name, a space and Message2.
    String mesgStr = registry.getString("giSelectStepMessage1");
    mesgStr = mesgStr + " ";
    mesgStr = mesgStr + getItemName();
    mesgStr = mesgStr + " ";
    mesgStr = mesgStr +  registry.getString("giSelectStepMessage2");

    centerPanel.add("top.bind.left.top", new MultiLineWrappedTextLabel(mesgStr));
    // The combo box below lists the revisions the user can choose from
    itemRevComboBox = new JComboBox();
    centerPanel.add("top.bind.left.top", itemRevComboBox);
    
              
    add("top.bind.left.top", instPanel);
    add("center.bind.center.center", centerPanel);
    
    loadGenericItemRevisions();

  }
  
  public void loadGenericItemRevisions()
  {
    IMANComponentItemRevision compItemRev = null;
    Vector<Object> revList = null;

    try
    {
      compItemRev = selectedBOMLine.getItemRevision();

      // If getItemRevision or getRelatedComponents throws, the error is posted and revisions keeps
      // its earlier value, null on first load, so nothing is added.
      IMANComponent[] irComps = selectedBOMLine.getItem().getRelatedComponents("revision_list");

      revisions = new IMANComponentItemRevision[irComps.length];

      for (int i = 0; i < irComps.length; i++) 
      {
          IMANComponentItemRevision ir = (IMANComponentItemRevision) irComps[i];
          revisions[i] = ir;
        }
    }
    catch (IMANException imanex)
    {
      MessageBox.post(imanex, false);
    }
        
    // Collect the revisions preceding the current one, newest first
    if (revisions != null && revisions.length > 0)
    {
      // The walk stops at the current revision, matched by reference, and each earlier one is
      // inserted at index 0, reversing them: for A, B, C, D with C current, A then B go in and the
      // combo shows B, A. If the current one is first, revList stays null and the combo stays
      // empty; if none matches, every revision is listed in reverse.
      for (int i = 0; i < revisions.length; i++)
      {
        if (revisions[i] == compItemRev)
        {
          break;
        }
        if (revList == null)
        {
          revList = new Vector<Object>();
        }
        revList.insertElementAt(revisions[i], 0);
      }
    }

    if (revList != null)
    {
      for (int i = 0; i < revList.size(); i++)
      {
        itemRevComboBox.addItem(revList.elementAt(i));
      }
      itemRevComboBox.revalidate();
      itemRevComboBox.repaint();
    }
  }
  
  /**
   * Returns the selected item revision.
   */

  public String getSelectedItemRevisionAsString()
  {
    String imanitemRev;

    // Get selected item revision from the related element combo box.
    
    Object item = itemRevComboBox.getSelectedItem();
    if (item != null)
    {
      imanitemRev = item.toString();
    }
    else
    {
      imanitemRev = null;
    }
    return imanitemRev;

  }
  
  public IMANComponentItemRevision getSelectedItemRevision()
  {
    // Returns null when the combo is empty; the cast holds because loadGenericItemRevisions adds
    // only item revisions.
    return (IMANComponentItemRevision) itemRevComboBox.getSelectedItem();
  }
  
  protected String getItemName()
  {
    String item_name = null;
    try
    {
      // On failure the error is posted and null is returned, which initPanel then puts into the
      // step message.
      item_name = selectedBOMLine.getItem().getProperty("object_name");
    }
    catch (IMANException imanex)
    {
      MessageBox.post(imanex, false);
    }

    return item_name;
  }

  public void addNotify()
  {
    super.addNotify();
    // addNotify runs when Swing attaches the panel to a displayable container, so Back and Home
    // are re-enabled on each attach.
    setButtons();
  }

  public void setButtons()
  {
    controlWizardPanel.getBackButton().setEnabled(true);
    controlWizardPanel.getHomeButton().setEnabled(true);
  }
  
  public boolean isPerformable()
  {
    IMANComponentItemRevision revision = getSelectedItemRevision();
    if (revision != null)
    {
      // Next is touched only while the wizard's current step is this panel's step; the cast
      // requires the wizard panel to be a VariantItemUpdatePanel.
      if (controlWizardPanel.step == (((VariantItemUpdatePanel) controlWizardPanel)
              .getItemRevSelectStep())) 
      {
        controlWizardPanel.getNextButton().setEnabled(true);
      }
      return true;
    }
    else
    {
      if (controlWizardPanel.step == (((VariantItemUpdatePanel) controlWizardPanel)
              .getItemRevSelectStep())) 
      {
        controlWizardPanel.getNextButton().setEnabled(false);
      }
      return false;
    }
  }


  public boolean isRequired()
  {
    return true;
  }

  public void setPanelDisplay(boolean edit)
  {
    // there is nothing to edit
  }

  public String getControlName()
  {
    return Registry.getRegistry(this).getString("giSelectStep.NAME");
  }

  public String getToolTip()
  {
    return Registry.getRegistry(this).getString("giSelectStep.TOOLTIP");
  }

}
