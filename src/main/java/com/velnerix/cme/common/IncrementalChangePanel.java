/*
 * Shows an IncrementalChangeSubPanel that follows the selection in the application's viewable tree
 * table. The constructor builds the sub panel and registers a selection listener on that table.
 * Each selection event is turned into an array of AIFComponentContext objects and forwarded to the
 * sub panel. The sub panel also receives setShown calls and direct selection updates passed in
 * through processMainPanelSelectionChange.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.IncrementalChangeSubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.InterfacePanelShown;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class IncrementalChangePanel extends JPanel implements InterfacePanelShown
{

  private IncrementalChangeSubPanel IncrementalChangeSubPanel = null;
  private AbstractBOMLineViewerApplication app;


    /** Creates a new instance of IncrementalChangePanel
     * @param app
     * @param win
     */
    public IncrementalChangePanel(AbstractBOMLineViewerApplication app, IMANComponentBOMWindow win )
    {
        super();
        setLayout(new BorderLayout());
        this.app = app;

        IncrementalChangeSubPanel = new IncrementalChangeSubPanel(app,"IncrementalChange", win);
        add(IncrementalChangeSubPanel);
        // The listener is attached to the application's tree table, not to this panel, so the sub
        // panel tracks the main table's selection.
        app.getViewableTreeTable().getTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
        public void valueChanged(TreeSelectionEvent event)
        {
            valueHasChanged( event );
        }
        });

    }


    public void processMainPanelSelectionChange(AIFComponentContext[] selectedContexts)
    {
        IncrementalChangeSubPanel.processMainPanelSelectionChange( selectedContexts );
    }

    private void valueHasChanged(TreeSelectionEvent event)
    {
        AIFComponentContext[] selectedContexts = null;
        TreePath[] selectedPaths = event.getPaths();

        // An event with no paths is ignored, so the sub panel keeps whatever selection it last
        // received.
        if(selectedPaths != null && selectedPaths.length > 0)
        {
            InterfaceAIFComponent[] components = app.getViewableTreeTable().getSelectedComponents();

            if(components != null && components.length > 0)
            {
                selectedContexts = new AIFComponentContext[ components.length ];

                for(int i = 0 ; i < components.length ; i++)
                {
                    // Each context wraps only the component, with a null parent and a null context
                    // object; two selected components give a two-element array.
                    selectedContexts[i] = new AIFComponentContext( null, components[i], null );
                }

            }

            // When paths exist but getSelectedComponents returns null or an empty array,
            // selectedContexts is still null and null is what the sub panel receives.
            IncrementalChangeSubPanel.processMainPanelSelectionChange( selectedContexts );
        }
    }


  public void setShown( boolean shown )
  {
     IncrementalChangeSubPanel.setShown( shown );
  }
}
