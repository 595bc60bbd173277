package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Open-options step of the revise wizard.
 */
public class ReviseOpenOptionPanel extends OpenOptionPanel {
    /**
     * constructor
     * @param p the parent frame for this panel
     * @param s the session object
     */
    public ReviseOpenOptionPanel(Frame p, IMANSession s , NewItemPanel np ){
        super(p, s , np );
    }
    
    /**
     * Only the open-on-create checkbox is set, from the stored setting.
     */
    public void setOptions(){
        this.openOnCreateCheckBox.setSelected(this.openOnCreateSetting);    
    }
    
}
