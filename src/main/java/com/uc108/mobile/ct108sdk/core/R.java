package com.uc108.mobile.ct108sdk.core;

public   final class R {

    public static final class string {
        public static final int app_name=0x7f070002;
        public static final int CT108_HttpPackage = 0x7f070000;
        public static final int HLS_PAY_CARD_FAILED = 0x7f070001;
        public static final int tcyrecommender_default = 0x7f0700bb;
    }
}
