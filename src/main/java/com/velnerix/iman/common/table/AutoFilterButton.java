package com.velnerix.iman.common.table;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Popup button that shows an AutoFilterPanel for the table. The panel is built once, on first use.
 */
public class AutoFilterButton  extends AbstractPopupButton
{
  protected  IMANTable table;
  protected  Registry     r;
  protected  boolean  addingAll=false;
  protected  AutoFilterPanel filterPanel=null;
  
  /**
     * Creates a new AutoFilterButton object.
     *
     * @param aTable The IMANTable on which to operate.
     */
  public AutoFilterButton(IMANTable aTable)
  {
	this(aTable, false);
  }

  /**
     * Creates a new AutoFilterButton object.
     *
     * @param aTable The IMANTable on which to operate.
     */
  public AutoFilterButton(IMANTable aTable, boolean addingAll)
  {
	super();
	setFocusable(false);
	setFocusPainted(false);
	this.addingAll = addingAll;
	this.table = aTable;
	r = Registry.getRegistry("com.velnerix.iman.common.table.table");
	this.setIcon(r.getImageIcon("autoFilter.ICON"));
	this.setToolTipText(r.getString("autoFilterHistory.TIP"));
	this.setMargin(new Insets(0, 0, 0, 0));
  }

  
  /**
     * Creates the popup window the first time it is needed.
     */
  public void initPopupWindow()
  {
	// Guards against the registry not being set yet.
	if(r==null)
      r = Registry.getRegistry("com.velnerix.iman.common.table.table");
	// The panel is built only once. Later calls only reset the popup title.
	if(filterPanel == null)
	{
      JPanel panel, buttonPanel;
      JButton btn;
      filterPanel = new AutoFilterPanel(table);
	  panel = new JPanel(new VerticalLayout());
	  panel.setLayout(new VerticalLayout());
      buttonPanel = new JPanel(new ButtonLayout());
      btn = new JButton(r.getString("close"));
      buttonPanel.add(btn);
	  btn.addActionListener(new ActionListener()
		{
		  public void actionPerformed(ActionEvent event)
		  {
			postDown();
		  }  
		});
      panel.add("top.nobind.left", new JLabel(r.getImageIcon("autoFilter.ICON")));
      panel.add("top.bind", new Separator());
      panel.add("unbound", filterPanel);
      panel.add("bottom.bind.center.top",buttonPanel);
      panel.add("bottom.bind", new Separator());
      this.getPanel().add(panel);
	}
    setPopupTitle(r.getString("autoFilter.TITLE"));
  }
  
  
  /**
     *  Shows popup window.
     */
  public void postUp()
  {
	// Conditions are reloaded on every show, once the panel exists.
	super.postUp();
	if(filterPanel!=null)
	  filterPanel.loadConditions();
  }
  
  
  /**
     * Sets the reload flag of the filter panel, if it exists.
     *
     * @param aReload The reload flag to pass to the filter panel.
     */
  public void setReload(boolean aReload)
  {
	// Before the popup is first built, the flag is not stored anywhere and has no effect.
	if(filterPanel != null)
	  filterPanel.setReload(aReload);
  }
}
