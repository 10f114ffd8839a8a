/*
 * Holds the custom ngpush permission name as a string constant.
 */
package com.netease.yhtj.vivo;

public final class Manifest {
    public static final class permission {
        public static final String ngpush="com.netease.yhtj.vivo.permission.ngpush";
    }
}
