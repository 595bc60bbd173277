/*
 * Shows an ACLPanel for one component in a dialog sized from the screen. OK and Cancel appear when
 * the panel allows changes, and Close appears when it is read only. OK asks the panel to save and
 * closes only if saving reports success. Cancel, Close and the window's close box all end in the
 * same dispose listener. Both constructors store the component before initializeDialog runs,
 * because that method builds the panel from it.
 */
package com.velnerix.iman.common.acl;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 *	<p>This class provides a common dialog to handle ACL view.</p>
 */
public class ACLDialog extends AbstractAIFDialog
{
	/**
	 * Resource registry for this dialog; it supplies the title, the button labels and their
	 * mnemonics.
	 */
	protected Registry r;

	private InterfaceAIFComponent target = null;
	private JButton okButton;
	private JButton cancelButton;
	private JButton closeButton;
	private ACLPanel aclPanel;

	/**
	 *	This will initialize the object with the default parent window.
	 *	@param comp InterfaceAIFComponent .
	 */
    public ACLDialog(InterfaceAIFComponent comp)
    {
    	super(true);
    	// Must be set before initializeDialog, which passes it to the new ACLPanel.
    	target = comp;
        initializeDialog();
    }
    
	/**
	 *	This constructor will initialize the object with the given parent window.
	 *	@param parent - parent Frame.
	 *	@param comp InterfaceAIFComponent.
	 */
    public ACLDialog(Frame parent, InterfaceAIFComponent comp)
    {
        super(parent, true);
        target = comp;
        initializeDialog();
    }
    
    /**
     * Passes the flag to the panel, then asks the panel whether it can really change the ACL; the
     * local named isReadOnly is true when it can, so OK and Cancel show in that case and Close
     * shows otherwise.
     */
    public void setReadWrite(boolean isRead)
    {
    	aclPanel.setReadWrite(isRead);
    	boolean isReadOnly = !aclPanel.isReadOnly();
    	okButton.setVisible(isReadOnly);
    	cancelButton.setVisible(isReadOnly);
    	closeButton.setVisible(!isReadOnly);
    }
    
    /**
     *	initialize
     */
    private void initializeDialog()
    {
    	// The registry is loaded first because every string below comes from it; each mnemonic is
    	// the first character of its registry string.
    	r = Registry.getRegistry(this);
    	setTitle(r.getString("acl.TITLE"));

    	JPanel mainPanel = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
        getContentPane().add(mainPanel);
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        aclPanel = new ACLPanel(target);
        // Ratios are clamped by getSizeRelatedToScreen; on a 1920x1080 screen this gives a
        // 1152x205 table viewport.
        Dimension doubleSize = getSizeRelatedToScreen(0.6, 0.19);
		aclPanel.setTableViewportSize(doubleSize.width,doubleSize.height);
		
		okButton = new JButton(r.getString("ok"));
        okButton.setMnemonic((r.getString("ok.MNEMONIC")).charAt(0));
        // OK and Cancel are visible only when the panel is changeable and Close only when it is
        // not, so exactly one of the two sets shows.
        okButton.setVisible(!aclPanel.isReadOnly());
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// When saving reports failure the dialog stays open so the user can retry or
					// cancel.
					if(aclPanel.saveAccessChanges())
						disposeDialog();
				}
			});
        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setVisible(!aclPanel.isReadOnly());
        cancelButton.setMnemonic((r.getString("cancel.MNEMONIC")).charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        
        closeButton = new JButton(r.getString("close"));
        closeButton.setVisible(aclPanel.isReadOnly());
        closeButton.setMnemonic((r.getString("close.MNEMONIC")).charAt(0));
        closeButton.addActionListener(new IC_DisposeActionListener());
        
        // The close box does nothing on its own; the listener below clicks Cancel so closing the
        // window runs Cancel's dispose action.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener
            (
	            new WindowAdapter()
	            {
	                public void windowClosing(WindowEvent e)
	                {
	                    cancelButton.doClick();
	                }
	            }
            );
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(closeButton);
        
        mainPanel.add("unbound.bind.center.center", aclPanel);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        
        // pack sizes the dialog from the viewport size set on the panel before it is centred.
        pack();
        centerToScreen();
        okButton.requestFocus();
    }
    
    
	/**
	 *	Return Dimenstion related to screen size.
	 *	@param w ratio
	 *	@param h ratio
	 */
    public static Dimension getSizeRelatedToScreen(double w, double h)
    {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();

		// Each ratio is clamped to the range 0.1 to 0.9, so a request of 1.5 is treated as 0.9 and
		// 0 as 0.1; the results are truncated to whole pixels.
		if(w >= 0.9) w = 0.9; 
		if(w <= 0.1) w = 0.1;
		if(h >= 0.9) h = 0.9; 
		if(h <= 0.1) h = 0.1;

		int width = (int)(screenSize.width * w);
		int height = (int)(screenSize.height * h);
		return new Dimension(width, height);
    }
}
