/*
 * Shows every type name found under the primary types listed in a site preference, sorted
 * ascending, in a multi-select list that the wizard reads through getSelectedTypes when leaving
 * the type step. The constructor lays out a header and separator above a row that holds an overlay
 * icon and the labelled, scrollable list, then fills the list once through loadTypesList. The
 * session for that lookup comes from the dialog's static getSession, not from the constructor's
 * session argument. addNotify sets the wizard buttons for this step when the panel is made
 * displayable.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class TypeDisplayRulesReportWizardTypesPanel extends AbstractWizardStepPanel
{
    private JList typesList;
    private DefaultListModel typesListModel;
    private JLabel headerLabel;
       private Registry reg = Registry.getRegistry( this );

    public TypeDisplayRulesReportWizardTypesPanel( AbstractWizardPanel wizardPanel, IMANSession session )
    {
        super( wizardPanel );
        typesListModel = new DefaultListModel();
        typesList = new JList( typesListModel );
        // Several types can be picked, including non-adjacent ones; each selected entry becomes
        // one element of getSelectedTypes.
        typesList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        JScrollPane listScrollPane = new JScrollPane( typesList );

        JPanel rightListPanel = new JPanel( new VerticalLayout(5, 2,2,2,2) );
        JLabel selectTypeLabel =  new JLabel( reg.getString( "selectTypes" ) );
        Font labelFont = selectTypeLabel.getFont();
        selectTypeLabel.setFont( new Font( labelFont.getName(),
              Font.BOLD, labelFont.getSize() ) );

        rightListPanel.add( "top.nobind.left.top", selectTypeLabel );
        rightListPanel.add( "unbound.bind.center.center", listScrollPane );
        JPanel panel = new JPanel( new HorizontalLayout() );
        panel.add( "left.bind.left.center",
           new JLabel( reg.getOverlayImageIcon( "stepBackground.ICON", "types32.ICON",
              ImageUtilities.TOP ) ) );

        panel.add( "unbound.nobind.center.center", rightListPanel );
        this.setLayout( new VerticalLayout() );
        this.headerLabel = new JLabel( reg.getString( "typeDisplayReportTypeBasedHeader" ), SwingConstants.CENTER);
        this.add("top.nobind.left.top", headerLabel);
        this.add( "top.bind", new Separator() );
        this.add( "unbound.bind.left.top", panel );

        loadTypesList();

    }

    public String[] getSelectedTypes()
    {
        // Returns null, not an empty array, when nothing is selected; for two selected entries the
        // result is a two-element array of their toString values in list order.
        Object[] selection = this.typesList.getSelectedValues();
        String selectedTypes[] = null;

        if( selection != null && selection.length > 0 )
        {
            selectedTypes = new String[selection.length];
            for( int i=0; i<selection.length; i++ )
                selectedTypes[i] = selection[i].toString();
            return selectedTypes;
        }

        return selectedTypes;
    }

    public void setPanelDisplay( boolean display )
    {
    }

    public void addNotify()
    {
        super.addNotify();
        setButtons();
    }

    public int getFunctionMode()
    {
        return 0;
    }

    public void loadTypesList()
    {
        // Errors outside the per-type lookup, such as a failed preference read, land in the outer
        // catch and leave the list with whatever was added before the failure.
        try
        {
            IMANSession session = TypeDisplayRulesReportWizardDialog.getSession();
            IMANPreferenceService pserv = session.getPreferenceService();

            String[] prefTypes = pserv.getStringArray(IMANPreferenceService.IMAN_preference_site,
                                  TypeSelectionPanel.TYPE_DISPLAY_PRIMARY_TYPES_PREF);
            String[] primaryTypes =  prefTypes;
            Vector typeNameVector = new Vector();
            String[] typeNames = null;
            // A null or empty preference skips the loop and leaves the list empty.
            if (primaryTypes != null && primaryTypes.length != 0)
            {
                for (int i = 0; i < primaryTypes.length; i++)
                {
                    typeNames = null;
                    // A primary type whose lookup throws or yields no names is skipped, so one bad
                    // entry does not empty the whole list; for example, primaries A and B where B
                    // throws give only A's names.
                    try
                    {
                        typeNames = session.getTypeComponent(primaryTypes[i]).getTypeNames();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (typeNames == null || typeNames.length == 0)
                    {
                        continue;
                    }

                    // Names are appended without checking for repeats, so a name returned under
                    // two primary types appears twice.
                    for (int k = 0; k < typeNames.length; k++)
                    {
                        typeNameVector.add(typeNames[k]);
                    }
                }
            }

            /* Sort the type names in ascending order */
            ArraySorter.sort(typeNameVector, true);

            for (int j = 0; j < typeNameVector.size(); j++)
            {
                // The model is appended to and never cleared, so a second call to loadTypesList
                // adds every name again.
                typesListModel.addElement(typeNameVector.elementAt(j));
            }
            typesList.invalidate();
            typesList.validate();
            typesList.repaint();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Finish is disabled on this step, so the user moves on through next, which copies the
     * selection to the final panel.
     */
    private void setButtons()
    {
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(true);
    }
}
