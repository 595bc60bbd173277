package com.velnerix.aif.registryeditor;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** {@link AIFUIApplicationMenuBar} implementation for the RegistryEditor
* application.
* <p>
* 
* @see AIFUIApplicationMenuBar
* @see RegistryEditorApplication
* @see RegistryEditorApplicationPanel
*/
public class RegistryEditorApplicationMenuBar extends AIFUIApplicationMenuBar {

    private RegistryEditorApplication registryEditor;
    
    /**
    * Creates a new <code>RegistryEditorApplicationMenuBar</code> for
    * the given <code>application</code>.
    * A <code>fileMenu</code> must exist from another menu bar from which
    * this menu bar is to extend from.
    * A new 'Open, Save and Save-As' menu items are added to this File
    * menu.
    * @param application an <code>AIFUIApplication</code>
    * reference which created this menu.
    */
    public RegistryEditorApplicationMenuBar(AbstractAIFUIApplication application) {

        super(application);
        // The cast requires the application to be a RegistryEditorApplication.
        registryEditor = (RegistryEditorApplication) application;
        
        // Get the file menu and insert the open, save and
        // save as menu buttons.
        JMenu fileMenu = findMenu("fileMenu");
        // Taking the existing items as E, the inserts run in this order: separator at 0, Open at
        // 0, separator at 2, Save at 2, Save-As at 3. The result is Open, separator, Save,
        // Save-As, separator, E. Changing or reordering any insert shifts every later index.
        fileMenu.insertSeparator(0);

        // 'Open' menu item
        JMenuItem menuItem = new JMenuItem("Open...");
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // open() goes through closeFile first, so unsaved changes are prompted for before
                // the chooser appears.
                registryEditor.open();
            }
        });
        
        fileMenu.insert(menuItem, 0);
        fileMenu.insertSeparator(2);

        // 'Save' menu item
        menuItem = new JMenuItem("Save...");
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                registryEditor.save();
            }
        });
        
        fileMenu.insert(menuItem, 2);

        // 'Save-As' menu item
        menuItem = new JMenuItem("Save-As...");
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                registryEditor.saveAs();
            }
        });
        
        fileMenu.insert(menuItem, 3);
     
    }
    
}
