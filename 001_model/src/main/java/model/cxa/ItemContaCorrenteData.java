package model.cxa;

import model.SigesNetData;

/**
 * An item of a current account (an installment of a fee): amounts as "150,00 EUR" (TotalValor "150,00"), due date
 * as yyyy-MM-dd (DataVencimentoFormato3), last payment as dd-MM-yyyy, the year as "2023-24", Pago S/N.
 */
public class ItemContaCorrenteData extends SigesNetData {

	public String getItemConta() { return get("ItemConta"); }

	public String getNumItem() { return get("NumItem"); }

	public String getProduto() { return get("Produto"); }

	public String getDsPropina() { return get("DsPropina"); }

	public String getAnoLectivo() { return get("AnoLectivo"); }

	public String getDescricao() { return get("Descricao"); }

	public String getModalidade() { return get("Modalidade"); }

	public String getRefMB() { return get("RefMB"); }

	/**
	 * The suffix names the format: yyyy-MM-dd here, dd-MM-yyyy for DataUltimoRecebimento. Only
	 * this one sorts correctly as text.
	 */
	public String getDataVencimentoFormato3() { return get("DataVencimentoFormato3"); }

	public String getDataUltimoRecebimento() { return get("DataUltimoRecebimento"); }

	/**
	 * This is the bare amount, "150,00". The Desc amounts and Multa carry " EUR", so only this one
	 * parses once the comma becomes a point.
	 */
	public String getTotalValor() { return get("TotalValor"); }

	public String getDescTotal() { return get("DescTotal"); }

	public String getDescTotalPago() { return get("DescTotalPago"); }

	public String getDescTotalDivida() { return get("DescTotalDivida"); }

	public String getMulta() { return get("Multa"); }

	/**
	 * S when the debt is zero or below, which includes overpaid items; otherwise N.
	 */
	public String getPago() { return get("Pago"); }
}
