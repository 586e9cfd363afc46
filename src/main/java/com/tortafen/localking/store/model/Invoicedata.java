/*
 * Write-only holder of an order's invoice settings with no getters. CheckBillPayableRequset turns
 * it into JSON with Gson, so each field name becomes a JSON key, and renaming a field changes what
 * is sent.
 */
package com.tortafen.localking.store.model;

/**
 * Invoice settings of an order (formula codes as in {@link CardUser}).
 */
public class Invoicedata {

	private String carrierid;
	private String invoicetype;
	/**
	 * Integer rather than int, so an unset formula stays null, and Gson leaves null fields out by
	 * default.
	 */
	private Integer formula;
	private String lovecode;
	private String companyNo;
	private String company;
	private String invoiceAddr;

	public void setCarrierid(String carrierid) {
		this.carrierid = carrierid;
	}

	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}

	public void setFormula(Integer formula) {
		this.formula = formula;
	}

	public void setLovecode(String lovecode) {
		this.lovecode = lovecode;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setInvoiceAddr(String invoiceAddr) {
		this.invoiceAddr = invoiceAddr;
	}
}
