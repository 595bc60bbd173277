/*
 * Builds an effectivity panel whose contents depend on the session mode and the statuses passed
 * in. In V7 mode with no statuses, it shows an end-item selector above a unit/date range panel. In
 * V7 mode with statuses, it shows a ViewEndItemEffectPanel for them. Outside V7, it shows a
 * message label with an icon. validateData rejects use outside V7. The end-item and range
 * accessors return null unless the first layout was built.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.effectivity.UnitDateRangePanel;
import com.velnerix.iman.effectivity.ViewEndItemEffectPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ICEffectivityPanel extends JPanel
{
  private AbstractAIFUIApplication theApp = null;
  private IMANSession session = null;
  private Registry appReg = null;
  private EndItemSelectComponent endItemSelectComponent = null;
  private UnitDateRangePanel rangePanel;
  private JDialog repaintedDialog;
  /**
   * Set once in the constructor from the session; validateData relies on it.
   */
  private boolean isV7 = false;

  // -----------------------------------------------------------------------------------------
  public ICEffectivityPanel(final JDialog repaintedDialog, final AbstractAIFUIApplication theApp,
      final IMANComponentReleaseStatus[] status)
  {
    super (new VerticalLayout(5, 5, 5, 5, 5));
    session = (IMANSession) theApp.getSession();
    appReg = Registry.getRegistry(this);
    this.theApp = theApp;
    this.repaintedDialog = repaintedDialog;
    try
    {
      // Any IMANException from the mode check or from building the panel is posted, and the panel
      // is left with whatever had been added so far.
      isV7 = session.isInV7Mode();
      if (isV7)
      {
        // show effectivity options panel
        if (status == null)
        {
          createICEffectivityPanel();
        }
        else
        {
          // With statuses given, the selector and rangePanel are never created and stay null.
          add("unbound", new ViewEndItemEffectPanel(new Frame(), null, (AbstractIMANApplication) theApp, status, true));
        }

      }// end if - V7

      else
      {
        final JPanel panel = new JPanel();
        final String displayMessage = appReg.getString("noeffec.MESSAGE");
        // The font name and size come from the registry, defaulting to "Times New Roman" at size
        // 15; if validateFont returns null, the label keeps its default font.
        Font f = Utilities.validateFont(appReg.getString("displayNoEffectFont.NAME", "Times New Roman"), Font.PLAIN,
            appReg.getInt("displayNoEffectFont.SIZE", 15), displayMessage);
        final JLabel stat = new JLabel(displayMessage, appReg.getImageIcon("noeffec.ICON"), SwingConstants.CENTER);
        stat.setHorizontalTextPosition(SwingConstants.CENTER);
        stat.setVerticalTextPosition(SwingConstants.BOTTOM);
        if (f != null)
          stat.setFont(f);
        stat.setForeground(Color.black);
        panel.add("Center", stat);
        add("unbound", panel);
      }
    }
    catch (IMANException e)
    {
      MessageBox.post(e, true);
    }
  }
  
  private void createICEffectivityPanel() throws IMANException
  {
    final JPanel cfgSelectPanel = new JPanel(new PropertyLayout(35, 5, 5, 5, 5, 5));
    endItemSelectComponent = new EndItemSelectComponent(theApp, false);
    endItemSelectComponent.setSuggestedVerticalAlignment(2);
    endItemSelectComponent.setSuggestedHorizontalAlignment(2);
    endItemSelectComponent.setEditable(false);
    endItemSelectComponent.setColumns(25);

    cfgSelectPanel.add("1.1.LEFT", new JLabel(appReg.getString("endItemLabel")));
    cfgSelectPanel.add("1.2.LEFT.CENTER", endItemSelectComponent);

    final IMANTextService textService = session.getTextService();

    // The range panel receives the dialog passed to the constructor and the session's text
    // service.
    rangePanel = new UnitDateRangePanel(repaintedDialog, textService);

    add("top", cfgSelectPanel);
    add("unbound", rangePanel);

    return;
  }

  public boolean validateData()
  {
    // Outside V7 mode this posts the no-effectivity message as an error and returns false; in V7
    // mode it always returns true.
    if (!isV7)
    {
      MessageBox.post(appReg.getString("noeffec.MESSAGE"), appReg.getString("error.TITLE"), MessageBox.ERROR);
      return false;
    }
    return true;
  }

  public IMANComponentItem getSelectedEndItem()
  {
	  // Returns null on every layout except the selector-and-range one.
	  if (endItemSelectComponent != null)
	    return (IMANComponentItem) endItemSelectComponent.getComponent();
	  return null;
  }
  
  public void setSelectedEndItem(IMANComponentItem endItem)
  {
	  try {
      // Does nothing when endItem is null or no selector was built; any exception from reading
      // object_string is posted in a message box.
      if (endItem != null && endItemSelectComponent != null)
      {
        endItemSelectComponent.setText(endItem.getStringProperty("object_string"));
        endItemSelectComponent.setComponent(endItem);
      }
	  } catch (Exception e)
	  {
	    MessageBox.post(e);
	  }
  }
  
  public UnitDateRangePanel getRangePanel()
  {
    return rangePanel;
  }

  public EndItemSelectComponent getEndItemSelectComponent()
  {
    return endItemSelectComponent;
  }

  /**
   * Only a null endItem is skipped; the selector created by createICEffectivityPanel must already
   * exist.
   */
  public void addEndItemToMRUList(IMANComponent endItem)
  {
    if (endItem != null)
    {
      endItemSelectComponent.addItemToMRUList(endItem);
    }
  }
  
  /**
   * Like addEndItemToMRUList, this requires the selector built on the V7 path without statuses.
   */
  public void resetData()
  {
    endItemSelectComponent.resetData();
  }
}
