/*
 * A dialog for replacing a part, built on ProductSensitiveReplaceDialog. It calls the parent's
 * three-argument constructor, which only resolves the session and registry. It then adds its own
 * icon and ReplacePartPanel. Because the parent's replaceComponentPanel stays null, the inherited
 * dispose skips saving table preferences.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProductSensitiveReplacePartDialog extends
	ProductSensitiveReplaceDialog {

    /**
     * @method ProductSensitiveReplacePartDialog
     * @param parent
     * @param session
     * @param title
     * @param sources
     * @comment constructor
     */

    public ProductSensitiveReplacePartDialog(Frame parent,
	    AbstractAIFSession session, String title, IMANComponent[] sources) {
	// This call must come first because the lines below use r and this.session, which it sets.
	super(parent, session, sources);

	JLabel displayOnly = new JLabel(r
		.getImageIcon("replaceComponentAction.ICON"));

	// replace part panel
	ReplacePartPanel replacePartPanel = new ReplacePartPanel(this.session,
		title, sources);

	JPanel mainpanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
	this.getContentPane().add(mainpanel);
	mainpanel.add("top.nobind.left.top", displayOnly);
	mainpanel.add("unbound", replacePartPanel);

	this.setTitle(title);

	this.pack();
	this.centerToScreen(1.5, 1);

    }

}
