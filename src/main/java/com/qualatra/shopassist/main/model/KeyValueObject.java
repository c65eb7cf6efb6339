package com.qualatra.shopassist.main.model;

/**
 * One procedure argument; Gson sends it as {"Key": ..., "Value": ...}.
 */
public class KeyValueObject {
    String Key, Value;

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        Value = value;
    }
}
