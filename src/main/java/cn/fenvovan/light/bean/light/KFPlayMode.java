/*
 * Six plain constants; ordinals run 0 (LOOP_LIST) to 5 (SINGLE_KEY).
 */
package cn.fenvovan.light.bean.light;

/**
 * 播放方式：循环或单次播放列表、序列或单个关键帧
 */
public enum KFPlayMode {
    LOOP_LIST,
    LOOP_SEQUENCE,
    LOOP_KEY,
    SINGLE_LIST,
    SINGLE_SEQUENCE,
    SINGLE_KEY
}
