/*
 * Contract for a per-language parser that takes records through process, tracks blank lines, and
 * returns a ClassifierMetaData from processEndOfFile.
 */
package com.ibm.teamp.classify;

public interface ILanguageRecordParser
{
	public boolean init();
	public void incrementBlankCount();
	public void setDebug(boolean iDebug);
	public void setIdentifier(char iIdentifier);
	public char getIdentifier();	
	public void processInitialization();
	public void processDeallocate();
	public void setBlankCount(int iBlankCount);

	public void process(int iNonCommentLine, String iLabel, String iRecord72);
	public ClassifierMetaData processEndOfFile(int iRecNo);

}
