/*
 * Turns the counts and references collected in a ClassifierMetaData into classification output in
 * one of two modes fixed at construction. Text mode writes MEMB, ATTN, INCL, LIBR, SITE and TOOL
 * records line by line to a PrintWriter. JSON mode collects fragments in a StringBuffer. In text
 * mode OpenAttrRecordFile must succeed before any record is written, and CloseAttrRecordFile
 * flushes and closes the writer; in JSON mode those two calls do nothing, and the record methods
 * with no JSON form return early. The JSON buffer grows in the order CreateMEMBrecord and
 * AttribOutput are called, and getMetaDataString wraps it in the enclosing classify object and
 * appends the file type that FileTypeClassification derives.
 */
package com.ibm.teamp.classify;

import com.ibm.teamp.classify.utils.FileTypeClassification;
import com.ibm.teamp.classify.utils.StringUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

public class BaseClassifierMetaDataHelper implements IClassifierMetaDataHelper
{
	/**
	 * Name handed to FileWriter when text mode opens its output.
	 */
	private final String dd_output = "DD:ATTRBOUT";
	/**
	 * True until the first ATTN element is appended, so only later elements get a leading comma;
	 * it is not reset, so each instance builds one attrs list.
	 */
	private boolean	     firstAttr;
	private ClassifierMetaData metaData;
	private String       memberName;
	private PrintWriter  out;
	/**
	 * Cache filled lazily by getFileTypeCd; null means not yet computed.
	 */
	private String fileTypeCd;
	private String resourceType;
	private String outputFormat;
	/**
	 * Exists only in JSON mode, which is why each method tests outputFormat before touching it.
	 */
	private StringBuffer jsonStringBuffer;

	
	
	
	/**
	 * Any format other than JSON, compared case-insensitively, selects text mode, where
	 * outputFormat is the empty string and no buffer exists; the argument must not be null.
	 */
	public BaseClassifierMetaDataHelper(String iOutputFormat)
	{
		fileTypeCd = null;
		firstAttr = true;
	    memberName = "";
	    metaData = null;
	    out = null;

	    if (iOutputFormat.equalsIgnoreCase("JSON") )
	    {
	    	jsonStringBuffer = new StringBuffer("");	
	    	outputFormat = "JSON";
	    }
	    else
	    {
	       	jsonStringBuffer = null;	
	    	outputFormat = "";
	    }
	}



	/* 
	 * Method to generate Metdata
	 * 
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#AttribOutput(com.ibm.teamp.classify.ClassifierMetaData)
	 */
	public void AttribOutput(ClassifierMetaData iMetaData)
	{
		// The metadata is kept for the later getFileTypeCd, getLanguageCd and getMetaDataString
		// calls.
		this.metaData = iMetaData;
		if (outputFormat.equals("JSON") )
		{
	    	jsonStringBuffer.append("\t\"attrs\": [");
		}
		
		// Four line counts go out first under type ids 106, 27, 28 and 29, which formatJsonATTN
		// names recordCount, commentLines, nonCommentLines and blankLines.
		CreateATTNRecords(106, iMetaData.getTotalLine());
		CreateATTNRecords(27, iMetaData.getCommentLine());
		CreateATTNRecords(28, iMetaData.getNonCommentLine());
		CreateATTNRecords(29, iMetaData.getBlankLine());
		// ClassifierMetaData starts nonBefore and nonAfter at -1, so a negative value means the
		// parser never set them and the record is left out.
		if (iMetaData.getNonBefore() >= 0)
		{
			CreateATTNRecords(39, iMetaData.getNonBefore());
		}

		if (iMetaData.getNonAfter() >= 0)
		{
			CreateATTNRecords(40, iMetaData.getNonAfter());
		}

		Map<Integer, Integer> attnList = iMetaData.getAttnList();
		if (attnList != null)
		{
			// Entries follow HashMap iteration order, so their position among the ATTN records is
			// not fixed.
			for (Map.Entry<Integer, Integer> e : attnList.entrySet())
			{
				CreateATTNRecords(e.getKey(), e.getValue());
			}
		}	
		
	    if (outputFormat.equals("JSON") )
	    {
	    	jsonStringBuffer.append("\n\t\t], ");
	    }
 
		// References come last; in JSON this adds the references array after attrs, or nothing
		// when the include map is empty.
		CreateINCLrecord(iMetaData.getInclList());
	}

