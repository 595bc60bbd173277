package com.velnerix.iman.common.openbyname;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.genericselection.GenericSelectionButton;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 *This is the Open By Name button's class. It is a generic search button that
 *needs the class to search as well as the attributes to search by. The class
 *and attributes are passed to the constructor.
 *
 *The constructors provide varying amounts of functionality and should be used
 *accordingly.
*/
public class OpenByNameButton extends GenericSelectionButton
{
    //The OpenByNamePanel is saved to avoid calling getSelectionPanel().
    private OpenByNamePanel openPanel;
    /**
     * Loaded in initialize() by every constructor. initPopupWindow() reads the popup title from
     * it.
     */
    private Registry reg;
    /**
     * Tearoff is off by default. The flag is read on each postUp(), so a change made through
     * allowTearoff() takes effect the next time the dialog is shown.
     */
    private boolean doTearoff = false;

    /**
     * Constructor for OpenByNameButton, allows the user to specify (at runtime)
     * the classname the find function should find by attribute value name.
     * @param owner the application owning the open by name dialog
     * @param imanclass the class of the component to search
     * @param imanattr the attribute name to use in the search
     * 
     */
    public OpenByNameButton(AbstractAIFUIApplication owner, String imanclass,
        String imanattr)
    {
        // The owner's session is cast to IMANSession while the panel is built, before the
        // superclass constructor runs. An owner whose session is another type fails here with a
        // ClassCastException. openPanel stays null and is fetched later from getSelectionPanel().
        super(owner, new OpenByNamePanel((IMANSession)(owner.getSession()),
            imanclass, imanattr));
            
        initialize();
    }

    /**
     * Constructor for OpenByNameButton, allows the user to specify (at runtime)
     * the class the find function should find by attribute value name.
     * @param owner the application owning the open by name dialog
     * @param imanclass the class of the component to search
     * @param imanattr a String array of attribute names to use in the search
     * 
     */
    public OpenByNameButton(AbstractAIFUIApplication owner, String imanclass,
        String[] imanattr)
    {
        super(owner, new OpenByNamePanel((IMANSession)(owner.getSession()),
            imanclass, imanattr));

        initialize();
    }

    /**
     * Constructor for OpenByNameButton, allows the user to specify (at runtime)
     * the class the find function should find by attribute value name.
     * @param session the session for the IMAN connection
     * @param imanclass the class of the component to search
     * @param imanattr the attribute name to use in the search
     * 
     */
    public OpenByNameButton(IMANSession session, String imanclass,
        String imanattr)
    {
        super(session, new OpenByNamePanel(session, imanclass, imanattr));
        initialize();
    }

    /**
     * Constructor for OpenByNameButton, allows the user to specify (at runtime)
     * the class the find function should find by attribute value name.
     * @param session the session for the IMAN connection
     * @param imanclass the class of the component to search
     * @param imanattr a String array of attribute names to use in the search
     * 
     */
    public OpenByNameButton(IMANSession session, String imanclass,
        String[] imanattr)
    {
        super(session, new OpenByNamePanel(session, imanclass, imanattr));

        initialize();
    }

    /**
     * Constructor for OpenByNameButton, allows the user to specify (at runtime)
     * multiple classes the find function should find by attribute value name.
     * @param session the session for the IMAN connection
     * @param imanclass a String array of the classes of the components to search
     * @param imanattr a String array of attribute names to use in the search
     * 
     */
    public OpenByNameButton(IMANSession session, String[] imanclass,
        String[] imanattr)
    {
        super(session, new OpenByNamePanel(session, imanclass, imanattr));

        initialize();
    }
    
    /**
     * Constructor for OpenByNameButton, allows the user to specify (at runtime)
     * the classname the find function should find by attribute value name.
     * @param owner the application owning the open by name dialog
     * @param imanclass the class of the component to search
     * 
     */
    public OpenByNameButton(AbstractAIFUIApplication owner, String imanclass)
    {
        super(owner, new OpenByNamePanel((IMANSession)owner.getSession(), imanclass));
        initialize();
    }    
    
    /**
     * Constructor for OpenByNameButton, allows the user to specify (at runtime)
     * the classname the find function should find by attribute value name.
     * @param session the session for the IMAN connection
     * @param imanclass the class of the component to search
     * 
     */
    public OpenByNameButton(IMANSession session, String imanclass)
    {
        super(session, new OpenByNamePanel(session, imanclass));
        initialize();
    }

