/*
 * Modal dialog that collects the forms attached to an item revision and shows each one as a tab
 * holding its editing panel. displayPanel first resolves the revision field, going from an item to
 * its latest revision. constructFormFramePanel then builds a title strip through
 * constructTitlePanel and a tabbed pane through constructFormPane, and both read that field.
 * Registry keys decide what appears: form lists per item and revision type, Show switches,
 * expected form types, and dataset named-reference form types. Tabs are added in three passes,
 * item secondaries, revision secondaries, then dataset file objects, each appending after the
 * last.
 */
package com.velnerix.express.multiformframe;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ExpressMultiFormFrameDialog extends AbstractAIFDialog
{

    private IMANComponent m_object;

	private boolean debug = true;
	
	/**
	 * Set in displayPanel before any panel is built; the title and form builders dereference it.
	 */
	private IMANComponentItemRevision rev = null;
    
	/**
	 * Holds the fallback panel when no revision is found; it stays null when the form panel is
	 * built.
	 */
	public JPanel myp = null;
	
	/**
	 * Used for the cancel button labels; the other methods fetch their own registry.
	 */
	private Registry registry = Registry.getRegistry(this);

    public ExpressMultiFormFrameDialog(InterfaceAIFComponent ainterfaceaifcomponent) throws Exception
    {
        // No owner frame, an empty title, and modal; the title is set later, and only when a
        // revision is found.
        super((Frame)null, "", true);
        displayPanel(ainterfaceaifcomponent);
    }

    public void displayPanel(InterfaceAIFComponent ainterfaceaifcomponent)
    {
        String title = registry.getString("multiForm.Title");
        Object obj = null;
		String otype = ainterfaceaifcomponent.getType();
		
		if(ainterfaceaifcomponent instanceof IMANComponentItemRevision) 
		{
			rev = (IMANComponentItemRevision)ainterfaceaifcomponent;
		}
		// For an item, its latest revision is used. If fetching it throws, rev stays null and the
		// fallback panel is shown.
		if(ainterfaceaifcomponent instanceof IMANComponentItem)
		{
            IMANComponentItem imancomponentitem = (IMANComponentItem)ainterfaceaifcomponent;
            try 
			{
				rev = imancomponentitem.getLatestItemRevision();
			}
            catch(IMANException bmanexcetion1)
            { }
		}
		
		// Fallback: a label naming the component with its type icon is added straight to the
		// dialog, with no title, size or centring.
		if(rev == null)
		{
			JLabel rlab = new JLabel("No view for " + ainterfaceaifcomponent, IMANTypeRenderer.getIcon((IMANComponent)ainterfaceaifcomponent, false), 0);
			JPanel rpan = new JPanel();
			rpan.add(rlab);
			add(rpan);
			myp = rpan;
			repaint();
		}
		else
		{
			// otype is the type of the selected component, which may be the item rather than the
			// revision.
			JPanel jpanel = constructFormFramePanel(otype);
			jpanel.setPreferredSize(new Dimension(600, 600));
			getContentPane().add(jpanel);
			setTitle(title);
			centerToScreen(0.29999999999999999D, 0.20000000000000001D);
		}		
        
    }

    private JPanel constructFormFramePanel(String componentType)
    {
        JPanel jpanel = new JPanel(new BorderLayout());
        JPanel jpanel1 = new JPanel(new HorizontalLayout());
        JTabbedPane jtabbedpane = new JTabbedPane();
        constructTitlePanel(jpanel1, componentType);
        constructFormPane(jtabbedpane);
        jpanel.add(jpanel1, "North");
        jpanel.add(jtabbedpane, "Center");
        return jpanel;
    }

    private void constructTitlePanel(JPanel jpanel, String componentType)
    {
		Registry registry = Registry.getRegistry(this);
		// The configurable strip is built only when FormFrame.Title.Show is "on", the default. Any
		// other value gives a fixed caption plus the revision's type and name.
		if(registry.getString("FormFrame.Title.Show", "on").equals("on"))
		{
			Object obj = null;
			JLabel jlabel_irtype = null;
			JLabel jlabel_object = null;
			JLabel jlabel_irmp1 = null;
			JLabel jlabel_irmp2 = null;

			JLabel jlabel = new JLabel(registry.getString("FormFrame.Title.Label1", "Contents of") + " : ");
			try
			{
				// "object", the default, uses the revision's type icon; any other value is passed
				// to ImageIcon as an image location.
				if(registry.getString("FormFrame.Title.IRIcon", "object").equals("object"))
				{
					jlabel_irtype = new JLabel(IMANTypeRenderer.getIcon((IMANComponent)rev, false));
				} else
				{
					ImageIcon imageicon = new ImageIcon(registry.getString("FormFrame.Title.IRIcon", "object"));
					jlabel_irtype = new JLabel(imageicon);
				}
				// The key names the revision property to show, defaulting to object_string; the
				// literal "null" shows the revision's toString instead.
				if(registry.getString("FormFrame.Title.IRProp", "object_string").equals("null"))
				{
					jlabel_object = new JLabel(" " + rev.toString());
				} else
				{
					jlabel_object = new JLabel(" " + rev.getProperty(registry.getString("FormFrame.Title.IRProp", "object_string")));
				}
				// When set to something other than "null", IRMProp1 (and IRMProp2 below) names a
				// property read from the form in the revision's item_master_tag reference. If that
				// reference is not a form, the label is left out.
				if(registry.getString("FormFrame.Title.IRMProp1", "null").equals("null"))
				{
				} else
				{
					IMANComponentForm tmpm = null;
					IMANComponent tmpf =  rev.getReferenceProperty("item_master_tag");
					if(tmpf instanceof IMANComponentForm)
					{
						IMANComponentForm imancomponentform2 = (IMANComponentForm)tmpf;
						tmpm = imancomponentform2;
					}
					if(tmpm != null)
					{
						jlabel_irmp1 = new JLabel(" " + tmpm.getIMANProperty(registry.getString("FormFrame.Title.IRMProp1", "null")));
					}
				}
				if(registry.getString("FormFrame.Title.IRMProp2", "null").equals("null"))
				{
				} else
				{
					IMANComponentForm tmpm = null;
					IMANComponent tmpf =  rev.getReferenceProperty("item_master_tag");
					if(tmpf instanceof IMANComponentForm)
					{
						IMANComponentForm imancomponentform2 = (IMANComponentForm)tmpf;
						tmpm = imancomponentform2;
					}
					if(tmpm != null)
					{
						jlabel_irmp2 = new JLabel(" " + tmpm.getIMANProperty(registry.getString("FormFrame.Title.IRMProp2", "null")));
					}
				}
			}
			catch(IMANException IMANexception)
			{ }
			// An IMANException leaves the later labels null, but labels built before it are still
			// added. The order is caption, icon, name, then the two master-form properties.
			if(jlabel != null)
			{
				jpanel.add("left.bind", jlabel);
			}
			if(jlabel_irtype != null)
			{
				jpanel.add("left.bind", jlabel_irtype);
			}
			if(jlabel_object != null)
			{
				jpanel.add("left.bind", jlabel_object);
			}
			if(jlabel_irmp1 != null)
			{
				jpanel.add("left.bind", jlabel_irmp1);
			}	
			if(jlabel_irmp2 != null)
			{
				jpanel.add("left.bind", jlabel_irmp2);
			}
		} 
		else
		{
			JLabel jlabel = new JLabel("content of : ");
			JLabel jlabel1 = new JLabel(rev.getType() + " : " + rev.toString(), IMANTypeRenderer.getIcon((IMANComponent)rev, false), 2);
			setTitle(componentType);
			jpanel.add(jlabel);
			jpanel.add(jlabel1);
		}
	}

    /**
     * i is the index for the next tab, so each pass appends after the tabs of earlier passes. A
     * form whose panel cannot be built gets no tab and no message.
     */
    private void constructFormPane(JTabbedPane jtabbedpane)
    {
        Registry registry = Registry.getRegistry(this);
		int i = 0;
        Object obj = null;
        Object obj1 = null;
		AIFComponentContext rsecs[] = null;
		IMANComponentItem rItem = null;
        Object obj2 = null;
        Object obj3 = null;
        String frms[] = null;
        Object obj4 = null;
        Object obj5 = null;
		Object obj6 = null;

		// If the item or its secondaries cannot be fetched, rItem or rsecs stays null and the item
		// pass adds nothing.
		try 
		{
			rItem = rev.getItem();
			rsecs = rItem.getSecondary();
		}
        catch(IMANException bmanexcetion1)
		{ }

		// An item that could not be fetched gives an empty type, so the list key becomes just
		// ".FormList".
		String rItemType = (rItem != null) ? rItem.getType() : "";
		String revType = rev.getType();
		
		if(!registry.getStringArray(revType + ".Dataset.FormList").equals("null"))
		{
			// For an item of type Foo the names come from Foo.FormList. Each name N is switched on
			// by FormFrameItem.N.Show and matched against FormFrameItem.N.Type.
			frms = registry.getStringArray(rItemType + ".FormList", "");
		}	

		for(int k = 0; k < frms.length; k++) 
		{
			if(registry.getString("FormFrameItem." + frms[k] + ".Show", "off").equals("on"))
			{
				// Every item secondary is scanned for each enabled name, so two names sharing one
				// Type each give that form its own tab.
				for(int lcv = 0; rItem != null && rsecs != null && lcv < rsecs.length; lcv++)
				{
					 Object tmpobj = null;
					 IMANComponent impc = (IMANComponent)rsecs[lcv].getComponent();
					 if((impc instanceof IMANComponentForm) && (registry.getString("FormFrameItem." + frms[k] + ".Show", "off").equals("on")) && (impc.getType().equals(registry.getString("FormFrameItem." + frms[k] + ".Type"))))
					 {	
						OpenFormPanel openformpanel = null;
						try
						{
							openformpanel = new OpenFormPanel((IMANComponentForm)impc);
							// When the panel's third child is a JPanel, a registry-labelled cancel
							// button is added there, and it disposes the whole dialog, not just
							// this tab.
							if(openformpanel.getComponent(2) instanceof JPanel)
							{
								
								JButton button = new JButton(this.registry.getString("cancel"));						
								((JPanel)openformpanel.getComponent(2)).add(button);
								button.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent event)
									{
										dispose();
									}
								});
							}						
						}
						catch(Exception excetptionaif25)
						{ }	
						ImageIcon imageicon = IMANTypeRenderer.getIcon(impc, false);
						if(openformpanel != null)
						{
							// The tab shows the form's display string and type icon. Inserting at
							// i keeps tabs in the order they were found.
							jtabbedpane.insertTab(impc.toString(), imageicon, openformpanel, null, i);
							i++;
						}		
					}	
				}
			}
		}		
		
		AIFComponentContext revsecs[];
		try
		{
			// If the revision's secondaries cannot be read, revsecs stays null, which empties both
			// the revision pass and the dataset pass.
			revsecs = rev.getSecondary();
		}
        catch(IMANException bmanexcetion1)
        {
			revsecs = null;
		}
		
		// Revision pass: names come from <revType>.FormList, each switched on by
		// FormFrameItemRevision.N.Show. Forms whose type differs from FormFrameItemRevision.N.Type
		// are skipped by the continue.
		frms = registry.getStringArray(revType + ".FormList");	
		if(frms.equals("null"))
		{
			frms = null;
		}
		for(int j = 0; (frms != null) && (j < frms.length); j++)
		{
			if(registry.getString("FormFrameItemRevision." + frms[j] + ".Show", "off").equals("on"))  
			{
				for(int lcv1 = 0; (revsecs != null) && (lcv1 < revsecs.length); lcv1++)
				{	
					Object tmpobj = null;
					IMANComponent impc = (IMANComponent)revsecs[lcv1].getComponent();
					String compname = impc.toString();
					if(impc instanceof IMANComponentForm)
					{ 
						if(!impc.getType().equals(registry.getString("FormFrameItemRevision." + frms[j] + ".Type")))	
						{ continue; }
						
						OpenFormPanel rOpenFormPanel = null;
						try
						{
							rOpenFormPanel = new OpenFormPanel((IMANComponentForm)impc);
							if(rOpenFormPanel.getComponent(2) instanceof JPanel)
							{
								JButton button = new JButton(this.registry.getString("cancel"));						
								((JPanel)rOpenFormPanel.getComponent(2)).add(button);
								button.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent event)
									{
										dispose();
									}
								});
							}						
						}
						catch(Exception excetptionaif25)
						{ }
											  
						ImageIcon imageicon = IMANTypeRenderer.getIcon(impc, false);
						if(rOpenFormPanel != null)
						{
							jtabbedpane.insertTab(impc.toString(), imageicon, rOpenFormPanel, null, i);
							i++;
						}					
					}	
				}			
			}
		}		
		
		
		// Dataset pass: this list holds dataset types. A dataset secondary contributes only when
		// its type is listed and FormFrameDataset.<type>.Show is "on".
		frms = registry.getStringArray(revType + ".Dataset.FormList");
		if(frms.equals("null"))  
		{
			frms = null;
		}
		for(int lcv = 0; (revsecs != null) && (frms != null) && (lcv < revsecs.length); lcv++)
        {
			
			Object obj10 = null;
			IMANComponent rSecComp = (IMANComponent)revsecs[lcv].getComponent();
			String compname = rSecComp.toString();
            if(rSecComp instanceof IMANComponentDataset)
			{
				boolean listed = false;
				String frmVar = null;
				// The first matching entry wins, so frmVar always equals the dataset's own type.
				for(int j = 0; j < frms.length; j++)
				{
					if(rSecComp.getType().equals(frms[j])) 
					{
						listed = true;
						frmVar = frms[j];
						break;
					}
				}	
				
				if(listed && (registry.getString("FormFrameDataset." + frmVar + ".Show", "off").equals("on")))
				{
					IMANComponent rFileObjects[] = null;
					try
					{
						// A failure here leaves rFileObjects null, and that dataset adds no tabs.
						rFileObjects = ((IMANComponentDataset)rSecComp).getNonImanFileObjects();
					}
					catch(IMANException imanexcetion)
					{ }
					for(int lcv1 = 0; (rFileObjects != null) && (lcv1 < rFileObjects.length); lcv1++)
                    {
						if(rFileObjects[lcv1] instanceof IMANComponentForm)
						{ 
							// Only named-reference forms whose type equals
							// FormFrameDataset.<type>.NamedReferenceForm become tabs.
							if(rFileObjects[lcv1].getType().equals(registry.getString("FormFrameDataset." + frmVar + ".NamedReferenceForm")))
							{
								OpenFormPanel rOpenFormPanel = null;
								try
								{
									rOpenFormPanel = new OpenFormPanel((IMANComponentForm)rFileObjects[lcv1]);
									if(rOpenFormPanel.getComponent(2) instanceof JPanel)
									{
										
										JButton button = new JButton(this.registry.getString("cancel"));						
										((JPanel)rOpenFormPanel.getComponent(2)).add(button);
										button.addActionListener(new ActionListener() {
											public void actionPerformed(ActionEvent event)
											{
												dispose();
											}
										});
									}							
								}
								catch(Exception excetptionaif25)
								{ }
								if(rOpenFormPanel != null)
								{
									// These tabs take the dataset's name and icon rather than the
									// form's, so several forms from one dataset share one tab
									// title.
									jtabbedpane.insertTab(compname, IMANTypeRenderer.getIcon(rSecComp, false), rOpenFormPanel, null, i);
									i++;
								}
							}
						}	
                    }		
				}	
			}	
			
		}

     }
}
