package com.velnerix.iman.workflow.commands.availabletemplate;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Available templates, as the process designer's close makes it from its command key: a template
 * made in the designer starts under construction and is listed as modifiable; left with nothing
 * assigned it stays so; assigned, it is available and no longer listed. A seeded one is available.
 */
public class AvailableTemplateStageTest
{
    @Test
    public void aNewTemplateStaysUnderConstructionUntilAssigned() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication");
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        IMANComponentTaskTemplate seeded = templates.extentTemplates(0)[0];
        IMANComponentTaskTemplate made = (IMANComponentTaskTemplate) templates.create(null, "Rivet Check", "", templates.extentTemplates(1)[0]);
        assertEquals("2", seeded.getProperty("template_stage"));
        assertEquals(IMANComponentTaskTemplate.UNDER_CONSTRUCTION_STAGE, made.getProperty("template_stage"));
        assertTrue(Arrays.asList(templates.extentModifiableTemplates()).contains(made));

        Registry designer = Registry.getRegistry("com.velnerix.iman.workflow.processdesigner.processdesigner");
        assertTrue(designer.newInstanceFor(designer.getString("availableTemplateAction.COMMAND"),
            new Object[] { new Frame(), session }) instanceof AvailableTemplateCommand);

        new AvailableTemplateOperation(session, null, new Vector()).executeOperation();
        made.refresh();
        assertEquals(IMANComponentTaskTemplate.UNDER_CONSTRUCTION_STAGE, made.getProperty("template_stage"));
        new AvailableTemplateOperation(session, null, new Vector(Arrays.asList(made))).executeOperation();
        made.refresh();
        assertEquals(IMANComponentTaskTemplate.AVAILABLE_STAGE, made.getProperty("template_stage"));
        assertFalse(Arrays.asList(templates.extentModifiableTemplates()).contains(made));
        IMANComponentTaskTemplateType.unlockAllTemplates();
    }
}
