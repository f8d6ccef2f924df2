package com.ibm.teamp.deployment.toolkit.taskdefs;

/**
 * Tokens beginning with & are replaced in command text by the value named in each trailing note.
 * The *BEGIN and *END markers hold the special values beginning with *.
 */
public interface IIBMiDeploymentCommandSubstitution {

	/* Substitution variables that start with & (ampersand) will get substituted for an actual value */
	static final String SUBST_VAR_SAVLIB = "&S"; // substitution var for SAVLIB 
	static final String SUBST_VAR_TOLIB =  "&R"; // substitution var for TOLIB 
	static final String SUBST_VAR_TEMPLIB =  "&W"; // substitution var for TEMPLIB 
	static final String SUBST_VAR_OBJNAME="&N"; // substitution var for OBJNAME 
	static final String SUBST_VAR_OBJTYPE="&T"; // substitution var for OBJTYPE 
	static final String SUBST_VAR_OBJATTR="&A"; // substitution var for OBJATTR 

	/* Substitution variables that start with * */
	static final String SUBST_VALUE_BEGIN_MARKER = "*BEGIN"; // begin marker
	static final String SUBST_VALUE_END_MARKER = "*END"; // end marker
}
