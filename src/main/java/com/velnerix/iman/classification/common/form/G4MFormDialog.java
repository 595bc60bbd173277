/*
 * Lets the user pick a classification instance for one property of a form element. The constructor
 * creates an "ICM" application object bound to the given class view, then builds a header, an
 * embedded G4MForm and a button bar. Search, Clear, Previous and Next move the application
 * object's cursor through read, which reloads the embedded form and the counter label. OK writes
 * the current instance id back into the element's property. searchAndDisplay swaps the bar to a
 * lone OK button, and OK and Cancel swap it back before hiding.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class G4MFormDialog extends AbstractAIFDialog
{

	private AbstractG4MFormElement m_formElement;
	private ICSApplicationObject m_icsApp;
	private G4MForm m_form;
	private JLabel m_objectId;
	private JLabel m_counterLabel;
	private JPanel m_showPanel;
	private JPanel m_searchPanel;
	private Registry m_reg;
	private int m_multiValueIndex;
	private String m_classID;


	/**
	 * iVLAindex is the 1-based value slot that okAction overwrites for a multi-value property; the
	 * two-argument constructor passes 1. If initialize throws, the content pane is a plain panel
	 * showing the exception's details message instead of the form.
	 */
	public G4MFormDialog(AbstractG4MFormElement formElement, int iVLAindex, String classID) {

		super((Frame)null);
		m_formElement = formElement;
		m_multiValueIndex = iVLAindex;
		m_classID = classID;
		m_reg = Registry.getRegistry("com.velnerix.iman.classification.common.common");
		JPanel panel;

		try {
			// initialize must run before createDialogLayout, because the header and the embedded
			// form both read the view from m_icsApp.
			initialize();
			panel = createDialogLayout();
		} catch (IMANException e) {
			panel  = new JPanel();
			panel.add(new JLabel(e.getDetailsMessage()));
			e.printStackTrace();
		}

		setContentPane(panel);
		// The dialog is placed next to the element's first user button only when that button
		// exists; otherwise it keeps its default location.
		if (m_formElement.getUserButton(1) != null) {
			setLocationRelativeTo(m_formElement.getUserButton(1).getJComponent());
		}
		validate();
		pack();
	}

	public G4MFormDialog(AbstractG4MFormElement formElement, String classID) {
		this(formElement, 1, classID);
	}

	public void initialize() throws IMANException {
		m_icsApp = m_formElement.getForm().getSession().getClassificationService().newICSApplicationObject("ICM");
		m_icsApp.setView(m_classID);
	}

	public ICSApplicationObject getICSApplicationObject() {
		return m_icsApp;
	}

	/**
	 * Mode 4 reaches the embedded form as mode 1; every other mode is forwarded unchanged.
	 */
	public void setMode(int mode) {
		if(mode == 4) m_form.setMode(1);
		else m_form.setMode(mode);
	}

	/**
	 * Nothing is written back while the element's form is in mode 2. For a multi-value property
	 * the existing values are copied into a new property and only slot m_multiValueIndex is
	 * replaced: with values A, B, C and index 2, the second value becomes the current instance id.
	 */
	public void okAction() {
		ICSProperty prop = null;
		if (m_formElement.getForm().getMode() != 2) {

			if(m_formElement.getPropertyDescription().isVLA()) {
				String[] val = m_formElement.getProperty().getValues();
				prop = new ICSProperty(m_formElement.getPropertyDescription().getId(), val);
				prop.setValue(m_multiValueIndex, m_icsApp.getInstanceId());
			}else{
				prop = new ICSProperty(m_formElement.getPropertyDescription().getId(), m_icsApp.getInstanceId());
			}
			m_formElement.setProperty(prop);
		}
		// The bar is reset to the search buttons, so the next opening starts in the search state
		// even after searchAndDisplay switched it.
		hide();
		m_searchPanel.setVisible(true);
		m_showPanel.setVisible(false);
	}

	public  JPanel  createDialogLayout()
	{
		JPanel vLayout;
		vLayout = new JPanel(new BorderLayout());
		vLayout.add("North", createNorthPanel());
		vLayout.add("Center", createCenterPanel());
		vLayout.add("South", createSouthPanel());
		vLayout.validate();
		return vLayout;
	}

	private JComponent createNorthPanel() {
		JPanel panel = new JPanel(new HorizontalLayout(4,2,2,2,2));
		m_objectId = new JLabel("");
		JLabel classId = new JLabel("Class ID: " + m_icsApp.getView().getClassID() + " (" + m_icsApp.getView().getClassName() + ")");
		panel.add("left.nobind", new JLabel("Object ID:"));
		panel.add("left.nobind", m_objectId);
		panel.add("right.nobind",classId);
		return panel;
	}

	/**
	 * Direction 1 reads the next cursor position, -1 the previous one, and 0 clears both the form
	 * and the application object. At either end where stays -1, so nothing is read but the labels
	 * are still refreshed: at position 3 of 3, Next keeps the record and shows "3 / 3". Previous
	 * needs a position above 1, so position 1 is the first record.
	 */
	private void read(int direction) {
		int where = -1;
		if (direction == 1) {
			if (m_icsApp.getCursorCount() > m_icsApp.getCursorPosition()) where = m_icsApp.getCursorPosition() + 1;
		} else if (direction == -1) {
			if (m_icsApp.getCursorPosition() > 1)  where = m_icsApp.getCursorPosition() - 1;
		} else if (direction == 0) {
			where = 0;
			m_form.clear();
			m_form.setMode(1);
		}

		try {
			if (where > 0) m_icsApp.read(where);
			else if (where == 0) m_icsApp.clear();

			m_objectId.setText(m_icsApp.getInstanceId());
			m_form.setProperties(m_icsApp.getProperties());
			m_counterLabel.setText("" + m_icsApp.getCursorPosition() + " / " + m_icsApp.getCursorCount());
		} catch(IMANException e) {
			MessageBox.post(e, true);
		}
	}


	private JComponent createSouthPanel() {

		// Two alternative bars share this panel: m_searchPanel with navigation, Cancel and OK, and
		// m_showPanel with a single OK button, hidden until searchAndDisplay shows it.
		final JPanel panel = new JPanel(new BorderLayout());
		m_showPanel = new JPanel(new FlowLayout());
		m_searchPanel = new JPanel(new HorizontalLayout(4,2,2,2,2));;


		JButton butClear = new JButton(m_reg.getImageIcon("g4mClear.ICON"));
		butClear.setToolTipText("Clear");
		butClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				read(0);
			}
		});

		JButton butSearch = new JButton(m_reg.getImageIcon("g4mSearch.ICON"));
		butSearch.setToolTipText("Search");
		butSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The embedded form's current entries are the search criteria; a hit count
					// above zero clears the form, switches it to mode 2 and loads the first result
					// through read(1).
					int count = m_icsApp.searchByAttributes(m_form.getProperties(false));
					if (count > 0) {
						m_form.clear();
						m_form.setMode(2);
						read(1);

					} else MessageBox.post("No Instances found", "Search", MessageBox.INFORMATION);
				} catch (IMANException ee) {
					MessageBox.post(ee, true);
				}
			}
		});

		JButton butNext = new JButton(m_reg.getImageIcon("g4mPageNext.ICON"));
		butNext.setToolTipText("Next");
		butNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				read(1);
			}
		});

		JButton butPrevious = new JButton(m_reg.getImageIcon("g4mPagePrev.ICON"));
		butPrevious.setToolTipText("Previous");
		butPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				read(-1);
			}
		});

		JButton butOK = new JButton("OK");
		butOK.setToolTipText("OK");
		butOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});

		JButton butCancel = new JButton(m_reg.getImageIcon("g4mCancel.ICON"));
		butCancel.setToolTipText("Cancel");
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				G4MFormDialog.this.hide();
				m_searchPanel.setVisible(true);
				m_showPanel.setVisible(false);
			}
		});


		m_counterLabel = new JLabel("0 / 0");

		m_searchPanel.add("left.nobind", butSearch);
		m_searchPanel.add("left.nobind", butClear);
		m_searchPanel.add("left.nobind", butPrevious);
		m_searchPanel.add("left.nobind", m_counterLabel);
		m_searchPanel.add("left.nobind", butNext);

		m_searchPanel.add("right.nobind", butCancel);
		m_searchPanel.add("right.nobind", butOK);

		JButton butOK_2 = new JButton("OK");
		butOK_2.setToolTipText("OK");
		butOK_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});
		m_showPanel.add(butOK_2);

		panel.add(m_searchPanel, BorderLayout.NORTH);
		panel.add(m_showPanel, BorderLayout.SOUTH);
		m_showPanel.setVisible(false);
		return panel;
	}

	private JComponent createCenterPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(500,300));
		// The embedded form is created here, so m_form exists only after createDialogLayout has
		// run; read and every button handler depend on it.
		m_form = new G4MForm(m_formElement.getForm().getSession(), m_formElement.getForm().getRegistry(), "");
		m_form.setView(m_icsApp.getView());
		panel.add("Center", new JScrollPane(m_form));
		return panel;
	}

	/**
	 * Looks up one instance by id and shows it in form mode 2 with only the OK button. A null id
	 * skips the search, so the count stays 0 and "No Instances found" is posted, yet the bars are
	 * still swapped. If the search throws, the bars stay unchanged.
	 */
	public void  searchAndDisplay(String objectId)
	{
		try {
			int count = 0;
			if (objectId != null) count = m_icsApp.searchById(objectId, null);
			if (count > 0) {
				m_form.clear();
				m_form.setMode(2);
				read(1);
			} else MessageBox.post("No Instances found", "Search", MessageBox.INFORMATION);
			m_searchPanel.setVisible(false);
			m_showPanel.setVisible(true);
		} catch (IMANException ee) {
			MessageBox.post(ee, true);
		}
	}
}
