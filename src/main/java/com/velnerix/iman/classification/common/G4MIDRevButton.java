/*
 * Provides a toolbar entry with an ID field and a revision field around a separator label;
 * pressing Enter in either field searches the context. The separator comes from a preference,
 * defaulting to "/", and appears both in the label and in the not-found message. When the search
 * matches, the context reads with argument 1; otherwise an information box names the ID and
 * revision searched. setMode enables both fields only when the context mode shares a bit with the
 * active mask.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class G4MIDRevButton extends G4MButton implements ActionListener, InterfaceG4MToolBarEntry {

	/**
	 * getComponent returns this panel, so the toolbar displays the panel holding the two fields
	 * rather than the button itself.
	 */
	protected JPanel		m_panel = new JPanel(new BorderLayout());
	protected JLabel        m_sep = new JLabel();
	protected JTextField	m_id = new JTextField(15);
	protected JTextField	m_rev = new JTextField(3);

	/**
	 * Taken from a fresh label and a fresh text field, so disabled fields look like labels and
	 * enabled fields look like normal text fields.
	 */
	protected Color 		m_disabledBackground = new JLabel().getBackground();
	protected Color 		m_enabledBackground = new JTextField().getBackground();
	private String 		    m_IDRevSep;
	private IMANPreferenceService prefService;

	public G4MIDRevButton(AbstractG4MContext context, String id) throws IMANException {
		super(context, id, false);

		Registry registry = m_context.getRegistry();

		try {
			prefService = ((IMANSession)context.getApplication().getSession()).getPreferenceService();
			m_IDRevSep = prefService.getString( IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref", "/" );
		} catch( IMANException e ) {
			// If reading the preference fails, the separator falls back to "/", so the label reads
			// " / ".
			m_IDRevSep = "/";
		}
		m_id.setToolTipText(registry.getString(id + ".TIP1", "Search resources by entering their ID"));
		m_id.addActionListener(this);
		
		m_sep.setText( " " + m_IDRevSep + " "); 
		m_rev.setToolTipText(registry.getString(id + ".TIP2", "Search resources by entering their revision"));
		m_rev.addActionListener(this);

		m_panel.setBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

		m_panel.add(BorderLayout.WEST, m_id);
		m_panel.add(BorderLayout.CENTER, m_sep);
		m_panel.add(BorderLayout.EAST, m_rev);
		
		setMode(0, 0);
	}


	public Component getComponent() {
		return m_panel;
	}


	public void setMode(int contextMode) {
		// Bitwise test: with m_active 0x30, mode 0x10 enables both fields and mode 0x40 disables
		// them.
		boolean isEnabled = (m_active & contextMode) != 0;

		if (isEnabled) {
			m_id.setBackground(m_enabledBackground);
			m_rev.setBackground(m_enabledBackground);
		}
		else {
			m_id.setBackground(m_disabledBackground);
			m_rev.setBackground(m_disabledBackground);
		}
		
		m_id.setEnabled(isEnabled);
		m_rev.setEnabled(isEnabled);
	}


	/**
	 * Clears the revision, so the next search uses the new ID with an empty revision.
	 */
	public void setText(String txt) {
		m_id.setText(txt);
		m_rev.setText("");
	}


	public void actionPerformed(ActionEvent evt) {
		int status = 0;

		try {
		    // The third argument is passed empty; a status of 0 is handled as no match.
		    status = m_context.search(m_id.getText(),m_rev.getText(),"");
				
			if (status == 0) {
				Registry registry = m_context.getRegistry();
				
				MessageBox.post(registry.getString("g4mHeader.findIdMessage.MESSAGE", "Nothing found with ID") +
								" "+m_id.getText() + m_IDRevSep + m_rev.getText(),
								registry.getString("g4mHeader.findIdMessage.TITLE", "Find by ID"),
								MessageBox.INFORMATION);
			}
            else {
    			m_context.read(1);
			}	
	    }
		catch (IMANException e) {
			MessageBox.post("G4MIDTextField::setTextFieldProperty(..):  " + e.toString(),
							"G4MIDTextField",
							MessageBox.ERROR);
		}
	}
}
