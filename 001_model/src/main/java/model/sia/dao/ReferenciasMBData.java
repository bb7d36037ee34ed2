/*
 * Holds what the student's Multibanco references document shows. The year, course, branch and
 * institution go into the inherited key/value store and are read back under the same keys. The
 * student and the iterator of open items are kept as fields.
 */
package model.sia.dao;

import java.util.Iterator;

import model.SigesNetData;
import model.cse.dao.AlunoData;
import model.cxa.ItemContaCorrenteData;

/**
 * The student's Multibanco references: the student, year, course, branch and institution, and his open items that
 * have a reference.
 */
public class ReferenciasMBData extends SigesNetData {

	private final AlunoData aluno;

	/**
	 * The same iterator is handed to every caller of getItens, so the items can be walked only
	 * once; a second render would find it already spent.
	 */
	private final Iterator<ItemContaCorrenteData> itens;

	/**
	 * Each set key must match the key its getter reads, or that getter returns no value.
	 */
	public ReferenciasMBData(AlunoData aluno, String cdLectivo, String cdRamo, String dsRamo, String cdCurso, String dsCurso, String nomeInstituicao,
			Iterator<ItemContaCorrenteData> itens) {
		this.aluno = aluno;
		this.itens = itens;
		set("CdLectivo", cdLectivo);
		set("CdRamo", cdRamo);
		set("DsRamo", dsRamo);
		set("CdCurso", cdCurso);
		set("DsCurso", dsCurso);
		set("NomeInstituicao", nomeInstituicao);
	}

	public AlunoData getAluno() { return aluno; }

	public Iterator<ItemContaCorrenteData> getItens() { return itens; }

	public String getCdLectivo() { return get("CdLectivo"); }

	public String getCdRamo() { return get("CdRamo"); }

	public String getDsRamo() { return get("DsRamo"); }

	public String getCdCurso() { return get("CdCurso"); }

	public String getDsCurso() { return get("DsCurso"); }

	public String getNomeInstituicao() { return get("NomeInstituicao"); }
}
