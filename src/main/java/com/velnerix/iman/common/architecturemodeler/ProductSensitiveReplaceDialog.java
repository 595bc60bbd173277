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
 * Shows the replace component icon above a ReplaceComponentPanel. On close, it saves the variant
 * chart table layout to the "tablePreference" cookie. session and r are protected so subclasses
 * can build their own content.
 */
public class ProductSensitiveReplaceDialog extends AbstractAIFDialog {

    protected IMANSession session;

    protected Registry r;

    /** the panel for this dialog */
    private ReplaceComponentPanel replaceComponentPanel = null;

    /**
     * @method ProductSensitiveReplaceDialog
     * @param parent
     * @param session
     * @param title
     * @param sources
     * @param sameRevision
     * @comment constructor
     */
    public ProductSensitiveReplaceDialog(
	    Frame parent,
	    AbstractAIFSession session,
	    String title,
	    IMANComponent[] sources,
	    boolean sameRevision) {

	super(parent, false);
	// the session
	this.session = (IMANSession) session;
	// With no session given, the first source's session is used, so sources must then hold at
	// least one element.
	if (this.session == null && sources != null) {
	    this.session = sources[0].getIMANSession();
	}
	// obtain the registry for the dialog
	r = Registry.getRegistry(this);
	// the image for the panel
	JLabel displayOnly = new JLabel(r
		.getImageIcon("replaceComponentAction.ICON"));
	// replace component panel
	replaceComponentPanel = new ReplaceComponentPanel(this.session, title,
		sources, sameRevision);
	// create the dialog GUI
	JPanel mainpanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
	this.getContentPane().add(mainpanel);
	mainpanel.add("top.nobind.left.top", displayOnly);
	mainpanel.add("unbound", replaceComponentPanel);

	this.setTitle(title);

	// pack runs before centerToScreen so the dialog is centred at its final size.
	this.pack();
	this.centerToScreen(1.5, 1);
    }

    /**
     * @method ProductSensitiveReplaceDialog
     * @param parent
     * @param session
     * @param sources
     * @comment constructor
     */
    public ProductSensitiveReplaceDialog(Frame parent,
	    AbstractAIFSession session, IMANComponent[] sources) {

	// Builds no content and leaves replaceComponentPanel null. A subclass adds its own panel,
	// packs and centres. dispose then saves no table preferences.
	super(parent, false);
	// the session
	this.session = (IMANSession) session;
	if (this.session == null && sources != null) {
	    this.session = sources[0].getIMANSession();
	}

	// obtain the registry for the dialog
	r = Registry.getRegistry(this);

    }

    /**
     * @method ProductSensitiveReplaceDialog
     * @param parent
     * @param session
     * @param title
     * @param sources
     * @param sameRevision
     * @param existingComponents
     * @comment constructor
     */
    public ProductSensitiveReplaceDialog(
	    Frame parent,
	    AbstractAIFSession session,
	    String title,
	    IMANComponent[] sources,
	    boolean sameRevision,
	    IMANComponent[] existingComponents) {

	super(parent, false);
	// the session
	this.session = (IMANSession) session;
	if (this.session == null && sources != null) {
	    this.session = sources[0].getIMANSession();
	}

	// obtain the registry for the dialog
	r = Registry.getRegistry(this);
	// the image for the panel
	JLabel displayOnly = new JLabel(r
		.getImageIcon("replaceComponentAction.ICON"));
	// replace component panel
	replaceComponentPanel = new ReplaceComponentPanel(this.session, title,
		sources, sameRevision, existingComponents);
	// create the dialog GUI
	JPanel mainpanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
	this.getContentPane().add(mainpanel);
	mainpanel.add("top.nobind.left.top", displayOnly);
	mainpanel.add("unbound", replaceComponentPanel);

	this.setTitle(title);

	this.pack();
	this.centerToScreen(1.5, 1);
    }

    public void run() {
	this.setVisible(true);
    }

    public void dispose() {

	// The shared static cookie is fetched again on every close. Nothing is saved when it is null
	// or when any link down to topXOChartTablePanel is null, as after the three-argument
	// constructor.
	VariantXOChartDataPanel.cookie = Cookie.getCookie("tablePreference");
	// Exceptions while saving are swallowed so super.dispose is still reached.
	try {
	    if (null != VariantXOChartDataPanel.cookie
		    && replaceComponentPanel != null
		    && replaceComponentPanel.variantConditionsPanel != null
		    && replaceComponentPanel.variantConditionsPanel.topXOChartTablePanel != null) {
		JTable tableA = replaceComponentPanel.variantConditionsPanel.topXOChartTablePanel
			.getxoChartTable();
		String editCell = null;
		// The header mode is stored as VERTICAL or HORIZONTAL, following getverticalTableHeader.
		if (replaceComponentPanel.variantConditionsPanel.topXOChartTablePanel.getverticalTableHeader()) {
		    editCell = new String("VERTICAL");
		    VariantXOChartDataPanel.cookie.setString(
			    VariantXOChartDataPanel.HEADERMODE, editCell);
		}
		else {
		    editCell = new String("HORIZONTAL");
		    VariantXOChartDataPanel.cookie.setString(
			    VariantXOChartDataPanel.HEADERMODE, editCell);
		}
		// Only columns whose header text matches the registry "code" or "description" string,
		// ignoring case, have their widths stored, under NAMEWIDTH or DESCWIDTH.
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
		// The header height is stored last, just before the cookie is closed.
		VariantXOChartDataPanel.cookie.setString(
			VariantXOChartDataPanel.HEADERHEIGHT,
			replaceComponentPanel.variantConditionsPanel.topXOChartTablePanel.xotableHeaderHeight);
		VariantXOChartDataPanel.cookie.close();
	    }
	} catch (Exception ex) {

	}

	super.dispose();
    }

}
