package com.velnerix.iman.types;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentStatusType;
import com.velnerix.iman.kernel.IMANComponentStatusTypeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Arrays;

import org.junit.Test;

/**
 * The types job against the server stand-in started in-process: a folder subtype created through
 * the type service call the folder type panel makes, found again by its name and below Folder; a
 * name already taken is refused.
 */
public class CreateTypeJobTest
{
    @Test
    public void aFolderSubtypeIsCreatedAndATakenNameIsRefused() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.types.TypesApplication");

        IMANComponentFolderType created = (IMANComponentFolderType) session.getTypeService().createType("ProjectFolder", "Folder");
        assertEquals("ProjectFolder", created.getTypeName());
        assertSame(created, session.getTypeComponent("ProjectFolder"));
        boolean below = false;
        for (IMANComponentType sub : session.getTypeService().getTypes("Folder")) {
            below |= sub == created;
        }
        assertTrue(below);
        try {
            session.getTypeService().createType("ProjectFolder", "Folder");
            fail("a type name already taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("ProjectFolder"));
        }
    }

    /**
     * The status type panel's create: a status type made by its name is among the status types the
     * revision rule and subscription panels list; the name taken again is refused.
     */
    @Test
    public void aStatusTypeIsCreatedAndATakenNameIsRefused() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        IMANComponentStatusTypeType statuses = (IMANComponentStatusTypeType) session.getTypeComponent("TaskType");
        IMANComponentStatusType approved = statuses.create("approved");
        assertEquals("approved", approved.toString());
        assertArrayEquals(new IMANComponent[] { approved }, statuses.extent());
        try {
            statuses.create("approved");
            fail("a status type name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("approved"));
        }
    }

    /**
     * The dataset type wizard's Finish, through the calls its create operation makes: a dataset type
     * opened by an existing tool, its named reference added; the Dataset types category then lists
     * it, the Types category does not; the name taken again is refused.
     */
    @Test
    public void theDatasetTypeWizardMakesATypeTheCategoryLists() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        IMANComponentDatasetDefinitionType types = (IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType");
        IMANComponentDatasetDefinition cad = types.create("CADFile", "TextEditor", "cad");
        cad.addNamedReferences(new String[] { "CADFile" }, new String[] { "*.*" }, new String[] { "BINARY" });
        assertArrayEquals(new String[] { "CADFile" }, cad.getNamedReferences());
        assertEquals("TextEditor", cad.getDefaultTool().toString());
        IMANComponentType typeClass = session.getTypeComponent("DatasetType");
        assertTrue(Arrays.asList(typeClass.getImanTypes("DatasetType", false).getTypeNames()).contains("CADFile"));
        assertFalse(Arrays.asList(typeClass.getImanTypes("ImanType", false).getTypeNames()).contains("CADFile"));
        try {
            types.create("CADFile", "TextEditor", "again");
            fail("a dataset type name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("CADFile"));
        }
    }

    /**
     * The form and alias type wizards' Finish, through the calls their create operations make: a new
     * class with one string attribute below POM_object and the form type defined by it, whose field
     * it is; a class below Alias and the alias type of the same name; each listed by its category.
     */
    @Test
    public void theFormAndAliasWizardsMakeTypesOfNewClasses() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.types.TypesApplication");
        String[] none = { "" };
        IMANClass spec = session.getClassService().find("POM_object").createSubClassWithAttrs("SpecClass", new String[] { "spec" },
            new int[] { 2008 }, new int[] { 32 }, new IMANClass[1], new int[1], new int[1], none, none, none);
        IMANComponentFormType forms = (IMANComponentFormType) session.getTypeComponent("Form");
        forms.createType("SpecForm", "", spec.getClassName());
        assertTrue(session.getTypeComponent("SpecForm").isTypeOf("Form"));
        assertNotNull(session.getTypeComponent("SpecForm").getPropertyDescriptor("spec"));
        assertTrue(Arrays.asList(forms.getImanTypes("Form", false).getTypeNames()).contains("SpecForm"));

        session.getClassService().find("Alias").createSubClassWithAttrs("Nickname", new String[] { "nick" },
            new int[] { 2008 }, new int[] { 32 }, new IMANClass[1], new int[1], new int[1], none, none, none);
        session.getTypeService().createType("Nickname", "Nickname");
        assertTrue(Arrays.asList(forms.getImanTypes("Alias", false).getTypeNames()).contains("Nickname"));
        try {
            session.getTypeService().createType("Nickname", "Nickname");
            fail("the alias type was made twice");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Nickname"));
        }
    }
}
