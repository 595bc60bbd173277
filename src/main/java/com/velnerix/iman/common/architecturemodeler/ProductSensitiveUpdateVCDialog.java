package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Dialog for the update variant conditions on occurrences panel.
 */
public class ProductSensitiveUpdateVCDialog extends AbstractAIFDialog {

    private IMANSession session = null;

    private Registry r = null;

    // The main panel for this dialog
    private UpdateVCOnOccsPanel updateVCPanel = null;

    /**
     * @method ProductSensitiveUpdateVCDialog
     * @param parent
     * @param session
     * @param title
     * @param sources
     * @comment constructor
     */
    public ProductSensitiveUpdateVCDialog(Frame parent,
	    AbstractAIFSession session, String title, IMANComponent[] sources) {

	super(parent, false);

	// The given session is preferred. The first source's session is used only when sources is
	// non-empty. With neither, the panel gets a null session.
	if (null != session) {
	    this.session = (IMANSession) session;
	}
	if (null == this.session && null != sources && sources.length > 0) {
	    this.session = sources[0].getIMANSession();
	}

	r = Registry.getRegistry(this);

	// The image for the dialog
	JLabel displayOnly = new JLabel(r
		.getImageIcon("updateVarCondOnOccsAction.ICON"));
	// the panel for this dialog
	updateVCPanel = new UpdateVCOnOccsPanel(this.session, title, sources);

	// create the dialog GUI
	JPanel mainpanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
	this.getContentPane().add(mainpanel);
	mainpanel.add("top.nobind.left.top", displayOnly);
	mainpanel.add("unbound", updateVCPanel);

	this.setTitle(title);

	this.pack();
	// pack runs before centerToScreen so the dialog is centred at its final size.
	this.centerToScreen(1.5, 1);
    }

    /**
     * Run method to show the dialog.
     */
    public void run() {
	this.setVisible(true);
    }

    /**
     * Method used to dispose the component.
     */

    public void dispose() {
	// The shared static field is reassigned on every close, even when nothing gets saved.
	VariantXOChartDataPanel.cookie = Cookie.getCookie("tablePreference");
	// Preferences are saved only when the panel chain down to topXOChartTablePanel exists and the
	// cookie is not null.
	if (updateVCPanel != null
		&& updateVCPanel.variantConditionsPanel != null
		&& updateVCPanel.variantConditionsPanel.topXOChartTablePanel != null) {

	    JTable tableA = updateVCPanel.variantConditionsPanel.topXOChartTablePanel
		    .getxoChartTable();

	    // Exceptions while writing the cookie are swallowed so super.dispose still runs.
	    try {
		if (null != VariantXOChartDataPanel.cookie && updateVCPanel != null
			&& updateVCPanel.variantConditionsPanel != null
			&& updateVCPanel.variantConditionsPanel.topXOChartTablePanel != null) {

		    String editCell = null;
		    // The header mode is stored as VERTICAL or HORIZONTAL.
		    if (updateVCPanel.variantConditionsPanel.topXOChartTablePanel.getverticalTableHeader()) {
			editCell = new String("VERTICAL");
			VariantXOChartDataPanel.cookie.setString(
				VariantXOChartDataPanel.HEADERMODE, editCell);
		    }
		    else {
			editCell = new String("HORIZONTAL");
			VariantXOChartDataPanel.cookie.setString(
				VariantXOChartDataPanel.HEADERMODE, editCell);
		    }
		    // Name and description widths are found by header text, ignoring case, against
		    // registry strings with fallbacks.
		    for (int i = 0; i < tableA.getColumnCount(); i++) {
			/*
			 * Get the widths of the name and description columns
			 * so that we could persist them and show the columns
			 * with the same width the next time when they appear
			 * on the screen
			 */
			if (tableA.getColumnName(i).equalsIgnoreCase(
				r.getString("code", "Unique Name"))) {
			    VariantXOChartDataPanel.cookie.setString(
				    VariantXOChartDataPanel.NAMEWIDTH, tableA
					    .getTableHeader().getColumnModel()
					    .getColumn(i).getWidth());
			}
			else if (tableA.getColumnName(i).equalsIgnoreCase(
				r.getString("description", "Description"))) {
			    VariantXOChartDataPanel.cookie
				    .setString(
					    VariantXOChartDataPanel.DESCWIDTH,
					    tableA.getTableHeader()
						    .getColumnModel().getColumn(i)
						    .getWidth());
			}
		    }
		    // The header height is stored last, then the cookie is closed.
		    VariantXOChartDataPanel.cookie
			    .setString(
				    VariantXOChartDataPanel.HEADERHEIGHT,
				    updateVCPanel.variantConditionsPanel.topXOChartTablePanel.xotableHeaderHeight);
		    VariantXOChartDataPanel.cookie.close();
		}
	    } catch (Exception ex) {
	    }
	}
	super.dispose();
    }
}
