package com.test.http;

public final class R{
    private R(){}
    public static final class xml{
        private xml() {
        }
        public static final int public_network_security_config=0x7f100001;
    }
}
