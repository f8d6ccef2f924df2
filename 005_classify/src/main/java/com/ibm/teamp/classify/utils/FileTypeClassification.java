package com.ibm.teamp.classify.utils;

import java.util.Map;
import java.util.Set;

/**
 * Decides the file type code of a classified file from its metadata.
 */
public class FileTypeClassification
{
	/** The attribute type id of a COBOL procedure division */
	private static final int PROCEDURE_DIVISION = 37;

	private Map<Integer, Integer> attnList;

	/**
	 * @param iAttcList the text attributes, may be null
	 * @param iAttnList the numeric attributes, may be null
	 * @param iInclList the includes, may be null
	 */
	public FileTypeClassification(Map<Integer, String> iAttcList, Map<Integer, Integer> iAttnList, Map<Integer, Set<String>> iInclList)
	{
		attnList = iAttnList;
	}

	/**
	 * Unknown languages give UNKN; COBOL without a procedure division is an
	 * include (copy member), INCL; any other source is a main source, MAIN.
	 * @param iLanguageCd the language code of the file
	 * @return the file type code
	 */
	public String identifyFileType(String iLanguageCd)
	{
		if (iLanguageCd == null || iLanguageCd.length() == 0 || iLanguageCd.equals("UNKN"))
		{
			return "UNKN";
		}
		if (iLanguageCd.equals("COB") && (attnList == null || !attnList.containsKey(PROCEDURE_DIVISION)))
		{
			return "INCL";
		}
		return "MAIN";
	}
}
