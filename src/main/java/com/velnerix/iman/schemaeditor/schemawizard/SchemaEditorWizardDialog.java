/*
 * A dialog that hosts the schema wizard. The constructor stores the frame, session, parent class
 * and class tree, then builds the content. The content is a single SchemaEditorWizardPanel that
 * receives those values and this dialog. The dialog is then packed and placed on the screen.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.pomclasstree.POMTree;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

public class SchemaEditorWizardDialog extends AbstractAIFDialog
{
    private Frame parentFrame;
    private AbstractAIFSession theSession;
    private IMANClass parentClass;
	private POMTree pomClassTree;

	public SchemaEditorWizardDialog(Frame parentFrame, AbstractAIFSession theSession, 
						IMANClass parentClass, POMTree pomClassTree)
    {
        // The base dialog is built with true as its second argument before any field is set.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.theSession = theSession;
        this.parentClass = parentClass;
		this.pomClassTree = pomClassTree;
        // Must come after the field assignments, because it passes those fields to the wizard
        // panel.
        initializePanel();
    }
    /**
     * Method : initializePanel
     * Purpose : Initializes SchemaEditorWizardDialog
     */
    public void initializePanel()
    {
        setTitle(Registry.getRegistry(this).getString("schemaWizardDialog.TITLE"));

        JPanel contPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(contPanel);

        // The wizard fills the whole content area and gets a reference to this dialog.
        contPanel.add("unbound.bind", new SchemaEditorWizardPanel(
                        parentFrame, theSession, parentClass, pomClassTree, this));
        // Packing first gives the dialog its preferred size before it is placed on the screen.
        pack();
        centerToScreen(1.4, 1.0, 0.5, 0.4);
    }
}
