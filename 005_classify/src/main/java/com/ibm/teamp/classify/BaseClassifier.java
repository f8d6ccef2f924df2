package com.ibm.teamp.classify;

import com.ibm.teamp.classify.cfgmgr.ConfigEntry;
import com.ibm.teamp.classify.cfgmgr.ConfigFile;
import com.ibm.teamp.classify.cfgmgr.ConfigRuntimeException;
import com.ibm.teamp.classify.utils.FileHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * BaseClassifier/ </code>CGMEMemberAttributes</code> is a class that lighter
 * the burden of extracting attribute information about a member.
 *
 */
public class BaseClassifier
{

  private final String aipAnalyzers = "/com/ibm/teamp/classify/aipAnalyzers";
  
  private ILanguageRecordParser recordParser;
  
  /** Holds the meta data for this file along with the computed success values.*/
  private IClassifierMetaDataHelper metaDataHelper;
  /** A split of the file membername */
  private String[] fileRecords;
  /** The current record input from the file membername */
  private String inrec;
  /** The line count of lines input from the file membername */
  private int lineCount;
  /** The debug flag */
  private boolean debug;
  private String version = "";

  private String check_ContentMIMEType;  // just used for "recognizer"
  private String check_FileExtension;    // just used for "recognizer"
  private String check_LanguageCd;  // just used for "recognizer"
  
  private String languageCd;

  /**
   * Construct an default CGMEMemberAttributes class.
   */
  public BaseClassifier()
  {
    super();
    debug = false;
  }

  /**
   * Perform initialization
   * @param iOutputFormat
   * @param debug
   */
  public void init(String iOutputFormat, boolean debug) 
  {
    inrec = "";
    this.debug = debug;
    metaDataHelper = getClassifierMetaDataHelper(iOutputFormat);

    if(getLanguageRecordParser() != null)
    {
      getLanguageRecordParser().setDebug(debug);
    }
  } 
  
