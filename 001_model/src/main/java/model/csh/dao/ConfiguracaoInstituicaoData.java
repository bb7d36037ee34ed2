package model.csh.dao;

import model.SigesNetData;

/**
 * An institution's timetable configuration of a year (CSH.T_CONFIG_INSTITUICAO): its institution and the one whose
 * base configuration it shares.
 */
public class ConfiguracaoInstituicaoData extends SigesNetData {
}
