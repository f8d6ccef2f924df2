// Stand-in for the IBM Toolbox for Java (not available here): a connection to the simulated IBM i; nothing goes on the network.
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A connection to an IBM i. The system name and user are only recorded: the
 * system is the simulated one on this machine (see {@link Qsys}).
 */
public class AS400 {

	public static final int COMMAND = 2;

	private String systemName = "localhost"; //$NON-NLS-1$
	private String userId = ""; //$NON-NLS-1$
	private final Set<Integer> services = new HashSet<Integer>();

	public AS400() {
	}

	public AS400(String systemName, String userId, String password) {
		this.systemName = systemName;
		this.userId = userId;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) throws PropertyVetoException {
		this.systemName = systemName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) throws PropertyVetoException {
		this.userId = userId;
	}

	public void setPassword(String password) {
	}

	public void setGuiAvailable(boolean guiAvailable) {
	}

	public void connectService(int service) {
		services.add(service);
	}

	public boolean isConnected() {
		return !services.isEmpty();
	}

	/**
	 * Ends the connection's services, and so its job.
	 */
	public void resetAllServices() {
		services.clear();
		Qsys.endJob(this);
	}

	/**
	 * @return when the connection's job started
	 */
	public GregorianCalendar getSignonDate() {
		GregorianCalendar date = new GregorianCalendar();
		date.setTime(Qsys.job(this).getStarted());
		return date;
	}

	/**
	 * @return the CCSID of the system: 37 (EBCDIC, US)
	 */
	public int getCcsid() {
		return 37;
	}

	public String getJobCCSIDEncoding() {
		return "Cp037"; //$NON-NLS-1$
	}

	/**
	 * @return the version, release and modification: V7R5M0
	 */
	public int getVRM() {
		return 0x00070500;
	}
}
