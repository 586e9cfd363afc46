package com.tortafen.localking.store.model;

/**
 * The member's payment data as the store keeps it: buyer, invoice settings and card.
 * <p>
 * formula (invoice type): 1 e-invoice to the member carrier, 2 natural person certificate, 3
 * mobile barcode, 4 donation (lovecode), 5 company (companyNo), -1 not set.
 * <p>
 * expire is kept as typed (MM/YY); {@link #getCompleteExpire()} is the form sent (yyyyMM).
 * cardtype and cardmsg are the card brand and the masked number the store shows.
 */
public class CardUser {

	private String buyer;
	private String mobile;
	private String email;
	private String invoiceAddr;
	private String companyNo;
	private String company;
	private String lovecode;
	private String phoneBarCode;
	private String citizenDigitalCertificate;
	private Integer formula;
	private String invoiceType;
	private String cardno;
	private String cvc2;
	private String expire;
	private String cardtype;
	private String cardmsg;

	// Known only to this client, never sent or read from the store
	private transient String packageName;
	private transient String base64PublicKey;

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInvoiceAddr() {
		return invoiceAddr;
	}

	public void setInvoiceAddr(String invoiceAddr) {
		this.invoiceAddr = invoiceAddr;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLovecode() {
		return lovecode;
	}

	public void setLovecode(String lovecode) {
		this.lovecode = lovecode;
	}

	public String getPhoneBarCode() {
		return phoneBarCode;
	}

	public void setPhoneBarCode(String phoneBarCode) {
		this.phoneBarCode = phoneBarCode;
	}

	public String getCitizenDigitalCertificate() {
		return citizenDigitalCertificate;
	}

	public void setCitizenDigitalCertificate(String citizenDigitalCertificate) {
		this.citizenDigitalCertificate = citizenDigitalCertificate;
	}

	public Integer getFormula() {
		return formula;
	}

	public void setFormula(Integer formula) {
		this.formula = formula;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCvc2() {
		return cvc2;
	}

	public void setCvc2(String cvc2) {
		this.cvc2 = cvc2;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setCardmsg(String cardmsg) {
		this.cardmsg = cardmsg;
	}

	public void setPackageNameAndBase64PublicKey(String packageName, String base64PublicKey) {
		this.packageName = packageName;
		this.base64PublicKey = base64PublicKey;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getBase64PublicKey() {
		return base64PublicKey;
	}

	/** MM/YY as typed becomes yyyyMM; any other form is returned as it is. */
	public String getCompleteExpire() {
		// Only the exact MM/YY form is converted, e.g. "12/27" gives "202712". "1227", "12/2027"
		// and null come back unchanged.
		if (expire != null && expire.matches("\\d{2}/\\d{2}")) {
			return "20" + expire.substring(3, 5) + expire.substring(0, 2);
		}
		return expire;
	}

	/** The card brand told by the number's prefix, or "" when unknown. */
	public String getCardLogoText() {
		if (cardno == null || cardno.isEmpty()) {
			return "";
		}
		// The checks run in this order and the first match wins, so any number starting with 4 is
		// VISA.
		if (cardno.startsWith("4")) {
			return "VISA";
		}
		// This covers prefixes 51 to 55 and 22 to 27, e.g. "5412…" or "2221…".
		if (cardno.matches("^(5[1-5]|2[2-7]).*")) {
			return "MasterCard";
		}
		if (cardno.startsWith("35")) {
			return "JCB";
		}
		// A 35 prefix has already matched JCB above, so only 34 and 37 reach this check.
		if (cardno.matches("^3[47].*")) {
			return "AMEX";
		}
		return "";
	}

	/** The number with all but the last four digits hidden, or the store's masked number. */
	public String getCreditCardSampleNumber() {
		// Under four digits there is nothing to mask, so the store's cardmsg is used, and null
		// becomes "".
		if (cardno == null || cardno.length() < 4) {
			return cardmsg == null ? "" : cardmsg;
		}
		// For example "4111111111111111" gives "**** **** **** 1111". Four groups are shown
		// whatever the real length.
		return "**** **** **** " + cardno.substring(cardno.length() - 4);
	}

	/** Brand and masked number, as shown for the payment method. */
	public String getCreditCardSampleInfo() {
		// With no typed number, the store's cardtype is used. With one, the brand comes from the
		// prefix, even when that brand is "".
		String type = cardno == null || cardno.isEmpty() ? cardtype : getCardLogoText();
		// trim drops the space when one part is empty, so no brand and no number give "".
		return ((type == null ? "" : type) + " " + getCreditCardSampleNumber()).trim();
	}
}
