/*
 * Popup button that hosts a TypeSelectionPanel for choosing a type for a hide-type rule.
 * initPopupWindow builds that panel from the session, rule panel and update flag held at that
 * moment, so setHTRulePanel and setUpdate must be called first. postUp moves the popup off-screen
 * to (-400, -400) and then calls tearoff, with tear-off modality set to true during setup.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class TypeSelectionPopupButton extends AbstractPopupButton 
{
    
    private IMANSession imanSession = null;
    private Registry reg = Registry.getRegistry(this);
    private boolean updateFlag;
    private HideTypeRulePanel htRulePanel = null;
    TypeSelectionPopupButton(String title, IMANSession session)
    {
         super(title);
         imanSession = session;
    }

     TypeSelectionPopupButton(ImageIcon icon, IMANSession session)
    {
         super(icon);
         imanSession = session;
    }
    
     public void postUp()
     {
          super.postUp();
          setLocation(-400, -400);
          tearoff();
     }
     
  public void initPopupWindow()
      {
          setSuggestedHorizontalAlignment(LEFT);
          setVerticalAlignment(SwingConstants.TOP);
          setLocation( -400, -400 );
          initializeTypeSelectionUI();
      }    
  
  
  /**
   * The panel gets this button as its popup so that Apply can close it; if buildAll throws, the
   * popup is left without content and only a stack trace is printed.
   */
  void initializeTypeSelectionUI()
      {
          
        TypeSelectionPanel ltsp = new TypeSelectionPanel(imanSession, true, htRulePanel, updateFlag);
        ltsp.setParentPopupWindow(this);
        JPanel popupPanel = getPanel();
        popupPanel.setPreferredSize( new Dimension( 400, 600 ) );
        popupPanel.setLayout( new BorderLayout() );
        try
        {
            popupPanel.add( BorderLayout.CENTER, ltsp.buildAll() );
        }
        catch( IMANException ime )
        {
            ime.printStackTrace();
        }
        setPopupTitle(reg.getString("typeDisplayRules.selectType"));
        setTearoffModality( true );
      }
     
     public void setUpdate(boolean update)
     {
          updateFlag = update;
     }
     
   public void setHTRulePanel(HideTypeRulePanel rulePanel)
   {
         htRulePanel = rulePanel;
   }
}