	/* 
	 * Close the metadata file
	 * 
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#CloseAttrRecordFile()
	 */
	public void CloseAttrRecordFile() 
	{
		// In text mode this relies on OpenAttrRecordFile having set out; JSON mode has no writer
		// to close.
		if (outputFormat.equals("JSON") )
		{
			return;
		}
		out.flush();
		out.close();
	}	

	/**
	 * Example: type 106 with value 12 gives the text line ATTN 106 12, or in JSON, as the first
	 * element, a newline, two tabs and {"type":"recordCount", "value":"12"}; later elements start
	 * with a comma instead.
	 */
	public void CreateATTNRecords(Integer iAttrTypeId, Integer iAttrNumValue)
	{
		if (outputFormat.equals("JSON") )
		{
			if (firstAttr)
			{
		    	jsonStringBuffer.append("\n\t\t");
		    	firstAttr = false;
			}
		    else
		    {
			   	jsonStringBuffer.append(",\n\t\t");

		    }
		    jsonStringBuffer.append("{");
		    jsonStringBuffer.append( formatJsonATTN(iAttrTypeId, iAttrNumValue));
		    jsonStringBuffer.append("}");
			return;
		}
		
		out.println(String.format("ATTN %d %d",iAttrTypeId, iAttrNumValue));
		// Each record is flushed as soon as it is formed, so written lines reach the file without
		// waiting for close.
		out.flush();
	}
	
	/**
	 * A null or empty map writes nothing, not even an empty references array.
	 */
	private void CreateINCLrecord(Map iInclList)
	{
		if (iInclList == null || iInclList.size() == 0)
		{
			return;
		}
		    
		if (outputFormat.equals("JSON") )
	    {
	    	jsonStringBuffer.append("\n\t\"references\": [");
	    }

		// The references array keeps its own first-element flag, separate from firstAttr, so its
		// first element gets no leading comma.
		boolean firstIncl = true;
	    firstIncl = getCompletJSONString(iInclList, firstIncl);
	    
	    if (outputFormat.equals("JSON") )
	    {
	    	jsonStringBuffer.append("\n\t\t], ");
	    }

	}
	
	/**
	 * Walks every include type and every name in its set, emitting one INCL record or JSON element
	 * per name and threading the first-element flag through; the map is raw, so keys must be
	 * Integer and set members String for the casts to hold.
	 */
	protected boolean getCompletJSONString(Map iInclList, boolean firstIncl) {
		for (Map.Entry<Integer,Set> e : (Set <Map.Entry<Integer, Set>>)iInclList.entrySet())
	    {
			Set values = e.getValue();
			for (Object value : values)
	        {
	            Integer inclTypeId = e.getKey();
	            String inclName = (String)value;
	            firstIncl = getJSONString(firstIncl, inclTypeId, inclName);
	        }		
	    }		
		return firstIncl;
	}

	/**
	 * Returns the updated flag rather than storing it, so the caller's loop decides where the
	 * array begins; in text mode the name goes unquoted, e.g. type 3 and MYCOPY give INCL 3
	 * MYCOPY.
	 */
	protected boolean getJSONString(boolean firstIncl, Integer inclTypeId,
			String inclName) {
		if (outputFormat.equals("JSON") )
		{
			if (firstIncl)
			{
		    	jsonStringBuffer.append("\n\t\t");
		    	firstIncl = false;
			}
		    else
		    {
			   	jsonStringBuffer.append(",\n\t\t");

		    }
		    jsonStringBuffer.append("{");
		    jsonStringBuffer.append(formatJsonINCL(inclTypeId, inclName));
		    jsonStringBuffer.append("}");
		}
		else
		{
			out.println(String.format("INCL %d %s",inclTypeId, inclName));
			out.flush();
		}
		return firstIncl;
	}
	
