/*
 * Links smid values to mid values for one kid through a list of IndexMap entries. Lookups scan
 * linearly in either direction and return the first match, or null when indexMaps is null or
 * nothing matches. Each IndexMap also carries position-keyed key and error lists that can be
 * trimmed or copied.
 */
package com.solrania.model.view;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class TransactionIndexKeyMap {

    public Long kid;
    public ArrayList<IndexMap> indexMaps;

    /**
     * Objects.equals lets a null smid match an entry whose smid is null. A null result cannot tell
     * "no match" apart from a match whose mid is null.
     */
    public Long containsSmid(Long smid) {
        if (indexMaps != null) {
            for (IndexMap iMap : indexMaps) {
                if (Objects.equals(iMap.smid, smid)) {
                    return iMap.mid;
                }
            }
        }
        return null;
    }

    public IndexMap getBySmid(Long smid) {
        if (indexMaps != null) {
            for (IndexMap iMap : indexMaps) {
                if (Objects.equals(iMap.smid, smid)) {
                    return iMap;
                }
            }
        }
        return null;
    }

    public Long getSmidByMid(Long mid) {
        if (indexMaps != null) {
            for (IndexMap iMap : indexMaps) {
                if (Objects.equals(iMap.mid, mid)) {
                    return iMap.smid;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first matching entry, through the iterator so the list is not changed under
     * a for-each loop.
     */
    public void removeIndexBySmid(Long smid) {
        if (indexMaps != null) {
            for (Iterator<IndexMap> iterator = indexMaps.iterator(); iterator.hasNext(); ) {
                IndexMap iMap = iterator.next();
                if (Objects.equals(iMap.smid, smid)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public static class PartialError {
        public int index;
        public boolean isSuccess;
        public String message;
        public String transactionId;

        public PartialError(int index) {
            this.index = index;
        }
    }

    public static class IndexMap {

        public Long smid;
        public Long mid;
        public ArrayList<Pair<Integer, Long>> indexKeyList;
        public ArrayList<Pair<Integer, String>> indexErrorList;
        public List<PartialError> partialErrorList;

        /**
         * Drops the first initial keys, then renumbers each remaining pair's first value to its
         * new position: [(0,a),(1,b),(2,c)] with initial 1 becomes [(0,b),(1,c)]. An initial
         * larger than the list size makes remove(0) throw IndexOutOfBoundsException.
         */
        public void removeInitial(Integer initial) {
            if (initial != null && indexKeyList != null) {
                for (int i = 0; i < initial; i++) {
                    indexKeyList.remove(0);
                }
                for (int i = 0; i < indexKeyList.size(); i++) {
                    indexKeyList.set(i, Pair.create(i, indexKeyList.get(i).second));
                }
            }
        }

        /**
         * The counter starts at 1, so with initial 2 on four keys the entries at positions 3 and 4
         * are removed. An initial of 0 or less empties the list, and kept pairs are not
         * renumbered.
         */
        public void retainInitial(Integer initial) {
            int i = 1;
            if (initial != null && indexKeyList != null) {
                for (Iterator<Pair<Integer, Long>> iterator = indexKeyList.iterator(); iterator.hasNext(); i++) {
                    iterator.next();
                    if (i > initial) {
                        iterator.remove();
                    }
                }

            }
        }

        /**
         * Builds new lists of new Pair objects. indexKeyList must be non-null. A null or empty
         * error list leaves the copy's error list null, and partialErrorList is not copied.
         */
        @Override
        public IndexMap clone() {
            final IndexMap iMap = new IndexMap();
            iMap.smid = smid;
            iMap.mid = mid;
            iMap.indexKeyList = new ArrayList<>();
            for (Pair<Integer, Long> iKey : indexKeyList) {
                Pair<Integer, Long> clone = Pair.create(iKey.first, iKey.second);
                iMap.indexKeyList.add(clone);
            }
            if (indexErrorList != null && !indexErrorList.isEmpty()) {
                iMap.indexErrorList = new ArrayList<>();
                for (Pair<Integer, String> iError : indexErrorList) {
                    Pair<Integer, String> clone = Pair.create(iError.first, iError.second);
                    iMap.indexErrorList.add(clone);
                }
            }
            return iMap;
        }
    }
}
