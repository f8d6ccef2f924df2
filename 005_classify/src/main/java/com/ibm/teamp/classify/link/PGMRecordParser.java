/*
 * Parses CL-style binding source for CRTPGM, keeping only the MODULE and BNDSRVPGM keywords. When
 * the file ends, it converts the collected commands into includes.
 */
package com.ibm.teamp.classify.link;

import com.ibm.teamp.classify.ClassifierMetaData;
import com.ibm.teamp.classify.cl.BaseCLRecordParser;
import com.ibm.teamp.classify.cl.CLCommand;

import java.util.ArrayList;
import java.util.HashMap;

public class PGMRecordParser extends BaseCLRecordParser {


	static final String KEYWORD_MODULE = "MODULE";
	static final String KEYWORD_BNDSRVPGM = "BNDSRVPGM";
	static final String COMMAND_CRTPGM = "CRTPGM";

	/**
	 * Created on the first call and reused afterwards; CRTPGM is the only command name it holds.
	 */
	protected HashMap<String,String> getCommandNameMap() {
		if (commandNameMap == null){
			commandNameMap = new HashMap<String, String>();
			commandNameMap.put(COMMAND_CRTPGM, COMMAND_CRTPGM);
		}
		return commandNameMap;
	}

	protected HashMap<String,String> getKeywordNameMap() {
		if (keywordNameMap == null){
			keywordNameMap = new HashMap<String, String>();
			keywordNameMap.put(KEYWORD_MODULE, KEYWORD_MODULE);
			keywordNameMap.put(KEYWORD_BNDSRVPGM, KEYWORD_BNDSRVPGM);
		}
		return keywordNameMap;
	}

	/**
	 * Walks every collected command, adding one include per MODULE value as type 1 and then one
	 * per BNDSRVPGM value as type 2; for example, MODULE(A B) adds A and then B. Null commands and
	 * absent keywords are skipped.
	 */
	public ClassifierMetaData processEndOfFile(int lineNbr){
		ArrayList<String> parmList;
		for (int j = 0; j < commandList.size(); j++) {
			CLCommand clc = commandList.get(j);
			if (clc == null) continue;
			parmList = clc.getKeywordParmList(KEYWORD_MODULE);
			if (parmList != null) {
				for (int k=0; k < parmList.size(); k++) {
					metaData.addInclude(IPGMClassifierConstants.PGM_EXTERNAL_MODULE, parmList.get(k));
				}
			}
			parmList = clc.getKeywordParmList(KEYWORD_BNDSRVPGM);
			if (parmList != null) {
				for (int k=0; k < parmList.size(); k++) {
					metaData.addInclude(IPGMClassifierConstants.PGM_EXTERNAL_SRVPGM, parmList.get(k));
				}
			}
		}
		return metaData;
	}

}
