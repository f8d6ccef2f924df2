package com.ibm.teamp.internal.ibmi.langdef.ui;

/**
 * A context id is a string that uniquely identifies an element in the help system. 
 */
public interface IHelpContextIds {	

	
}
