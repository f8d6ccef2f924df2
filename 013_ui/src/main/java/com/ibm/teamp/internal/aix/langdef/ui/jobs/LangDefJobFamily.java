/*
 * The single private instance is the family marker that LangDefJob.belongsTo recognizes by type.
 */
package com.ibm.teamp.internal.aix.langdef.ui.jobs;

public class LangDefJobFamily {

    private static final LangDefJobFamily fInstance = new LangDefJobFamily();

    private LangDefJobFamily() {
        super();
    }

    public static LangDefJobFamily getInstance() {
        return fInstance;
    }
}
