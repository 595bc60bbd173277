package com.velnerix.util.viewer;

import com.eai.visweb.components.Viewer2D;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Toolbar for the 2D viewer
 */
public class TwoDViewerToolBar extends TCEBaseToolbar
{
    private toolbarAction    lSymAction;
    
    private JButton loaderPrefsBtn = null;
    private Viewer2D     viewer2d = null;


    public TwoDViewerToolBar( JPanel viewPanel, Viewer2D v2d, int orientation)
    {
		super( orientation, v2d );
		this.viewer2d = v2d;
		
		// Must be created before createToolbar, which registers it on the button.
		lSymAction = new toolbarAction();
		createToolbar();
		
		repaint();
    }
    
    protected void createToolbar()
    {		
		add2dMarkupButtons();

		loaderPrefsBtn = addToolBarButtonWithMenu("bntloaderprefs");
		loaderPrefsBtn.addActionListener(lSymAction);
		
		addSeparator();
    	
    	validate();
    }
        
    public void removeListeners()
    {
        // all listeners are removed because this class is responsible for 
        // removing them since they were setup here
    	savelayers2d.removeStateChangeListener(stateListener);
        // Removes the listener that createToolbar added.
        loaderPrefsBtn.removeActionListener(lSymAction);
        super.removeListeners();
    }
 
    public void updateState()
    {
    	// The loader preferences button is always enabled, whatever the viewer state.
    	loaderPrefsBtn.setEnabled(true);
    }
    
    /**
     * Opens the loader preferences dialog when its button is pressed
     */
    
    class toolbarAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == loaderPrefsBtn)
            {
                viewer2d.displayLoaderPrefsDialog();
            }
        }
    }
}
