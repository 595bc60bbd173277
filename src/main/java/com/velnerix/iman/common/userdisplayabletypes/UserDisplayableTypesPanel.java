package com.velnerix.iman.common.userdisplayabletypes;

import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.CellLayout;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for all user dispalyable types based on 
 * className. 
 */
public class UserDisplayableTypesPanel extends JPanel {
    /**
     * The component's class name
     */
    protected String               className;
    protected IMANSession          session;
    /**
     * This is the number of buttons per row before loadTypes wraps to a new row. A limit of zero
     * or less puts every button on its own row, starting at row 2.
     */
    private int                    columnLimit   = 2;
    private ActionListener         actionlsnr    = null;
    /**
     * This is null until loadTypes builds the buttons, and stays null if the type service fails.
     * The selection getters and setters allow for that.
     */
    protected TypeToggleButton[] allToggleButtons = null;
    /**
     * The registry supplies the per-type icons looked up by TypeToggleButton.
     */
    private Registry r =Registry.getRegistry(
                        "com.velnerix.iman.common.common");
    /**
     * The constructor with session and className
     * dependency.
     * @param session       - the IMAN session.
     * @param className     - type's class name
     */
    public UserDisplayableTypesPanel(IMANSession session,
                                     String className) {
        
        super();
        
        this.session     = session;
        this.className   = className;
        // The layout must be set before loadTypes, since buttons are added with CellLayout
        // constraint strings.
        setLayout(new CellLayout(0,0,5,5,5,10));
        // initialize the type buttons
        loadTypes();
    }
    
    /**
     * The constructor with session, className, columnLimit
     * dependency.
     * @param session       - the IMAN session.
     * @param className     - type's class name
     * @param columnLimit   - no of columns in a panel
     */
    public UserDisplayableTypesPanel(IMANSession session,
                                     String className,
                                     int columnLimit) {
        super();
        
        this.session     = session;
        this.className   = className;
        this.columnLimit = columnLimit;
        setLayout(new CellLayout(0,0,5,5,5,10));
        // initialize the type buttons
        loadTypes();
    }


    /**
     * The constructor with session, className, actionListener
     * dependency.
     * @param session       - the IMAN session.
     * @param className     - type's class name
     * @param columnLimit   - no of columns in a panel
     * @param actionlsnr    - listener for the panel
     */
    public UserDisplayableTypesPanel(IMANSession session,
                                     String className,
                                     int columnLimit,
                                     ActionListener actionlsnr) {
        super();
        
        this.session     = session;
        this.className   = className;
        this.columnLimit = columnLimit;
        this.actionlsnr = actionlsnr;
        setLayout(new CellLayout(0,0,5,5,5,10));
        // initialize the type buttons
        loadTypes();
    }

    /**
     * Load the object types to the panel.
     */
    protected void loadTypes() {
        String[] typeNames = null;
        if (typeNames == null) {
            typeNames = getAllTypes(className);
        }
        if (typeNames == null) 
            return;
        allToggleButtons = new TypeToggleButton[typeNames.length];
        String key;
        // Rows and columns start at 1, and the key row.column names the cell. For example, with
        // columnLimit 2, five types get 1.1, 1.2, 2.1, 2.2 and 3.1.
        int row=1, column=1;
        // One group for all buttons makes them mutually exclusive, so at most one type is
        // selected.
        ButtonGroup  buttonGroup = new ButtonGroup();
        
        for (int i = 0; i < typeNames.length; i++) {
            if(column > columnLimit){
                row++;
                column = 1;
            }
            key = row+"."+column;
            allToggleButtons[i] = new TypeToggleButton(typeNames[i]);
            // The listener is attached only when the four-argument constructor supplied one.
            if(actionlsnr != null)
                allToggleButtons[i].
                    addActionListener(this.actionlsnr);
            buttonGroup.add(allToggleButtons[i]);
            add(key+".center.top",
                           allToggleButtons[i]);
            column++;
        }
        // The first type is selected by default, so getSelectedType returns a name whenever any
        // types were loaded.
        if (allToggleButtons.length > 0)
            allToggleButtons[0].setSelected(true);
    }


