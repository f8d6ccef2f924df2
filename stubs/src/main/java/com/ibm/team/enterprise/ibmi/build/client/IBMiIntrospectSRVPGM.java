// Stand-in for Rational Team Concert Enterprise Extensions (not available here): lists the modules and service programs bound into a service program.
package com.ibm.team.enterprise.ibmi.build.client;

import com.ibm.as400.access.AS400;

/**
 * Introspects a *SRVPGM of the simulated system.
 */
public class IBMiIntrospectSRVPGM extends IBMiIntrospectPGM {

	public IBMiIntrospectSRVPGM(AS400 system, String library, String name, String temporaryLibrary) {
		super(system, library, name, temporaryLibrary);
	}

	protected String getType() {
		return "SRVPGM"; //$NON-NLS-1$
	}
}
