package com.solrinix.genesis_core.model;

import java.util.Objects;

/**
 * A label layout in ZPL with @TOKENS for the item's fields; templates are equal by CODE.
 */
public class SysPrintTemplate {
    public String CODE;
    public String TYPE = "";
    public String DESCRIPTION = "";
    public String BODY = "";
    public String DENSITY = "8dpmm";
    public float CM_X;
    public float CM_Y;

    public SysPrintTemplate(String code) {
        CODE = code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SysPrintTemplate && Objects.equals(CODE, ((SysPrintTemplate) o).CODE);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(CODE);
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }
}
