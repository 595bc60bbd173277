package com.velnerix.iman.types;

import com.velnerix.iman.common.acl.ACLPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ACL edit button.  Pops up a dialog to edit the ACLs.
 *
 */
public class ACLPopupButton extends AbstractPopupButton
{
    //
    // Protected Data Members
    //

    /**
     * Panel currently shown in the popup window.
     */
    protected JPanel aclPanel;

    /**
     * Panel shown when there is no valid component.
     */
    protected JPanel errorPanel;

    /**
     * Current component whose ACLs will be edited.
     */
    protected IMANComponent component = null;

    /**
     * Previous component whose ACLs were edited.
     */
    protected IMANComponent oldComp = null;

    // Constructors

    /**
     * Create with the given label and icon.
     * @param component Component whose ACLs will be edited.
     * @param string Label for the button.
     * @param icon Icon for the button.
     */
    public ACLPopupButton(IMANComponent component, String string, ImageIcon icon)
    {
        // Every constructor stores the component before iniButton runs, but iniButton only builds
        // the error panel and never reads the component.
        super(string, icon);
        this.component = component;
        iniButton();
    }

    /**
     * Create with the given label.
     * @param component Component whose ACLs will be edited.
     * @param string Label for the button.
     */
    public ACLPopupButton(IMANComponent component, String string)
    {
        super(string);
        this.component = component;
        iniButton();
    }

    /**
     * Create with the given icon.
     * @param component Component whose ACLs will be edited.
     * @param icon Icon for the button.
     */
    public ACLPopupButton(IMANComponent component, ImageIcon icon)
    {
        super(icon);
        this.component = component;
        iniButton();
    }

    // Methods

    /**
     * Initialize data for this object.
     */
    private void iniButton()
    {
        Registry reg = Registry.getRegistry(this);
        
        // Built once and reused each time no component is set, so it is never rebuilt per popup.
        errorPanel = new JPanel(new HorizontalLayout());
        errorPanel.add("left.nobind.center.center", new JLabel(reg.getString("notValidSelection")));
    }
    
    /**
     * Set up the popup window.
     */
    public void initPopupWindow()
    {
        Registry reg = Registry.getRegistry(this);

        // The component is read when this method is called; a later setComponent takes effect only
        // through postUp.
        if(component == null)
        {
        	aclPanel = errorPanel;
        }
        else
        {
        	aclPanel = new ACLPanel(component);
        }
        getPanel().add("Center", aclPanel);
        setPopupTitle(reg.getString("aclButton"));
    }
    
    /**
     * Set the component to be edited by this dialog.
     * @param dataset Component whose ACLs are to be edited.
     */
    public void setComponent(IMANComponent dataset)
    {
        // Only stores the reference; the displayed panel changes the next time postUp runs.
        this.component = dataset;
    }
    
    /**
     * Actions to perform after the popup window is activated.
     */
    public void postUp()
    {
        super.postUp();

        // Compared by reference, not equals. oldComp starts null, so the first postUp after a
        // component is set rebuilds the panel even if initPopupWindow already built one.
        if(oldComp != component)
        {
            JPanel panel = getPanel();
            // The old panel is removed first so that only one panel occupies the center slot.
            panel.remove(aclPanel);

	    	if(component != null)
	    	{
    	    	aclPanel = new ACLPanel(component);
	    	}
	    	else
	    	{
	    	    aclPanel = errorPanel;
	    	}
	    	
            panel.add("Center", aclPanel);
            // Recorded so that repeated popups of the same component reuse the existing panel.
            oldComp = component;
        }
    }

    /**
     * Tell the ACL panel to show read/write or read-only.
     * @param qReadWrite True to show with read/write, false to show read-only.
     */
    public void setReadWriteFlag(boolean qReadWrite)
    {
        // This has no effect while the error panel is shown or before initPopupWindow, because
        // null fails instanceof. The flag is not reapplied when postUp builds a new ACLPanel.
        if(aclPanel instanceof ACLPanel)
        {
            ((ACLPanel)aclPanel).setReadWrite(qReadWrite);
        }
    }
}
