package com.ct.linkcardapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Full permission name built from the package name, so it has to change if the package is
         * renamed.
         */
        public static final String C2D_MESSAGE = "com.ct.linkcardapp.permission.C2D_MESSAGE";
    }
}
