/* Stand-in for the SIGES library's directory of data services (SIGESDirectory holds their entities in memory). */
package pt.bratevex.siges.model;

public interface ISIGESDirectory {

	CSEService getCSE();

	DocumentosService getDocumentos();
}
