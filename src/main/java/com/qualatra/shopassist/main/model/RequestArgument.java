/*
 * Bundles a procedure name with an argument list; both fields are public, and args stays null
 * until it is assigned.
 */
package com.qualatra.shopassist.main.model;

import java.util.ArrayList;

public class RequestArgument {
    public String Proc;
    public ArrayList<KeyValueObject> args;

    public String getProc() {
        return Proc;
    }

    public void setProc(String proc) {
        Proc = proc;
    }

    public ArrayList<KeyValueObject> getArgs() {
        return args;
    }

    public void setArgs(ArrayList<KeyValueObject> args) {
        this.args = args;
    }
}
