/*
 * Creates a numbered batch of persons, users, groups, roles, items, folders, forms or datasets
 * through the session, choosing the kind by comparing a type string with labels from the class's
 * Registry. Either constructor copies the parameters from a command or from a dialog.
 * executeOperation then parses the count and starting number, sets the session status and calls
 * one create method. Each create method names objects by appending indexNum+i to the prefix,
 * checks abortRequested after every creation, and on an IMANException posts a message, clears
 * successFlag and rethrows. The item, folder, form and dataset creators collect their results and
 * pass them to addData, which attaches them to a folder or to the first paste target; verifyGroup
 * and verifyPerson supply the group and person that each new user needs.
 */
package com.velnerix.iman.commands.populatedatabase;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeSupport;

/**
 * Operation that populates the database with a numbered series of
 * persons, users, groups, roles, items, folders, forms or datasets.
 */
public class PopulateDatabaseOperation extends AbstractAIFOperation 
{
    /**
     * Compared in executeOperation against the Registry labels "person", "user", "group" and so
     * on; a value matching none of them creates nothing and leaves successFlag true.
     */
    protected String            databaseType = null;
    protected String            databasePersonUser = null;
    /**
     * databaseSize and databaseIndex are kept as text and parsed with Integer.parseInt only when
     * executeOperation runs, so non-numeric text throws NumberFormatException before any object is
     * created.
     */
    protected String            databaseSize = null;  
    protected String            databaseNamePrefix = null; 
    protected String            databaseIndex = null; 
    /**
     * Read by addData, not by the create methods, to choose where created items, folders, forms
     * and datasets are attached.
     */
    protected String            databaseTarget = null; 
    /**
     * addData uses only element 0, and only when the target is the "mySelection" label.
     */
    protected InterfaceAIFComponent pasteTargets[] = null;
    
    protected IMANSession       session = null;
    /**
     * Parent for every MessageBox this class posts; the command constructor sets it to null.
     */
    protected AIFDesktop        desktop = null;

    protected PropertyChangeSupport propertySupport;
    /**
     * Starts true and is only ever set to false, by a create method's failure handler or by
     * verifyPerson or verifyGroup.
     */
    protected boolean           successFlag = true;

