package com.cyvenor.ssp.utils.language;

import java.io.Serializable;

/**
 * One selectable area, identified by its area code.
 */
public class AreaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int areaCode;

    public AreaInfo() {
    }

    public AreaInfo(int areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AreaInfo && ((AreaInfo) o).areaCode == areaCode;
    }

    @Override
    public int hashCode() {
        return areaCode;
    }

    @Override
    public String toString() {
        return "AreaInfo{areaCode=" + areaCode + '}';
    }
}
