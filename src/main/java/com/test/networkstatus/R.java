package com.test.networkstatus;

public final class R {
    private R() {
    }
}
