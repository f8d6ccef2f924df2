/*
 * Classifies service program binding source by reusing PGMClassifier's flow and version. It
 * installs a SRVPGMRecordParser for CRTSRVPGM and uses SRVPGMSRC as both record string and
 * language code. The inherited metadata helper formats the includes, and their type ids 3 to 5
 * select the service program output.
 */
package com.ibm.teamp.classify.link;

import java.io.InputStream;

public class SRVPGMClassifier extends PGMClassifier {

    public SRVPGMClassifier(InputStream fileContent, boolean hasSequenceNumber){
        setVersion(version);
        SRVPGMRecordParser rp = new SRVPGMRecordParser();
        rp.setHasSequenceNumber(hasSequenceNumber);
        setLanguageRecordParser(rp);
    }

    public SRVPGMClassifier(){
        setVersion(version);
        setLanguageRecordParser(new SRVPGMRecordParser());
    }

    public SRVPGMClassifier(boolean hasSequenceNumber){
        setVersion(version);
        SRVPGMRecordParser rp = new SRVPGMRecordParser();
        rp.setHasSequenceNumber(hasSequenceNumber);
        setLanguageRecordParser(rp);
    }

    @Override
    protected String getMemberRecordString() {
        return IPGMClassifierConstants.STR_SRVPGMSRC;
    }

    public String getLanguageCd() {
        return IPGMClassifierConstants.STR_SRVPGMSRC;
    }

}
