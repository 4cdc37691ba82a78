// Stand-in for rxpermissions2 (com.tbruyelle.rxpermissions2.Permission), which no registry serves: the outcome of a
// permission request.
package com.tbruyelle.rxpermissions2;

public class Permission {

    /** Whether every permission asked for is granted. */
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
