package com.ibm.teamp.ibmi.metadata.scanner.service.rpg;

import com.ibm.teamp.ibmi.metadata.scanner.service.AbstractIBMiIncludeNameParser;

/**
 * Include name parser for RPG sources; supplies the default source file name
 * (QRPGSRC for OPM RPG, QRPGLESRC otherwise).
 */
public class RPGIncludeNameParser extends AbstractIBMiIncludeNameParser {
    public final String QRPGSRC = "QRPGSRC"; 
    //opm rpg file name space
    
    public final String QRPGLESRC = "QRPGLESRC"; 
    //rpgle file name space
	
    private boolean isOPM = false;
    
    /**
     * Leaves isOPM false, so the default file is QRPGLESRC.
     */
    public RPGIncludeNameParser(){
    }
    
    /**
     * Passing true selects QRPGSRC as the default file name.
     */
    public RPGIncludeNameParser(boolean isOPM){
    	this.isOPM = isOPM;
    }
    
    @Override
    public String getDefaultFileName(){
    	return isOPM ? QRPGSRC: QRPGLESRC;
    }
}
