package com.obbevel.mygold.ad.gdt;

public class Const {
    /** The error code an adapter reports when a network filled no ad. */
    public static final int LOAD_ERROR = 40001;
}
