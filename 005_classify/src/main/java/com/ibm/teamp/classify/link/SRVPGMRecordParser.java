/*
 * Extends the program parser for CRTSRVPGM, keeping the parent's keywords and adding SRCFILE and
 * SRCMBR. At end of file it reports modules, bound service programs and the export source member,
 * each under a service program type id.
 */
package com.ibm.teamp.classify.link;

import com.ibm.teamp.classify.ClassifierMetaData;
import com.ibm.teamp.classify.cl.CLCommand;

import java.util.ArrayList;
import java.util.HashMap;

public class SRVPGMRecordParser extends PGMRecordParser {

	static final String KEYWORD_SRCFILE = "SRCFILE";
	static final String KEYWORD_SRCMBR = "SRCMBR";
	static final String COMMAND_CRTSRVPGM = "CRTSRVPGM";

	/**
	 * Replaces the parent's map rather than extending it, so only CRTSRVPGM is matched here.
	 */
	protected HashMap<String,String> getCommandNameMap() {
		if (commandNameMap == null){
			commandNameMap = new HashMap<String, String>();
			commandNameMap.put(COMMAND_CRTSRVPGM, COMMAND_CRTSRVPGM);
		}
		return commandNameMap;
	}

	protected HashMap<String,String> getKeywordNameMap() {
		// Starts from the parent's map and adds two keywords; repeated calls put the same entries
		// again.
		keywordNameMap = super.getKeywordNameMap();
		keywordNameMap.put(KEYWORD_SRCFILE, KEYWORD_SRCFILE);
		keywordNameMap.put(KEYWORD_SRCMBR, KEYWORD_SRCMBR);
		return keywordNameMap;
	}

	public ClassifierMetaData processEndOfFile(int lineNbr) {
		String mbrName; StringBuffer sb;
		ArrayList<String> parmList;
		for (int j = 0; j < commandList.size(); j++) {
			CLCommand clc = commandList.get(j);
			if (clc == null) continue;
			parmList = clc.getKeywordParmList(KEYWORD_MODULE);
			if (parmList != null) {
				for (int k=0; k < parmList.size(); k++) {
					metaData.addInclude(IPGMClassifierConstants.SRVPGM_EXTERNAL_MODULE, parmList.get(k));
				}
			}
			parmList = clc.getKeywordParmList(KEYWORD_BNDSRVPGM);
			if (parmList != null) {
				for (int k=0; k < parmList.size(); k++) {
					metaData.addInclude(IPGMClassifierConstants.SRVPGM_EXTERNAL_SRVPGM, parmList.get(k));
				}
			}
			// Uses only the first SRCMBR value, and only when SRCMBR is present; without SRCMBR no
			// export include is added, even if SRCFILE is given.
			parmList = clc.getKeywordParmList(KEYWORD_SRCMBR);
			if (parmList != null && parmList.size() > 0) {
				mbrName = parmList.get(0);
				parmList = clc.getKeywordParmList(KEYWORD_SRCFILE);
				// With SRCFILE present the name becomes file,member; for example, SRCFILE(QSRVSRC)
				// SRCMBR(EXP1) gives QSRVSRC,EXP1.
				if (parmList != null && parmList.size() > 0) {
					sb = new StringBuffer();
					sb.append(parmList.get(0));
					sb.append(",");
					sb.append(mbrName);
					mbrName = sb.toString();
				}
				metaData.addInclude(IPGMClassifierConstants.SRVPGM_EXPORT_FILE, mbrName);
			}
		}
		return metaData;	}

}