    /**
     * Constructor for OpenByNameButton.  It is used when the user already knows
     * information about the search that is to be performed.
     */
    public OpenByNameButton(AbstractAIFUIApplication owner,
        OpenByNamePanel openPanel)
    {
        super(owner, openPanel);
        
        // Only the two constructors that take a ready-made panel set openPanel here. The others
        // rely on the lookup in the public methods.
        this.openPanel = openPanel;
        initialize();
    }

    /**
     * Constructor for OpenByNameButton.  It is used when the user already knows
     * information about the search that is to be performed.
     */
    public OpenByNameButton(IMANSession session,
        OpenByNamePanel openPanel)
    {
        super(session, openPanel);
        
        this.openPanel = openPanel;
        initialize();
    }

    /**
     *Add a SelectComponentListener to the queue to be notified when
     *a component is selected
     */
    public synchronized void addSelectComponentListener(
        SelectComponentListener listener)
    {
        //This method is public and can be called before the dialog is
        //initialized.
        if (openPanel == null)
            openPanel = (OpenByNamePanel)getSelectionPanel();
            
        // Here and in removeSelectComponentListener, the lookup above runs under this button's
        // lock. The other accessors do the same lookup without locking.
        openPanel.addSelectComponentListener(listener);
    }

    /**
     * Remove a SelectComponentListener to the queue to be notified when
     * a component is selected.
     */
    public synchronized void removeSelectComponentListener(
        SelectComponentListener listener)
    {
        //This method is public and can be called before the dialog is
        //initialized.
        if (openPanel == null)
            openPanel = (OpenByNamePanel)getSelectionPanel();
            
        openPanel.removeSelectComponentListener(listener);
    }

    @Override
    public void postUp()
    {
        // The superclass call comes first. Focus and tearoff are then applied on top of whatever
        // it sets up.
        super.postUp();
        
        //This method is public and can be called before the dialog is
        //initialized.
        if (openPanel == null)
            openPanel = (OpenByNamePanel)getSelectionPanel();
            
        // Focus goes only to the first attribute field, even when the panel shows several.
        openPanel.setNameFieldFocus();

        if (doTearoff)
            tearoff();
    }

    /**
     * Allow this dialog to be torn off into a regular non-modal frame.
     * The default behavior is to have tearoff disabled.
     * @param tearoff toggles the tearoff
     */
    public void allowTearoff(boolean tearoff)
    {
        doTearoff = tearoff;
    }

    @Override
    public void initPopupWindow()
    {
        super.initPopupWindow();

        // This call comes after the superclass call, so this is the last title applied here.
        setPopupTitle(reg.getString("openByName.TITLE"));
    }

    /**
     *Sets the panel's label text that is associated with the name text field to a new String.
     */
    public void setNameLabelText(String newLabel)
    {
        //This method is public and can be called before the dialog is
        //initialized.
        if (openPanel == null)
            openPanel = (OpenByNamePanel)getSelectionPanel();
        
        // Only the first label changes. With several attributes, the other labels keep their
        // looked-up text.
        openPanel.setNameLabelText(newLabel);
    }

    /**
     * Override to setSearch(String search) of the Dialog that allows the text
     * field to be prefilled with search values.
     */
    public void setSearch(String search)
    {
        //This method is public and can be called before the dialog is
        //initialized.
        if (openPanel == null)
            openPanel = (OpenByNamePanel)getSelectionPanel();
        
        // The panel ignores a null search. Otherwise it fills the first field and queues a query
        // at once.
        openPanel.setSearch(search);
    }

    /**
     * Override to setTableColumn(String[] columnNames, String columnName) of the Dialog
     * that allows the columns to be prefilled.
     */
    public void setTableColumn(String[] columnNames, String columnName)
    {
        super.setTableColumn(columnNames, columnName);
    }

    /**
     * Override to setTableColumnWidths(String[] columnWidths) of the Dialog
     * that allows the columns to be prefilled.
     */
    public void setTableColumnWidths(String[] columnWidths)
    {
        super.setTableColumnWidths(columnWidths);
    }

    /**
     * Return the OpenByNamePanel layout used in the dialog.
     */
    public OpenByNamePanel getOpenByNamePanel()
    {
        //This method is public and can be called before the dialog is
        //initialized.
        if (openPanel == null)
            openPanel = (OpenByNamePanel)getSelectionPanel();
            
        return openPanel;
    }
    
    private void initialize()
    {
        // This is the same resource bundle the panel loads in buildQueryPanel(). The icon, tooltip
        // and title keys all come from it.
        reg = Registry.getRegistry("com.velnerix.iman.common.openbyname.openbyname");
        setIcon(reg.getImageIcon("openByName.ICON"));
        setToolTipText(reg.getString("openByName.TIP"));        
    }
}
