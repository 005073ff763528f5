/*
 * Holds the content URI for all SMS and a small value type for one message's sender number and
 * body. YouYunSmsObserver queries beneath that URI and builds an SmsInfo from the row it reads.
 */
package com.belvatro.android.youyun.api.util;

import android.net.Uri;

/**
 * 短信帮助类
 */
public final class YouYunSmsHelper {

    /** 全部短信 */
    public static final Uri SMS_URI_ALL = Uri.parse("content://sms/");

    private YouYunSmsHelper() {
    }

    /**
     * 一条短信：发送方号码与内容
     */
    public static class SmsInfo {
        private final String phoneNumber;
        private final String smsbody;

        public SmsInfo(String phoneNumber, String smsbody) {
            this.phoneNumber = phoneNumber;
            this.smsbody = smsbody;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getSmsbody() {
            return smsbody;
        }

        @Override
        public String toString() {
            // Example output: phoneNumber[123] smsbody[hi]. A null field prints as the text null.
            return "phoneNumber[" + phoneNumber + "] smsbody[" + smsbody + "]";
        }
    }
}
