/*
 * Runs a classification search with the properties from the data pane's main form. When the drag
 * icon's type is not empty, it is added as an extra leading criterion. After the search, mru is
 * called on the context and the status returns to ready. An IMANException from these calls is
 * shown in a message box.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class G4MSearchAction
    extends AbstractG4MAction {

    public G4MSearchAction(AbstractG4MContext context,
                           java.lang.String actionSpec,
                           java.lang.String description) {

        super(context, actionSpec, description);
    }

    public void run() {

        try {

            application.getSession().setStatus("Search ...");

            com.velnerix.iman.classification.ics.ICSProperty[]
                props =
                m_context.getDataPane().getMainForm().getProperties();

            // A non-empty type becomes property -570 at index 0 and the form properties shift up
            // by one. For example, two form properties give the three-element array [-570, p0,
            // p1].
            String classifier = m_context.getDataPane().getDragIcon().getType();
            if (!classifier.equals("")) {
                com.velnerix.iman.classification.ics.ICSProperty[]
                    newProps = new com.velnerix.iman.classification.
                    	         ics.ICSProperty[props.length + 1];
                	             newProps[0] = new com.velnerix.iman.classification.
                	               		 ics.ICSProperty(-570, classifier);
                	             	             	             	         System
                	         	         .
                	             arraycopy(props, 0, newProps, 1,
                    props.length);
                props = newProps;
              }
              // mru is called only after search returns; an IMANException from either call goes to
              // the catch, which skips the ready status.
              m_context.search(props);

              m_context.mru();

              application.getSession().setReadyStatus();


          }
          catch(IMANException ex) {
              MessageBox.post(ex);
          }
      }
}
