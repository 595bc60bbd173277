/*
 * Lets the user choose one item as an end item, through a text field and four buttons, and keeps
 * the chosen component in endItemComp with its object_string shown in the field. Typed text is
 * resolved on Enter or on focus loss: newItem calls validateAndFill, which looks the text up as an
 * item ID and cuts trailing "-" suffixes until a match is found, then calls fillItem. The clear
 * and paste buttons run through actionPerformed. The open-by-name button calls back into
 * processSelectComponent and the MRU menu calls back into itemSelected. endItemActionHandled keeps
 * one Enter from being resolved a second time when focus leaves.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is the ui component that launches all actions related to
 * the setting up the end item of a BOM.
 *
 */
public class EndItemSelectComponent extends JPanel
    implements SelectComponentListener, PopupListener, ActionListener {

    /**
     * Resolved end item. It is null after clear, reset or empty text, and before any selection.
     * setText alone never changes it.
     */
    private IMANComponent endItemComp;
    protected OpenByNameButton openByNameBtn;
    protected EndItemMRUButton endItemMruBtn = null;
    protected JButton clearBtn;
    protected JButton pasteBtn;
    protected JTextField endItemStr;
    protected IMANSession session;
    protected Registry reg;
    protected boolean endItemActionHandled = false;
    /**
     * Read only inside initializeUI to choose which open-by-name button is built, so it must be
     * set before that call.
     */
    protected boolean filterProcess = true;

    /**
     * The constructor
     * @param app the app using this object
     */
    public EndItemSelectComponent(AbstractAIFApplication app)
    {
        session = (IMANSession) app.getSession();
        initializeUI();
    }

    /**
     * The constructor
     * @param ims the connection to Teamcenter to use
     */
    public EndItemSelectComponent(IMANSession ims)
    {
        session = ims;
        initializeUI();
    }
    /**
     * The constructor
     * @param app the app using this object
     * @param filterPS Boolean flag to add PS filter
     */
    public EndItemSelectComponent(AbstractAIFApplication app,boolean filterPS)
    {
        session = (IMANSession) app.getSession();
        filterProcess = filterPS;
        initializeUI();
    }
    /**
     * The function to initialize UI
     */
    void initializeUI(){

    	// Fetched first because every icon and tooltip string below is read from this registry.
    	reg = Registry.getRegistry(this);

    	JPanel p = new JPanel(new HorizontalLayout(0,0,0,0,0));

    	endItemStr = new JTextField(25);
    	p.add("unbound", endItemStr);
    	endItemStr.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
    			// Raise the flag before resolving, so the next focusLost skips. The flag is
    			// consumed once, there, or cleared by an edit of the text.
    			endItemActionHandled = true;
    			// setText inside this call fires document events that clear the flag again. After
    			// a successful lookup, focusLost is stopped by the text comparison instead.
    			newItem();
    		}
    	});
    	endItemStr.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {

			}

			public void focusLost(FocusEvent e) {

				try {
					if (endItemActionHandled){
		    			endItemActionHandled = false;
		    			return;
		    		}
					// Resolves only when there is no component yet or the text no longer equals
					// its object_string, so leaving the field after a selection does not query
					// again. A failing property read is only printed.
					if (endItemComp==null || !endItemStr.getText().equals(endItemComp.getStringProperty("object_string"))){
						newItem();
					}
				} catch (IMANException ime) {
					ime.printStackTrace();
				}
			}

    	});
    	// An edit after Enter is text that Enter did not resolve, so it clears the flag and the
    	// next focus loss checks the text.
    	endItemStr.getDocument().addDocumentListener(new DocumentListener(){
    		public void insertUpdate(DocumentEvent e) { endItemActionHandled = false; }
    		public void removeUpdate(DocumentEvent e) { endItemActionHandled = false; }
    		public void changedUpdate(DocumentEvent e) { }
    	});

    	ImageIcon clearBtnIcon = reg.getImageIcon("endItemSelectComp.clearBtn.ICON");
        clearBtn = new JButton(clearBtnIcon);
        clearBtn.addActionListener(this);
        clearBtn.setToolTipText( reg.getString("clrBtnTipText") );
        p.add("right",clearBtn);

    	ImageIcon pasteBtnIcon = reg.getImageIcon("endItemSelectComp.pasteBtn.ICON");
        pasteBtn = new JButton(pasteBtnIcon);
        pasteBtn.addActionListener(this);
        pasteBtn.setToolTipText( reg.getString("pasteEndItem") );
        p.add("right",pasteBtn);

        // Add openByNAme button with PS filter option
        if (filterProcess) {
        	// With filtering on, the item search goes through PSEOpenByNamePanel. Both branches
        	// search type "Item" by object_name and item_id.
        	openByNameBtn = new OpenByNameButton(session,new PSEOpenByNamePanel(session,"Item" ,new String[] {"object_name", "item_id"}) );
        } else {
        	openByNameBtn = new OpenByNameButton(session,"Item" ,new String[] {"object_name", "item_id"});
        }
        openByNameBtn.allowTearoff(true);
        openByNameBtn.addSelectComponentListener(this);
		p.add("right",openByNameBtn);

        endItemMruBtn = EndItemMRUButton.createEndItemMRUButton(session);
        endItemMruBtn.allowTearoff(true);
        endItemMruBtn.addPopupListener(this);
        p.add("right",endItemMruBtn);

        // All three buttons take the open-by-name button's preferred size, so the row of buttons
        // is uniform.
        Dimension aPreferredSize = openByNameBtn.getPreferredSize();
        endItemMruBtn.setPreferredSize(aPreferredSize);
        pasteBtn.setPreferredSize(aPreferredSize);
        clearBtn.setPreferredSize(aPreferredSize);


        setLayout(new BorderLayout());
        add(p, BorderLayout.CENTER);

        // The overridden setEnabled touches every child control, so it can run only after all of
        // them are created.
        setEnabled(true);
    }

    /**
     * Empty text clears the component without a lookup. Any other text goes to validateAndFill.
     */
    private void newItem(){

        if (getText().length()==0){
            endItemComp = null;
        }
        else {
    		validateAndFill();
        }
    }

    /**
     * Drops everything from the last "-". For example "1234-A/01-X" gives "1234-A/01". Text
     * without "-" comes back as the same String object, and null or empty input is returned
     * unchanged.
     */
    protected String myTrim(String inString)
    {
        String workString = inString;
        if (inString != null && inString.length() > 0  && inString.lastIndexOf("-") > -1 )
            workString = inString.substring(0,inString.lastIndexOf("-"));
        return workString;
    }


    /**
     * Gets the Item.  Validate to get associated item.
     */
    void validateAndFill(){


        try{
        	// The text is trimmed once before the first lookup, so the full text itself is never
        	// searched. For "100-A-B", find("100-A") runs; if that is null, find("100") runs; if
        	// that is null too, myTrim("100") returns the same object and the loop ends.
        	String endItemId = EndItemSelectComponent.this.myTrim(getText());

    		IMANComponentItem item = ((IMANComponentItemType)(session.getTypeComponent("Item"))).find(endItemId);
    		if (item==null) {
            	while (true) {
            		String potentialID = EndItemSelectComponent.this.myTrim(endItemId);
                	// The identity check works because myTrim returns its argument itself when no
                	// "-" is left, which ends the loop.
                	if (potentialID == endItemId)
                		break;
        			item =  ((IMANComponentItemType)(session.getTypeComponent("Item"))).find(potentialID);
        			if (item==null) {
        				endItemId = potentialID;
        			}else break;
                }
            }
    		// Goes to the catch below, so a missing item is reported the same way as a lookup
    		// failure.
    		if (item==null) throw new IMANException("Null Item");
    		else {
    			fillItem(item);
    		}
        }
        catch(IMANException ie){
        	// Error code 7007 only selects the text. Any other error posts the no-item message and
        	// then selects the text so it can be retyped.
        	if (ie.getErrorCode() == 7007){
        		endItemStr.selectAll();
        		return;
        	}
        	MessageBox.post(
					reg.getString("listAlternates.noItemInfo.MSG"),
					reg.getString("listAlternates.noItemInfo.TITLE"),
					MessageBox.INFORMATION);
        	endItemStr.selectAll();
        	return;
        }
        finally{
        	// Runs on every path, including the early returns. The tooltip becomes the current
        	// text, which is the full object_string after a successful fill.
        	endItemStr.setEnabled(true);
        	endItemStr.setToolTipText(endItemStr.getText());
        	this.repaint();
        }

    }
    /**
     * Stores the item through setEndItem, with the same error handling as validateAndFill. On
     * success the field holds object_string, which is the text that focusLost compares against.
     */
    void fillItem(IMANComponentItem item){
    	try{

    			this.setEndItem(item);
    	}
        catch(IMANException ie){
        	if (ie.getErrorCode() == 7007){
        		endItemStr.selectAll();
        		return;
        	}
        	MessageBox.post(
					reg.getString("listAlternates.noItemInfo.MSG"),
					reg.getString("listAlternates.noItemInfo.TITLE"),
					MessageBox.INFORMATION);
        	endItemStr.selectAll();
        	return;
        }
        finally{
        	endItemStr.setEnabled(true);
        	endItemStr.setToolTipText(endItemStr.getText());
        	this.repaint();
        }

    }
    //----------------------------------------------------------------------
    //--- Wrapper methods so the end item textfield can look like one thing
    //----------------------------------------------------------------------

    public void setColumns(int columns) {
        endItemStr.setColumns(columns);
    }

    public String getText() {
    	return endItemStr.getText();
    }

    public void setText(String text) {
        endItemStr.setText(text);
    }

    public void setComponent(IMANComponent component){
        this.endItemComp = component;
    }

    public void setEndItem(IMANComponent item) throws IMANException
    {
    	// The component is stored before its property is read, so if getStringProperty throws,
    	// endItemComp holds the new item while the field keeps its old text.
    	setComponent(item);
    	setText(item.getStringProperty("object_string"));
    }

    public void addItemToMRUList(IMANComponent component){
    	// Does nothing when the component is null or the MRU button was not created.
    	if (endItemMruBtn!=null && component!=null){
    		endItemMruBtn.addMruEndItem(component);
    	}
    }

    public IMANComponent getComponent(){
        return endItemComp;
    }

    /**
     * Only the child controls change. super.setEnabled is not called, so the panel's own enabled
     * state stays as it is.
     */
    public void setEnabled(boolean b) {
        endItemStr.setEnabled(b);
        openByNameBtn.setEnabled(b);
        pasteBtn.setEnabled(b);
        endItemMruBtn.setEnabled(b);
        clearBtn.setEnabled(b);
    }

    public void setEditable(boolean b) {
        endItemStr.setEditable(b);
    }

    public String getToolTipText(){
        return endItemStr.getToolTipText();
    }

    public String getToolTipText(MouseEvent e){
        return endItemStr.getToolTipText(e);
    }

    public void setToolTipText(String text){
        endItemStr.setToolTipText(text);
    }

    public void addActionListener(ActionListener l) {
        endItemStr.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        endItemStr.removeActionListener(l);
    }

	public Dimension getPreferredSize() {
		// Only the text field's size is reported, so the buttons are left out of the panel's
		// preferred size.
		return endItemStr.getPreferredSize();
	}

	public void removePopupListener() {
		endItemMruBtn.removePopupListener(this);
	}

    public void setSuggestedVerticalAlignment(int verticalAlignment) {
		endItemMruBtn.setSuggestedVerticalAlignment(verticalAlignment);
		openByNameBtn.setSuggestedVerticalAlignment(verticalAlignment);
    }

	public void setSuggestedHorizontalAlignment(int horizontalAlignment) {
		endItemMruBtn.setSuggestedHorizontalAlignment(horizontalAlignment);
		openByNameBtn.setSuggestedHorizontalAlignment(horizontalAlignment);
	}

    //--------------------------
    //--- Action performed
    //--------------------------
    public void processSelectComponent(SelectComponentEvent event) {
        // A choice from the open-by-name search replaces the component directly. The text set here
        // then matches object_string, so a later focus loss does no lookup.
        endItemComp = (IMANComponent)event.getComponent();
        try
        {
            String endItemString = endItemComp.getStringProperty("object_string");
            endItemStr.setText(endItemString);
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

	/**
	 * This function is called when the user selects an item from the MRU menu
	 */
	public void itemSelected(PopupEvent evt) {
		// Same flow as processSelectComponent, but for an entry picked from the MRU menu.
		endItemComp = (IMANComponent)evt.getSelectedItem();
        try
        {
            String endItemString = endItemComp.getStringProperty("object_string");
            endItemStr.setText(endItemString);
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
	}

    /**
     * Only the clear and paste buttons use this listener, so no other
     * source is checked.
     */
    public void actionPerformed (ActionEvent ae)
    {
        // The cast relies on only the two buttons being registered with this listener.
        JButton btn = (JButton) ae.getSource();
        if (btn==clearBtn) { endItemComp = null; endItemStr.setText(""); }
        else if (btn==pasteBtn)
        {
            try
            {
                // retrieve the clipboard contents
                Transferable contents = AIFPortal.getClipboard().getContents(this);
                if (contents != null)
                {
                    // get the contents from the clipboard for our flavour
                     Vector clipboardComponents = new Vector();
                     // Clipboard data is read as a Vector under the "AIF Vector" flavor. An
                     // unsupported flavor throws and is posted by the catch below.
                     clipboardComponents = (Vector) contents.getTransferData(new DataFlavor(Vector.class, "AIF Vector"));

                    // check for validity of contents
                    int objectCount = clipboardComponents.size();
                    int i = 0;
                    // The first usable entry wins. Items are taken as they are, GDE lines through
                    // their bl_line_object related component, and BOM lines and revisions through
                    // their item. Other entries are skipped.
                    for (i = 0; i < objectCount; i++)
                    {
                        Object component = clipboardComponents.get(i);

                        // have a selected component
                        if (component instanceof IMANComponentItem) { endItemComp= (IMANComponentItem) component;}
                        else if (component instanceof IMANComponentGDELine) endItemComp = ((IMANComponentGDELine)component).
                        														getRelatedComponent("bl_line_object");
                        else if (component instanceof IMANComponentBOMLine) endItemComp = ((IMANComponentBOMLine)component).getItem();
                        else if (component instanceof IMANComponentItemRevision) endItemComp = ((IMANComponentItemRevision)component).getItem();
                        else continue;

                        String endItemString = endItemComp.getStringProperty("object_string");
                        endItemStr.setText(endItemString);
                        break;
                    }

                    // i reaches objectCount only when the loop ended without a break, which means
                    // no usable entry was found, including an empty Vector.
                    if (  i == objectCount )
                        MessageBox.post(reg.getString("noValidCompInClipboard"), reg.getString("error.TITLE"), MessageBox.ERROR);
                }
                else
                    MessageBox.post(reg.getString("clipboardEmpty"), reg.getString("error.TITLE"), MessageBox.ERROR);
            }
            catch (Exception ex)
            {
                MessageBox.post(ex);
            }
        }
    }
    public void resetData(){
    	endItemStr.setText("");
    	endItemComp = null;
    	// Clearing the flag lets the next focus loss check the text again. With empty text, that
    	// check only sets the component to null.
    	endItemActionHandled = false;
    }
}
