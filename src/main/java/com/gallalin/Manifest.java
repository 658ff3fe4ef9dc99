package com.gallalin;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Must match the permission name declared in the app manifest.
     */
    public static final class permission {
        public static final String HCE_PUSH_MESSAGE="com.gallalin.hce.permission.HCE_PUSH_MESSAGE";
    }
}
