/*
 * Rebuilds PayPackage objects for Android's Parcelable machinery. The untyped createFromParcel and
 * newArray pass their work to typed helpers that do the reading and array creation.
 */
package com.belvatro.android.youyun.service.pay;

import android.os.Parcel;
import android.os.Parcelable;

final class PayPackageCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return readPayPackage(in);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * A Parcel is read sequentially, so these reads must match PayPackage.writeToParcel one for
     * one; reordering either side would put values into the wrong fields.
     */
    public PayPackage readPayPackage(Parcel in) {
        PayPackage pp = new PayPackage();
        pp.traceNo = in.readString();
        pp.amount = in.readInt();
        pp.bizType = in.readInt();
        pp.appId = in.readString();
        pp.areaId = in.readString();
        pp.subject = in.readString();
        pp.itemDetail = in.readString();
        pp.notifyUrl = in.readString();
        pp.memo = in.readString();
        pp.ext = in.readString();
        pp.appPackageName = in.readString();

        pp.rmbAmount = in.readInt();
        pp.rmbPayAmount = in.readInt();
        pp.payTypeName = in.readString();
        pp.billingType = in.readInt();

        return pp;
    }

    public PayPackage[] createArray(int size) {
        // A negative size gives an empty array instead of an exception: size -3 yields length 0.
        return new PayPackage[Math.max(size, 0)];
    }
}