  /**
   * Obtains an instance of the metadata helper
   * @param outputFormat
   * @return the metadata helper
   */
  protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String outputFormat)
  {
	return new BaseClassifierMetaDataHelper(outputFormat);  
  }
  /**
   * Perform the classification on the supplied file, passing each
   * non-blank record to the language record parser.
   *
   * @param iContainerName the name of the container that pertains to the file membername
   * @param iFileName The name of the file being processed
   * @param iLocalName The local name of the file - a temporary file.
   * @param iFileContent the object content to be analyzed - not null if a preloaded source
   * @return The classify results
   */
  protected FileHandler processSingleFile(String iContainerName, String iFileName, String iLocalName, String iFileContent)
  {
    // Null names become empty strings before FileHandler is built. When iFileContent is given, the
    // file is not read.
    if(iContainerName == null)
    {
      iContainerName = "";
    }

    if(iFileName == null)
    {
      iFileName = "";
    }
    
    if(iLocalName == null)
    {
      iLocalName = "";
    }

    FileHandler fileHandler = new FileHandler(iContainerName, iFileName, iLocalName);
 
    InitializeFields(fileHandler.getNormalizedFileName());
    
    String fileSpecText = fileHandler.getFileToOpen();

    String fileContent;
    if(iFileContent == null) {
    	fileContent = fileHandler.getFileContent(fileSpecText);
    } else {
    	fileContent = iFileContent;
    }

    ProcessFilesContent(fileHandler, fileSpecText, fileContent);
    return fileHandler;
  }
  /**
   * Initialize several classification variables.
   * @param iFileName
   */
  private void InitializeFields(String iFileName)
  {                     
    metaDataHelper.setMemberName(iFileName);  
    
    // The parser identifier goes to 'N' here, then 'I' and 'U' when records start, and 'D' after
    // cleanup.
    getLanguageRecordParser().setIdentifier('N');
    getLanguageRecordParser().setBlankCount(0);
  }

  private void ProcessFilesContent(FileHandler iFileHandler, String iFileSpecText, String iFileContent)
  {
    // Reset recognizer
    check_ContentMIMEType = "";
    // The extension lookup runs only when no language code is set, so a set code always takes
    // precedence over the file extension.
    check_LanguageCd = getLanguageCd();

    if(iFileHandler != null && (check_LanguageCd == null || check_LanguageCd.equals("")))
    {
      if(!checkFileExtension(iFileHandler.getNormalizedFileName()))
      {
        // Could not classify this file type, using default language
        check_LanguageCd = getLanguageCd();
      }
    }

    // processEndOfFile is still called when the file could not be opened or read.
    processFileRecords(check_LanguageCd, iFileContent, iFileSpecText);
    processEndOfFile(lineCount);
    
    // Cleanup
    memoryStructureCleanup();
  }
  /**
   * Writes the member record and the computed metadata.
   * @param lineCount
   * @return the computed metadata
   */
  protected ClassifierMetaData processEndOfFile(int lineCount) {
    // The member record is written before the parser's end-of-file step. The same string is stored
    // as the language code of the returned metadata, and with the default getMemberRecordString it
    // is empty.
    String mbrRecord = getMemberRecordString();
    metaDataHelper.CreateMEMBrecord(mbrRecord);
	ClassifierMetaData metaData = getLanguageRecordParser().processEndOfFile(lineCount);
	metaData.setLanguageCd(mbrRecord);
    // Add the computed metadata, if there is any, to the table.
	metaDataHelper.AttribOutput(metaData);
	return metaData;
  }
  /**
   * This method is responsible for two functions:
   * <ul>
   * <li>split the file content into records</li>
   * <li>pass each non-blank record to the record parser</li>
   * </ul>
   *
   * @param iLanguageCd the language code of the file
   * @param iFileContent the object content to be analyzed - may be null
   * @param iFileSpecText the name of the file to be opened and analyzed
   * @return Success of the operation
   */
  private boolean processFileRecords(String iLanguageCd, String iFileContent, String iFileSpecText)
  {

    initializeValidators();
    
    // Open File
    if (!checkIfMemberExists(iFileSpecText, iFileContent)) {
      return false;
    }

    if (!getFileRecords(iFileSpecText, iFileContent)) {
      return false;
    }
    
    // Start the line count
    lineCount = 0;
    boolean recordAvailable = getSingleRecord(lineCount);
    // Empty content splits into a single empty record. Returning here means the parser sees no
    // record and no blank line is counted.
    if (recordAvailable && fileRecords.length == 1 && inrec.length() == 0) {
      return true;
    }
    
    // iterate each record in the file. This is our main loop.
    while(recordAvailable){
      if (debug)
      {
        // Prints a one-based line number, while the parser receives the zero-based lineCount.
        System.out.println(String.format("Debug:  currentLine=[%05d %s]", lineCount + 1, inrec));
      }
      // Blank or whitespace-only lines are counted but never reach preprocess or the parser.
      // lineCount still advances, so later line numbers match the file.
      if(checkForBlankLine() != true)
      {
       inrec = preprocess(inrec);
       getLanguageRecordParser().process(lineCount, inrec, iLanguageCd);
      }
      ++lineCount;
      recordAvailable = getSingleRecord(lineCount);
    }
    
    return true;
  }
  protected String preprocess(String inrec) {
	  return inrec;
	  
  }
  public  String getLanguageCd() {
    return languageCd;
  }
  /**
   * Initialize the record parser
   */
  protected void initializeValidators()
  {
    getLanguageRecordParser().processInitialization();    
    // This must follow processInitialization, which sets the identifier back to 'I'.
    getLanguageRecordParser().setIdentifier('U');
  }
  /**
   * Checks to see if the file exists
   * @param iFileSpecText the complete name of the file
   * @param iFileContent the object content to be analyzed - may be null
   * @return False if it does not exist, true if it does
   */
  private boolean checkIfMemberExists(String iFileSpecText, String iFileContent)
  {
    if(iFileContent != null)
    {
      return true;
    }

    File file = new File(iFileSpecText);

    if (!file.exists() || !file.canRead()) 
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  private boolean getFileRecords(String iFileSpecText, String iFileContent)
  {
    if(iFileContent != null)
    {
      // Must be on a line separator
      fileRecords = iFileContent.split("\n");
      return true;
    }

    File file = new File(iFileSpecText);
    FileInputStream fis = null;
    String contents = null;
    try 
    { 
      fis = new FileInputStream(file);
    } 
    catch (FileNotFoundException e)
    {
      return false;
    }
    //  Array of Strings, one for each row of member; each record ends
    //    with newline in file
    try {
    	contents = readInputStream(fis);
    	// Splits the same way as supplied content, so LF and CRLF files give the same records.
    	fileRecords = contents.split("\n");
    	fis.close();
    } catch (IOException ioe) {
    	fileRecords = null;
    	return false;
    }
    return true;
  }

  /**
   * Checks to see if there is another record available
   *
   * @return true if a record was read into inrec
   */
  private boolean getSingleRecord(int iLineCount)
  {
    if(fileRecords == null)
    {
      return false;
    }

    // Is there another record?
    if(iLineCount >= fileRecords.length)
    { 
      // Nope
      return false;
    }

    // Only one trailing carriage return is removed. A '\r' inside a line stays.
    inrec = fileRecords[iLineCount];

    // Strip a trailing carriage return
    if (inrec.endsWith("\r"))
    {
      inrec = inrec.substring(0, inrec.length()-1);
    }
    return true;
  }
 
  /**
   * Reads the whole stream into memory. The bytes are decoded with the platform default charset.
   */
  private String readInputStream(InputStream readStream)
	      throws IOException
	  {
	    // Use buffered streams, go 4K at a time.
	    byte[] buffer = new byte[4096];
	    // Accumulate the content of the input stream.
	    ByteArrayOutputStream accumulator = new ByteArrayOutputStream();
	    // Read the whole thing to end of file, always emptying the buffer
	    int read_size = readStream.read(buffer, 0, 4096);
	    // read returns -1 only at the end of the stream. A zero-length read writes nothing and the
	    // loop continues.
	    while(read_size >= 0)
	    {
	      //Append to the end of the accumulator
	      accumulator.write(buffer, 0, read_size);
	      //Read the next block 
	      read_size = readStream.read(buffer, 0, 4096);
	    }
	    // Translate the encoded bytes to unicode.
	    return accumulator.toString();
	  }
	  
   /**
   * Sets the record parser to start processing records
   *
   * @param recordParser the parser used during processing
   */
  public void setLanguageRecordParser(ILanguageRecordParser recordParser)
  {
	  this.recordParser = recordParser;
  }

  protected ILanguageRecordParser getLanguageRecordParser() {
	return recordParser;
}

private void reportLineIfDebugModeOn()
{
    if (debug)
    {
      System.out.println(String.format("Debug:  currentLine=[%05d %s]", lineCount, inrec));
    }
  }
  
  /**
   * Checks for blank line and skip it when blank.
   * @return True for blank, else false
   */
  private boolean checkForBlankLine()
  {
    // A line made only of characters at or below U+0020 trims to empty and counts as blank.
    String temp = inrec.trim();
    if (temp.length() != 0) {
      return false;
    }
    // Increase blank count
    getLanguageRecordParser().incrementBlankCount();
    return true;
  }
  
  /**
   * Analyze a file membername to extract into content meta data.
   *
   * @param iContainerName the name of the container that pertains to the file membername
   * @param iFileName the name of the file to be examined
   * @return String with contents being JSON formatted
   */
  public String analyzeFilesMetadata(String iContainerName, String iFileName)
  {
	  return analyzeFilesMetadata(iContainerName, iFileName, (String)null);
  }
  
  /**
   * Analyze a file membername to extract into content meta data.
   * @param iFileName the name of the file to be examined
   * @param iInputStream input stream containing the data to be examined - may be null
   * @return String with contents being JSON formatted
   */
  public String analyzeFilesMetadata(String iFileName, InputStream iInputStream)
  {
	  return analyzeFilesMetadata(null, iFileName, iInputStream);
  }
  
  /**
   * Analyze the supplied file to extract into content meta data.
   *
   * @param iContainerName the name of the container that pertains to the file membername
   * @param iFileName the name of the file to be examined
   * @param iInputStream input stream containing the data to be examined - may be null
   * @return String with contents being JSON formatted
   */
  public String analyzeFilesMetadata(String iContainerName, String iFileName, InputStream iInputStream)
  {  
	  String fileContent;
	  try {
		  // The whole stream is read before analysis, and an IOException is rethrown unchecked.
		  fileContent = FileHandler.readInputStream(iInputStream);
	  } catch (IOException ioe) {
		  throw new RuntimeException(ioe);
	  }
	  return analyzeFilesMetadata(iContainerName, iFileName, fileContent);
  }
  
  /**
   * Analyze the supplied file to extract into content meta data.
   *
   * @param iContainerName the name of the container that pertains to the file membername
   * @param iFileName the name of the file to be examined
   * @param iFileContent the object content to be analyzed - may be null
   * @return String with JSON formatted content
   */
  public String analyzeFilesMetadata(String iContainerName, String iFileName, String iFileContent)
  {
    // Each call creates a new JSON metadata helper, so output from an earlier file is not carried
    // over.
    init("JSON", debug);
    
    processSingleFile(iContainerName, iFileName, null, iFileContent);
    
    return metaDataHelper.getMetaDataString();
           
  }
  public String getMetaDataString() {
    return metaDataHelper.getMetaDataString();
  }

  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }
  
  protected boolean isDebug()
  {
    return this.debug;
  }

  protected void setVersion(String version)
  {
    this.version = version;
  }

  public String getVersion()
  {
    return this.version;
  }
  protected String getMemberRecordString() {
	  return "";
  }
  protected void memoryStructureCleanup() {
      getLanguageRecordParser().processDeallocate();
      
      getLanguageRecordParser().setIdentifier('D');
  }
  protected boolean checkFileExtension(String iFileNameNoQuotes) {
     // Search from right to left
     int pChar = iFileNameNoQuotes.lastIndexOf('.');
     if (pChar == -1)
     {
       // no dot
       return false;
     }
	 
     // A name ending in a dot, such as "PROG.", has no extension and returns false. For "PROG.cbl"
     // the extension is "cbl", compared as "CBL".
     if (iFileNameNoQuotes.substring(pChar).length() == 1)
     {
       return false;
     }
 
     check_FileExtension = iFileNameNoQuotes.substring(pChar+1);

     String charValue = check_FileExtension.toUpperCase();
     String workFileExtension = charValue;
     
     if(debug)
     {
       System.out.println("Debug: fileName has extension\n");
     }
        
     boolean foundExtensionMatch = false;
     boolean foundLanguageCd = false;
     String cfgSection = "";
     String currentCfgSection = null;
     String contentMIMEType = "";
     String languageCd = "";
     String key;
     String value;
     
     // Keys have the form "section.key". Sorting them in a TreeSet keeps each section's keys
     // together, because all keys sharing a "section." prefix are adjacent.
     Map<String, String> values = getConfigMap(aipAnalyzers);
     TreeSet<String> keys = new TreeSet<String>(values.keySet());

     Iterator<String> it = keys.iterator();
     while(it.hasNext()) {
     	key = it.next();
      value = (String)values.get(key);
      
      pChar = key.indexOf('.');
      if(pChar == -1) {
      	// Global property
        cfgSection = "";
      } else {
        cfgSection = key.substring(0, pChar);
    	  key = key.substring(pChar + 1);
      }
      
      if(debug) {
        System.out.println("Debug: section [" + cfgSection + "] key [" + key + "] value [" + value + "]");
      }
      
      // When the section changes, the search stops only if the previous section had both an
      // extension match and a languageCd. Otherwise that section's values are discarded. The last
      // section is judged after the loop ends.
      if(currentCfgSection == null) {
        currentCfgSection = cfgSection;
      } else if(currentCfgSection.equals(cfgSection) != true) {
    	  // If we have found and extension and language, then all done
    	  if(foundExtensionMatch && foundLanguageCd) {
            break;
          }
        
          // Otherwise start over with the new section.
          foundExtensionMatch = false;
          foundLanguageCd = false;
    	  contentMIMEType = "";
          languageCd = "";
          currentCfgSection = cfgSection;
      }
       
      if(key.equals("contentMIMEType")) {
          // Save the MIME type for caller
          contentMIMEType = value;
      } else if(key.equals("fileExts")) {
      	// Is there a match for the extension?
        String[] tempString = value.split(",");
        // Entries are split on commas and compared case-insensitively but not trimmed, so "cbl,
        // cob" matches "CBL" but not "COB". The break leaves only this for loop.
        for(int i = 0; i < tempString.length; i++) {
  	      charValue = tempString[i].toUpperCase();
          if (charValue.equals(workFileExtension)) {
            // found the extension
        	foundExtensionMatch = true;
    	    break;
          }
        }
      } else if(key.equals("languageCd")) {
        // Save the language code for caller
        foundLanguageCd = true;
        languageCd = value;
      }
     }
     
     // Assume that there is a possible match with the extension and there is
     // a registered language code.
     if(foundExtensionMatch && languageCd.length() != 0) {
       if(debug) {
         System.out.println(String.format("Debug: Matched extension, found languageCd: %s", languageCd));
       }
 	
       check_ContentMIMEType = contentMIMEType;
       // The local languageCd shadows the field of the same name, and only check_LanguageCd is set
       // here.
       check_LanguageCd = languageCd;
     } else {
     // Assume there was no match with an extension found in the config file
       if(debug) {
         System.out.println(String.format("Debug: Did not match an %s extension", aipAnalyzers + ".cfg"));
       }
     }
      
     return true;
   }
  /**
   * Obtain a Map containing all the selected config file keys and values.
   * @param config the config file to open, may be the short name (w/o trailing .cfg)
   * @return a Map containing the key/value pairs in this configuration file.
   */
  private Map<String, String> getConfigMap(String config) throws ConfigRuntimeException 
  {
	  // Keeps only each entry's string value, in key order.
	  Map<String, String> m = new TreeMap<String, String>();
	  ConfigFile c = getConfigFile(config);
	  String key;
	  Map<String, ConfigEntry> valueMap = c.getAllValuesMap();
	  Iterator<String> i= valueMap.keySet().iterator();
	  while(i.hasNext()) {
		  key = (String)i.next();
		  m.put(key, ((ConfigEntry)valueMap.get(key)).getValue());
	  }
	  return m;
  }
  /**
   * Obtain a ConfigFile instance that was properly opened.
   * @param filename The file to open, may be the short name (w/o trailing .cfg)
   */
  private ConfigFile getConfigFile(String filename) throws ConfigRuntimeException 
  {
	  // ".cfg" is appended only when the name has no dot anywhere, including its directory parts.
	  // The aipAnalyzers path has none, so it becomes "aipAnalyzers.cfg".
	  if(filename.indexOf('.') == -1) {
		filename = filename + ".cfg";
	  }
	  InputStream inputStream = getClass().getResourceAsStream(filename);
	  if(inputStream == null) {
		  throw new ConfigRuntimeException("Could not getResourceAsStream() for [" + filename + "]");
	  }
	  DataInputStream dataInputStream = new DataInputStream(inputStream);
	  ConfigFile c = new ConfigFile(dataInputStream);
	  if(c == null) {
		  throw new ConfigRuntimeException("Could not create ConfigFile() for [" + filename + "]");
	  }
	  return c;
  }
  public boolean init() {
	return true;
  }
}
