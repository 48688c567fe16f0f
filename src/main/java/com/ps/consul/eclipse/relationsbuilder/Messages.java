/*
 * Holds this plugin's localized UI strings as public static fields. Eclipse's NLS mechanism fills
 * them from a properties bundle when the class loads.
 */
package com.ps.consul.eclipse.relationsbuilder;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * Base name of the properties bundle; it must match the bundle's package path and file name.
	 */
	private static final String BUNDLE_NAME = "com.ps.consul.eclipse.relationsbuilder.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match a key in the bundle, because NLS binds values by field name.
	 */
	public static String ConditionAcquire_0;
	public static String ConditionAcquireLabelProvider_0;
	public static String ConditionAcquireLabelProvider_1;
	public static String FeatureMacroMapListEditor_0;
	public static String FeatureMacroMapListEditor_1;
	public static String FilePatternListEditor_0;
	public static String FilePatternListEditor_1;
	public static String FileRelationTarget_0;
	public static String FileRelationTarget_1;
	public static String FileRelationTargetLabelProvider_0;
	public static String FileRelationToolTipLabelProvider_0;
	public static String RelationsBuilder_3;
	public static String RelationsBuilder_4;
	public static String RelationsBuilder_5;
	public static String RelationsBuilder_9;
	public static String RelationsBuilderPreferencePage_2;
	public static String RelationsBuilderPreferencePage_3;
	public static String RelationsBuilderPropertyPage_0;
	public static String RelationsBuilderPropertyPage_1;
	public static String RelationsBuilderPropertyPage_2;
	public static String RelationsBuilderPropertyPage_3;
	public static String RelationsBuilderPropertyPage_4;
	public static String RelationsBuilderPropertyPage_5;
	public static String RelationsBuilderPropertyPage_6;
	public static String RelationsBuilderPropertyPage_7;
	public static String RelationsBuilderPropertyPage_9;

	/**
	 * Runs once at class load, so every field is filled before any caller reads it.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instantiation; callers use only the static fields.
	 */
	private Messages()
	{
	}
}
