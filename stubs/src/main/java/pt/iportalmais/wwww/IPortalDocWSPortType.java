/* Stand-in for the iPortalDoc web service's SOAP port (IPortalDocWSPortTypeProxy plays the service). */
package pt.iportalmais.wwww;

import java.rmi.RemoteException;

public interface IPortalDocWSPortType {

	Key userAuthentication(String user, String password) throws RemoteException;

	DocumentClassification setDocument(DocumentClassification document, String content, String sessionid) throws RemoteException;
}
