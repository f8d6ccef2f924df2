/*
 * Ant task that sends the promotion info file's contents to the promotion client library to
 * finalize the target build maps, then turns the returned promotion info into an XML promotion
 * report and build map links on the build result. doExecute either finalizes synchronously or
 * starts an asynchronous request and polls its status every five seconds, then walks the final
 * build map entries. The report file and its writer are shared fields created lazily by
 * getBuildLogWriter, which writes the XML prolog and opening elements. writeToPromotionLog appends
 * one element per entry, and doExecute writes the closing elements before publish uploads the file
 * and a link to it. Links are buffered and sent in batches.
 */
package com.ibm.teamp.ibmi.promotion.toolkit.taskdefs;

import com.ibm.team.build.ant.task.AbstractTeamBuildTask;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.internal.publishing.ContentPublisher;
import com.ibm.team.build.internal.publishing.LinkPublisher;
import com.ibm.team.enterprise.build.client.promotion.IPromotionClient;
import com.ibm.team.enterprise.build.common.promotion.util.PromotionBuildUtil;
import com.ibm.team.enterprise.build.common.promotion.util.PromotionInfo;
import com.ibm.team.enterprise.build.common.promotion.util.PromotionInfoUtil;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.teamp.ibmi.promotion.toolkit.nls.Messages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.osgi.util.NLS;

/**
 * Ant task that finalizes the promoted build maps, writes the promotion report and
 * publishes the report and the build map links to the build result.
 */
public class FinalizePromotedBuildMaps extends AbstractTeamBuildTask  {
    
    /**
     * Report file created by getBuildLogWriter; doExecute publishes it only when both this and the
     * writer are set.
     */
    private File fCompletePromotionLog = null; 
    /**
     * Shared report writer; null means not yet opened, or already closed and published, in which
     * case a later getBuildLogWriter call would create the file again.
     */
    private PrintWriter fCompletePromotionLogWriter = null;
    /**
     * Name of the Ant property holding the promotion info file path; that file is both the
     * finalize input and, through its parent directory, the place the report is written.
     */
    String PROPERTY_PROMOTION_INFO = "team.enterprise.promotionInfo";

    /**
     * Build result that the links and the report are attached to; when null no build map links are
     * published.
     */
    private java.lang.String buildResultUUID;
    private static final String UTF_8 = "UTF-8";

    // Build property overriding the repository connection timeout while finalizing in the current thread
    private static final String BUILD_PROPERTY_CONNECTION_TIMEOUT = "team.enterprise.promotion.connectionTimeoutOverride";

    // Build property specifying the number of seconds that the FinalizePromotionBuildMaps will wait for the asynchronous finalization process to complete
    private static final String BUILD_PROPERTY_MAX_DELAY = "team.enterprise.promotion.finalizePromotedBuildMaps.maxDelay";
    
    // Build property specifying whether the FinalizePromotionBuildMaps finalizes synchronously instead of polling an asynchronous request
    private static final String BUILD_PROPERTY_DO_NOT_CREATE_NEW_THREAD = "team.enterprise.promotion.finalizePromotedBuildMaps.doNotCreateNewThread";
    // Build property specifying if the build may be executed concurrently
    private static final String BUILD_PROPERTY_ALLOW_CONCURRENT_BUILDS = "team.enterprise.promotion.allowConcurrentBuilds";
    
    // number of links to be buffered prior to publishing them
    private static final int LINK_PUBLISHER_BATCH_SIZE = 48;
    
    /**
     * This task collects no Ant attributes.
     */
    protected void collectAntAttributes(List antAttributes) {
    }
    
    
    /**
     * Gets the buildResultUUID attribute.
     */
    public final java.lang.String getBuildResultUUID() {
        return buildResultUUID;
    }
     
    

    /**
     * Sets the buildResultUUID attribute.
     * @param buildResultUUID The buildResultUUID to set.
     */
    public final void setBuildResultUUID(java.lang.String buildResultUUID) {
        this.buildResultUUID = buildResultUUID;
    }
     
    
    
