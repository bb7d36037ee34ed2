package model.siges.dao;

/**
 * The SIGES (institutions, departments) reads, each through its DAO.
 */
public class SIGESFactory {
}