	/**
	 * Text mode only; the container name is quoted when it contains a space.
	 */
	public void CreateLIBRrecord(String iContainerName, String iRmType)
	{
		if (outputFormat.equals("JSON") )
	    {
	    	return;
	    }
		out.println(String.format("LIBR %s %s", quote(iContainerName), iRmType));
		out.flush();
	}	
	
	
	/* 
	 * this method creates an MEMB record
	 * 
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#CreateMEMBrecord(java.lang.String)
	 */
	public void CreateMEMBrecord(String iLanguageCd)
	{
		// In JSON this adds the name and languageCd keys, each ending with a comma that the keys
		// appended later complete; in text the member name is quoted if it has a space.
		if (outputFormat.equals("JSON") )
		{
	    	jsonStringBuffer.append("\n");
	    	jsonStringBuffer.append("\t\"name\":\"" + memberName + "\",\n");
	    	jsonStringBuffer.append("\t\"languageCd\":\"" + iLanguageCd + "\",\n");
			return;
		}
	
		out.println(String.format("MEMB %s %s",quote(memberName), iLanguageCd));
		out.flush();
	}

	public void CreateSITErecord(String iSiteName)
	{
		if (outputFormat.equals("JSON") )
	    {
	    	return;
	    }
	
		// A null or empty site name writes no record.
		if ( iSiteName == null 
				|| iSiteName.length() == 0 )
		{
			return;
		}
		out.println(String.format("SITE %s",quote(iSiteName)));
		out.flush();
	}	
	
	public void CreateTOOLrecord()
	{
		if (outputFormat.equals("JSON") )
	    {
	    	return;
	    }
		// Text mode only; writes a fixed TOOL record.
		out.println(String.format("TOOL 0001000217"));
		out.flush();
	}	
	
	/* 
	 *  Returns the fileTypeCd 
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#getFileTypeCd()
	 */
	public String getFileTypeCd()
	{
		// The first call fixes the value for this instance: run before AttribOutput it caches
		// UNKN, otherwise FileTypeClassification decides from the ATTC, ATTN and INCL maps and the
		// language code.
		if ( fileTypeCd == null )
		{
			if ( metaData == null)
			{
				fileTypeCd = "UNKN";
				
			}
			else
			{
				FileTypeClassification fileTypeClassification = new FileTypeClassification(metaData.getAttcList(), metaData.getAttnList(), metaData.getInclList() );

			    fileTypeCd = fileTypeClassification.identifyFileType(metaData.getLanguageCd());
			}
		}
		return fileTypeCd;
	}
	
	/* 
	 * Returns the language code as calculated from the Metadata Class
	 * 
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#getLanguageCd()
	 */
	public String getLanguageCd()
	{
		// Requires AttribOutput to have run, since metaData starts null.
		return metaData.getLanguageCd(); 
	}
	/**
	 * Drops everything from the last dot and upper-cases the rest: pay.roll.cpy gives PAY.ROLL,
	 * and copy1 with no dot gives COPY1.
	 */
	private String getLogicalName(String iFilename)
	{
		String o;
		
		int pChar = iFilename.lastIndexOf('.');
		if ( pChar == -1 )
		{
			o = iFilename.toUpperCase();
		}
		else
		{
			o = iFilename.substring(0,pChar).toUpperCase();
		}
		
		return o;
	}
	