    /**
     * Get all user displayable object types.
     * @param className   - the class name
     * @return Names of all types of the class from the
     *         type service, or null on error.
     */
    protected String[] getAllTypes(String className) {
        
        String[] typeNames  = null;
        
        try {
            // get the sub types of this type, in the database
            IMANComponentType[] types = session.getTypeService().
                                              getTypes(className);
            
            // initialize the types and build it's data object
            typeNames  = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                typeNames[i] = types[i].toString();
            }
        } catch (IMANException e) {       
            e.printStackTrace();
        }
        
        return typeNames;
    }

    /**
     * Set the class name property.
     * @param className - The type's class Name.
     */
    public void setClassName(String className) {
        this.className = className;
    }
    
    /**
     * Return the class name property.
     * @return The type's class Name.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Return the item selected in the panel.
     * @return Selected displayable type
     */
    public String getSelectedType() {
        // Returns null when no buttons were built or none is selected.
        if(allToggleButtons != null) {
            for (int i = 0; i < allToggleButtons.length; i++) {
                if(allToggleButtons[i].isSelected())
                    return allToggleButtons[i].getText();
            }
        }
        return null;
    }

    /**
     * Set the type in the panel.
     * @param typeName -- The initial text to set
     */
    public void setSelectedType(String typeName) {
        if(allToggleButtons  != null) {
            for (int i = 0; i < allToggleButtons.length; i++) {
                // This is an exact, case-sensitive match on the button text. An unknown name
                // leaves the current selection unchanged.
                if(allToggleButtons[i].getText().equals(typeName)) {
                    allToggleButtons[i].setSelected(true);
                    break;
                }
            }
        }
    }
    /**
     * Enables all toggle buttons in the panel; when disabling,
     * only the not selected types are disabled.
     */
    public void setPanelEnabled(boolean enabled) {
        // Requires that loadTypes built the buttons; allToggleButtons must not be null here.
        for (int i = 0; i < allToggleButtons.length; i++) {
            if(!enabled) {
                // When disabling, the selected button stays enabled, so the current choice remains
                // usable.
                if(!allToggleButtons[i].isSelected())
                    allToggleButtons[i].setEnabled(enabled);
            } else {
                allToggleButtons[i].setEnabled(enabled);
            }
            
        } 
        setEnabled(enabled);
    }
    /**
     * TypeToggleButton - Customised Toggle Button for
     * all the UserDisplayableTypes.
     */
    public class TypeToggleButton extends JToggleButton {
        /**
         * The colours are captured when the button is created, so the change listener can restore
         * the unselected look.
         */
        private Color bgColor = getBackground();
        private Color fgColor = getForeground();
        
        public TypeToggleButton(String text) {
            super(text);
            // The icon key is the type name plus ".ICON". Default.ICON is used when the registry
            // has no icon for the type.
            ImageIcon icon = r.getImageIcon(text+".ICON");
            if(icon == null)
                icon =  r.getImageIcon("Default.ICON");
            setIcon(icon);
            setVerticalTextPosition(SwingConstants.BOTTOM);   
            setHorizontalTextPosition(SwingConstants.CENTER);
            setBorderPainted(false);
            setMargin(new Insets(0,0,0,0));
            
            addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent changeEvent) {
                    // The selected button takes the system active-caption colours, and deselected
                    // buttons revert to their original colours.
                    if(isSelected()) {
                        setBackground(SystemColor.activeCaption);
                        setForeground(SystemColor.activeCaptionText);
                    } else {
                        setBackground(bgColor);
                        setForeground(fgColor);
                    }
                    repaint();
                    revalidate();
                }
            });
        }
    }
    
}
