/*
 * Classifies program binding source. A PGMRecordParser collects CRTPGM commands, and at end of
 * file it turns their MODULE and BNDSRVPGM values into includes, which PGMClassifierMetaDataHelper
 * formats. Every constructor sets the version and installs a fresh parser. SRVPGMClassifier reuses
 * this class by swapping in its own parser and record string.
 */
package com.ibm.teamp.classify.link;

import com.ibm.teamp.classify.BaseClassifier;
import com.ibm.teamp.classify.IClassifierMetaDataHelper;

import java.io.InputStream;

public class PGMClassifier extends BaseClassifier  {

    static final String version = "V1.0";

    public PGMClassifier(InputStream fileContent, boolean hasSequenceNumber){
        setVersion(version);
        PGMRecordParser rp = new PGMRecordParser();
        rp.setHasSequenceNumber(hasSequenceNumber);
        setLanguageRecordParser(rp);
    }

    public PGMClassifier(){
        setVersion(version);
        setLanguageRecordParser(new PGMRecordParser());
    }

    public PGMClassifier(boolean hasSequenceNumber){
        setVersion(version);
        PGMRecordParser rp = new PGMRecordParser();
        rp.setHasSequenceNumber(hasSequenceNumber);
        setLanguageRecordParser(rp);
    }

    @Override
    public void init(String iOutputFormat, boolean debug) {
        super.init(iOutputFormat, debug);
        // Runs after the base init, so the parser is prepared again on every init call.
        getLanguageRecordParser().init();
    }

    @Override
    protected String getMemberRecordString() {
        return IPGMClassifierConstants.STR_PGMSRC;
    }

    @Override
    public String getLanguageCd(){
        return IPGMClassifierConstants.STR_PGMSRC;
    }

    @Override
    protected IClassifierMetaDataHelper getClassifierMetaDataHelper(String iOutputFormat) {
        return new PGMClassifierMetaDataHelper(iOutputFormat);
    }

}
