package com.tortafen.autoking.tmc.manager;

import com.tortafen.autoking.tmc.model.KMPTRoad;

import java.util.ArrayList;

/**
 * Finds the road a voice command names (the recognised road name sent with the TMC page).
 */
public class VrTmcActionManager {

    /**
     * The road named exactly, else the road with the longest name the command contains (so
     * "國道3號甲" wins over "國道3號"); null when no road matches.
     */
    public static KMPTRoad getCurrentKMPTRoadData(ArrayList<KMPTRoad> roads, String vrRoadName) {
        if (roads == null || vrRoadName == null || vrRoadName.isEmpty()) {
            return null;
        }
        KMPTRoad best = null;
        for (KMPTRoad road : roads) {
            String name = road.getName();
            // A road with no name is skipped: every command contains the empty string, so it would
            // match anything.
            if (name == null || name.isEmpty()) {
                continue;
            }
            // An exact match ends the search, since no contained name can be longer.
            if (name.equals(vrRoadName)) {
                return road;
            }
            // Strictly longer only, so of equal-length names the first in list order stays.
            if (vrRoadName.contains(name) && (best == null || name.length() > best.getName().length())) {
                best = road;
            }
        }
        return best;
    }
}
