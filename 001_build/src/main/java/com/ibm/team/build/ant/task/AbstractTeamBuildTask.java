package com.ibm.team.build.ant.task;

import com.ibm.team.build.ant.listener.TeamBuildListener;
import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.client.ITeamBuildRequestClient;
import com.ibm.team.build.internal.PasswordHelper;
import com.ibm.team.build.internal.ant.AntMessages;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.util.NLS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class AbstractTeamBuildTask extends Task {
    /**
     * Repository address attribute name, used for error reporting
     */
    public static final String REPOSITORY_ADDRESS = "repositoryAddress"; //$NON-NLS-1$

    /**
     * Repositories file attribute name, used for error reporting
     */
    public static final String REPOSITORIES_FILE = "repositoriesFile"; //$NON-NLS-1$

    /**
     * Password attribute name, used for error reporting
     */
    public static final String PASSWORD = "password"; //$NON-NLS-1$

    /**
     * Password file attribute name, used for error reporting
     */
    public static final String PASSWORD_FILE = "passwordFile"; //$NON-NLS-1$

    /**
     * UserId attribute name, used for error reporting
     */
    public static final String USER_ID = "userId"; //$NON-NLS-1$

    /**
     * Verbose logging attribute name, used for error reporting
     */
    public static final String VERBOSE = "verbose"; //$NON-NLS-1$

    /**
     * Fail on error attribute name, used for error reporting
     */
    public static final String FAIL_ON_ERROR = "failOnError"; //$NON-NLS-1$

    private ITeamBuildClient fTeamBuildClient = null;
    private ITeamBuildRequestClient fTeamBuildRequestClient = null;

    private ITeamRepository fTeamRepository = null;
    private String fRepositoryAddress = null;
    private String fUserId = null;

    /**
     * Used when neither a password nor a password file is given.
     */
    private static final String DEFAULT_PASSWORD = ""; //$NON-NLS-1$

    private String fPassword = null;
    private File fPasswordFile = null;

    private boolean fVerbose = false;
    private boolean fFailOnError = true;

    private File fRepositoriesFile;
    private RepositoryManager fRepositoryManager;

    private AuthenticationPolicy fAuthenticationPolicy = null;
    private File fCertificateFile = null;

    /**
     * The ways a task can authenticate to the repository.
     */
    public enum AuthenticationPolicy {
        USERNAME_PASSWORD_POLICY, CERTIFICATE_FILE_POLICY, SMART_CARD_POLICY, KERBEROS_POLICY, REGISTRY_POLICY, UNKNOWN
    }

    static {
        // the team platform must be running before any repository access
        if (!TeamPlatform.isStarted()) {
            TeamPlatform.startup();
        }
    }

    /**
     * Created once per task instance from the repository; the first call triggers the login.
     */
    protected ITeamBuildClient getTeamBuildClient() throws TeamRepositoryException {
        if (fTeamBuildClient == null) {
            fTeamBuildClient = ClientFactory.getTeamBuildClient(getTeamRepository());
        }
        return fTeamBuildClient;
    }

    protected ITeamBuildRequestClient getTeamBuildRequestClient() throws TeamRepositoryException {
        if (fTeamBuildRequestClient == null) {
            fTeamBuildRequestClient = ClientFactory.getTeamBuildRequestClient(getTeamRepository());
        }
        return fTeamBuildRequestClient;
    }

    /**
     * A new monitor is returned on each call, so nothing reports progress or cancels.
     */
    protected IProgressMonitor getProgressMonitor() {
        return new NullProgressMonitor();
    }

    /**
     * The first call creates the manager and logs in; later calls reuse the same logged-in
     * repository until execute clears it.
     */
    protected ITeamRepository getTeamRepository() throws TeamRepositoryException {
        if (fTeamRepository == null) {
            initializeRepositoryManager();
        }
        return fTeamRepository;
    }

    /**
     * Returns the repository manager to be used to access SCM repositories.
     * 
     * @return The repository manager to be used to access SCM repositories.
     * @throws TeamRepositoryException
     *             If there is a problem getting the repository manager
     */
    protected RepositoryManager getRepositoryManager() throws TeamRepositoryException {
        if (fRepositoryManager == null) {
            initializeRepositoryManager();
        }
        return fRepositoryManager;
    }

    /**
     * A repositories file takes precedence over the user id and password, but the repository
     * address is still used to pick the repository from the manager. This logs in, so callers must
     * be inside execute, whose finally block logs out.
     */
    private void initializeRepositoryManager() throws TeamRepositoryException {
        File repositoriesFile = getRepositoriesFile();
        RepositoryManager.IConsole console = new RepositoryManager.IConsole() {
            public void print(String message) {
                // Manager output only reaches the Ant log in verbose mode.
                if (isVerbose()) {
                    log(message);
                }
            }
        };
        if (repositoriesFile != null) {
            fRepositoryManager = RepositoryManager.createFor(repositoriesFile, console);
        } else {
            fRepositoryManager = RepositoryManager.createFor(getRepositoryAddress(), getUserId(),
                    getProvidedPassword(), console);
        }
        fTeamRepository = fRepositoryManager.getRepository(getRepositoryAddress(), true);
        fRepositoryManager.login(fTeamRepository, getProgressMonitor());
    }

    protected String getProvidedPassword() throws TeamRepositoryException {
        // A password file wins over the password attribute; validation rejects setting both.
        File passwordFile = getPasswordFile();
        if (passwordFile != null) {
            // a password file was provided
            try {
                return decryptPassword(passwordFile);
            } catch (Exception e) {
                throw new TeamRepositoryException(NLS.bind(
                        AntMessages.AbstractTeamBuildTask_CANT_GET_PASSWORD_FROM_FILE, passwordFile
                                .getAbsolutePath(), new Object[0]), e);
            }
        }

        // The getter will send back the default password if none was provided
        return getPassword();
    }

    protected String decryptPassword(File passwordFile) throws GeneralSecurityException, IOException {
        return PasswordHelper.getPassword(passwordFile);
    }

    /**
     * Expects a repository to exist; execute calls this only when one is logged in.
     */
    protected void logout() {
        fTeamRepository.logout();
    }

    public void setUserId(String userId) {
        fUserId = userId;
    }

    public String getUserId() {
        return fUserId;
    }

    public void setPassword(String password) {
        fPassword = password;
    }

    public String getPassword() {
        // Never returns null, so callers cannot tell "not set" from the default through this
        // getter.
        if (fPassword == null) {
            return DEFAULT_PASSWORD;
        }
        return fPassword;
    }

    public void setPasswordFile(File passwordFile) {
        fPasswordFile = passwordFile;
    }

    public File getPasswordFile() {
        return fPasswordFile;
    }

    public void setRepositoryAddress(String repositoryAddress) {
        fRepositoryAddress = repositoryAddress;
    }

    public String getRepositoryAddress() {
        return fRepositoryAddress;
    }

    public void setRepositoriesFile(File file) {
        fRepositoriesFile = file;
    }

    public File getRepositoriesFile() {
        return fRepositoriesFile;
    }

    public void setAuthenticationPolicy(AuthenticationPolicy authenticationPolicy) {
        fAuthenticationPolicy = authenticationPolicy;
    }

    /**
     * @return the authentication policy, or <code>null</code> if none was set
     */
    public AuthenticationPolicy getAuthenticationPolicy() {
        return fAuthenticationPolicy;
    }

    public void setCertificateFile(File certificateFile) {
        fCertificateFile = certificateFile;
    }

    public File getCertificateFile() {
        return fCertificateFile;
    }

    public void setVerbose(boolean verbose) {
        fVerbose = verbose;
    }

    public boolean isVerbose() {
        return fVerbose;
    }

    public void setFailOnError(boolean failOnError) {
        fFailOnError = failOnError;
    }

    public boolean shouldFailOnError() {
        return fFailOnError;
    }

    /**
     * Collects the ant attributes
     * 
     * @param antAttributes
     *            a list to which to add ant attributes - must not be <code>null</code>
     */
    @SuppressWarnings("unchecked")
    protected abstract void collectAntAttributes(List antAttributes);

    /**
     * Executes the actual task.
     * 
     * @exception BuildException
     *                if a problem occurred.
     */
    protected abstract void doExecute() throws Exception;

    /**
     * Executes the actual task.
     * 
     * @exception BuildException
     *                if the should fail on error attribute is true and an exception occurred.
     */
    @SuppressWarnings("deprecation")
    public final void execute() throws BuildException {
        // The elapsed time is measured from before configuration and validation, so the total
        // added to the listener in the finally block includes them, and it is added whether the
        // task succeeds, fails or ignores the failure.
        long startTime = System.currentTimeMillis();
        // Subclasses get this hook before the attribute values are read, so values they fill in or
        // default here are the ones that get validated.
        configureTaskAttributes();
        try {
            // All attributes are validated before any repository work starts; the first invalid
            // one throws and doExecute is never reached.
            validateAntTaskAttributes(getAntAttributes());

            doExecute();

        } catch (Exception e) {
            if (shouldFailOnError()) {
                if (isVerbose()) {
                    // Attribute errors are logged as a single line because their message already
                    // names the attribute, while other failures get the full stack trace.
                    if (e instanceof IllegalAntAttributeException) {
                        log(e.toString(), Project.MSG_ERR);
                    } else {
                        logException(e, Project.MSG_ERR);
                    }
                }
                // IllegalAntAttributeException is a BuildException, so attribute errors reach Ant
                // unwrapped and keep their own message.
                if (e instanceof BuildException) {
                    throw (BuildException) e;
                }
                throw new BuildException(e);
            }
            log(AntMessages.AbstractTeamBuildTask_IGNORING_FAILURE, Project.MSG_WARN);
            // When not verbose, or for attribute errors, only the exception's toString is logged,
            // with no stack trace.
            if (isVerbose() && !(e instanceof IllegalAntAttributeException)) {
                logException(e, Project.MSG_WARN);
            } else {
                log(e.toString(), Project.MSG_WARN);
            }
        } finally {
            TeamBuildListener.incrementBuildToolkitTime(System.currentTimeMillis() - startTime);
            // Logout only happens if a repository was actually created and logged in, which occurs
            // lazily on the first getTeamRepository or getRepositoryManager call.
            if (fTeamRepository != null && fTeamRepository.loggedIn()) {
                try {
                    logout();
                } finally {
                    // The field is cleared even if logout throws, so the next execute logs in
                    // again through initializeRepositoryManager rather than reusing this session.
                    fTeamRepository = null;
                }
            }
        }
    }

    /**
     * The whole stack trace is sent as a single log message at the given priority.
     */
    protected final void logException(Exception e, int messagePriorty) {
        StringWriter s = new StringWriter();
        e.printStackTrace(new PrintWriter(s));
        log(s.toString(), messagePriorty);
    }

    /**
     * Configures task attributes. This method will be invoked before the call to
     * validateAntTaskAttributes() and doExecute().
     */
    protected void configureTaskAttributes() {
    }

    /**
     * Returns the ant attributes for this task.
     * 
     * @return the ant attributes for this task.
     */
    @SuppressWarnings("unchecked")//collectAntAttributes takes a List
    protected final AntAttribute[] getAntAttributes() {
        List antAttributes = new LinkedList();

        antAttributes.add(new AntAttribute(REPOSITORY_ADDRESS, getRepositoryAddress(), true));
        antAttributes.add(new FileAntAttribute(REPOSITORIES_FILE, getRepositoriesFile(), false, true));
        // The user id is required only when no repositories file is given, because only the
        // address, user id and password path needs it.
        antAttributes.add(new AntAttribute(USER_ID, getUserId(), getRepositoriesFile() == null));

        // password is not marked as required because a default empty string is provided if none
        // was provided
        antAttributes.add(new AntAttribute(PASSWORD, getPassword(), false) {
            /**
             * Don't validate as anything is valid since an empty string is assumed if none is
             * provided.
             * 
             * @throws IllegalAntAttributeException
             */
            @Override
            public void validate() throws IllegalAntAttributeException {
            }// don't validate
        });

        antAttributes.add(new FileAntAttribute(PASSWORD_FILE, getPasswordFile(), false, true));

        antAttributes.add(new BooleanAntAttribute(VERBOSE, isVerbose(), false));
        antAttributes.add(new BooleanAntAttribute(FAIL_ON_ERROR, shouldFailOnError(), false));

        // Subclass attributes come after the common ones, so the common attributes are always
        // validated first.
        collectAntAttributes(antAttributes);

        AntAttribute[] theAttributes = new AntAttribute[antAttributes.size()];
        // The array is sized exactly, so toArray fills and returns this same array.
        return (AntAttribute[]) antAttributes.toArray(theAttributes);
    }

    /**
     * Throws an IllegalAntAttributeException if one of the ant attributes returned by
     * getAntAttributes() is not initialized correctly.
     * 
     * @throws IllegalAntAttributeException
     */
    private void validateAntTaskAttributes(AntAttribute[] antAttributes) throws IllegalAntAttributeException {
        for (int i = 0; i < antAttributes.length; i++) {
            validateAttribute(antAttributes[i]);
        }
    }

    /**
     * Subclasses can override to perform additional validation on the given attribute.
     * 
     * @param theAttribute
     *            The attribute to validate
     * @throws IllegalAntAttributeException
     *             If the given attribute is not valid
     */
    protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException {
        // This reads the fields rather than the getters because getPassword never returns null.
        // The check fires on the password attribute, which is added before the password file, so
        // the error is raised there first.
        if ((isAttribute(theAttribute, PASSWORD) || isAttribute(theAttribute, PASSWORD_FILE)) && fPassword != null
                && fPasswordFile != null) {
            // both password and password file cannot be specified
            throw new IllegalAntAttributeException(NLS.bind(
                    AntMessages.AbstractTeamBuildTask_CANT_SPECIFY_BOTH_PASSWORD_AND_PASSWORD_FILE, PASSWORD,
                    new Object[] { PASSWORD_FILE }));
        }
        theAttribute.validate();
    }

    /**
     * Returns a flag whether the given attribute has the given name.
     * 
     * @param theAttribute
     *            An attribute to compare against the given attribute name
     * @param attributeName
     *            An attribute name to compare against the given attribute
     * @return <code>true</code> if the given attribute has the given name, <code>false</code>
     *         otherwise
     */
    protected final boolean isAttribute(AntAttribute theAttribute, String attributeName) {
        // Names are compared exactly and case-sensitively, and a null name would throw.
        return theAttribute.getName().equals(attributeName);
    }

    /**
     * Creates a properties file with the given property name and value and saves it in the given
     * file.
     * 
     * @param propertiesFile
     *            The file where the properties file is saved
     * @param propertyName
     *            The name of the property to be saved
     * @param propertyValue
     *            The value of the property to be saved
     * @throws IOException
     */
    protected void createPropertiesFile(File propertiesFile, String propertyName, String propertyValue)
            throws IOException {
        // Properties extends Hashtable, so a null name or value throws NullPointerException here.
        Properties properties = new Properties();
        properties.put(propertyName, propertyValue);

        // An existing file is overwritten. The stream is closed even if store fails, and a null
        // comment still leaves the timestamp line that store always writes.
        FileOutputStream propertiesFileOutStream = new FileOutputStream(propertiesFile);
        try {
            properties.store(propertiesFileOutStream, null);
        } finally {
            propertiesFileOutStream.close();
        }
    }

    /**
     * A simple ant attribute.
     * <p>
     * Clients may subclass.
     */
    protected static class AntAttribute {
        private String fName = null;
        private String fValue = null;
        private boolean fRequired = false;

        public AntAttribute(String name, String value, boolean required) {
            setName(name);
            setValue(value);
            setRequired(required);
        }

        public String getName() {
            return fName;
        }

        public void setName(String name) {
            this.fName = name;
        }

        public boolean isRequired() {
            return fRequired;
        }

        public void setRequired(boolean required) {
            this.fRequired = required;
        }

        public String getValue() {
            return fValue;
        }

        public void setValue(String value) {
            this.fValue = value;
        }

        /**
         * A null value passes when the attribute is optional, but a value that is empty or only
         * whitespace is rejected even for optional attributes.
         */
        public void validate() throws IllegalAntAttributeException {
            if (isRequired() && getValue() == null) {
                handleMissingRequiredAttribute(getName());
            } else if (getValue() != null && getValue().trim().length() == 0) {
                handleIllegalAttributeValue(getName(), getValue());
            }
        }

        /**
         * Throws an IllegalAntAttributeException indicating that the given attribute is a required
         * attribute but no value was provided.
         * 
         * @param name
         *            The name of a missing required attribute
         * @throws IllegalAntAttributeException
         */
        protected final void handleMissingRequiredAttribute(String name) throws IllegalAntAttributeException {
            String message = NLS.bind(AntMessages.AbstractTeamBuildTask_MISSING_REQUIRED_ATTRIBUTE, name,
                    new Object[0]);
            throw new IllegalAntAttributeException(message);
        }

        /**
         * Throws an IllegalAntAttributeException indicating that the given value is not a legal
         * value for the given attribute.
         * 
         * @param name
         *            The name of an attribute with the illegal value
         * @param value
         *            The illegal value
         * @throws IllegalAntAttributeException
         */
        protected final void handleIllegalAttributeValue(String name, String value) throws IllegalAntAttributeException {
            String message = NLS.bind(AntMessages.AbstractTeamBuildTask_ILLEGAL_ATTRIBUTE_VALUE, name,
                    new Object[] { value });
            throw new IllegalAntAttributeException(message);
        }
    }

    /**
     * An ant attribute for a UUID.
     * <p>
     * Clients may subclass.
     */
    protected static class UUIDAntAttribute extends AntAttribute {

        public UUIDAntAttribute(String name, String value, boolean required) {
            super(name, value, required);
        }

        @Override
        public void validate() throws IllegalAntAttributeException {
            // The base check runs first, so parsing only sees non-blank values and a parse failure
            // is reported as an illegal value.
            super.validate(); // check null, empty string

            if (getValue() != null) {
                try {
                    UUID.valueOf(getValue());
                } catch (IllegalArgumentException e) {
                    handleIllegalAttributeValue(getName(), getValue());
                }
            }
        }
    }

    /**
     * An ant attribute for a boolean.
     * <p>
     * Clients may subclass.
     */
    protected static class BooleanAntAttribute extends AntAttribute {

        public BooleanAntAttribute(String name, boolean value, boolean required) {
            // The value is always "true" or "false" and never null, so the required check can
            // never fail.
            super(name, Boolean.toString(value), required);
        }
    }

    /**
     * An ant attribute for a long.
     * <p>
     * Clients may subclass.
     */
    protected static class LongAntAttribute extends AntAttribute {

        public LongAntAttribute(String name, long value, boolean required) {
            // The value is the decimal text of the long, for example -5 becomes "-5".
            super(name, Long.toString(value), required);
        }
    }

    /**
     * An ant attribute for a file.
     * <p>
     * Clients may subclass.
     */
    protected static class FileAntAttribute extends AntAttribute {

        private boolean fFileMustExist = false;

        public FileAntAttribute(String name, File file, boolean required, boolean fileMustExist) {
            // A null file keeps the value null so the required check applies. Otherwise the path
            // is stored as given and not made absolute.
            super(name, (file == null) ? null : file.getPath(), required);
            this.fFileMustExist = fileMustExist;
        }

        @Override
        public void validate() throws IllegalAntAttributeException {
            super.validate();
            if (getValue() != null && !isValidFile()) {
                String message = NLS.bind(AntMessages.AbstractTeamBuildTask_PATH_TO_NON_EXISTENT_FILE, getName(),
                        new Object[] { getValue() });
                throw new IllegalAntAttributeException(message);
            }
        }

        private boolean isValidFile() {
            // Existence is checked only when requested. A relative path is resolved against the
            // JVM working directory, not the Ant base directory.
            if (fFileMustExist) {
                File file = new File(getValue());
                if (!file.exists()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * A BuildException for an ant attribute issue.
     * <p>
     * Clients should not subclass.
     */
    protected static class IllegalAntAttributeException extends BuildException {
        private static final long serialVersionUID = 1L;

        public IllegalAntAttributeException(String message) {
            super(message);
        }

        public IllegalAntAttributeException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

}
