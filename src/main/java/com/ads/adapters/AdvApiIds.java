/*
 * Maps an advertising platform id to an API id through two-column tables, where column 0 holds the
 * platform id and column 1 the API id. Each lookup scans its table from the start and returns the
 * whole matching row, so callers read index 1 for the API id; ApiVideoAdapter does this after
 * folding large plat ids down to these values.
 */
package com.ads.adapters;

public class AdvApiIds {

    /**
     * Every row here also appears with the same values in ADV_API_IDS, so for these ids both
     * lookups give the same API id.
     */
    public static final int[][] ADV_VIDEO_INTERS_API_IDS= {
            {522, 22},
            {524, 24},
    };

    /**
     * Most rows map 5xx to 5xx minus 500, but 501 to 516 are shifted and 517 and 518 map to 1 and
     * 3, so the API id cannot be computed from the plat id and must be looked up.
     */
    public static final int[][] ADV_API_IDS= {
            {501, 2},
            {502, 4},
            {503, 5},
            {504, 6},
            {505, 7},
            {506, 8},
            {507, 9},
            {508, 10},
            {509, 11},
            {510, 12},
            {511, 13},
            {512, 14},
            {513, 15},
            {514, 16},
            {515, 17},
            {516, 18},
            {517, 1},
            {518, 3},
            {519, 19},
            {520, 20},
            {521, 21},
            {522, 22},
            {523, 23},
            {524, 24},
            {525, 25},
            {526, 26},
            {527, 27},
            {528, 28},
            {529, 29},
            {530, 30},
            {531, 31},
            {532, 32},
            {533, 33},
            {534, 34},
            {535, 35},
            {536, 36},
            {537, 37},
            {538, 38},
            {539, 39},
            {540, 40},
    };

    /**
     * Returns the first row whose column 0 equals advPlatId, or null when there is none, for
     * example 517 returns {517, 1}; the array returned is the table's own row, so writing to it
     * changes the table.
     */
    public static int[] getApiIds(int advPlatId){
        for (int[] apiIds : ADV_API_IDS) {
            int plat = apiIds[0];
            if(plat == advPlatId){
                return apiIds;
            }
        }
        return null;
    }

    public static int[] getVideoIntersApiIds(int advPlatId){
        for (int[] apiIds : ADV_VIDEO_INTERS_API_IDS) {
            int plat = apiIds[0];
            if(plat == advPlatId){
                return apiIds;
            }
        }
        return null;
    }
}
