/*
 * Base request parameter object that is both Parcelable and Serializable and carries an action
 * code taken from an overridable getActionCode. As written, it neither writes any state to a
 * Parcel nor reads any back.
 */
package com.galdara.netconnect.actionParams;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BaseRequestParams implements Parcelable, Serializable {
	/**
	 * Set during field initialization by calling getActionCode, so a subclass override runs before
	 * that subclass's own fields are initialized and must not read them. Because the field is
	 * transient, Java serialization skips it.
	 */
	public transient String actionCode = getActionCode();

	/**
	 * Reads nothing from the Parcel, which matches writeToParcel writing nothing.
	 */
	protected BaseRequestParams(Parcel in) {
	}

	public BaseRequestParams() {
	}

	public String getActionCode() {
		// The base action code is the empty string; subclasses override this method to supply
		// their own.
		return "";
	}

	public static final Parcelable.Creator<BaseRequestParams> CREATOR = new Parcelable.Creator<BaseRequestParams>() {
		@Override
		public BaseRequestParams createFromParcel(Parcel source) {
			return new BaseRequestParams(source);
		}

		@Override
		public BaseRequestParams[] newArray(int size) {
			return new BaseRequestParams[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
