package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.utils.HTMLPane;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;
import com.velnerix.cme.mpp.uigraphengine.resources.Version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 *	Handles the 'About' dialog of UIPertGraph.
 */
public class TXPAboutDialog extends JDialog {

    public TXPAboutDialog(Frame parentFrame, String title, ImageIcon icon) {
    	
        // Passing true makes the dialog modal, so setVisible(true) on it blocks the caller until
        // the dialog is hidden.
        super(parentFrame, title, true);
        
        setSize(new Dimension(450, 320));
        
        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel tab1 = new JPanel();
        JPanel tab2 = new JPanel();
        
        tabbedPane.addTab(Translator.getString("About"), tab1);
        tabbedPane.addTab(Translator.getString("Credits"), tab2);
        
        getContentPane().add(tabbedPane);
        
        // This runs after setSize because centering uses the current size; with the default zero
        // size the dialog would be placed off-centre.
        setLocationRelativeTo(parentFrame);
        setResizable(false);
        
        JLabel titleImage = new JLabel(icon);
        JLabel titleText = new JLabel("UIPertGraph");
        
        // The font is derived from the image label's default font, giving the same family in plain
        // 24 point.
        titleText.setFont(titleImage.getFont().deriveFont(Font.PLAIN, 24));
        
        // The version string is read at runtime from Version, so this label changes with the build
        // while the rest of the text stays fixed.
        JLabel versionText = new JLabel("Version " + Version.getVersion() + " - uses " + "JGraph Lucerne (v3.0)");
        versionText.setFont(versionText.getFont().deriveFont(Font.PLAIN, 12));
        
        JLabel licenseText = new JLabel("Copyright (C) 2003 by the JGraph Team. All rights reserved.");
        licenseText.setFont(licenseText.getFont().deriveFont(Font.PLAIN, 12));
     
        JLabel systemText = new JLabel("Java:" + System.getProperty("java.version") + " OS: " + System.getProperty("os.name"));
        systemText.setFont(systemText.getFont().deriveFont(Font.PLAIN, 12));
        
        // These bounds take effect only because tab1 uses a null layout below; under JPanel's
        // default FlowLayout they would be overridden.
        titleImage.setBounds(10, 9, 20, 24);
        titleText.setBounds(40, 5, 360, 30);
        versionText.setBounds(40, 33, 360, 25);
        licenseText.setBounds(40, 200, 360, 25);

        HTMLPane aboutPane = new HTMLPane();
        aboutPane.setOpaque(false);
        aboutPane.setText(Translator.getString("AboutText"));
        aboutPane.setBounds(40, 65, 400, 140);
        aboutPane.setFont(licenseText.getFont());
        aboutPane.setEditable(false);
        
        // With no layout manager, each child is drawn only at the bounds set on it; a child added
        // without setBounds keeps a zero size and does not appear.
        tab1.setLayout(null);
        tab1.add(titleImage);
        tab1.add(titleText);
        tab1.add(versionText);
        tab1.add(aboutPane);
        tab1.add(licenseText);

        JTextArea creditsArea = new JTextArea();
        tab2.setLayout(new BorderLayout());
        tab2.add(new JScrollPane(creditsArea), BorderLayout.CENTER);
        creditsArea.setOpaque(false);
        creditsArea.setText(
"The following people and groups have made the JGraph\n" +
"Project possible:\n" +
"Thanks to Prof. Anna Keller, Prof. Paul Brenner\n" +
"and Prof. Otto Lindqvist at the Federal Institute of \n" +
"Technology (www.ethz.ch) for their support!\n\n" +
"Jonas Weber from the Global Information Systems Group\n" +
"was instrumental in helping to get this project off\n" +
"the ground. He arranged that JGraph could be handed-\n" +
"in as a semester work.\n\n" +
"The new design was strongly influenced by Rolf Amsel's\n" +
"experiments with JGraph in another project. Thanks to\n" +
"Rolf for the redesign, and willingness to accept this\n" +
"work as a diploma thesis.\n\n" +
"Pierre Dumont translated UIPertGraph to French,\n" +
"Kenji Tanabe provided the Japenese, Indosian and\n" +
"Thai versions. Erik Holm, Felix Brandt, Stefan\n" +
"Krug, Marco Ferri, Lena Vogt and Nico\n" +
"Baumann suggested new features or read the drafts of\n" +
"the documentation. Omar Rahimi helped to put up the\n" +
"CVS repository, and Daniel Morrow implemented a cool\n" +
"automatic layout for UIPertGraph (www.touchgraph.com).\n" +
"Luca Bianchi and Peter Lund submitted bug fixes\n" +
"and new features, Giorgio Russo translated the\n" +
"paper to Italian, and Simon Hart has ported the\n" +
"documentation to the Docbook format.\n\n" +
"Special thanks to Ray Collins, Carl Porter, Ivar\n" +
"Nygaard, Nadia Orlov, Tim Becker, and all others\n" +
"who are helping to improve JGraph and/or UIPertGraph up\n" +
"to this day!\n\n" +
"The website and CVS repository are kindly hosted by\n" +
"sourceforge.net.\n");
		// Setting the text leaves the caret at the end, and the scroll pane follows the caret, so
		// moving it to 0 makes the credits open at the top.
		creditsArea.setCaretPosition(0);
        creditsArea.setEditable(false);
    }
    
	
	/**
	 * JDialog's constructor calls this during initialisation, before the body of the constructor
	 * above runs, so the key binding exists from the start.
	 */
	protected JRootPane createRootPane() { 
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0); 
		JRootPane rootPane = new JRootPane(); 

		rootPane.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					// Hiding rather than disposing keeps the dialog's components, so the same
					// instance can be shown again.
					setVisible(false);
				}
			}, 
			stroke,  
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);

		return rootPane; 
	} 
    

}
