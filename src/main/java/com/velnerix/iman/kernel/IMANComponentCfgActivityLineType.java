package com.velnerix.iman.kernel;

/**
 * Represents the type of all Activity Lines. Actual lines are subtypes.
 * These subtypes represent ACT relationships.
 *
 */
public class IMANComponentCfgActivityLineType extends IMANComponentCfgAttachmentLineType
{
}
