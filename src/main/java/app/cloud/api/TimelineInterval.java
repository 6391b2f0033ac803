/*
 * Timeline window lengths; TimeRegion turns each into an end time and leaves Foward open-ended.
 */
package app.cloud.api;

public enum TimelineInterval {
    Timeline_Interval_12H,
    Timeline_Interval_Foward,
    Timeline_Interval_1H,
    Timeline_Interval_6H,
    Timeline_Interval_24H,
    Timeline_Interval_48H,
    Timeline_Interval_7D
}
