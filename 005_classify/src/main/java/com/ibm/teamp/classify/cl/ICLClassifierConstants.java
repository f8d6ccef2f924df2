package com.ibm.teamp.classify.cl;

/**
 * This interface provides definitions of String constants and integer constants
 * used within the CLClassifier classes.
 */
public interface ICLClassifierConstants
{
	public static final String  str_ILECL = "ILECL";
	public static final String  str_OPMCL = "OPMCL";
	
	/**
	 * Type ids passed to addInclude and switched on in CLClassifierMetaDataHelper.formatJsonINCL.
	 */
	public static final int ILECL_EXTERNAL_FILE = 1;
	public static final int OPMCL_EXTERNAL_FILE = 2;
	 
}
