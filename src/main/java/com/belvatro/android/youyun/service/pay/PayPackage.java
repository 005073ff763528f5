/*
 * Carries one order so it can cross process boundaries as a Parcel. writeToParcel writes the
 * fields in a fixed order, and PayPackageCreator.readPayPackage reads them back in that same
 * order. Any new field must be added at the same position in both methods.
 */
package com.belvatro.android.youyun.service.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPackage implements Parcelable {
    public String traceNo;
    public int amount;
    public int bizType;
    public String appId;
    public String areaId;
    public String subject;
    public String itemDetail;
    public String notifyUrl;
    public String memo;
    public String ext;
    public String appPackageName;

    public int rmbAmount;
    public int rmbPayAmount;
    public String payTypeName;
    public int billingType;

    public PayPackage() {
    }

    /**
     * Android's unparceling looks up this public static field by the name CREATOR, so it must keep
     * that name.
     */
    public static final Parcelable.Creator CREATOR = new PayPackageCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(traceNo);
        dest.writeInt(amount);
        dest.writeInt(bizType);
        dest.writeString(appId);
        dest.writeString(areaId);
        dest.writeString(subject);
        dest.writeString(itemDetail);
        dest.writeString(notifyUrl);
        dest.writeString(memo);
        dest.writeString(ext);
        dest.writeString(appPackageName);

        // rmbAmount and rmbPayAmount are what receiveOrder sends as orderAmount and amount.
        dest.writeInt(rmbAmount);
        dest.writeInt(rmbPayAmount);
        dest.writeString(payTypeName);
        dest.writeInt(billingType);
    }
}
