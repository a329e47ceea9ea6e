/*
 * Stand-in for Zebra's RFID API3 PreFilters (a device SDK that can't be had here): the filters a
 * reader applies before an inventory. With none, every tag is read; with some, a tag is read when
 * its EPC memory bank holds one filter's pattern at that filter's bit offset.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class PreFilters {
    private final List<PreFilter> filters = new ArrayList<>();

    public void deleteAll() {
        filters.clear();
    }

    public void add(PreFilter filter) {
        filters.add(filter);
    }

    boolean selects(String epcHex) {
        if (filters.isEmpty()) return true;
        // The EPC bank begins with a 16-bit CRC and the 16-bit PC word, both left zero here.
        String bank = "00000000" + epcHex;
        for (PreFilter filter : filters) {
            if (filter.matches(bank)) return true;
        }
        return false;
    }

    public class PreFilter {
        public final UnawareAction StateUnawareAction = new UnawareAction();
        private int bitOffset;
        private String tagPattern = "";
        private int bitCount;

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            // the EPC bank is the only one there is here
        }

        public void setBitOffset(int bitOffset) {
            this.bitOffset = bitOffset;
        }

        public void setTagPattern(String tagPattern) {
            this.tagPattern = tagPattern;
        }

        public void setTagPatternBitCount(int bitCount) {
            this.bitCount = bitCount;
        }

        public void setFilterAction(FILTER_ACTION filterAction) {
            // state-unaware is the only filter action there is here
        }

        boolean matches(String bankHex) {
            for (int i = 0; i < bitCount; i++) {
                int at = bitOffset + i;
                if (at / 4 >= bankHex.length() || bit(bankHex, at) != bit(tagPattern, i)) return false;
            }
            return true;
        }

        private int bit(String hex, int n) {
            return Character.digit(hex.charAt(n / 4), 16) >> (3 - n % 4) & 1;
        }

        public class UnawareAction {
            public void setStateUnawareAction(STATE_UNAWARE_ACTION action) {
                // select-not-unselect is the only action there is here: matching tags are read
            }
        }
    }
}
