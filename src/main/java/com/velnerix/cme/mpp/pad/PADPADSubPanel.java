/*
 * Shows four read-only fields (product, book year, PAD number and description) for the PAD line
 * that a PADPADSubPanelModel resolves from the current selection. initComponents builds the fields
 * and then calls showFirstTime, which registers this panel as the model's listener and passes the
 * application's target contexts to the model. The model can then call refreshAll to fill every
 * field, while refreshAttribute updates only the field whose attribute name arrives in an event.
 * The main-panel callbacks, addNewRows and clear do nothing here.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PADPADSubPanel extends AbstractSubPanel implements
		InterfacePADEventListener {
	private PADPADSubPanelModel mModel;

	private Registry mReg;

	private JLabel mProduct_l;

	private JTextField mProduct_tf;

	private JLabel mBkYear_l;

	private JTextField mBkYear_tf;

	private JLabel mPAD_l;

	private JTextField mPAD_tf;

	private JLabel mDescription_l;

	private JTextField mDescription_tf;

	/**
	 * Method getSubjectComponent.
	 * 
	 * @return InterfaceAIFComponent
	 */
	public InterfaceAIFComponent getSubjectComponent(
			AIFComponentContext actx_Context) {
		// Always returns null, whatever the context.
		return null;
	}

	/**
	 * Constructor for PADPADSubPanel.
	 * 
	 * @param abapp
	 * @param as_Title
	 * @param monitor
	 * @param amodel_Model
	 */
	public PADPADSubPanel(AbstractBOMLineViewerApplication abapp,
			String as_Title, IMANComponentBOMWindow monitor,
			PADPADSubPanelModel amodel_Model) {
		super(abapp, as_Title, monitor);
		mModel = amodel_Model;
		initComponents();
	}

	/**
	 * Constructor for PADPADSubPanel.
	 * 
	 * @param abapp
	 * @param table
	 * @param as_Title
	 * @param monitor
	 * @param amodel_Model
	 */
	public PADPADSubPanel(AbstractBOMLineViewerApplication abapp,
			BOMTreeTable table, String as_Title, IMANComponentBOMWindow monitor,
			PADPADSubPanelModel amodel_Model) {
		super(abapp, as_Title, monitor);

		mModel = amodel_Model;
		initComponents();
	}

	/**
	 * Constructor for PADPADSubPanel.
	 * 
	 * @param lm
	 * @param amodel_Model
	 */
	public PADPADSubPanel(LayoutManager lm, PADPADSubPanelModel amodel_Model) {
		super(lm);
		mModel = amodel_Model;
		initComponents();
	}

	/**
	 * The registry is fetched first because every label reads its text from it, and showFirstTime
	 * runs last so that all fields exist before the model can call back into refreshAll.
	 */
	private void initComponents() {
		mReg = Registry.getRegistry(this);

		JPanel jp_foo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The outer empty border leaves a 10 pixel gap below, and the titled etched border holds 5
		// pixels of inner padding on the left, bottom and right.
		jp_foo.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 0, 10, 0), BorderFactory
				.createTitledBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEtchedBorder(), BorderFactory
								.createEmptyBorder(0, 5, 5, 5)), mReg
						.getString("PAD.TITLE",
								"!!!Product Assembly Document"))));

		// Each label text is looked up in the registry by key, with the given "!!!" string passed
		// as the default.
		mProduct_l = new JLabel(mReg.getString("product.NAME", "!!!Product:"));
		// Column counts 3, 5, 9 and 31 set each field's preferred width, and the fields are not
		// editable, so only the refresh methods change their text.
		mProduct_tf = new JTextField(3);
		mProduct_tf.setEditable(false);
		mBkYear_l = new JLabel(mReg.getString("bkYear.NAME", "!!!Bk Year:"));
		mBkYear_tf = new JTextField(5);
		mBkYear_tf.setEditable(false);
		mPAD_l = new JLabel(mReg.getString("PAD.NAME", "!!!PAD:"));
		mPAD_tf = new JTextField(9);
		mPAD_tf.setEditable(false);
		mDescription_l = new JLabel(mReg.getString("desciption.NAME",
				"!!!Description:"));
		mDescription_tf = new JTextField(31);
		mDescription_tf.setEditable(false);

		jp_foo.add(mProduct_l);
		jp_foo.add(mProduct_tf);
		// 20 pixel struts separate the label/field pairs in the left-aligned flow.
		jp_foo.add(Box.createHorizontalStrut(20));
		jp_foo.add(mBkYear_l);
		jp_foo.add(mBkYear_tf);
		jp_foo.add(Box.createHorizontalStrut(20));
		jp_foo.add(mPAD_l);
		jp_foo.add(mPAD_tf);
		jp_foo.add(Box.createHorizontalStrut(20));
		jp_foo.add(mDescription_l);
		jp_foo.add(mDescription_tf);

		// This replaces any layout set by the superclass constructor, including the layout manager
		// passed to the third constructor.
		setLayout(new BorderLayout());
		add(jp_foo, BorderLayout.CENTER);

		showFirstTime();
	}

	/**
	 * Method processMainPanelRootChange.
	 * 
	 * @param actx_NewContext
	 */
	public void processMainPanelRootChange(AIFComponentContext actx_NewContext) {
	}

	/**
	 * Method processMainPanelSelectionChange.
	 * 
	 * @param actx_NewContexts
	 */
	public void processMainPanelSelectionChange(
			AIFComponentContext[] actx_NewContexts) {
	}

	/**
	 * Method updateOnVisibilityChange.
	 * 
	 * @param actx_NewContext
	 * @param actx_Selected
	 * @param abflg_IsPhysicalVisibility
	 */
	public void updateOnVisibilityChange(AIFComponentContext actx_NewContext,
			AIFComponentContext[] actx_Selected,
			boolean abflg_IsPhysicalVisibility) {
	}

	/**
	 * Method refreshAttribute.
	 * 
	 * @param apadevent_Event
	 */
	public void refreshAttribute(PADEvent apadevent_Event) {
		// A null event or a null attribute name changes nothing. The names match the model's
		// constants, for example "Process_number" refreshes only the PAD field; any other name
		// leaves every field as it is. Unlike refreshAll, this path sets neither tooltip nor
		// caret.
		if (apadevent_Event != null
				&& apadevent_Event.getModifiedAttribute() != null) {
			String modifiedAttr_s = apadevent_Event.getModifiedAttribute();
			if (modifiedAttr_s.equals("Process_number")) {
				this.mPAD_tf.setText(mModel.getPAD());
			} else if (modifiedAttr_s.equals("bl_rev_object_desc")) {
				this.mDescription_tf.setText(mModel.getDescription());
			} else if (modifiedAttr_s.equals("bk")) {
				this.mProduct_tf.setText(mModel.getProduct());
			} else if (modifiedAttr_s.equals("bk_year")) {
				this.mBkYear_tf.setText(mModel.getBkYear());
			}
		}
	}

	/**
	 * Method refreshAll.
	 * 
	 * @param apadevent_Event
	 */
	public void refreshAll(PADEvent apadevent_Event) {
		// The event argument is not read, and the model passes null. Each field gets the model
		// value as text and as tooltip, and the caret goes to 0 so the start of a long value stays
		// visible in the narrow field.
		this.mProduct_tf.setText(mModel.getProduct());
		this.mProduct_tf.setToolTipText(mModel.getProduct());
		this.mProduct_tf.setCaretPosition(0);
		this.mBkYear_tf.setText(mModel.getBkYear());
		this.mBkYear_tf.setToolTipText(mModel.getBkYear());
		this.mBkYear_tf.setCaretPosition(0);
		this.mPAD_tf.setText(mModel.getPAD());
		this.mPAD_tf.setToolTipText(mModel.getPAD());
		this.mPAD_tf.setCaretPosition(0);
		this.mDescription_tf.setText(mModel.getDescription());
		this.mDescription_tf.setToolTipText(mModel.getDescription());
		this.mDescription_tf.setCaretPosition(0);
	}

	/**
	 * Method addNewRows.
	 * 
	 * @param apadevent_Event
	 */
	public void addNewRows(PADEvent apadevent_Event) {
	}

	/**
	 * Method clear.
	 */
	public void clear() {
	}

	/**
	 * The listener is added before the selection is processed so that the model's refreshAll
	 * notification for this first selection reaches this panel.
	 */
	private void showFirstTime() {
		AIFComponentContext contexts[] = theApp.getTargetContexts();
		mModel.addListener(this);
		mModel.processMainPanelSelectionChange(contexts);
	}

}