    /**
     * Copies each parameter straight from the command's fields; unlike the dialog constructor it
     * takes no desktop.
     */
    public PopulateDatabaseOperation(PopulateDatabaseCommand command) 
    {
        this.session = command.session;
        this.desktop = null;
        this.databaseType = command.databaseType;
        this.databasePersonUser = command.databasePersonUser;
        this.databaseSize = command.databaseSize;
        this.databaseNamePrefix = command.databaseNamePrefix;
        this.databaseIndex = command.databaseIndex;
        this.databaseTarget = command.databaseTarget;
        this.databasePersonUser = command.databasePersonUser;
        this.pasteTargets = command.targetArray;

        this.propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Reads the parameters through the dialog's getters, so they reflect the dialog's state at the
     * moment the operation is built, not when it runs.
     */
    public PopulateDatabaseOperation(PopulateDatabaseDialog dialog) 
    {
        this.session = dialog.session;
        this.desktop = dialog.desktop;
        this.databaseType = dialog.getDatabaseType();
        this.databasePersonUser = dialog.getDatabasePersonUser();
        this.databaseSize = dialog.getDatabaseSize();
        this.databaseNamePrefix = dialog.getDatabaseNamePrefix();
        this.databaseIndex = dialog.getDatabaseIndex();
        this.databaseTarget = dialog.getDatabaseTarget(); 

        // With debugging on, echoes every parameter so a failed run can be matched to its inputs.
        if (Debug.isOn("on"))
		{
            System.out.println("databaseType = " + this.databaseType);
            System.out.println("databasePersonUser = " + this.databasePersonUser);
            System.out.println("databaseSize = " + this.databaseSize);
            System.out.println("databaseNamePrefix = " + this.databaseNamePrefix);
            System.out.println("databaseIndex = " + this.databaseIndex);
            System.out.println("databaseTarget = " + this.databaseTarget);
        }

        this.pasteTargets = dialog.pasteTargets;

        this.propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Meant to be read after executeOperation; false means a message box has already been shown.
     */
    public boolean getSuccessFlag() 
    {
        return successFlag;
    }

    public void executeOperation() throws Exception
    {
        // The Registry found for this object supplies the localized labels that the type string
        // and target are compared against.
        Registry reg = Registry.getRegistry(this);

        String type = this.databaseType;
        String personUser = this.databasePersonUser;
        // Both values are parsed here, so a bad count or starting number fails before the status
        // is set.
        int quantity = Integer.parseInt(this.databaseSize);
        int indexNum = Integer.parseInt(this.databaseIndex);
        String baseName = this.databaseNamePrefix;
        String target = this.databaseTarget;

        session.setStatus(reg.getString("populatingDatabase"));

        if(Debug.isOn("on"))
            System.out.println("In executeOperation... " );

        // The type must equal a Registry label exactly, so the command or dialog has to pass the
        // same localized text; only the first matching branch runs.
        if(type.equals(reg.getString("person")))
        {
            createPerson(quantity, indexNum, baseName);
        }
        else if(type.equals(reg.getString("user")))
        {
            createUser(personUser, quantity, indexNum, baseName);
        }
        else if(type.equals(reg.getString("group")))
        {
            createGroup(quantity, indexNum, baseName);
        }
        else if(type.equals(reg.getString("role")))
        {
            createRole(quantity, indexNum, baseName);
        }
        else if(type.equals(reg.getString("item")))
        {
            createItem(quantity, indexNum, baseName, target);
        }
        else if(type.equals(reg.getString("folder")))
        {
            createFolder(quantity, indexNum, baseName, target);
        }
        else if(type.equals(reg.getString("form")))
        {
            createForm(quantity, indexNum, baseName, target);
        }
        else if(type.equals(reg.getString("dataset")))
        {
            createDataset(quantity, indexNum, baseName, target);
        }
    }
    
    /**
     * Creates quantity persons named prefix+number; an abort stops the loop at once and keeps the
     * persons already made.
     */
    private void createPerson(int quantity, int indexNum, String baseName) throws Exception
    {
        try
        {
            IMANComponentPersonType  personType = null;

            // Look up the Person type.

            personType = (IMANComponentPersonType)session.getTypeComponent("Person");

                // The buffer always begins with baseName; each pass replaces everything after it
                // with the next number, so prefix "p", index 9 and quantity 2 give "p9" then
                // "p10", with no leftover digits from the previous name.
                StringBuffer personBuffer = new StringBuffer(baseName);
                String personName = "";

                for( int i=0 ; i< quantity ; i++)
                {
                    personBuffer.replace(baseName.length(), personBuffer.length(), 		
                                         String.valueOf(indexNum+i));

                    personName = personBuffer.toString();
                    // The quantity > 10 guard keeps quantity/10 nonzero for the modulo; with
                    // quantity 25 the step is 2, so names print at i = 0, 2, 4 and so on.
                    if(Debug.isOn("on") && quantity > 10 && (i%(quantity/10))==0)
                        System.out.println("Creating person "+personName);

                    personType.create(personName);
                    // Checked after each create, so every object made before the request stays in
                    // the database.
                    if (abortRequested)
                        return;
                }
        }
        catch (IMANException e)
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create person...");
                e.printStackTrace();
            }

            // Rethrowing after the message lets the caller of executeOperation see the failure
            // too; exceptions other than IMANException, such as a failed cast, skip this handler
            // and leave successFlag untouched.
            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }
    }

