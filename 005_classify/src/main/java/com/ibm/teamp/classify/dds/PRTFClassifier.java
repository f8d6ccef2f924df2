/*
 * Classifies printer-file DDS source through the shared BaseClassifier flow, using a
 * PRTFRecordParser and the DDS metadata helper. The parser reuses the physical-file keyword
 * parsing. Construction sets the version and parser, and init prepares the base class before the
 * parser.
 */
package com.ibm.teamp.classify.dds;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;

import java.io.InputStream;

public class PRTFClassifier extends BaseClassifier {

    static final String version = "V1.0";

    public PRTFClassifier(){
        setVersion(version);
        setLanguageRecordParser(new PRTFRecordParser());
    }

    public PRTFClassifier(InputStream fileContent, boolean hasSequenceNumber){
        setVersion(version);
        PRTFRecordParser rp = new PRTFRecordParser();
        rp.setHasSequenceNumber(hasSequenceNumber);
        setLanguageRecordParser(rp);
    }

    @Override
    public void init(String iOutputFormat, boolean debug) {
        super.init(iOutputFormat, debug);
        getLanguageRecordParser().init();
    }




    @Override
    protected String getMemberRecordString() {
        // Returns the same value as getLanguageCd.
        return "PRTF";
    }

    public String getLanguageCd(){
        return "PRTF";
    }

    @Override
    protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String iOutputFormat) {
        return new DDSClassifierMetaDataHelper(iOutputFormat);
    }

}
