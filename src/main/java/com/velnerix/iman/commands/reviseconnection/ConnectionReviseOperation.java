/*
 * Revises a connection by saving its first paste target as a new revision, then finishing the new
 * object step by step. executeOperation sets the order: check the revision id, create the
 * revision, unlock it, and set form attributes. It then optionally creates alternate ids and
 * assigns projects, and finally opens or classifies the result. The process indicator advances
 * after each step that runs. State inherited from NewItemOperation links the methods: newComp,
 * revId, newIds, successFlag and the dialog. The dialog constructor also takes the BOM line and
 * deep-copy choices. The command constructor copies plain values and leaves desktop null, so
 * errors print instead of showing dialogs.
 */
package com.velnerix.iman.commands.reviseconnection;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class
ConnectionReviseOperation extends NewItemOperation
{
    /**
     * When set, createComponent puts the new revision into this line's BOM window, and substitutes
     * it on the line when the line is precise.
     */
    public IMANComponentBOMLine bomLine = null;
    /**
     * The deep-copy choices from the dialog's tree, passed unchanged to saveAs.
     */
    public DeepCopyInfo [] deepCopyInfo = null;

    /**
     * ConnectionReviseOperation - Constructor
     *
     * @param dia - AbstractDialog for this operation
     */
    public
    ConnectionReviseOperation( ConnectionReviseDialog dia )
    {
        super(dia);

        bomLine = dia.bomLineComp;
        deepCopyInfo = dia.getToTreeResult();
    }

    /**
     * ConnectionReviseOperation - Constructor
     *
     * @param command (ConnectionReviseCommand)
     */
    public
    ConnectionReviseOperation( ConnectionReviseCommand command )
    {
        // This constructor does not take the dialog-based path, so bomLine and deepCopyInfo stay
        // null. With no dialog, executeOperation skips the panel component and alternate ids.
        session = command.session;
        // A null desktop sends the error branches below to the console or a stack trace instead of
        // message boxes.
        desktop = null;

        pasteTargets = command.targetArray;
        itemName = command.itemName;
        itemId   = command.itemId;
        revId = command.itemRevId;
        itemDesc = command.itemDesc;
        itemType = command.itemType;
    }
    /**
     * Perform operation specific to this class
     *
     */
    public void
    executeOperation() throws Exception
    {
        // Init the component which we are going to revise from.
        newComp = (dialog != null) ? (dialog.dialogPanel).newComponent : null;
        // Ids are checked, and the component created, only when the panel supplied no component.
        if ( newComp == null )
        {
            // Validate item id.
            checkItemIdAndRev();
            // The indicator advances here only when validation ran, so the step count depends on
            // whether the panel supplied a component.
            if (processIndicator != null)
            {
                processIndicator.setNextStep();
            }
        }

        // Create connection component
        if ( newComp == null )
            createComponent(true);
        if (processIndicator != null)
        {
            processIndicator.setNextStep();
        }

        // newComp is non-null here: either the panel gave it or createComponent set it, and
        // createComponent throws on failure.
        newComp.unlock();

        // Set form attributes.
        setFormAttrs();
        if (processIndicator != null)
        {
            processIndicator.setNextStep();
        }

        //alternate id's
        if (dialog != null && dialog.toCreateAlternateId())
        {
            // This runs only through a dialog, because it reads the dialog's step panels and
            // display flags.
            operationForAlternateIds();
            if (processIndicator != null)
            {
                processIndicator.setNextStep();
            }
        }

        //assign to projects
        if ( projects != null && (projects.length > 0) )
        {
            // Project assignment runs only for a non-empty projects array, and it runs after the
            // alternate ids are saved.
            assignToProjects();
            if (processIndicator != null)
            {
                processIndicator.setNextStep();
            }
        }

        // Open new component unless a condition exists preventing this (e.g.
        // dragging into PSE).
        if ( !abortRequested )
        {
            // A PSE target takes precedence over openOnCreateFlag. Classification runs after
            // whichever branch is taken, but only when no abort was requested.
            if ( newInPSE() )
            {
                session.setReadyStatus();
            }
            else if ( openOnCreateFlag )
            {
                openNewComponent();
            }
            else
            {
                session.setReadyStatus();
            }
            // Classify
            classifyNewComponent();
        }
        else
        {
            // On abort the status shows the abort text, and no open or classify happens.
            Registry r = Registry.getRegistry(this);
            session.setStatus( r.getString("abort") );
        }

        if (processIndicator != null)
        {
            // The final step advances whether or not the operation was aborted.
            processIndicator.setNextStep();
        }
    }

    /**
     * checkItemIdAndRev - validates the revision id and asks whether a
     * modified id should be used.
     */
    public void
    checkItemIdAndRev()
        throws IMANException
    {
        if (Debug.isOn("NewConnection"))
        {
            System.out.println("ConnectionReviseOperation::checkItemIdAndRev()");
        }

        Registry r = Registry.getRegistry(this);
        session.setStatus(r.getString("checkingIds") +"...");

        try
        {
            //ask if the ID is valid
            IMANComponentPSConnectionType connTypeComp = (IMANComponentPSConnectionType)session.getTypeComponent(itemType );
            // Only the revision id is checked. The item id argument is null, and the type comes
            // from itemType.
            ItemValidationInfo itemValInfo = connTypeComp.validateId(null, revId, itemType);


            //if it invalid then bail out
            if (itemValInfo.getModificationStatus() == 4)
            {
                // Status 4 replaces revId with the modified id without asking the user.
                revId = itemValInfo.getModifiedItemRevId();
            }
            else if (itemValInfo.getModificationStatus() == 2)
            {
                // Status 2 rejects the id outright. The catch below reports the error, marks the
                // operation failed and rethrows.
                throw new IMANException( r.getString("invalidID.MESSAGE") );
            }
            //if the modified ID is not valid
            else
            if (itemValInfo.getModificationStatus() == 3)
            {
                // Status 3 asks whether to use the proposed id, for example "C1/A ... C1/A1?". The
                // message pairs itemId with the modified item id, but only revId is ever updated.
                int ret = ConfirmationDialog.post(desktop, r.getString("modifiedID.TITLE"),
                                                  itemId + "/" + revId + " " +
                                                  r.getString("modifiedID.MESSAGE") + " " +
                                                  itemValInfo.getModifiedItemId() + "/" + itemValInfo.getModifiedItemRevId() + "?",
                                                  true );

                // YES adopts the modified revision id, and NO keeps the original. Any other
                // answer, such as closing the dialog, throws.
                if ( ret == ConfirmationDialog.YES )
                {
                   revId = itemValInfo.getModifiedItemRevId();
                }
                else if (ret != ConfirmationDialog.NO)
                {
                    throw new IMANException( r.getString("cancelModifiedID.MESSAGE"));
                }
            }
        }
        catch( IMANException e )
        {
            // Any other status falls through with revId unchanged. Here errors are shown or
            // printed, successFlag is cleared, and the exception propagates to executeOperation.
            if (desktop != null)
            {
                MessageBox.post( desktop, e );
            }
            else
            {
                e.printStackTrace();
            }

            successFlag = false;

            throw e;
        }
    }

    /**
     * Create a new component of same type as the the first target.
     */
    public void
    createComponent( Object preserveOriginalFlagObject ) throws Exception
    {
        if (Debug.isOn("NewConnection"))
        {
            System.out.println("ConnectionReviseOperation::createComponent()");
        }

        Registry r = Registry.getRegistry(this);
        // The same monitor id is used for is_enabled, start and both stop calls.
        int this_monitor_id = 16;
        int status = 0;
        boolean monitorEnabled = false;
        SystemMonitorInfo monitorInfo = new SystemMonitorInfo();
        // This is the name recorded with the monitor. For example, itemId "C1", revId "B" and
        // itemName "Bolt" give "C1/B-Bolt".
        String nameString = new String (itemId + '/' + revId + '-' + itemName );
        IMANSystemMonitorService monitorSvc = new IMANSystemMonitorService();

        // The service built on the previous line is replaced by the session's own service.
        monitorSvc = session.getIMANSystemMonitorService();
        if (monitorSvc.is_enabled(this_monitor_id))
        {
            monitorEnabled = true;
            monitorInfo = monitorSvc.start(this_monitor_id);
        }

        session.setStatus( r.getString("creatingNewComponent") + " " +
                           itemName + " ..." );

        boolean preserveOriginalFlag = false;

        try
        {
           // The first paste target must be an item revision. A failed cast is not an
           // IMANException, so it bypasses the cleanup and reporting below.
           IMANComponentItemRevision target = (IMANComponentItemRevision)pasteTargets[0];

           // Only a Boolean can turn preservation on. A null or a value of another type leaves it
           // false, while executeOperation passes true.
           if (preserveOriginalFlagObject != null)
           {
               if (preserveOriginalFlagObject instanceof Boolean)
               {
                   preserveOriginalFlag = ((Boolean)preserveOriginalFlagObject).booleanValue();
               }
           }

           // Create the new connection revision
           newComp = target.saveAs(revId, itemName, itemDesc, preserveOriginalFlag, deepCopyInfo);

           // parent itemRev.
           if (bomLine != null)
           {
              if (Debug.isOn("NewConnection"))
              {
                  System.out.println("bomLine is not null");
              }

              // Only a precise line gets the new revision substituted in. In every case the window
              // is then told about the revision and fires a change event so views refresh.
              if ( bomLine.getIMANProperty("bl_is_precise").getLogicalValue() == true)
              {
                 bomLine.substitute(bomLine.getItem(),(IMANComponentPSConnectionRev)newComp, bomLine.getReferenceProperty("bl_bomview"));
              }

              IMANComponentBOMWindow w = bomLine.window();

              w.newIrfWhereConfigured((IMANComponentPSConnectionRev)newComp);
              w.fireChangeEvent();
           }

           if ( monitorEnabled )
           {
              // On success the monitor records status 0 along with the name string.
              monitorInfo.getMetricvalues()[0].numericid32(status);
              monitorInfo.getString32().string_value(nameString.getBytes());

              monitorSvc.stop( this_monitor_id,
                               monitorInfo.getHandle(),
                               status,
                               monitorInfo.getInfosize(),
                               monitorInfo.getMetriccount(),
                               monitorInfo.getMetrictypes(),
                               monitorInfo.getString32(),
                               monitorInfo.getMetricvalues());
           }
        }
        catch( IMANException e )
        {
            String eType = new String( r.getString("failToRevise") + " " + itemId + "/" + itemName );

            String errorMsg = new String(eType + " - " + e.toString());
            String detailString = e.getDetailsMessage();

            // A non-null newComp here means saveAs succeeded and a later BOM step failed, so the
            // half-finished revision is deleted before reporting.
            if (newComp != null)
            {
                removeComponent( newComp );
            }

            if (desktop != null)
            {
                MessageBox.post( desktop, errorMsg, detailString, r.getString("error.TITLE"),
                                 MessageBox.ERROR, true );

            }
            else
            {
                System.out.println (errorMsg);
            }

            successFlag = false;

            if ( monitorEnabled )
            {
              // On failure the exception's hash code is stored as the metric, and stop is called
              // with status 1.
              monitorInfo.getMetricvalues()[0].numericid32(e.hashCode());
              monitorInfo.getString32().string_value(nameString.getBytes());

              monitorSvc.stop( this_monitor_id,
                               monitorInfo.getHandle(),
                               1,
                               monitorInfo.getInfosize(),
                               monitorInfo.getMetriccount(),
                               monitorInfo.getMetrictypes(),
                               monitorInfo.getString32(),
                               monitorInfo.getMetricvalues());
            }

            // The exception is rethrown after rollback and reporting, so executeOperation stops at
            // this step.
            throw e;
        }
    }

    /**
     * pasteNewComponent - The revised connection is not pasted anywhere,
     * so this does nothing.
     */
    public void
    pasteNewComponent() throws Exception
    {
    }

    /**
     * createNewIds - Build the new IMANComponentIdentifier objects. When only
     *                the revision id is revised, a single revision identifier
     *                is created from the identifier being revised.
     */
    public void
    createNewIds() throws IMANException
    {
       // In revise-id mode one revision identifier is derived from the identifier being revised
       // and attached to the new revision, giving a one-element newIds. Otherwise the inherited
       // code builds the ids, and the display step later reads newIds[0] and newIds[1].
       if ( ((ConnectionReviseDialog)dialog).getIsReviseIdFlag() )
       {
           IMANComponentIdentifier revId = ((ConnectionReviseDialog)dialog).getIdToRevise();
           IMANComponentIdentifier newRevId = revId.createAltRevIdentifier((IMANComponentPSConnectionRev)newComp);
           IMANComponentIdentifier [] tempNewIds = {newRevId};

           newIds = tempNewIds;

           return;
       }

       super.createNewIds();
    }

    /**
     * operationForAlternateIds - saves the alternate ids and sets them as
     * default display ids when requested.
     */
    public void
    operationForAlternateIds() throws Exception
    {
      try
      {
        // newIds may be left set after a failure, and the non-required path deletes newIds[0].
        setAndSaveAltIds();
      }
      catch( IMANException ie )
      {
        if (Debug.isOn("NewConnection"))
        {
           ie.printStackTrace();
        }

        Registry r = Registry.getRegistry(this);
        String messageString = new String (r.getString("failToCreateAltId"));
        String nameString = new String (r.getString("error.TITLE"));

        MessageBox.post( messageString, ie, nameString, MessageBox.ERROR);

        // check if it is a required step
        int infoStep = dialog.dialogPanel.getAltIdInfoStep();

        // Whether the alternate id is required depends on itemType, as judged by the alternate id
        // info panel of the dialog.
        boolean requiredForCreate = ((ConnectionReviseAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.
                                get(infoStep)).isRequired( itemType );

        // A required alternate id makes its failure fail the whole operation, through the flag and
        // the rethrow.
        if ( requiredForCreate )
        {
          successFlag = false;
        }

        if (requiredForCreate)
        {
          throw ie;
        }
        else
        {
          // When the id is optional, only the first new identifier is deleted, and the method
          // returns before any default display id is set.
          if ( newIds != null )
          {
              newIds[0].delete();
          }

          return;
        }
      }

      // set the default display ids
      IMANComponentPSConnectionRev revision = null;
      IMANComponentPSConnection item = null;
      // newComp may be either the connection or a connection revision. Both are resolved so each
      // can get a default display id.
      if ( newComp instanceof IMANComponentPSConnection )
      {
          item = (IMANComponentPSConnection)newComp;
          revision = (IMANComponentPSConnectionRev)item.getLatestItemRevision();
      }
      else
      {
          revision = (IMANComponentPSConnectionRev)newComp;
          item = (IMANComponentPSConnection)revision.getItem();
      }


      // In normal mode newIds[0] goes to the item and newIds[1] to the revision. In revise-id mode
      // only the revision is set, from newIds[0].
      if ( ((ConnectionReviseDialog)dialog).getIsReviseIdFlag()==false )
      {
        if ( dialog.getIdDisplayFlag() )
        {
          item.setReferenceProperty("id_dispdefault", newIds[0] );
        }

        if ( dialog.getRevDisplayFlag() )
        {
          revision.setReferenceProperty("id_dispdefault", newIds[1] );
        }
      }
      else
      {
          if ( dialog.getRevDisplayFlag() )
          {
            revision.setReferenceProperty("id_dispdefault", newIds[0] );
          }
      }
    }

    /**
     * setAndSaveAltIds - fills in and saves the new alternate identifiers.
     */
    public void
    setAndSaveAltIds() throws Exception
    {
        if (Debug.isOn("NewConnection"))
        {
            System.out.println("ReviseOperation::setAndSaveAltIds()");
        }

        // The ids are created lazily, so a prior call or subclass may already have filled newIds.
        if (newIds == null)
        {
            createNewIds();
        }

        int altInfoStep = dialog.dialogPanel.getAltIdInfoStep();
        ConnectionReviseAlternateIdInfoPanel theAltIdInfoPanel = (ConnectionReviseAlternateIdInfoPanel)dialog.dialogPanel.stepPanels.
                                        get(altInfoStep);

        // Revise-id mode fills and saves one revision identifier with code 1. The other mode fills
        // two identifiers, index 0 with code 0 and index 1 with code 1, and each gets extras from
        // the matching additional-info panel.
        if ( ((ConnectionReviseDialog)dialog).getIsReviseIdFlag() )
        {
           // save the properties for the new alternate id
            theAltIdInfoPanel.saveProperties( newIds[0], 1 );

            // save additional properties
            int additionalAltRevInfoStep = dialog.dialogPanel.getAdditionalAltRevInfoStep();
            ((AdditionalRevInfoPanel)dialog.dialogPanel.stepPanels.
             get(additionalAltRevInfoStep)).saveAdditionalProperty(newIds[0]);

          // save alternate identification
          newIds[0].save();
        }
        else
        {
          // save the properties for the new alternate id
          theAltIdInfoPanel.saveProperties( newIds[0], 0 );

          // save additional properties
          int additionalAltIdInfoStep = dialog.dialogPanel.getAdditionalAltIdInfoStep();
          ((AdditionalIdInfoPanel)dialog.dialogPanel.stepPanels.
             get(additionalAltIdInfoStep)).saveAdditionalProperty(newIds[0]);

           // save the properties for the new alternate revision id
            theAltIdInfoPanel.saveProperties( newIds[1], 1 );

            // save additional properties
            int additionalAltRevInfoStep = dialog.dialogPanel.getAdditionalAltRevInfoStep();
            ((AdditionalRevInfoPanel)dialog.dialogPanel.stepPanels.
             get(additionalAltRevInfoStep)).saveAdditionalProperty(newIds[1]);

            // save alternate identification
            newIds[0].save();
            // Both identifiers are saved only after all their properties are set. A failure stops
            // before the second save.
            newIds[1].save();
        }
    }


    /**
     * Delete the given component, ignoring any failure.
     * @param c - IMANComponent
     */
    public void
    removeComponent( IMANComponent c )
    {
        // A null component is a no-op, which keeps rollback callers simple.
        if (c == null )
        {
            return;
        }

        // Delete failures are swallowed, and printed only when debugging is on, so a rollback
        // never replaces the exception that caused it.
        try
        {
            c.delete();
        }
        catch( Exception e )
        {
            if (Debug.isOn("NewConnection"))
            {
                e.printStackTrace();
            }
        }
    }
}