	/* 
	 * this method returns the metadata as a string with no trailing new line character
	 *  
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#getMetaDataString()
	 */
	public String getMetaDataString()
	{
		// only JSON output is supported
		if (!outputFormat.equals("JSON") )
		{
	    	return "";	
		}
				
		// Without metadata there is nothing to wrap, so an empty string comes back even if MEMB
		// fields were buffered.
		if ( metaData == null )
		{
			return "";
		}
		String jsonString = jsonStringBuffer.toString();
		String patternString = "{\n" + "\"classify\": {";
		// The header is prepended only when the buffer does not already start with it, and the
		// buffer itself is not changed, so repeated calls return the same result while nothing
		// more is appended.
		if ( !jsonString.startsWith(patternString) )
		{
			// wrap the collected attributes in the enclosing object
			jsonString = patternString + jsonString;
			String tempFileTypeCd = getFileTypeCd();
		    jsonString = jsonString + "\n";
			// Only INCL and PROC files get a logicalName, derived from the member name; elsewhere
			// fileTypeCd is the last key, which is why the comma placement differs between the
			// branches.
			if (tempFileTypeCd.equals("INCL") || tempFileTypeCd.equals("PROC"))
			{
				jsonString = jsonString + "\t\"" + "fileTypeCd" + "\":\"" +tempFileTypeCd+"\",\n";
				jsonString = jsonString + "\t\"" + "logicalName" + "\":\"" + getLogicalName(this.memberName) + "\"\n";				
			}
			else
			{
				jsonString = jsonString + "\t\"" + "fileTypeCd" + "\":\"" + tempFileTypeCd+"\"\n";
			}

			jsonString = jsonString + "\t}\n" + "}";
		}
		return jsonString;
	}
	

	/**
	 * Maps the numeric type id to a JSON type name, with unknown for ids not listed, and writes
	 * the value as a quoted string, e.g. 39 and 5 give "type":"nonCommentBefore1st", "value":"5".
	 */
	private String formatJsonATTN(Integer attrTypeId, Integer attrNumValue)
	{
		StringBuffer metaData = new StringBuffer();
		metaData.append("\"type\":\"");
		switch ( attrTypeId ) 
		{
		case 29:
			metaData.append("blankLines");
			break;
		case 28:
			metaData.append("nonCommentLines");
			break;
		case 39:
			metaData.append("nonCommentBefore1st");
			break;		
		case 27:
			metaData.append("commentLines");
			break;
		case 106:
			metaData.append("recordCount");
			break;
	    case 46:
			metaData.append("CSECT");
		    break;
	    case 34:
			metaData.append("identificationDivision");
	        break;
	    case 35:
			metaData.append("environmentDivision");
		    break;
	    case 36:
			metaData.append("dataDivision");
		    break;
	    case 37:
			metaData.append("procedureDivision");
		    break;
	    case 57:
			metaData.append("ENTRY");
		    break;
	    case 47:
			metaData.append("START");
		    break;
	    case 38:
			metaData.append("callCBLTDLI");
		    break;
	    case 33:
			metaData.append("execSQL");
		    break;
	    case 40:
			metaData.append("nonCommentAfter1st");
		    break;
	    case 48:
			metaData.append("PSB");
		    break;
	    case 49:
			metaData.append("PCB");
		    break;
	    case 81:
			metaData.append("DBD");
		    break;
	    case 50:
			metaData.append("FCT");
		    break;
	    case 51:
			metaData.append("PCT");
		    break;
	    case 87:
			metaData.append("MFS");
		    break;
	    case 55:
			metaData.append("PPT");
		    break;
	    case 62:
			metaData.append("macroDef");
		    break;
	    case 63:
			metaData.append("procDef");
		    break;
	    case 64:
			metaData.append("copyReplacing");
		    break;
	    case 52:
			metaData.append("jobCard");
		    break;
	    case 53:
			metaData.append("execStmt");
		    break;
		case 54:
			metaData.append("execPgm");
			break;
	    case 44:
			metaData.append("OPSYN");
		    break;
	    case 45:
			metaData.append("ICTL");
		    break;		    
	    case 82:
			metaData.append("CEEENTRY");
		    break;		    
	    case 84:
			metaData.append("CEEXAHD");
		    break;				
	    case 85:
			metaData.append("CEEXART");
		    break;				
	    case 86:
			metaData.append("CEEXAST");
		    break;		
	    case 83:
			metaData.append("splittingNodes");
		    break;		    
	    case 65:
			metaData.append("DFHMSD");
		    break;	   

	    default:
			metaData.append("unknown");
		}
		metaData.append("\", \"value\":\"" + attrNumValue + "\"");
		return metaData.toString();
	}

