/*
 * Reads an enrolment period's configuration for a year into SiaConfigurations, through the
 * inherited findRowData on the single instance that getHome returns.
 */
package model.sia.dao;

import java.sql.SQLException;

import model.SigesNetHome;
import tasks.sianet.data.SiaConfigurations;

public class ConfigPeriodoOracleHome extends SigesNetHome {

	/**
	 * The database formats the final date as YYYY-MM-DD text; the other columns come back as
	 * stored.
	 */
	private static final String Q_FIND_BY_ID =
		" select to_char(DT_FINAL, 'YYYY-MM-DD') as DataFinal, REJEITAR_INSCRICOES as RejeitarInscricoes, MODO_ESCOLHA_TURMAS as ModoEscolhaTurmas, " +
		" TURMAS_UNICAS as TurmasUnicas, IMPRIMIR_AUTO as ImprimirAuto from SIA.T_CONFIG_PERIODO where CD_LECTIVO = ? ";

	private static final ConfigPeriodoOracleHome instance = new ConfigPeriodoOracleHome();

	public static ConfigPeriodoOracleHome getHome() {
		return instance;
	}

	/** The enrolment period's configuration of the year; null when it has none. */
	public SiaConfigurations findById(String cdLectivo) throws SQLException {
		// Binds only the year, the single key of this lookup.
		return findRowData(Q_FIND_BY_ID, SiaConfigurations.class, cdLectivo);
	}
}
