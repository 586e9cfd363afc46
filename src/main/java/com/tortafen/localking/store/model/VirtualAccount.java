/*
 * Holds the member's virtual account and lets it pass between Android components as a Parcelable,
 * built from a Parcel through CREATOR.
 */
package com.tortafen.localking.store.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The member's virtual (ATM) account: bank, account number and balance.
 */
public class VirtualAccount implements Parcelable {

	private int vrBalance;
	private String vrBank;
	private String vrAccount;

	public int getVrBalance() {
		return vrBalance;
	}

	public String getVrBank() {
		return vrBank;
	}

	public String getVrAccount() {
		return vrAccount;
	}

	/** True when bank and account number are both present. */
	public boolean checkAccount() {
		return vrBank != null && !vrBank.isEmpty() && vrAccount != null && !vrAccount.isEmpty();
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them (balance, bank, account).
	 * Changing one order without the other mixes up the values.
	 */
	protected VirtualAccount(Parcel in) {
		vrBalance = in.readInt();
		vrBank = in.readString();
		vrAccount = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(vrBalance);
		dest.writeString(vrBank);
		dest.writeString(vrAccount);
	}

	@Override
	public int describeContents() {
		// 0, because none of the fields is a file descriptor.
		return 0;
	}

	public static final Creator<VirtualAccount> CREATOR = new Creator<VirtualAccount>() {
		@Override
		public VirtualAccount createFromParcel(Parcel in) {
			return new VirtualAccount(in);
		}

		@Override
		public VirtualAccount[] newArray(int size) {
			return new VirtualAccount[size];
		}
	};
}
