/*
 * Shows a wizard step that lists the type names of one category in a single-selection list, which
 * is loaded in the background through the session's operation queue. setCategory updates the label
 * and reloads the list, and getSelectedType turns the chosen name back into a type component.
 * Selection changes, double clicks and addNotify keep the wizard's Next button enabled only while
 * a row is selected, and a double click also presses Next. setSession must be called before
 * setCategory, because loading goes through the session.
 */
package com.velnerix.iman.common.selectcolumnwizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANCellRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectColumnWizardTypePanel extends AbstractWizardStepPanel
{
  protected JLabel        label;
  protected JList         listBox;
  protected DefaultListModel  listModel;
  protected IMANSession     session;
  protected Frame       parentFrame;
  /**
   * A fresh panel starts with an empty category, so calling setCategory with an empty string
   * returns without loading anything.
   */
  protected String        category="";
  public SelectColumnWizardTypePanel(AbstractWizardPanel panel)
  {
	super(panel);
	Registry     reg =Registry.getRegistry(this);
	listModel=new DefaultListModel();
	listBox=new JList(listModel);
	listBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	JScrollPane  scroll=new JScrollPane(listBox);
	scroll.setPreferredSize(new Dimension(150, 150));
	JPanel tmp =new JPanel(new VerticalLayout(0, 70, 2, 2, 2));
	tmp.add("unbound.bind.left.center", scroll);
	label=new JLabel(reg.getString("selectType"));
	JPanel p=new JPanel(new VerticalLayout());
	p.add("top.nobind.left.center", label);
	p.add("unbound.bind.left.center", tmp);
	JLabel l;
	JPanel p1=new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
	l=new JLabel(reg.getOverlayImageIcon("stepBackground.ICON", "type32.ICON", ImageUtilities.TOP));
	p1.add("left.bind.left.center", l);
	p1.add("unbound.bind.center.center", p);
	setLayout(new VerticalLayout());
	l=new JLabel(reg.getString("typeHeader"), reg.getImageIcon("type.ICON"), JLabel.CENTER);
	add("top.nobind.left.top", l);
	add("top.bind", new Separator());
	add("unbound.nobind.left.center", p1);
	listBox.addListSelectionListener(new ListSelectionListener()
	  {
		public void valueChanged(ListSelectionEvent event) 
		{
		  // Next is enabled only while a row is selected, because getSelectedIndex returns -1 when
		  // the selection is cleared.
		  if(listBox.getSelectedIndex()>=0)
			wizardPanel.getNextButton().setEnabled(true);
		  else
			wizardPanel.getNextButton().setEnabled(false);
		}
	  });
	listBox.addMouseListener(new MouseAdapter()
	  {
		public void mouseClicked(MouseEvent event) 
		{
		  if(event.getClickCount()==2)
		  {
			if(listBox.getSelectedIndex()>=0)
			  wizardPanel.getNextButton().setEnabled(true);
			else
			  wizardPanel.getNextButton().setEnabled(false);
			// A double click works as a shortcut for Next. The button state is refreshed first, so
			// doClick on a disabled button fires no action when nothing is selected.
			wizardPanel.getNextButton().doClick();
		  }
		}
	  });
  }
  
  /**
     * Gets the selected type
     */
  public IMANComponent getSelectedType()
  {
	IMANComponent type=null;
	// Looks up the type by the selected display name. If the lookup fails, the error is shown over
	// parentFrame and null is returned.
	String typename=(String)listBox.getSelectedValue();
	try
	{
	  type =session.getTypeComponent(typename);
	}
	catch(IMANException e)
	{
      MessageBox.post(parentFrame,e);
      type =null;
    }
    return type;
  }
  
  /**
     * Enables the panel.
     */
  public void setPanelDisplay(boolean enabled)
  {
	listBox.setEnabled(enabled);
  }
  
  /**
     * Sets the category which is used in filtering the types
     */
  public void setCategory(String cat)
  {
	// Skips the reload when the category has not changed, so repeated calls with the same value
	// keep the current list and selection.
	if(this.category.equals(cat)) return;
	category=cat;
	setLabel(category);
	loadTypes(category);
  }
  
  /**
     * Sets the session
     */
  public void setSession(IMANSession session)
  {
	this.session=session;
  }
  
  /** 
     * Sets the parent frame
     */
  public void setParentFrame(Frame parentFrame)
  {
	this.parentFrame=parentFrame;
  }
  
  /**
     * Sets the wizard button states.
     */
  public void addNotify()
  {
	super.addNotify();
	setButtons();
  }
  
  
  /**
     *   Sets the panel text
     */
  protected void setLabel(String category)
  {
	Registry     reg =Registry.getRegistry(this);
	label.setText(reg.getString("selectType")+" "+category+" "+
				  reg.getString("propertiesToInsert"));
  }
  
  /**
     *  Loads the type names 
     *  @param  category  Type category
     */
  protected void  loadTypes(final  String category)
  {
	listModel.removeAllElements();
	// A new renderer for each load also serves as a token. The queued operation keeps a reference
	// to it and compares it later to tell whether a newer load has replaced this one.
	final IMANCellRenderer renderer=new IMANCellRenderer(category);
	listBox.setCellRenderer(renderer);
    Registry reg =Registry.getRegistry(this);
	AbstractAIFOperation  op=new AbstractAIFOperation(reg.getString("loadingType")+
											  " "+category)
									  {
										  
										  public void  executeOperation()
										  {
											// Runs when the session takes the operation off its
											// queue. The wait cursor is reset to the default on
											// every exit path below.
											SelectColumnWizardTypePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
											final String[]  typenames;
											try
											{
											  typenames =session.getTypeComponent(category).getTypeNames();
											}
											catch(IMANException e)
											{
											  MessageBox.post(parentFrame,e);
											  e.printStackTrace();
											  SelectColumnWizardTypePanel.this.setCursor(Cursor.getDefaultCursor());
      										  return;
											}
      										
											// A null or empty name array leaves the list empty,
											// which keeps Next disabled.
											if (typenames==null || typenames.length==0)               // No child types
											{
											  SelectColumnWizardTypePanel.this.setCursor(Cursor.getDefaultCursor());
											  return;
											}
											
											// The model is filled on the event dispatch thread, as
											// Swing's single-thread rule requires.
											SwingUtilities.invokeLater(new Runnable()
											  {
												public void run()
												{
												  // If loadTypes ran again in the meantime, the
												  // renderer differs and these stale names are
												  // dropped. For example, switching from category A to
												  // B before A's load finishes shows only B's names.
												  if(listBox.getCellRenderer()==renderer)
													for(int i=0; i<typenames.length;i++)
													  listModel.addElement(typenames[i]);
												  SelectColumnWizardTypePanel.this.setCursor(Cursor.getDefaultCursor());
												}
											  });
										  }
									};
	
	// Returns at once, and the list fills in later, after the queued operation runs.
	session.queueOperation(op);
  }
  
  
  /**
     * Sets wizard buttons
     */
  private    void setButtons()
  {
	// Called from addNotify each time the panel is added to a container. Home and Back stay
	// enabled, Next follows the selection, and Finish is always disabled on this step.
	wizardPanel.getHomeButton().setEnabled(true);
	if(listBox.getSelectedIndex()>=0)
	  wizardPanel.getNextButton().setEnabled(true);
	else
	  wizardPanel.getNextButton().setEnabled(false);
	wizardPanel.getBackButton().setEnabled(true);
	wizardPanel.getFinishButton().setEnabled(false);
  }
}
