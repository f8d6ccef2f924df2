/*
 * Classifies physical-file DDS source by plugging a PFRecordParser into the shared BaseClassifier
 * flow, with a DDS metadata helper formatting the output. Construction sets the version and
 * parser, and init then prepares the base class before the parser.
 */
package com.ibm.teamp.classify.dds;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;

import java.io.InputStream;

public class PFClassifier extends BaseClassifier {

    static final String version = "V1.0";

    public PFClassifier(){
        setVersion(version);
        setLanguageRecordParser(new PFRecordParser());
    }

    public PFClassifier(InputStream fileContent, boolean hasSequenceNumber){
        setVersion(version);
        PFRecordParser rp = new PFRecordParser();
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
        // Returns the same value as getLanguageCd, so the record string and the language code
        // agree.
        return "PF";
    }

    public String getLanguageCd(){
        return "PF";
    }

    @Override
    protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String iOutputFormat) {
        return new DDSClassifierMetaDataHelper(iOutputFormat);
    }

}
