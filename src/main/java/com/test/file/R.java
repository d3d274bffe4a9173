package com.test.file;

public final class R{
    private R(){}
}
