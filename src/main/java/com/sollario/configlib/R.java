package com.sollario.configlib;

public  final class R {
    private R() {}

    public static final class array {
        public static final int dataManagement_text=0x7f030013;
        public static final int dataManagement_values=0x7f030014;
        private array() {}
    }

    public static final class string {
        public static final int cmp_accountId=0x7f130122;
        public static final int cmp_ccpaPmId=0x7f130123;
        public static final int cmp_gdprPmId=0x7f130125;
        public static final int cmp_pmId=0x7f130127;
        public static final int cmp_propertyId=0x7f130128;
        public static final int cmp_propertyName=0x7f130129;
        public static final int urls_sdk_cacheKey=0x7f13056b;
        public static final int urls_sdk_config=0x7f13056c;
        private string() {}
    }

}
