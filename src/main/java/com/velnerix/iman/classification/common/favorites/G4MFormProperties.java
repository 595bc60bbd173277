/*
 * Reads the current classification form and packs its class ID and its non-empty property values
 * into one pipe-separated string. The constructor calls FormProperties straight away, which runs
 * getFormProperties and shows an error box if that throws. getFormProperties looks up the Form
 * base view and then walks the properties of the data pane's main form. getQueryClassName reads
 * the class name from the same view.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.util.MessageBox;

public class G4MFormProperties {
    private AbstractG4MContext    m_context;

    private ICSView m_icsView= null;
    /**
     * Constructor for G4MFormProperties.
     * 
     * @param context
     */
    public G4MFormProperties(AbstractG4MContext context) {
        super();
        m_context = context;
        FormProperties();
    }

    public void FormProperties() {
        try {
        	getFormProperties();
        } catch (Exception ex) {
        	MessageBox.post(" Cannot Read Class properties ", " Error",
                    MessageBox.ERROR);
        }
    }

    public String getFormProperties() {
    	String propDescStr = "";
    	String results = null;
    	// The view lookup is outside the try, so a failure here reaches the handler in
    	// FormProperties instead of the one below.
    	m_icsView = m_context.getBaseView("Form");
    	String classID = m_icsView.getClassID();
    	try {
            ICSProperty[] icsProperties = m_context.getDataPane().getMainForm().getProperties();
            for (int i = 0; i < icsProperties.length; i++) {
            	// Empty values are skipped; a null value throws, which the catch below handles.
            	if (icsProperties[i].getValue().length() == 0)
                continue;
            	
            	String propValueAll = icsProperties[i].getValue();
        		int propCont = icsProperties[i].getId();
        		// Each kept property adds id~value|. Properties 1000 = "abc" and 1001 = "5" give
        		// "1000~abc|1001~5|".
        		propDescStr += propCont + "~" + propValueAll + "|";
            	
            }
            
            // Continuing the example with class X1 gives "X1|1000~abc|1001~5|". With no non-empty
            // values the result is the class ID followed by one pipe.
            results = classID + "|" + propDescStr ;
    	} catch (Exception ex) {
        	MessageBox.post("Class properties NULL", "", MessageBox.ERROR);
        }
    	// Null when reading the properties failed; the error box has already been shown by then.
    	return results;
    }

public String getQueryClassName() {
      m_icsView = m_context.getBaseView("Form");
      return m_icsView.getClassName(); 
    }
}
