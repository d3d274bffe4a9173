package com.lannenix.notification;

public final class R {
    private R() {
    }
}
