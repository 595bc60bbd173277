/*
 * A non-modal dialog that shows an AddComponentPanel below an icon chosen by page type; run()
 * makes it visible. When no session is passed, it uses the session of the first source. On dispose
 * it saves table settings from the panel's variant conditions chart table into the
 * "tablePreference" cookie: header orientation, the widths of the name and description columns,
 * and the header height. That cookie is kept in a static field of VariantXOChartDataPanel. The
 * cookie is closed before the normal dispose runs.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ProductSensitiveDialog extends AbstractAIFDialog implements
	InterfaceArchitectureModeler {

    private IMANSession session;

    private Registry r;

    /** the panel for this dialog */
    private AddComponentPanel addPanel = null;

    /**
     * @method ProductSensitiveDialog
     * @param parent
     * @param session
     * @param title
     * @param sources
     * @param pageType
     * @comment constructor
     */
    public ProductSensitiveDialog(Frame parent, AbstractAIFSession session,
	    String title, InterfaceAIFComponent[] sources, int pageType) {

	super(parent, false);
	// the session
	this.session = (IMANSession) session;
	// This fallback assumes sources has at least one element and that the first one is an
	// IMANComponent.
	if (this.session == null && sources != null) {
	    this.session = ((IMANComponent) (sources[0])).getIMANSession();
	}
	// obtain the registry for the dialog

	r = Registry.getRegistry(this);

	JLabel displayOnly = null;

	// page type 0 shows the add component icon
	if (pageType == 0) {
	    // Any pageType other than 0, for example 1 or -1, gets the add-part-to-product icon
	    // instead.
	    displayOnly = new JLabel(r.getImageIcon("addComponentAction.ICON"));
	} else {
	    displayOnly = new JLabel(r
		    .getImageIcon("addPartToProductAction.ICON"));
	}
	// The panel is built with the resolved session, so the source fallback above has to run first.
	addPanel = new AddComponentPanel(this.session, title, sources, pageType);

	// create the dialog GUI
	JPanel mainpanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
	this.getContentPane().add(mainpanel);
	mainpanel.add("top.nobind.left.top", displayOnly);
	mainpanel.add("unbound", addPanel);

	this.setTitle(title);

	// Packing first fixes the dialog's size before it is centered.
	this.pack();
	this.centerToScreen(1.5, 1);
    }

    public void run() {
	this.setVisible(true);
    }

    public void dispose() {

	// A fresh cookie is fetched on every dispose and stored in the static field, so
	// VariantXOChartDataPanel reads the same cookie object.
	VariantXOChartDataPanel.cookie = Cookie.getCookie("tablePreference");
	// Any exception while saving is swallowed, so super.dispose() still runs.
	try {
	    // If any link in this chain is null, saving is skipped and the dialog still closes.
	    if (null != VariantXOChartDataPanel.cookie && addPanel != null
		    && addPanel.variantConditionsPanel != null
		    && addPanel.variantConditionsPanel.topXOChartTablePanel != null) {
		JTable tableA = addPanel.variantConditionsPanel.topXOChartTablePanel
			.getxoChartTable();
		String editCell = null;
		if (addPanel.variantConditionsPanel.topXOChartTablePanel.getverticalTableHeader()) {
		    editCell = new String("VERTICAL");
		    VariantXOChartDataPanel.cookie.setString(
			    VariantXOChartDataPanel.HEADERMODE, editCell);
		}
		else {
		    editCell = new String("HORIZONTAL");
		    VariantXOChartDataPanel.cookie.setString(
			    VariantXOChartDataPanel.HEADERMODE, editCell);
		}
		// Column titles are compared case-insensitively against registry labels, which default to
		// "Unique Name" and "Description". Columns with any other title are not saved.
		for (int i = 0; i < tableA.getColumnCount(); i++) {
		    /*
		     * Get the widths of the name and description columns so
		     * that we could persist them and show the columns with the
		     * same width the next time when they appear on the screen
		     */
		    if (tableA.getColumnName(i).equalsIgnoreCase(
			    r.getString("code", "Unique Name"))) {
			VariantXOChartDataPanel.cookie
				.setString(VariantXOChartDataPanel.NAMEWIDTH,
					tableA.getTableHeader().getColumnModel()
						.getColumn(i).getWidth());
		    }
		    else if (tableA.getColumnName(i).equalsIgnoreCase(
			    r.getString("description", "Description"))) {
			VariantXOChartDataPanel.cookie
				.setString(VariantXOChartDataPanel.DESCWIDTH,
					tableA.getTableHeader().getColumnModel()
						.getColumn(i).getWidth());
		    }
		}
		VariantXOChartDataPanel.cookie.setString(
			VariantXOChartDataPanel.HEADERHEIGHT,
			addPanel.variantConditionsPanel.topXOChartTablePanel.xotableHeaderHeight);
		// The cookie is closed only after every value has been set.
		VariantXOChartDataPanel.cookie.close();
	    }
	} catch (Exception ex) {

	}

	super.dispose();
    }

}
