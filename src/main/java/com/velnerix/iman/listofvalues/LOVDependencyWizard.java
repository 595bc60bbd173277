/*
 * Shows a modal two-step wizard: the first step picks a list of values, the second shows a
 * filter's name, description, usage and values. The constructor builds both step panels, registers
 * them with a StepPanelManager in order, and opens on the first step. getFilter reads the LOV
 * chosen on that first step. The inner DefineFilterPanel is the second step and reads the outer
 * dialog's registry and session for its labels and text encoding. Closing the window tells the
 * panel manager through panelClosed.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LOVDependencyWizard extends AbstractAIFDialog {

    /**
     * Holds the step panels in the order they are added; index 0 is the LOV selection step.
     */
    protected StepPanelManager panelMgr = null;
	protected LOVPropertyPanel selectLOVPanel = null;
	protected DefineFilterPanel defineFilterPanel = null;
	protected IMANSession session;
    protected IMANComponentListOfValues lovComp = null;
	protected Registry r;
	protected Frame parent;

    public LOVDependencyWizard(Frame parent, AbstractAIFSession session, IMANComponentListOfValues lov) {
        super(parent, true);

		// The cast throws ClassCastException for any session that is not an IMANSession. A null
		// session falls back to the passed LOV's session, and stays null if both are null.
		this.session = (IMANSession) session;
		this.parent = parent;
		if (this.session == null && lov != null) {
			this.session = lov.getIMANSession();
		}

		// The registry must be set before the step panels are built, because DefineFilterPanel's
		// constructor reads r.
		r = Registry.getRegistry(this);
		setTitle(r.getString("lovDependencyWizard.TITLE"));

		JPanel contentPane = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
		getContentPane().add(contentPane);

		panelMgr = new StepPanelManager(true, true);

		contentPane.add("top.nobind.left", new JLabel(IMANTypeRenderer.lovIcon));
		contentPane.add("unbound.bind.center.top", panelMgr);

		// Built with the session resolved above, so an LOV passed without a session still gets
		// one. The two-argument getString supplies a default title.
		selectLOVPanel = new LOVPropertyPanel(this.session, lov, false);
		selectLOVPanel.setTitle(r.getString("selectLOV", "Select LOV"));
		selectLOVPanel.setInfo(r.getString("selectLOV.INFO"));
		selectLOVPanel.showLOVSelectable(true);
		// Must be created after r and session are assigned, since its constructor reads both.
		defineFilterPanel = new DefineFilterPanel();

		panelMgr.addStepPanel(selectLOVPanel);
		panelMgr.addStepPanel(defineFilterPanel);

		// Opens on the LOV selection step; pack then sizes the dialog to its contents before it is
		// centered.
		panelMgr.setSelected(0);
		pack();
		centerToScreen(1.5, 1.0);
		addWindowListener(new WindowAdapter() {
			// Fires only once the dialog has been disposed, not when the user asks to close it, so
			// the panel manager is told at that point.
			public void windowClosed(WindowEvent evt) {
				panelMgr.panelClosed();
			}
		});
    }

    /**
     * Returns the LOV the first step holds now, which can differ from the LOV given to the
     * constructor. The second step is not consulted.
     */
    public IMANComponentListOfValues getFilter() {
        return selectLOVPanel.getSelectedLOV();
    }

    /**
     * Second wizard step. It reads the outer dialog's r and session, so it can only be built
     * inside an initialised wizard. Its lovComp field hides the outer field of the same name.
     */
    protected class DefineFilterPanel extends AbstractStepPanel {

        protected JTextField nameTextField;
        protected JTextArea descriptionTextArea;
        protected JRadioButton exhaustiveRadioButton;
        protected JRadioButton suggestiveRadioButton;
        protected JRadioButton rangeRadioButton;
        protected LOVValuePanel valuePanel;
        protected IMANComponentListOfValues lovComp;

        public DefineFilterPanel() {

            super(r.getString("defineFilter.TITLE"),
            r.getString("defineFilter.INFO"),
            r.getString("defineFilter.INFO"), null);

            // Both text documents are built from the server's encoding name, with 32 for the name
            // field and 240 for the description.
            String encoding = IMANSession.getServerEncodingName(session);
            FilterDocument document = new FilterDocument(32,
            encoding);
            nameTextField = new iTextField(document, "", 15);

            document = new FilterDocument(240, encoding);
            descriptionTextArea = new iTextArea(document, "", 3, 40);
            JScrollPane supportScrollPane = new JScrollPane(descriptionTextArea);

            exhaustiveRadioButton = new JRadioButton(r.getString("exhaustive"));
            suggestiveRadioButton = new JRadioButton(r.getString("suggestive"));
            rangeRadioButton = new JRadioButton(r.getString("range"));
            // Exhaustive is the starting choice. The ButtonGroup below keeps only one usage
            // selected at a time.
            exhaustiveRadioButton.setSelected(true);

            ButtonGroup usageButtonGroup = new ButtonGroup();
            usageButtonGroup.add(exhaustiveRadioButton);
            usageButtonGroup.add(suggestiveRadioButton);
            usageButtonGroup.add(rangeRadioButton);

            JPanel usageRadioButtonsPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
            usageRadioButtonsPanel.add("left", exhaustiveRadioButton);
            usageRadioButtonsPanel.add("left", suggestiveRadioButton);
            usageRadioButtonsPanel.add("left", rangeRadioButton);

            JPanel fieldsPanel = new JPanel(new PropertyLayout());
            fieldsPanel.add("1.1.right.top", new JLabel(r.getString("filterName")));
			fieldsPanel.add("1.2", nameTextField);
			fieldsPanel.add("2.1.right.top", new JLabel(r.getString("description")));
			fieldsPanel.add("2.2", supportScrollPane);
            fieldsPanel.add("3.1.right", new JLabel(r.getString("usage")));
            fieldsPanel.add("3.2", usageRadioButtonsPanel);

            // The value panel starts with no LOV; setLOVComponent passes one in later.
            valuePanel = new LOVValuePanel(session, true, null);
            valuePanel.setFilterPanelSelectable(false);

            setLayout(new VerticalLayout());

            add("top.nobind.left.top", fieldsPanel);
            add("top.nobind.left.top", new Separator());
            add("top.nobind.left.top", valuePanel);

        }

        public boolean isReady() {
            return super.isReady();
        }

        public void loadingData() throws Exception {

        }

        public void performAction(StepPanelManager manager) throws Exception {

        }

        /**
         * Name and description are cleared first, so a null LOV or a failed read leaves them
         * empty. A null LOV also resets usage to exhaustive. doClick selects the button and fires
         * its listeners as a user click would.
         */
        public void setLOVComponent(IMANComponentListOfValues lovComp) {
            this.lovComp = lovComp;
            valuePanel.setLOVComponent(lovComp);
            nameTextField.setText("");
            descriptionTextArea.setText("");
            if (this.lovComp == null) {
                exhaustiveRadioButton.doClick();
                return;
            }
            String[] properties = null;
            // Of the five properties fetched, only index 0 (name) and index 1 (description) are
            // used below.
            short usage = IMANComponentListOfValues.LOV_Exhaustive_c;

            String[] propertyNames = {"lov_name", "lov_desc",
            "lov_reference_class", "lov_reference_attr", "lov_type"};

            try {
                properties = this.lovComp.getProperties(propertyNames);
                usage = this.lovComp.getListOfValuesUsage();
            } catch (IMANException ex) {
                MessageBox.post(Utilities.getParentFrame(this), ex);
                return;
            }

            if (properties == null) {
                return;
            }
            nameTextField.setText(properties[0]);
            descriptionTextArea.setText(properties[1]);

            // Exhaustive and suggestions each select their own button; every other usage value
            // selects the range button.
            switch (usage) {
                case IMANComponentListOfValues.LOV_Exhaustive_c:
                    exhaustiveRadioButton.doClick();
                    break;
                case IMANComponentListOfValues.LOV_Suggestions_c:
                    suggestiveRadioButton.doClick();
                    break;
                default:
                    rangeRadioButton.doClick();
            }

        }
    }
}
