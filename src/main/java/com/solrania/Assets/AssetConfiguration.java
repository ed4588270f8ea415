package com.solrania.Assets;

import java.util.List;

/**
 * The asset configuration of the domain: the working statuses an asset may take and, per asset
 * type, its monitoring points and manufacturers.
 */
public class AssetConfiguration {
    public List<WorkingStatus> working_statuses;
    public List<AssetType> asset_types;

    /**
     * True when the configuration lists neither working statuses nor asset types.
     */
    public boolean isEmpty() {
        return (working_statuses == null || working_statuses.isEmpty())
                && (asset_types == null || asset_types.isEmpty());
    }

    /**
     * A working status code.
     */
    public static class WorkingStatus {
        public int status;
    }

    /**
     * An asset type with its monitoring points and manufacturers.
     */
    public static class AssetType {
        public int id;
        public String name;
        public List<MonitoringPoints> monitoring_points;
        public List<Manufacturers> manufacturers;
    }

    /**
     * A monitoring point of an asset type; defaultPoint marks the one shown first.
     */
    public static class MonitoringPoints {
        public int monitoring_point;
        public String position;
        public boolean defaultPoint;
    }

    /**
     * A manufacturer of an asset type.
     */
    public static class Manufacturers {
        public String id;
        public String name;
    }
}
