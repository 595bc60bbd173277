/*
 * A dialog for creating a new PSSignal, built on the generic new-item dialog. initUI sets the
 * title, adding the variant item's revision when the dialog is opened from a
 * VariantItemSearchDialog, and lays out an icon above a NewPSSignalPanel created through the
 * registry. startCommandOperation creates the creation operation through the registry, registers
 * this dialog as its operation and property-change listener, and queues it on the session. Every
 * getter except isConfigurationItem forwards to dialogPanel, so initUI must have run before any of
 * them is called.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.variants.sosvi.VariantItemSearchDialog;
import com.velnerix.mechatronics.commands.CreateNewPSSignalCommand;
import com.velnerix.mechatronics.operations.CreateNewPSSignalOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CreateNewPSSignalDialog extends NewItemDialog {

    /**
     * Stays null until startCommandOperation creates it.
     */
    public  CreateNewPSSignalOperation      operation;
    /**
     * Set only by the VariantItemSearchDialog constructor; a non-null value makes initUI use the
     * variant title.
     */
    public  VariantItemSearchDialog         viDialog = null;
    /**
     * Created in initUI; every delegating getter depends on it.
     */
    public  NewPSSignalPanel                dialogPanel;
    
    public CreateNewPSSignalDialog( CreateNewPSSignalCommand command)
    {
        super( command );
    }
    
    public CreateNewPSSignalDialog(Frame owner, boolean isModal )
    {
        super(owner, isModal );
        
    }
    
    public CreateNewPSSignalDialog( VariantItemSearchDialog vidialog)
    {
        super( vidialog);
        // initUI reads this value to choose between the plain title and the variant title.
        viDialog = vidialog;
    }
    
    public void initUI()
    {
        String message = "";
        setPersistentDisplay(true);
    
        Registry registry = Registry.getRegistry( this);
    
        // A fresh PropertyChangeSupport with this dialog as its source.
        propertySupport = new PropertyChangeSupport(this);
        
        if ( viDialog == null )
        {
            message  = registry.getString( "dialog.TITLE");
        }
        else
        {
            message  = registry.getString( "dialog.vi.TITLE");
            try 
            {
				// Appends the item revision of the variant dialog's BOM line; on IMANException the
				// error is posted and the title keeps only the base text.
				message += " "+ viDialog.getBOMLine().getItemRevision().toString();
			}
            catch (IMANException e) 
			{
				MessageBox.post(e, true );
			}
        }
        
        setTitle( message );
        
        dialogIcon  = new JLabel( registry.getImageIcon("newItem.ICON"));
        parentPanel = new JPanel(new VerticalLayout( 5, 2, 2, 2, 2) );
        getContentPane().add(parentPanel);
        // The registry key newItemDialogPanel must produce a NewPSSignalPanel for this cast to
        // succeed. The panel receives the parent frame, the session and this dialog.
        dialogPanel = (NewPSSignalPanel) registry.newInstanceFor("newItemDialogPanel", new Object[] { parentFrame, session, this} );
        
        parentPanel.add( "top.nobind.left.top", dialogIcon);
        parentPanel.add( "top.bind", new Separator() );
        // The panel takes the unbound space, while the icon and separator sit at the top.
        parentPanel.add(  "unbound.bind", dialogPanel);
        parentPanel.setPreferredSize( new Dimension(500, 300) );
        // pack sizes the dialog around the 500x300 preferred size before it is centered.
        pack();
        centerToScreen(1.0, 0.75);
    }
    
    public void startCommandOperation()
    {
        // The registry key newItemOperation must produce a CreateNewPSSignalOperation; the
        // operation is handed this dialog.
        operation = (CreateNewPSSignalOperation)Registry.getRegistry(this).newInstanceFor("newItemOperation", new Object[] { this });
    
        // The listeners are attached before the operation is queued, so it can report to this
        // dialog from its first event.
        operation.addOperationListener(this);
        operation.addPropertyChangeListener(this);
        session.queueOperation( operation );
    }

    public void startOperation(String message)
    {
        // Forwards the operation's start message to the panel.
        dialogPanel.startOperation(message);
    }

    public void endOperation()
    {
        dialogPanel.endOperation();
    }

    /**
     * Whether an alternate ID is also created is decided by the panel.
     */
    public boolean toCreateAlternateId()
    {
        return dialogPanel.toCreateAlternateId();
    }

    public String getItemId()
    {
        return dialogPanel.getItemId();
    }

    public String getItemRev()
    {
        return dialogPanel.getItemRev();
    }

    public String getItemName()
    {
        return dialogPanel.getItemName();
    }

    public String getItemDescription()
    {
        return dialogPanel.getItemDescription();
    }

    public IMANComponent getUOMComp()
    {
        return dialogPanel.getUOMComp();
    }

    public boolean isConfigurationItem()
    {
        // Always false, whatever the panel holds.
        return false;
    }


    public IMANComponentProject[] getSelectedProjects()
    {
        return dialogPanel.getSelectedProjects();
    }

    public boolean getOpenOnCreateFlag()
    {
        return dialogPanel.getOpenOnCreateFlag();
    }

    // Classification support
    public boolean getClassifyFlag()
    {
        return dialogPanel.getClassifyFlag();
    }

    public String getClassifyType()
    {
        return dialogPanel.getClassifyType();
    }

    //Display flag to allow user to specify ids
    public boolean getIdDisplayFlag()
    {
        // Reports whether the panel lets the user enter item IDs.
        return dialogPanel.getIdDisplayFlag();
    }

    //Display flag to allow user to specify revs.
    public boolean getRevDisplayFlag()
    {
        // Reports whether the panel lets the user enter revisions.
        return dialogPanel.getRevDisplayFlag();
    }

    public String getItemType()
    {
        return dialogPanel.getItemType();
    }

    public AbstractIMANForm getItemMasterFormPanel()
    {
        return dialogPanel.getItemMasterFormPanel();
    }

    public AbstractIMANForm getItemRevMasterFormPanel()
    {
        return dialogPanel.getItemRevMasterFormPanel();
    }

    public IMANComponentIdContext getContext()
    {
        return dialogPanel.getContext();
    }

    public String getIdType()
    {
        return dialogPanel.getIdType();
    }

    public String getAlternateId()
    {
        return dialogPanel.getAlternateId();
    }

    public String getAlternateRev()
    {
        return dialogPanel.getAlternateRev();
    }

    public String getAlternateName()
    {
        return dialogPanel.getAlternateName();
    }

    public String getAlternateDescription()
    {
        return dialogPanel.getAlternateDescription();
    }

    public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel()
    {
        // The property panels for alternate ID and revision details also come straight from the
        // panel.
        return dialogPanel.getAdditionalIdInfoPropertyPanel();
    }

    public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel()
    {
        return dialogPanel.getAdditionalRevInfoPropertyPanel();
    }
}
