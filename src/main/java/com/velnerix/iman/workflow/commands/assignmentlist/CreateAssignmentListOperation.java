/*
 * Creates a new workflow assignment list, or modifies an existing one, and reports progress
 * through the session status. The first constructor leaves selAssignmentList null, so
 * executeOperation creates the list through the "EPMAssignmentList" type component. The second
 * constructor stores a list, so executeOperation modifies that list instead. Either way the
 * description is first cut into 240-character pieces by getDescArray. A stop event passed to
 * propertyChange sets the abortRequested flag, which picks the final status message, and every
 * event is relayed to the listeners registered here.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentAssignmentList;
import com.velnerix.iman.kernel.IMANComponentAssignmentListType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ResourceMember;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *
 * CreateAssignmentListOperation
 * @usage To create or modify an assignment list
 */
public class CreateAssignmentListOperation
extends AbstractAIFOperation
implements PropertyChangeListener
{
	/**
 *	 Constructor CreateAssignmentListOperation creates new assignment object for new list
 *  INPUT:
 *  session = active <code>IMANSession</code>
 *	desktop = AIFDesktop  where the dialog or wizard will be shown
 *	listName = name of the new assignment list
 *	isShared = true if new assignment list is public
 *	resources = elements to be assigned as each position of the list
 */
   public CreateAssignmentListOperation( 
                IMANSession session, AIFDesktop desktop,String listName,String listDescription,
                IMANComponentTaskTemplate procTemplate,boolean isShared,ResourceMember[] resources)
{
		// Leaves selAssignmentList null, which sends executeOperation down the create path.
		// propertySupport is built here so the listener methods work as soon as the object exists.
		this.session=session;
		this.desktop=desktop;
		this.listName=listName;
		this.listDescription=listDescription;
		this.procTemplate=procTemplate;
		this.resources=resources;
		this.isShared=isShared;
		propertySupport = new PropertyChangeSupport(this);
	}
	/**
 * Constructor CreateAssignmentListOperation creates new assignment object for existing list
 *  INPUT:
 *  session = active <code>IMANSession</code>
 *	desktop = AIFDesktop  where the dialog or wizard will be shown
 *	listName = name of the new assignment list
 *	isShared = true if new assignment list is public
 *	resources = elements to be assigned as each position of the list
 */
   public CreateAssignmentListOperation( 
                IMANSession session, AIFDesktop desktop,IMANComponentAssignmentList selAssignmentList,String listName,
                 String listDescription,IMANComponentTaskTemplate procTemplate,boolean isShared,
                 ResourceMember[] resources)
{
		// A non-null selAssignmentList selects the modify path, so newAssignmentList stays null
		// for this operation.
		this.session=session;
		this.desktop=desktop;
		this.listName=listName;
		this.listDescription=listDescription;
		this.selAssignmentList=selAssignmentList;
		this.procTemplate=procTemplate;
		this.resources=resources;
		this.isShared=isShared;
		propertySupport = new PropertyChangeSupport(this);
	}
	/**
	 * Both branches convert the description the same way: null becomes a single empty string and
	 * any other text goes through getDescArray. On failure a modal error box is shown, over
	 * desktop when one was given, and the exception is rethrown, which skips the final status
	 * update.
	 */
	public void executeOperation() throws Exception 
{

		String[] desc=null;
		reg = Registry.getRegistry(this);
		
		if(selAssignmentList==null){
			session.setStatus(reg.getString("creatingNewAssignmentList"));
			try {
			
			IMANComponentAssignmentListType assignmentType  =
				    (IMANComponentAssignmentListType)session.getTypeComponent("EPMAssignmentList");
				if(listDescription !=null){
				 desc=getDescArray(listDescription);}
				else{
					desc=new String[]{""};
				}
				// newAssignmentList is set only here, and only when create returns normally.
				newAssignmentList = assignmentType.create(listName,desc,procTemplate, isShared, resources);
			
			}catch (Exception e){
				String errorMsg = reg.getString("failToCreateList");
				if (desktop != null)
				{
					MessageBox m = new MessageBox(desktop,
						errorMsg,
						e.toString(),
						reg.getString("error.TITLE"),
						MessageBox.ERROR,true);
					m.setModal(true);
					m.setVisible(true);
				}
				else
				{
					MessageBox m = new MessageBox(errorMsg,
						e.toString(),
						reg.getString("error.TITLE"),
						MessageBox.ERROR, true);
					m.setModal(true);
					m.setVisible(true);
				}
				
				throw e;
			}
		
	}else{
		session.setStatus(reg.getString("editingAssignmentList"));
		 try {			
			desc=null;
			if(listDescription!=null){
			 desc = getDescArray(listDescription);
			}else{desc=new String[] {""};}
			 // Unlike create, modify takes resources before isShared, so keep each call's own
			 // argument order when editing either one.
			 selAssignmentList.modify(listName,desc,procTemplate,resources,isShared);
		}
		catch (Exception e) 
		{
			
				String errorMsg = reg.getString("failToModifyList");
				if (desktop != null)
				{
					MessageBox m = new MessageBox(desktop,
						errorMsg,
						e.toString(),
						reg.getString("error.TITLE"),
						MessageBox.ERROR,true);
					m.setModal(true);
					m.setVisible(true);
				}
				else
				{
					MessageBox m = new MessageBox(errorMsg,
						e.toString(),
						reg.getString("error.TITLE"),
						MessageBox.ERROR, true);
					m.setModal(true);
					m.setVisible(true);
				}
				throw e;			
		}}

		// By this point the create or modify has already finished; abortRequested only chooses
		// which status message is shown.
		if (abortRequested){
			session.setStatus(reg.getString("abort"));
		}else
		{
			session.setReadyStatus();
		}
	}
   /**
    * Sets abortRequested for events named "iMAN Stop Operation" and re-fires every event, stop or
    * not, to the listeners added here.
    */
   public void propertyChange(PropertyChangeEvent evt) 
	{
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
		{
			abortRequested = true;
		}
		propertySupport.firePropertyChange(evt);
	}
   public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}


	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
	/**
	 * Null before executeOperation runs, after a failed create, and whenever an existing list was
	 * modified.
	 */
	public IMANComponentAssignmentList getNewList(){
		return newAssignmentList;
	}
	/**
	 * Splits the description into chunks of at most 240 characters.
	 */
	private String[] getDescArray(String desc) {
		// Example: a 500-character text gives descArraySize 2 and mod 20, so three slots. end
		// starts at 240, moves to 480, and then grows by only mod, giving [0,240), [240,480) and
		// [480,500). An empty string yields a zero-length array, unlike the single empty string
		// used for null.
		String[] description = null;
		int size = 240;
		 int descArraySize = desc.length()/size;
		 int mod = desc.length() % size;
		 
		 int end =0;
		 int begin=0;
		 
		 if(mod>0)
			    descArraySize++;
			  
			description = new String[descArraySize];
			// A text shorter than one chunk ends its only piece at the remainder; in every other
			// case the first piece is a full 240 characters.
			if(descArraySize >1 || mod == 0){
				end = size;
			}
			  else{
				end = mod;
			}
		for(int i=0;i<descArraySize;i++){
			description[i] = desc.substring(begin, end);
		    begin = begin + size;
		   // Before the last piece, a non-zero remainder makes end advance by mod rather than
		   // size, so the final substring stops at the text's length.
		   if(i == descArraySize-2 && mod>0){
			   end = end+mod;
		   }else{ end = end + size;}
			}
		return description;
	}
	private PropertyChangeSupport propertySupport;
	protected String listName = null;
	private String listDescription=null;
	ResourceMember [] resources=null;
	boolean isShared=false;
	IMANComponentTaskTemplate procTemplate = null;
	private IMANSession session = null;
    private AIFDesktop desktop = null;
	private Registry reg;
	/**
	 * Non-null only through the second constructor.
	 */
	private IMANComponentAssignmentList selAssignmentList = null;
	private IMANComponentAssignmentList newAssignmentList = null;

}
