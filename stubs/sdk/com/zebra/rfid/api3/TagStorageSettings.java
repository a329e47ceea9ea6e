/*
 * Stand-in for Zebra's RFID API3 TagStorageSettings (a device SDK that can't be had here): which
 * fields the reader reports with each tag.
 */
package com.zebra.rfid.api3;

import java.util.Arrays;
import java.util.List;

public class TagStorageSettings {
    List<TAG_FIELD> fields = List.of();

    public void setTagFields(TAG_FIELD... fields) {
        this.fields = Arrays.asList(fields);
    }
}