    /**
     * Every user created here shares one person, named by personUser, and belongs to the group
     * found by verifyGroup("dba").
     */
    private void createUser(String personUser, int quantity, int indexNum, String baseName) throws Exception
    {
        try{
            IMANComponentUserType  userType = null;
            IMANComponentPerson    person = null;
            IMANComponentGroup     group = null;

            // Look up the User type. 

            userType =(IMANComponentUserType)session.getTypeComponent("User");

            // Before we attempt to create a User, the DBA group must exist.

            group = verifyGroup("dba");
            // verifyGroup has already posted the error and cleared successFlag.
            if (group == null) 
            {
                // verifyGroup returns null after posting an error when its lookup throws, so no
                // user is attempted.
                System.out.println("Group DBA doesn't exist in the database");
                return;
            }

                StringBuffer userBuffer = new StringBuffer(baseName);
                String name = "";
                String displayName = "";
                String description = "";

                // The same person name is passed to every create call in the loop below.
                String personName = personUser;

                // The user's person is looked up, or created if missing.
                person = verifyPerson(personName);
                if (person == null) 
                {
                    // Reached only when verifyPerson could neither find nor create the person; it
                    // has already posted the error.
                    System.out.println("Person type component doesn't exist in the database");
                    return;
                }

            for( int i=0 ; i< quantity ; i++)
            {
                userBuffer.replace(baseName.length(), userBuffer.length(), 
                                   String.valueOf(indexNum+i));

                name = userBuffer.toString();
                // The generated name is reused as both display name and description, so a user
                // named "u3" shows as "u3".
                displayName = name;
                description = name;

                if(Debug.isOn("on") && quantity > 10 && (i%(quantity/10))==0)
                    System.out.println("Creating user "+name);

                // Each user gets the dba group and a null final argument.
                userType.create(name, personName, displayName, description,  
                                       group, null);

                if (abortRequested)
                    return;
            }
        }
        catch (IMANException e)
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create user... ");
                e.printStackTrace();
            }

            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }
    } 

    /**
     * Creates quantity groups named prefix+number; apart from the name, every group is created
     * with the same fixed arguments.
     */
    private void createGroup(int quantity, int indexNum, String baseName) throws Exception
    {
        try
        {
            IMANComponentGroupType  groupType = null; 

            // Look up the Group type. 

            groupType = (IMANComponentGroupType)session.getTypeComponent("Group");

                StringBuffer groupBuffer = new StringBuffer(baseName);
                String groupName = "";

                for( int i=0 ; i< quantity ; i++)
                {
                    groupBuffer.replace(baseName.length(), groupBuffer.length(), 
                                        String.valueOf(indexNum+i));

                    groupName = groupBuffer.toString();

                    if(Debug.isOn("on") && quantity > 10 && (i%(quantity/10))==0)
                        System.out.println("Creating group "+groupName);

                    groupType.create(groupName, null, false, null, null, "");
                    if (abortRequested)
                        return;
                }
        }
        catch (IMANException e)
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create group... ");
                e.printStackTrace();
            } 

            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }
    }

    /**
     * Creates quantity roles named prefix+number, stopping at once on abort.
     */
    private void createRole(int quantity, int indexNum, String baseName) throws Exception
    {
        try
        {
            IMANComponentRoleType  roleType = null;

            // Look up the Role type. 

            roleType = (IMANComponentRoleType)session.getTypeComponent("Role");

                StringBuffer roleBuffer = new StringBuffer(baseName);
                String roleName = "";

                for( int i=0 ; i< quantity ; i++)
                {
                    roleBuffer.replace(baseName.length(), roleBuffer.length(), 
                                       String.valueOf(indexNum+i));  

                    roleName = roleBuffer.toString();

                    if(Debug.isOn("on") && quantity > 10 && (i%(quantity/10))==0)
                        System.out.println("Creating role "+roleName);

                    roleType.create(roleName);
                    if (abortRequested) 
                        return;
                }
        }  
        catch (IMANException e)
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create role... ");
                e.printStackTrace();
            }

            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }  
    }  

    /**
     * The result array is sized to the full quantity up front; after an early abort the later
     * slots stay null, and the whole array still goes to addData.
     */
    private void createItem(int quantity, int indexNum, String baseName, String target) throws Exception  
    {
        IMANComponent[] components = new IMANComponent[quantity];
        try{

            // Look up the Item type. 
            IMANComponentItemType itemType = null;

            itemType = (IMANComponentItemType)session.getTypeComponent("Item");

                StringBuffer itemBuffer = new StringBuffer(baseName);
                String itemName = "";

                for( int i=0 ; i< quantity ; i++)
                {
                    itemBuffer.replace(baseName.length(), itemBuffer.length(), 
                                       String.valueOf(indexNum+i));
                    itemName = itemBuffer.toString();

                    if(Debug.isOn("on") && quantity > 10  && (i%(quantity/10))==0)
                        System.out.println("Creating item "+itemName);    

                    // A fresh ID and a first revision are requested from the item type for every
                    // item, and the generated name is the item's name.
                    components[i] =  itemType.create(itemType.getNewID(),                                     
                                                  itemType.getNewRev(null),                                                                               
                                                  "Item", itemName, "", null);
                    if (abortRequested) 
                        break;
                }

                // Runs only when every create succeeded or an abort broke the loop; if a create
                // throws, nothing made so far is attached.
                addData(components);

                components = null;
        }
        catch (IMANException e)
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create item... ");
                e.printStackTrace();
            }

            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }  
    }

    /**
     * Same pattern as createItem: create up to quantity folders, then attach them all through
     * addData.
     */
    private void createFolder(int quantity, int indexNum, String baseName, String target) throws Exception
    {  
        IMANComponent[] components = null;

        try
        {
            // Look up the Folder type. 
            IMANComponentFolderType  folderType = null;

            folderType = (IMANComponentFolderType)session.getTypeComponent("Folder");

                StringBuffer folderBuffer = new StringBuffer(baseName);
                String folderName = "";
                components = new IMANComponent[quantity];

                for( int i=0; i< quantity ; i++)
                {                                                                                         
                    folderBuffer.replace(baseName.length(), folderBuffer.length(), 
                                         String.valueOf(indexNum+i));
                    folderName = folderBuffer.toString();

                    if(Debug.isOn("on") && quantity > 10  && (i%(quantity/10))==0)
                        System.out.println("Creating folder "+folderName);   

                    // Each folder gets an empty description and the type name "Folder".
                    components[i] = folderType.create(folderName, "", "Folder");
                    if (abortRequested) 
                        break;
                }

                addData(components);

                components = null;

        }
        catch (IMANException e)
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create folder...");
                e.printStackTrace();
            }

            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }
    }

    /**
     * Creates quantity forms of the "Item Master" type and attaches them through addData.
     */
    private void createForm(int quantity, int indexNum, String baseName, String target) throws Exception
    {
        try
        {
            // Look up the Form type. 
            IMANComponentFormType   formType = null;

            formType = (IMANComponentFormType)session.getTypeComponent("Form");

                StringBuffer formBuffer = new StringBuffer(baseName);
                String formName = "";
                IMANComponent[] components = new IMANComponent[quantity];

                for( int i=0; i< quantity ; i++)
                {
                    formBuffer.replace(baseName.length(), formBuffer.length(), 
                                       String.valueOf(indexNum+i));
                    formName = formBuffer.toString();

                    if(Debug.isOn("on") && quantity > 10  && (i%(quantity/10))==0)
                        System.out.println("Creating form "+formName);   

                    // The array is local to the try block, so the catch below has no access to
                    // forms already created.
                    components[i] = formType.create(formName, "", "Item Master");
                    if (abortRequested) 
                        break;

                }

                addData(components);
                components = null;

        }
        catch (IMANException e)
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create form... ");
                e.printStackTrace();
            }

            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }
    }

    /**
     * Creates quantity datasets of the "MSWord" type, each with an empty description, and attaches
     * them through addData.
     */
    private void createDataset(int quantity, int indexNum, String baseName, String target) throws Exception
    {
        try
        { 
            // Look up the Dataset type. 
            IMANComponentDatasetType     datasetType = null;

            datasetType = (IMANComponentDatasetType)session.getTypeComponent("Dataset");

                StringBuffer datasetBuffer = new StringBuffer(baseName);
                String datasetName = "";

                IMANComponent[] components = new IMANComponent[quantity];

                for( int i=0; i< quantity; i++)
                {

                    datasetBuffer.replace(baseName.length(), datasetBuffer.length(), 
                                          String.valueOf(indexNum+i));

                    datasetName = datasetBuffer.toString();

                    if(Debug.isOn("on") && quantity > 10  && (i%(quantity/10))==0)
                        System.out.println("Creating dataset "+datasetName); 

                    components[i] = datasetType.create(datasetName, "", "MSWord");

                    // On abort, the datasets made so far are attached and the remaining slots stay
                    // null.
                    if (abortRequested) 
                        break;
                }

                addData(components);
                components = null;

        }

        catch (IMANException e)
        {

            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't create datasets... ");
                e.printStackTrace();
            }

            MessageBox.post(desktop, e);
            this.successFlag = false;
            throw e;
        }
    }

    /**
     * For those objects that can reside in the target folder, this method
     * adds the object to the folder.
     */
    private void addData(IMANComponent[] components)
    {
        // Compares the databaseTarget field with Registry labels; if it matches none of the three,
        // the objects are created but not attached anywhere.
        Registry reg = Registry.getRegistry(this); 
        try
        {
            if(databaseTarget.equals(reg.getString("home")))
            {
                // Adds the whole array to the "contents" relation of the session user's home
                // folder in a single call.
                session.getUser().getHomeFolder().add("contents", components);
            }
            else if(databaseTarget.equals(reg.getString("newstuff")))
            {
                session.getUser().getNewStuffFolder().add("contents", components);
            }
            else if(databaseTarget.equals(reg.getString("mySelection")))
            {
                // Attaches to pasteTargets[0] using that component's default paste relation;
                // without a selection only an error box is shown.
                if(this.pasteTargets != null)
                {
                    IMANComponent component = (IMANComponent)pasteTargets[0];            
                    String relationType = component.getDefaultPasteRelation();
                    component.add(relationType, components);
                }
                else 
                {
                    String message = reg.getString("noComponentsSelected");
                    MessageBox.post(desktop, message, reg.getString("error.TITLE"),
                                    MessageBox.ERROR);
                }
            }
        } 
        catch(IMANException e) 
        {
            if(Debug.isOn("on"))
            {
                System.out.println("Couldn't add the object to the selected target");
                e.printStackTrace();
            }

            String message = reg.getString("failToAdd");    
            MessageBox.post(desktop, message, reg.getString("error.TITLE"),
                            MessageBox.ERROR);
        }    
    }

    /**
     * Looks the person up by name and creates it if none is found; returns null after posting an
     * error if the Person type or the creation fails.
     */
    private IMANComponentPerson verifyPerson(String personName)
    {
            IMANComponentPersonType personType = null;
            IMANComponentPerson         person = null;

            try {
			    personType = (IMANComponentPersonType)session.getTypeComponent("Person");
			    person = personType.find(personName);
            }
			catch(IMANException e){
			    if(Debug.isOn("on"))
				    System.out.println("Cannot find person");
			    // personType is null only when getTypeComponent threw; if find threw instead,
			    // person stays null and the code goes on to create the person.
			    if(personType == null)
			    {
			        MessageBox.post(desktop, e);
			        this.successFlag = false;
			        return null;
			    }
			}

            if(person == null)
			{
				try{
					// Creation is tried whenever find returned null or threw, so a person missing
					// from the database is made on demand.
					person = personType.create(personName);
				}
				catch(IMANException e) {
					e.printStackTrace();
					MessageBox.post(desktop, e);
					this.successFlag = false;
				}
		    }

            return person;
    }

    /**
     * Looks up an existing group but never creates one; if the lookup throws, it posts the error,
     * clears successFlag and returns null.
     */
    private IMANComponentGroup verifyGroup(String groupName)
    {

            IMANComponentGroup group = null;
            IMANComponentGroupType groupType = null;
			try{
				groupType = (IMANComponentGroupType)session.getTypeComponent("Group");   		
				group = groupType.find(groupName);

                if(Debug.isOn("on"))
                    System.out.println("dba group exists");
            }
			catch( IMANException e) {
				e.printStackTrace();
				MessageBox.post(desktop, e);
				this.successFlag = false;
			}

            // The result of find is returned as is, so the caller checks it for null.
            return group;
    }
}
