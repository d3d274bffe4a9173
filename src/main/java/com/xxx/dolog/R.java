package com.xxx.dolog;

public final class R {
    private R(){}
}
