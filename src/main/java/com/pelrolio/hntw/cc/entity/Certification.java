/*
 * Holds two boolean flags that the constructor sets together, each with a plain getter and setter;
 * nothing in the class ties one flag to the other.
 */
package com.pelrolio.hntw.cc.entity;

public class Certification {


    public boolean isCallback() {
        return isCallback;
    }

    public void setCallback(boolean callback) {
        isCallback = callback;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    private  boolean isCallback;
    private boolean value;
    public Certification(boolean isCallback, boolean value){
        this.isCallback = isCallback;
        this.value = value;
    }
}
