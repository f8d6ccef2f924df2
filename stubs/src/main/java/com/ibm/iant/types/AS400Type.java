// Stand-in for the IBM i Ant tasks (not available here): the Ant data type that holds the connection to the IBM i.
package com.ibm.iant.types;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;
import com.ibm.etools.iseries.util.AS400Factory;

import java.beans.PropertyVetoException;
import java.util.HashMap;

import org.apache.tools.ant.types.DataType;

/**
 * The connection (systemname, userid, userpassword) a build's IBM i tasks
 * use, found by its id. It hands out the one connection of the build, the
 * one {@link AS400Factory} holds.
 */
public class AS400Type extends DataType {

	/** The independent ASP group, or null */
	public String IASPGroup;

	private final HashMap<String, IISeriesHostObjectBrief> relationsTable = new HashMap<String, IISeriesHostObjectBrief>();

	public void setSystemname(String systemname) throws PropertyVetoException {
		getAS400().setSystemName(systemname);
	}

	public void setUserid(String userid) throws PropertyVetoException {
		getAS400().setUserId(userid);
	}

	public void setUserpassword(String password) {
		getAS400().setPassword(password);
	}

	public AS400 getAS400() {
		return AS400Factory.getInstance().getAS400();
	}

	public HashMap<String, IISeriesHostObjectBrief> getRelationsTable() {
		return relationsTable;
	}
}