    /*
     * (non-Javadoc)
     * @see com.ibm.team.build.ant.task.AbstractTeamBuildTask#doExecute()
     */

    
    protected void doExecute() throws Exception {
       
        // The whole file content becomes the finalize request below.
        String promotionFile = getProject().getProperty(PROPERTY_PROMOTION_INFO);
        File f = new File(promotionFile);
        
        // An unset property parses as false, so links are published by default whenever a build
        // result UUID was given.
        boolean suppressBuildMapLinks = Boolean.parseBoolean(getProject().getProperty("team.enterprise.promotion.suppressBuildMapLinks")); //$NON-NLS-1$
        boolean shouldPublishBuildMapLinks = !suppressBuildMapLinks && buildResultUUID != null;
        
        // -1 marks that no timeout override was applied, so the finally block leaves the
        // repository timeout alone.
        int previousConnectionTimeout = -1;
        boolean doNotCreateNewThread = Boolean.parseBoolean(getProject().getProperty(BUILD_PROPERTY_DO_NOT_CREATE_NEW_THREAD));
        if (doNotCreateNewThread) {
            // The override is applied only on the synchronous path, where finalizing runs in this
            // thread; a missing or non-numeric property yields -1 and keeps the current timeout.
            int connectionTimeoutOverride = 
                retrieveConnectionTimeoutOverride();
            if (connectionTimeoutOverride > -1) {
                previousConnectionTimeout = getTeamRepository().getConnectionTimeout();
                getTeamRepository().setConnectionTimeout(connectionTimeoutOverride);
            }
        }
        log("Options:", Project.MSG_VERBOSE);
        log("  Suppress publishing build maps="+suppressBuildMapLinks, Project.MSG_VERBOSE);
        log("  Donot create new thread="+doNotCreateNewThread, Project.MSG_VERBOSE);
        log("  Repository connection timeout="+getTeamRepository().getConnectionTimeout(), Project.MSG_VERBOSE);
        
        try {

            String content = Util.fileToString(f, UTF_8); //$NON-NLS-1$
            
            IPromotionClient promotionClient = (IPromotionClient) getTeamRepository().getClientLibrary(IPromotionClient.class);                    

            String result = null;

            // The synchronous call returns the resulting promotion info directly.
            if (doNotCreateNewThread) {
                result = promotionClient.finalizeTargetBuildMaps2(content, null);

            } else {
                log("Begin finalizeTargetBuildMaps3()", Project.MSG_VERBOSE); //$NON-NLS-1$
                // Integer division by the five-second poll interval: a max delay of 60 gives 12
                // polls, while an unset, non-numeric or under-5 value gives 0 or less and so is
                // treated as no limit.
                int maxLoop = 
                    parseInt(getProject().getProperty(BUILD_PROPERTY_MAX_DELAY)) / 5;
                if(maxLoop <= 0) {
                    maxLoop = Integer.MAX_VALUE;
                }

                int count = 0;

                IBuildResultHandle handle = null;
                // A build result handle goes with the request only when a non-empty UUID was set;
                // otherwise null is sent.
                if(null != getBuildResultUUID() && !getBuildResultUUID().isEmpty()) {
                    handle = (IBuildResultHandle)IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(getBuildResultUUID()), null);
                }
                // The returned request id identifies this asynchronous finalization in the status
                // polls.
                String requestId = promotionClient.finalizeTargetBuildMaps4(content, handle, null);
                
                // Polls until a non-null result arrives or maxLoop polls have run; if all come
                // back null, result stays null and the report gets no entries.
                while (result == null && count++ < maxLoop) {
                    try {
                        // The sleep comes before each poll, so the first status check is five
                        // seconds after the request; an interrupt only shortens that wait.
                        Thread.sleep(5000);
                    }catch(InterruptedException e) {
                        //Ignore, just keep looping
                    }
                    result = promotionClient.getFinalizeBuildMapStatus(requestId, false,null);
                }
                log("Finish finalizeTargetBuildMaps3()", Project.MSG_VERBOSE); //$NON-NLS-1$
            }        

            // Opened here, before any entries, so the report gets its header and closing elements
            // even when the result is null or empty.
            fCompletePromotionLogWriter = getBuildLogWriter();
         
            if (result != null && !result.equals("")) { //$NON-NLS-1$
                PromotionInfo pi = PromotionInfoUtil.parsePromotionInfo(result);
                List<PromotionInfo.BuildMapEntry> buildMaps = pi.getFinalBuildMaps();
                if (buildMaps != null) {        
                    
                    // Link URLs are rooted at the web app URL property, falling back to the
                    // repository address when it is unset or empty.
                    String publicUriRoot = getProject().getProperty("server.webapp.url"); //$NON-NLS-1$
                    if ((publicUriRoot == null) || (publicUriRoot.length() == 0)) {    
                        publicUriRoot = getProject().getProperty("repositoryAddress"); //$NON-NLS-1$
                    }                  
                    
                    // For example a root of "srv/app" becomes "srv/app/resource/", and each link
                    // is that prefix followed by the entry's URI.
                    String publishUriRoot = getv60BuildMapURIRoot(publicUriRoot);   
                    
                    // create a buffer of links
                    List<IBuildResultContribution> linksToPublish = new ArrayList<IBuildResultContribution>(LINK_PUBLISHER_BATCH_SIZE);
                    // One handle serves every batch.
                    IBuildResultHandle buildResultHandle = (IBuildResultHandle)IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(buildResultUUID), null);
                    
                    for (PromotionInfo.BuildMapEntry buildMap : buildMaps) {   
                        // Publish links 
                        if(shouldPublishBuildMapLinks) {                        
                            linksToPublish.add(
                                createLinkResultContribution(publishUriRoot + buildMap.uri, buildMap.label));                                    
                        }
                       
                        // Write the build map entry to the promotion report
                        writeToPromotionLog(buildMap);
                        
                        // When LINK_PUBLISHER_BATCH_SIZE number of links have been processed, process the buffered links
                        if(linksToPublish.size() >= LINK_PUBLISHER_BATCH_SIZE) {
                              // With 100 entries this fires after the 48th and 96th links, each
                              // call sending one batch; clearing starts the next batch.
                              getTeamBuildClient().addBuildResultContributions(buildResultHandle, linksToPublish.toArray(new IBuildResultContribution[0]), null);
                              linksToPublish.clear();
                        }
                    } 
        
                    // Process any links that did not make it into the final batch above.
                    if(!linksToPublish.isEmpty()) {
                        // In that example the last 4 links go out here; nothing is sent when the
                        // count was an exact multiple of 48 or links are suppressed.
                        getTeamBuildClient().addBuildResultContributions(buildResultHandle, linksToPublish.toArray(new IBuildResultContribution[0]), null);
                    }
                    
                }
                
            }
            
