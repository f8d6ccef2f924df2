/*
 * Collects the file, label, content type and encoding attributes that content publishing tasks
 * share, then publishes them. Ant fills the fields through the setters, and collectAntAttributes
 * reports them after the parent's build result attribute. doExecute may log, then hands the build
 * result handle, the status and the repository to the ContentPublisher that a subclass builds from
 * the getters. Label, content type and encoding may stay null, because the getters return whatever
 * was set.
 */
package com.ibm.team.build.internal.ant;

import com.ibm.team.build.ant.task.AbstractPublisherTask;
import com.ibm.team.build.internal.publishing.ContentPublisher;

import java.io.File;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * Base of the tasks that publish a file's content to a build result.
 */
public abstract class AbstractContentPublisherTask extends AbstractPublisherTask {

    /**
     * These are the attribute names that collectAntAttributes reports, and they match the setters
     * Ant calls (setFilePath maps to filePath).
     */
    public static final String FILE_PATH = "filePath"; //$NON-NLS-1$
    public static final String LABEL = "label"; //$NON-NLS-1$
    public static final String CONTENT_TYPE = "contentType"; //$NON-NLS-1$
    public static final String CHARACTER_ENCODING = "characterEncoding"; //$NON-NLS-1$

    /**
     * Each field stays null until Ant calls its setter.
     */
    private File fFile = null;
    private String fLabel = null;
    private String fContentType = null;
    private String fCharacterEncoding = null;

    /**
     * @return the publisher that publishes the file
     */
    protected abstract ContentPublisher getContentPublisher();

    @SuppressWarnings("unchecked")
    @Override
    protected void collectAntAttributes(List antAttributes) {
        // The parent's buildResultUUID attribute is added first, so the list holds it before the
        // four file attributes.
        super.collectAntAttributes(antAttributes);
        antAttributes.add(new FileAntAttribute(FILE_PATH, fFile, true, true));
        antAttributes.add(new AntAttribute(LABEL, fLabel, false));
        antAttributes.add(new AntAttribute(CONTENT_TYPE, fContentType, false));
        antAttributes.add(new AntAttribute(CHARACTER_ENCODING, fCharacterEncoding, false));
    }

    @Override
    protected void doExecute() throws Exception {
        if (isVerbose()) {
            // The message is given the absolute path of the file and the label.
            log(NLS.bind(AntMessages.AbstractContentPublisherTask_PUBLISH_FILE_AS_CONTENT, fFile.getAbsolutePath(), fLabel));
        }
        // A new publisher is built on each run from the current attribute values, and the status
        // is OK unless a status attribute was given.
        getContentPublisher().publish(getBuildResultHandle(), getBuildStatus(), getTeamRepository());
    }

    /**
     * Subclasses read this when they build their ContentPublisher.
     */
    public File getFile() {
        return fFile;
    }

    /**
     * Ant turns the filePath attribute text into a File before it calls this setter.
     */
    public void setFilePath(File file) {
        fFile = file;
    }

    public String getLabel() {
        return fLabel;
    }

    public void setLabel(String label) {
        fLabel = label;
    }

    public String getContentType() {
        return fContentType;
    }

    public void setContentType(String contentType) {
        fContentType = contentType;
    }

    public String getCharacterEncoding() {
        return fCharacterEncoding;
    }

    public void setCharacterEncoding(String characterEncoding) {
        fCharacterEncoding = characterEncoding;
    }
}
