/*
 * Shows a dialog for the chosen BOM line: its title, icon and "based on" text come from that
 * line's item revision, and its body is a VariantItemUpdatePanel wizard that receives this dialog.
 * The dialog also holds the VI revision chosen for update. The select panel stores it through
 * setSelectedVIRevisionForUpdate and then builds a ReviseDialog from this dialog. The wizard reads
 * the application, the selected line and the stored revision back from here.
 */
package com.velnerix.iman.pse.variants.sosvi.viupdate;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog enclosing the construction elements for a VI requirement structure
 * definition and variant rule based on the source BOMLine.
 */
public class VariantItemUpdateDialog extends AbstractAIFDialog {
	
	public Frame parentFrame;
	public IMANSession session = null;

	public JPanel parentPanel;
	public JLabel dialogIcon;

	public VariantItemUpdatePanel dialogPanel;
	public AbstractAIFApplication application;

	// True if this dialog should close when finish
	// is executed.
	protected Boolean closeOnFinish = null;

	// Selected source variantable BOMLine to base the VI defn. on.
	private IMANComponentBOMLine selectedLine = null;

	// The VI Revision selected for revision.
	private IMANComponentItemRevision selectedVIRevision = null;
	
	public VariantItemUpdateDialog(Frame parentFrame, AbstractAIFApplication app,
			IMANComponentBOMLine line) {
		super(parentFrame);
		this.application = app;
		this.parentFrame = parentFrame;
		this.selectedLine = line;
		// Set before initUI, because initUI hands this flag to the wizard panel.
		this.closeOnFinish = new Boolean(true);
		// Must come before initUI, which passes this session into the wizard panel.
		session = (IMANSession)application.getSession();
		initUI();
	}

	public Frame getFrame() {
		return parentFrame;
	}

	public IMANSession getSession() {
		return session;
	}

	public void initUI() {
		setPersistentDisplay( true );
		// Initialize UI dialog.
		Registry registry = Registry.getRegistry(this);

		String dlgTitle = registry.getString("dialog.vi.TITLE");

		// If the revision lookup fails, the error is shown and the title stays as the bare
		// registry string.
		try {

			dlgTitle = new StringBuffer().append(dlgTitle).append(" ").append(
					this.selectedLine.getItemRevision().toString()).toString();

		} catch (IMANException ex) {
			MessageBox.post(ex,true);
		}

		// Make the dialog's title.
		this.setTitle(dlgTitle);

		ImageIcon icon = null;
		IMANComponent srcRevision = null;

		// A failure here returns before any content is built, so parentPanel and dialogPanel stay
		// null and getDialogPanel returns null.
		try {

			srcRevision = selectedLine.getItemRevision();
			icon = IMANTypeRenderer.getIcon(srcRevision);

		} catch (IMANException ex) {

			MessageBox.post(parentFrame, ex);
			return;
		}

		// Make the dialog's content pane components.
		this.dialogIcon = new JLabel(registry.getImageIcon("viUpadte.ICON"));
		// Produces the text "<basedOn> <revision> (<itemType> <type>)", where each angle-bracketed
		// part is filled from the registry string or the revision.
		String dialogText = new StringBuffer().append(
				registry.getString("basedOn")).append(" ").append(
				srcRevision.toString()).append(" (").append(
				registry.getString("itemType")).append(" ").append(
				srcRevision.getType()).append(")").toString();

		this.dialogIcon.setText(dialogText);

		// The type icon replaces the registry icon only when the renderer finds one; otherwise the
		// registry icon remains.
		if (icon != null) {

			this.dialogIcon.setIcon(icon);
		}

		this.parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		this.getContentPane().add(parentPanel);

		// Add the wizard panel to the dialog panel.
		this.dialogPanel = new VariantItemUpdatePanel(parentFrame, session, this);

		if (this.dialogPanel != null) {

			this.dialogPanel.setCloseOnFinish(this.closeOnFinish);
		}

		
		parentPanel.add("top.nobind.left.top",
						dialogIcon);
		parentPanel.add("top.bind",
						new Separator());
		parentPanel.add("unbound.bind",
						dialogPanel);

		// The preferred size is set before pack so that pack sizes the dialog to about 650 by 450
		// plus its decorations.
		parentPanel.setPreferredSize(new Dimension(650, 450));
		this.pack();

		// Center the dialog.
		centerToScreen(1.0, 15 / 20.0);

	
	}

	/**
	 * @return Returns the selectedLine.
	 */
	public IMANComponentBOMLine getSelectedBOMLine() {
		return selectedLine;
	}

	/**
	 * Returns null, after printing the stack trace, when the line's item revision cannot be read.
	 */
	public IMANComponentItemRevision getSelectedGIRevision() {
		IMANComponentItemRevision genItemRev =null;
		try {
			
			genItemRev=this.selectedLine.getItemRevision();
			
		} catch (IMANException e) {
		
			e.printStackTrace();
		}
		return genItemRev;
	}
	
	/**
	 * No check is made, so a later call replaces the earlier revision and null is accepted.
	 */
	public void setSelectedVIRevisionForUpdate(IMANComponentItemRevision itemrevision)
	{
		this.selectedVIRevision=itemrevision;
	}
	
	/**
	 * @return Returns the VI revision selected for update.
	 */
	public IMANComponentItemRevision getSelectedVIRevisionForUpdate() {
		return selectedVIRevision;
	}

	public void run() {
		
		this.setVisible(true);

	}

	public VariantItemUpdatePanel getDialogPanel() {
		
		return this.dialogPanel;
	}
}