	/**
	 * Wraps a value in double quotes only when it has a space, so MY LIB becomes "MY LIB" while
	 * MYLIB is left as is.
	 */
	private String quote(String s)
	{
		if ( s.indexOf(' ') == -1 )
		{
			return s;
		}
		return '"' + s + '"';
	}
	/* 
	 * Open a file that will record the metadata for this classification run
	 * 
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#OpenAttrRecordFile()
	 */
	public boolean OpenAttrRecordFile() 
	{
		// On an IOException the trace is printed and false is returned with out still null, so the
		// caller must not go on to write records.
		if (outputFormat.equals("JSON") )
		{
			return true;
		}
		
		FileWriter fw;
		try 
		{
			fw = new FileWriter(dd_output);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
		out = new PrintWriter(fw);
		return true;


	}
		
	
	/* 
	 * Store the member name - this value will be written to the metadata
	 * 
	 * @see com.ibm.teamp.classify.IClassifierMetaDataHelper#setMemberName(java.lang.String)
	 */
	public void setMemberName(String iSetting)
	{
		// Read by CreateMEMBrecord and getMetaDataString for the name and logicalName, so it must
		// be set before them; it starts as the empty string.
		this.memberName  = iSetting;
	}
		
	/**
	 * Formats a reference as JSON key/value pairs with its type, name and file type.
	 * 
	 * @param iInclTypeId
	 * @param iInclName
	 * @return the formatted reference
	 */
	protected String formatJsonINCL(Integer iInclTypeId, String iInclName)
	{		
		// Each case writes type, name and fileTypeCd; MACRO_DEF and MACRO map to MAC, PROC to PROC
		// and the rest to INCL, and unrecognised ids also get resourceType MBR.
		StringBuffer metaData = new StringBuffer();
		
		// make sure all quotes are escaped!
		iInclName = StringUtils.replace(iInclName, "\"", "\\\""); 

		switch ( iInclTypeId ) 
		{
		case 3:
			metaData.append("\"" + "type" + "\":\"COPY\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "INCL" + "\"");
			break;
	    case 7:
			metaData.append("\"" + "type" + "\":\"SQL INCLUDE\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "INCL" + "\"");
		    break;
		case 4:
			metaData.append("\"" + "type" + "\":\"COPY\"");
			// Type 4 names must have the form name DD=ddname so the split yields the second token,
			// e.g. MEMB1 DD=SYSLIB gives name MEMB1 and ddName SYSLIB.
			String tokens[] = iInclName.split(" DD=");
			metaData.append(", \"" + "name" + "\":\"" + tokens[0] + "\"");
			metaData.append(", \"" + "ddName" + "\":\"" + tokens[1] + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "INCL" + "\"");
			break;
		case 9:
			metaData.append("\"" + "type" + "\":\"PROC\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "PROC" + "\"");
			break;
		case 5:
			metaData.append("\"" + "type" + "\":\"++INCLUDE\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "INCL" + "\"");
			break;		
		case 6:
			metaData.append("\"" + "type" + "\":\"-INC\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "INCL" + "\"");
			break;	
		case 62:
			metaData.append("\"" + "type" + "\":\"MACRO_DEF\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "MAC" + "\"");
			break;
		case 8:
			metaData.append("\"" + "type" + "\":\"MACRO\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "MAC" + "\"");
			break;
	    default:
			metaData.append("\"" + "type" + "\":\"unknown\"");
			metaData.append(", \"" + "name" + "\":\"" + iInclName + "\"");
			metaData.append(", \"" + "fileTypeCd" + "\":\"" + "INCL" + "\"");
			metaData.append(", \"" + "resourceType" + "\":\"" + "MBR" + "\"");
		}
		return metaData.toString();
	}


}