            // Closes the elements opened by getBuildableHeader and getParentElementsOpen.
            fCompletePromotionLogWriter.println(getParentElementsClose());

            // The report is closed and published only when the writer has seen no write error.
            if (fCompletePromotionLogWriter != null && fCompletePromotionLog != null  && !fCompletePromotionLogWriter.checkError()) {
                fCompletePromotionLogWriter.close();
                // Nulling the field marks the writer as consumed.
                fCompletePromotionLogWriter = null;
                // Publish the promotion report file    
                
                publish(fCompletePromotionLog);

            }

            
        } catch (Exception e) {
            // Logged and rethrown so the Ant build fails; the finally block still restores the
            // timeout.
            log("An error occurred during FinalizePromotedBuildMaps", e , Project.MSG_ERR); //$NON-NLS-1$
            throw e;
        } finally {
            // Restores only when an override was actually applied on the synchronous path.
            if (doNotCreateNewThread && previousConnectionTimeout > -1) {
                getTeamRepository().setConnectionTimeout(previousConnectionTimeout);
            }
        }
            
    }

    /**
     * Attaches the report to the build result twice: as an artifact carrying the file contents
     * under the name promotionReport.xml, and as a link in the reports component to a URL built
     * from the promotion info URI root and this build result UUID. Either publisher returning null
     * fails the build with a BuildException.
     */
    private void publish(File filePath) 
        throws TeamRepositoryException {
        
        IBuildResultHandle buildResultHandle = (IBuildResultHandle)IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(buildResultUUID), null);
        
        String promotionReportName = "promotionReport.xml";
        ContentPublisher cp = new PromotionContentPublisher(IBuildResultContribution.ARTIFACT_EXTENDED_CONTRIBUTION_ID, filePath.getAbsolutePath(), Messages.PROMOTION_REPORT, "text/xml", UTF_8, "promotionReport.xml"); //$NON-NLS-1$ //$NON-NLS-2$

        IBuildResultContribution contribution = cp.publish(buildResultHandle, BuildStatus.OK,
                getTeamRepository());
        if (contribution == null)
            throw new BuildException("ContentPublisher failed (contribution == null)"); //$NON-NLS-1$

        // Same root fallback as in doExecute.
        String publicUriRoot = getProject().getProperty("server.webapp.url"); //$NON-NLS-1$
        if ((publicUriRoot == null) || (publicUriRoot.length() == 0)) {    
            publicUriRoot = getProject().getProperty("repositoryAddress"); //$NON-NLS-1$
        }

        String reportURL = PromotionInfoUtil.getPromotionInfoURIRoot(publicUriRoot) + "promotionReport/_buildResultUUID=" + buildResultUUID;//$NON-NLS-1$
           
        LinkPublisher lp = new LinkPublisher(reportURL, promotionReportName);
        lp.setComponentName(com.ibm.team.enterprise.build.common.Messages.REPORTS_LABEL);

        contribution = lp.publish(buildResultHandle, BuildStatus.OK, getTeamRepository());
        if (contribution == null)
            throw new BuildException("LinkPublisher failed (contribution == null)"); //$NON-NLS-1$
        
    }
    
    /**
     * Appends one self-closing bf:file element per build map entry with only the file name, path,
     * build map URI and optional version ID filled in; all other attributes are empty. Any
     * exception is logged and the entry skipped, so one bad entry does not stop the loop in
     * doExecute.
     */
    private void writeToPromotionLog(PromotionInfo.BuildMapEntry entry) {
        try {   
            
            PrintWriter writer = getBuildLogWriter();
            if (writer == null) {
                log("Could not output to promotion log"); //$NON-NLS-1$
                return;
            }                
            
            // The label is read as path(name): for "src/dir(FILE1)" the name is "FILE1" and the
            // path "src/dir". Both substrings are taken before anything is printed, so a label
            // without parentheses throws here and writes nothing.
            String buildFileName = entry.label.substring(entry.label.indexOf('(') + 1, entry.label.indexOf(')'));
            String buildFilePath = entry.label.substring(0 , entry.label.indexOf('('));
            URI buildFileURI = entry.uri;
            
            writer.println("<bf:file"); //$NON-NLS-1$
            writer.println("	bf:buildFile=\"" + buildFileName + "\"");     //$NON-NLS-1$//$NON-NLS-2$
            writer.println("	bf:buildPath=\"" + buildFilePath + "\"");     //$NON-NLS-1$//$NON-NLS-2$
            writer.println("	bf:inputType=\"\"\n	bf:langDefName=\"\"\n	bf:languageCode=\"\"\n	bf:objLib=\"\"\n	bf:reason=\"\"\n	bf:rebuild=\"\"\n	bf:srcLib=\"\"\n	bf:uuid=\"\""); //$NON-NLS-1$
            writer.println("	bf:buildMap=\"" + buildFileURI.toString() + "\""); //$NON-NLS-1$ //$NON-NLS-2$                
            
            
            //Add version ID if it exists
            if(entry.versionId != null && !entry.versionId.isEmpty()) {
                writer.println("	bf:versionId=\"" + entry.versionId + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            writer.println("	bf:maxRc=\"\"/>"); //$NON-NLS-1$   
           
        }
        catch (Exception e) {
            log("An exception occurred while trying to write to promotion log"); //$NON-NLS-1$
        } 
    }

    /*
     * returns print writer. If there is no existing one, 
     * create and return a new one 
     */
    private PrintWriter getBuildLogWriter() 
        throws TeamRepositoryException, IOException {
        
        // Creates the report only when no writer is open; later calls return the same writer.
        if(fCompletePromotionLogWriter == null) {
     
            File fPromotionInfoFile = new File(getProject().getProperty(PROPERTY_PROMOTION_INFO));   
            
            String allowConStr = getProject().getProperty(BUILD_PROPERTY_ALLOW_CONCURRENT_BUILDS);
            // An unset property means false, so the build label is left null.
            boolean allowCon = (allowConStr == null) ? false : Boolean.valueOf(allowConStr).booleanValue();    
            
            String buildLabel = null;
            if (allowCon) {
                buildLabel = getProject().getProperty("buildLabel"); //$NON-NLS-1$
            }                   
            
            /*
             * The promotion report is written next to the promotion info file,
             * qualified by the build label when concurrent builds are allowed
             */
            String promReportFilePath = PromotionBuildUtil.getConcurrentFilePath(fPromotionInfoFile.getParent(), buildLabel, "promotionReport", ".xml", "/");  //$NON-NLS-1$ //$NON-NLS-2$
                
            fCompletePromotionLog = new File(promReportFilePath);
            // A previous report at that path is deleted so the new one starts empty.
            if(fCompletePromotionLog.exists()){
                fCompletePromotionLog.delete();
            }
            
            // Autoflush is on, so each println is flushed through the buffered writer to the file.
            fCompletePromotionLogWriter = new PrintWriter(new BufferedWriter( new OutputStreamWriter(new FileOutputStream(fCompletePromotionLog), UTF_8)),true);
            
            fCompletePromotionLogWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");   //$NON-NLS-1$
            fCompletePromotionLogWriter.println("<?xml-stylesheet type=\"text/xsl\" href=\"promotionReport.xsl\"?>"); //$NON-NLS-1$                
            fCompletePromotionLogWriter.println(getBuildableHeader());
            fCompletePromotionLogWriter.println(getParentElementsOpen());
            
        }
        
        return fCompletePromotionLogWriter;
        
    }

    /*
     * Write out the buildable build properties and header stuff
     */
    private String getBuildableHeader() {    
        
        // Opening bf:buildable element that declares the namespace prefixes the report uses; it
        // stays open until getParentElementsClose.
        return
            "<bf:buildable" +                                                                   //$NON-NLS-1$
            "\n	xmlns:bf=\"http://www.ibm.com/team/enterprise/build/buildablefiles/1.0/\"" +                               //$NON-NLS-1$
            "\n	xmlns:buildmap=\"http://www.ibm.com/team/enterprise/build/buildmap/1.0/\"" +                               //$NON-NLS-1$
            "\n	xmlns:ds=\"http://www.ibm.com/team/enterprise/build/dependencyset/1.0/\"" +                                //$NON-NLS-1$
            "\n	xmlns:inputs=\"http://www.ibm.com/team/enterprise/build/buildmap/inputs/1.0/\"" +                          //$NON-NLS-1$
            "\n	xmlns:outputs=\"http://www.ibm.com/team/enterprise/build/buildmap/outputs/1.0/\"" +                        //$NON-NLS-1$
            "\n	xmlns:parserOutputs=\"http://www.ibm.com/team/enterprise/build/buildmap/parserOutputs/1.0/\"" +            //$NON-NLS-1$
            "\n	xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"" +                                               //$NON-NLS-1$
            "\n	bf:report=\"buildReport\""+">";                                                                             //$NON-NLS-1$ //$NON-NLS-2$
        
    }
    
    private String getParentElementsOpen() {
            // Opens the empty-named component and project elements that wrap every bf:file entry.
            return ("<bf:component bf:name=\"\">" + "\n" + "<bf:project\n" + "	bf:name=\"\"" + ">");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }      
    
    private String getParentElementsClose() {
            // Closes, in reverse order, the project, component and buildable elements opened when
            // the writer was created.
            return "</bf:project>\n</bf:component>\n</bf:buildable>";  //$NON-NLS-1$
    }  

    /**
     * Builds a link contribution in the build maps component, marked OK and counting toward the
     * primary result; doExecute batches these.
     */
    protected IBuildResultContribution createLinkResultContribution(String url, String label) {
        IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();    
        contribution.setExtendedContributionProperty(IBuildResultContribution.PROPERTY_NAME_URL, url);
        contribution.setLabel(NLS.bind(Messages.BUILD_MAP_INFO_PROMOTION, label));
        contribution.setImpactsPrimaryResult(true);    
        contribution.setStatus(BuildStatus.OK);
        contribution.setExtendedContributionTypeId(IBuildResultContribution.LINK_EXTENDED_CONTRIBUTION_ID);
        contribution.setComponentName(Messages.BUILD_MAPS);
        return contribution;
    }     

    /*
     * Retrieve connection timeout override build property. If one is found parse the
     * integer from it and return it.  If one is not found or has been set incorrectly
     * return -1 indicating that the current connection timeout should be used.
     */
    private int retrieveConnectionTimeoutOverride() {    
        // A value of 0 is returned as given and applied, while negative values are ignored by the
        // caller.
        String value = getProject().getProperty(BUILD_PROPERTY_CONNECTION_TIMEOUT);
        if (value != null) { 
            try {
                return Integer.parseInt(value); 
            } catch (NumberFormatException e) {              
            }
        }    
        return -1;  
    }      
    
    /*
     * Return the integer value of the given string, or -1 if the
     * string is null or doesn't contain an integer.
     */
    private int parseInt(String aString) {        
        
        try {
            if(aString == null) {
                return -1;
            }
            
            // Used for the max delay, where -1 leaves the poll loop without a limit.
            return Integer.parseInt(aString);
            
        }catch(NumberFormatException e) {
            return -1;            
        }        

    }


    /**
     * Get the value to be attached to bf:buildMap when writing out the buildable file
     * 
     * @param repositoryLocation
     * @return the build map URI root, or an empty string if repositoryLocation is null
     */
    public static String getv60BuildMapURIRoot(String repositoryLocation) {
        // An empty result for a null location means links hold only the entry URI.
        StringBuffer buildMapURI = new StringBuffer();
        if (repositoryLocation != null) {
            buildMapURI.append(repositoryLocation);
            // The slash is added only when missing, so "srv/app" and "srv/app/" both give
            // "srv/app/resource/".
            if (buildMapURI.charAt(buildMapURI.length() - 1) != '/') {
                buildMapURI.append('/');
            }
            buildMapURI.append("resource");
            buildMapURI.append('/');
        }
        return buildMapURI.toString();
    }

   
   

}
