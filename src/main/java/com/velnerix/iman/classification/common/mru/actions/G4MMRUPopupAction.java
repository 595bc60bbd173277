/*
 * Shows the context's MRU list as a popup attached to the button that fired the action. The
 * constructor fetches the list once from the context; run casts the inherited m_source to
 * G4MButton, takes its JButton and passes it to the list's showPopup.
 */
package com.velnerix.iman.classification.common.mru.actions;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.common.mru.G4MMRUList;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import javax.swing.JButton;

public class G4MMRUPopupAction extends AbstractG4MAction{

    AbstractG4MContext m_context = null;
    AbstractG4MApplication g4mApp = null;

    private G4MMRUList m_mruList;
    IMANSession session = null;

    public G4MMRUPopupAction(AbstractG4MContext context, String name,
            String description) {
        super(context, name, description);
        session = context.getSession();
        m_context = context;
        m_mruList = m_context.getMru();
    }

    /* (non-Javadoc)
     * @see com.velnerix.iman.classification.common.actions.AbstractG4MAction#run()
     */
    public void run() {
        try {
        	// If the source is not a G4MButton, the ClassCastException is caught below and posted
        	// as a message.
        	G4MButton g4mButton = (G4MButton)m_source;

            JButton button = (JButton)g4mButton.getButton();
            m_mruList.showPopup(button);

        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
}
