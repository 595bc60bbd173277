/*
 * Creates a new structure-context component from settings taken from either a NewSCCommand or a
 * NewSCDialog, pastes it under the given targets, and then either opens it or marks the session
 * ready. executeOperation runs createSC, pasteNewSC and the open-or-ready step in that order, and
 * newSC, set by createSC, is the state the later steps read. Each paste runs a modal PasteCommand
 * with this operation as its listener, and the session's operation is suspended around it. A "iMAN
 * Stop Operation" event seen during a paste sets abortRequested, which replaces the last step with
 * an abort status message.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.commands.NewSCCommand;
import com.velnerix.cme.dialogs.NewSCDialog;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentStructureContextType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewSCOperation extends AbstractAIFOperation
        implements PropertyChangeListener
{
    protected String   scName = null;
    protected String   scDescription = null;
    protected String   scType = null;
    protected String   scConfigName = null;
    /**
     * Configuration context that createSC pastes with the new component under the
     * "configuration_context" relation; only the dialog constructor sets it, so the command path
     * never does that paste.
     */
    protected IMANComponentConfigurationContext   config = null;
    protected boolean  openOnCreateFlag = false;

    /**
     * Components the new component is pasted under; null here makes getOpenOnCreateFlag return
     * true.
     */
    protected InterfaceAIFComponent[]      pasteTargets = null;

    /**
     * Stays null until createSC runs, and also stays null if the type's create call returns null.
     */
    protected IMANComponent    newSC = null;
    protected IMANSession      session = null;

    /**
     * Null when built from a command, so creation errors are printed to System.out instead of
     * shown in a message box.
     */
    protected AIFDesktop  desktop = null;

    protected PropertyChangeSupport
            propertySupport;

    /**
     * Starts true and is cleared only in createSC's IMANException handler, so a failed paste or
     * open leaves it true.
     */
    protected boolean      successFlag = true;

    
    /**
     * The command path sets no desktop and no configuration context, and fixes openOnCreateFlag to
     * false, so executeOperation never opens the new component when built this way.
     */
    public NewSCOperation(NewSCCommand command)
    {
        session = command.session;
        desktop = null;

        scName     = command.scName;
        scDescription = command.scDesc;
        scType = command.scType;
        openOnCreateFlag = false;
        pasteTargets = command.targetArray;

        propertySupport = new PropertyChangeSupport(this);

    }

    public NewSCOperation(NewSCDialog dialog)
    {
        this.session = dialog.session;
        this.desktop = dialog.desktop;

        this.scName     = dialog.getSCName();
        this.scDescription = dialog.getSCDescription();
        this.scType = dialog.getSCType(true);
        this.scConfigName = dialog.getConfigName();
        this.config = dialog.getSelectedConfigContext();
        this.pasteTargets = dialog.pasteTargets;

        // decide whether to open or not on creation
        if ( dialog.getDisplayFlagForOpen() )
          this.openOnCreateFlag = dialog.getOpenOnCreateFlag();
        else
          this.openOnCreateFlag = getOpenOnCreateFlag();
        propertySupport = new PropertyChangeSupport( this );

    }

    public IMANComponent getNewSC()
    {
        return  newSC;
    }

    public boolean getSuccessFlag()
    {
        return  successFlag;
    }

    /**
     * Overwrites the field as well as returning it: a null pasteTargets gives true and any array,
     * even an empty one, gives false, so a component with no paste targets is opened instead.
     */
    public boolean getOpenOnCreateFlag()
    {
        if ( pasteTargets == null ) 
           openOnCreateFlag = true;
        else
           openOnCreateFlag = false;

        return openOnCreateFlag;
    }

    /**
     * The order matters: createSC must set newSC before pasteNewSC and openNewFolder use it, and
     * abortRequested is only checked after the pastes have had their chance to set it.
     */
    public void executeOperation() 
                 throws Exception
    {

        createSC();

        // pasting
        pasteNewSC();

        // After a stop request neither the open nor the ready status happens, and only the
        // registry's "abort" text is shown.
        if ( !abortRequested )
        {
          if ( openOnCreateFlag  )  openNewFolder();
          else  session.setReadyStatus();
        }
        else
          session.setStatus(Registry.getRegistry(this).getString("abort"));

    }


    /**
     * Only IMANException is handled here; any other exception, including a failed cast of the type
     * component, passes through with successFlag still true.
     */
    public void createSC()
                throws Exception
    {
      Registry registry = Registry.getRegistry(this);

      // create SC
      session.setStatus( registry.getString("creatingNewSC") +
                        " " + scName + "  ...");
           
      try
      {
        // This local shadows the field, so this.scType is the type name string and scType here is
        // the type component looked up by that name.
        IMANComponentStructureContextType  scType
                = (IMANComponentStructureContextType)
                session.getTypeComponent(this.scType);
        newSC = scType.create(this.scType,
                              this.scName,
                              this.scDescription);

        // A null result returns without an error and without the configuration paste, so
        // successFlag stays true and the later steps see a null newSC.
        if ( newSC == null ) return;

        // paste Configuration Context
        if ( config != null )
           pasteComponent(config, newSC, "configuration_context");

      }
      catch (IMANException e)
      {
        // The message joins the registry text, the name and the exception text, for example
        // "<failToCreate> MySC - <exception>".
        String msgStr = registry.getString("failToCreate") + 
                        " " + scName + " - " + e.toString() ;
        if ( desktop != null )
            MessageBox.post(desktop, msgStr, 
                  registry.getString("error.TITLE"),
                  MessageBox.ERROR);
        else System.out.println( msgStr );

        // The flag is cleared before the rethrow so that callers checking getSuccessFlag see the
        // failure, and the rethrow keeps executeOperation from reaching the paste.
        this.successFlag = false;
        throw e;
      }

    }

    /**
     * Wraps newSC in a one-element array and passes it to the PasteCommand as the first argument,
     * with pasteTargets second, so the new component is what gets pasted.
     */
    public void pasteNewSC()
                throws Exception
    {
      Registry registry = Registry.getRegistry(this);

      // pasting
      IMANComponent[] newSCArray = new IMANComponent[1];
      newSCArray[0]  =  newSC;
      PasteCommand  pasteCommand =
              (PasteCommand)registry.newInstanceForEx( "pasteCommand",
                        new Object[]{ newSCArray,
                                      pasteTargets,
                                      desktop });

      pasteCommand.setFailBackFlag( true );
      // Listening lets a stop event raised by the paste set abortRequested and be passed on to
      // this operation's own listeners.
      pasteCommand.addPropertyChangeListener(this);
      // The session's operation is suspended for the modal paste and resumed once executeModal
      // returns.
      session.suspendOperation( this );
      pasteCommand.executeModal();
      session.resumeOperation( this );

    }

    /**
     * The OpenCommand runs modelessly, so executeOperation returns without waiting for the opened
     * view.
     */
    public void openNewFolder()
                throws Exception
    {
      Registry registry = Registry.getRegistry(this);

      // open the new SC folder
      OpenCommand   openCommand =
              ( OpenCommand )registry.newInstanceForEx("openCommand",
                                              new Object[]{ desktop,
                                                            newSC });
      openCommand.executeModeless();

    }

    /**
     * Every event is forwarded to this operation's listeners, and the stop event also sets
     * abortRequested.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
      if ( event.getPropertyName().equals("iMAN Stop Operation") )
      {
        abortRequested = true;
      }

      this.propertySupport.firePropertyChange( event );
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
       propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
       propertySupport.removePropertyChangeListener(l);
    }

    /**
     * The first argument goes into the array passed first to PasteCommand, the position pasteNewSC
     * uses for the pasted component, so the createSC call pastes config with newSC under the given
     * relation.
     */
    void pasteComponent( IMANComponent  target,
                         IMANComponent  pasteIt,
                         String relation )
                         throws Exception
    {
        // A null first argument returns without pasting, while a null pasteIt still pastes with a
        // null sources array.
        if ( target == null ) return;

        Registry registry = Registry.getRegistry(this);

        IMANComponent[]     sources = null;
        if ( pasteIt != null )
        {
            sources = new IMANComponent[1];
            sources[0] = pasteIt;
        }
        IMANComponent[]  targets = new IMANComponent[1];
        targets[0] = target;
        
        PasteCommand   pasteCommand = null;

        // A non-empty relation picks the four-argument PasteCommand form, and a null or empty one
        // drops the relation and uses the three-argument form.
        if ( relation != null && relation.length() >= 1 )
           pasteCommand =
              ( PasteCommand)
               registry.newInstanceForEx("pasteCommand",
                                         new Object[]{ targets,
                                                       sources,
                                                       relation,
                                                       desktop });
        else
           pasteCommand =
              ( PasteCommand)
               registry.newInstanceForEx("pasteCommand",
                                         new Object[]{ targets,
                                                       sources,
                                                       desktop });

        pasteCommand.setFailBackFlag( true );
        pasteCommand.addPropertyChangeListener( this );
        session.suspendOperation( this );
        pasteCommand.executeModal();
        session.resumeOperation( this );

    }
}
